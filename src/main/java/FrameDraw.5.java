import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the state of the post-match screen (scores, both rosters, tab choices, rewards) and draws
 * it. The static fields are shared by every instance.
 */
public final class FrameDraw {
    public static byte mode;
    public static byte subMode = 0;
    public static byte resultPage = 0;
    public short homeScore = 0;
    public short awayScore = 0;
    public static byte[] rewardValues;
    /**
     * One entry per tab. 0 selects team totals and n ≥ 1 selects homePlayers[n - 1]. tabMode 0
     * reads entries 0 to 2, tabMode 1 reads only entry 0.
     */
    public byte[] tabSelections;
    public static byte tabMode = 0;
    public static byte stage = 0;
    public boolean homeWon;
    private Image homeBadge;
    private Image awayBadge;
    private Image arrowImage;
    public Sprite sprite;
    private short awaySchoolId;
    private short homeSchoolId;
    public Player[] homePlayers;
    public Player[] awayPlayers;
    public short[] homeStats;
    public short[] awayStats;
    private Image numberSheet;
    private Image digitImage;
    private Image tabImage;
    public String extraMessage;
    /**
     * Pixel offset subtracted from the left arrow's x and added to the right arrow's x.
     */
    private byte zuobijianOff;
    /**
     * Copied from DataParser.fontHeight when the object is created. A later change to that value
     * is not picked up here.
     */
    public short lineHeight = DataParser.fontHeight;

