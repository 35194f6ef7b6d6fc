import javax.microedition.lcdui.Graphics;

/**
 * Message box drawn over the current screen. "|" breaks the text into lines, and each line is
 * wrapped to the box width. Types: 0 info and 2 tip (closed by fire once the last line is shown;
 * a tip with a positive duration also closes itself after that many ms), 1 yes/no choice on the
 * soft keys, 3 and 4 the shop's own yes/no and quantity boxes. The box is reused, so show resets
 * everything.
 */
public final class TextDialog {
    public byte messageType;
    public boolean visible;
    public short x;
    public short y;
    public short width;
    public short height;
    public short duration;
    public String[] lines;
    // Index of the first line shown, and how many lines fit in the box.
    public short topLine;
    public short visibleLines;
    public long showTime;

    /**
     * The box and its 60x32 buttons sit where GameCanvas.pointerPressed expects them: x 30 (10 on
     * screens under 240 px), 72 px above the screen centre, 145 px high.
     */
    public final void show(String text, int duration, int type, boolean isMenu) {
        this.messageType = (byte)type;
        this.duration = (short)duration;
        this.x = 30;
        if (GameCanvas.instance.screenWidth < 240) {
            this.x = 10;
        }
        this.y = (short)(GameCanvas.instance.screenHeight / 2 - 72);
        this.width = (short)(GameCanvas.instance.screenWidth - this.x * 2);
        this.height = 145;
        this.lines = DataParser.splitText(text, "|", this.width - 20);
        this.topLine = 0;
        // Boxes with buttons keep the bottom 32 px free for them.
        int textHeight = this.height - 16;
        if (this.messageType != 0 && this.messageType != 2) {
            textHeight -= 32;
        }
        this.visibleLines = (short)(textHeight / DataParser.lineHeight);
        if (this.visibleLines < 1) {
            this.visibleLines = 1;
        }
        this.showTime = System.currentTimeMillis();
        this.visible = true;
    }

    /**
     * Only the canvas's own box clears dialogVisible, which routes every key to the box while set.
     */
    public final void close() {
        this.visible = false;
        if (GameCanvas.instance != null && GameCanvas.instance.messageBox == this) {
            GameCanvas.instance.dialogVisible = false;
        }
    }

    public final boolean isFinished() {
        return this.lines == null || this.topLine + this.visibleLines >= this.lines.length;
    }

    public final void scrollDown() {
        if (!this.isFinished()) {
            ++this.topLine;
        }
    }

    public final void scrollUp() {
        if (this.topLine > 0) {
            --this.topLine;
        }
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        if (this.messageType == 2 && this.duration > 0 && this.isFinished()
                && System.currentTimeMillis() - this.showTime >= this.duration) {
            this.close();
            return;
        }
        StatusPanel.drawDarkFrame(g, this.x, this.y, this.width, this.height);
        g.setColor(0xFFFFFF);
        for (int i = this.topLine; this.lines != null && i < this.lines.length && i < this.topLine + this.visibleLines; ++i) {
            g.drawString(this.lines[i], this.x + 10, this.y + 8 + (i - this.topLine) * DataParser.lineHeight, Graphics.LEFT | Graphics.TOP);
        }
        // A small triangle under the text tells that more lines follow.
        if (!this.isFinished()) {
            int arrowX = this.x + this.width / 2;
            int arrowY = this.y + 8 + this.visibleLines * DataParser.lineHeight;
            g.fillTriangle(arrowX - 4, arrowY, arrowX + 4, arrowY, arrowX, arrowY + 4);
        }
        if (this.messageType != 0 && this.messageType != 2) {
            // Confirm goes on the left and back on the right, unless the soft keys are swapped.
            if (GameConfig.swapSoftKeys) {
                StatusPanel.drawConfirmIcon(g, this.x + this.width - 5, this.y + this.height - 5, false);
                StatusPanel.drawBackIcon(g, this.x + 5, this.y + this.height - 5, false);
            }
            else {
                StatusPanel.drawConfirmIcon(g, this.x + 5, this.y + this.height - 5, true);
                StatusPanel.drawBackIcon(g, this.x + this.width - 5, this.y + this.height - 5, true);
            }
        }
    }
}
