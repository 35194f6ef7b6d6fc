/*
 * Turns key presses into changes of the match screen state kept on
 * GameCanvas.instance.gameScreen.battle and the FrameDraw statics, and rolls the outcome of
 * each basketball contest between the active home and away players. dispatchKey routes a key to an
 * open info dialog first, then to the command menu, then to a lineup or bench handler chosen by
 * FrameDraw.state. Picking a skill ends in executeSkill, which chooses the opponent's reply,
 * records both in a PendingAction, charges both players and starts a play; the public do* and
 * resolveLooseBall methods later read that record through activeAction. endMatch and levelUpPlayer
 * turn match counters into experience and levels.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Has no fields of its own: every method reads and writes FrameDraw, GameData, GameConfig and the
 * singleton battle directly, so the result of a call depends on the state that earlier calls
 * left behind.
 */
public final class ServiceList {

    /**
     * Sends each key to exactly one handler. A visible info dialog takes priority even over an
     * open command menu, and only when both are closed does FrameDraw.state choose among states 2
     * to 6.
     */
    public static void dispatchKey(int key) {
        if (GameCanvas.instance.gameScreen.battle.infoVisible) {
            handleInfoDialog(key);
            return;
        }
        if (GameCanvas.instance.gameScreen.battle.commandVisible) {
            handleCommandMenu(key);
            return;
        }
        // States other than 2 to 6 fall to the default case and the key is ignored.
        switch (FrameDraw.state) {
            case 2:
                handleFormationCursor(key);
                break;
            case 3:
                handleFormationSelect(key);
                break;
            case 4:
                handleBenchDetail(key);
                break;
            case 5:
                handleCoachCommand(key);
                break;
            case 6:
                handleMatchResult(key);
                break;
            default:
                break;
        }
    }

    /**
     * Works as a two-step sub-state held in FrameDraw.resultPage. In step 0, left and right rotate the
     * order of the statsOrder bytes and a select arms step 1. In step 1, a second select calls
     * endBattle and cancel drops back to step 0. Fire is accepted as a select everywhere in this
     * class, alongside KeyCodes.LEFT_SOFT.
     */
    private static void handleMatchResult(int key) {
        if (key != Canvas.FIRE && key != KeyCodes.LEFT_SOFT) {
            if (key == Canvas.LEFT) {
                if (FrameDraw.resultPage == 0) {
                    int length = GameCanvas.instance.gameScreen.battle.statsOrder.length;
                    // Rotates left: the first byte is inserted at index length, one past the end,
                    // and then index 0 is removed. With insertByte placing the value at the given
                    // index, [a, b, c] becomes [a, b, c, a] and then [b, c, a]. The length is read
                    // before the insert, which is why it can serve as the append position.
                    GameCanvas.instance.gameScreen.battle.statsOrder = GameData.insertByte(GameCanvas.instance.gameScreen.battle.statsOrder, GameCanvas.instance.gameScreen.battle.statsOrder[0], length);
                    GameCanvas.instance.gameScreen.battle.statsOrder = DataParser.removeByteAt(GameCanvas.instance.gameScreen.battle.statsOrder, 0);
                }
            } else if (key == Canvas.RIGHT) {
                if (FrameDraw.resultPage == 0) {
                    int length = GameCanvas.instance.gameScreen.battle.statsOrder.length;
                    // Rotates right: the last byte is inserted at index 0, and the old last byte,
                    // now shifted to index length, is removed. [a, b, c] becomes [c, a, b, c] and
                    // then [c, a, b]. The length is captured before the insert, so it names the
                    // shifted last element.
                    GameCanvas.instance.gameScreen.battle.statsOrder = GameData.insertByte(GameCanvas.instance.gameScreen.battle.statsOrder, GameCanvas.instance.gameScreen.battle.statsOrder[length - 1], 0);
                    GameCanvas.instance.gameScreen.battle.statsOrder = DataParser.removeByteAt(GameCanvas.instance.gameScreen.battle.statsOrder, length);
                }
            } else if (key == Canvas.UP) {
                if (FrameDraw.resultPage == 1) {
                    // nothing to do in this state
                    return;
                }
            } else if (key == Canvas.DOWN) {
                if (FrameDraw.resultPage == 1) {
                    // nothing to do in this state
                    return;
                }
            } else if (key == KeyCodes.RIGHT_SOFT && FrameDraw.resultPage == 1) {
                FrameDraw.resultPage = 0;
            }
        } else {
            // The first select only arms step 1, so a single press cannot leave the match;
            // endBattle needs a second select while resultPage is 1.
            if (FrameDraw.resultPage == 0) {
                FrameDraw.resultPage = 1;
                return;
            }
            if (FrameDraw.resultPage == 1) {
                GameCanvas.instance.gameScreen.endBattle();
                return;
            }
        }
    }

    /**
     * Opens the command menu on select only when FrameDraw.actionType is 2 and
     * battle.actionId is 4; otherwise it logs which condition failed. dispatchKey reaches
     * this method only while commandVisible is false, so once both conditions hold the menu always
     * opens.
     */
    private static void handleCoachCommand(int key) {
        if (key != KeyCodes.LEFT_SOFT && key != Canvas.FIRE) {
            // Cancel calls endBattle only when both GameConfig.isSmsEnabled and
            // GameConfig.isNetReady are set; otherwise the key is ignored.
            if (key == KeyCodes.RIGHT_SOFT && GameConfig.isSmsEnabled && GameConfig.isNetReady) {
                GameCanvas.instance.gameScreen.endBattle();
            }
        } else {
            if (FrameDraw.actionType != 2) {
                if (FrameDraw.actionType == 3) {
                    System.out.println("敌方进攻我方不主动防守!");
                    return;
                }
                System.out.println("该状态没有指令可以选择!");
                return;
            }
            if (GameCanvas.instance.gameScreen.battle.actionId != 4) {
                System.out.println("只有我方运球进攻时才能主动弹出指令!");
                return;
            }
            if (!GameCanvas.instance.gameScreen.battle.commandVisible) {
                // Menu kind 1 is the same argument doRebound passes after a home offensive
                // rebound, so both paths open the same command menu.
                GameCanvas.instance.gameScreen.battle.showCommandMenu((byte) 1);
                return;
            }
        }
    }