    /**
     * Draws the post-match screen. It shows a header with both scores and the winner's badge, then
     * the statistics page when resultPage is 0 or the rewards page when it is 1. Any other
     * resultPage draws only the header.
     */
    private void drawMatchResult(Graphics graphics) {
        StatusPanel.drawBackground(graphics);
        int headerOffset = 0;
        if (Layout.screenType == 3 || Layout.screenType == 4 || Layout.screenType == 6 || Layout.screenType == 1) {
            headerOffset = -11;
        }
        // translate is cumulative, so this shift must be reversed before the body offset is
        // applied. Screen types 1, 3, 4 and 6 move the header up 11 pixels.
        graphics.translate(0, headerOffset);
        // On every layout except screenType 0, the score boxes move 24 pixels outward and the name
        // plates are skipped. On a 240-pixel screen, the home box starts at x 6 instead of 30 and
        // the away box at 184 instead of 160.
        int compact = 1;
        int inset = 24;
        if (Layout.screenType == 0) {
            compact = 0;
            inset = 0;
        }
        // School name plates are only drawn on the full layout
        if (compact == 0) {
            Image nameBack = ImageLoader.loadImage("/gf/nameBack.png", 1);
            Image schoolTitle = ImageLoader.loadImage("gf/schoolName/schoolTitle.png", 1);
            graphics.drawImage(nameBack, 12, 18, 20);
            // School ids are 1-based: id n selects strip n - 1 of the title image, so an id of 0
            // asks for strip -1.
            DataParser.drawTextStrip(graphics, schoolTitle, 12, 23, homeSchoolId - 1, 14, 20, 20, 0);
            graphics.drawImage(nameBack, GameCanvas.instance.screenWidth - 12, 18, 24);
            DataParser.drawTextStrip(graphics, schoolTitle, 12, 23, awaySchoolId - 1, GameCanvas.instance.screenWidth - 12 - 2, 20, 24, 0);
        }
        graphics.setColor(0);
        graphics.fillRect(30 - inset, 18, 50, 28);
        graphics.fillRect(GameCanvas.instance.screenWidth - 30 - 50 + inset, 18, 50, 28);
        // Element 0 of each stats array is the shown score. Anchor 24 is RIGHT|TOP, so digits grow
        // leftward from x 77 - inset inside the 50-pixel box.
        DataParser.drawDigits(graphics, homeStats[0], 77 - inset, 22, numberSheet, 12, 21, 1, 0, 24);
        DataParser.drawDigits(graphics, awayStats[0], GameCanvas.instance.screenWidth - 30 - 3 + inset, 22, numberSheet, 12, 21, 1, 0, 24);
        // Only the winning side's badge is shown, centred horizontally (anchor 17 is HCENTER|TOP).
        if (homeWon) {
            graphics.drawImage(homeBadge, GameCanvas.instance.screenWidth >> 1, 15, 17);
        } else {
            graphics.drawImage(awayBadge, GameCanvas.instance.screenWidth >> 1, 15, 17);
        }
        // Undo the header shift first. Otherwise the header and body offsets would add up.
        graphics.translate(0, -headerOffset);
        int bodyOffset = 0;
        if (Layout.screenType == 3 || Layout.screenType == 4 || Layout.screenType == 6 || Layout.screenType == 1) {
            bodyOffset = -17;
        }
        graphics.translate(0, bodyOffset);
        if (resultPage == 0) {
            Image img = ImageLoader.loadImage("/gf/tongjiTitle.png", 1);
            // tabIndex picks which tabSelections entry drives the body. It is the middle tab (1)
            // in tabMode 0 and the only tab (0) in tabMode 1. Any other tabMode keeps 1 and draws
            // no tabs.
            int tabIndex = 1;
            if (tabMode == 0) {
                // Tab x is 18 + tab * tabSpacing. With the defaults 92 and 56, tabs start at 18,
                // 74 and 130 and overlap, so drawing order decides which one is on top.
                int tabWidth = 92;
                int tabSpacing = 56;
                if (Layout.screenType != 3 && Layout.screenType != 4 && Layout.screenType != 6) {
                    if (Layout.screenType == 1) {
                        tabWidth = 80;
                        tabSpacing = 98;
                    }
                } else {
                    tabWidth = 80;
                    tabSpacing = 28;
                }
                // Side tabs first, the selected middle tab is drawn on top
                for (byte tab = 2; tab >= 0; tab--) {
                    if (tab != 1) {
                        StatusPanel.drawFrame(graphics, 18 + tab * tabSpacing, 59, tabWidth, 1);
                        // A selection of 0 means team totals; n ≥ 1 names homePlayers[n - 1].
                        if (tabSelections[tab] == 0) {
                            DataParser.drawIconRow(graphics, tabImage, 13, 13, statsForTeam("全队统计"), 18 + tab * tabSpacing + 20, 64, 0, 20);
                        } else {
                            DataParser.drawIconRow(graphics, tabImage, 13, 13, statsForTeam(homePlayers[tabSelections[tab] - 1].name), 18 + tab * tabSpacing + 20, 64, 0, 20);
                        }
                    }
                }
                // Frame style 2 marks the selected tab. Side tabs use style 1 and tabImage, while
                // the middle tab uses the title image.
                StatusPanel.drawFrame(graphics, 18 + 1 * tabSpacing, 59, tabWidth, 2);
                if (tabSelections[1] == 0) {
                    DataParser.drawIconRow(graphics, img, 13, 13, statsForTeam("全队统计"), 18 + 1 * tabSpacing + 20, 64, 0, 20);
                } else {
                    DataParser.drawIconRow(graphics, img, 13, 13, statsForTeam(homePlayers[tabSelections[1] - 1].name), 18 + 1 * tabSpacing + 20, 64, 0, 20);
                }
                // Transform 2 is Sprite.TRANS_MIRROR, which gives a mirrored copy of the arrow for
                // the left side. Raising zuobijianOff moves both arrows outward by the same
                // amount.
                graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 8 - zuobijianOff, 63, 20);
                graphics.drawImage(arrowImage, GameCanvas.instance.screenWidth - 8 + zuobijianOff, 63, 24);
            } else if (tabMode == 1) {
                tabIndex = 0;
                StatusPanel.drawFrame(graphics, 18, 59, 92, 2);
                // In tabMode 1, tabSelections[0] is used as a player index without a check for 0.
                // It must be at least 1 here, or homePlayers[-1] throws.
                DataParser.drawIconRow(graphics, img, 13, 13, statsForTeam(homePlayers[tabSelections[0] - 1].name), 38, 64, 0, 20);
            }
            byte selection = tabSelections[tabIndex];
            // screenType 0 draws a graphical table. Screen types 1, 3, 4 and 6 show the same
            // figures as wrapped text lines, and any other type draws only the tabs.
            if (Layout.screenType == 0) {
                Image img2 = ImageLoader.loadImage("/gf/status/caidanwenzi.png", 1);
                if (selection == 0) {
                    StatusPanel.drawDarkFrame(graphics, 6, 82, 228, 186);
                    int barsp = 0;
                    // Team totals: home column on the left, opponent column on the right
                    for (byte type = 0; type < 6; type++) {
                        // The six rows are 21 pixels apart, from y 108 to 213. The home value is
                        // right-anchored at x 72, the label centred at 124, and the away value
                        // right-anchored at 207.
                        drawHighlight(graphics, 34, 108 + type * 21, 42, 2);
                        drawHighlight(graphics, 84, 108 + type * 21, 79, 1);
                        drawHighlight(graphics, 169, 108 + type * 21, 42, 2);
                        switch (type) {
                            case 0: {
                                short attempts = 0;
                                short made = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    // Only positive counts are added, so a negative counter never
                                    // lowers a total. Sums are kept in short.
                                    if (homePlayers[i].getUseCount(9) > 0) {
                                        made += homePlayers[i].getUseCount(9);
                                    }
                                    if (homePlayers[i].getUseCount(7) > 0) {
                                        made += homePlayers[i].getUseCount(7);
                                    }
                                    if (homePlayers[i].getUseCount(8) > 0) {
                                        attempts += homePlayers[i].getUseCount(8);
                                    }
                                    if (homePlayers[i].getUseCount(6) > 0) {
                                        attempts += homePlayers[i].getUseCount(6);
                                    }
                                }
                                if (attempts == 0) {
                                    attempts = 1;//way to avoid division by zero
                                }
                                // The rate is a truncated integer percent. For example, 7 made
                                // from 15 attempts gives 700 / 15 = 46. The product is computed in
                                // int and then narrowed to short.
                                GameData.drawNumber(graphics, (short) (made * 100 / attempts), 72, 108 + type * 21 + 4 + 1, digitImage, 8, 10, "%", 24);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{12, 13, 77, 78, 79}, 124, 108 + type * 21 + 4, 0, 17);
                                short awayAttempts = 0;
                                short awayMade = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(9) > 0) {
                                        awayMade += awayPlayers[i].getUseCount(9);
                                    }
                                    if (awayPlayers[i].getUseCount(7) > 0) {
                                        awayMade += awayPlayers[i].getUseCount(7);
                                    }
                                    if (awayPlayers[i].getUseCount(8) > 0) {
                                        awayAttempts += awayPlayers[i].getUseCount(8);
                                    }
                                    if (awayPlayers[i].getUseCount(6) > 0) {
                                        awayAttempts += awayPlayers[i].getUseCount(6);
                                    }
                                }
                                if (awayAttempts == 0) {
                                    awayAttempts = 1;
                                }
                                GameData.drawNumber(graphics, (short) (awayMade * 100 / awayAttempts), 207, 108 + type * 21 + 4 + 1, digitImage, 8, 10, "%", 24);
                                break;
                            }
                            case 1: {
                                short attempts = 0;
                                short made = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (homePlayers[i].getUseCount(5) > 0) {
                                        made += homePlayers[i].getUseCount(5);
                                    }
                                    if (homePlayers[i].getUseCount(4) > 0) {
                                        attempts += homePlayers[i].getUseCount(4);
                                    }
                                }
                                if (attempts == 0) {
                                    attempts = 1;
                                }
                                GameData.drawNumber(graphics, (short) (made * 100 / attempts), 72, 108 + type * 21 + 4 + 1, digitImage, 8, 10, "%", 24);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{27, 28, 26, 77, 78, 79}, 124, 108 + type * 21 + 4, 0, 17);
                                short awayAttempts = 0;
                                short awayMade = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(5) > 0) {
                                        awayMade += awayPlayers[i].getUseCount(5);
                                    }
                                    if (awayPlayers[i].getUseCount(4) > 0) {
                                        awayAttempts += awayPlayers[i].getUseCount(4);
                                    }
                                }
                                if (awayAttempts == 0) {
                                    awayAttempts = 1;
                                }
                                GameData.drawNumber(graphics, (short) (awayMade * 100 / awayAttempts), 207, 108 + type * 21 + 4 + 1, digitImage, 8, 10, "%", 24);
                                break;
                            }
                            case 2: {
                                short homeTotal = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (homePlayers[i].getUseCount(17) > 0) {
                                        homeTotal += homePlayers[i].getUseCount(17);
                                    }
                                }
                                // Plain counts are drawn without a percent sign; only the rates
                                // use GameData.drawNumber with "%".
                                DataParser.drawSmallNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{13, 36, 80}, 124, 108 + type * 21 + 4, 0, 17);
                                short awayTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(17) > 0) {
                                        awayTotal += awayPlayers[i].getUseCount(17);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                break;
                            }
                            case 3: {
                                short homeTotal = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (homePlayers[i].getUseCount(11) > 0) {
                                        homeTotal += homePlayers[i].getUseCount(11);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{31, 26, 80, 81}, 124, 108 + type * 21 + 4, 0, 17);
                                short awayTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(11) > 0) {
                                        awayTotal += awayPlayers[i].getUseCount(11);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                break;
                            }
                            case 4: {
                                short homeTotal = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (homePlayers[i].getUseCount(13) > 0) {
                                        homeTotal += homePlayers[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{34, 35, 80, 81}, 124, 108 + type * 21 + 4, 0, 17);
                                short awayTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(13) > 0) {
                                        awayTotal += awayPlayers[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                break;
                            }
                            case 5: {
                                // A side's turnovers are the steals and blocks of the other side
                                short homeTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(11) > 0) {
                                        homeTotal += awayPlayers[i].getUseCount(11);
                                    }
                                    if (awayPlayers[i].getUseCount(13) > 0) {
                                        homeTotal += awayPlayers[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{82, 83, 80, 81}, 124, 108 + type * 21 + 4, 0, 17);
                                short awayTotal = 0;
                                for (int i = 0; i < homePlayers.length; i++) {
                                    if (homePlayers[i].getUseCount(11) > 0) {
                                        awayTotal += homePlayers[i].getUseCount(11);
                                    }
                                    if (homePlayers[i].getUseCount(13) > 0) {
                                        awayTotal += homePlayers[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawSmallNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, digitImage, 8, 10, 24);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else if (selection >= 1) {
                    int portraitWidth = 64;
                    int secondLetterSize = 0;
                    if (Layout.screenType == 3 || Layout.screenType == 4 || Layout.screenType == 6 || Layout.screenType == 1) {
                        portraitWidth = 0;
                    }
                    graphics.setColor(15768382);
                    // The colour fills go behind the portrait column and the 146-wide stat column
                    // before the frame is drawn over them.
                    graphics.fillRect(5, 82, portraitWidth + 1, 89);
                    graphics.setColor(15768382);
                    graphics.fillRect(6 + portraitWidth, 82, 146, 184);
                    StatusPanel.drawDarkFrame(graphics, 6 + portraitWidth, 82, 146, 184);
                    // With the 64-pixel portrait column, rowLeft is 6 + 64 + 8 = 78, so the four
                    // columns start at 78, 107, 134 and 163.
                    short rowLeft = (short) (6 + portraitWidth + 8);
                    int secondRowSize = 0;
                    int bars = 0;
                    // Header rows (0, 2) and value rows (1, 3) for field goals and three pointers
                    for (int row = 0; row < 4; row++) {
                        if (row != 0 && row != 2) {
                            if (row == 1 || row == 3) {
                                drawHighlight(graphics, rowLeft + 29, 88 + row * 19, 28, 2);
                                drawHighlight(graphics, rowLeft + 58 - 2, 88 + row * 19, 30, 2);
                                drawHighlight(graphics, rowLeft + 87 - 2, 88 + row * 19, 42, 2);
                                if (row == 1) {
                                    // Makes and attempts are read before the zero guard. The
                                    // attempts column shows the real 0, and only the divisor
                                    // becomes 1.
                                    short made = (short) (homePlayers[selection - 1].getUseCount(7) + homePlayers[selection - 1].getUseCount(9));
                                    DataParser.drawSmallNumber(graphics, made, rowLeft + 29 + 28 - 4, 88 + row * 19 + 3, digitImage, 8, 10, 24);
                                    short attempts = (short) (homePlayers[selection - 1].getUseCount(6) + homePlayers[selection - 1].getUseCount(8));
                                    DataParser.drawSmallNumber(graphics, attempts, rowLeft + 58 - 2 + 30 - 4, 88 + row * 19 + 3, digitImage, 8, 10, 24);
                                    if (attempts == 0) {
                                        attempts = 1;
                                    }
                                    GameData.drawNumber(graphics, (short) (made * 100 / attempts), rowLeft + 87 - 2 + 42 - 4, 88 + row * 19 + 3, digitImage, 8, 10, "%", 24);
                                } else if (row == 3) {
                                    short threesMade = homePlayers[selection - 1].getUseCount(5);
                                    DataParser.drawSmallNumber(graphics, threesMade, rowLeft + 29 + 28 - 4, 88 + row * 19 + 3, digitImage, 8, 10, 24);
                                    short threesTaken = homePlayers[selection - 1].getUseCount(4);
                                    DataParser.drawSmallNumber(graphics, threesTaken, rowLeft + 58 - 2 + 30 - 4, 88 + row * 19 + 3, digitImage, 8, 10, 24);
                                    if (threesTaken == 0) {
                                        threesTaken = 1;
                                    }
                                    GameData.drawNumber(graphics, (short) (threesMade * 100 / threesTaken), rowLeft + 87 - 2 + 42 - 4, 88 + row * 19 + 3, digitImage, 8, 10, "%", 24);
                                }
                            }
                        } else {
                            drawHighlight(graphics, rowLeft, 88 + row * 19, 30, 1);
                            drawHighlight(graphics, rowLeft + 29, 88 + row * 19, 28, 1);
                            drawHighlight(graphics, rowLeft + 58 - 2, 88 + row * 19, 30, 1);
                            drawHighlight(graphics, rowLeft + 87 - 2, 88 + row * 19, 42, 1);
                            if (row == 0) {
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{12, 13}, rowLeft + 15, 88 + row * 19 + 3, 0, 17);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{77, 78}, rowLeft + 29 + 14, 88 + row * 19 + 3, 0, 17);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{66, 44}, rowLeft + 58 - 2 + 15, 88 + row * 19 + 3, 0, 17);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{77, 78, 79}, rowLeft + 87 - 2 + 21, 88 + row * 19 + 3, 0, 17);
                            } else if (row == 2) {
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{27, 28}, rowLeft + 15, 88 + row * 19 + 3, 0, 17);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{77, 78}, rowLeft + 29 + 14, 88 + row * 19 + 3, 0, 17);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{66, 44}, rowLeft + 58 - 2 + 15, 88 + row * 19 + 3, 0, 17);
                                DataParser.drawIconRow(graphics, img2, 12, 12, new short[]{77, 78, 79}, rowLeft + 87 - 2 + 21, 88 + row * 19 + 3, 0, 17);
                            }
                        }
                    }
                    // Single value rows: rebounds, steals, blocks, turnovers, points
                    for (int row = 0; row < 5; row++) {
                        // These rows continue below the four shooting rows at y = 88 + 19 * (4 +
                        // row), which is 164 to 240.
                        drawHighlight(graphics, rowLeft, 88 + 19 * (4 + row), 57, 1);
                        drawHighlight(graphics, rowLeft + 87 - 2, 88 + 19 * (4 + row), 42, 2);
                        short[] label = null;
                        short value = 0;
                        switch (row) {
                            case 0:
                                label = new short[]{13, 36, 26};
                                value = homePlayers[selection - 1].getUseCount(17);
                                break;
                            case 1:
                                label = new short[]{31, 26, 81, 80};
                                value = homePlayers[selection - 1].getUseCount(11);
                                break;
                            case 2:
                                label = new short[]{34, 35, 81, 80};
                                value = homePlayers[selection - 1].getUseCount(13);
                                break;
                            case 3:
                                label = new short[]{82, 83, 81, 80};
                                value = homePlayers[selection - 1].getUseCount(18);
                                break;
                            case 4:
                                label = new short[]{84, 28};
                                // Points are 2 per make from counters 9 and 7 plus 3 per counter-5
                                // make. For example, 5 such makes and 1 from counter 5 give 2 * 5
                                // + 3 * 1 = 13.
                                value = (short) (2 * (homePlayers[selection - 1].getUseCount(9) + homePlayers[selection - 1].getUseCount(7)) + 3 * homePlayers[selection - 1].getUseCount(5));
                                break;
                            default:
                                break;
                        }
                        int spacing = 0;
                        // Two-icon labels are spread with 24 pixels of spacing; longer labels are
                        // drawn packed.
                        if (label != null && label.length == 2) {
                            spacing = 24;
                        }
                        DataParser.drawIconRow(graphics, img2, 12, 12, label, rowLeft + 29, 88 + 19 * (4 + row) + 3, spacing, 17);
                        DataParser.drawSmallNumber(graphics, value, rowLeft + 87 - 2 + 42 - 4, 88 + 19 * (4 + row) + 3 + 2, digitImage, 8, 10, 24);
                    }
                    // The portrait area is cleared to white, the avatar is drawn, and then it is
                    // outlined, so the outline stays on top of the avatar.
                    if (Layout.screenType == 0) {
                        graphics.setColor(16777215);
                        graphics.fillRect(6, 83, portraitWidth + 1, 65);
                        // Both anchor values are narrowed to byte, so they must stay within
                        // -128..127. The x anchor is halved before use.
                        byte drawX = (byte) homePlayers[selection - 1].avatar.getAnchorX();
                        byte drawY = (byte) homePlayers[selection - 1].avatar.getAnchorY();
                        homePlayers[selection - 1].avatar.draw(graphics, 7 + drawX / 2, 84 + drawY);
                        graphics.setColor(6908265);
                        graphics.drawRect(6, 83, portraitWidth, 64);
                        graphics.setColor(15562280);
                        graphics.fillRect(6, 152, portraitWidth + 1, 18);
                    }
                }
                StatusPanel.drawDarkFrame(graphics, 6, 274, 228, 32);
            } else if (Layout.screenType == 3 || Layout.screenType == 4 || Layout.screenType == 6 || Layout.screenType == 1) {
                int boxW = GameCanvas.instance.screenWidth - 12;
                // This leaves room for seven text lines plus 8 pixels of padding above and below.
                // With a 16-pixel font that is 7 * 16 + 16 = 128.
                int boxH = 7 * lineHeight + 2 * 8;
                StatusPanel.drawDarkFrame(graphics, 6, 82, boxW, boxH);
                TextBlock niu = new TextBlock();
                Object data3 = null;
                if (selection == 0) {
                    short attempts = 0;
                    short made = 0;
                    int shotTotal = 0;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i].getUseCount(9) > 0) {
                            made += homePlayers[i].getUseCount(9);
                        }
                        if (homePlayers[i].getUseCount(7) > 0) {
                            made += homePlayers[i].getUseCount(7);
                        }
                        if (homePlayers[i].getUseCount(8) > 0) {
                            attempts += homePlayers[i].getUseCount(8);
                        }
                        if (homePlayers[i].getUseCount(6) > 0) {
                            attempts += homePlayers[i].getUseCount(6);
                        }
                    }
                    if (attempts == 0) {
                        attempts = 1;
                    }
                    short shotRate = (short) (made * 100 / attempts);
                    // Each appendText wraps at boxW - 10. Section headers are red and value lines
                    // white.
                    niu.appendText("我方队伍数据统计：", boxW - 10, "|", 0xff0000);
                    niu.appendText(new StringBuffer().append("投篮命中率 ").append(shotRate).toString(), boxW - 10, "|", 0xffffff);
                    short threesTaken = 0;
                    short threesMade = 0;
                    int threeTotal = 0;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i].getUseCount(5) > 0) {
                            threesMade += homePlayers[i].getUseCount(5);
                        }
                        if (homePlayers[i].getUseCount(4) > 0) {
                            threesTaken += homePlayers[i].getUseCount(4);
                        }
                    }
                    if (threesTaken == 0) {
                        threesTaken = 1;
                    }
                    short threeRate = (short) (threesMade * 100 / threesTaken);
                    niu.appendText(new StringBuffer().append("三分球命中率 ").append(threeRate).toString(), boxW - 10, "|", 0xffffff);
                    short rebounds = 0;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i].getUseCount(17) > 0) {
                            rebounds += homePlayers[i].getUseCount(17);
                        }
                    }
                    niu.appendText(new StringBuffer().append("篮板数 ").append(rebounds).toString(), boxW - 10, "|", 0xffffff);
                    short steals = 0;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i].getUseCount(11) > 0) {
                            steals += homePlayers[i].getUseCount(11);
                        }
                    }
                    niu.appendText(new StringBuffer().append("抢断次数 ").append(steals).toString(), boxW - 10, "|", 0xffffff);
                    short blocks = 0;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i].getUseCount(13) > 0) {
                            blocks += homePlayers[i].getUseCount(13);
                        }
                    }
                    niu.appendText(new StringBuffer().append("盖帽次数 ").append(blocks).toString(), boxW - 10, "|", 0xffffff);
                    // Turnovers are the opponent's steals and blocks
                    short turnovers = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(11) > 0) {
                            turnovers += awayPlayers[i].getUseCount(11);
                        }
                        if (awayPlayers[i].getUseCount(13) > 0) {
                            turnovers += awayPlayers[i].getUseCount(13);
                        }
                    }
                    niu.appendText(new StringBuffer().append("失误次数 ").append(turnovers).toString(), boxW - 10, "|", 0xffffff);
                    short awayAttempts = 0;
                    short awayMade = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(9) > 0) {
                            awayMade += awayPlayers[i].getUseCount(9);
                        }
                        if (awayPlayers[i].getUseCount(7) > 0) {
                            awayMade += awayPlayers[i].getUseCount(7);
                        }
                        if (awayPlayers[i].getUseCount(8) > 0) {
                            awayAttempts += awayPlayers[i].getUseCount(8);
                        }
                        if (awayPlayers[i].getUseCount(6) > 0) {
                            awayAttempts += awayPlayers[i].getUseCount(6);
                        }
                    }
                    if (awayAttempts == 0) {
                        awayAttempts = 1;
                    }
                    short awayShotRate = (short) (awayMade * 100 / awayAttempts);
                    niu.appendText("对方队伍数据统计：", boxW - 10, "|", 0xff0000);
                    niu.appendText(new StringBuffer().append("投篮命中率 ").append(awayShotRate).toString(), boxW - 10, "|", 0xffffff);
                    short awayThreesTaken = 0;
                    short awayThreesMade = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(5) > 0) {
                            awayThreesMade += awayPlayers[i].getUseCount(5);
                        }
                        if (awayPlayers[i].getUseCount(4) > 0) {
                            awayThreesTaken += awayPlayers[i].getUseCount(4);
                        }
                    }
                    if (awayThreesTaken == 0) {
                        awayThreesTaken = 1;
                    }
                    short awayThreeRate = (short) (awayThreesMade * 100 / awayThreesTaken);
                    niu.appendText(new StringBuffer().append("三分球命中率 ").append(awayThreeRate).toString(), boxW - 10, "|", 0xffffff);
                    short awayRebounds = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(17) > 0) {
                            awayRebounds += awayPlayers[i].getUseCount(17);
                        }
                    }
                    niu.appendText(new StringBuffer().append("篮板数 ").append(awayRebounds).toString(), boxW - 10, "|", 0xffffff);
                    short awaySteals = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(11) > 0) {
                            awaySteals += awayPlayers[i].getUseCount(11);
                        }
                    }
                    niu.appendText(new StringBuffer().append("抢断次数 ").append(awaySteals).toString(), boxW - 10, "|", 0xffffff);
                    short awayBlocks = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(13) > 0) {
                            awayBlocks += awayPlayers[i].getUseCount(13);
                        }
                    }
                    niu.appendText(new StringBuffer().append("盖帽次数 ").append(awayBlocks).toString(), boxW - 10, "|", 0xffffff);
                    short awayTurnovers = 0;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i].getUseCount(11) > 0) {
                            awayTurnovers += homePlayers[i].getUseCount(11);
                        }
                        if (homePlayers[i].getUseCount(13) > 0) {
                            awayTurnovers += homePlayers[i].getUseCount(13);
                        }
                    }
                    niu.appendText(new StringBuffer().append("失误次数 ").append(awayTurnovers).toString(), boxW - 10, "|", 0xffffff);
                } else if (selection >= 1) {
                    // Unlike the team view, a player with no attempts keeps a rate of 0 instead of
                    // dividing by a forced 1.
                    short attempts = (short) (homePlayers[selection - 1].getUseCount(6) + homePlayers[selection - 1].getUseCount(8));
                    short made = (short) (homePlayers[selection - 1].getUseCount(7) + homePlayers[selection - 1].getUseCount(9));
                    short shotRate = 0;
                    if (attempts > 0) {
                        shotRate = (short) (made * 100 / attempts);
                    }
                    niu.appendText(new StringBuffer().append("投篮: 命中(").append(made).append(") 出手(").append(attempts).append(") 命中率(").append(shotRate).append("%)").toString(), boxW - 10, "|", 0xffffff);
                    short threesTaken = homePlayers[selection - 1].getUseCount(4);
                    short threesMade = homePlayers[selection - 1].getUseCount(5);
                    short threeRate = 0;
                    if (threesTaken > 0) {
                        threeRate = (short) (threesMade * 100 / threesTaken);
                    }
                    niu.appendText(new StringBuffer().append("三分: 命中(").append(threesMade).append(") 出手(").append(threesTaken).append(") 命中率(").append(threeRate).append("%)").toString(), boxW - 10, "|", 0xffffff);
                    short rebounds = homePlayers[selection - 1].getUseCount(17);
                    niu.appendText(new StringBuffer().append("篮板数: ").append(rebounds).toString(), boxW - 10, "|", 0xffffff);
                    short steals = homePlayers[selection - 1].getUseCount(11);
                    niu.appendText(new StringBuffer().append("抢断次数: ").append(steals).toString(), boxW - 10, "|", 0xffffff);
                    short blocks = homePlayers[selection - 1].getUseCount(13);
                    niu.appendText(new StringBuffer().append("盖帽次数: ").append(blocks).toString(), boxW - 10, "|", 0xffffff);
                    int turnovers = 0;
                    niu.appendText(new StringBuffer().append("失误次数: ").append(0).toString(), boxW - 10, "|", 0xffffff);
                    short points = (short) (2 * (homePlayers[selection - 1].getUseCount(9) + homePlayers[selection - 1].getUseCount(7)) + 3 * homePlayers[selection - 1].getUseCount(5));
                    niu.appendText(new StringBuffer().append("得分: ").append(points).toString(), boxW - 10, "|", 0xffffff);
                }
                // The text area starts 5 pixels right and 8 pixels below the frame corner and is
                // 16 pixels shorter, matching the padding added to boxH.
                DataParser.drawTextRows(graphics, niu, 11, 90, boxW - 10, boxH - 8 * 2, 0, 1, 30);
            }
        } else if (resultPage == 1) {
            int textX = 0;
            int textY = 0;
            int boxW = 228;
            // The full layout fits twelve text lines and the others eight, each with 8 pixels of
            // padding at top and bottom.
            int boxH = 12 * lineHeight + 2 * 8;
            if (Layout.screenType == 3 || Layout.screenType == 4 || Layout.screenType == 6 || Layout.screenType == 1) {
                boxW = GameCanvas.instance.screenWidth - 12;
                boxH = 8 * lineHeight + 2 * 8;
            }
            StatusPanel.drawDarkFrame(graphics, 6, 60, boxW, boxH);
            TextBlock rewards = new TextBlock();
            Object data4 = null;
            // homeScore is shown as energy spent and awayScore as experience gained. Each line
            // appears only when its value is above zero.
            if (homeScore > 0) {
                rewards.appendText(new StringBuffer().append("耗费").append(homeScore).append("点精力").toString(), 216, "|", 0xffffff);
            }
            // Reward lines appear only after a win and only once rewardValues has been set.
            if (homeWon && rewardValues != null) {
                // The challenge value is rewardValues[0] percent of GameData.maxStat2, truncated,
                // so 20 and 500 give 100. rewardValues holds signed bytes, so entries above 127
                // read as negative.
                rewards.appendText(new StringBuffer().append("获得").append(rewardValues[0] * GameData.maxStat2 / 100).append("点挑战值").toString(), 216, "|", 0xff0000);
                int multiplier = 1;
                if (GameData.selectedPage > 0) {
                    multiplier = 2;
                }
                // The certificate count rewardValues[1] is doubled when GameData.selectedPage is
                // above zero.
                rewards.appendText(new StringBuffer().append("赢得").append(rewardValues[1] * multiplier).append("张荣誉证明").toString(), 216, "|", 0xff0000);
            }
            if (awayScore > 0) {
                rewards.appendText(new StringBuffer().append("获得经验：").append(awayScore).toString(), 216, "|", 0xffffff);
            }
            // A null or empty extraMessage adds no line.
            if (extraMessage != null && !extraMessage.equals("")) {
                rewards.appendText(extraMessage, 216, "|", 0xff0000);
            }
            DataParser.drawTextRows(graphics, rewards, 11, 60 + 8, boxW - 10, boxH - 8 * 2, 0, 1, 30);
        }
        // Restores the caller's origin. A return added before this point would leave the Graphics
        // shifted by bodyOffset.
        graphics.translate(0, -bodyOffset);
    }
}
