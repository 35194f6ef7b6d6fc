import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game itself while GameCanvas.screenState is 4: the map of the current scene with the hero
 * and the scene's characters, the story script, and the overlays it hosts. state picks what paint
 * and handleKey serve: 1 map, 2 match, 3 in-game menu (over the map), 4 chapter card, 5 SMS shop,
 * 6 shop, 7 challenge list. Overlays opened by the script resume it through script.next(0) when
 * they close; the in-game menu and the SMS shop the player opens only set state back to 1.
 */
public final class GameScreen {
    public byte state;
    // The running match; null outside a match.
    public FrameDraw battle;
    // Result of the last match: 1 won, -1 lost.
    public byte battleResult;
    // The in-game date; it must exist before init, because loading a save writes it.
    public DateDisplay date;
    public SmsShopScreen subScreen;
    public ShopPanel shop;
    public ChallengeScreen challengeList;
    public ChapterScreen chapterScreen;
    public StatusPanel activeMenu;
    public ScriptRunner script;
    public WidgetList effectLayer;
    // The hero and the scene's characters.
    public WidgetList units;
    public BuildingLayer obstacles;
    public Camera camera;
    public short mapWidth;
    public short mapHeight;
    // Cleared by ChallengeScreen when it starts a match.
    public boolean active;
    // The current scene's script file, and the script section of each NPC in GameData.npcs.
    public String sceneText;
    private String[] npcScripts;
    // The map point a finger holds down on the map, or null.
    private short[] touch;

    public GameScreen() {
        date = new DateDisplay();
        script = new ScriptRunner();
        camera = new Camera();
        effectLayer = new WidgetList();
    }

    /**
     * A new game loads the game data and runs the start script of the default scene; a continued
     * game has loaded data and save already, and continues on the saved scene without a script.
     */
    public final void init() {
        boolean newGame = !SaveManager.slotLoaded;
        SaveManager.slotLoaded = false;
        if (newGame) {
            GameData.loadGameData();
            GameData.comboTable = null;
        }
        // The hero walks the map with the body of role template 1.
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.loadAnimation(GameData.roleBodies[0]);
        GameData.player.kind = 1;
        GameData.player.sprite = sprite;
        GameData.player.width = sprite.getBounds()[3];
        loadScene();
        short[] start = DataParser.getShorts(sceneText, "hero");
        placeHero(start[0], start[1], start[2]);
        playSceneMusic();
        state = 1;
        if (newGame) {
            script.start("start");
        }
    }

    /**
     * 换场景: the map, characters and music of another scene; the hero stands at (x, y).
     */
    public final void changeScene(int scene, int x, int y, int direction) {
        GameData.currentScene = (byte) scene;
        loadScene();
        placeHero(x, y, direction);
        playSceneMusic();
    }

    private void placeHero(int x, int y, int direction) {
        GameData.player.moving = false;
        GameData.player.setPosition(x, y);
        GameData.player.setDirection(direction);
        camera.follow(GameData.player, mapWidth, mapHeight);
    }

