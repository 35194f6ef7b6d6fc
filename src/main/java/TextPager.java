/*
 * Typewriter-style text box. setText stores one line, nextLine moves to it and wraps it to
 * clipWidth, and each draw reveals one more character on every second frame. While revealing, the
 * text scrolls up so the row being revealed stays inside the clip area. isFinished turns true once
 * the last character of the last line is reached. Wrapping reads clipWidth when nextLine runs, so
 * the size should be set before that call.
 */
import javax.microedition.lcdui.Graphics;

public final class TextPager {
    private String[] lines;
    /**
     * -1 means no line has started; draw shows nothing until nextLine moves past it.
     */
    private byte lineIndex = -1;
    private short clipX;
    private short clipY;
    public short clipWidth;
    private short clipHeight;
    private String[] wrappedLines;
    /**
     * rowIndex and charIndex form the reveal cursor in wrappedLines; lastRow is the index of the
     * last wrapped row.
     */
    private byte rowIndex;
    private byte charIndex;
    private byte lastRow;
    private short scrollOffset;
    public int color = 0xFFFFFF;
    public boolean visible = true;
    private boolean revealing;

    public final boolean isFinished() {
        try {

            // Any exception, such as calling this before text is set, counts as finished.
            if (lineIndex == lines.length - 1) {
                if (rowIndex == this.lastRow) {
                    if (charIndex == this.wrappedLines[this.lastRow].length() - 1) {
                        return true;
                    }
                    
                    return false;
                }
                
                return false;
            }

        } catch (Exception err) {
            err.printStackTrace();
            
            return true;
        }

        return false;
    }

    public final boolean nextLine() {
        
        if (lineIndex < lines.length - 1) {
            lineIndex++;
            wrapCurrentLine();
            
            return true;
        }
        
        return false;
    }

    public final void setPosition(int x, int y) {
        this.clipX = (short) x;
        this.clipY = (short) y;
    }

    public final void setSize(int width, int height) {
        this.clipWidth = (short) width;
        this.clipHeight = (short) height;
    }

    private void setLines(String[] lines) {
        this.lines = lines;
        lineIndex = -1;
        wrappedLines = null;
        rowIndex = 0;
        charIndex = 0;
    }

    public final void setText(String text) {
        setLines(new String[]{text});
    }

    private void wrapCurrentLine() {
        if (lineIndex < 0) {
            
            return;
        }
        // The line is broken at CRLF pairs and wrapped to the current clip width.
        wrappedLines = DataParser.splitText(lines[lineIndex], "\r\n", this.clipWidth);
        lastRow = (byte) (wrappedLines.length - 1);
        rowIndex = 0;
        charIndex = 0;
        revealing = true;
    }

    private void revealNextChar() {
        if (!revealing) {
            
            return;
        }
        // Reveals the next character of the row, or moves to the start of the next row once the
        // current row is fully shown.
        if (charIndex < wrappedLines[rowIndex].length() - 1) {
            charIndex++;
        } else if (rowIndex < lastRow) {
            rowIndex++;
            charIndex = 0;
        }
        // Revealing stops at the last character of the last row, after which the cursor stays put.
        if (rowIndex >= lastRow && charIndex >= wrappedLines[wrappedLines.length - 1].length() - 1) {
            revealing = false;
        }
    }

    public final void draw(Graphics g) {
        
        if (!visible || lineIndex < 0 || lines == null || lineIndex >= lines.length) {
            return;
        }

        g.setColor(color);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // Only even frames advance the reveal, which halves its speed against the frame rate.
        if (GameCanvas.instance.frameCounter % 2 == 0) {
            revealNextChar();
        }

        // Scrolls up by whole lines until the revealed row fits. With a line height of 16 and a
        // clip height of 40, rowIndex 2 needs 48 pixels, 8 too many, which rounds up to one line,
        // so the offset is -16.
        if ((rowIndex + 1) * DataParser.lineHeight > clipHeight) {
            scrollOffset = (short) -(DataParser.lineHeight * (((rowIndex + 1) * DataParser.lineHeight - clipHeight) / DataParser.lineHeight + (((rowIndex + 1) * DataParser.lineHeight - clipHeight) % DataParser.lineHeight == 0 ? 0 : 1)));
        } else {
            scrollOffset = 0;
        }
        g.translate(0, scrollOffset);
        for (int i = 0; i <= lastRow; i++) {

            if (wrappedLines == null || i >= wrappedLines.length) {
                continue;
            }

            // Rows before the cursor are drawn in full, and the cursor row up to charIndex; later
            // rows are not drawn yet.
            if (i < rowIndex) {
                g.drawString(wrappedLines[i], clipX, clipY + i * DataParser.lineHeight, Graphics.LEFT | Graphics.TOP);
            } else if (i == rowIndex) {
                g.drawString(wrappedLines[i].substring(0, Math.min(charIndex + 1, wrappedLines[i].length())), clipX, clipY + i * DataParser.lineHeight, Graphics.LEFT | Graphics.TOP);
            }

        }
        g.translate(0, -scrollOffset);
        g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
    }
}
