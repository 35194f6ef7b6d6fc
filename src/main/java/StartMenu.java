/*
 * Drives a mobile game's start screen: a loading sword, then an optional intro animation, then a
 * one-item-at-a-time carousel menu with help and about pages. startLoading runs playIntro on a
 * background thread while paint shows state 0. The intro, if it loads, is stepped by paint until
 * finishLoading loads the menu art and moves to state 2. keyPressed and paint both branch on the
 * shared state byte, so each state's input and drawing rules go together. The menu labels and icon
 * paths are two parallel arrays filled in the same order, and menu actions are chosen by matching
 * label text.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class StartMenu
{
    public byte state; // 0: 切换画面  1: 播放开头动画  2: 菜单选择  3:游戏帮助  5:关于我们
    public AnimatedSprite introAnim; // 开场动画
    public Image titleImage; // 标题
    public Image[] menuImages; // 菜单对应的图片
    public String[] menuIcons; // 菜单对应的图片路径
    public String[] menuItems; // 菜单对应的文字
    public byte selectedIndex; // 当前选中的菜单索引
    public byte loadProgress; // 加载进度
    /**
     * Percentage of the red sword revealed in state 0; it follows loadProgress but also creeps up
     * on its own so the bar moves while loading runs.
     */
    public byte swordProgress;
    public boolean hasSave; // 存在可读存档
    /**
     * Sprite sheet whose 18x18 cells supply the headers of the help and about pages.
     */
    public Image tagImage;

    public AnimatedSprite rollBall;
    public String[] helpLines; // 游戏帮助文本
    public String[] aboutLines; // 关于我们文本
    /**
     * Half-height of the visible band while the title slides open; it grows 5 px per frame until
     * it reaches half the screen height.
     */
    public short titleSlideOffset;
    public boolean titleSliding;
    /**
     * Vertical lift in pixels for the two rolling balls; bounceIndex walks up and down this table
     * to make them bob.
     */
    public byte[] bounceOffsets = new byte[]{0, 4, 6, 7};
    public byte bounceIndex;
    public boolean bounceUp;
    public short helpScroll; // 帮助滚动偏移
    public short aboutScroll; // 关于我们滚动偏移

    public Image swordImage;
    public Image swordRedImage;

    /**
     * 构造函数，初始化菜单项
     */
    public StartMenu()
    {
        // appendEntry is called the same way for labels and icons, so menuItems[i] and
        // menuIcons[i] (and later menuImages[i]) describe the same entry; paint assumes index 1 is
        // the continue entry.
        this.menuItems = DataParser.appendEntry(this.menuItems, "开始游戏");

        this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/start01.png");

        this.menuItems = DataParser.appendEntry(this.menuItems, "继续游戏");
        // Any existing slot among the GameConfig.saveStoreNames indices counts as a save. The continue entry is
        // added either way; only its icon changes.
        for (int i = 0; i < GameConfig.saveStoreNames.length; ++i)
            if (SaveManager.hasSlot(i))
            {
                this.hasSave = true;
            }
        if (this.hasSave)
        {
            this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/continue01.png");
        }
        else
        {
            this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/continue02.png");
        }

        this.menuItems = DataParser.appendEntry(this.menuItems, "游戏帮助");
        this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/help01.png");

        this.menuItems = DataParser.appendEntry(this.menuItems, "关于我们");
        this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/about.png");

        // The optional extra entry goes just before exit, so exit is always last and the menu has
        // five or six entries.
        if ((Config.addMenuText != null) && (!Config.addMenuText.equals("")))
        {
            this.menuItems = DataParser.appendEntry(this.menuItems, Config.addMenuText);
            this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/more.png");
        }
        this.menuItems = DataParser.appendEntry(this.menuItems, "退出游戏");
        this.menuIcons = DataParser.appendEntry(this.menuIcons, "/start/menu/exit01.png");

        this.tagImage = ImageLoader.loadImage("/gf/status/caidanbiaoqian.png");

        this.rollBall = new AnimatedSprite();
        this.rollBall.loadAnimation("/start/menu/rollball.av");
    }

    /**
     * 开始异步加载
     */
    public final void startLoading()
    {
        this.state = 0;
        
        // The anonymous Runnable starts its own thread from its instance initializer, so creating
        // it is enough to begin loading; nothing else keeps a reference to the thread.
        Runnable loader;
        loader = new Runnable()
                {
                    public Thread thread;
                    
                    // 创建时即启动加载线程
                    {
                        this.thread = null;
                        this.thread = new Thread(this);
                        this.thread.start();
                    }
                    
                    public final void run()
                    {
                        StartMenu.this.playIntro();
                        // Without an intro playIntro has already opened the menu (state 2).
                        if (StartMenu.this.state == 0)
                            StartMenu.this.state = 1;
                    }
                };
        
        System.out.println("loader=" + loader);
    }

    /**
     * 播放开场动画
     */
    public final void playIntro()
    {
        // Reset so paint's state-0 sword falls back to its own slow fill until loading reaches
        // 100.
        this.loadProgress = 0;
        this.introAnim = new AnimatedSprite();

        if (this.introAnim.loadAnimation("/start/start.av"))
        {
            this.introAnim.setPosition(GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2);
        }
        else
        {
            // Without an intro file, the menu is loaded at once on this loader thread, and paint
            // never enters state 1.
            this.finishLoading();
        }
        Main.self.playMusic("/music/slamstart.mid", -1, 100);
        // Setting 100 makes the next state-0 paint jump swordProgress straight to full.
        this.loadProgress = 100;
    }

    /**
     * 绘制画面
     */
    public final void paint(Graphics g)
    {
        this.paintScreen(g);
    }

    /**
     * 动画播放完成后加载主菜单资源
     */
    public final void finishLoading() {
        // finishLoading can run on the loader thread, from paint at the intro's last frame, or
        // from a FIRE press in state 1. It drops the intro and releases cached images before
        // loading the menu art.
        introAnim = null;

        ImageLoader.releaseImages();
        System.gc();
        try
        {
            Thread.sleep(200);
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }

        titleImage = ImageLoader.loadImage("/start/menu/title.png");
        // Icons load in menuIcons order so each image lines up with its label; a null entry makes
        // paint draw the label text instead.
        menuImages = new Image[menuIcons.length];
        for (int i = 0; i < menuImages.length; i++)
        {
            menuImages[i] = ImageLoader.loadImage(menuIcons[i]);
        }

        ImageLoader.loadImage("/pub/ball.png");
        // titleSliding is set before state becomes 2, so the first menu frame already draws the
        // title in its slide-in band and ignores menu keys.
        titleSliding = true;
        state = 2;
    }
    
    /**
     * 加载游戏帮助文本
     */
    private void loadHelpText()
    {
        // Help and about text are wrapped together once; both pages enter their states only after
        // this call, which keeps their line arrays non-null for scrolling.
        if (this.helpLines == null)
        {
            String rawHelp = DataParser.readText("/bin/about.txt");
            String helpText = DataParser.getSection(rawHelp, "help:", "helpEnd");
            String aboutText = Config.aboutUs;
            // The wrap width of screenWidth - 20 leaves the 10 px left margin that the drawing
            // code uses, plus 10 px on the right.
            this.helpLines = DataParser.splitText(helpText, "\r\n", GameCanvas.instance.screenWidth - 20);
            this.aboutLines = DataParser.splitText(aboutText, "\r\n", GameCanvas.instance.screenWidth - 20);
        }
    }

    /**
     * 绘制各状态下的画面
     */
    private void paintScreen(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);

        switch (this.state)
        {
        case 0:
            g.setColor(0x000000);
            g.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
            // The sword takes the larger of loadProgress and its own fill, which adds 5 every
            // second frame. Example: loadProgress 0 reaches 100 after 40 frames; once playIntro
            // sets 100 it jumps there.
            if (this.swordProgress < this.loadProgress)this.swordProgress = this.loadProgress; else if (((GameCanvas.instance.frameCounter % 2) == 0) && (this.swordProgress < 100))
            {
                this.swordProgress += 5;
            }

            // 绘制剑
            if (this.swordImage != null)
            {
                g.drawImage(this.swordImage, GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            else
            {
                // Images load lazily on the first paint that finds them missing, so the sword
                // first appears on a later frame.
                this.swordImage = ImageLoader.loadImage("/gf/sword.gf");
            }

            // 绘制红色剑
            if (this.swordRedImage != null)
            {
                // Clipping to a width of width * swordProgress / 100 from the sword's left edge
                // reveals the red copy left to right. Example: an 80 px sword at 45 shows 36 px.
                g.setClip(GameCanvas.instance.screenWidth / 2 - this.swordRedImage.getWidth() / 2, GameCanvas.instance.screenHeight / 2 - this.swordRedImage.getHeight() / 2, this.swordRedImage.getWidth() * this.swordProgress / 100, this.swordRedImage.getHeight());
                g.drawImage(this.swordRedImage, GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                // The clip is restored to the whole screen so later drawing is not cut off.
                g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                break;
            }
            this.swordRedImage = ImageLoader.loadImage("/gf/swordred.gf");
            break;

        case 1:
            if (this.introAnim != null)
            {
                this.introAnim.draw(g);
                // When the last frame has been drawn the menu loads instead of advancing;
                // otherwise the intro steps once every third paint.
                if (this.introAnim.frame >= this.introAnim.getCurrentFrameCount() - 1)
                {
                    this.finishLoading();
                    break;
                }
                if (GameCanvas.instance.frameCounter % 3 == 0)
                {
                    this.introAnim.nextFrame(false);
                }
            }
            break;

        // 主菜单绘制
        case 2:
            if (this.titleImage != null)
            {
                g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                if (this.titleSliding)
                {
                    // The title is clipped to a band centred on the screen's middle, 2 *
                    // titleSlideOffset tall. Example: on a 240 px screen the band opens fully
                    // after 24 frames (120 / 5), and then sliding stops.
                    if (this.titleSlideOffset < GameCanvas.instance.screenHeight / 2)
                    {
                        g.setClip(0, GameCanvas.instance.screenHeight / 2 - this.titleSlideOffset,
                                  GameCanvas.instance.screenWidth, this.titleSlideOffset * 2);
                        this.titleSlideOffset += 5;
                    }
                    else
                    {
                        this.titleSliding = false;
                    }
                }
                g.drawImage(this.titleImage, GameCanvas.instance.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                // 根据屏幕高度设置菜单中线Y坐标
                short midY = (short) (GameCanvas.instance.screenHeight - 65);
                // Menu centre line by screen height: 240 gives 185, 320 or more gives 264, 204 to
                // 220 gives 158, below 204 gives 122, and any other height uses height - 65 (e.g.
                // 300 gives 235).
                if (GameCanvas.instance.screenHeight == 240)
                {
                    midY = 185;
                }
                else if (GameCanvas.instance.screenHeight >= 320)
                {
                    midY = 264;
                }
                else if (GameCanvas.instance.screenHeight == 208)
                {
                    midY = 158;
                }
                else if ((GameCanvas.instance.screenHeight <= 220) && (GameCanvas.instance.screenHeight >= 204))
                {
                    midY = 158;
                }
                else if (GameCanvas.instance.screenHeight < 204)
                {
                    midY = 122;
                }
                
                if (this.menuImages[this.selectedIndex] != null)
                {
                    g.drawImage(this.menuImages[this.selectedIndex], GameCanvas.instance.screenWidth / 2, midY, Graphics.HCENTER | Graphics.VCENTER);
                }
                else
                {
                    // Without a save, the continue label uses a different colour pair from the
                    // other labels when no icon image is available.
                    if ((this.selectedIndex == 1) && (!this.hasSave))
                    {
                        DataParser.drawText(g, this.menuItems[this.selectedIndex],
                                            GameCanvas.instance.screenWidth / 2, midY - DataParser.lineHeight / 2, 13421772, 6908265, Graphics.TOP | Graphics.HCENTER);
                    }
                    else
                    {
                        DataParser.drawText(g, this.menuItems[this.selectedIndex],
                                            GameCanvas.instance.screenWidth / 2, midY - DataParser.lineHeight / 2, 16762411, 13000967, Graphics.TOP | Graphics.HCENTER);
                    }
                }

                // One ball sits 60 px left and one 60 px right of centre, both lifted by the
                // current bounce offset; the same sprite is moved and drawn twice.
                this.rollBall.setPosition(GameCanvas.instance.screenWidth / 2 - 60, midY + 3 - this.bounceOffsets[this.bounceIndex]);
                this.rollBall.draw(g);
                this.rollBall.setPosition(GameCanvas.instance.screenWidth / 2 + 60, midY + 3 - this.bounceOffsets[this.bounceIndex]);
                this.rollBall.draw(g);
                if (GameCanvas.instance.frameCounter % 5 == 0)
                {
                    this.rollBall.nextFrame(true);
                }

                if (GameCanvas.instance.frameCounter % 2 == 0)
                {
                    // The index moves every second frame, and at each end one step is spent
                    // flipping direction, so the offsets run 0,4,6,7,7,6,4,0,0,4 and so on.
                    if (this.bounceUp)
                    {
                        if (this.bounceIndex < this.bounceOffsets.length - 1)
                        {
                            bounceIndex++;
                        }
                        else
                        {
                            this.bounceUp = !this.bounceUp;
                        }
                    }
                    else if (this.bounceIndex > 0)
                    {
                        this.bounceIndex--;
                    }
                    else
                    {
                        this.bounceUp = !this.bounceUp;
                    }
                }
            }
            break;
            
        // 游戏帮助界面绘制
        case 3:
            StartMenu.drawFrame(g);
                // Cells 13 and 14 of the tag sheet form the help header; the about page uses 15
                // and 16.
                DataParser.drawCells(g, this.tagImage, 18, 18, new short[]{13, 14},
                                   GameCanvas.instance.screenWidth / 2, 3, 11, Graphics.TOP | Graphics.HCENTER);
                // Text is clipped to start at y = 35 and stop 6 px above the bottom, so scrolled
                // lines disappear under the header and the buttons.
                g.setClip(10, 35, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 35 - 6);
                g.setColor(0);
                short lineHeight = DataParser.lineHeight;
                for (int i = 0; (this.helpLines != null) && (i < this.helpLines.length); i++)
                {
                    // helpScroll is zero or negative, so scrolling moves every line up by whole
                    // line heights.
                    g.drawString(this.helpLines[i], 10, 35 + lineHeight * i + this.helpScroll, Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                StatusPanel.drawBottomButtons(g);
            break;
        case 5:
            StartMenu.drawFrame(g);
                DataParser.drawCells(g, this.tagImage, 18, 18, new short[]{15, 16},
                                   GameCanvas.instance.screenWidth / 2, 3, 11, Graphics.TOP | Graphics.HCENTER);
                g.setClip(10, 35, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 35 - 6);
                g.setColor(0);
                short lineHeight2 = DataParser.lineHeight;
                for (int i = 0; (this.aboutLines != null) && (i < this.aboutLines.length); i++)
                {
                    g.drawString(this.aboutLines[i], 10, 35 + lineHeight2 * i + this.aboutScroll, Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                StatusPanel.drawBottomButtons(g);
            break;
        }
    }

    /**
     * 处理按键输入
     */
    public final void keyPressed(int keyCode)
    {
        int lastLineY;
        switch (this.state)
        {
        case 1:
            // The intro can be skipped with FIRE only in debug mode or when a save exists.
            if ((GameConfig.debugMode) || (this.hasSave))
            {
                if (keyCode == Canvas.FIRE)
                {
                    this.finishLoading();
                }
            }
            break;

        // 主菜单按键处理
        case 2:
            // Keys are ignored until the title has finished sliding in.
            if (this.titleSliding)
            {
                return;
            }
            
            // 切换到上一个选项
            if (keyCode == Canvas.LEFT)
            {
                // Left and right wrap around. Example: with six entries, LEFT at index 0 goes to 5
                // and RIGHT at 5 goes to 0.
                if (this.selectedIndex > 0)
                {
                    this.selectedIndex--;
                }
                else
                {
                    this.selectedIndex = (byte) (this.menuItems.length - 1);
                }
                break;
            }
            
            // 切换到下一个选项
            if (keyCode == Canvas.RIGHT)
            {
                if (this.selectedIndex < this.menuItems.length - 1)
                {
                    this.selectedIndex++;
                }
                else
                {
                    this.selectedIndex = 0;
                }
                break;
            }
            
            // 确认键处理
            if ((keyCode != Canvas.FIRE) && (keyCode != KeyCodes.LEFT_SOFT))
            {
                return;
            }
            
            // 根据当前选中的菜单项执行相应操作
            if (this.menuItems[this.selectedIndex].equals("开始游戏"))
            {
                if (RuntimeCheck.hasEnoughMemory())
                {
                    Main.self.stopMusic();
                    Main.self.newGame();
                    break;
                }
                else
                {
                    // When RuntimeCheck reports too little memory, setting screenState to 0 is the
                    // only response, and neither a new game nor the save screen opens.
                    GameCanvas.screenState = 0;
                    break;
                }
            }
            if (this.menuItems[this.selectedIndex].equals("继续游戏"))
            {
                if (RuntimeCheck.hasEnoughMemory())
                {
                    GameCanvas.openSaveScreen((byte) 0, (byte) 3);
                    break;
                }
                else
                {
                    GameCanvas.screenState = 0;
                    break;
                }
            }
            if (this.menuItems[this.selectedIndex].equals("游戏帮助"))
            {
                this.loadHelpText();
                this.state = 3;
                break;
            }
            else
            {
                if (this.menuItems[this.selectedIndex].equals("关于我们"))
                {
                    this.loadHelpText();
                    this.state = 5;
                    break;
                }
                
                if (this.menuItems[this.selectedIndex].equals(Config.addMenuText))
                {
                    // The link entry stops the main thread, hands the configured link to the
                    // platform, then destroys the app; a failing request is only logged and the
                    // app still closes.
                    Main.self.stopThread();
                    try
                    {
                        Main.self.platformRequest(Config.addMenuLinkText);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    try
                    {
                        Main.self.destroyApp(true);
                    }
                    catch (MIDletStateChangeException mide)
                    {
                        mide.printStackTrace();
                    }
                    break;
                }
                else
                {
                    // The only label left to act on is exit; global data is saved before the app
                    // is destroyed.
                    if (!this.menuItems[this.selectedIndex].equals("退出游戏"))break;
                    SaveManager.saveGlobalData();
                    try
                    {
                        Main.self.destroyApp(true);
                        break;
                    }
                    catch (MIDletStateChangeException mide)
                    {
                        mide.printStackTrace();
                        break;
                    }
                }
            }

        case 3:
            
            // 返回键处理
            if (keyCode == KeyCodes.RIGHT_SOFT)
            {
                this.state = 2;
                break;
            }
            
            // 向上滚动帮助文本
            if (keyCode == Canvas.UP)
            {
                // Up scrolls only while the text is shifted, and each step matches a down step, so
                // helpScroll comes back to exactly 0.
                if (this.helpScroll < 0)
                {
                    this.helpScroll += DataParser.lineHeight;
                    break;
                }
            }
            else if (keyCode == Canvas.DOWN)
            {
                // Scrolling down continues while the last line's bottom is still below
                // screenHeight - 35. Example: lineHeight 16, 20 lines, a 240 px screen: 341 > 205
                // scrolls. Presses continue until helpScroll is -144, where 197 stops it.
                lastLineY = 0 + DataParser.lineHeight + 5 + DataParser.lineHeight * this.helpLines.length + this.helpScroll;
                if (lastLineY > GameCanvas.instance.screenHeight - 18 - 17)
                {
                    this.helpScroll -= DataParser.lineHeight;
                }
            }
            break;
        case 5:

            if (keyCode == KeyCodes.RIGHT_SOFT)
            {
                this.state = 2;
                break;
            }
            if (keyCode == Canvas.UP)
            {
                if (this.aboutScroll < 0)
                {
                    this.aboutScroll += DataParser.lineHeight;
                    break;
                }
            }
            else if (keyCode == Canvas.DOWN)
            {
                // The about page uses the same rule with a limit of screenHeight - 38 and its own
                // aboutScroll.
                lastLineY = 0 + DataParser.lineHeight + 5 + DataParser.lineHeight * this.aboutLines.length + this.aboutScroll;
                if (lastLineY > GameCanvas.instance.screenHeight - 15 - 23)
                {
                    this.aboutScroll -= DataParser.lineHeight;
                }
            }
            break;
        }
    }

    /**
     * 绘制画面框架
     */
    private static void drawFrame(Graphics g)
    {
        StatusPanel.drawBackground(g);
        // The decorative header image is fetched through ImageLoader.load on every frame and drawn
        // centred at the top over the status background.
        g.drawImage(ImageLoader.load("/gf/status/huxingbeijing.png", 1), GameCanvas.instance.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
    }
}
