/*
 * Shows a scrollable list of opponents for one team and starts a battle against the chosen one.
 * open loads the team's rows and the player names, saves the game screen's state and then sets
 * that state to 7. draw paints a header, the list, a scroll bar and a detail box for the
 * highlighted row. handleKey moves the cursor, starts a battle on confirm, or calls close to
 * restore the saved state. Each row holds a 1-based player id, the required points, a value for
 * the battle line, and two reward values.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChallengeScreen {
    /**
     * One row per opponent from the team's section, split on tabs. Column 0 is a 1-based index
     * into players and column 1 the raw required points. Column 2 goes into the battle line, and
     * columns 3 and 4 are the rewards shown in the detail box and stored in
     * FrameDraw.challengeRewards.
     */
    private String[][] rows;
    /**
     * Rows from the "player:" section of allPlayer.txt; draw takes a name from players[playerId -
     * 1][1].
     */
    private String[][] players;
    private byte titleY;
    private byte rowHeight;
    private byte lineHeight;
    private short panelX;
    private short panelY;
    private short listX;
    private short listY;
    private short listWidth;
    private short detailX;
    private short detailWidth;
    private byte visibleRows;
    /**
     * The detail box is (detailRows - detailOffset) rows tall plus 12 pixels of padding.
     */
    private byte detailOffset;
    /**
     * Index of the first row shown in the list window.
     */
    private byte scrollTop;
    /**
     * Offset of the highlight inside the window, so the selected row is scrollTop + cursorRow;
     * handleKey keeps it below visibleRows.
     */
    private byte cursorRow;
    private byte detailRows;
    /**
     * Game screen state saved by open and put back by close.
     */
    private byte previousState;

    /**
     * Defaults for the wide layout; open replaces them with a narrower, four-row layout for screen
     * layouts 1, 3, 4 and 6.
     */
    public ChallengeScreen() {
        titleY = (byte)(DataParser.lineHeight + 6);
        rowHeight = (byte)DataParser.lineHeight;
        lineHeight = (byte)DataParser.lineHeight;
        panelX = 118;
        panelY = 27;
        listX = 6;
        listY = 51;
        listWidth = 212;
        detailX = 6;
        detailWidth = 228;
        visibleRows = 9;
        detailOffset = 0;
        scrollTop = 0;
        cursorRow = 0;
        detailRows = 2;
    }

    public final void open(int teamIndex) {
        // The challenge text is read only while GameData.pendingText is null, so later opens, even
        // for another team, reuse the cached text.
        if (GameData.pendingText == null) {
            GameData.pendingText = DataParser.readText("/bin/challenge.txt");
        }
        // The section starts after the marker "team" + teamIndex + ":" and runs to "end"; for
        // example, teamIndex 2 reads the lines after "team2:".
        rows = DataParser.readDelimitedTable(GameData.pendingText, new StringBuffer().append("team").append(teamIndex).append(":").toString(), "end", null, "\t");
        players = DataParser.readDelimitedTable(DataParser.readText("/bin/allPlayer.txt"), "player:", "end", null, "\t");
        // The state is saved before it is switched to 7, so that close can return to it.
        previousState = GameCanvas.instance.gameScreen.state;
        GameCanvas.instance.gameScreen.state = 7;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            panelX = 54;
            panelY = 27;
            listX = 6;
            listY = 51;
            listWidth = 148;
            detailX = 6;
            detailWidth = 164;
            visibleRows = 4;
            detailOffset = 0;
            scrollTop = 0;
            cursorRow = 0;
            detailRows = 2;
        }
    }

    public final void draw(Graphics g) {
        StatusPanel.drawBackground(g);
        // Layout 1 draws the whole screen shifted 72 pixels right at a fixed width of 176; the
        // shift is undone before the bottom buttons are drawn.
        if (GameConfig.screenLayout == 1) {
            g.translate(72, 0);
        }
        short screenWidth = GameCanvas.instance.screenWidth;
        if (GameConfig.screenLayout == 1) {
            screenWidth = 176;
        }
        ShopPanel.drawPanel(g, 0, 0, screenWidth, titleY);
        DataParser.drawText(g, "\u9009\u62e9\u5bf9\u624b", screenWidth >> 1, titleY - 3, 16762411, 13000967, Graphics.HCENTER | Graphics.BASELINE);
        final short panelX = this.panelX;
        final short panelY = this.panelY;
        final short panelW = 117;
        final short panelH = 1;
        StatusPanel.drawFrame(g, panelX, panelY, panelW, panelH);
        final Image menuTextImage = ImageLoader.load("/gf/status/caidanwenzi.png", 1);
        final Image normalNumber = ImageLoader.load("/gf/normalNumber.png", 1);
        final short[] titleGlyphs = new short[4];
        titleGlyphs[0] = 89;
        titleGlyphs[1] = 90;
        titleGlyphs[2] = 91;
        titleGlyphs[3] = 76;
        DataParser.drawCells(g, menuTextImage, 12, 12, titleGlyphs, panelX + 18, panelY + 6, 0, Graphics.TOP | Graphics.LEFT);
        // GameData.turnCount is drawn right-aligned in the header; it is the value each row's
        // required points are compared with.
        DataParser.drawNumber(g, GameData.turnCount, panelX + panelW - 13, panelY + 7, normalNumber, 8, 10, Graphics.TOP | Graphics.RIGHT);
        final short listX = this.listX;
        final short listY = this.listY;
        final short listWidth = this.listWidth;
        StatusPanel.drawDarkFrame(g, listX, listY, listWidth, 22);
        g.setColor(255);
        final short[] nameGlyphs = new short[2];
        nameGlyphs[0] = 92;
        nameGlyphs[1] = 44;
        DataParser.drawCells(g, menuTextImage, 12, 12, nameGlyphs, listX + 8, listY + 5, 0, Graphics.TOP | Graphics.LEFT);
        final short[] pointGlyphs = new short[4];
        pointGlyphs[0] = 93;
        pointGlyphs[1] = 89;
        pointGlyphs[2] = 90;
        pointGlyphs[3] = 91;
        DataParser.drawCells(g, menuTextImage, 12, 12, pointGlyphs, listX + listWidth - 7, listY + 5, 0, Graphics.TOP | Graphics.RIGHT);
        final short listFrameX = listX;
        final short listFrameY = (short)(listY + 22);
        final short listFrameWidth = listWidth;
        // The list frame holds visibleRows lines plus 12 pixels of padding; for example, 9 rows at
        // a line height of 16 gives 156.
        final short listFrameHeight = (short)(visibleRows * lineHeight + 12);
        StatusPanel.drawDarkFrame(g, listFrameX, listFrameY, listFrameWidth, listFrameHeight);
        short selectedRow = 0;
        short rowCount = 0;
        if (rows != null) {
            rowCount = (short) rows.length;
        }
        // Every window slot is visited, even past the last row, so the highlight bar appears on
        // the cursor slot while text is drawn only for existing rows.
        for (int row = this.scrollTop; row < this.scrollTop + visibleRows; row++) {
            // selectedRow keeps the absolute index of the highlighted row for the detail box
            // below.
            if (row == this.scrollTop + cursorRow) {
                selectedRow = (short)row;
                g.setColor(6908265);
                g.fillRect(listFrameX + 2, listFrameY + 6 + (row - this.scrollTop) * lineHeight, listFrameWidth - 4, lineHeight);
            }
            if (row < rowCount) {
                final short playerId = DataParser.parseShort(rows[row][0]);
                final short requiredPoints = adjustRequiredPoints(DataParser.parseShort(rows[row][1]));
                // Rows the player can afford get the bright colour and the others grey, using the
                // same adjusted test that handleKey applies.
                if (GameData.turnCount >= requiredPoints) {
                    g.setColor(16762411);
                }
                else {
                    g.setColor(0x505050);
                }
                // Text rows are spaced by rowHeight and the highlight by lineHeight; the
                // constructor sets both from DataParser.lineHeight, so they line up.
                g.drawString(players[playerId - 1][1], listFrameX + 8, listFrameY + 6 + (row - this.scrollTop) * rowHeight, Graphics.TOP | Graphics.LEFT);
                g.drawString(new StringBuffer().append("").append(requiredPoints).toString(), listFrameX + listFrameWidth - 7, listFrameY + 6 + (row - this.scrollTop) * rowHeight, Graphics.TOP | Graphics.RIGHT);
            }
        }

        final short barX = (short)(listFrameX + listFrameWidth);
        final short barY = listFrameY;
        final short barHeight = listFrameHeight;
        final int barColor1 = 3542542;
        final int barColor2 = 16771948;
        short barSize = 100;
        short barPos = 100;
        // The scroll bar values are percentages. With 20 rows and 9 visible, barSize is 45, and at
        // scrollTop 11, barPos is 100. They are only computed when rowCount exceeds visibleRows,
        // so the divisor is at least 1; otherwise both stay 100.
        if (rowCount > visibleRows) {
            barSize = (short)(visibleRows * 100 / rowCount);
            barPos = (short)(this.scrollTop * 100 / (rowCount - visibleRows));
        }
        DataParser.drawScrollBar(g, barX, barY, barHeight, barColor1, barColor2, barSize, barPos, 2);

        final short detailX = this.detailX;
        // The detail box sits directly under the list frame.
        final short detailY = (short)(listFrameY + listFrameHeight);
        final short detailWidth = this.detailWidth;
        final short detailHeight = (short)((detailRows - detailOffset) * rowHeight + 12);
        StatusPanel.drawDarkFrame(g, detailX, detailY, detailWidth, detailHeight);
        // The detail text takes the two reward columns of the selected row; appendText splits it
        // on "|" and wraps it at the box width minus 20.
        final StringBuffer sb = new StringBuffer();
        sb.append("\u6311\u6218\u6210\u529f\u53ef\u4ee5\u83b7\u5f97\uff1a");
        sb.append(new StringBuffer().append(rows[selectedRow][3]).append("\u70b9\u6311\u6218\u503c,").toString());
        sb.append(new StringBuffer().append(rows[selectedRow][4]).append("\u5f20\u8363\u8a89\u8bc1\u660e!").toString());
        final TextRowList list = new TextRowList();
        list.appendText(sb.toString(), detailWidth - 20, "|", 16775642);
        DataParser.drawTextRows(g, list, detailX + 10, detailY + 6, detailWidth, detailHeight - 12, 0, 1, 30);
        if (GameConfig.screenLayout == 1) {
            g.translate(-72, 0);
        }
        StatusPanel.drawBottomButtons(g);
    }

    public final void handleKey(int key) {
        if (key == Canvas.FIRE || key == KeyCodes.LEFT_SOFT) {
            // Checks the points after adjustRequiredPoints, the same as the colouring in draw, so
            // greyed rows are refused.
            final short requiredPoints = adjustRequiredPoints(DataParser.parseShort(rows[scrollTop + cursorRow][1]));
            if (GameData.turnCount < requiredPoints) {
                GameCanvas.instance.showMessage("\u6311\u6218\u503c\u4e0d\u591f!", 1000, 2);
                return;
            }
            // Builds a comma-separated battle line of a fixed leading word, the fixed fields
            // 1,1,2, then column 2, the player id and 1,15. For example, column 2 "3" and id 12
            // give ...,1,1,2,3,12,1,15. The line is split back into fields for loadBattle.
            final short playerId = DataParser.parseShort(rows[scrollTop + cursorRow][0]);
            final String battleLine = new StringBuffer()
                    .append("\u6218\u6597,1,1,2,")
                    .append(DataParser.parseShort(rows[scrollTop + cursorRow][2]))
                    .append(",")
                    .append(playerId)
                    .append(",1,15")
                    .toString();
            final String[] battleFields = DataParser.split(battleLine, ",");
            GameCanvas.instance.gameScreen.loadBattle(battleFields, 1);
            // Hides any dialog and sets the game screen inactive once the battle is loaded.
            GameCanvas.instance.dialogVisible = false;
            GameCanvas.instance.gameScreen.active = false;
            // The two rewards are kept in FrameDraw.challengeRewards, parsed from columns 3 and 4
            // of the chosen row.
            FrameDraw.challengeRewards = new byte[2];
            FrameDraw.challengeRewards[0] = DataParser.parseByte(rows[scrollTop + cursorRow][3]);
            FrameDraw.challengeRewards[1] = DataParser.parseByte(rows[scrollTop + cursorRow][4]);
            // Drops the game screen's reference to this list; close is not called on this path, so
            // previousState is not put back here.
            GameCanvas.instance.gameScreen.challengeList = null;
        }
        else if (key == Canvas.UP) {
            if (cursorRow > 0) {
                --cursorRow;
            }
            else if (scrollTop > 0) {
                --scrollTop;
            }
        }
        else if (key == Canvas.DOWN) {
            short rowCount = 0;
            if (this.rows != null) {
                rowCount = (short) this.rows.length;
            }
            // Down acts only while a next row exists. The highlight advances to the last visible
            // slot, then the list scrolls; with 4 visible rows, the fourth press from the top sets
            // scrollTop to 1.
            if (scrollTop + cursorRow + 1 < rowCount) {
                if (cursorRow < visibleRows - 1) {
                    ++cursorRow;
                }
                else {
                    ++scrollTop;
                }
            }
        }
        else if (key == KeyCodes.RIGHT_SOFT) {
            close();
        }
    }

    /**
     * Releases both tables, clears the game screen's reference, restores the saved state and
     * advances the script with next(0).
     */
    private void close() {
        rows = null;
        players = null;
        GameCanvas.instance.gameScreen.challengeList = null;
        GameCanvas.instance.gameScreen.state = previousState;
        GameCanvas.instance.gameScreen.script.next(0);
    }

    /**
     * selectedIndex 1 lowers every requirement by 100, floored at 0 (250 becomes 150, 60 becomes
     * 0). Any selectedIndex of 2 or more makes every challenge free, and lower values leave the
     * points unchanged.
     */
    private static short adjustRequiredPoints(short points) {
        if (GameData.selectedIndex == 1) {
            if ((points -= 100) < 0) {
                points = 0;
            }
        }
        else if (GameData.selectedIndex >= 2) {
            points = 0;
        }
        return points;
    }
}