    /**
     * Reads the scene's entry of GameData.sceneData (script file, map width, map height), its
     * buildings, and the NPC rows of its script file: id, role template, x, y, direction, script
     * section, and 1 for a character that wanders near its place. A saved game puts the NPCs back
     * where the save found them.
     */
    private void loadScene() {
        int scene = GameData.currentScene - 1;
        String[] config = DataParser.split(GameData.sceneData[scene], ",");
        sceneText = DataParser.readText(config[0]);
        mapWidth = DataParser.parseShort(config[1]);
        mapHeight = DataParser.parseShort(config[2]);
        obstacles = null;
        if (GameData.buildings != null && GameData.buildings[scene] != null && !GameData.buildings[scene].equals("")) {
            obstacles = new BuildingLayer(GameData.buildings[scene]);
        }
        units = new WidgetList();
        units.addWidget(GameData.player);
        effectLayer = new WidgetList();
        String[][] rows = DataParser.readKeyedTable(sceneText, "npc:", "end", null);
        GameData.npcs = new Player[rows == null ? 0 : rows.length];
        npcScripts = new String[GameData.npcs.length];
        for (int i = 0; i < GameData.npcs.length; ++i) {
            AnimatedSprite sprite = new AnimatedSprite();
            short role = DataParser.parseShort(rows[i][1]);
            sprite.loadAnimation(GameData.roleBodies[role - 1]);
            Player npc = new Player(sprite);
            npc.name = GameData.roleNames[role - 1];
            npc.id = DataParser.parseShort(rows[i][0]);
            npc.setPosition(DataParser.parseShort(rows[i][2]), DataParser.parseShort(rows[i][3]));
            npc.setDirection(DataParser.parseShort(rows[i][4]));
            if (DataParser.parseShort(rows[i][6]) == 1) {
                npc.moveArea = new short[]{(short) (npc.posX - 24), (short) (npc.posY - 24), 48, 48};
                npc.active = true;
                npc.activate();
            }
            short[] saved = GameData.findComboEntry(npc.id);
            if (saved != null) {
                npc.setPosition(saved[0], saved[1]);
                npc.setDirection(saved[2]);
            }
            GameData.npcs[i] = npc;
            npcScripts[i] = rows[i][5];
            units.addWidget(npc);
        }
    }

