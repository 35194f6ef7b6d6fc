import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameDraw {
    private static final byte HOMEPLAY = 2;
    private static final byte AWAYPLAY = 3;
    private static final byte SERVE_WAIT = 4;
    private Image fillBar2;
    public short awayValue;
    public Player[] awayPlayers;
    public Player[] homePlayers;
    public byte awayActiveIndex = 1;
    public static byte matchType = 0;
    private Image commandBar;
    private Image headerBg;
    private Image numberSheet;
    private Image middleBanner;
    private Image ballImage;
    private Image bottomBanner;
    private Image filledImage;
    public short[] awayStats;
    public short[] homeStats;
    private AnimatedSprite powerGauge;
    private AnimatedSprite gameState;
    private boolean animating = false;
    private boolean actionDone = false;
    private short homeLabelX;
    private Image homeBadge2;
    private Image awayBadge2;
    private Image danderBarImage;
    public PendingAction activeTarget;
    private short leftTitleX;
    public static byte state;
    public static byte matchupState = 0;
    public boolean isOver = false;
    public boolean commandPending = false;
    public boolean ballPassed = false;
    private Image pointImage;
    private Image iconSheet;
    private Image normalNumberImage;
    private Image blinkIcon;
    public boolean commandVisible = false;
    public byte ballTarget = 1;
    public byte cursorRow = 0;
    public PendingAction awayTeam;
    public byte formationSide = 1;
    public static byte lastKey = 0;
    private Image awayIcon;
    public byte actionId = 0;
    public byte gridWidth = 4;
    public byte flagB = 0;
    public static byte battleType = 0;
    public static byte actionType = 0;
    public byte fieldIndex = 0;
    public boolean isTimeoutActive = false;
    public byte[] matchupTypes;
    public byte scrollOffset = 0;
    public byte[] gameClock;

    private void paintBattle(Graphics g) {
        checkEndCondition();
        if (actionType == HOMEPLAY) {
            // Runs on every third frame and only while no command menu is shown. flagB counts to
            // 10 first, so tick() fires once every 30 frames during the serve wait.
            if (Main.self.gameCanvas.frameCounter % 3 == 0 && !commandVisible) {
                if (actionId == SERVE_WAIT) {
                    flagB++;

                    if (flagB >= 10) {
                        flagB = 0;
                        tick();
                    }
                    setStatValue(1, (byte) 0);
                    if (matchType == 0) {

                        // Exact equality only, so the menu opens at 60, 70, 80, 90 and 100 and not
                        // for values in between.
                        if (homeStats[1] == 60 || homeStats[1] == 70 || homeStats[1] == 80 || homeStats[1] == 90 || homeStats[1] == 100)
                            showCommandMenu((byte) 1);

                    } else if (matchType == 1) {
                        // In matchType 1 the bar uses the single shared awayValue instead of a
                        // per-side stat.
                        if (awayValue == 60 || awayValue == 100) {
                            showCommandMenu((byte) 1); }
                    }
                }
            }
        } else if (actionType == AWAYPLAY) {
            if (Main.self.gameCanvas.frameCounter % 3 == 0 && !commandVisible) {
                if (actionId == SERVE_WAIT) {
                    flagB++;
                    if (flagB >= 10) {
                        flagB = 0;
                        tick();
                    }
                    setStatValue(1, (byte) 1);
                    if (matchType == 0) {

                        if (awayStats[1] == 60 || awayStats[1] == 70 || awayStats[1] == 80 || awayStats[1] == 90 || awayStats[1] == 100) {
                            resolvePossession();
                        }
                    } else if (matchType == 1) {
                        if (awayValue == 60 || awayValue == 70 || awayValue == 80 || awayValue == 90 || awayValue == 100) {
                            resolvePossession();
                        }
                    }
                }
            }
        }

        int transLeft = 0;
        if (GameConfig.screenLayout == 1) {
            transLeft = 72;
        }
        // Shifts drawing right by 72 px on layout 1 and up by half the scroll offset. Integer
        // division applies: a scrollOffset of 7 scrolls by 3.
        g.translate(transLeft, -(scrollOffset / 2));
        short height = (short) this.headerBg.getHeight();
        short banner2 = (short) this.middleBanner.getHeight();
        short banner3 = (short) this.bottomBanner.getHeight();
        drawPlayerPanels(g, false);

        int homeTitleShiftX = 0;
        int homeTitleShiftY = 0;
        int awayTitleShiftX = 0;
        int awayTitleShiftY = 0;
        int homeScoreShiftX = 0;
        int awayScoreShiftX = 0;
        int scoreShiftY = 0;
        int clockLeftShiftX = 0;
        int colonShiftX = 0;
        int clockRightShiftX = 0;
        int clockShiftY = 0;

        // compact layouts move the header elements closer together
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            homeTitleShiftX = -11;
            homeTitleShiftY = -2;
            awayTitleShiftX = -53;
            awayTitleShiftY = -2;
            homeScoreShiftX = -20;
            awayScoreShiftX = -44;
            scoreShiftY = -20;
            clockLeftShiftX = -27;
            colonShiftX = -32;
            clockRightShiftX = -37;
            clockShiftY = -20;
        }

        // Anchor 20 is TOP|LEFT.
        g.drawImage(this.middleBanner, 0, height, 20);

        drawStatBar(g, true, 12 + homeTitleShiftX, height + 3 + homeTitleShiftY);
        drawStatBar(g, false, 214 + awayTitleShiftX, height + 3 + awayTitleShiftY);

        Image nameImage = ImageLoader.load("gf/schoolName/schoolTitle.png", 1);
        DataParser.drawFrame(g, nameImage, 12, 23, this.homeLabelX - 1, 13 + homeTitleShiftX, height + 3 + 1 + homeTitleShiftY, 20, 0);
        DataParser.drawFrame(g, nameImage, 12, 23, this.leftTitleX - 1, 215 + awayTitleShiftX, height + 3 + 1 + awayTitleShiftY, 20, 0);

        DataParser.drawNumber(g, homeStats[0], 75 + homeScoreShiftX, 53 + scoreShiftY, numberSheet, 12, 21, 1, 0, 24);
        DataParser.drawNumber(g, awayStats[0], 203 + awayScoreShiftX, 53 + scoreShiftY, numberSheet, 12, 21, 1, 0, 24);
        if (battleType == 0) {
            DataParser.drawNumber(g, gameClock[0], 87 + clockLeftShiftX, 62 + clockShiftY, iconSheet, 10, 11, 1, 2, 20);
            DataParser.drawNumber(g, gameClock[1], 132 + clockRightShiftX, 62 + clockShiftY, iconSheet, 10, 11, 1, 2, 20);
            // The colon blinks on for 6 frames and off for 6.
            if (Main.self.gameCanvas.frameCounter % 12 < 6) {
                g.drawImage(this.blinkIcon, 116 + colonShiftX, 62 + scoreShiftY, 20);
            }
        }

        // drawDistanceBar resets the clip to the full screen, so the clip saved below is taken
        // after that reset.
        drawDistanceBar(g, (short) (height + banner2));

        // Saved here so the 96 px gauge strip clip can be undone once the gauge and scrolling text
        // are drawn.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        short stageWidth = (short) GameCanvas.instance.screenWidth;
        if (GameConfig.screenLayout == 1) {
            stageWidth = 176;
        }
        short clipWidth = (short) GameCanvas.instance.screenWidth;
        if (GameConfig.screenLayout == 1) {
            clipWidth = 176;
        }
        short centerX = (short) (stageWidth / 2);
        short barY = (short) (height + banner2 + banner3);

        // Centres the gauge in the 96 px strip below the three banners, at barY + 48.
        this.powerGauge.setPosition(centerX, (short) (barY + 48));
        g.setClip(0, barY, clipWidth, 96);

        // While animating, the gauge loops through its frames. Otherwise it plays to the last
        // frame of sequence 0, sets actionDone, and the follow-up for actionId runs on the next
        // paint. actionDone is set again on every third frame while the gauge sits on its last
        // frame, so the follow-up repeats unless the handler changes animating or the gauge.
        if (this.animating) {
            this.powerGauge.draw(g);

            if (Main.self.gameCanvas.frameCounter % 3 == 0) {
                this.powerGauge.nextFrame(true);
            }

        } else {
            this.powerGauge.draw(g);
            // the finished animation triggers the follow-up for the current action
            if (this.actionDone) {
                switch (actionId) {
                    case 0:
                        ServiceList.begin();
                        startPlay(1, false);
                        break;

                    case 1:
                        startPlay(4, true);
                        break;

                    case 2:
                        startPlay(3, false);
                        break;

                    // The sign of ballTarget marks the side: positive indexes homePlayers via
                    // formationSide, and negative indexes awayPlayers via awayActiveIndex.
                    case 3:
                        if (actionType == HOMEPLAY) {
                            ballTarget = 5;
                            formationSide = ballTarget;
                            setStatValue(GameData.randomBetween(GameCanvas.random, 30, 40), (byte) 2);
                        } else if (actionType == AWAYPLAY) {
                            ballTarget = -5;
                            awayActiveIndex = ballTarget;
                            setStatValue(GameData.randomBetween(GameCanvas.random, 30, 40), (byte) 3);
                        }
                        startPlay(16, false);

                        break;

                    case 5:
                        startPlay(6, true);
                        break;

                    case 7:
                    case 8:
                        if (actionType == HOMEPLAY) {
                            activeTarget = awayTeam;
                            ServiceList.resolveDefense(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolveDefense(false);
                        }
                        break;

                    case 9:
                    case 14:
                    case 18:
                        if (actionType == HOMEPLAY) {
                            ServiceList.resolveBlock(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolveBlock(false);

                        }
                        if (matchType == 0) {
                            startPlay(1, false);
                        }
                        break;

                    case 10:
                    case 13:
                        if (actionType == HOMEPLAY) {
                            activeTarget = awayTeam;
                            startPlay(26, false);
                            runDefenseAction((byte) 8);

                        } else if (actionType == AWAYPLAY) {

                            startPlay(26, false);
                            runAttackAction((byte) 8);

                        }
                        break;

                    case 11:
                        if (actionType == HOMEPLAY) {
                            activeTarget = awayTeam;
                            startPlay(26, false);
                            runDefenseAction((byte) 8);

                        } else if (actionType == AWAYPLAY) {

                            startPlay(26, false);
                            runAttackAction((byte) 8);

                        }
                        break;

                    // Saves the side in play in lastKey before switching actionType to 4, which is
                    // neither HOMEPLAY nor AWAYPLAY. drawDistanceBar falls back on lastKey to pick
                    // the bar colours. commandPending keeps the menu from being opened twice.
                    case 12:
                        if (!commandPending) {
                            lastKey = actionType;
                            actionType = 4;
                            formationSide = 1;
                            awayActiveIndex = -1;

                            showCommandMenu((byte) 0);
                        }
                        break;

                    case 15:
                        if (actionType == HOMEPLAY) {
                            activeTarget = awayTeam;
                            ServiceList.resolveTackle(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolveTackle(false);

                        }
                        break;

                    case 16:
                        startPlay(4, true);
                        break;

                    case 17:
                        if (actionType == HOMEPLAY) {
                            activeTarget = awayTeam;
                            ServiceList.resolveServe(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolveServe(false);

                        }
                        break;

                    case 19:
                        if (actionType == HOMEPLAY) {
                            ServiceList.resolvePass(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolvePass(false);

                        }
                        break;

                    case 20:
                        startPlay(4, true);
                        break;

                    case 21:
                        if (matchType == 0) {
                            startPlay(4, true);

                        } else if (matchType == 1) {
                            if (actionType == HOMEPLAY) {
                                startPlay(30, false);

                            } else if (actionType == AWAYPLAY) {
                                startPlay(31, false);

                            }
                        }
                        break;

                    case 22:
                        if (actionType == HOMEPLAY) {
                            ServiceList.resolveIntercept(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolveIntercept(false);

                        }
                        break;

                    case 23:
                        activeTarget = awayTeam;
                        if (activeTarget.isHome) {
                            ServiceList.resolveShot(true);

                        } else {
                            ServiceList.resolveShot(false);

                        }
                        break;

                    case 24:
                        // Only kinds 2 and 3 lead to a follow-up play. Any other kind just logs
                        // and leaves the state as it is.
                        if (activeTarget.kind == 2) {
                            startPlay(26, false);
                        } else if (activeTarget.kind == 3) {
                            startPlay(27, false);
                        } else {
                            System.out.println("Battle.KICKGOAL err");
                        }
                        break;

                    case 25:
                        if (!commandPending) {
                            lastKey = actionType;
                            actionType = 4;
                            formationSide = 1;
                            awayActiveIndex = -1;

                            showCommandMenu((byte) 0);
                        }
                        break;

                    // The home index is used as-is, while the away index goes through Math.abs,
                    // since away indices are stored negative.
                    case 26:
                    case 27:

                        Player goalPlayer = null;
                        byte targetIndex = 0;

                        if (activeTarget.isHome) {
                            addStatBonus(activeTarget.kind, true);
                            goalPlayer = homePlayers[activeTarget.homeIndex - 1];
                            targetIndex = activeTarget.homeTarget;
                        } else {
                            addStatBonus(activeTarget.kind, false);
                            goalPlayer = awayPlayers[Math.abs(activeTarget.awayIndex) - 1];
                            targetIndex = activeTarget.awayTarget;
                        }

                        // Kind 3 counts usage 5. Kind 2 counts usage 7 for target 4 and 9 for
                        // target 5, and other targets count nothing.
                        if (activeTarget.kind == 3) {
                            goalPlayer.countUse(5);
                        } else if (activeTarget.kind == 2) {
                            if (targetIndex == 4) {
                                goalPlayer.countUse(7);
                            } else if (targetIndex == 5) {
                                goalPlayer.countUse(9);
                            }
                        }

                        // In matchType 1 the scoring side's play passes to the opposite side: play
                        // 31 after a home goal and play 30 after an away goal.
                        if (matchType == 0) {
                            startPlay(2, false);

                        } else if (matchType == 1) {
                            if (activeTarget.isHome) {
                                runDefenseAction((byte) 9);
                                startPlay(31, false);

                            } else {
                                runAttackAction((byte) 9);
                                startPlay(30, false);

                            }
                        }
                        break;

                    case 28:
                        state = 2;
                        break;
                    case 29:
                        // isOver keeps the result from being resolved more than once while this
                        // case repeats.
                        if (!isOver) {
                            System.out.println("哨声响了,时间到,比赛结束!");
                            resolveResult();
                        }
                        break;

                    case 30:
                        startPlay(4, true);
                        break;

                    case 31:
                        startPlay(4, true);
                        break;

                    default:
                        break;
                }
                this.actionDone = false;
            }

            if (Main.self.gameCanvas.frameCounter % 3 == 0) {
                this.powerGauge.nextFrame(false);
                if (this.powerGauge.frame >= this.powerGauge.getFrameCountOf(0) - 1) {
                    this.actionDone = true;
                }
            }

        }

        int flags = 3;
        if (GameCanvas.instance.screenWidth == 176) {
            flags = 5;
        }
        // A single space keeps the scrolling strip drawn when there is no message.
        if (GameData.currentMessage == null) {
            GameData.drawScrollingText(g, " ", (short) (height + banner2 + banner3), (byte) flags);
        } else {
            GameData.drawScrollingText(g, GameData.currentMessage, (short) (height + banner2 + banner3), (byte) flags);
        }

        g.setClip(clipX, clipY, clipW, clipH);

        // The command bar is drawn only on layout 0, directly below the 96 px gauge strip.
        if (GameConfig.screenLayout == 0) {
            g.drawImage(this.commandBar, 0, (short) (height + banner2 + banner3 + 96), 20);
        }

        drawPlayerPanels(g, true);

        // Cancels the vertical scroll shift applied at the start of the paint.
        g.translate(transLeft, scrollOffset / 2);
    }

    /**
     * Draws the home panel at the bottom, anchored to screenH + scrollOffset, and the away panel
     * at the top using the mirrored header. Avatars appear only on layout 0.
     */
    private void drawPlayerPanels(Graphics g, boolean isBottom) {
        short screenW = (short) GameCanvas.instance.screenWidth;
        short screenH = (short) GameCanvas.instance.screenHeight;

        if (GameConfig.screenLayout == 1) {
            screenW = 176;
        }

        short avatarW = 0;
        if (GameConfig.screenLayout == 0) {
            avatarW = (short) GameData.player.avatar.getWidth();
        }

        Image teamRoleImage = ImageLoader.load("gf/teamRole.png", 1);

        short panelY = 0;

        if (isBottom) {
            panelY = (short) (screenH + scrollOffset);
            // Anchor 36 is BOTTOM|LEFT, so the panel hangs up from panelY.
            g.drawImage(this.headerBg, 0, panelY, 36);

            int avatarExtraH = 0;

            short clipPointY = (short) (panelY - 45);
            short clipPointW = avatarW;
            int clipPointH = 45;

            int nameX = 0;
            int nameY = 0;
            int badgeShiftX = 0;
            int badgeShiftY = 0;
            int danderShiftX = 0;
            int danderShiftY = 0;

            // compact layouts use a shorter panel
            if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                clipPointH = 16;
                clipPointY = (short) (panelY - 16);
                avatarExtraH = 26;
                nameX = -64;
                nameY = 15;
                badgeShiftX = -79;
                badgeShiftY = 4;
                danderShiftX = -79;
                danderShiftY = 3;
            }

            if (GameConfig.screenLayout == 0) {
                // The avatar is clipped to a 45 px strip, or 16 px on compact layouts. The clip is
                // then reset to the full screen, not to the previous clip.
                g.setClip(0, clipPointY, clipPointW, clipPointH);
                // formationSide is a 1-based index into homePlayers, so it must stay between 1 and
                // homePlayers.length.
                homePlayers[formationSide - 1].avatar.draw(g, 0 + avatarW / 2, panelY + avatarExtraH);
                g.setClip(0, 0, screenW, screenH);
            }

            Image nameImage = ImageLoader.load("gf/playerName/" + homePlayers[formationSide - 1].tier + ".png", 1);

            DataParser.drawFrame(g, nameImage, 14, 13, playerNameFrame(homePlayers[formationSide - 1].nameId, homePlayers[formationSide - 1].tier), 86 + nameX, (panelY - 44) - 1 + nameY, 0, 20);
            DataParser.drawSimpleNumber(g, homePlayers[formationSide - 1].level, 150 + nameX, (panelY - 44) + nameY, normalNumberImage, 8, 10, 20);

            // Each level digit is 8 px wide. For example, level 23 gives 16 px, so the role icon
            // starts right after the digits.
            short levelW = (short) (GameData.digitCount(homePlayers[formationSide - 1].level) * 8);
            DataParser.drawFrame(g, teamRoleImage, 13, 12, formationPattern(0), (150 + levelW) + nameX, (panelY - 44) + nameY, 0, 20);
            if (matchType == 0) {
                // Anchor 17 is TOP|HCENTER, so the formation icon is centred 36 px past the first
                // role icon.
                DataParser.drawFrame(g, teamRoleImage, 13, 12, formationPattern((int) formationSide), 150 + levelW + 13 + 23 + nameX, (panelY - 44) + nameY, 0, 17);
            }

            short barHeight = (short) ((panelY - 13) - (short) this.homeBadge2.getHeight() + badgeShiftY);
            drawPlayerSprite(g, homePlayers[formationSide - 1], (byte) 0, this.homeBadge2, (short) (80 + badgeShiftX), barHeight, 4);
            short dangerY = (short) ((panelY - 4) - (short) this.danderBarImage.getHeight() + danderShiftY);
            drawPlayerSprite(g, homePlayers[formationSide - 1], (byte) 1, this.danderBarImage, (short) (80 + danderShiftX), dangerY, 4);
        } else {
            short headerWidth = (short) this.headerBg.getWidth();
            short headerHeight = (short) this.headerBg.getHeight();

            // Transform 2 is Sprite.TRANS_MIRROR, which flips the header horizontally for the top
            // panel.
            g.drawRegion(this.headerBg, 0, 0, headerWidth, headerHeight, 2, 0, 0, 20);

            int avatarExtraH = 0;

            short clipPointX = (short) (screenW - avatarW);
            short clipPointY = (short) (headerHeight - 45);
            short clipPointW = avatarW;
            int clipPointH = 45;

            int nameY = 0;
            int badgeShiftX = 0;
            int badgeShiftY = 0;
            int danderShiftX = 0;
            int iconShiftX = 0;
            int iconShiftY = 0;

            // compact layouts use a shorter panel
            if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                clipPointH = 16;
                clipPointY = (short) (headerHeight - 16);
                avatarExtraH = 26;
                nameY = -4;
                badgeShiftX = 79;
                badgeShiftY = -6;
                danderShiftX = 79;
                iconShiftX = -3;
                iconShiftY = -15;
            }
            if (GameConfig.screenLayout == 0) {
                g.setClip(clipPointX, clipPointY, clipPointW, clipPointH);

                // awayActiveIndex may be negative, since the away side uses negative values as in
                // case 3. Its absolute value is a 1-based player index, so it must never be 0 and
                // must not exceed awayPlayers.length.
                Player targetPlayer = awayPlayers[Math.abs(awayActiveIndex) - 1];
                // reload the avatar when it is missing or not loaded
                if ((targetPlayer.avatar != null && !targetPlayer.avatar.loaded) || targetPlayer.avatar == null) {
                    targetPlayer.avatar = new PlayerSprite(targetPlayer.avatarPath, true);
                }

                targetPlayer.avatar.draw(g, screenW - avatarW / 2, headerHeight + avatarExtraH);

                g.setClip(0, 0, screenW, screenH);
            }

            Image nameImage = ImageLoader.load("gf/playerName/" + awayPlayers[Math.abs(awayActiveIndex) - 1].tier + ".png", 1);

            DataParser.drawFrame(g, nameImage, 14, 13, playerNameFrame(awayPlayers[Math.abs(awayActiveIndex) - 1].nameId, awayPlayers[Math.abs(awayActiveIndex) - 1].tier), 14, 4 + nameY, 0, 20);
            DataParser.drawSimpleNumber(g, awayPlayers[Math.abs(awayActiveIndex) - 1].level, 78, 5 + nameY, normalNumberImage, 8, 10, 20);

            short levelW = (short) (GameData.digitCount(awayPlayers[Math.abs(awayActiveIndex) - 1].level) * 8);
            DataParser.drawFrame(g, teamRoleImage, 13, 12, formationPattern(0), 78 + levelW, 5 + nameY, 0, 20);

            if (matchType == 0) {
                DataParser.drawFrame(g, teamRoleImage, 13, 12, formationPattern(Math.abs(awayActiveIndex)), 78 + levelW + 13 + 23, 5 + nameY, 0, 17);
            }

            drawPlayerSprite(g, awayPlayers[Math.abs(awayActiveIndex) - 1], (byte) 0, this.awayBadge2, (short) ((screenW - 80) + badgeShiftX), (short) (21 + badgeShiftY), 8);
            g.drawImage(this.awayIcon, (short) (8 + iconShiftX), (short) (37 + iconShiftY), 20);
            drawPlayerSprite(g, awayPlayers[Math.abs(awayActiveIndex) - 1], (byte) 1, this.danderBarImage, (short) ((screenW - 80) + danderShiftX), (short) (37 + iconShiftY), 8);
        }

        // The ball next to a panel shows which side is in play. Anchor 40 is BOTTOM|RIGHT and 36
        // is BOTTOM|LEFT.
        if (actionType == HOMEPLAY) {
            g.drawImage(this.ballImage, 77, panelY, 40);
        } else if (actionType == AWAYPLAY) {
            g.drawImage(this.ballImage, screenW - 77, this.headerBg.getHeight(), 36);
        }
    }

    private void drawDistanceBar(Graphics g, int y) {
        short bottomHeight = (short) this.bottomBanner.getHeight();

        short filledHeight = (short) this.fillBar2.getHeight();
        short filledWidth = (short) this.fillBar2.getWidth();
        Image background = null;
        Image foreground = null;

        short percent = 0;
        // matchType must be 0 or 1. Any other value leaves background and foreground null, and
        // drawImage then throws.
        if (matchType == 0) {
            percent = homeStats[1];

            background = this.filledImage;
            foreground = this.fillBar2;
        } else if (matchType == 1) {
            percent = awayValue;

            // In matchType 1 the fill colours swap with the side in play. When actionType is
            // neither side (4 after a command menu), lastKey, holding 2 or 3, decides the colours.
            // If no branch matches, the default colours are used and no banner is drawn.
            if (actionType == HOMEPLAY || (lastKey == 2 && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                background = this.filledImage;
                foreground = this.fillBar2;
            } else if (actionType == AWAYPLAY || (lastKey == 3 && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                background = this.fillBar2;
                foreground = this.filledImage;
            } else {
                System.out.println("drawDistanceBar 1vs1 err");
                background = this.filledImage;
                foreground = this.fillBar2;
            }
        }
        if (matchType == 0) {
            g.drawRegion(this.bottomBanner, 0, 0, this.bottomBanner.getWidth(), this.bottomBanner.getHeight(), 2, 0, y, 20);
        } else if (matchType == 1) {
            if (actionType == HOMEPLAY || (lastKey == 2 && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                g.drawRegion(this.bottomBanner, 0, 0, this.bottomBanner.getWidth(), this.bottomBanner.getHeight(), 2, 0, y, 20);
            } else if (actionType == AWAYPLAY || (lastKey == 3 && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                g.drawImage(this.bottomBanner, 0, y, 20);
            }

        }

        int barYShift = 0;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            barYShift = -3;
        }

        g.drawImage(background, 26, y + 12 + barYShift, 20);
        // The clip exposes only the filled share of the foreground. For example, filledWidth 120
        // at percent 45 clips to 120*45/100 = 54 px. percent is expected to stay within 0..100.
        g.setClip(26, y + 12 + barYShift, filledWidth * percent / 100, filledHeight);
        g.drawImage(foreground, 26, y + 12 + barYShift, 20);
        g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);

        // Nine tick dots split the bar into tenths. For example, filledWidth 120 gives a range of
        // 13, placing dots at x = 38, 51, ..., 142.
        short range = (short) ((filledWidth / 10) + 1);
        for (int dot = 0; dot < 9; dot++) {
            g.drawImage(this.pointImage, 25 + (dot + 1) * range, y + bottomHeight / 2, 3);
        }

        // The ball sits left of the bar at 0, ten px past its right end at 100, and at the
        // proportional x in between.
        if (percent == 0) {
            g.drawImage(this.ballImage, 16, y + bottomHeight / 2, 3);
        } else if (percent == 100) {
            g.drawImage(this.ballImage, 26 + filledWidth + 10, y + bottomHeight / 2, 3);
        } else {
            g.drawImage(this.ballImage, 26 + filledWidth * percent / 100, y + bottomHeight / 2, 3);
        }

        // Position markers are drawn only in state 5 and only in matchType 0.
        if (state == 5 && matchType == 0) {
            short anchorY = (short) (y + (bottomHeight / 2));

            // marker positions along the bar
            short[] xAxes = new short[10];
            xAxes[0] = 16;
            xAxes[1] = (short) (25 + 1 * range);
            xAxes[2] = (short) (25 + 2 * range);
            xAxes[3] = (short) (25 + 3 * range);
            xAxes[4] = (short) (25 + 4 * range);
            xAxes[5] = (short) (26 + filledWidth + 10);
            xAxes[6] = (short) (25 + 9 * range);
            xAxes[7] = (short) (25 + 8 * range);
            xAxes[8] = (short) (25 + 7 * range);
            xAxes[9] = (short) (25 + 6 * range);

            byte spriteState;
            byte markPosition;
            int indicesIndex = 0;
            if (isTimeoutActive) {
                // matchupTypes is a row-major grid gridWidth columns wide. Types 1..5 select the
                // mirrored positions 5..9, and any other type leaves index 0.
                switch (spriteState = matchupTypes[(fieldIndex * gridWidth) + cursorRow]) {
                    case 1:
                        indicesIndex = 5;
                        break;
                    case 2:
                        indicesIndex = 6;
                        break;
                    case 3:
                        indicesIndex = 7;
                        break;
                    case 4:
                        indicesIndex = 8;
                        break;
                    case 5:
                        indicesIndex = 9;
                        break;
                    default:
                        break;
                }
                gameState.setPosition(xAxes[indicesIndex], (anchorY + 2));
                gameState.draw(g);
                if (GameCanvas.instance.frameCounter % 3 == 0) {
                    gameState.nextFrame(true);
                }
            } else if (ballPassed) {
                // Only the magnitude of the bonus is used. A bonus of ±1..±5 selects positions
                // 0..4, and any other value leaves index 0.
                switch (Math.abs(markPosition = awayPlayers[Math.abs(awayActiveIndex) - 1].bonus)) {
                    case 1:
                        indicesIndex = 0;
                        break;
                    case 2:
                        indicesIndex = 1;
                        break;
                    case 3:
                        indicesIndex = 2;
                        break;
                    case 4:
                        indicesIndex = 3;
                        break;
                    case 5:
                        indicesIndex = 4;
                        break;
                    default:
                        break;
                }
                gameState.setPosition(xAxes[indicesIndex], (anchorY + 2));

                gameState.draw(g);
                if (GameCanvas.instance.frameCounter % 3 == 0) {
                    gameState.nextFrame(true);
                }

            }
        }
    }
}
