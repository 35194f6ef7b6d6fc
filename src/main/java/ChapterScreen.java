/*
 * Shows a chapter's title and text between script steps. load reads the chapterN block from a text
 * resource and lays out a TextPager, paint is called each frame to re-encode the title image with
 * a changing alpha and then page the text, and onKey closes the screen. load records the game
 * screen's state so that onKey can restore it, whether the player confirms at the end or skips
 * early. Closing also clears gameScreen.chapterScreen, may start the scene's music and advances
 * the script with next(0). paint and onKey use textBox directly, so load must have returned true
 * first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 章节画面
 */
public final class ChapterScreen {
    /**
     * Created anew by each successful load; the layout chosen there is kept, except that paint may
     * shrink its height.
     */
    private TextPager textBox; // 文本显示框
    private String title; // 标题
    /**
     * Raw title image bytes, kept so paint can rebuild the Image with a new alpha; while null,
     * paint draws no image and shows the text at once.
     */
    private byte[] titleImageData; // 标题图片
    /**
     * Top edge of the horizontally centred title image; paint also uses it to shrink the text area
     * below the image.
     */
    private short titleY; // 图片显示位置纵坐标
    /**
     * gameScreen.state captured by load and written back by onKey when the screen closes.
     */
    private byte savedState; // 保存的初始关卡
    /**
     * Last image built by paint; null until the first rebuild, which happens on a frame whose
     * counter is divisible by 3.
     */
    public Image titleImage; // 标题图片
    /**
     * Cleared when alpha reaches 0; while it is true, paint keeps rebuilding the image and holds
     * back the text.
     */
    public boolean fadeIn = true; // 淡入
    public short alpha = 255;

    /**
     * Returns false when the chapter block is not found, leaving the layout fields untouched, but
     * savedState is overwritten in either case.
     */
    public final boolean load(String filename, int sectionIndex) {
        savedState = GameCanvas.instance.gameScreen.state; // 保存的初始关卡
        String section = DataParser.readText(filename);
        // For sectionIndex 3 the block runs from "chapter3:" to "chapter3End"; a null result is
        // what makes load return false.
        section = DataParser.getSection(section, "chapter" + sectionIndex + ":",
                "chapter" + sectionIndex + "End");

        if (section != null) {
            if (GameConfig.showImages) { // 如果支持显示图片
                title = DataParser.getString(section, "title");
                // Only a title ending in .png or .gf loads image bytes; for any other title,
                // titleImageData is left as it was.
                if (title.endsWith(".png") || title.endsWith(".gf")) {
                    titleImageData = DataParser.readBytes(title);
                }
                titleY = DataParser.getShort(section, "titleY");
                String content = DataParser.getSection(section, "content:", "contentEnd");
                // x and y of the text box, optionally followed by width and height.
                short[] contentPos = DataParser.getShorts(section, "contentPos");
                textBox = new TextPager();
                textBox.setText(content);
                textBox.color = 0xFFFFFF;
                if (contentPos != null) {
                    textBox.setPosition(contentPos[0], contentPos[1]);
                    if (contentPos.length > 2) {
                        textBox.setSize(contentPos[2], contentPos[3]);
                    } else {
                        // Without an explicit size, the right margin mirrors x and the box stops
                        // one line above the bottom, where paint draws its prompt; a 176x208
                        // screen with contentPos 10,40 and lineHeight 16 gives 156 by 152.
                        textBox.setSize(GameCanvas.instance.screenWidth
                                - contentPos[0] * 2,
                                GameCanvas.instance.screenHeight
                                        - contentPos[1] - DataParser.lineHeight);
                    }
                } else {
                    // Default layout: a 5-pixel margin on every side.
                    textBox.setPosition(5, 5);
                    textBox.setSize(GameCanvas.instance.screenWidth - 10,
                            GameCanvas.instance.screenHeight - 10);
                }
            } else { // 如果不支持显示图片
                // Without image support, title and titleY are not read, and the box leaves one
                // extra line at the bottom for the prompt.
                String content = DataParser.getSection(section, "content:", "contentEnd");

                textBox = new TextPager();
                textBox.setText(content);
                textBox.color = 0xFFFFFF;
                textBox.setPosition(5, 5);
                textBox.setSize(GameCanvas.instance.screenWidth - 10,
                        GameCanvas.instance.screenHeight - DataParser.lineHeight - 10);
            }

            return true;
        }

        return false;
    }

