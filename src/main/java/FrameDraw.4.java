import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameDraw
{
    public static byte state;
    public static byte lastOutcome = 0;
    public static byte ballOwner = 0;
    public static byte matchType = 0;
    public static byte battleType = 0;
    private boolean animating = false;
    private Image emptyBar;
    private Image fillBar;
    private byte fillPercent;
    private byte targetPercent;
    private boolean finished2;
    public byte scrollOffset = 0;
    private byte cursorOffset;
    private byte blinkFast;
    public Image cornerImage;
    
    public final void paint(final Graphics graphics) {
        final Graphics graphics2 = graphics;
        graphics2.setColor(0);
        graphics2.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
        // cursorOffset flips between 0 and 3 every 4 frames; blinkFast flips every 10 frames.
        if (GameCanvas.instance.frameCounter % 4 == 0) {
            if (this.cursorOffset == 0) {
                this.cursorOffset = 3;
            }
            else {
                this.cursorOffset = 0;
            }
        }
        if (GameCanvas.instance.frameCounter % 10 == 0) {
            if (this.blinkFast == 0) {
                this.blinkFast = 3;
            }
            else {
                this.blinkFast = 0;
            }
        }
        switch (FrameDraw.state) {
            case 1: {
                // Loading screen: image-based progress bar if available, otherwise a drawn line
                if (this.emptyBar != null && this.fillBar != null) {
                    graphics2.drawImage(this.emptyBar, GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, 3);
                    // Clip width grows with fillPercent, so only the left share of the full bar
                    // shows; a 120 px bar at 40% reveals 48 px.
                    graphics2.setClip(GameCanvas.instance.screenWidth / 2 - this.fillBar.getWidth() / 2, GameCanvas.instance.screenHeight / 2 - this.fillBar.getHeight() / 2, this.fillBar.getWidth() * this.fillPercent / 100, this.fillBar.getHeight());
                    graphics2.drawImage(this.fillBar, GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, 3);
                    // Restore the full-screen clip so the panels drawn after the switch are not
                    // cut to the bar.
                    graphics2.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                }
                else {
                    // The drawn-line fallback jumps straight to full once the target is 100
                    // instead of stepping up.
                    if (this.targetPercent == 100) {
                        this.fillPercent = 100;
                    }
                    final short n = (short)(GameCanvas.instance.screenWidth - 40);
                    graphics2.setColor(16776960);
                    graphics2.drawLine((GameCanvas.instance.screenWidth - n) / 2, GameCanvas.instance.screenHeight - 20, (GameCanvas.instance.screenWidth + n) / 2, GameCanvas.instance.screenHeight - 20);
                    graphics2.setColor(16711680);
                    graphics2.drawLine((GameCanvas.instance.screenWidth - n) / 2, GameCanvas.instance.screenHeight - 20, (GameCanvas.instance.screenWidth - n) / 2 + n * this.fillPercent / 100, GameCanvas.instance.screenHeight - 20);
                }
                // Advance 10 points per frame but never past the target; from 90 toward 95 it
                // lands on 95, not 100.
                if (this.fillPercent < this.targetPercent) {
                    this.fillPercent += 10;
                    if (this.fillPercent > this.targetPercent) {
                        this.fillPercent = this.targetPercent;
                    }
                }
                // Leave loading only after finished2 is set and the bar has reached 100; the
                // images are dropped either way, and a matchType other than 0 or 1 stays in state
                // 1.
                if (this.finished2 && this.fillPercent >= 100) {
                    this.targetPercent = 0;
                    this.fillPercent = 0;
                    this.fillBar = null;
                    this.emptyBar = null;
                    if (FrameDraw.matchType == 0) {
                        FrameDraw.state = 2;
                        break;
                    }
                    if (FrameDraw.matchType == 1) {
                        FrameDraw.state = 5;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 4: {
                this.paintScreen(graphics);
                break;
            }
            case 5: {
                this.paintBattle(graphics);
                break;
            }
            case 3: {
                byte n2 = 0;
                if (DisplayConfig.screenLayout == 1) {
                    n2 = 72;
                }
                // Shift by 72 in layout 1 and undo it right after, so later drawing is not offset.
                graphics2.translate(n2, 0);
                this.drawSubstitutePanel(graphics);
                graphics2.translate(-n2, 0);
                break;
            }
            case 2: {
                byte n3 = 0;
                if (DisplayConfig.screenLayout == 1) {
                    n3 = 72;
                }
                graphics2.translate(n3, 0);
                this.drawPositionSelect(graphics);
                graphics2.translate(-n3, 0);
                break;
            }
            case 6: {
                this.drawStatsPanel(graphics);
                break;
            }
        }
        byte n4 = 0;
        if (DisplayConfig.screenLayout == 1) {
            n4 = 72;
        }
        // The command panel moves left 72 in layout 1 and up by half of scrollOffset; the next
        // translate restores both.
        graphics2.translate(-n4, -(this.scrollOffset / 2));
        this.paintCommandPanel(graphics);
        graphics2.translate(n4, this.scrollOffset / 2);
        int n5 = 0;
        if (DisplayConfig.screenLayout == 1) {
            // In layout 1 the info panel moves left 144, except in states 2 and 3.
            n5 = ((FrameDraw.state == 2 || FrameDraw.state == 3) ? 0 : 144);
        }
        graphics2.translate(-n5, 0);
        this.paintInfo(graphics);
        graphics2.translate(n5, 0);
    }
    
    // Draws a bordered panel using the corner image mirrored/rotated for each corner
    private void drawFrame(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        final Image cornerImage = this.cornerImage;
        // Corner sizes are kept in bytes, so the corner image must be under 128 px per side.
        final byte b = (byte)cornerImage.getWidth();
        final byte b2 = (byte)cornerImage.getHeight();
        graphics.setColor(2894892);
        graphics.fillRect(n + 5, n2 + 5, n3 - 10, n4 - 10);
        // Each edge has 5 lines: three black, one in the fill colour, one lighter; they stop short
        // of the corners, which the corner images cover.
        for (byte b3 = 0; b3 < 5; ++b3) {
            if (b3 < 3) {
                graphics.setColor(0);
            }
            else if (b3 == 3) {
                graphics.setColor(2894892);
            }
            else if (b3 == 4) {
                graphics.setColor(6908265);
            }
            graphics.drawLine(n + b3, n2 + b2, n + b3, n2 + n4 - b2);
            graphics.drawLine(n + n3 - 1 - b3, n2 + b2, n + n3 - 1 - b3, n2 + n4 - b2);
            graphics.drawLine(n + b, n2 + b3, n + n3 - b, n2 + b3);
            graphics.drawLine(n + b, n2 + n4 - 1 - b3, n + n3 - b, n2 + n4 - 1 - b3);
        }
        graphics.drawImage(cornerImage, n, n2, 20);
        // Transforms 2, 3 and 1 mirror, rotate 180 and mirror-rotate the top-left corner; anchors
        // pin it to each panel corner.
        graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, n + n3, n2, 24);
        graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 3, n + n3, n2 + n4, 40);
        graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 1, n, n2 + n4, 36);
        graphics.setColor(11119017);
        // Highlight the middle third of the side edges; height 100 with 10 px corners gives 26,
        // drawn from 36 to 64.
        final short b4 = (short)((n4 - 2 * b2) / 3);
        for (byte b5 = 0; b5 < 3; ++b5) {
            graphics.drawLine(n + b5, n2 + b2 + b4, n + b5, n2 + n4 - b2 - b4);
            graphics.drawLine(n + n3 - 1 - b5, n2 + b2 + b4, n + n3 - 1 - b5, n2 + n4 - b2 - b4);
        }
    }
}