    private void playSceneMusic() {
        if (GameData.musicTracks != null && GameData.musicTracks[GameData.currentScene - 1] != null
                && !GameData.musicTracks[GameData.currentScene - 1].equals("")) {
            Main.self.playMusic(GameData.musicTracks[GameData.currentScene - 1], -1, 100);
        }
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 1:
                drawMap(g);
                break;
            case 2:
                if (battle != null) {
                    battle.paint(g);
                }
                break;
            case 3:
                drawMap(g);
                if (activeMenu != null) {
                    activeMenu.render(g);
                }
                break;
            case 4:
                if (chapterScreen != null) {
                    chapterScreen.paint(g);
                }
                break;
            case 5: {
                // The send thread may close the shop between two frames.
                SmsShopScreen sms = subScreen;
                if (sms != null) {
                    sms.paint(g);
                } else {
                    drawMap(g);
                }
                break;
            }
            case 6:
                if (shop != null) {
                    shop.paint(g);
                }
                break;
            case 7:
                if (challengeList != null) {
                    challengeList.draw(g);
                }
                break;
        }
    }

    /**
     * Moves what moves (only while the map itself is shown), then draws the background colour,
     * buildings, characters and effects offset by the camera, and the date.
     */
    private void drawMap(Graphics g) {
        Player hero = GameData.player;
        if (state == 1) {
            script.update();
            // A held arrow key keeps the hero walking; so does a held finger, toward itself,
            // along the axis where it is further away, until it is within one step.
            if (script.data == null && !GameCanvas.instance.dialogVisible) {
                int direction = -1;
                for (int i = 0; i < WALK_KEYS.length && direction < 0; ++i) {
                    if (DataParser.containsKey(GameCanvas.instance.pressedKeys, WALK_KEYS[i])) {
                        direction = WALK_DIRECTIONS[i];
                    }
                }
                int dx = touch == null ? 0 : touch[0] - hero.posX;
                int dy = touch == null ? 0 : touch[1] - hero.posY;
                if (direction < 0 && Math.max(Math.abs(dx), Math.abs(dy)) >= hero.moveStep) {
                    direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
                }
                if (direction >= 0) {
                    walk(direction);
                }
            }
            hero.updateMovement();
            for (int i = 0; GameData.npcs != null && i < GameData.npcs.length; ++i) {
                GameData.npcs[i].update();
            }
            camera.follow(hero, mapWidth, mapHeight);
            // Characters further down the map are drawn later, in front of those above them.
            Widget[] list = units.widgets;
            for (int i = 1; list != null && i < list.length; ++i) {
                for (int j = i; j > 0 && list[j - 1].posY > list[j].posY; --j) {
                    Widget w = list[j];
                    list[j] = list[j - 1];
                    list[j - 1] = w;
                }
            }
        }
        short w = GameCanvas.instance.screenWidth;
        short h = GameCanvas.instance.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(GameData.bgColors[GameData.currentScene - 1]);
        g.fillRect(0, 0, w, h);
        if (obstacles != null) {
            g.translate(-camera.x, -camera.y);
            obstacles.draw(g);
            g.translate(camera.x, camera.y);
        }
        units.setOffset(camera.x, camera.y, w, h);
        units.draw(g, 0, 0);
        effectLayer.setOffset(camera.x, camera.y, w, h);
        effectLayer.draw(g, 0, 0);
        effectLayer.removeDead();
        DataParser.drawText(g, GameData.sceneNames[GameData.currentScene - 1], 4, 4, 0xFFFFFF, 0, Graphics.TOP | Graphics.LEFT);
        date.drawDate(g, w - 12, 4);
        if (state == 1) {
            DataParser.drawText(g, GameConfig.swapSoftKeys ? "商城" : "菜单", 2, h - 2, 0xFFFFFF, 0, Graphics.BOTTOM | Graphics.LEFT);
            DataParser.drawText(g, GameConfig.swapSoftKeys ? "菜单" : "商城", w - 2, h - 2, 0xFFFFFF, 0, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // Up, down, left and right, and the facing each gives (0 down, 1 up, 2 left, 3 right).
    private static final int[] WALK_KEYS = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT};
    private static final int[] WALK_DIRECTIONS = {1, 0, 2, 3};
    // The facing that looks back at a character facing 0, 1, 2, 3.
    private static final int[] FACING_BACK = {1, 0, 3, 2};

    private void walk(int direction) {
        GameData.player.moving = false;
        GameData.player.setDirection(direction);
        GameData.player.moveStep();
    }

    public final void handleKey(int key) {
        switch (state) {
            case 1:
                mapKey(key);
                break;
            case 2:
                if (battle != null) {
                    ServiceList.dispatchKey(key);
                }
                break;
            case 3:
                if (activeMenu != null) {
                    activeMenu.handleKey(key);
                }
                break;
            case 4:
                if (chapterScreen != null) {
                    chapterScreen.onKey(key);
                }
                break;
            case 5: {
                SmsShopScreen sms = subScreen;
                if (sms != null) {
                    sms.handleKey(key);
                }
                break;
            }
            case 6:
                if (shop != null) {
                    shop.handleKey(key);
                }
                break;
            case 7:
                if (challengeList != null) {
                    challengeList.handleKey(key);
                }
                break;
        }
    }

    /**
     * Arrows turn and step the hero, fire talks to the character in reach, the confirm soft key
     * opens the in-game menu and the back soft key the SMS shop. Nothing while a script runs.
     */
    private void mapKey(int key) {
        if (script.data != null) {
            return;
        }
        for (int i = 0; i < WALK_KEYS.length; ++i) {
            if (key == WALK_KEYS[i]) {
                walk(WALK_DIRECTIONS[i]);
                return;
            }
        }
        if (key == Canvas.FIRE) {
            short[] reach = GameData.player.getReachBox();
            for (int i = 0; reach != null && i < GameData.npcs.length; ++i) {
                if (overlaps(reach, GameData.npcs[i].getFrameBounds(1))) {
                    GameData.npcs[i].setDirection(FACING_BACK[GameData.player.moveDirection]);
                    script.start(npcScripts[i]);
                    return;
                }
            }
        } else if (key == KeyCodes.LEFT_SOFT) {
            activeMenu = new StatusPanel();
            state = 3;
        } else if (key == KeyCodes.RIGHT_SOFT) {
            subScreen = new SmsShopScreen();
            subScreen.loadMenu("/bin/smsMenu.txt");
            state = 5;
        }
    }

    /**
     * True when any box of a overlaps any box of b (groups of four: x, y, width, height).
     */
    static boolean overlaps(short[] a, short[] b) {
        for (int i = 0; a != null && b != null && i < a.length; i += 4) {
            for (int j = 0; j < b.length; j += 4) {
                if (a[i] < b[j] + b[j + 2] && b[j] < a[i] + a[i + 2]
                        && a[i + 1] < b[j + 1] + b[j + 3] && b[j + 1] < a[i + 1] + a[i + 3]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 表情: emotion row emotionId of GameData.emotions (animation file, animation index) plays
     * over the hero (target 0) or the NPC with that id.
     */
    public final void showEmotion(int target, int emotionId) {
        Widget who = GameData.player;
        for (int i = 0; target != 0 && i < GameData.npcs.length; ++i) {
            if (GameData.npcs[i].id == target) {
                who = GameData.npcs[i];
            }
        }
        String[] row = GameData.emotions[emotionId - 1];
        AnimatedSprite sprite = new AnimatedSprite();
        if (sprite.loadAnimation(row[0])) {
            sprite.setAnimIndex(DataParser.parseShort(row[1]));
            effectLayer.addWidget(new EnemyAttack(who, sprite));
        }
    }

    /**
     * A finger held on the map walks the hero toward it with the arrow keys' step (drawMap), so
     * what blocks the arrows blocks the touch; the soft key corners are left to the keys.
     */
    public final void pressAt(int x, int y) {
        if (state != 1 || script.data != null || GameCanvas.instance.dialogVisible) {
            return;
        }
        if (y > GameCanvas.instance.screenHeight - 32 && (x < 60 || x > GameCanvas.instance.screenWidth - 60)) {
            return;
        }
        touch = new short[] {(short) (x + camera.x), (short) (y + camera.y)};
    }

    // A drag turns the walk toward the finger's new place.
    public final void dragAt(int x, int y) {
        if (touch != null) {
            pressAt(x, y);
        }
    }

    public final void releaseAt(int x, int y) {
        touch = null;
    }

    /**
     * Starts a match from a 战斗 line: fields[1] home school, fields[2..1+homeCount] home athletes,
     * then away school, opponent level, away athletes, battle type (0 timed, 1 first to target, 2
     * home to target) and minutes or target score, all ids 1-based.
     */
    public final void loadBattle(String[] fields, int homeCount) {
        int n = homeCount;
        int m = fields.length - 6 - n;
        short[] home = new short[n];
        for (int i = 0; i < n; ++i) {
            home[i] = DataParser.parseShort(fields[2 + i]);
        }
        short[] away = new short[m];
        for (int i = 0; i < m; ++i) {
            away[i] = DataParser.parseShort(fields[4 + n + i]);
        }
        battle = new FrameDraw();
        battle.setBattleTeam(home, away,
                DataParser.parseShort(fields[1]),
                DataParser.parseShort(fields[2 + n]),
                DataParser.parseShort(fields[3 + n]),
                (byte) DataParser.parseShort(fields[fields.length - 2]),
                DataParser.parseShort(fields[fields.length - 1]));
        battleResult = 0;
        state = 2;
        battle.startBattle();
    }

    /**
     * Leaves the match once its rewards are confirmed: back to the map and its music one day
     * later, and the script that started the match (directly or through the challenge list) goes on.
     */
    public final void endBattle() {
        FrameDraw.releaseBattle();
        battle = null;
        // A match takes the day; the new day starts as loading starts one.
        date.advanceDays(1);
        GameData.usedToday = false;
        GameData.energy = GameData.maxEnergy;
        state = 1;
        playSceneMusic();
        script.next(0);
    }
}