    /**
     * Clears the whole screen to black, then draws the title image and text, or only the text, and
     * finally a prompt at the bottom.
     */
    public final void paint(Graphics g) {
        g.setColor(0x000);
        g
                .setClip(0, 0, GameCanvas.instance.screenWidth,
                        GameCanvas.instance.screenHeight);
        g.fillRect(0, 0, GameCanvas.instance.screenWidth,
                GameCanvas.instance.screenHeight);
        if (GameConfig.showImages) {
            if (titleImageData != null) {
                // Every third frame while fadeIn is set, a copy of the stored bytes is passed to
                // PngAlpha.apply with alpha in the top byte, and the returned PNG becomes
                // titleImage.
                if (GameCanvas.instance.frameCounter % 3 == 0 && fadeIn) {
                    byte[] copy = new byte[titleImageData.length];
                    System.arraycopy(titleImageData, 0, copy, 0,
                            titleImageData.length);
                    byte[] fadedPng = PngAlpha.apply(copy, null,
                            alpha << 24);
                    // alpha goes 255, 239, ... 31, 15, so the rebuilds use 16 values; at 15 it is
                    // clamped to 0 and fadeIn ends.
                    if (alpha > 16) {
                        alpha -= 16;
                    } else {
                        alpha = 0;
                        fadeIn = false;
                    }
                    titleImage = Image.createImage(fadedPng, 0, fadedPng.length);
                }
                if (titleImage != null) {

                    g.drawImage(titleImage, GameCanvas.instance.screenWidth / 2,
                            titleY, Graphics.HCENTER | Graphics.TOP);
                }
            }
            // The condition reduces to titleImageData == null || !fadeIn: text appears once there
            // is no title image or its alpha steps are over.
            if ((titleImageData != null && !fadeIn) || titleImageData == null) {
                if (titleImage != null) {
                    // Only the height changes, recomputed every frame: screen height minus image
                    // height, titleY and one line, e.g. 208 - (60 + 10 + 16) = 122; width and
                    // position stay as load set them.
                    textBox.setSize(textBox.clipWidth,
                            GameCanvas.instance.screenHeight - (titleImage.getHeight() + titleY + DataParser.lineHeight));
                }

                // 显示当前进度
                textBox.nextLine();
                textBox.draw(g);
            }
        } else {
            fadeIn = false; // Skip fade-in process
            // 显示当前进度
            textBox.nextLine();
            textBox.draw(g);
        }

        // onKey checks the same isFinished result to decide which keys close the screen.
        if (textBox.isFinished()) {
            DataParser.drawText(g, "按确定键继续",
                    GameCanvas.instance.screenWidth / 2,
                    GameCanvas.instance.screenHeight - 2, 0xFF4D00, 0xFFFFFF,
                    Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            // The skip label goes to the bottom left corner when GameConfig.swapSoftKeys is set
            // and to the bottom right otherwise.
            if (GameConfig.swapSoftKeys) {
                DataParser.drawText(g, "跳过", 2, GameCanvas.instance.screenHeight - 2,
                        0xFF4D00, 0xFFFFFF, Graphics.LEFT | Graphics.BOTTOM);
            } else {
                DataParser.drawText(g, "跳过",
                        GameCanvas.instance.screenWidth - 2,
                        GameCanvas.instance.screenHeight - 2, 0xFF4D00, 0xFFFFFF,
                        Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
    }

    /**
     * Before the text is finished only RIGHT_SOFT closes the screen; after that only FIRE or
     * LEFT_SOFT does; other keys are ignored. Both branches run the same exit steps, so a change
     * to one must be mirrored in the other.
     */
    public final void onKey(int key) {
        if (GameCanvas.instance.gameScreen.chapterScreen != null) {
            if (textBox.isFinished()) {
                if (key == Canvas.FIRE
                        || key == KeyCodes.LEFT_SOFT) {
                    // chapterScreen is cleared and the saved state restored before the script
                    // advances, so the next script line runs with the game screen back in control.
                    GameCanvas.instance.gameScreen.chapterScreen = null;
                    GameCanvas.instance.gameScreen.state = savedState;
                    // 开始播放背景音乐
                    if (GameData.musicTracks != null
                            && GameData.musicTracks[GameData.currentScene - 1] != null
                            && !GameData.musicTracks[GameData.currentScene - 1]
                                    .equals("")) {
                        // 只有下一行不是显示章节或换场景时，才播放背景音乐
                        if (GameCanvas.instance.gameScreen.script.lineIndex < GameCanvas.instance.gameScreen.script.data.lines.length - 1
                                && !GameCanvas.instance.gameScreen.script.data.lines[GameCanvas.instance.gameScreen.script.lineIndex + 1][0]
                                        .equals("显示章节")
                                && !GameCanvas.instance.gameScreen.script.data.lines[GameCanvas.instance.gameScreen.script.lineIndex + 1][0]
                                        .equals("换场景")) {
                            // currentScene is used 1-based here (index currentScene - 1), and the
                            // lineIndex bound keeps lineIndex + 1 inside lines; playMusic itself
                            // does nothing when sound is unsupported or disabled.
                            Main
                                    .self
                                    .playMusic(
                                            GameData.musicTracks[GameData.currentScene - 1],
                                            -1, 100);
                        }
                    }
                    // next(0) runs only after state and music are settled.
                    GameCanvas.instance.gameScreen.script.next(0);
                }
            } else {
                // Skipping early takes exactly the same exit as confirming at the end.
                if (key == KeyCodes.RIGHT_SOFT) {
                    GameCanvas.instance.gameScreen.chapterScreen = null;
                    GameCanvas.instance.gameScreen.state = savedState;
                    // 开始播放背景音乐
                    if (GameData.musicTracks != null
                            && GameData.musicTracks[GameData.currentScene - 1] != null
                            && !GameData.musicTracks[GameData.currentScene - 1]
                                    .equals("")) {
                        // 只有下一行不是显示章节或换场景时，才播放背景音乐
                        if (GameCanvas.instance.gameScreen.script.lineIndex < GameCanvas.instance.gameScreen.script.data.lines.length - 1
                                && !GameCanvas.instance.gameScreen.script.data.lines[GameCanvas.instance.gameScreen.script.lineIndex + 1][0]
                                        .equals("显示章节")
                                && !GameCanvas.instance.gameScreen.script.data.lines[GameCanvas.instance.gameScreen.script.lineIndex + 1][0]
                                        .equals("换场景")) {
                            Main
                                    .self
                                    .playMusic(
                                            GameData.musicTracks[GameData.currentScene - 1],
                                            -1, 100);
                        }
                    }
                    GameCanvas.instance.gameScreen.script.next(0);
                }
            }
        }
    }
}
