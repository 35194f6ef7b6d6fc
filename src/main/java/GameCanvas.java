/*
 * Full-screen canvas that runs the game loop and routes painting and input to the screen object
 * chosen by the static screenState. In state 1, the soft keys set GameConfig.soundEnabled before
 * the logo is shown; state 2 is the logo, 3 the start menu, 4 the game screen and 6 the save
 * slots; states 0 and 7 draw fixed fills. run repaints in a paced loop. paint, under the canvas
 * lock, draws the current screen, then an open message box and debug overlays. keyPressed gives
 * keys to the message box while it is shown, and only otherwise to the current screen. The static
 * instance lets other classes reach the screens and the message box.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Set by the constructor; the static helpers below and other classes reach the canvas through
     * it.
     */
    public static GameCanvas instance;
    /**
     * Counts painted frames and wraps to 0 at Short.MAX_VALUE; TextPager reveals text only on even
     * values.
     */
    public short frameCounter;
    private boolean running;
    /**
     * Set by hideNotify and cleared by showNotify; while it is set, the loop only sleeps, in
     * 2-second steps.
     */
    public boolean paused;
    /**
     * frameStart, renderEnd and frameEnd time one loop pass; fps comes from the whole pass, sleep
     * included.
     */
    public long frameStart;
    public long renderEnd;
    public long frameEnd;
    public long fps;
    /**
     * Target milliseconds per frame, from integer division; for example, a frameRate of 20 gives
     * 50 and a frameRate of 30 gives 33.
     */
    public short frameDelay;
    /**
     * Stays true from thread start until run returns, so startLoop cannot start a second loop
     * while an old one is still finishing.
     */
    public boolean threadRunning;
    public Thread loopThread = null;
    /**
     * Selects which screen paint and the input handlers serve.
     */
    public static byte screenState;
    public boolean dialogVisible;
    public LogoScreen logoScreen;
    public StartMenu menuScreen;
    public GameScreen gameScreen;
    public SaveManager saveScreen;
    public TextDialog messageBox;
    /**
     * Translated codes of the keys held down, without duplicates; it is null when no key is held.
     */
    public int[] pressedKeys;
    public short screenWidth;
    public short screenHeight;
    public static Random random;
    /**
     * Chosen by showChoice; 0 and 1 are the only values that confirmChoice and cancelChoice act
     * on.
     */
    private byte softKeyMode;
    /**
     * Drawn in black at mid-screen left on every frame while it is non-null.
     */
    public static String debugText = null;

    public GameCanvas() {
        setFullScreenMode(true);
        GameCanvas.instance = this;
        frameDelay = (short)(1000 / GameConfig.frameRate);
        running = false;
        paused = false;
        if (GameCanvas.random == null) {
            GameCanvas.random = new Random();
        }
        // Reads the device size through super, because getWidth and getHeight here return the
        // stored, possibly adjusted values.
        screenWidth = (short)super.getWidth();
        screenHeight = (short)super.getHeight();
        // Fixed heights are used for these widths; for example, a 176-wide screen reporting a
        // height of 204 is treated as 208, and any 128-wide screen as 160.
        if (screenWidth == 128) {
            screenHeight = 160;
        }
        else if (screenWidth == 176 && screenHeight < 220) {
            screenHeight = 208;
        }
    }

    public final int getWidth() {
        return screenWidth;
    }

    public final int getHeight() {
        return screenHeight;
    }

    public final void startLoop() {
        running = true;
        // Only one loop thread runs at a time. The threadRunning check prevents a second thread
        // while an old loop is still finishing after stopLoop.
        if (loopThread == null && !threadRunning) {
            loopThread = new Thread(this);
            loopThread.start();
            threadRunning = true;
        }
    }

    public final void stopLoop() {
        // Only clears the flag, so the thread ends after its current pass and then clears
        // loopThread and threadRunning itself.
        running = false;
    }

    public final void hideNotify() {
        // Setting the shown canvas current again (the constructor and startApp both do) also
        // sends hideNotify, after the showNotify; the canvas is still shown then.
        if (Main.disp.getCurrent() == this) {
            return;
        }
        paused = true;
        Main.self.stopMusic();
    }

    public final void showNotify() {
        paused = false;
        Main.self.playMusic(Main.self.musicName, Main.self.musicLoops, Main.self.musicVolume);
        // Clears the held keys, because release events missed while hidden would otherwise leave
        // keys marked as held.
        pressedKeys = null;
    }

    public final void keyPressed(int keyCode) {
        int key = KeyCodes.translate(keyCode);
        // A key repeated without a release is recorded once.
        if (!DataParser.containsKey(pressedKeys, key)) {
            pressedKeys = DataParser.appendValue(pressedKeys, key);
        }
        if (GameConfig.debugMode) {
            if (key == Canvas.KEY_STAR) {
                GameConfig.showMemory = !GameConfig.showMemory;
            }
            else if (key == Canvas.KEY_POUND) {
                GameConfig.showFps = !GameConfig.showFps;
            }
        }
        // While a message box is shown, it takes every key and nothing reaches the screens below.
        if (GameCanvas.instance.dialogVisible && GameCanvas.instance.messageBox != null) {
            if (key == Canvas.FIRE) {
                // FIRE scrolls until the text is finished; after that it closes only message types
                // 0 and 2, so a type 1 choice needs a soft key.
                if (!GameCanvas.instance.messageBox.isFinished()) {
                    GameCanvas.instance.messageBox.scrollDown();
                }
                else if (GameCanvas.instance.messageBox.messageType == 0 || GameCanvas.instance.messageBox.messageType == 2) {
                    GameCanvas.instance.messageBox.close();
                }
            }
            else if (key == KeyCodes.LEFT_SOFT) {
                if (GameCanvas.instance.messageBox.messageType == 1) {
                    this.confirmChoice();
                }
            }
            else if (key == KeyCodes.RIGHT_SOFT) {
                if (GameCanvas.instance.messageBox.messageType == 1) {
                    this.cancelChoice();
                    return;
                }
            }
            else if (key == Canvas.UP) {
                GameCanvas.instance.messageBox.scrollUp();
            }
            else if (key == Canvas.DOWN) {
                GameCanvas.instance.messageBox.scrollDown();
            }
            return;
        }
        // The input state is refreshed before the key is handed to the current screen.
        DataParser.refreshInput();
        switch (GameCanvas.screenState) {
            case 1: {
                if (key == Canvas.FIRE || key == KeyCodes.LEFT_SOFT) {
                    GameConfig.soundEnabled = true;
                }
                else if (key == KeyCodes.RIGHT_SOFT) {
                    GameConfig.soundEnabled = false;
                }
                Main.self.showLogo();
                return;
            }
            case 2: {
                // The logo screen ignores keys.
                if (logoScreen != null) {
                    return;
                }
                break;
            }
            case 3: {
                if (menuScreen != null) {
                    menuScreen.keyPressed(key);
                    return;
                }
                break;
            }
            case 4: {
                // Locks the canvas as paint does, so a key cannot change the game screen in the
                // middle of a frame.
                synchronized (this) {
                    if (gameScreen != null) {
                        gameScreen.handleKey(key);
                    }
                    break;
                }
            }
            case 6: {
                if (saveScreen != null) {
                    // Called through the class, so the saveScreen instance only serves as an
                    // "is open" flag.
                    SaveManager.handleKey(key);
                }
                break;
            }
            default:
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        int key = KeyCodes.translate(keyCode);
        if (DataParser.containsKey(pressedKeys, key)) {
            pressedKeys = DataParser.removeKey(pressedKeys, key);
        }
    }

    public final void pointerPressed(int x, int y) {
        // 1 = left soft key area, 2 = right soft key area
        int keyId = 0;
        // Taps in 60-by-32 pixel corners at the bottom count as soft keys.
        if (x > GameCanvas.instance.screenWidth - 60 && y > GameCanvas.instance.screenHeight - 32) {
            keyId = 2;
        }
        else if (x < 60 && y > GameCanvas.instance.screenHeight - 32) {
            keyId = 1;
        }
        // These hit areas match the buttons of a dialog box that spans padding to screenWidth -
        // padding and is 145 pixels tall from screenHeight / 2 - 72. On a 240x320 screen, the left
        // button covers x 30 to 90 and y 201 to 233. A hit here overrides the corner result.
        int padding = 30;
        if (GameCanvas.instance.screenWidth < 240) {
            padding = 10;
        }
        int boxTop = GameCanvas.instance.screenHeight / 2 - 72;
        int btnWidth = 60;
        int boxWidth = GameCanvas.instance.screenWidth - padding * 2;
        if (x >= padding && x <= padding + btnWidth && y >= boxTop + 145 - 32 && y <= boxTop + 145) {
            keyId = 1;
        }
        else if (x >= padding + boxWidth - btnWidth && x <= padding + boxWidth && y >= boxTop + 145 - 32 && y <= boxTop + 145) {
            keyId = 2;
        }
        // With swapped soft keys, the two areas trade meanings, matching the swapped labels that
        // paint draws in state 1.
        if (GameConfig.swapSoftKeys) {
            if (keyId == 2) {
                keyId = 1;
            }
            else if (keyId == 1) {
                keyId = 2;
            }
        }
        if (GameCanvas.screenState == 1) {
            if (keyId == 1) {
                GameConfig.soundEnabled = true;
            }
            else if (keyId == 2) {
                GameConfig.soundEnabled = false;
            }
            Main.self.showLogo();
            return;
        }
        if (GameCanvas.screenState == 4) {
            if (gameScreen != null) {
                // Every tap reaches the game screen's pressAt first; a soft key area then also
                // sends the matching key.
                gameScreen.pressAt(x, y);
                if (keyId == 1) {
                    gameScreen.handleKey(KeyCodes.LEFT_SOFT);
                    return;
                }
                if (keyId == 2) {
                    gameScreen.handleKey(KeyCodes.RIGHT_SOFT);
                    return;
                }
            }
        }
        else if (GameCanvas.screenState == 3) {
            if (menuScreen != null) {
                if (keyId == 1) {
                    menuScreen.keyPressed(KeyCodes.LEFT_SOFT);
                    return;
                }
                if (keyId == 2) {
                    menuScreen.keyPressed(KeyCodes.RIGHT_SOFT);
                    return;
                }
            }
        }
        else if (GameCanvas.screenState == 6 && saveScreen != null) {
            if (keyId == 1) {
                SaveManager.handleKey(KeyCodes.LEFT_SOFT);
                return;
            }
            if (keyId == 2) {
                SaveManager.handleKey(KeyCodes.RIGHT_SOFT);
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        if (GameCanvas.screenState == 4 && gameScreen != null) {
            gameScreen.dragAt(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (GameCanvas.screenState == 4 && gameScreen != null) {
            gameScreen.releaseAt(x, y);
        }
    }

    public final void run() {
        while (running) {
            if (!paused) {
                frameStart = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                renderEnd = System.currentTimeMillis();
                // Without frame limiting, each pass sleeps a fixed 20 ms. Otherwise it sleeps only
                // what is left of frameDelay; for example, 50 minus a 30 ms render is 20.
                if (!GameConfig.limitFrameRate) {
                    try {
                        Thread.sleep(20L);
                    }
                    catch (InterruptedException err) {
                        err.printStackTrace();
                    }
                }
                else if (renderEnd - frameStart < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - (renderEnd - frameStart));
                    }
                    catch (InterruptedException err) {
                        err.printStackTrace();
                    }
                }
                frameEnd = System.currentTimeMillis();
                // The check avoids dividing by zero when the clock has not moved; a 50 ms pass
                // gives an fps of 20.
                if (frameEnd > frameStart) {
                    fps = 1000L / (frameEnd - frameStart);
                }
            }
            else {
                try {
                    Thread.sleep(2000L);
                }
                catch (InterruptedException err) {
                    err.printStackTrace();
                }
            }
        }
        // Clearing both lets a later startLoop start a fresh thread.
        loopThread = null;
        threadRunning = false;
    }

    /**
     * The instance form always passes isMenu as true.
     */
    public final void showMessage(String text, int duration, int messageType) {
        showMessage(text, duration, messageType, true);
    }

    public static void showMessage(String text, int duration, int messageType, boolean isMenu) {
        // One TextDialog is created on first use and reused for every later message.
        if (GameCanvas.instance.messageBox == null) {
            GameCanvas.instance.messageBox = new TextDialog();
        }
        GameCanvas.instance.messageBox.show(text, duration, messageType, isMenu);
        // dialogVisible makes keyPressed send keys to the box and makes paint draw it over the
        // screen.
        GameCanvas.instance.dialogVisible = true;
    }

    /**
     * Opens the save/load slot screen (SaveManager): menuMode is 0 to load, 1 to
     * save, and returnState the screen state that back returns to.
     */
    public static void openSaveScreen(byte menuMode, byte returnState) {
        GameCanvas.instance.saveScreen = new SaveManager();
        SaveManager.menuMode = menuMode;
        SaveManager.selectedSlot = 0;
        SaveManager.loadAllSlots();
        SaveManager.returnState = returnState;
        GameCanvas.screenState = 6;
    }

    /**
     * softKeyMode decides what confirmChoice and cancelChoice do for this type 1 choice dialog.
     */
    public final void showChoice(String text, int modeValue) {
        softKeyMode = (byte)modeValue;
        // A duration of -1 with type 1 makes a choice box that only the soft keys, through
        // confirmChoice or cancelChoice, close.
        showMessage(text, -1, 1, false);
    }

    public final void paint(Graphics g) {
        synchronized (this) {
            g.setFont(DataParser.font);
            // The clip is reset to the full screen every frame, because screens and TextPager
            // narrow it while drawing.
            g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
            switch (GameCanvas.screenState) {
                case 0: {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                    g.setColor(0xFF0000);
                    g.drawString("\u8bf7\u4f7f\u7528\u6b63\u7248", GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
                    g.drawString("\u5e76\u5728\u624b\u673a\u4e0a\u6e38\u620f", GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2 + DataParser.lineHeight, Graphics.HCENTER | Graphics.BASELINE);
                    break;
                }
                case 1: {
                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                    DataParser.drawText(g, "\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f", GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, 13200659, 16777215, Graphics.HCENTER | Graphics.BASELINE);
                    g.setColor(0xFFFFFF);
                    if (GameConfig.swapSoftKeys) {
                        g.drawString("\u662f", GameCanvas.instance.screenWidth - 1, GameCanvas.instance.screenHeight - 1, Graphics.BASELINE | Graphics.RIGHT);
                        g.drawString("\u5426", 1, GameCanvas.instance.screenHeight - 1, Graphics.BASELINE | Graphics.LEFT);
                        break;
                    }
                    g.drawString("\u5426", GameCanvas.instance.screenWidth - 1, GameCanvas.instance.screenHeight - 1, Graphics.BASELINE | Graphics.RIGHT);
                    g.drawString("\u662f", 1, GameCanvas.instance.screenHeight - 1, Graphics.BASELINE | Graphics.LEFT);
                    break;
                }
                case 2: {
                    if (logoScreen != null) {
                        logoScreen.paint(g);
                        break;
                    }
                    break;
                }
                case 3: {
                    if (menuScreen != null) {
                        menuScreen.paint(g);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (gameScreen != null) {
                        gameScreen.paint(g);
                        break;
                    }
                    break;
                }
                case 6: {
                    if (saveScreen != null) {
                        SaveManager.drawSlotMenu(g);
                        break;
                    }
                    break;
                }
                case 7: {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                    break;
                }
                default:
                    break;
            }
            // The box is drawn only when both the canvas flag and the box's own visible flag are
            // set.
            if (dialogVisible && GameCanvas.instance.messageBox != null && GameCanvas.instance.messageBox.visible) {
                GameCanvas.instance.messageBox.paint(g);
            }
            // The memory line and the FPS line are both shown only when showMemory is on.
            if (GameConfig.showMemory) {
                g.setColor(0xFF0000);
                g.drawString("\u5185\u5b58:" + Runtime.getRuntime().freeMemory() + "/" + Runtime.getRuntime().totalMemory(), 2, GameCanvas.instance.screenHeight - 2, Graphics.BASELINE | Graphics.LEFT);
                g.drawString("FPS:" + GameCanvas.instance.fps, 2, GameCanvas.instance.screenHeight - DataParser.lineHeight - 2, Graphics.BASELINE | Graphics.LEFT);
            }
            if (GameCanvas.debugText != null) {
                g.setColor(0);
                g.drawString(GameCanvas.debugText, 0, GameCanvas.instance.screenHeight / 2, Graphics.LEFT | Graphics.TOP);
            }
            ++frameCounter;
            if (frameCounter >= Short.MAX_VALUE) {
                frameCounter = 0;
            }
        }
    }

    /**
     * A left soft key on unfinished text scrolls instead of confirming. Mode 0 sets the game
     * screen state to 1, advances the script, drops the sub-screen and closes the box. Mode 1 acts
     * only when a battle exists: it resets the battle's menu and row, sets FrameDraw.battleLevel
     * to 1 and closes the box.
     */
    private void confirmChoice() {
        if (GameCanvas.instance.messageBox.isFinished()) {
            if (softKeyMode == 0) {
                GameCanvas.instance.gameScreen.state = 1;
                GameCanvas.instance.gameScreen.script.next(0);
                GameCanvas.instance.gameScreen.subScreen = null;
                GameCanvas.instance.messageBox.close();
                return;
            }
            if (softKeyMode == 1 && GameCanvas.instance.gameScreen != null && GameCanvas.instance.gameScreen.battle != null) {
                gameScreen.battle.menuIndex = 0;
                gameScreen.battle.selectedRow = 0;
                FrameDraw.battleLevel = 1;
                GameCanvas.instance.messageBox.close();
            }
        }
        else {
            GameCanvas.instance.messageBox.scrollDown();
        }
    }

    /**
     * In both known modes, cancel simply closes the box; any other mode leaves it open.
     */
    private void cancelChoice() {
        if (softKeyMode == 0) {
            GameCanvas.instance.messageBox.close();
            return;
        }
        if (softKeyMode == 1) {
            GameCanvas.instance.messageBox.close();
        }
    }
}
