/**
 * Runs one script of the current scene line by line. A line that opens an overlay (chapter card,
 * shop, challenge list, match, forced SMS item) or shows a line of dialogue stops the run; the
 * overlay's close path calls next(0), which goes on with the following line. data is null while no
 * script runs, so a stray next(0) then does nothing.
 *
 * Commands: 显示章节,file,n | 对话,text | 换场景,scene,x,y,direction | 战斗,fields of loadBattle |
 * 装备商店,k,mode | 道具商店,k,mode (mode 0 buy, 1 sell) | 挑战,team | 短信道具,itemId,count,message |
 * 表情,target (0 hero, else NPC id),emotion id.
 */
public final class ScriptRunner {
    public ScriptData data;
    // Index of the line now running or waited on.
    public int lineIndex;
    // What the current line waits for: 0 an overlay that calls next(0), 1 the dialogue box, 5 the
    // forced SMS item.
    private byte waitMode;

    /**
     * Runs section "section:" of the current scene's script file from its first line.
     */
    public final void start(String section) {
        data = new ScriptData(GameCanvas.instance.gameScreen.sceneText, section);
        if (data.lines == null) {
            data = null;
            return;
        }
        lineIndex = -1;
        waitMode = 0;
        next(0);
    }

    /**
     * Goes on with line lineIndex + 1 + skip. A forced SMS item lets the script go on only when it
     * has been paid in full; otherwise the script ends there, and it asks again the next time.
     */
    public final void next(int skip) {
        if (data == null) {
            return;
        }
        if (waitMode == 5) {
            waitMode = 0;
            GameCanvas.instance.gameScreen.subScreen = null;
            if (!SmsShopScreen.isBoughtOut(DataParser.parseShort(data.lines[lineIndex][1]))) {
                stop();
                return;
            }
        }
        waitMode = 0;
        lineIndex += 1 + skip;
        while (data != null && lineIndex < data.lines.length) {
            if (run(data.lines[lineIndex])) {
                return;
            }
            ++lineIndex;
        }
        data = null;
    }

    public final void stop() {
        data = null;
        waitMode = 0;
    }

    /**
     * Called every map frame: the dialogue box closed, so the script goes on; the forced SMS item
     * closed without being paid (the send failed), so the script ends.
     */
    public final void update() {
        if (data == null) {
            return;
        }
        if (waitMode == 1 && !GameCanvas.instance.dialogVisible) {
            next(0);
        } else if (waitMode == 5 && GameCanvas.instance.gameScreen.subScreen == null) {
            stop();
        }
    }

    // Returns true when the line waits for an overlay or the dialogue box.
    private boolean run(String[] line) {
        GameScreen gameScreen = GameCanvas.instance.gameScreen;
        String command = line[0];
        if (command.equals("显示章节")) {
            gameScreen.chapterScreen = new ChapterScreen();
            if (gameScreen.chapterScreen.load(line[1], DataParser.parseShort(line[2]))) {
                gameScreen.state = 4;
                return true;
            }
            gameScreen.chapterScreen = null;
        } else if (command.equals("对话")) {
            GameCanvas.instance.showMessage(line[1], -1, 0);
            waitMode = 1;
            return true;
        } else if (command.equals("换场景")) {
            gameScreen.changeScene(DataParser.parseShort(line[1]), DataParser.parseShort(line[2]),
                    DataParser.parseShort(line[3]), DataParser.parseShort(line[4]));
        } else if (command.equals("战斗")) {
            // As many athletes at home as away: one-on-one or five-a-side.
            gameScreen.loadBattle(line, (line.length - 6) / 2);
            return true;
        } else if (command.equals("装备商店") || command.equals("道具商店")) {
            if (command.equals("装备商店")) {
                gameScreen.shop = GameData.equipShopItems[DataParser.parseShort(line[1]) - 1];
            } else {
                gameScreen.shop = GameData.itemShopItems[DataParser.parseShort(line[1]) - 1];
            }
            gameScreen.shop.mode = DataParser.parseByte(line[2]);
            gameScreen.shop.enter();
            return true;
        } else if (command.equals("挑战")) {
            gameScreen.challengeList = new ChallengeScreen();
            gameScreen.challengeList.open(DataParser.parseShort(line[1]));
            return true;
        } else if (command.equals("短信道具")) {
            short itemId = DataParser.parseShort(line[1]);
            if (!SmsShopScreen.isBoughtOut(itemId)) {
                gameScreen.subScreen = new SmsShopScreen();
                gameScreen.subScreen.purchaseType = 2;
                gameScreen.subScreen.itemId = itemId;
                gameScreen.subScreen.totalCount = DataParser.parseShort(line[2]);
                gameScreen.subScreen.message = line[3];
                gameScreen.subScreen.state = 7;
                gameScreen.state = 5;
                waitMode = 5;
                return true;
            }
        } else if (command.equals("表情")) {
            gameScreen.showEmotion(DataParser.parseShort(line[1]), DataParser.parseShort(line[2]));
        }
        return false;
    }
}
