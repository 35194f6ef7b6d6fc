import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameDraw {
    public static byte state ;
    public static byte lastOutcome = 0;
    public static byte ballOwner = 0;
    public static byte matchType = 0;
    public boolean commandPending = false;
    private Scene scene;
    private boolean animating;
    public byte actionId ;
    private boolean finished2 ;
    public Player[] homePlayers;
    public Player[] awayPlayers;
    public short[] homeStats;
    public short[] awayStats;
    public short awayValue = 0;
    private String[] actionNames = { "传球", "突破", "三分球", "近投", "上/灌篮",
			"干扰", "断球", "盖帽", "篮板", "调整" };
    public byte[] bitmapBytes;
    private Image[] actionIcons;
    private String[] commandLabels;
    public byte itemsPerPage = 5;
    public byte pageIndex = 0;
    public byte cursorIndex = 0;
    public byte gridWidth = 4;
    public byte menuIndex = 0;
    public byte selectedRow = 0;
    public byte[] matchupTypes ;
    public byte fieldIndex = 0;
    public byte cursorRow = 0;
    public static byte lastKey =0;
    public static byte actionType = 0;
    public byte formationSide = 1;
    private Image headerBg;
    private Image middleBanner;
    private Image bottomBanner;
    private Image commandBar;
    private Image chosenBoxImage;
    public boolean commandVisible = false;
    public static byte panelMode;
    public static byte lastState;
    private byte cursorOffset;
    public String[] midfieldOptions = { "中场换人", "全队恢复" };
    public String[] recoveryOptions = { "全队恢复" };
    public String[] smsOptions = { "发送短信" };
    public String[] currentOptions = null;
    public static byte battleLevel;
    public boolean infoVisible = false;
    public byte infoType;
    public TextDialog infoPanel = null;
    public Hashtable cacheMap = new Hashtable();
    private static String lastError = null;
    private static byte lastWordSet = -1;
    private static String[] tipMessages = null;

    public final void adjustFitness(int amount, int type) {
		// Types 0 and 1 add amount to one side. Types 2 and 3 set it, after a byte cast that wraps
		// outside -128..127, so 200 becomes -56.
		if (type == 0)
			homeStats[2] = (short) (homeStats[2] + amount);
		else if (type == 1)
			awayStats[2] = (short) (awayStats[2] + amount);
		else if (type == 2)
			homeStats[2] = (short) (byte) amount;
		else if (type == 3)
			awayStats[2] = (short) (byte) amount;
		// The sign of amount picks which bound is enforced. A positive change only caps at 100,
		// and zero or less only floors at 0. Both sides are clamped whatever the type.
		if (amount > 0) {
			if (homeStats[2] > 100)
				homeStats[2] = 100;
			if (awayStats[2] > 100)
				awayStats[2] = 100;
			return;
		}
		if (homeStats[2] < 0)
			homeStats[2] = 0;
		if (awayStats[2] < 0)
			awayStats[2] = 0;
	}

    public final void adjustMorale(int amount, boolean home) {
        System.out.println("增加前我方士气=" + homeStats[3]);
        System.out.println("增加前敌方士气=" + awayStats[3]);
        if (home) {
            homeStats[3] = (short) (homeStats[3] + amount);
            System.out.println("我方士气增加" + amount);
        } else {
            awayStats[3] = (short) (awayStats[3] + amount);
            System.out.println("敌方士气增加" + amount);
        }

        // Same clamp rule as adjustFitness: only the bound on the side the change moves toward is
        // checked, for both teams.
        if (amount > 0) {
            if (homeStats[3] > 100) {
                homeStats[3] = 100;
            }
            if (awayStats[3] > 100) {
                awayStats[3] = 100;
            }
        } else {
            if (homeStats[3] < 0) {
                homeStats[3] = 0;
            }
            if (awayStats[3] < 0) {
                awayStats[3] = 0;
            }
        }
        System.out.println("增加后我方士气=" + homeStats[3]);
        System.out.println("增加后敌方士气=" + awayStats[3]);
    }

    public final void showCommandMenu(byte kinds) {
        // bitmapBytes is not cleared here. A kinds value that only logs an error still shows the
        // previous menu.
        commandPending = true;
        if (actionType == 2) {
            if (kinds == 1) {
                if (matchType == 0) {
                    if (homeStats[1] <= 60) {
                        // Action ids are 1-based: id n is drawn with actionNames[n - 1] and
                        // actionIconPaths[n - 1]. A stat of exactly 100 unlocks id 5, which the
                        // lower bands do not offer. A value above 100 matches no band, so
                        // bitmapBytes keeps the array from the previous call.
                        bitmapBytes = new byte[]{1, 2, 3, 10};
                    } else if (homeStats[1] <= 70) {
                        bitmapBytes = new byte[]{1, 2, 3, 10};
                    } else if (homeStats[1] <= 80) {
                        bitmapBytes = new byte[]{1, 2, 4, 10};
                    } else if (homeStats[1] <= 99) {
                        bitmapBytes = new byte[]{1, 2, 4, 10};
                    } else if (homeStats[1] == 100) {
                        bitmapBytes = new byte[]{1, 4, 5, 10};
                    }

                } else if (matchType == 1) {
                    if (awayValue <= 60) {
                        bitmapBytes = new byte[]{2, 3, 10};
                    } else if (awayValue <= 70) {
                        bitmapBytes = new byte[]{2, 3, 10};
                    } else if (awayValue <= 80) {
                        bitmapBytes = new byte[]{2, 4, 10};
                    } else if (awayValue <= 99) {
                        bitmapBytes = new byte[]{2, 4, 10};
                    } else if (awayValue == 100) {
                        bitmapBytes = new byte[]{4, 5, 10};
                    }
                }

                startPlay(5, false);

            } else {
                System.out.println("我方进攻时弹出指令出错！");
            }

        } else if (actionType == 3) {
            if (matchType == 0) {
                if (kinds == 2) {
                    bitmapBytes = new byte[]{6, 8, 10};

                } else if (kinds == 3) {
                    bitmapBytes = new byte[]{7, 10};

                } else if (kinds == 4) {
                    bitmapBytes = new byte[]{7, 10};

                } else {
                    System.out.println("我方防守时弹出指令出错！");
                }

            } else if (matchType == 1) {
                if (kinds == 2) {
                    bitmapBytes = new byte[]{6, 8, 10};

                } else if (kinds == 3) {
                    bitmapBytes = new byte[]{7, 10};

                } else if (kinds == 4) {
                    bitmapBytes = new byte[]{7, 10};

                } else {
                    System.out.println("我方防守时弹出指令出错！");
                }

            }
            // Runs for every kinds value while defending, including the ones that only log an
            // error.
            startPlay(5, false);

        } else if (actionType == 4) {
            if (kinds == 0) {
                bitmapBytes = new byte[]{9, 10};
            } else {
                System.out.println("篮板球时弹出指令出错！");
            }

        }

        // Icons are loaded only in layout mode 0. The other layouts draw commandLabels as text,
        // and paintCommandIcons must not run with actionIcons unset.
        if (bitmapBytes != null) {
            byte len = (byte) bitmapBytes.length;
            if (GameConfig.layoutMode == 0) {
                actionIcons = new Image[len];
            }
            commandLabels = new String[len];
            for (int i = 0; i < len; i++) {
                if (GameConfig.layoutMode == 0) {
                    actionIcons[i] = DataParser.loadImage(actionIconPaths[bitmapBytes[i] - 1]);
                }
                commandLabels[i] = actionNames[bitmapBytes[i] - 1];
            }

            // Each new menu opens on its first page with the first entry highlighted.
            commandVisible = true;
            panelMode = 0;
            pageIndex = 0;
            cursorIndex = 0;
        }
    }

    private void paintCommandIcons(Graphics g, short y) {
        g.drawImage(commandBar, 0, y, 20);
        // Slots are spaced by the first icon's width plus 3 px, so all icons are assumed to share
        // that width. A 24 px icon gives 27 px steps.
        byte spacing = (byte) (actionIcons[0].getWidth() + 3);
        // Draws one page of itemsPerPage slots. The highlight box is drawn at the cursor slot even
        // when no icon fills it.
        for (int i = pageIndex * itemsPerPage; i < (pageIndex + 1) * itemsPerPage;
                i++) {
            if (i == pageIndex * itemsPerPage + cursorIndex) {
                // The box sits 2 px left of and 2 px above the icon at the same slot. Slot 2 with
                // 27 px spacing puts the icon at x 68 and the box at x 66. Anchor 20 is TOP|LEFT.
                g.drawImage(chosenBoxImage, 14 +
                            (i - pageIndex * itemsPerPage) * spacing - 2, y + 10 + 1 -
                            2, 20);
            }
            if (i < actionIcons.length) {
                if (i == pageIndex * itemsPerPage + cursorIndex) {
                    // The selected icon is raised by cursorOffset pixels.
                    g.drawImage(actionIcons[i], 12 + 2 +
                                (i - pageIndex * itemsPerPage) * spacing, y + 10 + 1 -
                                cursorOffset, 20);
                } else {
                    g.drawImage(actionIcons[i], 12 + 2 +
                                (i - pageIndex * itemsPerPage) * spacing, y + 10 + 1, 20);
                }
            }
        }
    }

    private void paintPanel(Graphics g, byte type) {
        // The 96 px panel's top edge sits directly below the three stacked banners.
        short panelY = (short) ((short)FrameDraw.this.headerBg.getHeight() +
                               (short)FrameDraw.this.middleBanner.getHeight() +
                               (short)FrameDraw.this.bottomBanner.getHeight() + 96);
        byte startX = 8;
        short startY = (short) (panelY - 96);
        short panelWidth = 224;
        // These layouts stretch the panel to the full width. Mode 1 always uses 176 px whatever
        // the real screen width.
        if (GameConfig.layoutMode == 3 || GameConfig.layoutMode == 4 ||
            GameConfig.layoutMode == 6 || GameConfig.layoutMode == 1) {
            startX = 0;
            short screenWidth = (short)GameCanvas.instance.screenWidth;
            if (GameConfig.layoutMode == 1) {
                screenWidth = 176;
            }
            panelWidth = (short) (screenWidth - 2 * startX);
        }

        int i = 0;
        drawFrame(g, startX, startY, panelWidth, 96);

        short textX = (short) (startX + 16);
        // Centres gridWidth rows in the 96 px panel. With gridWidth 4 and lineHeight 20, text
        // starts 8 px down.
        short textY = (short) (startY +
                               (96 - gridWidth * DataParser.lineHeight) /
                               2);
        if (FrameDraw.lastState == 0) {
            //选择技能
            Skill[] skills = FrameDraw.this.homePlayers[formationSide - 1].skillSlots[
                    type - 1];
            int scrollbarX = 0;
            byte skillCount = 1;
            if (skills != null) {
                skillCount = (byte) skills.length;
            }
            short percentage = 0;
            short scroll = 0;
            int tempX = 0;
            int tempY = 0;
            // The scrollbar appears only when there are more skills than visible rows. With 6
            // skills, 4 rows and menuIndex 1, the thumb covers 66% at position 50%. scrollbarX
            // then moves the right-aligned column 5 px left, clear of the bar.
            if (skillCount > gridWidth) {
                scrollbarX = -5;
                percentage = (short) (gridWidth * 100 /
                                      skillCount);
                scroll = (short) (menuIndex * 100 /
                                  (skillCount - gridWidth));
                //画一条滚动条
                DataParser.drawBar(g, startX + panelWidth - 11,
			    			startY + 6, 84, 3542542,
			    			16771948, percentage, scroll, 1);
            }
            if (skills != null) {
                for (i = menuIndex; i < menuIndex + gridWidth; i++) {
                    if (i < skills.length) {
                        if (i == menuIndex + selectedRow) {
                            DataParser.drawText(g, skills[i].
			    				name, textX,
			    				textY +
			    				(i - menuIndex) *
			    				DataParser.lineHeight, 16762411,
			    				13000967, 20);
			    			DataParser.drawText(g,
                                        new StringBuffer()
                                        .append(skills[i].getDefense())
                                        .append("/")
                                        .append(skills[i].getResistance())
                                        .toString(),
			    				startX +
                                        panelWidth - 16 + scrollbarX, textY +
                                        (i - menuIndex) *
                                        DataParser.lineHeight, 16762411,
			    				13000967, 24);
                        } else {
                            DataParser.drawText(g, skills[i].
			    				name, textX,
			    				textY +
			    				(i - menuIndex) *
			    				DataParser.lineHeight, 13421772,
			    				6908265, 20);
			    			DataParser.drawText(g,
                                        new StringBuffer()
                                        .append(skills[i].getDefense())
                                        .append("/")
                                        .append(skills[i].getResistance())
                                        .toString(),
			    				startX +
                                        panelWidth - 16 + scrollbarX, textY +
                                        (i - menuIndex) *
                                        DataParser.lineHeight, 13421772,
			    				6908265, 24);
                        }
                    }
                }
            }
        } else if (FrameDraw.lastState == 1) {
            //VS选择
            for (int index = fieldIndex * gridWidth;
                    index <
                    (fieldIndex + 1) * gridWidth; index++) {
                if (index < matchupTypes.length) {
                    String lPos = "";
                    String rPos = "";
                    switch (matchupTypes[index]) {
                    case 1:
                        lPos = FrameDraw.this.homePlayers[0].name;
                        int lIndex = getPositionBonus((byte) 1,
                                true);
                        // Only the magnitude of getPositionBonus is used, as a 1-based index into
                        // awayPlayers. Its sign is dropped.
                        rPos = FrameDraw.this.awayPlayers[
                               Math.abs(lIndex) - 1].name;
                        break;
                    case 2:
                        lPos = FrameDraw.this.homePlayers[1].name;
                        int rIndex = getPositionBonus((byte) 2,
                                true);
                        rPos = FrameDraw.this.awayPlayers[
                               Math.abs(rIndex) - 1].name;
                        break;
                    case 3:
                        lPos = FrameDraw.this.homePlayers[2].name;
                        int l2Index = getPositionBonus((byte) 3,
                                true);
                        rPos = FrameDraw.this.awayPlayers[
                               Math.abs(l2Index) - 1].name;
                        break;
                    case 4:
                        lPos = FrameDraw.this.homePlayers[3].name;
                        int r2Index = getPositionBonus((byte) 4,
                                true);
                        rPos = FrameDraw.this.awayPlayers[
                               Math.abs(r2Index) - 1].name;
                        break;
                    case 5:
                        lPos = FrameDraw.this.homePlayers[4].name;
                        int r3Index = getPositionBonus(
                                (byte) 5, true);
                        rPos = FrameDraw.this.awayPlayers[
                               Math.abs(r3Index) - 1].name;
                        break;
                    }

                    byte charWidth = (byte) DataParser.font.stringWidth("字");
                    byte halfWidth = (byte) (DataParser.font.stringWidth(
                            "VS") / 2);
                    // A 320 px wide screen is laid out as if 176 px wide, then halved to find the
                    // centre column.
                    short halfScreen = (short)GameCanvas.instance.screenWidth;
                    if (GameCanvas.instance.screenWidth == 320) {
                        halfScreen = 176;
                    }
                    halfScreen >>= 1;
                    if (index ==
                        fieldIndex * gridWidth +
                        cursorRow) {
                        // The left name is right-aligned (anchor 24) and the right name
                        // left-aligned (anchor 20). Each keeps one character width plus half the
                        // width of "VS" from the centred "VS" (anchor 17).
                        DataParser.drawText(g, lPos,
                                            halfScreen -
                                            charWidth -
                                            halfWidth, textY +
                                            index *
                                            DataParser.lineHeight, 16762411,
                                            13000967, 24);
                        DataParser.drawText(g, "VS", halfScreen, textY +
                                index *
                                DataParser.lineHeight, 16762411,
                                13000967, 17);
                        DataParser.drawText(g, rPos,
                                            halfScreen +
                                            charWidth +
                                            halfWidth, textY +
                                            index *
                                            DataParser.lineHeight, 16762411,
                                            13000967, 20);
                    } else {
                        DataParser.drawText(g, lPos,
                                            halfScreen -
                                            charWidth -
                                            halfWidth, textY +
                                            index *
                                            DataParser.lineHeight, 13421772,
                                            6908265, 24);
                        DataParser.drawText(g, "VS", halfScreen, textY +
                                index *
                                DataParser.lineHeight, 13421772,
                                6908265, 17);
                        DataParser.drawText(g, rPos,
                                            halfScreen +
                                            charWidth +
                                            halfWidth, textY +
                                            index *
                                            DataParser.lineHeight, 13421772,
                                            6908265, 20);
                    }
                }
            }
        }
    }

    private void paintOptions(Graphics g) {
        short screenHeight = (short) ((short)FrameDraw.this.headerBg.getHeight() +
                                      (short)FrameDraw.this.middleBanner.getHeight() +
                                      (short)FrameDraw.this.bottomBanner.getHeight() + 96);
        if (FrameDraw.battleLevel == 0) {
            // If the current action is neither 2 nor 3, lastKey decides which option list is
            // shown. If nothing matches, currentOptions keeps its previous list.
            if (FrameDraw.actionType == 2 || (FrameDraw.lastKey == 2 &&
                        FrameDraw.actionType != 2 &&
                        FrameDraw.actionType != 3)) {
                if ((FrameDraw.matchType == 0)) {
                    currentOptions = midfieldOptions;

                } else if (FrameDraw.matchType == 1) {
                    currentOptions = recoveryOptions;
                }

            } else if (FrameDraw.actionType == 3 || (FrameDraw.lastKey == 3 &&
        			FrameDraw.actionType != 2 &&
        			FrameDraw.actionType != 3)) {
                currentOptions = recoveryOptions;
            } else {
                System.out.println("paint_CommandRest err");
            }
        } else if (FrameDraw.battleLevel == 1) {
            currentOptions = smsOptions;
        }

        int startX = 8;
        short startY = (short) (screenHeight - 96);
        short panelWidth = 224;
        if (GameConfig.layoutMode == 3 || GameConfig.layoutMode == 4 ||
            GameConfig.layoutMode == 6 || GameConfig.layoutMode == 1) {
            startX = 0;
            short screenWidth = (short)GameCanvas.instance.screenWidth;
            if (GameConfig.layoutMode == 1) {
                screenWidth = 176;
            }
            panelWidth = (short) (screenWidth - 2 * startX);
        }

        int rows2 = 0;

        drawFrame(g, startX, startY, panelWidth, 96);
        short textX = (short) (startX + 16);
        short textY = (short) (startY +
                               (96 - gridWidth * DataParser.lineHeight) /
                               2);

        byte optionCount = 1;
        if (currentOptions != null) {
            optionCount = (byte) (currentOptions.length);
        }
        int indicatorWidth = 0;
        int scrollHeight = 0;
        if (optionCount > gridWidth) {
            DataParser.drawBar(g, startX + panelWidth - 11, startY + 6, 84, 3542542, 16771948, (short) (gridWidth * 100 /optionCount), (short) (menuIndex * 100 / (optionCount - gridWidth)), 1);
        }
        for (int i = menuIndex; i < menuIndex + gridWidth; i++) {
            if (i < currentOptions.length) {
                if (i == menuIndex + selectedRow) {
                    DataParser.drawText(g, currentOptions[i], textX, textY + (i - menuIndex) * DataParser.lineHeight, 16762411,13000967, 20);
                } else {
                    DataParser.drawText(g, currentOptions[i], textX, textY + (i - menuIndex) * DataParser.lineHeight, 13421772,6908265, 20);
                }
            }
        }
    }

    private void paintCommandPanel(Graphics g) {
        if (!commandVisible)
		return;
        short screenHeight = (short) ((short)FrameDraw.this.headerBg.getHeight() +
                                      (short)FrameDraw.this.middleBanner.getHeight() +
                                      (short)FrameDraw.this.bottomBanner.getHeight() + 96);
        // Mode 0 lists commands as text in every layout except 0, which uses the icon strip. The
        // text rows use the full screen width, not the inset panel.
        if (panelMode == 0) {
            if (GameConfig.layoutMode != 0) {
                short screenWidth = (short)GameCanvas.instance.screenWidth;
                if (GameConfig.layoutMode == 1) {
                    screenWidth = 176;
                }
                short startY = (short) (screenHeight - 96);
                drawFrame(g, 0, startY, (short) (screenWidth - 0), 96);
                short textY = (short) (startY +
                        (96 - gridWidth * DataParser.lineHeight) / 2);
                for (int i = pageIndex * itemsPerPage; i < (pageIndex + 1) * itemsPerPage; i++) {
                    if (i < commandLabels.length) {
                        if (i == pageIndex * itemsPerPage + cursorIndex) {
                            DataParser.drawText(
                                g, commandLabels[i], 16,
                                textY + (i - menuIndex) * DataParser.lineHeight, 16762411,
                                13000967, 20);
                        } else {
                            DataParser.drawText(g, commandLabels[i], 16,
                                    textY + (i - menuIndex) * DataParser.lineHeight,13421772,6908265, 20);
                        }
                    }
                }
            } else {
                if (actionIcons != null) {
                    paintCommandIcons(g, screenHeight);
                    g.setColor(2894892);
                    // Layout 0 shows the highlighted command's name centred in a strip along the
                    // bottom line.
                    g.fillRect(0, screenHeight - DataParser.lineHeight, GameCanvas.instance.screenWidth, DataParser.lineHeight);
                    g.setColor(16777215);
                    g.drawString(commandLabels[pageIndex * itemsPerPage + cursorIndex], GameCanvas.instance.screenWidth >> 1, screenHeight - DataParser.lineHeight, 17);
                }
            }

        } else if (panelMode == 1) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 1);
        } else if (panelMode == 2) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 2);
        } else if (panelMode == 3) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 3);
        } else if (panelMode == 4) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 4);
        } else if (panelMode == 5) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 5);
        } else if (panelMode == 6) {
            // Modes 6, 7 and 8 open panel types 8, 6 and 7, not the matching numbers. Every other
            // mode from 1 to 9 passes its own number.
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 8);
        } else if (panelMode == 7) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 6);
        } else if (panelMode == 8) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 7);
        } else if (panelMode == 9) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintPanel(g, (byte) 9);
        } else if (panelMode == 10) {
            if (GameConfig.layoutMode == 0) {
                paintCommandIcons(g, screenHeight);
            }
            paintOptions(g);
        }
    }

    public final void showInfo(String text, short header, byte type) {
        infoVisible = true;
        infoType = type;
        // Each call builds a new dialog and replaces any one already shown.
        infoPanel = new TextDialog();
        infoPanel.open(text, header, type, false);
    }

    private void paintInfo(Graphics g) {
        if (!infoVisible)
		return;
        infoPanel.paint(g);
    }

    public final void hideInfo() {
        infoVisible = false;
        infoType = 0;
        infoPanel = null;
    }

    public static void drawHighlight(Graphics g, int x, int y, int width, int style) {
        if (style == 1) {
            g.setColor(16775642);
            // Height is fixed at 18 px. The outline is drawn 1 px smaller so it stays inside the
            // filled area. Any style other than 1 or 2 draws nothing.
            g.fillRect(x, y, width, 18);
            g.setColor(6908265);
            g.drawRect(x, y, width - 1, 17);
        } else if (style == 2) {
            g.setColor(15562280);
            g.fillRect(x, y, width, 18);
            //边框颜色
            g.setColor(15768382);
            g.drawRect(x, y, width - 1, 17);
        }
    }

    private static void drawFrame2(Graphics g, int x, int y, int width, int height) {
        g.setColor(16777215);
        g.fillRect(x, y, width, height);

        g.setColor(2894892);
        g.drawRect(x, y, width - 1, height - 1);

        g.setColor(6908265);//内边框
        g.drawRect(x + 1, y + 1, width - 2 - 1, height - 2 - 1);

        g.setColor(6908265);//填充角
        // The filled corner squares are 6 px. The 5x5 drawRect outlines below also cover 6 px, so
        // each outline traces the edge of its square.
        g.fillRect(x + 1, y + 1, 6, 6);
        g.fillRect(x + width - 7, y + 1, 6, 6);
        g.fillRect(x + 1, y + height - 7, 6, 6);
        g.fillRect(x + width - 7, y + height - 7, 6, 6);

        g.setColor(2894892);
        g.drawRect(x, y, 5, 5);
        g.drawRect(x + width - 6, y, 5, 5);
        g.drawRect(x, y + height - 6, 5, 5);
        g.drawRect(x + width - 6, y + height - 6, 5, 5);
    }

    private static void drawHeaderBar(Graphics g, int x, int y, int width, int height) {
        g.setColor(15834120);
        g.fillRect(x, y, width, height);
        g.setColor(13000967);
        // The edge lines run one screen width from x whatever the width argument.
        g.drawLine(x, y, x + GameCanvas.instance.screenWidth, y);
        g.setColor(16777215); //RGB(255, 255, 255) 		
        g.drawLine(x, y, x + GameCanvas.instance.screenWidth, y);
        g.setColor(16777215); //RGB(255, 255, 255) 		
        g.drawLine(x, y + height - 2, x + GameCanvas.instance.screenWidth,y + height - 2);
        g.setColor(13000967);
        g.drawLine(x, y + height - 1, x + GameCanvas.instance.screenWidth, y + height - 1);
    }

    private static short[] statsForTeam(String command) {
		short[] attrIndices = null;
		if (command.equals("全队统计"))
			attrIndices = new short[] { 1, 2, 3, 4 };
		else if (command.equals("樱木花道"))
			attrIndices = new short[] { 5, 6, 7, 8 };
		else if (command.equals("流川枫"))
			attrIndices = new short[] { 9, 10, 11 };
		else if (command.equals("赤木刚宪"))
			attrIndices = new short[] { 12, 6, 13, 14 };
		else if (command.equals("木暮公延"))
			attrIndices = new short[] { 6, 22, 23, 24 };
		else if (command.equals("安田靖春"))
			attrIndices = new short[] { 27, 18, 28, 29 };
		return attrIndices;
	}

    private short[] encodeWord(String name, byte wordSet) {
        short[] charIndices = null;

        if (name == null) {
            return null;
        }

        // The cache is keyed by name alone. A later call with the same name but a different
        // wordSet gets back the indices built for the first set.
        if (!cacheMap.containsKey(name)) {
            short length = (short) name.length();
            charIndices = new short[length];
            for (int i = 0; i < length; i++) {
                charIndices[i] = FrameDraw.findWordIndex(name.substring(i, i + 1), wordSet);
            }
            cacheMap.put(name, charIndices);

        } else {
            charIndices = (short[]) cacheMap.get(name);
        }
        return charIndices;
    }

    private static short[] formationPattern(int pattern) {
        // A pattern outside 0..5 returns null.
        short[] rows2 = null;

        switch (pattern)
        {
        case 0:
            rows2 = new short[] { 1 };
            break;
        case 1:
            rows2 = new short[] { 6, 4 };
            break;
        case 2:
            rows2 = new short[] { 2, 3, 4 };
            break;
        case 3:
            rows2 = new short[] { 5, 3, 4 };
            break;
        case 4:
            rows2 = new short[] { 9, 10, 11, 12 };
            break;
        case 5:
            rows2 = new short[] { 7, 8, 11, 12 };
            break;
        }

        return rows2;
    }

    /**
     * Looks up the 1-based position of a single character in the word list of the given set. The
     * whole library file is read once and kept in lastError. If the read fails it returns -1, and
     * the next call tries again.
     */
    private static short findWordIndex(String character, byte wordSet) {

        if (lastError == null) {
            lastError = DataParser
                        .readAsset("/bin/wordLib.txt");
            if (lastError == null) {
                return -1;
            }
        }

        // The section is split again only when the word set changes, so alternating sets re-split
        // on every call.
        if (lastWordSet == -1 || lastWordSet != wordSet) {
            String words = DataParser.extractSection(lastError,
                    wordSet + "word");
            tipMessages = DataParser.split(words, ",");
        }

        lastWordSet = wordSet;

        short result = 1;

        // A character not found in the list yields 1, the same value as a match on the first
        // entry.
        for (int i = 0; i < tipMessages.length; i++) {
            if (character.equals(tipMessages[i])) {
                result = (short) (i + 1);
                break;
            }
        }
        return result;
    }
    public static boolean setFlag(FrameDraw demo,boolean b) {
        // Returns its argument so the call can be used inside an expression.
        demo.finished2 = b;
        return b;
    }
}