    /**
     * Picks a bench athlete from homeAthletes for the lineup slot chosen in state 2. The list is
     * paged, and the flat index is pageNumber * columns + col; with 4 columns, page 1 column 2 is
     * athlete 6. Cancel goes back to state 2, and key 0 opens the bench screen in state 4.
     */
    private static void handleFormationSelect(int key) {
        if (key != KeyCodes.LEFT_SOFT && key != Canvas.FIRE) {
            if (key == KeyCodes.RIGHT_SOFT) {
                FrameDraw.state = 2;
                GameCanvas.instance.gameScreen.battle.pageNumber = 0;
                GameCanvas.instance.gameScreen.battle.col = 0;
                return;
            }
            if (key == Canvas.LEFT) {
                if (GameCanvas.instance.gameScreen.battle.col > 0) {
                    GameCanvas.instance.gameScreen.battle.col--;
                    return;
                }
                // At column 0 the cursor moves to the last column of the previous page; on page 0
                // it stays put.
                if (GameCanvas.instance.gameScreen.battle.pageNumber > 0) {
                    GameCanvas.instance.gameScreen.battle.pageNumber--;
                    GameCanvas.instance.gameScreen.battle.col = (byte) (GameCanvas.instance.gameScreen.battle.columns - 1);
                    return;
                }
            } else if (key == Canvas.RIGHT) {
                // Moving forward is allowed only while the flat index is below length - 1, so the
                // cursor never passes the last athlete. Past the last column it opens the next
                // page at column 0. With 4 columns and 7 athletes, page 1 column 2 (index 6) stops
                // here.
                if (GameCanvas.instance.gameScreen.battle.homeAthletes != null && GameCanvas.instance.gameScreen.battle.pageNumber * GameCanvas.instance.gameScreen.battle.columns + GameCanvas.instance.gameScreen.battle.col < GameCanvas.instance.gameScreen.battle.homeAthletes.length - 1) {
                    if (GameCanvas.instance.gameScreen.battle.col < GameCanvas.instance.gameScreen.battle.columns - 1) {
                        GameCanvas.instance.gameScreen.battle.col++;
                        return;
                    }
                    GameCanvas.instance.gameScreen.battle.pageNumber++;
                    GameCanvas.instance.gameScreen.battle.col = 0;
                    return;
                }
            } else if (key == Canvas.KEY_NUM0) {
                // Resets statusPage to 0 so that handleBenchDetail always starts on its first pane.
                FrameDraw.state = 4;
                FrameDraw.statusPage = 0;
            }
        } else if (GameCanvas.instance.gameScreen.battle.homeAthletes[GameCanvas.instance.gameScreen.battle.pageNumber * GameCanvas.instance.gameScreen.battle.columns + GameCanvas.instance.gameScreen.battle.col] != null) {
            // only an empty slot can take the chosen player
            if (GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot] == null) {
                // Moves the athlete into the chosen slot. rarity becomes the 1-based slot
                // number, so slot 0 gets 1. handleSkillChoice later reads rarity to build the
                // list of the other four positions, and handleFormationCursor resets it to 0 when
                // the player is taken off.
                GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot] = GameCanvas.instance.gameScreen.battle.homeAthletes[GameCanvas.instance.gameScreen.battle.pageNumber * GameCanvas.instance.gameScreen.battle.columns + GameCanvas.instance.gameScreen.battle.col];
                GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot].rarity = (byte) (GameCanvas.instance.gameScreen.battle.courtSlot + 1);
                // Removing the athlete shrinks the list, so the same page and column now point at
                // the athlete that followed, or past the end if the last one was taken.
                GameCanvas.instance.gameScreen.battle.homeAthletes = GameData.removePlayerAt(GameCanvas.instance.gameScreen.battle.homeAthletes, GameCanvas.instance.gameScreen.battle.pageNumber * GameCanvas.instance.gameScreen.battle.columns + GameCanvas.instance.gameScreen.battle.col);
                // When isCourtFull reports a full lineup, a yes/no dialog (info type 1) opens and
                // the state stays 3. handleInfoDialog then either starts the match on select or
                // returns to state 2 on cancel.
                if (GameCanvas.instance.gameScreen.battle.isCourtFull()) {
                    GameCanvas.instance.gameScreen.battle.showInfo("上场阵容已经确定，是否开始比赛？", (short) -1, (byte) 1);
                    return;
                }
                FrameDraw.state = 2;
                // Returns to slot picking with the cursor on the next slot, wrapping to 0. The
                // pre-increment writes courtSlot before the comparison, and the ternary then
                // stores either that value or 0. With 5 slot positions, slot 4 becomes 5, fails
                // the check and ends as 0.
                GameCanvas.instance.gameScreen.battle.courtSlot = ++GameCanvas.instance.gameScreen.battle.courtSlot <= GameCanvas.instance.gameScreen.battle.slotPositions.length - 1 ? GameCanvas.instance.gameScreen.battle.courtSlot : (byte) 0;
                return;
            }
            // An occupied slot leaves everything unchanged and shows a plain message (info type
            // 0), which handleInfoDialog closes on select.
            GameCanvas.instance.gameScreen.battle.showInfo("该位置已经有人了！提示：请先返回前一状态选择场上位置，再选人!", (short) 80, (byte) 0);
            return;
        }
    }

    /**
     * State 2 moves a cursor over the lineup slots and toggles the slot under it. Selecting an
     * occupied slot benches that player; selecting an empty one opens state 3 to choose who fills
     * it.
     */
    private static void handleFormationCursor(int key) {
        if (key != KeyCodes.LEFT_SOFT && key != Canvas.FIRE) {
            if (key == Canvas.UP) {
                // Moves the slot cursor back with wrap-around. From 0 the pre-decrement gives -1,
                // which fails the check and becomes slotPositions.length - 1.
                GameCanvas.instance.gameScreen.battle.courtSlot = --GameCanvas.instance.gameScreen.battle.courtSlot >= 0 ? GameCanvas.instance.gameScreen.battle.courtSlot : (byte) (GameCanvas.instance.gameScreen.battle.slotPositions.length - 1);
                return;
            }
            if (key == Canvas.DOWN) {
                // Moves forward with the same wrap used after a pick in handleFormationSelect:
                // past the last slot it returns to 0.
                GameCanvas.instance.gameScreen.battle.courtSlot = ++GameCanvas.instance.gameScreen.battle.courtSlot <= GameCanvas.instance.gameScreen.battle.slotPositions.length - 1 ? GameCanvas.instance.gameScreen.battle.courtSlot : (byte) 0;
            }
            return;
        }
        // rarity 0 marks a player who is no longer on court. The player is appended to
        // homeAthletes before the slot is cleared, so the object always stays in one of the two
        // lists.
        if (GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot] != null) {
            GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot].rarity = 0;
            GameCanvas.instance.gameScreen.battle.homeAthletes = GameData.appendPlayer(GameCanvas.instance.gameScreen.battle.homeAthletes, GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot]);
            GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.courtSlot] = null;
            return;
        }
        // An empty slot opens athlete selection on the first page, first column.
        FrameDraw.state = 3;
        GameCanvas.instance.gameScreen.battle.col = 0;
        GameCanvas.instance.gameScreen.battle.pageNumber = 0;
    }

    /**
     * Drives the state 4 screen, which has two panes held in FrameDraw.statusPage (0 or 1) and,
     * on pane 1, a pick step held in FrameDraw.subState. Left and right behave the same way: from
     * pane 0 they switch to pane 1 at subState 0, and from pane 1 they switch back only while
     * nothing is picked.
     */
    private static void handleBenchDetail(int key) {
        if (key != KeyCodes.LEFT_SOFT && key != Canvas.FIRE) {
            if (key == Canvas.UP) {
                // selectedIndex moves only while subState is 0 and stays within 0 to skillGroupLabels.length
                // - 1, so a picked entry cannot change underneath the cursor.
                if (FrameDraw.subState == 0 && GameCanvas.instance.gameScreen.battle.selectedIndex > 0) {
                    GameCanvas.instance.gameScreen.battle.selectedIndex--;
                    return;
                }
            } else if (key == Canvas.DOWN) {
                if (FrameDraw.subState == 0 && GameCanvas.instance.gameScreen.battle.selectedIndex < GameCanvas.instance.gameScreen.battle.skillGroupLabels.length - 1) {
                    GameCanvas.instance.gameScreen.battle.selectedIndex++;
                    return;
                }
            } else if (key == Canvas.LEFT) {
                if (FrameDraw.statusPage == 0) {
                    FrameDraw.statusPage = 1;
                    FrameDraw.subState = 0;
                    return;
                }
                if (FrameDraw.statusPage == 1 && FrameDraw.subState == 0) {
                    FrameDraw.statusPage = 0;
                    return;
                }
            } else if (key == Canvas.RIGHT) {
                if (FrameDraw.statusPage == 0) {
                    FrameDraw.statusPage = 1;
                    FrameDraw.subState = 0;
                    return;
                }
                if (FrameDraw.statusPage == 1 && FrameDraw.subState == 0) {
                    FrameDraw.statusPage = 0;
                    return;
                }
            } else if (key == KeyCodes.RIGHT_SOFT) {
                // Cancel on pane 1 with an entry picked returns to the list only when the shown
                // player's skillSlots at selectedIndex is non-null. In every other pane and
                // step, cancel leaves for state 3.
                if (FrameDraw.statusPage == 1 && FrameDraw.subState == 1) {
                    if (GameCanvas.instance.gameScreen.battle.homeAthletes[GameCanvas.instance.gameScreen.battle.pageNumber * GameCanvas.instance.gameScreen.battle.columns + GameCanvas.instance.gameScreen.battle.col].skillSlots[GameCanvas.instance.gameScreen.battle.selectedIndex] != null) {
                        FrameDraw.subState = 0;
                        return;
                    }
                } else {
                    FrameDraw.state = 3;
                }
            }
        } else {
            // Select does nothing on pane 0. On pane 1 it picks the entry under the cursor when
            // that entry's skillSlots value is non-null.
            if (FrameDraw.statusPage == 0) {
                return;
            }
            if (FrameDraw.statusPage == 1 && FrameDraw.subState == 0 && GameCanvas.instance.gameScreen.battle.homeAthletes[GameCanvas.instance.gameScreen.battle.pageNumber * GameCanvas.instance.gameScreen.battle.columns + GameCanvas.instance.gameScreen.battle.col].skillSlots[GameCanvas.instance.gameScreen.battle.selectedIndex] != null) {
                FrameDraw.subState = 1;
                return;
            }
        }
    }

    /**
     * Runs the command menu opened by showCommandMenu. panelMode 0 is the top list, whose entries
     * are item codes in commandIds; choosing one opens a sub-panel. Any other panelMode forwards
     * the key to that panel's handler.
     */
    private static void handleCommandMenu(int key) {
        if (FrameDraw.panelMode == 0) {
            if (key == Canvas.FIRE || key == KeyCodes.LEFT_SOFT) {
                // The chosen code comes from the flat index pageIndex * itemsPerPage +
                // cursorIndex. Codes 1 to 9 open skill panels and code 10 opens the option menu.
                // Any other code opens nothing, but the cursor resets after the switch still run.
                switch (GameCanvas.instance.gameScreen.battle.commandIds[GameCanvas.instance.gameScreen.battle.pageIndex * GameCanvas.instance.gameScreen.battle.itemsPerPage + GameCanvas.instance.gameScreen.battle.cursorIndex]) {
                    case 1:
                        // Each GameData.flags entry makes the matching names text appear only the
                        // first time that item is chosen. Once the flag is set, later picks open
                        // the panel directly.
                        if (!GameData.flags[0]) {
                            GameData.flags[0] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[0], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 1;
                        break;
                    case 2:
                        if (!GameData.flags[1]) {
                            GameData.flags[1] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[1], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 2;
                        break;
                    case 3:
                        if (!GameData.flags[2]) {
                            GameData.flags[2] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[2], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 3;
                        break;
                    case 4:
                        if (!GameData.flags[3]) {
                            GameData.flags[3] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[3], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 4;
                        break;
                    case 5:
                        if (!GameData.flags[4]) {
                            GameData.flags[4] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[4], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 5;
                        break;
                    case 6:
                        if (!GameData.flags[5]) {
                            GameData.flags[5] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[5], (short) -1, (byte) 0);
                        }
                        // Codes 6, 7 and 8 open panels 7, 8 and 6. Combined with the
                        // panel-to-series mapping further down (6 to 8, 7 to 6, 8 to 7), every
                        // code n from 1 to 9 still reaches skill series n.
                        FrameDraw.panelMode = 7;
                        break;
                    case 7:
                        if (!GameData.flags[6]) {
                            GameData.flags[6] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[6], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 8;
                        break;
                    case 8:
                        if (!GameData.flags[7]) {
                            GameData.flags[7] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[7], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 6;
                        break;
                    case 9:
                        if (!GameData.flags[8]) {
                            GameData.flags[8] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[8], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 9;
                        break;
                    case 10:
                        if (!GameData.flags[9]) {
                            GameData.flags[9] = true;
                            GameCanvas.instance.gameScreen.battle.showInfo(GameData.names[9], (short) -1, (byte) 0);
                        }
                        FrameDraw.panelMode = 10;
                        // The option menu always opens at its first level.
                        FrameDraw.battleLevel = 0;
                        break;
                }
                // Resets the sub-panel cursor and panelStep so every panel opens at the top of its
                // list and in its first step.
                GameCanvas.instance.gameScreen.battle.menuIndex = 0;
                GameCanvas.instance.gameScreen.battle.selectedRow = 0;
                FrameDraw.panelStep = 0;
            } else if (key == Canvas.LEFT) {
                // Left and right move the cursor only in GameConfig.screenLayout 0, and up and down only in
                // modes 1, 3, 4 and 6; in any other mode the list cannot be moved.
                if (GameConfig.screenLayout == 0) {
                    if (GameCanvas.instance.gameScreen.battle.cursorIndex > 0) {
                        GameCanvas.instance.gameScreen.battle.cursorIndex--;
                    } else if (GameCanvas.instance.gameScreen.battle.pageIndex > 0) {
                        GameCanvas.instance.gameScreen.battle.pageIndex--;
                        GameCanvas.instance.gameScreen.battle.cursorIndex = (byte) (GameCanvas.instance.gameScreen.battle.itemsPerPage - 1);
                    }
                }
            } else if (key == Canvas.RIGHT) {
                if (GameConfig.screenLayout == 0) {
                    // Moves forward only while a next entry exists. With itemsPerPage 3 and 7
                    // codes, page 2 cursor 0 is index 6; since 6 + 1 = 7 is not below 7, the
                    // cursor stays.
                    if (GameCanvas.instance.gameScreen.battle.pageIndex * GameCanvas.instance.gameScreen.battle.itemsPerPage + (GameCanvas.instance.gameScreen.battle.cursorIndex + 1) < GameCanvas.instance.gameScreen.battle.commandIds.length) {
                        if (GameCanvas.instance.gameScreen.battle.cursorIndex < GameCanvas.instance.gameScreen.battle.itemsPerPage - 1) {
                            GameCanvas.instance.gameScreen.battle.cursorIndex++;
                        } else {
                            GameCanvas.instance.gameScreen.battle.pageIndex++;
                            GameCanvas.instance.gameScreen.battle.cursorIndex = 0;
                        }
                    }
                }
            } else if (key == Canvas.UP) {
                if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                    if (GameCanvas.instance.gameScreen.battle.cursorIndex > 0) {
                        GameCanvas.instance.gameScreen.battle.cursorIndex--;
                    } else if (GameCanvas.instance.gameScreen.battle.pageIndex > 0) {
                        GameCanvas.instance.gameScreen.battle.pageIndex--;
                        GameCanvas.instance.gameScreen.battle.cursorIndex = (byte) (GameCanvas.instance.gameScreen.battle.itemsPerPage - 1);
                    }
                }
            } else if (key == Canvas.DOWN) {
                if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                    if (GameCanvas.instance.gameScreen.battle.pageIndex * GameCanvas.instance.gameScreen.battle.itemsPerPage + (GameCanvas.instance.gameScreen.battle.cursorIndex + 1) < GameCanvas.instance.gameScreen.battle.commandIds.length) {
                        if (GameCanvas.instance.gameScreen.battle.cursorIndex < GameCanvas.instance.gameScreen.battle.itemsPerPage - 1) {
                            GameCanvas.instance.gameScreen.battle.cursorIndex++;
                        } else {
                            GameCanvas.instance.gameScreen.battle.pageIndex++;
                            GameCanvas.instance.gameScreen.battle.cursorIndex = 0;
                        }
                    }
                }
            }
        } else if (FrameDraw.panelMode == 1) {
            // Panels map to skill series as follows: 1 to 5 unchanged, 6 to 8, 7 to 6, 8 to 7 and
            // 9 to 9. Panel 10 is the option menu.
            handleSkillChoice(key, (byte) 1);
        } else if (FrameDraw.panelMode == 2) {
            handleSkillChoice(key, (byte) 2);
        } else if (FrameDraw.panelMode == 3) {
            handleSkillChoice(key, (byte) 3);
        } else if (FrameDraw.panelMode == 4) {
            handleSkillChoice(key, (byte) 4);
        } else if (FrameDraw.panelMode == 5) {
            handleSkillChoice(key, (byte) 5);
        } else if (FrameDraw.panelMode == 6) {
            handleSkillChoice(key, (byte) 8);
        } else if (FrameDraw.panelMode == 7) {
            handleSkillChoice(key, (byte) 6);
        } else if (FrameDraw.panelMode == 8) {
            handleSkillChoice(key, (byte) 7);
        } else if (FrameDraw.panelMode == 9) {
            handleSkillChoice(key, (byte) 9);
        } else if (FrameDraw.panelMode == 10) {
            handleMenuOption(key);
        }
    }

    /**
     * Handles panel 10, a list of text options in currentOptions with two levels held in
     * FrameDraw.battleLevel. Selection compares the chosen label with fixed texts, so a label that
     * matches none of them does nothing.
     */
    private static void handleMenuOption(int key) {
        if (key != Canvas.FIRE && key != KeyCodes.LEFT_SOFT) {
            if (key == KeyCodes.RIGHT_SOFT) {
                // Cancel closes the panel only from level 0; from level 1 it first returns to
                // level 0.
                if (FrameDraw.battleLevel == 0) {
                    FrameDraw.panelMode = 0;
                } else if (FrameDraw.battleLevel == 1) {
                    FrameDraw.battleLevel = 0;
                }
            } else if (key == Canvas.UP) {
                if (GameCanvas.instance.gameScreen.battle.selectedRow > 0) {
                    GameCanvas.instance.gameScreen.battle.selectedRow--;
                } else if (GameCanvas.instance.gameScreen.battle.menuIndex > 0) {
                    GameCanvas.instance.gameScreen.battle.menuIndex--;
                }
            } else if (key == Canvas.DOWN) {
                // The visible window is visibleRows rows starting at menuIndex. The row moves until
                // it reaches the last visible row, and then the window scrolls. With 5 options and
                // visibleRows 3, row 2 at menuIndex 0 is option 2, and 3 < 5 scrolls to menuIndex 1.
                // At menuIndex 2, row 2 is option 4, and 5 < 5 stops.
                if (GameCanvas.instance.gameScreen.battle.currentOptions != null) {
                    byte optionCount = (byte) GameCanvas.instance.gameScreen.battle.currentOptions.length;
                    if (GameCanvas.instance.gameScreen.battle.menuIndex + GameCanvas.instance.gameScreen.battle.selectedRow + 1 < optionCount) {
                        if (GameCanvas.instance.gameScreen.battle.selectedRow < GameCanvas.instance.gameScreen.battle.visibleRows - 1) {
                            GameCanvas.instance.gameScreen.battle.selectedRow++;
                        } else {
                            GameCanvas.instance.gameScreen.battle.menuIndex++;
                        }
                    }
                }
            }
        } else {
            String selected = GameCanvas.instance.gameScreen.battle.currentOptions[GameCanvas.instance.gameScreen.battle.menuIndex + GameCanvas.instance.gameScreen.battle.selectedRow];
            // This option opens a yes/no dialog (info type 1). On select in state 5,
            // handleInfoDialog then closes the command menu and starts play 28.
            if (selected.equals("中场换人")) {
                // ask whether to pause the match
                GameCanvas.instance.gameScreen.battle.showInfo("是否要暂停比赛调整场上阵容?", (short) -1, (byte) 1);
            } else if (selected.equals("全队恢复")) {
                // Builds the confirmation text, adding Config.smsMsg1 in parentheses only when it
                // is neither null nor empty. showChoice with kind 1 then asks the player.
                String sm = "系统提示|服务功能：将我方全体队员的体力和爆发补满。本功能是系统特殊服务功能，每使用1次需要发送1短信";
                if (Config.smsMsg1 != null && !Config.smsMsg1.equals("")) {
                    sm += "(" + Config.smsMsg1 + ")";
                }
                sm += "，是否发送？";
                GameCanvas.instance.showChoice(sm, 1);
            } else if (selected.equals("发送短信")) {
                // The SMS task runs on a new thread, so dispatchKey returns before the task
                // finishes. purchaseType is set before createSmsTask is called.
                SmsShopScreen smsScreen = new SmsShopScreen();
                smsScreen.purchaseType = 1;
                Runnable SmsTask = smsScreen.createSmsTask();
                new Thread(SmsTask).start();
            }
        }
    }

    /**
     * Handles one skill panel. series is the 1-based skill group, so the list is skillSlots[series
     * - 1] of the active home player homePlayers[homeActiveIndex - 1]. panelStep 0 browses skills;
     * only panel 1 has a second step, panelStep 1, that chooses a target position before the skill
     * runs. A select that passes the stamina and burst check hides the command menu and calls
     * executeSkill.
     */
    private static void handleSkillChoice(int key, byte series) {
        if (key != Canvas.FIRE && key != KeyCodes.LEFT_SOFT) {
            if (key == KeyCodes.RIGHT_SOFT) {
                // Cancel in the target step goes back to the skill list and clears the timeout
                // flag set on entry; from the skill list it closes the panel.
                if (FrameDraw.panelMode == 1 && FrameDraw.panelStep == 1) {
                    FrameDraw.panelStep = 0;
                    GameCanvas.instance.gameScreen.battle.choosingTarget = false;
                } else {
                    FrameDraw.panelMode = 0;
                }
            } else if (key == Canvas.UP) {
                if (FrameDraw.panelStep == 0) {
                    if (GameCanvas.instance.gameScreen.battle.selectedRow > 0) {
                        GameCanvas.instance.gameScreen.battle.selectedRow--;
                    } else if (GameCanvas.instance.gameScreen.battle.menuIndex > 0) {
                        GameCanvas.instance.gameScreen.battle.menuIndex--;
                    }
                } else if (FrameDraw.panelStep == 1) {
                    // Moves the target cursor back over passTargets, treated as a grid visibleRows
                    // wide. At row 0 it goes to the last row of the previous field page.
                    if (GameCanvas.instance.gameScreen.battle.targetRow > 0) {
                        GameCanvas.instance.gameScreen.battle.targetRow--;
                    } else if (GameCanvas.instance.gameScreen.battle.targetPage > 0) {
                        GameCanvas.instance.gameScreen.battle.targetPage--;
                        GameCanvas.instance.gameScreen.battle.targetRow = (byte) (GameCanvas.instance.gameScreen.battle.visibleRows - 1);
                    }
                }
            } else if (key == Canvas.DOWN) {
                if (FrameDraw.panelStep == 0) {
                    // The skill list is windowed like the option menu: selectedRow stops at
                    // visibleRows - 1 and menuIndex then scrolls, as long as menuIndex + selectedRow
                    // stays below the number of skills.
                    Skill[] availableSkills = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1].skillSlots[series - 1];
                    if (GameCanvas.instance.gameScreen.battle.menuIndex + GameCanvas.instance.gameScreen.battle.selectedRow + 1 < availableSkills.length) {
                        if (GameCanvas.instance.gameScreen.battle.selectedRow < GameCanvas.instance.gameScreen.battle.visibleRows - 1) {
                            GameCanvas.instance.gameScreen.battle.selectedRow++;
                        } else {
                            GameCanvas.instance.gameScreen.battle.menuIndex++;
                        }
                    }
                } else if (FrameDraw.panelStep == 1) {
                    // The bound 4 is the length of every passTargets array built below, so the
                    // target index targetPage * visibleRows + targetRow stays within 0 to 3.
                    if (GameCanvas.instance.gameScreen.battle.targetPage * GameCanvas.instance.gameScreen.battle.visibleRows + (GameCanvas.instance.gameScreen.battle.targetRow + 1) < 4) {
                        if (GameCanvas.instance.gameScreen.battle.targetRow < GameCanvas.instance.gameScreen.battle.visibleRows - 1) {
                            GameCanvas.instance.gameScreen.battle.targetRow++;
                        } else {
                            GameCanvas.instance.gameScreen.battle.targetPage++;
                            GameCanvas.instance.gameScreen.battle.targetRow = 0;
                        }
                    }
                }
            }
        } else if (FrameDraw.panelMode == 1 && FrameDraw.panelStep == 0) {
            // offer the other four positions as targets
            switch (GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1].rarity) {
                // rarity is the 1-based slot set in handleFormationSelect, and the array lists
                // the other four positions in ascending order; for example, rarity 3 gives {1,
                // 2, 4, 5}. A rarity outside 1 to 5 leaves the previous passTargets in place.
                case 1:
                    byte[] positions1 = {2, 3, 4, 5};
                    GameCanvas.instance.gameScreen.battle.passTargets = positions1;
                    break;
                case 2:
                    byte[] positions2 = {1, 3, 4, 5};
                    GameCanvas.instance.gameScreen.battle.passTargets = positions2;
                    break;
                case 3:
                    byte[] positions3 = {1, 2, 4, 5};
                    GameCanvas.instance.gameScreen.battle.passTargets = positions3;
                    break;
                case 4:
                    byte[] positions4 = {1, 2, 3, 5};
                    GameCanvas.instance.gameScreen.battle.passTargets = positions4;
                    break;
                case 5:
                    byte[] positions5 = {1, 2, 3, 4};
                    GameCanvas.instance.gameScreen.battle.passTargets = positions5;
                    break;
            }
            // Enters the target step with the cursor on the first target and sets choosingTarget,
            // which both cancel and a successful select clear again.
            FrameDraw.panelStep = 1;
            GameCanvas.instance.gameScreen.battle.targetPage = 0;
            GameCanvas.instance.gameScreen.battle.targetRow = 0;
            GameCanvas.instance.gameScreen.battle.choosingTarget = true;
        } else {
            // Reached from any panel other than 1, and from panel 1's target step. The target step
            // leaves menuIndex and selectedRow alone, so their sum still names the skill that was
            // highlighted before the target was chosen.
            Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
            short skillIndex = (short) (GameCanvas.instance.gameScreen.battle.menuIndex + GameCanvas.instance.gameScreen.battle.selectedRow);
            Skill selectedSkill = player.skillSlots[series - 1][skillIndex];
            // A skill can be used only while health is at least getHealthCost() and burst is at least
            // getBurstCost(). The message names whichever is short, or both, and the panel stays
            // open unchanged.
            if (player.health < selectedSkill.getHealthCost() || player.burst < selectedSkill.getBurstCost()) {
                String msg = "";
                if (player.health < selectedSkill.getHealthCost() && player.burst < selectedSkill.getBurstCost()) {
                    msg = "体力,爆发力不足！";
                } else if (player.health < selectedSkill.getHealthCost()) {
                    msg = "体力不足！";
                } else if (player.burst < selectedSkill.getBurstCost()) {
                    msg = "爆发力不足！";
                }
                GameCanvas.instance.gameScreen.battle.showInfo(msg, (short) -1, (byte) 0);
                return;
            }
            // Closing the command menu here means the next key goes back through dispatchKey to
            // the state handlers.
            GameCanvas.instance.gameScreen.battle.commandVisible = false;
            GameCanvas.instance.gameScreen.battle.commandPending = false;
            GameCanvas.instance.gameScreen.battle.ballPassed = false;

            if (FrameDraw.panelMode == 1) {
                // Stores the target position picked in the target step in bonus.
                // calcPassRate later compares it with the current distance to decide whether the
                // pass goes forward or back.
                GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1].bonus = GameCanvas.instance.gameScreen.battle.passTargets[GameCanvas.instance.gameScreen.battle.targetPage * GameCanvas.instance.gameScreen.battle.visibleRows + GameCanvas.instance.gameScreen.battle.targetRow];
                GameCanvas.instance.gameScreen.battle.choosingTarget = false;
            }
            executeSkill(series, skillIndex);
        }
    }

    /**
     * Handles every key while an info dialog is shown, and up and down always scroll it. Info
     * type 0 is a message that select closes. Type 1 is a yes/no question whose effect depends on
     * FrameDraw.state. Other types keep the dialog open and ignore all other keys.
     */
    private static void handleInfoDialog(int key) {
        if (key == Canvas.UP) {
            GameCanvas.instance.gameScreen.battle.infoPanel.scrollUp();
            return;
        }
        if (key == Canvas.DOWN) {
            GameCanvas.instance.gameScreen.battle.infoPanel.scrollDown();
            return;
        }

        if (GameCanvas.instance.gameScreen.battle.infoType == 0) {
            if (key != KeyCodes.LEFT_SOFT && key != Canvas.FIRE) {
                return;
            }
            // While battle.finished is false, select just closes the dialog.
            if (!GameCanvas.instance.gameScreen.battle.finished) {
                GameCanvas.instance.gameScreen.battle.hideInfo();
                return;
            }
            // When finished is set but the last line is not shown yet, select scrolls instead of
            // closing, and the dialog stays open.
            if (!GameCanvas.instance.gameScreen.battle.infoPanel.isFinished()) {
                GameCanvas.instance.gameScreen.battle.infoPanel.scrollDown();
                return;
            }
            // In state 5, closing a finished message resumes play. The clock is set to overtimeMinutes
            // - 1 and 60, the attacking or defending action is re-run with code 8 (match type 0)
            // or 9 (match type 1), and a play starts. actionType is checked first with savedActionType as
            // the fallback, and the matching actionType is written back.
            if (FrameDraw.state == 5) {
                GameCanvas.instance.gameScreen.battle.setClock(GameCanvas.instance.gameScreen.battle.overtimeMinutes - 1, 60);
                if (FrameDraw.actionType == 2 || FrameDraw.savedActionType == 2) {
                    FrameDraw.actionType = 2;
                    if (FrameDraw.matchType == 0) {
                        GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 8);
                    } else if (FrameDraw.matchType == 1) {
                        GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 9);
                    }
                } else if (FrameDraw.actionType == 3 || FrameDraw.savedActionType == 3) {
                    FrameDraw.actionType = 3;
                    if (FrameDraw.matchType == 0) {
                        GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 8);
                    } else if (FrameDraw.matchType == 1) {
                        GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 9);
                    }
                }

                // Match type 0 always starts play 2. Match type 1 starts play 30 for an attacking
                // turn and 31 for a defending turn, the same two plays resolveLooseBall uses.
                if (FrameDraw.matchType == 0) {
                    GameCanvas.instance.gameScreen.battle.startPlay(2, false);
                } else if (FrameDraw.matchType == 1) {
                    if (FrameDraw.actionType == 2) {
                        GameCanvas.instance.gameScreen.battle.startPlay(30, false);
                    } else if (FrameDraw.actionType == 3) {
                        GameCanvas.instance.gameScreen.battle.startPlay(31, false);
                    }
                }
            }
            // Both flags are cleared on every path that reaches this point, so the next message
            // starts unfinished.
            GameCanvas.instance.gameScreen.battle.isOver = false;
            GameCanvas.instance.gameScreen.battle.finished = false;
        } else {
            if (GameCanvas.instance.gameScreen.battle.infoType != 1) {
                return;
            }
            // confirmation dialog
            if (key == KeyCodes.LEFT_SOFT || key == Canvas.FIRE) {
                switch (FrameDraw.state) {
                    // State 3 gets this question from handleFormationSelect once the lineup is
                    // full. Select starts the match: it moves to state 5, drops courtImage and
                    // calls ImageLoader.release(1). With actionId 28 it also starts play 2; otherwise
                    // it sets actionType 2.
                    case 3:
                        if (GameCanvas.instance.gameScreen.battle.actionId == 28) {
                            GameCanvas.instance.gameScreen.battle.startPlay(2, false);
                        } else {
                            FrameDraw.actionType = 2;
                        }
                        FrameDraw.state = 5;
                        GameCanvas.instance.gameScreen.battle.courtImage = null;
                        ImageLoader.release(1);
                        break;
                    // State 5 gets this question from the option menu. Select closes the command
                    // menu and starts play 28.
                    case 5:
                        GameCanvas.instance.gameScreen.battle.commandVisible = false;
                        GameCanvas.instance.gameScreen.battle.commandPending = false;
                        GameCanvas.instance.gameScreen.battle.startPlay(28, false);
                        break;
                    default:
                        break;
                }
                // Select always closes the dialog, even in states where it has no other effect.
                GameCanvas.instance.gameScreen.battle.hideInfo();
                return;
            }
            // Keys other than select and cancel leave the question open.
            if (key != KeyCodes.RIGHT_SOFT) {
                return;
            }
            switch (FrameDraw.state) {
                // Cancelling the full-lineup question returns to slot picking on the first page,
                // and the lineup itself is kept.
                case 3:
                    FrameDraw.state = 2;
                    GameCanvas.instance.gameScreen.battle.col = 0;
                    GameCanvas.instance.gameScreen.battle.pageNumber = 0;
                    break;
                default:
                    break;
            }
        }
        GameCanvas.instance.gameScreen.battle.hideInfo();
    }

    /**
     * Chooses the away player's reply from one skill group, weighted by how low health is compared
     * with getAttribute(0, true). Returns null for an empty array and the only entry for a
     * one-entry array. For two or more entries, Skill.sortBySuccessFactor first sorts the array in place,
     * so the caller's array order changes.
     */
    public static Skill selectSkill(Player player, Skill[] skillList) {
        Skill selectedSkill = null;
        byte skillCount = (byte) skillList.length;
        if (skillCount == 1) {
            selectedSkill = skillList[0];
        } else if (skillCount >= 2) {
            Skill.sortBySuccessFactor(skillList);
            // Band limits use integer percentages. With attribute 0 at 200 the limits are 40, 100
            // and 160, so health 39 falls in the lowest band and health 160 in the top one.
            if (player.health < (player.getAttribute(0, true) * 20) / 100) {
                // [0,20%)
                byte rateStep = (byte) (50 / (skillCount - 1));
                System.out.println("[0,20%) rateStep=" + rateStep);
                int randInt = GameData.randomBetween(player.random, 0, 100);
                // The first band that holds the roll wins; the last entry also takes the rolls
                // above the top band, which the rounded-down step leaves short of 100.
                for (int i = 0; selectedSkill == null && i < skillCount; i++) {
                    if (randInt <= 50 + i * rateStep || i == skillCount - 1) {
                        selectedSkill = skillList[skillCount - 1 - i];
                    }
                }
            } else if (player.health < (player.getAttribute(0, true) * 50) / 100) {
                // [20%,50%)
                byte rateStep = (byte) (80 / (skillCount - 1));
                System.out.println("[20%,50%) rateStep=" + rateStep);
                int randInt = GameData.randomBetween(player.random, 0, 100);
                for (int i = 0; selectedSkill == null && i < skillCount; i++) {
                    if (randInt <= 20 + i * rateStep || i == skillCount - 1) {
                        selectedSkill = skillList[i];
                    }
                }
            } else if (player.health < (player.getAttribute(0, true) * 80) / 100) {
                // [50%,80%)
                int randInt = GameData.randomBetween(player.random, 0, 100);
                // Between 50% and 80% of attribute 0, the first entry is taken when randInt is
                // below 70, otherwise the second.
                if (randInt < 70) {
                    selectedSkill = skillList[0];
                } else {
                    selectedSkill = skillList[1];
                }
            } else {
                // [80%,100%]
                selectedSkill = skillList[0];
            }
            // fall back to the last skill when the chosen one cannot be paid for
            if (player.health < selectedSkill.getHealthCost() || player.burst < selectedSkill.getBurstCost()) {
                // Which entry is last depends on the order that sortBySuccessFactor left.
                selectedSkill = skillList[skillCount - 1];
            }
        }
        return selectedSkill;
    }

    /**
     * Resolves a skill chosen by the home player, with the typeId range picking the branch. For
     * 1–30 and 49–54, a new PendingAction is stored in pendingAction and the away reply is chosen with
     * selectSkill. For 31–48, the existing pendingAction, filled by an earlier away attack, becomes
     * activeAction and the home skill is recorded as the answer. After the branch, both players
     * pay their skill's getHealthCost() from health and getBurstCost() from burst.
     */
    private static void executeSkill(byte series, int skillIndex) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        // abs makes a negative awayActiveIndex pick the same 1-based slot, so 3 and -3 both give
        // awayPlayers[2]. resolveLooseBall copies awayActiveIndex into ballTarget, where a
        // negative value marks the away side.
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        Skill selectedSkill = player.skillSlots[series - 1][skillIndex];
        Skill enemySkill = null;
        // Each chosen skill has advanceGauge called once when it is committed: the home skill
        // here, and the away reply right after selectSkill.
        selectedSkill.advanceGauge();

        // Skill type ids come in blocks of six, one block per skill group, and the log line of
        // each branch names the group.
        if (selectedSkill.typeId == 1 || selectedSkill.typeId == 2 || selectedSkill.typeId == 3
                || selectedSkill.typeId == 4 || selectedSkill.typeId == 5 || selectedSkill.typeId == 6) {
            System.out.println("我方使用的是突破系技能！");
            // pendingAction records the whole contest: side, series and index name the home skill,
            // enemySide names the away player, and targetSeries and targetIndex name the away
            // reply. The later contest methods read this record back through activeAction.
            GameCanvas.instance.gameScreen.battle.pendingAction = new PendingAction();
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.series = series;
            GameCanvas.instance.gameScreen.battle.pendingAction.index = (byte) skillIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.enemySide = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
            // Breakthroughs and passes are both answered from group 7 (skillSlots[6]).
            // findSkillIndex turns the chosen Skill into the stored targetIndex.
            GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 7;
            enemySkill = selectSkill(enemyPlayer, enemyPlayer.skillSlots[6]);
            enemySkill.advanceGauge();
            GameCanvas.instance.gameScreen.battle.pendingAction.targetIndex = Skill.findSkillIndex(enemyPlayer, enemySkill);
            GameCanvas.instance.gameScreen.battle.startPlay(17, false);
            // countUse codes come in pairs. This branch counts 2 for the home attacker and 10 for
            // the away defender, and the pass branch counts 0 and 10. The defensive branches
            // further down count the away attacker with these same attacker codes.
            player.countUse(2);
            enemyPlayer.countUse(10);
        } else if (selectedSkill.typeId == 7 || selectedSkill.typeId == 8 || selectedSkill.typeId == 9
                || selectedSkill.typeId == 10 || selectedSkill.typeId == 11 || selectedSkill.typeId == 12) {
            System.out.println("我方使用的是传球系技能！");
            GameCanvas.instance.gameScreen.battle.pendingAction = new PendingAction();
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.series = series;
            GameCanvas.instance.gameScreen.battle.pendingAction.index = (byte) skillIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.enemySide = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 7;
            enemySkill = selectSkill(enemyPlayer, enemyPlayer.skillSlots[6]);
            enemySkill.advanceGauge();
            GameCanvas.instance.gameScreen.battle.pendingAction.targetIndex = Skill.findSkillIndex(enemyPlayer, enemySkill);
            GameCanvas.instance.gameScreen.battle.startPlay(15, false);
            player.countUse(0);
            enemyPlayer.countUse(10);
        } else if (selectedSkill.typeId == 13 || selectedSkill.typeId == 14 || selectedSkill.typeId == 15
                || selectedSkill.typeId == 16 || selectedSkill.typeId == 17 || selectedSkill.typeId == 18) {
            System.out.println("我方使用的是三分球系技能！");
            GameCanvas.instance.gameScreen.battle.pendingAction = new PendingAction();
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.series = series;
            GameCanvas.instance.gameScreen.battle.pendingAction.index = (byte) skillIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.enemySide = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
            // Shots draw the defence. blockChance is 70 when the away player's attribute 9 is at
            // least attribute 5, else 30, and a roll at or under it picks a block (group 8) over
            // interference (group 6). With a roll of 50 and attribute 9 below attribute 5, the
            // defence is interference.
            int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
            int blockChance;
            if (enemyPlayer.getAttribute(9, true) >= enemyPlayer.getAttribute(5, true)) {
                blockChance = 70;
            } else {
                blockChance = 30;
            }
            int defenseSeries;
            if (randInt <= blockChance) {
                System.out.println("敌方使用的是盖帽");
                defenseSeries = 8;
                GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 8;
            } else {
                System.out.println("敌方使用的是干扰");
                defenseSeries = 6;
                GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 6;
            }
            enemySkill = selectSkill(enemyPlayer, enemyPlayer.skillSlots[defenseSeries - 1]);
            enemySkill.advanceGauge();
            GameCanvas.instance.gameScreen.battle.pendingAction.targetIndex = Skill.findSkillIndex(enemyPlayer, enemySkill);
            // Three-point shots start play 7 and close shots play 8; the shot itself is rolled
            // later by doShotRelease and doShot. The defender is counted 12 for a block and 14 for
            // interference.
            GameCanvas.instance.gameScreen.battle.startPlay(7, false);
            player.countUse(4);
            if (defenseSeries == 8) {
                enemyPlayer.countUse(12);
            } else {
                enemyPlayer.countUse(14);
            }
        } else if (selectedSkill.typeId == 19 || selectedSkill.typeId == 20 || selectedSkill.typeId == 21
                || selectedSkill.typeId == 22 || selectedSkill.typeId == 23 || selectedSkill.typeId == 24) {
            System.out.println("我方使用的是近投系技能！");
            GameCanvas.instance.gameScreen.battle.pendingAction = new PendingAction();
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.series = series;
            GameCanvas.instance.gameScreen.battle.pendingAction.index = (byte) skillIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.enemySide = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
            int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
            int blockChance;
            if (enemyPlayer.getAttribute(9, true) >= enemyPlayer.getAttribute(5, true)) {
                blockChance = 70;
            } else {
                blockChance = 30;
            }
            int defenseSeries;
            if (randInt <= blockChance) {
                defenseSeries = 8;
                GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 8;
            } else {
                defenseSeries = 6;
                GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 6;
            }
            enemySkill = selectSkill(enemyPlayer, enemyPlayer.skillSlots[defenseSeries - 1]);
            enemySkill.advanceGauge();
            GameCanvas.instance.gameScreen.battle.pendingAction.targetIndex = Skill.findSkillIndex(enemyPlayer, enemySkill);
            GameCanvas.instance.gameScreen.battle.startPlay(8, false);
            player.countUse(6);
            if (defenseSeries == 8) {
                enemyPlayer.countUse(12);
            } else {
                enemyPlayer.countUse(14);
            }
        } else if (selectedSkill.typeId == 25 || selectedSkill.typeId == 26 || selectedSkill.typeId == 27
                || selectedSkill.typeId == 28 || selectedSkill.typeId == 29 || selectedSkill.typeId == 30) {
            System.out.println("我方使用的是上篮/灌篮系技能！");
            GameCanvas.instance.gameScreen.battle.pendingAction = new PendingAction();
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.series = series;
            GameCanvas.instance.gameScreen.battle.pendingAction.index = (byte) skillIndex;
            // Only layups and dunks are resolved inside executeSkill. success set to true marks
            // the home side as the shooter in the record.
            GameCanvas.instance.gameScreen.battle.pendingAction.success = true;
            GameCanvas.instance.gameScreen.battle.pendingAction.enemySide = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
            int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
            int blockChance;
            // Type ids 28 to 30 force blockChance to 100, so those skills always meet a block, and
            // their plays are 13 and 14 instead of 10 and 9.
            if (selectedSkill.typeId != 28 && selectedSkill.typeId != 29 && selectedSkill.typeId != 30) {
                if (enemyPlayer.getAttribute(9, true) >= enemyPlayer.getAttribute(5, true)) {
                    blockChance = 70;
                } else {
                    blockChance = 30;
                }
            } else {
                blockChance = 100;
            }
            Skill[] candidateSkills;
            int defenseSeries;
            int defenseAttribute;
            if (randInt <= blockChance) {
                // defenseAttribute pairs each defence with the attribute the defender uses: 9 for
                // a block and 5 for interference, the same two compared when drawing blockChance.
                candidateSkills = enemyPlayer.skillSlots[7];
                defenseSeries = 8;
                defenseAttribute = 9;
                GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 8;
            } else {
                candidateSkills = enemyPlayer.skillSlots[5];
                defenseSeries = 6;
                defenseAttribute = 5;
                GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 6;
            }
            enemySkill = selectSkill(enemyPlayer, candidateSkills);
            enemySkill.advanceGauge();
            GameCanvas.instance.gameScreen.battle.pendingAction.targetIndex = Skill.findSkillIndex(enemyPlayer, enemySkill);
            if (defenseSeries == 8) {
                System.out.println("敌方使用盖帽防守");
                // Block contest: the base rate is baseSuccessRates[7], plus an attribute
                // correction that compares successFactor times attribute 8 for the home shooter against
                // successFactor times attribute 9 for the away blocker.
                short baseRate = GameData.baseSuccessRates[7];
                System.out.println("盖帽的出手成功率=" + baseRate);
                int attackerAtt = selectedSkill.successFactor * player.getAttribute(8, true);
                int defenderAtt = enemySkill.successFactor * enemyPlayer.getAttribute(defenseAttribute, true);
                int attributeRate;
                // The correction depends on the ratio of the two products. If the home product is
                // larger it is 10 * home / away - 10, otherwise the negative of 10 * away / home -
                // 10, both in integer division. Products 300 and 200 give +5, 200 and 300 give -5,
                // equal products give 0, and 250 against 200 gives +2.
                if (attackerAtt > defenderAtt) {
                    attributeRate = (10 * attackerAtt) / defenderAtt - 10;
                } else {
                    attributeRate = -((10 * defenderAtt) / attackerAtt - 10);
                }
                short shotRate = (short) (baseRate + attributeRate);
                System.out.println("属性修正值=" + attributeRate + " sucessRate1=" + shotRate);
                // Skill effects are added after the correction: type 27 adds 30 and type 30 adds
                // 20, while the away block types 45 to 48 subtract 10, 15, 50 or 100.
                if (selectedSkill.typeId == 27) {
                    shotRate += 30;
                    System.out.println("上篮/灌篮技能[" + selectedSkill.name + "]的特效 +出手率30 sucessRate1=" + shotRate);
                }
                if (selectedSkill.typeId == 30) {
                    shotRate += 20;
                    System.out.println("上篮/灌篮技能[" + selectedSkill.name + "]的特效 +出手率20 sucessRate1=" + shotRate);
                }
                if (enemySkill.typeId == 45 || enemySkill.typeId == 46 || enemySkill.typeId == 47 || enemySkill.typeId == 48) {
                    int skillEffect = 0;
                    switch (enemySkill.typeId) {
                        case 45:
                            skillEffect = -10;
                            break;
                        case 46:
                            skillEffect = -15;
                            break;
                        case 47:
                            skillEffect = -50;
                            break;
                        case 48:
                            skillEffect = -100;
                            break;
                    }
                    shotRate += skillEffect;
                    System.out.println("盖帽技能[" + enemySkill.name + "]的特效 -出手率+" + skillEffect + " sucessRate1=" + shotRate);
                }
                int shotRoll = GameData.randomBetween(GameCanvas.random, 0, 100);
                System.out.println("最终的出手成功率=" + shotRate);
                // A roll at or under the rate succeeds. With rolls drawn between 0 and 100, a rate
                // of 100 or more always succeeds and a rate below 0 never does. Success scores
                // outcome 2 and counts a turn on the home skill.
                if (shotRoll <= shotRate) {
                    System.out.println("出手成功！(" + shotRoll + ") 出手即得分 +2分!");
                    GameCanvas.instance.gameScreen.battle.pendingAction.outcome = 2;
                    selectedSkill.takeTurn();
                    if (selectedSkill.typeId != 28 && selectedSkill.typeId != 29 && selectedSkill.typeId != 30) {
                        GameCanvas.instance.gameScreen.battle.startPlay(10, false);
                    } else {
                        GameCanvas.instance.gameScreen.battle.startPlay(13, false);
                    }
                } else {
                    // A failed shot counts 13 and a turn for the blocker and 18 for the shooter,
                    // the same codes doShotRelease uses for a blocked shot.
                    System.out.println("出手失败！(" + shotRoll + ")");
                    if (selectedSkill.typeId != 28 && selectedSkill.typeId != 29 && selectedSkill.typeId != 30) {
                        GameCanvas.instance.gameScreen.battle.startPlay(9, false);
                    } else {
                        GameCanvas.instance.gameScreen.battle.startPlay(14, false);
                    }
                    enemyPlayer.countUse(13);
                    enemySkill.takeTurn();
                    player.countUse(18);
                }
            } else {
                System.out.println("敌方使用干扰防守");
                // Against interference, the rate comes from calcDefendedShotSuccess with group 5
                // and distance 100, and the roll uses the shooter's own Random instead of
                // GameCanvas.random.
                short shotRate = GameCanvas.instance.gameScreen.battle.calcDefendedShotSuccess(player, selectedSkill, (byte) 5, enemyPlayer, enemySkill, (short) 100, true);
                int shotRoll = GameData.randomBetween(player.random, 0, 100);
                System.out.println("最终的投篮命中率=" + shotRate);
                if (shotRoll <= shotRate) {
                    System.out.println("上篮/灌篮进球!(" + shotRoll + ")");
                    GameCanvas.instance.gameScreen.battle.pendingAction.outcome = 2;
                    GameCanvas.instance.gameScreen.battle.startPlay(11, false);
                } else {
                    System.out.println("上篮/灌篮未命中!(" + shotRoll + ")");
                    GameCanvas.instance.gameScreen.battle.startPlay(12, false);
                    // A miss counts 15 for the defender, matching the miss counter in doShot.
                    enemyPlayer.countUse(15);
                    enemySkill.takeTurn();
                }
            }
            // The counters for the attempt itself run on every layup path, after the contest
            // counters above.
            player.countUse(8);
            if (defenseSeries == 8) {
                enemyPlayer.countUse(12);
            } else {
                enemyPlayer.countUse(14);
            }
        } else if (selectedSkill.typeId == 31 || selectedSkill.typeId == 32 || selectedSkill.typeId == 33
                || selectedSkill.typeId == 34 || selectedSkill.typeId == 35 || selectedSkill.typeId == 36) {
            System.out.println("我方使用的是断球系技能！");
            // A steal answers the away attack already stored in pendingAction, whose targetSeries and
            // targetIndex name the away skill. The home side, series and index overwrite the
            // attacker fields, and activeAction and pendingAction are the same object afterwards.
            GameCanvas.instance.gameScreen.battle.activeAction = GameCanvas.instance.gameScreen.battle.pendingAction;
            byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
            byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
            enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
            if (enemySkill == null) {
                System.out.println("断球 enemySkill=null");
            } else {
                enemySkill.advanceGauge();
            }
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.activeAction.series = series;
            GameCanvas.instance.gameScreen.battle.activeAction.index = (byte) skillIndex;
            // Target group 1 starts play 15 and counts 0, the pair the 7–12 branch uses. Target
            // group 2 starts play 17 and counts 2, the pair the 1–6 branch uses. Any other group
            // starts no play.
            switch (targetSkillSeries) {
                case 1:
                    GameCanvas.instance.gameScreen.battle.startPlay(15, false);
                    break;
                case 2:
                    GameCanvas.instance.gameScreen.battle.startPlay(17, false);
                    break;
                default:
                    break;
            }
            player.countUse(10);
            if (targetSkillSeries == 1) {
                enemyPlayer.countUse(0);
            } else if (targetSkillSeries == 2) {
                enemyPlayer.countUse(2);
            }
        } else if (selectedSkill.typeId == 37 || selectedSkill.typeId == 38 || selectedSkill.typeId == 39
                || selectedSkill.typeId == 40 || selectedSkill.typeId == 41 || selectedSkill.typeId == 42) {
            System.out.println("我方使用的是干扰系技能！");
            GameCanvas.instance.gameScreen.battle.activeAction = GameCanvas.instance.gameScreen.battle.pendingAction;
            byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
            byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
            enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
            if (enemySkill == null) {
                System.out.println("干扰 enemySkill=null");
            } else {
                enemySkill.advanceGauge();
            }
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.activeAction.series = series;
            GameCanvas.instance.gameScreen.battle.activeAction.index = (byte) skillIndex;
            // Against group 3 and group 4 shots this branch only starts the matching play (7 or 8,
            // as in the home shot branches). Against a group 5 layup, the shot is rolled here.
            if (targetSkillSeries == 3) {
                GameCanvas.instance.gameScreen.battle.startPlay(7, false);
            } else if (targetSkillSeries == 4) {
                GameCanvas.instance.gameScreen.battle.startPlay(8, false);
            } else if (targetSkillSeries == 5) {
                // success set to false marks the away side as the shooter. The rate uses
                // calcDefendedShotSuccess with the away player as shooter, the home skill as
                // defence and distance 100, and the roll uses the away player's Random.
                GameCanvas.instance.gameScreen.battle.activeAction.success = false;
                short shotRate = GameCanvas.instance.gameScreen.battle.calcDefendedShotSuccess(enemyPlayer, enemySkill, (byte) 5, player, selectedSkill, (short) 100, false);
                int randInt = GameData.randomBetween(enemyPlayer.random, 0, 100);
                System.out.println("最终的上篮/灌篮命中率=" + shotRate);
                if (randInt <= shotRate) {
                    System.out.println("上篮/灌篮进球!(" + randInt + ")");
                    GameCanvas.instance.gameScreen.battle.activeAction.outcome = 2;
                    enemySkill.takeTurn();
                    // A scoring layup starts play 11, or play 13 for away type ids 28 to 30. A
                    // miss counts 15 and a turn for the home interferer.
                    if (enemySkill.typeId != 28 && enemySkill.typeId != 29 && enemySkill.typeId != 30) {
                        GameCanvas.instance.gameScreen.battle.startPlay(11, false);
                    } else {
                        GameCanvas.instance.gameScreen.battle.startPlay(13, false);
                    }
                } else {
                    System.out.println("上篮/灌篮未命中!(" + randInt + ")");
                    GameCanvas.instance.gameScreen.battle.startPlay(12, false);
                    player.countUse(15);
                    selectedSkill.takeTurn();
                }
            }
            player.countUse(14);
            if (targetSkillSeries == 3) {
                enemyPlayer.countUse(4);
            } else if (targetSkillSeries == 4) {
                enemyPlayer.countUse(6);
            } else if (targetSkillSeries == 5) {
                enemyPlayer.countUse(8);
            }
        } else if (selectedSkill.typeId == 43 || selectedSkill.typeId == 44 || selectedSkill.typeId == 45
                || selectedSkill.typeId == 46 || selectedSkill.typeId == 47 || selectedSkill.typeId == 48) {
            System.out.println("我方使用的是盖帽系技能！");
            GameCanvas.instance.gameScreen.battle.activeAction = GameCanvas.instance.gameScreen.battle.pendingAction;
            byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
            byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
            enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
            if (enemySkill == null) {
                System.out.println("盖帽 enemySkill=null");
            } else {
                enemySkill.advanceGauge();
            }
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.activeAction.series = series;
            GameCanvas.instance.gameScreen.battle.activeAction.index = (byte) skillIndex;
            if (targetSkillSeries == 3) {
                GameCanvas.instance.gameScreen.battle.startPlay(7, false);
            } else if (targetSkillSeries == 4) {
                GameCanvas.instance.gameScreen.battle.startPlay(8, false);
            } else if (targetSkillSeries == 5) {
                // Mirrors the block contest in the layup branch with the roles swapped. The away
                // product is successFactor times attribute 8 and the home product is successFactor times attribute
                // 9, with the same ratio correction. The type 45–48 penalties come from the home
                // block skill, and the 27 and 30 bonuses from the away layup.
                GameCanvas.instance.gameScreen.battle.activeAction.success = false;
                short baseRate = GameData.baseSuccessRates[7];
                System.out.println("我方盖帽敌方的上篮/灌篮 基础出手率=" + baseRate);
                int attackerAtt = enemySkill.successFactor * enemyPlayer.getAttribute(8, true);
                int defenderAtt = selectedSkill.successFactor * player.getAttribute(9, true);
                int attributeRate;
                if (attackerAtt > defenderAtt) {
                    attributeRate = (10 * attackerAtt) / defenderAtt - 10;
                } else {
                    attributeRate = -((10 * defenderAtt) / attackerAtt - 10);
                }
                short shotRate = (short) (baseRate + attributeRate);
                System.out.println("属性修正=" + attributeRate);
                if (selectedSkill.typeId == 45 || selectedSkill.typeId == 46 || selectedSkill.typeId == 47 || selectedSkill.typeId == 48) {
                    int skillEffect = 0;
                    switch (selectedSkill.typeId) {
                        case 45:
                            skillEffect = -10;
                            break;
                        case 46:
                            skillEffect = -15;
                            break;
                        case 47:
                            skillEffect = -50;
                            break;
                        case 48:
                            skillEffect = -100;
                            break;
                    }
                    shotRate += skillEffect;
                    System.out.println(selectedSkill.name + "的特殊效果修正=" + skillEffect);
                }
                if (enemySkill.typeId == 27) {
                    shotRate += 30;
                    System.out.println(enemySkill.name + "的特殊效果修正=" + 30);
                }
                if (enemySkill.typeId == 30) {
                    shotRate += 20;
                    System.out.println(enemySkill.name + "的特殊效果修正=" + 20);
                }
                int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
                System.out.println("最终出手率=" + shotRate + " /randInt=" + randInt);
                // Success scores for the away side (outcome 2) and starts play 10 or 13. Failure
                // starts play 9 or 14 and counts 13 and a turn for the home blocker and 18 for the
                // away shooter.
                if (randInt <= shotRate) {
                    GameCanvas.instance.gameScreen.battle.activeAction.outcome = 2;
                    enemySkill.takeTurn();
                    if (enemySkill.typeId != 28 && enemySkill.typeId != 29 && enemySkill.typeId != 30) {
                        GameCanvas.instance.gameScreen.battle.startPlay(10, false);
                    } else {
                        GameCanvas.instance.gameScreen.battle.startPlay(13, false);
                    }
                } else {
                    if (enemySkill.typeId != 28 && enemySkill.typeId != 29 && enemySkill.typeId != 30) {
                        GameCanvas.instance.gameScreen.battle.startPlay(9, false);
                    } else {
                        GameCanvas.instance.gameScreen.battle.startPlay(14, false);
                    }
                    player.countUse(13);
                    selectedSkill.takeTurn();
                    enemyPlayer.countUse(18);
                }
            }
            player.countUse(12);
            if (targetSkillSeries == 3) {
                enemyPlayer.countUse(4);
            } else if (targetSkillSeries == 4) {
                enemyPlayer.countUse(6);
            } else if (targetSkillSeries == 5) {
                enemyPlayer.countUse(8);
            }
        } else if (selectedSkill.typeId == 49 || selectedSkill.typeId == 50 || selectedSkill.typeId == 51
                || selectedSkill.typeId == 52 || selectedSkill.typeId == 53 || selectedSkill.typeId == 54) {
            System.out.println("我方使用的是篮板系技能！");
            GameCanvas.instance.gameScreen.battle.pendingAction = new PendingAction();
            GameCanvas.instance.gameScreen.battle.pendingAction.side = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.series = series;
            GameCanvas.instance.gameScreen.battle.pendingAction.index = (byte) skillIndex;
            GameCanvas.instance.gameScreen.battle.pendingAction.enemySide = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
            // Rebounds are answered from group 9 (skillSlots[8]), and both sides count 16. success
            // comes from FrameDraw.savedActionType: 2 sets it true and 3 sets it false, while any other
            // value leaves the new record's default and only logs.
            GameCanvas.instance.gameScreen.battle.pendingAction.targetSeries = 9;
            enemySkill = selectSkill(enemyPlayer, enemyPlayer.skillSlots[8]);
            enemySkill.advanceGauge();
            GameCanvas.instance.gameScreen.battle.pendingAction.targetIndex = Skill.findSkillIndex(enemyPlayer, enemySkill);
            if (FrameDraw.savedActionType == 2) {
                GameCanvas.instance.gameScreen.battle.pendingAction.success = true;
            } else if (FrameDraw.savedActionType == 3) {
                GameCanvas.instance.gameScreen.battle.pendingAction.success = false;
            } else {
                System.out.println("篮板系技能---null");
            }
            GameCanvas.instance.gameScreen.battle.startPlay(23, false);
            player.countUse(16);
            enemyPlayer.countUse(16);
        }

        // stamina and burst cost of both sides
        player.addHealth(-selectedSkill.getHealthCost());
        // getHealthCost() is charged to health and getBurstCost() to burst, the same two costs that
        // handleSkillChoice and selectSkill check beforehand. The away cost is charged for the
        // reply chosen or read in the branch above.
        player.addBurst(-selectedSkill.getBurstCost());
        enemyPlayer.addHealth(-enemySkill.getHealthCost());
        enemyPlayer.addBurst(-enemySkill.getBurstCost());
        System.out.println("=====================================================");
        System.out.println("本轮对抗双方的消耗情况：");
        System.out.println("我方:  [技能id=" + selectedSkill.typeId + "],技能名称=" + selectedSkill.name);
        System.out.println("体力-" + selectedSkill.getHealthCost() + " 爆发力-" + selectedSkill.getBurstCost());
        System.out.println("敌方:  [技能id=" + enemySkill.typeId + "],技能名称=" + enemySkill.name);
        System.out.println("体力-" + enemySkill.getHealthCost() + " 爆发力-" + enemySkill.getBurstCost());
        System.out.println("=====================================================");
    }

    /**
     * Decides who gets the ball at the start of a possession, and where it lands, from attribute
     * 10 of the first home player and the first away player.
     */
    public static void decidePossession() {
        short teamRebound = GameCanvas.instance.gameScreen.battle.homePlayers[0].getAttribute(10, true);
        short enemyTeamRebound = GameCanvas.instance.gameScreen.battle.awayPlayers[0].getAttribute(10, true);
        System.out.println("teamLanbanAttrib=" + teamRebound + " enemyTeamLanbanAttrib=" + enemyTeamRebound);
        // Computes the home share in percent with integer division. Attributes 60 and 40 give 60,
        // so a roll of 60 or less gives the home side the ball.
        short homeShare = (short) ((teamRebound * 100) / (teamRebound + enemyTeamRebound));
        int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
        int ballTarget;
        int ballPercent;
        // A second roll picks the landing target and its stat value: below 35 gives target 2 with
        // 70, below 70 gives target 3 with 60, below 85 gives target 4 with 40, and anything else
        // gives target 5 with 30.
        int targetRoll = GameData.randomBetween(GameCanvas.random, 0, 100);
        if (targetRoll < 35) {
            ballTarget = 2;
            ballPercent = 70;
        } else if (targetRoll < 70) {
            ballTarget = 3;
            ballPercent = 60;
        } else if (targetRoll < 85) {
            ballTarget = 4;
            ballPercent = 40;
        } else {
            ballTarget = 5;
            ballPercent = 30;
        }
        // The home side gets a positive ballTarget, stat kind 2 and attack action 0. The away side
        // gets the negated target, stat kind 3 and defence action 0. The sign of ballTarget marks
        // the side throughout this class.
        if (randInt <= homeShare) {
            GameCanvas.instance.gameScreen.battle.ballTarget = (byte) ballTarget;
            GameCanvas.instance.gameScreen.battle.setStatValue(ballPercent, (byte) 2);
            GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 0);
            return;
        }
        GameCanvas.instance.gameScreen.battle.ballTarget = (byte) -ballTarget;
        GameCanvas.instance.gameScreen.battle.setStatValue(ballPercent, (byte) 3);
        GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 0);
    }

    /**
     * Rolls a breakthrough contest from activeAction, with isTeamAtk saying which side attacks.
     * The home player is always homePlayers[homeActiveIndex - 1] and the skills are read from the
     * record, so the same record serves either direction. Success moves the stat value up a band
     * and starts play 4; failure hands the ball to the defenders.
     */
    public static void doBreakthrough(boolean isTeamAtk) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        Skill skill = player.skillSlots[GameCanvas.instance.gameScreen.battle.activeAction.series - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
        byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
        Skill enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
        if (enemySkill == null) {
            if (isTeamAtk) {
                System.out.println("isTeamAtk=true doWithTuPo enemySkill=null");
            } else {
                System.out.println("isTeamAtk=false doWithTuPo enemySkill=null");
            }
        }
        // The base rate is baseSuccessRates[1]. The corrections below are added to it, and the
        // final roll succeeds at or under the result.
        short successRate = GameData.baseSuccessRates[1];
        System.out.println("突破的基础成功率=" + successRate);
        boolean ignoreAttribute = false;
        boolean mustWin = false;
        Player attacker;
        Player defender;
        Skill attackerSkill;
        Skill defenderSkill;
        if (isTeamAtk) {
            attacker = player;
            defender = enemyPlayer;
            attackerSkill = skill;
            defenderSkill = enemySkill;
        } else {
            attacker = enemyPlayer;
            defender = player;
            attackerSkill = enemySkill;
            defenderSkill = skill;
        }
        // Attacker type 5 skips the whole attribute step, including the type 3 check.
        if (attackerSkill.typeId == 5) {
            System.out.println("[" + attackerSkill.name + "]技能忽略属性修正!");
            ignoreAttribute = true;
        }
        if (!ignoreAttribute) {
            int attackerAtt = attackerSkill.successFactor * attacker.getAttribute(2, true);
            int defenderAtt = defenderSkill.successFactor * defender.getAttribute(2, true);
            // Type 3 wins outright when its product is at least double the defender's, for example
            // 400 against 200. The rate is then left as it is, and the roll ignores it.
            if (attackerSkill.typeId == 3 && attackerAtt >= 2 * defenderAtt) {
                System.out.println("[" + attackerSkill.name + "]技能的必定成功特效!");
                mustWin = true;
            }
            if (!mustWin) {
                int attributeRate;
                // Applies the same ratio correction as the other contests, using attribute 2 for
                // both players.
                if (attackerAtt > defenderAtt) {
                    attributeRate = (10 * attackerAtt) / defenderAtt - 10;
                } else {
                    attributeRate = -((10 * defenderAtt) / attackerAtt - 10);
                }
                successRate += attributeRate;
                System.out.println("属性修正值=" + attributeRate + " sucessRate1=" + successRate);
            }
        }
        // Defender steal types 33 to 36 subtract 20, 30, 50 or 100. This applies even under
        // mustWin, which the roll then ignores.
        if (defenderSkill.typeId == 33 || defenderSkill.typeId == 34 || defenderSkill.typeId == 35 || defenderSkill.typeId == 36) {
            int skillEffect = 0;
            switch (defenderSkill.typeId) {
                case 33:
                    skillEffect = -20;
                    break;
                case 34:
                    skillEffect = -30;
                    break;
                case 35:
                    skillEffect = -50;
                    break;
                case 36:
                    skillEffect = -100;
                    break;
            }
            successRate += skillEffect;
            System.out.println("执行防守技能[" + defenderSkill.name + "]的特效 skillId=" + defenderSkill.typeId + " +突破成功率=" + skillEffect);
        }
        int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
        System.out.println("突破最终成功率=" + successRate + " mustWin=" + mustWin);
        // Failure starts play 21 and gives the ball to the other side with action 5. The defender
        // counts 11 and a turn and the attacker counts 18, the same codes doPass uses for an
        // intercepted pass.
        if (randInt > successRate && !mustWin) {
            System.out.println("突破失败!(" + randInt + ")");
            GameCanvas.instance.gameScreen.battle.startPlay(21, false);
            if (isTeamAtk) {
                GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 5);
            } else {
                GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 5);
            }
            defender.countUse(11);
            defenderSkill.takeTurn();
            attacker.countUse(18);
            return;
        }
        System.out.println("突破成功(" + randInt + ")");
        short statValue = 0;
        boolean fixedValue = false;
        // Type 6 sets the stat value straight to 100. The exception is when its owner is not
        // friendly, the match type is 1 and passLimit is 70; then the normal band step applies.
        if (attackerSkill.typeId == 6) {
            System.out.println("执行技能[" + attackerSkill.name + "]的使用成功特效!");
            fixedValue = true;
            statValue = 100;
            if (!attackerSkill.owner.friendly && FrameDraw.matchType == 1 && GameCanvas.instance.gameScreen.battle.passLimit == 70) {
                fixedValue = false;
            }
        }
        if (!fixedValue) {
            if (FrameDraw.matchType == 0) {
                if (isTeamAtk) {
                    statValue = GameCanvas.instance.gameScreen.battle.homeStats[1];
                } else {
                    statValue = GameCanvas.instance.gameScreen.battle.awayStats[1];
                }
            } else if (FrameDraw.matchType == 1) {
                statValue = GameCanvas.instance.gameScreen.battle.duelMeter;
            }
            // Raises the stat value to the next band: up to 60 becomes 61, up to 70 becomes 71, up
            // to 80 becomes 81, up to 90 becomes 91, and above 90 becomes 100. For example, 65
            // becomes 71. In match type 0, the value read here is the one doShot and
            // doShotAfterFailedBlock read as shot distance.
            if (statValue <= 60) {
                statValue = 61;
            } else if (statValue <= 70) {
                statValue = 71;
            } else if (statValue <= 80) {
                statValue = 81;
            } else if (statValue <= 90) {
                statValue = 91;
            } else {
                statValue = 100;
            }
        }
        // The new value goes to stat kind 2 for the home side or kind 3 for the away side, the
        // same kinds decidePossession and resolveLooseBall use.
        if (isTeamAtk) {
            GameCanvas.instance.gameScreen.battle.setStatValue(statValue, (byte) 2);
            GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 4);
        } else {
            GameCanvas.instance.gameScreen.battle.setStatValue(statValue, (byte) 3);
            GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 4);
        }
        // Counts 3 and a turn for the attacker before play 4 starts. In this class, startPlay
        // receives true only for play 4.
        attacker.countUse(3);
        attackerSkill.takeTurn();
        GameCanvas.instance.gameScreen.battle.startPlay(4, true);
    }

    /**
     * Computes a pass contest for the attacker given as player against the defender given as
     * enemyPlayer. Returns {rate, 1 for forward or 0 for backward, distance}. Forward is the
     * default in result[1] and is cleared when the target lies behind.
     */
    private static short[] calcPassRate(Player player, Skill skill, Player enemyPlayer, Skill enemySkill, boolean isTeamAtk) {
        short[] result = new short[]{0, 1, 0};
        short passRate = GameData.baseSuccessRates[0];
        System.out.println("传球的基础成功率=" + passRate);
        byte position;
        if (isTeamAtk) {
            // rateDistance turns the attacking side's stat 1 into a position; the away side passes
            // false.
            position = FrameDraw.rateDistance(GameCanvas.instance.gameScreen.battle.homeStats[1], true);
        } else {
            position = FrameDraw.rateDistance(GameCanvas.instance.gameScreen.battle.awayStats[1], false);
        }
        boolean passAhead = true;
        // bonus holds the target position chosen in handleSkillChoice. A target greater than
        // the current position counts as a backward pass.
        if (player.bonus > position) {
            passAhead = false;
            result[1] = 0;
            System.out.println("向后传球");
        }

        // Uses attribute 3 on both sides, with the ratio correction that every contest uses.
        int attackerAtt = skill.successFactor * player.getAttribute(3, true);
        int defenderAtt = enemySkill.successFactor * enemyPlayer.getAttribute(3, true);
        int attributeRate;
        if (attackerAtt > defenderAtt) {
            attributeRate = (10 * attackerAtt) / defenderAtt - 10;
        } else {
            attributeRate = -((10 * defenderAtt) / attackerAtt - 10);
        }
        short successRate = (short) (passRate + attributeRate);
        System.out.println("属性修正值=" + attributeRate + " sucessRate1=" + successRate);
        byte passDistance;
        if (isTeamAtk) {
            // getPassDistance measures from the target to the side's stat 1. The result is
            // returned in result[2] and drives both the penalty here and the ball advance in
            // doPass.
            passDistance = FrameDraw.getPassDistance(player.bonus, GameCanvas.instance.gameScreen.battle.homeStats[1]);
        } else {
            passDistance = FrameDraw.getPassDistance(player.bonus, GameCanvas.instance.gameScreen.battle.awayStats[1]);
        }
        result[2] = passDistance;
        System.out.println("实际传球距离=" + passDistance);

        // Distance costs 15 per step forward and 5 per step backward, and type 11 skips the
        // penalty. Base 80 with a +2 correction and a forward distance of 2 gives 82 - 30 = 52.
        if (skill.typeId != 11) {
            if (passDistance > 0) {
                short distanceRate;
                if (passAhead) {
                    distanceRate = (short) (passDistance * 15);
                } else {
                    distanceRate = (short) (passDistance * 5);
                }
                successRate -= distanceRate;
                System.out.println("距离修正值=" + distanceRate + " sucessRate1=" + successRate);
            }
        } else {
            System.out.println("执行传球技能[" + skill.name + "]的特效(不考虑距离修正)！");
        }

        // Pass type effects: type 9 adds 15 only when the attacker's product is larger, type 10
        // adds 30 for distances up to 2, and type 12 adds 100. The defender's steal types 33 to 36
        // subtract the same 20, 30, 50 or 100 as against a breakthrough.
        if (skill.typeId == 9 && attackerAtt > defenderAtt) {
            successRate += 15;
            System.out.println("执行传球技能[" + skill.name + "]特效 +成功率15 sucessRate1=" + successRate);
        }
        if (skill.typeId == 10 && passDistance <= 2) {
            successRate += 30;
            System.out.println("执行传球技能[" + skill.name + "]特效 +成功率30 sucessRate1=" + successRate);
        }
        if (skill.typeId == 12) {
            successRate += 100;
            System.out.println("执行传球技能[" + skill.name + "]特效 +成功率100 sucessRate1=" + successRate);
        }
        if (enemySkill.typeId == 33 || enemySkill.typeId == 34 || enemySkill.typeId == 35 || enemySkill.typeId == 36) {
            int skillEffect = 0;
            switch (enemySkill.typeId) {
                case 33:
                    skillEffect = -20;
                    break;
                case 34:
                    skillEffect = -30;
                    break;
                case 35:
                    skillEffect = -50;
                    break;
                case 36:
                    skillEffect = -100;
                    break;
            }
            successRate += skillEffect;
            System.out.println("执行断球技能[" + enemySkill.name + "]特效 +传球成功率" + skillEffect + " sucessRate1=" + successRate);
        }
        result[0] = successRate;
        System.out.println("传球技能的最终成功率=" + successRate);
        return result;
    }

    /**
     * Rolls a pass from activeAction using calcPassRate, with attacker and defender swapped by
     * isTeamAtk. Success advances the ball and keeps possession; failure gives the ball to the
     * other side.
     */
    public static void doPass(boolean isTeamAtk) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        Skill skill = player.skillSlots[GameCanvas.instance.gameScreen.battle.activeAction.series - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
        byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
        Skill enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
        if (enemySkill == null) {
            if (isTeamAtk) {
                System.out.println("isTeamAtk=true doWithChuanQiu enemySkill=null");
            } else {
                System.out.println("isTeamAtk=false doWithChuanQiu enemySkill=null");
            }
        }
        Player attacker;
        Skill attackerSkill;
        Player defender;
        Skill defenderSkill;
        if (isTeamAtk) {
            attacker = player;
            attackerSkill = skill;
            defender = enemyPlayer;
            defenderSkill = enemySkill;
        } else {
            attacker = enemyPlayer;
            attackerSkill = enemySkill;
            defender = player;
            defenderSkill = skill;
        }
        short[] passResult = calcPassRate(attacker, attackerSkill, defender, defenderSkill, isTeamAtk);
        short successRate = passResult[0];
        boolean passAhead = passResult[1] == 1;
        short distance = passResult[2];
        int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
        System.out.println("传球的最终成功率=" + successRate + " isPassAhead=" + passAhead + " 距离=" + distance);
        if (randInt <= successRate) {
            System.out.println("传球成功!(" + randInt + ")");
            short advance = 0;
            // The ball advances 10 per step forward or 5 per step back. Distance 3 gives 30
            // forward or 15 backward, and distance 0 advances nothing.
            if (distance > 0) {
                if (passAhead) {
                    advance = (short) (distance * 10);
                } else {
                    advance = (short) (distance * 5);
                }
            }
            GameCanvas.instance.gameScreen.battle.startPlay(16, false);
            // adjustFitness gets 1 for the away side and 0 for the home side, and the passer gets
            // success counter 1 and a turn.
            if (!isTeamAtk) {
                GameCanvas.instance.gameScreen.battle.adjustFitness(advance, 1);
                GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 3);
                enemyPlayer.countUse(1);
                enemySkill.takeTurn();
                return;
            }
            GameCanvas.instance.gameScreen.battle.adjustFitness(advance, 0);
            GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 3);
            player.countUse(1);
            skill.takeTurn();
        } else {
            System.out.println("传球失败!(" + randInt + ")");
            GameCanvas.instance.gameScreen.battle.startPlay(20, false);
            // An intercepted home pass gives the away side action 5. It counts 11 and a turn for
            // the away defender and 18 for the home passer; the away case mirrors this.
            if (isTeamAtk) {
                GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 5);
                enemyPlayer.countUse(11);
                enemySkill.takeTurn();
                player.countUse(18);
                return;
            }
            GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 5);
            player.countUse(11);
            skill.takeTurn();
            enemyPlayer.countUse(18);
        }
    }

    /**
     * First stage of a three-point or close shot: rolls whether the shot gets off against a block.
     * Against interference (group 6 on the defending side), no roll is made and play 22 starts. A
     * successful release starts play 19 and a blocked one play 18.
     */
    public static void doShotRelease(boolean isTeamAtk) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        byte skillSeries = GameCanvas.instance.gameScreen.battle.activeAction.series;
        Skill skill = player.skillSlots[skillSeries - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
        byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
        Skill enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
        if (enemySkill == null) {
            if (isTeamAtk) {
                System.out.println("isTeamAtk=true doWithTouLanChuShou enemySkill=null");
            } else {
                System.out.println("isTeamAtk=false doWithTouLanChuShou enemySkill=null");
            }
        }
        // series 6 on the defending side means an interference defence
        if (!(isTeamAtk && targetSkillSeries == 6) && !(!isTeamAtk && skillSeries == 6)) {
            // The base rate is indexed by the defending skill's group: targetSkillSeries when the
            // home side attacks and skillSeries when the away side attacks. A block in group 8
            // therefore reads baseSuccessRates[7], the same entry the layup block uses.
            short baseRate;
            if (isTeamAtk) {
                baseRate = GameData.baseSuccessRates[targetSkillSeries - 1];
            } else {
                baseRate = GameData.baseSuccessRates[skillSeries - 1];
            }
            System.out.println("doWithTouLanChuShou eSkillSeries=" + targetSkillSeries + " tSkillSeries=" + skillSeries);
            System.out.println("盖帽出手的基础成功率=" + baseRate);
            // FrameDraw.attributeForSeries supplies the attribute each side compares, based on its
            // own skill group, before the usual ratio correction.
            byte teamAttribute = FrameDraw.attributeForSeries(skillSeries);
            byte enemyAttribute = FrameDraw.attributeForSeries(targetSkillSeries);
            int attackerAtt;
            int defenderAtt;
            Skill attackerSkill;
            Skill defenderSkill;
            if (isTeamAtk) {
                attackerAtt = skill.successFactor * player.getAttribute(teamAttribute, true);
                defenderAtt = enemySkill.successFactor * enemyPlayer.getAttribute(enemyAttribute, true);
                attackerSkill = skill;
                defenderSkill = enemySkill;
            } else {
                attackerAtt = enemySkill.successFactor * enemyPlayer.getAttribute(enemyAttribute, true);
                defenderAtt = skill.successFactor * player.getAttribute(teamAttribute, true);
                attackerSkill = enemySkill;
                defenderSkill = skill;
            }
            int attributeRate;
            if (attackerAtt > defenderAtt) {
                attributeRate = (10 * attackerAtt) / defenderAtt - 10;
            } else {
                attributeRate = -((10 * defenderAtt) / attackerAtt - 10);
            }
            short successRate = (short) (baseRate + attributeRate);
            System.out.println("属性修正值=" + attributeRate + " sucessRate1=" + successRate);
            // Shooter effects: types 15 and 21 add 20, types 16 and 22 add 100, and type 18
            // subtracts 10. Blocker types 45 to 48 subtract 10, 15, 50 or 100.
            if (attackerSkill.typeId == 15 || attackerSkill.typeId == 16 || attackerSkill.typeId == 18
                    || attackerSkill.typeId == 21 || attackerSkill.typeId == 22) {
                int skillEffect = 0;
                switch (attackerSkill.typeId) {
                    case 15:
                        skillEffect = 20;
                        break;
                    case 16:
                        skillEffect = 100;
                        break;
                    case 18:
                        skillEffect = -10;
                        break;
                    case 21:
                        skillEffect = 20;
                        break;
                    case 22:
                        skillEffect = 100;
                        break;
                }
                successRate += skillEffect;
                System.out.println("执行投篮技能[" + attackerSkill.name + "]的特效 +出手率=" + skillEffect + " sucessRate1=" + successRate);
            }
            if (defenderSkill.typeId == 45 || defenderSkill.typeId == 46 || defenderSkill.typeId == 47 || defenderSkill.typeId == 48) {
                int skillEffect = 0;
                switch (defenderSkill.typeId) {
                    case 45:
                        skillEffect = -10;
                        break;
                    case 46:
                        skillEffect = -15;
                        break;
                    case 47:
                        skillEffect = -50;
                        break;
                    case 48:
                        skillEffect = -100;
                        break;
                }
                successRate += skillEffect;
                System.out.println("执行盖帽技能[" + attackerSkill.name + "]的特效 -出手率+" + skillEffect + " sucessRate1=" + successRate);
            }
            int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
            System.out.println("投篮最终出手率=" + successRate);
            // Getting the shot off changes no counters; it only starts play 19.
            if (randInt <= successRate) {
                System.out.println("出手成功!(" + randInt + ")");
                GameCanvas.instance.gameScreen.battle.startPlay(19, false);
                return;
            }
            System.out.println("出手失败!(" + randInt + ")");
            GameCanvas.instance.gameScreen.battle.startPlay(18, false);
            // A blocked shot counts 13 and a turn for the blocker and 18 for the shooter.
            if (isTeamAtk) {
                enemyPlayer.countUse(13);
                enemySkill.takeTurn();
                player.countUse(18);
                return;
            }
            player.countUse(13);
            skill.takeTurn();
            enemyPlayer.countUse(18);
            return;
        }
        System.out.println("doWithTouLanChuShou 防守方采用干扰防守");
        GameCanvas.instance.gameScreen.battle.startPlay(22, false);
    }

    /**
     * Rolls whether a shot scores after it got past a block. Unlike doShot, no defender is passed
     * to the rate, so calcShotSuccess sees only the shooter's skill, the distance, the group and
     * the side.
     */
    public static void doShotAfterFailedBlock(boolean isTeamAtk) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        byte skillSeries = GameCanvas.instance.gameScreen.battle.activeAction.series;
        Skill skill = player.skillSlots[skillSeries - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
        byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
        Skill enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
        if (enemySkill == null) {
            if (isTeamAtk) {
                System.out.println("isTeamAtk=true doWithTouLanGaiMaoShiBai enemySkill=null");
            } else {
                System.out.println("isTeamAtk=false doWithTouLanGaiMaoShiBai enemySkill=null");
            }
        }
        // success records which side shot: true for home, false for away.
        if (isTeamAtk) {
            GameCanvas.instance.gameScreen.battle.activeAction.success = true;
        } else {
            GameCanvas.instance.gameScreen.battle.activeAction.success = false;
        }
        short distance = 0;
        // The distance is the shooting side's stat 1 in match type 0, and duelMeter for both sides
        // in match type 1. Any other match type leaves it at 0.
        if (FrameDraw.matchType == 0) {
            if (isTeamAtk) {
                distance = GameCanvas.instance.gameScreen.battle.homeStats[1];
            } else {
                distance = GameCanvas.instance.gameScreen.battle.awayStats[1];
            }
        } else if (FrameDraw.matchType == 1) {
            distance = GameCanvas.instance.gameScreen.battle.duelMeter;
        }
        System.out.println("投篮时的进攻距离=" + distance);
        Skill shooterSkill;
        byte shooterSeries;
        Random random;
        // The roll uses the shooter's own Random.
        if (isTeamAtk) {
            shooterSkill = skill;
            shooterSeries = skillSeries;
            random = player.random;
        } else {
            shooterSkill = enemySkill;
            shooterSeries = targetSkillSeries;
            random = enemyPlayer.random;
        }
        short hitRate = GameCanvas.instance.gameScreen.battle.calcShotSuccess(shooterSkill, distance, shooterSeries, isTeamAtk);
        int randInt = GameData.randomBetween(random, 0, 100);
        System.out.println("最终的投篮命中率=" + hitRate);
        if (randInt <= hitRate) {
            System.out.println("投篮进球!(" + randInt + ")");
            // Group 3 shots score outcome 3 and group 4 shots outcome 2. Any other group leaves
            // outcome as it was in the record.
            switch (shooterSeries) {
                case 3:
                    GameCanvas.instance.gameScreen.battle.activeAction.outcome = 3;
                    break;
                case 4:
                    GameCanvas.instance.gameScreen.battle.activeAction.outcome = 2;
                    break;
                default:
                    break;
            }
            GameCanvas.instance.gameScreen.battle.startPlay(24, false);
            shooterSkill.takeTurn();
            // After a home basket the away side takes the ball with defence action 8, and after an
            // away basket the home side takes it with attack action 8, the same code
            // handleInfoDialog uses when resuming.
            if (isTeamAtk) {
                GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 8);
                return;
            }
            GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 8);
            return;
        }
        System.out.println("投篮未命中!(" + randInt + ")");
        // A miss only starts play 25; no counters change.
        GameCanvas.instance.gameScreen.battle.startPlay(25, false);
    }

    /**
     * Rolls whether a shot scores against interference, passing the defender's skill to
     * calcDefendedShotSuccess. Scoring works as in doShotAfterFailedBlock, but on a miss the
     * defender also counts 15 and a turn.
     */
    public static void doShot(boolean isTeamAtk) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        byte skillSeries = GameCanvas.instance.gameScreen.battle.activeAction.series;
        Skill skill = player.skillSlots[skillSeries - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        byte targetSkillSeries = GameCanvas.instance.gameScreen.battle.activeAction.targetSeries;
        byte targetSkillIndex = GameCanvas.instance.gameScreen.battle.activeAction.targetIndex;
        Skill enemySkill = enemyPlayer.skillSlots[targetSkillSeries - 1][targetSkillIndex];
        if (enemySkill == null) {
            if (isTeamAtk) {
                System.out.println("isTeamAtk=true doWithTuPo enemySkill=null");
            } else {
                System.out.println("isTeamAtk=false doWithTuPo enemySkill=null");
            }
        }
        if (isTeamAtk) {
            GameCanvas.instance.gameScreen.battle.activeAction.success = true;
        } else {
            GameCanvas.instance.gameScreen.battle.activeAction.success = false;
        }
        short distance = 0;
        if (FrameDraw.matchType == 0) {
            if (isTeamAtk) {
                distance = GameCanvas.instance.gameScreen.battle.homeStats[1];
            } else {
                distance = GameCanvas.instance.gameScreen.battle.awayStats[1];
            }
        } else if (FrameDraw.matchType == 1) {
            distance = GameCanvas.instance.gameScreen.battle.duelMeter;
        }
        System.out.println("投篮距离=" + distance);
        Player attacker;
        Skill attackerSkill;
        byte shooterSeries;
        Player defender;
        Skill defenderSkill;
        if (isTeamAtk) {
            attacker = player;
            attackerSkill = skill;
            shooterSeries = skillSeries;
            defender = enemyPlayer;
            defenderSkill = enemySkill;
        } else {
            attacker = enemyPlayer;
            attackerSkill = enemySkill;
            shooterSeries = targetSkillSeries;
            defender = player;
            defenderSkill = skill;
        }
        // The roll uses the shooter's Random, taken from attacker after the roles are set.
        Random random = attacker.random;
        short hitRate = GameCanvas.instance.gameScreen.battle.calcDefendedShotSuccess(attacker, attackerSkill, shooterSeries, defender, defenderSkill, distance, isTeamAtk);
        int randInt = GameData.randomBetween(random, 0, 100);
        System.out.println("最终的投篮命中率=" + hitRate);
        if (randInt <= hitRate) {
            System.out.println("投篮进球！(" + randInt + ")");
            switch (shooterSeries) {
                case 3:
                    GameCanvas.instance.gameScreen.battle.activeAction.outcome = 3;
                    break;
                case 4:
                    GameCanvas.instance.gameScreen.battle.activeAction.outcome = 2;
                    break;
                default:
                    break;
            }
            GameCanvas.instance.gameScreen.battle.startPlay(24, false);
            attackerSkill.takeTurn();
            if (isTeamAtk) {
                GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 8);
                return;
            }
            GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 8);
            return;
        }
        System.out.println("投篮未命中！(" + randInt + ")");
        GameCanvas.instance.gameScreen.battle.startPlay(25, false);
        // defenderSkill takes the turn, and the counter goes to the same defending player: the
        // away player when the home side shot, the home player otherwise.
        defenderSkill.takeTurn();
        if (isTeamAtk) {
            enemyPlayer.countUse(15);
            return;
        }
        player.countUse(15);
    }

    /**
     * Decides who gets a loose ball. In match type 0, a roll against enemyChance decides, and
     * block type 47 on either recorded skill forces the result. In match type 1, the ball simply
     * goes to the defending side.
     */
    public static void resolveLooseBall(boolean isTeamAtk) {
        if (FrameDraw.matchType == 0) {
            int enemyChance;
            if (isTeamAtk) {
                enemyChance = 70;
            } else {
                enemyChance = 30;
            }
            // Both skills come from the record's own side, enemySide and indexes, not from the
            // current homeActiveIndex or awayActiveIndex.
            Skill skill = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.activeAction.side - 1].skillSlots[GameCanvas.instance.gameScreen.battle.activeAction.series - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
            if (skill.typeId == 47) {
                enemyChance = 0;
                System.out.println("我方[完美盖帽]特效 我方必得球");
            }
            Skill enemySkill = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.activeAction.enemySide) - 1].skillSlots[GameCanvas.instance.gameScreen.battle.activeAction.targetSeries - 1][GameCanvas.instance.gameScreen.battle.activeAction.targetIndex];
            // The away check runs second, so if both skills are type 47 the away side gets the
            // ball.
            if (enemySkill.typeId == 47) {
                enemyChance = 100;
                System.out.println("敌方[完美盖帽]特效 敌方必得球");
            }
            int ballTarget = 0;
            // The landing target comes from equal 20-point bands: below 20 gives 5, below 40 gives
            // 4, below 60 gives 3, below 80 gives 2, and anything else gives 1.
            int targetRoll = GameData.randomBetween(GameCanvas.random, 0, 100);
            if (targetRoll < 20) {
                ballTarget = 5;
            } else if (targetRoll < 40) {
                ballTarget = 4;
            } else if (targetRoll < 60) {
                ballTarget = 3;
            } else if (targetRoll < 80) {
                ballTarget = 2;
            } else if (targetRoll <= 100) {
                ballTarget = 1;
            }
            int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
            System.out.println("敌方最终得球几率=" + enemyChance);
            // The comparison is strict, so with enemyChance 30 a roll of 30 goes to the home side,
            // and enemyChance 0 never gives the away side the ball.
            if (randInt < enemyChance) {
                System.out.println("敌方得球！(" + randInt + ")");
                GameCanvas.instance.gameScreen.battle.ballTarget = (byte) -ballTarget;
                // For both sides, action 6 is used when the ball changes hands and action 7 when
                // the side that attacked keeps it.
                if (isTeamAtk) {
                    GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 6);
                } else {
                    GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 7);
                }
            } else {
                System.out.println("我方得球！(" + randInt + ")");
                GameCanvas.instance.gameScreen.battle.ballTarget = (byte) ballTarget;
                if (!isTeamAtk) {
                    GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 6);
                    return;
                }
                GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 7);
            }
        } else if (FrameDraw.matchType == 1) {
            // Match type 1 uses no roll. After a home attack the away side gets the ball with stat
            // 50 and play 31, and after an away attack the home side gets it with play 30,
            // matching the plays handleInfoDialog uses for those action types.
            if (isTeamAtk) {
                FrameDraw.actionType = 3;
                GameCanvas.instance.gameScreen.battle.ballTarget = GameCanvas.instance.gameScreen.battle.awayActiveIndex;
                GameCanvas.instance.gameScreen.battle.setStatValue(50, (byte) 3);
                GameCanvas.instance.gameScreen.battle.startPlay(31, false);
                return;
            }
            FrameDraw.actionType = 2;
            GameCanvas.instance.gameScreen.battle.ballTarget = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
            GameCanvas.instance.gameScreen.battle.setStatValue(50, (byte) 2);
            GameCanvas.instance.gameScreen.battle.startPlay(30, false);
        }
    }

    /**
     * Rolls a rebound between the current home and away players. The rate is always the home
     * side's chance, and isTeamAtk only says whose shot was missed.
     */
    public static void doRebound(boolean isTeamAtk) {
        Player player = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex - 1];
        Skill skill = player.skillSlots[GameCanvas.instance.gameScreen.battle.activeAction.series - 1][GameCanvas.instance.gameScreen.battle.activeAction.index];
        Player enemyPlayer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex) - 1];
        Skill enemySkill = enemyPlayer.skillSlots[GameCanvas.instance.gameScreen.battle.activeAction.targetSeries - 1][GameCanvas.instance.gameScreen.battle.activeAction.targetIndex];
        if (enemySkill == null) {
            if (isTeamAtk) {
                System.out.println("isTeamAtk=true doWithLanBanQiu enemySkill=null");
            } else {
                System.out.println("isTeamAtk=false doWithLanBanQiu enemySkill=null");
            }
        }
        short baseRate;
        if (isTeamAtk) {
            // A home offensive rebound starts from 100 minus the table value, so a table value of
            // 40 gives 60 here and 40 when the away side shot. The byte cast keeps values from 0
            // to 100 unchanged.
            baseRate = (short) (byte) (100 - GameData.baseSuccessRates[8]);
        } else {
            baseRate = GameData.baseSuccessRates[8];
        }
        System.out.println("我方的初始篮板成功率=" + baseRate);
        // Uses attribute 10 on both sides, the same attribute decidePossession compares, with the
        // usual ratio correction.
        int teamAtt = skill.successFactor * player.getAttribute(10, true);
        int enemyAtt = enemySkill.successFactor * enemyPlayer.getAttribute(10, true);
        int attributeRate;
        if (teamAtt > enemyAtt) {
            attributeRate = (10 * teamAtt) / enemyAtt - 10;
        } else {
            attributeRate = -((10 * enemyAtt) / teamAtt - 10);
        }
        short successRate = (short) (baseRate + attributeRate);
        System.out.println("属性修正值=" + attributeRate + " sucessRate1=" + successRate);
        // Home types 52, 53 and 54 add 20, 30 or 100, and the same away types subtract those
        // amounts.
        if (skill.typeId == 52 || skill.typeId == 53 || skill.typeId == 54) {
            switch (skill.typeId) {
                case 52:
                    successRate += 20;
                    break;
                case 53:
                    successRate += 30;
                    break;
                case 54:
                    successRate += 100;
                    break;
                default:
                    break;
            }
            System.out.println("执行我方篮板技能[" + skill.name + "]的特效 +我方篮板成功率 sucessRate1=" + successRate);
        }
        if (enemySkill.typeId == 52 || enemySkill.typeId == 53 || enemySkill.typeId == 54) {
            switch (enemySkill.typeId) {
                case 52:
                    successRate -= 20;
                    break;
                case 53:
                    successRate -= 30;
                    break;
                case 54:
                    successRate -= 100;
                    break;
                default:
                    break;
            }
            System.out.println("执行敌方篮板技能[" + enemySkill.name + "]的特效 -我方篮板成功率 sucessRate1=" + successRate);
        }
        int randInt = GameData.randomBetween(GameCanvas.random, 0, 100);
        System.out.println("我方抢篮板球的最终成功率=" + successRate);
        if (randInt <= successRate) {
            // A home offensive rebound gives attack action 1 and opens the command menu at once. A
            // home defensive rebound gives action 2 and, in match type 0, starts play 4. The
            // winner counts 17 and a turn.
            if (isTeamAtk) {
                System.out.println("我方抢到我方的篮板球!");
                GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 1);
                GameCanvas.instance.gameScreen.battle.showCommandMenu((byte) 1);
            } else {
                System.out.println("我方抢到敌方的篮板球!");
                GameCanvas.instance.gameScreen.battle.runAttackAction((byte) 2);
                if (FrameDraw.matchType == 0) {
                    GameCanvas.instance.gameScreen.battle.startPlay(4, true);
                }
            }
            player.countUse(17);
            skill.takeTurn();
            return;
        }
        // An away offensive rebound starts play 4 in every match type, while an away defensive
        // rebound starts it only in match type 0.
        if (isTeamAtk) {
            System.out.println("敌方抢到我方的篮板球!");
            GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 2);
            if (FrameDraw.matchType == 0) {
                GameCanvas.instance.gameScreen.battle.startPlay(4, true);
            }
        } else {
            System.out.println("敌方抢到己方的篮板球!");
            GameCanvas.instance.gameScreen.battle.runDefenseAction((byte) 1);
            GameCanvas.instance.gameScreen.battle.startPlay(4, true);
        }
        enemyPlayer.countUse(17);
        enemySkill.takeTurn();
    }

    /**
     * Works out the experience gained from a match and stores it in battle.experienceGained, along
     * with the energy spent in energySpent and the level-up text.
     */
    public static void endMatch() {
        int experience = 0;
        if (FrameDraw.matchType == 0) {
            Player[] allyPlayers = GameCanvas.instance.gameScreen.battle.homeAthletes;
            // Starting every maximum at 1 keeps the divisors below positive even when no player
            // recorded a statistic.
            short[] maxStats = new short[]{1, 1, 1, 1, 1};
            // first pass: maximum of each statistic
            for (int i = 0; i < allyPlayers.length; i++) {
                // The score figure is 3 per count 5, 2 per count 7 and 1 per count 18. The other
                // maxima track counts 17, 11, 13 and 18.
                short points = (short) (allyPlayers[i].getUseCount(5) * 3 + allyPlayers[i].getUseCount(7) * 2 + allyPlayers[i].getUseCount(18));
                if (maxStats[0] < points) {
                    maxStats[0] = points;
                }
                if (maxStats[1] < allyPlayers[i].getUseCount(17)) {
                    maxStats[1] = allyPlayers[i].getUseCount(17);
                }
                if (maxStats[2] < allyPlayers[i].getUseCount(11)) {
                    maxStats[2] = allyPlayers[i].getUseCount(11);
                }
                if (maxStats[3] < allyPlayers[i].getUseCount(13)) {
                    maxStats[3] = allyPlayers[i].getUseCount(13);
                }
                if (maxStats[4] < allyPlayers[i].getUseCount(18)) {
                    maxStats[4] = allyPlayers[i].getUseCount(18);
                }
            }
            // second pass: rating of each player, best player found
            Player bestPlayer = allyPlayers[0];
            for (int i = 0; i < allyPlayers.length; i++) {
                short points = (short) (allyPlayers[i].getUseCount(5) * 3 + allyPlayers[i].getUseCount(7) * 2 + allyPlayers[i].getUseCount(18));
                // The rating is the score share worth 50, count 17 worth 25, count 11 worth 10 and
                // count 13 worth 15, each as a fraction of the team maximum, minus count 18 worth
                // 20; anything at or below 0 becomes 1. For example, a player with score 6 of 6,
                // count 17 at 2 of 4, no count 11, count 13 at 1 of 1 and count 18 at 1 of 2 gets
                // 50 + 12 + 0 + 15 - 10 = 67.
                allyPlayers[i].rating = (short) (points * 50 / maxStats[0] + allyPlayers[i].getUseCount(17) * 25 / maxStats[1] + allyPlayers[i].getUseCount(11) * 10 / maxStats[2] + allyPlayers[i].getUseCount(13) * 15 / maxStats[3] - allyPlayers[i].getUseCount(18) * 20 / maxStats[4]);
                if (allyPlayers[i].rating <= 0) {
                    allyPlayers[i].rating = 1;
                }
                // The comparison is strict, so on a tie the earlier player stays best.
                if (bestPlayer.rating < allyPlayers[i].rating) {
                    bestPlayer = allyPlayers[i];
                }
            }
            bestPlayer.topRated = true;
            bestPlayer.ratingPercent = 100;
            for (int i = 0; i < allyPlayers.length; i++) {
                if (allyPlayers[i] != bestPlayer) {
                    // Other players get ratingPercent as a percentage of the best rating, so 33 against
                    // 67 gives 49. The floor of 1 on every rating keeps this divisor positive.
                    allyPlayers[i].ratingPercent = (short) ((allyPlayers[i].rating * 100) / bestPlayer.rating);
                }
            }
            // Match type 0 starts from 100. It adds 20 if GameData.player's ratingPercent is at least 80,
            // and 30 if its topRated flag is set, which this method sets on the best player. It
            // adds 30 if opponentLevel exceeds level by 5 or more, and subtracts 50 if level
            // exceeds opponentLevel by 5 or more while GameData.isMenuOpen is false. level is the
            // value levelUpPlayer raises by one per level.
            experience = 100;
            if (GameData.player.ratingPercent >= 80) {
                experience += 20;
            }
            if (GameData.player.topRated) {
                experience += 30;
            }
            if (GameCanvas.instance.gameScreen.battle.opponentLevel - GameData.player.level >= 5) {
                experience += 30;
            }
            if (!GameData.isMenuOpen && GameData.player.level - GameCanvas.instance.gameScreen.battle.opponentLevel >= 5) {
                experience -= 50;
            }
        } else if (FrameDraw.matchType == 1) {
            // Match type 1 gives 30 for a win, adjusted by +10 or -10 for the same level gaps, or
            // 10 for a loss.
            if (GameCanvas.instance.gameScreen.battle.homeWon) {
                experience = 30;
                if (GameCanvas.instance.gameScreen.battle.opponentLevel - GameData.player.level >= 5) {
                    experience += 10;
                }
                if (!GameData.isMenuOpen && GameData.player.level - GameCanvas.instance.gameScreen.battle.opponentLevel >= 5) {
                    experience -= 10;
                }
                // On a win with challengeRewards present, turnCount grows by challengeRewards[0] * maxStat2 /
                // 100, and addItemToBag receives 80 and challengeRewards[1] times group, where group is
                // 2 when selectedPage is above 0.
                if (FrameDraw.challengeRewards != null) {
                    GameData.turnCount += FrameDraw.challengeRewards[0] * GameData.maxStat2 / 100;
                    int group = 1;
                    if (GameData.selectedPage > 0) {
                        group = 2;
                    }
                    GameData.addItemToBag(80, FrameDraw.challengeRewards[1] * group);
                }
            } else {
                experience = 10;
            }
        }

        // Energy spent is capped at 50 for match type 0 and 30 for type 1, and never exceeds what
        // is left. With 42 energy in type 0, 42 is spent and energy ends at 0.
        if (FrameDraw.matchType == 0) {
            if (GameData.energy >= 50) {
                GameCanvas.instance.gameScreen.battle.energySpent = 50;
            } else {
                GameCanvas.instance.gameScreen.battle.energySpent = (short) GameData.energy;
            }
        } else if (FrameDraw.matchType == 1) {
            if (GameData.energy >= 30) {
                GameCanvas.instance.gameScreen.battle.energySpent = 30;
            } else {
                GameCanvas.instance.gameScreen.battle.energySpent = (short) GameData.energy;
            }
        }

        GameData.energy -= GameCanvas.instance.gameScreen.battle.energySpent;
        // Bonuses stack in order: maxStat1 scales by (100 + maxStat1) / 100, then lastAction of 3
        // or more adds 15%, then bestHealBoost scales in percent. For example, 150 with maxStat1
        // 20 gives 180, the 15% bonus gives 207, and bestHealBoost 100 leaves 207.
        if (GameData.maxStat1 > 0) {
            experience = (short) (experience * (100 + GameData.maxStat1) / 100);
        }
        if (GameData.lastAction >= 3) {
            experience += experience * 15 / 100;
        }
        GameCanvas.instance.gameScreen.battle.experienceGained = (short) (experience * GameData.bestHealBoost / 100);
        System.out.println("比赛结束获取到经验:" + GameCanvas.instance.gameScreen.battle.experienceGained + "(" + GameData.bestHealBoost + ")");
        GameData.player.exp += GameCanvas.instance.gameScreen.battle.experienceGained;
        // The experience is added to GameData.player.exp before levelUpPlayer(0) converts as
        // much of it as possible into levels.
        GameCanvas.instance.gameScreen.battle.extraMessage = levelUpPlayer(0);
    }

    /**
     * Raises GameData.player's level and returns the announcement text, with each segment starting
     * with '|'. With levelsToGrant 0 it levels up while exp reaches nextLevelExp, paying nextLevelExp
     * from exp each time; nothing in the loop changes nextLevelExp. With levelsToGrant positive it
     * also grants levels until levelCount reaches levelsToGrant, without touching exp. Exp 250
     * and nextLevelExp 100 with levelsToGrant 0 give two levels and leave 50.
     */
    public static String levelUpPlayer(int levelsToGrant) {
        byte levelCount = 0;
        StringBuffer strBuf = new StringBuffer("");
        while (GameData.player.exp >= GameData.player.nextLevelExp || levelCount < levelsToGrant) {
            if (levelsToGrant > 0) {
                levelCount++;
            }
            // The null check lets this method run with no match screen; levelsGained counts levels
            // only when a screen exists.
            if (GameCanvas.instance.gameScreen.battle != null) {
                GameCanvas.instance.gameScreen.battle.levelsGained++;
            }
            GameData.player.level++;
            if (levelsToGrant == 0) {
                GameData.player.exp -= GameData.player.nextLevelExp;
            }
            // Each level adds 3 to timer, the figure the second text segment announces.
            GameData.player.timer += 3;
            strBuf.append("|樱木花道升级到" + GameData.player.level + "级！");
            strBuf.append("|专长点 +3");
            // Builds four rows of {group, current stats value, points}, one for each of stats[0]
            // to stats[3]. sortByColumn then orders them by column 1, lowest stats value first,
            // before points are handed out by rank.
            short[][] lvData = new short[4][];
            for (int row = 0; row < 4; row++) {
                lvData[row] = new short[3];
                lvData[row][0] = 0;
                lvData[row][1] = 0;
                lvData[row][2] = 0;
                switch (row) {
                    case 0:
                        lvData[row][0] = 0;
                        lvData[row][1] = GameData.player.stats[0];
                        break;
                    case 1:
                        lvData[row][0] = 1;
                        lvData[row][1] = GameData.player.stats[1];
                        break;
                    case 2:
                        lvData[row][0] = 2;
                        lvData[row][1] = GameData.player.stats[2];
                        break;
                    case 3:
                        lvData[row][0] = 3;
                        lvData[row][1] = GameData.player.stats[3];
                        break;
                    default:
                        break;
                }
            }
            GameData.sortByColumn(lvData, (byte) 1);
            for (int row = 0; row < lvData.length; row++) {
                // points to hand out for this rank
                switch (row) {
                    // The ranks get 6, 4, 3 and 2 points, 15 per level in all.
                    case 0:
                        lvData[row][2] = 6;
                        break;
                    case 1:
                        lvData[row][2] = 4;
                        break;
                    case 2:
                        lvData[row][2] = 3;
                        break;
                    case 3:
                        lvData[row][2] = 2;
                        break;
                    default:
                        break;
                }
                // Each group splits its points at random over its bonus entries: group 0 over
                // itemBonus 2 and 3, group 1 over 4 and 5, and group 2 over 6 and 7. With 6 points
                // and a first share of 4, entry 2 gets 4 and entry 3 gets 2. The indexes match the
                // attribute numbers the contests read for the same labels, such as 2 in
                // doBreakthrough and 3 in calcPassRate.
                switch (lvData[row][0]) {
                    case 0: {
                        int first = GameData.randomBetween(GameCanvas.random, 0, lvData[row][2]);
                        GameData.player.itemBonus[2] += first;
                        if (first > 0) {
                            strBuf.append("|突破 +" + first);
                        }
                        int rest = lvData[row][2] - first;
                        GameData.player.itemBonus[3] += rest;
                        if (rest > 0) {
                            strBuf.append("|传球 +" + rest);
                        }
                        break;
                    }
                    case 1: {
                        int first = GameData.randomBetween(GameCanvas.random, 0, lvData[row][2]);
                        GameData.player.itemBonus[4] += first;
                        if (first > 0) {
                            strBuf.append("|断球 +" + first);
                        }
                        int rest = lvData[row][2] - first;
                        GameData.player.itemBonus[5] += rest;
                        if (rest > 0) {
                            strBuf.append("|干扰 +" + rest);
                        }
                        break;
                    }
                    case 2: {
                        int first = GameData.randomBetween(GameCanvas.random, 0, lvData[row][2]);
                        GameData.player.itemBonus[6] += first;
                        if (first > 0) {
                            strBuf.append("|三分球 +" + first);
                        }
                        int rest = lvData[row][2] - first;
                        GameData.player.itemBonus[7] += rest;
                        if (rest > 0) {
                            strBuf.append("|近投 +" + rest);
                        }
                        break;
                    }
                    // Group 3 splits three ways: a random first share goes to entry 8, a random
                    // second share of what is left goes to entry 9, and the remainder goes to
                    // entry 10. With 2 points and shares 1 and 0, entry 10 gets one point.
                    case 3: {
                        int first = GameData.randomBetween(GameCanvas.random, 0, lvData[row][2]);
                        GameData.player.itemBonus[8] += first;
                        if (first > 0) {
                            strBuf.append("|上篮/灌篮 +" + first);
                        }
                        int second = GameData.randomBetween(GameCanvas.random, 0, lvData[row][2] - first);
                        GameData.player.itemBonus[9] += second;
                        if (second > 0) {
                            strBuf.append("|盖帽 +" + second);
                        }
                        int rest = lvData[row][2] - first - second;
                        GameData.player.itemBonus[10] += rest;
                        if (rest > 0) {
                            strBuf.append("|篮板 +" + rest);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return strBuf.toString();
    }
}
