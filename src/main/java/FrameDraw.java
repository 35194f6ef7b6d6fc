import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle screen state and drawing: rosters, scores, clock, and the position and substitution
 * panels. The static fields are shared by all instances and keep their values from one battle to
 * the next.
 */
public final class FrameDraw {
   
    public static byte state;
    public static byte lastOutcome = 0;
    public static byte subState = 0;
    public static byte ballOwner = 0;
    public short homeScore = 0;
    public short awayScore = 0;
    public short foulCount = 0;
    public static byte[] cachedData;
    public byte[] fieldData;
    public static byte matchType = 0;//0多人，1单挑
    public static byte battleType = 0;
    public short quarterLength = 0;
    public short timeLeft = 0;
    public boolean finished = false;
    public boolean isOver = false;
    public boolean commandPending = false;
    public boolean homeWon;
    private Image homeBadge;
    private Image awayBadge;
    private AnimatedSprite gameState;
    private Image arrowImage;
    private AnimatedSprite powerGauge;
    private boolean animating = false;
    private boolean actionDone = false;
    public PendingAction activeTarget;
    public PendingAction awayTeam;
    public byte actionId = 0;
    private Image emptyBar;
    private Image fillBar;
    private byte fillPercent;
    private byte targetPercent;
    private boolean finished2;
    private short leftNameX;
    private short leftTitleX;
    private short[] awayRoster;
    private short[] homeRoster;
    public short startPosition = 0;
    public Player[] homeAthletes;
    public Player[] awayAthletes;
    public Player[] homePlayers;
    public Player[] awayPlayers;
    private boolean isAnimating;
    private short[][] attributeTable = (short[][])null;
    private byte oddsRow;
    private byte threshold;
    public byte passLimit;
    public short[] homeStats;
    public short[] awayStats;
    public short awayValue;
    public short lastPower;
    private String[] actionNames = {"传球", "突破", "三分球", "近投", "上/灌篮", "干扰", "断球", "盖帽", "篮板", "调整"};
    private String[] actionIconPaths = {"gf/commands/chuanqiu.png",
                                        "gf/commands/tupo.png",
                                        "gf/commands/3point.png",
                                        "gf/commands/2point.png",
                                        "gf/commands/shanglanOrGuanlan.png",
                                        "gf/commands/ganrao.png",
                                        "gf/commands/duanqiu.png",
                                        "gf/commands/gaimao.png",
                                        "gf/commands/lanban.png",
                                        "gf/commands/huanren.png"};
    public byte[] bitmapBytes;
    private Image[] actionIcons;
    private String[] commandLabels;
    public byte itemsPerPage = 5;
    public byte pageIndex = 0;
    public byte cursorIndex = 0;
    public byte gridWidth = 4;
    public byte menuIndex = 0;
    public byte selectedRow = 0;
    public byte[] matchupTypes;
    public byte fieldIndex = 0;
    public byte cursorRow = 0;
    public static byte lastKey = 0;
    public static byte actionType = 0;
    public byte ballTarget = 1;
    public byte formationSide = 1;
    public byte awayActiveIndex = 1;
    private String screenNumberPath = "/gf/screenNumber.png";
    private String timeNumberPath = "/gf/timeNumber.png";
    private String normalNumberPath = "/gf/normalNumber.png";
    private Image numberSheet;
    private Image iconSheet;
    private Image normalNumberImage;
    private String secondImagePath = "/gf/second.png";
    private Image blinkIcon;
    public Image iconImage;
    public short[][] slotPositions;
    private final short[][] wideSlots = {{100,36},
                                        {49,63},
                                        {151,77},
                                        {159,141},
                                        {73,162}};//240宽度阵法图
    private final short[][] narrowSlots = {{68,10},
                                        {17,24},
                                        {118,34},
                                        {40,76},
                                        {95,83}};//176和320宽度
    public byte extraSlot = 0;//阵型的站位
    public byte columns = 5;
    public byte pageNumber = 0;
    public byte col = 0;
    private Image headerBg;
    private Image middleBanner;
    private Image bottomBanner;
    private Image ballImage;
    private Image pointImage;
    private Image filledImage;
    private Image fillBar2;
    private Image commandBar;
    private Image chosenBoxImage;
    private Image homeBadge2;
    private Image awayBadge2;
    private Image danderBarImage;
    private Image awayIcon;
    private Image statsTitleImage;
    public byte scrollOffset = 0;
    public String extraMessage;
    public int elapsedMs;
    public int detailTop;
    public byte selectedIndex;
    public byte detailIndex = -1;
    public short[][] plays;
    public byte arrowPhase;
    public Image courtBackground;
    public byte flagA = 0;
    public byte flagB = 0;
    public byte flagC = 0;
    public byte[] gameClock;
    public boolean commandVisible = false;
    public static byte panelMode;
    public static byte lastState;
    public boolean ballPassed = false;
    public boolean isTimeoutActive = false;
    private byte cursorOffset;
    private byte blinkFast;
    public Image cornerImage;
    public String[] midfieldOptions = {"中场换人", "全队恢复"};
    public String[] recoveryOptions = {"全队恢复"};
    public String[] smsOptions = {"发送短信"};
    public String[] currentOptions = null;
    public static byte battleLevel;
    public short rowHeight = DataParser.lineHeight;
    public boolean infoVisible = false;
    public byte lineSpacing = 16;
    public byte infoType;
    public TextDialog infoPanel = null;
    public Hashtable cacheMap = new Hashtable();
    private static String lastError = null;
    private static byte pendingFlag = -1;
    private static String[] tipMessages = null;

    public FrameDraw() {
        // The flags array is created once and kept across battles.
        if (GameData.flags == null) {
            GameData.flags = new boolean[10];
        }

        this.isOver = false;
        this.finished = false;
        GameData.messageBuffer = new StringBuffer();
        // Only widths 240, 176 and 320 get slot coordinates. For 208 and any other width,
        // slotPositions stays null.
        if(GameCanvas.instance.screenWidth == 240){
            slotPositions = wideSlots;
        }else if(GameCanvas.instance.screenWidth == 208){
        }else if(GameCanvas.instance.screenWidth == 176||GameCanvas.instance.screenWidth == 320){
            slotPositions = narrowSlots;
        }
    }

    /**
     * Stores both rosters, which are arrays of 1-based player ids, and picks matchType from their
     * sizes.
     */
    public final void setBattleTeam(short[] homeRoster, short[] awayRoster, short leftTitleX, short leftNameX, short startPosition, byte battleType, short timeLeft) {
        this.homeRoster = homeRoster;
        this.awayRoster = awayRoster;
        this.leftTitleX = leftTitleX;
        this.leftNameX = leftNameX;
        this.startPosition = startPosition;
        //检查队伍人数
        if(this.homeRoster.length >= 5 && this.awayRoster.length == 5){
            FrameDraw.matchType = 0;
        }else if(this.homeRoster.length == 1 && this.homeRoster.length == this.awayRoster.length){
            FrameDraw.matchType = 1;
        }else{
            System.out.println("setBattleTeam setBattleMode err");
        }
        //检查比赛类型
        FrameDraw.battleType = battleType;
        // Type 0 stores the time as timeLeft, and types 1 and 2 store it as quarterLength. Any
        // other type stores neither.
        switch (battleType) {
            case 0:
                this.timeLeft = timeLeft;
                break;
            case 1:
                this.quarterLength = timeLeft;
                break;
            case 2:
                this.quarterLength = timeLeft;
                break;
        }
    }

    public final void startBattle() {
        state = 1;
        // These two bar images are loaded on the calling thread before the loader thread starts.
        this.emptyBar = DataParser.loadImage("/gf/sword.png");
        this.fillBar = DataParser.loadImage("/gf/swordred.png");
        // initBattle runs off the calling thread while targetPercent climbs from 0 to 100.
        // finished2 becomes true only after initBattle returns, so an exception inside it leaves
        // finished2 false.
        Runnable task = new Runnable() {
            private final FrameDraw frame;

            {
                this.frame = FrameDraw.this;
            }

            public final void run() {
                this.frame.initBattle();
                this.frame.finished2 = true;
            }
        };
        (new Thread(task)).start();
    }

    /**
     * Loads rosters, tables and images for a battle, raising targetPercent after each stage. It is
     * run on the loader thread started by startBattle.
     */
    public final void initBattle() {
        this.targetPercent = 0;
        // Screen types 3, 4 and 6 use offset -12, and type 1 uses -32. Both cases show four icons
        // per page. Other types keep the defaults of offset 0 and five columns.
        if (GameConfig.screenType != 3 && GameConfig.screenType != 4 && GameConfig.screenType != 6) {
            if (GameConfig.screenType == 1) {
                this.scrollOffset = -32;
                this.columns = 4;
            }
        } else {
            this.scrollOffset = -12;
            this.columns = 4;
        }
        this.ballTarget = 1;
        this.homeScore = 0;
        this.awayScore = 0;
        this.foulCount = 0;
        byte length;
        int i;
        this.targetPercent = 10;

        String playerData = DataParser.readText("/bin/allPlayer.txt");
        String[] rosterLines = DataParser.splitSections(playerData, "player:", "end");

        //填写主场比赛球队要登场的人员
        this.targetPercent = 20;
        length = (byte)this.homeRoster.length;
        this.homeAthletes = new Player[length];

        for (i = 0; i < length; ++i) {
            // The user's own player is reused rather than built from the roster text. Its use
            // counts are reset for each battle, and its icon is reloaded when releaseBattle has
            // cleared it.
            if (this.homeRoster[i] == GameData.player.id) {
                GameData.player.useCounts = new short[19];
                if(GameConfig.screenType == 0){
                    if(GameData.player.avatar == null){
                        GameData.player.avatar = new PlayerSprite(GameData.player.avatarPath, false);
                    }
                }
                if (GameData.player.icon == null) {
                    GameData.player.icon = DataParser.loadImage(GameData.player.iconPath);
                }

                GameData.player.health = GameData.player.getAttribute(0, true);
                GameData.player.burst = 0;
                this.homeAthletes[i] = GameData.player;
            } else {
                // Roster ids are 1-based: id 1 reads rosterLines[0].
                this.homeAthletes[i] = new Player(rosterLines[this.homeRoster[i] - 1], true);
                this.homeAthletes[i].health = this.homeAthletes[i].getAttribute(0, true);
                this.homeAthletes[i].burst = 0;
            }

            if (matchType == 1) {
                // In one-on-one, burst starts at half of attribute 1, so 80 gives 40. In team mode
                // it stays 0.
                this.homeAthletes[i].burst = (short)(this.homeAthletes[i].getAttribute(1, true) * 50 / 100);
            }
        }

        //填写客场比赛球队要登场的人员
        this.targetPercent = 30;
        length = (byte)this.awayRoster.length;
        this.awayAthletes = new Player[length];

        for (i = 0; i < length; ++i) {
            this.awayAthletes[i] = new Player(rosterLines[this.awayRoster[i] - 1], false);
            this.awayAthletes[i].friendly = false;
            this.awayAthletes[i].health = this.awayAthletes[i].getAttribute(0, true);
            this.awayAthletes[i].burst = 0;
            if (matchType == 1) {
                this.awayAthletes[i].burst = (short)(this.awayAthletes[i].getAttribute(1, true) * 50 / 100);
            }

            this.awayAthletes[i].tagData = new byte[2];
            short attackValue = this.awayAthletes[i].getAttribute(2, true);
            short defenceValue = this.awayAthletes[i].getAttribute(3, true);
            // Attack's share of attack plus defence, in percent. Attack 60 and defence 40 give 60
            // here and 40 in the next slot, so the pair always sums to 100. A zero sum throws
            // ArithmeticException.
            this.awayAthletes[i].tagData[0] = (byte)(attackValue * 100 / (attackValue + defenceValue));
            this.awayAthletes[i].tagData[1] = (byte)(100 - this.awayAthletes[i].tagData[0]);
            this.awayAthletes[i].rarity = (byte)(-(i + 1));
        }
        //填写上场球员
        this.targetPercent = 35;
        if (matchType == 0) {
            // Team mode starts with five empty court slots. In one-on-one, the court list is the
            // same array as homeAthletes.
            this.homePlayers = new Player[5];
        } else if (matchType == 1) {
            this.homePlayers = this.homeAthletes;
        }
        this.awayPlayers = this.awayAthletes;
        this.targetPercent = 40;
        int total;
        if (matchType == 0) {

            this.attributeTable = new short[5][];

            this.attributeTable[0] = new short[4];
            this.attributeTable[0][0] = 4;
            // Rows read away players 3, 2, 1, 1 and 0, so team mode needs at least four away
            // players. Column 3 is set here, and column 2 is set after sorting.
            this.attributeTable[0][1] = this.awayPlayers[3].getAttribute(6, true);
            this.attributeTable[0][3] = 3;

            this.attributeTable[1] = new short[4];
            this.attributeTable[1][0] = 3;
            this.attributeTable[1][1] = this.awayPlayers[2].getAttribute(7, true);
            this.attributeTable[1][3] = 4;

            this.attributeTable[2] = new short[4];
            this.attributeTable[2][0] = 2;
            this.attributeTable[2][1] = this.awayPlayers[1].getAttribute(7, true);
            this.attributeTable[2][3] = 4;

            this.attributeTable[3] = new short[4];
            this.attributeTable[3][0] = 2;
            this.attributeTable[3][1] = this.awayPlayers[1].getAttribute(8, true);
            this.attributeTable[3][3] = 5;

            this.attributeTable[4] = new short[4];
            this.attributeTable[4][0] = 1;
            this.attributeTable[4][1] = this.awayPlayers[0].getAttribute(8, true);
            this.attributeTable[4][3] = 5;
            // Rows are reordered by column 1, the away player's attribute. Column 2 is still zero
            // at this point.
            GameData.sortByColumn(this.attributeTable, (byte)1);
            // The weights are written after the sort, so they follow the sorted order rather than
            // the rows as built. 28+24+20+16+12 = 100.
            this.attributeTable[0][2] = 28;
            this.attributeTable[1][2] = 24;
            this.attributeTable[2][2] = 20;
            this.attributeTable[3][2] = 16;
            this.attributeTable[4][2] = 12;
        } else if (matchType == 1) {
            this.attributeTable = new short[5][];
            this.attributeTable[0] = new short[3];
            this.attributeTable[0][0] = 3;
            this.attributeTable[0][1] = this.awayPlayers[0].getAttribute(6, true);
            this.attributeTable[1] = new short[3];
            this.attributeTable[1][0] = 4;
            this.attributeTable[1][1] = this.awayPlayers[0].getAttribute(7, true);
            this.attributeTable[2] = new short[3];
            this.attributeTable[2][0] = 4;
            this.attributeTable[2][1] = this.awayPlayers[0].getAttribute(7, true);
            this.attributeTable[3] = new short[3];
            this.attributeTable[3][0] = 4;
            this.attributeTable[3][1] = this.awayPlayers[0].getAttribute(7, true);
            this.attributeTable[4] = new short[3];
            this.attributeTable[4][0] = 5;
            this.attributeTable[4][1] = this.awayPlayers[0].getAttribute(8, true);

            // A total of zero makes the divisions below throw ArithmeticException.
            total = this.attributeTable[0][1] + this.attributeTable[1][1] + this.attributeTable[2][1] + this.attributeTable[3][1] + this.attributeTable[4][1];
            // Each share is truncated, so the five shares can sum to less than 100. Attributes 50,
            // 25, 25, 25, 25 give a total of 150 and shares 33, 16, 16, 16, 16, which sum to 97.
            this.attributeTable[0][2] = (short)(this.attributeTable[0][1] * 100 / total);
            this.attributeTable[1][2] = (short)(this.attributeTable[1][1] * 100 / total);
            this.attributeTable[2][2] = (short)(this.attributeTable[2][1] * 100 / total);
            this.attributeTable[3][2] = (short)(this.attributeTable[3][1] * 100 / total);
            this.attributeTable[4][2] = (short)(this.attributeTable[4][1] * 100 / total);
        }
        this.targetPercent = 45;
        this.iconImage = DataParser.loadImage("/gf/playGround.png");
        this.targetPercent =50;
        this.headerBg = DataParser.loadImage("/gf/playeInforBoard.png");
        this.middleBanner = DataParser.loadImage("/gf/scoreBoard.png");
        this.bottomBanner = DataParser.loadImage("/gf/organizeBar.png");
        this.ballImage = DataParser.loadImage("/pub/ball.png");
        this.pointImage = DataParser.loadImage("/gf/point.png");
        this.filledImage = DataParser.loadImage("/gf/filled.png");
        this.fillBar2 = DataParser.loadImage("/gf/fill.png");
        this.commandBar = DataParser.loadImage("/gf/skillBoard.png");
        this.chosenBoxImage = DataParser.loadImage("/gf/chosenBox.png");
        this.homeBadge2 = DataParser.loadImage("/gf/strengthBar.png");
        // Transform 2 is Sprite.TRANS_MIRROR, so this is a mirrored copy of the strength bar.
        this.awayBadge2 = Image.createImage(this.homeBadge2, 0, 0, this.homeBadge2.getWidth(), this.homeBadge2.getHeight(), 2);
        this.danderBarImage = DataParser.loadImage("/gf/danderBar.png");
        this.awayIcon = DataParser.loadImage("/gf/danderWord.png");

        this.targetPercent = 60;
        //初始化精灵
        if (matchType == 0) {
            this.gameState = new AnimatedSprite();
            this.gameState.loadAnimation("/av/jianTou.av");
            this.gameState.setAnimIndex(0);
        }
        this.numberSheet = DataParser.loadImage(this.screenNumberPath);
        this.iconSheet = DataParser.loadImage(this.timeNumberPath);
        this.normalNumberImage = DataParser.loadImage(this.normalNumberPath);
        this.blinkIcon = DataParser.loadImage(this.secondImagePath);
        this.cornerImage = DataParser.loadImage("/gf/bianjiao1.png");
        this.arrowImage = DataParser.loadImage("/gf/jiantou.png");
        // Three colours in the PNG bytes are replaced pairwise by three others before the image is
        // decoded.
        byte[] titleBytes = ImageCodec.recolor(DataParser.readBytes("/gf/tongjiTitle.png"), new int[]{16762411,13000967,14524510}, new int[]{13421772,6908265,10986648});
        this.statsTitleImage = Image.createImage(titleBytes, 0, titleBytes.length);

        this.targetPercent = 70;
        // The teaching text is parsed once and kept in GameData across battles.
        if (GameData.names == null) {
            String teachText = DataParser.readText("/bin/teachBattle.txt");
            GameData.names = DataParser.parseKeyValues(teachText, "teachBattle:", "teachBattleEnd", "=");
        }
        this.targetPercent = 80;
        this.homeStats = new short[4];
        this.awayStats = new short[4];
        // Only battle type 0 starts the clock here, from timeLeft - 1. For example, timeLeft 5
        // gives setClock(4, 60).
        if (battleType == 0) {
            this.setClock(this.timeLeft-1, 60);
        }
        // Stat 3 starts at 50 for both sides.
        this.homeStats[3] = 50;
        this.awayStats[3] = 50;
        if (matchType == 0) {
            this.setStatValue(50, (byte)2);
            this.startPlay(0, false);
        } else if (matchType == 1) {
            // One-on-one setup. The printed message states that the user's side attacks first.
            this.adjustFitness(50, 2);
            this.adjustFitness(50, 3);
            this.formationSide = 1;
            this.awayActiveIndex = -1;
            this.setStatValue(50, (byte)2);
            this.runAttackAction((byte) 9);
            this.startPlay(30, false);
            System.out.println("1VS1比赛现在开始，我方先进攻!");
        }
        Main.self.playMusic("/music/lanqiuguan.mid", -1, 100);
        this.targetPercent = 100;
    }

    /**
     * Frees battle resources held in statics and on the user's player.
     */
    public static void releaseBattle() {
        // Group 1 holds images loaded through ImageLoader, such as the court image that the draw
        // methods reload on demand.
        ImageLoader.releaseGroup(1);
        cachedData = null;
        GameData.player.useCounts = null;
        // Clearing the icon makes the next initBattle load it again. Draw code that reads this
        // icon must not run after this point.
        GameData.player.icon = null;
        GameData.player.attacking = false;
        GameData.currentMessage = null;
    }

    /**
     * Position-select screen: the court with its five slots, the cursor slot labelled with its
     * position, and one page of the home roster below.
     */
    private void drawPositionSelect(Graphics graphics){
        short panelWidth = (short)GameCanvas.instance.screenWidth;
        // Screen type 1 lays the panel out at 176 pixels regardless of the real width.
        if(GameConfig.screenType == 1){
            panelWidth = 176;
        }
        short panelHeight = (short)GameCanvas.instance.screenHeight;
        graphics.setColor(2894892);
        graphics.fillRect(0, 0, panelWidth, panelHeight);

        // Every slot is sized from the user's icon, so all icons are expected to share its size,
        // and that icon must be loaded. The byte cast wraps sizes above 127.
        byte slotWidth = (byte)GameData.player.icon.getWidth();
        byte slotHeight = (byte)GameData.player.icon.getHeight();
        // The court image may have been released with group 1, so it is loaded again when missing.
        if(this.iconImage == null){
            this.iconImage = ImageLoader.load("/gf/playGround.png", 1);
        }
        graphics.drawImage(this.iconImage, 0, 0, 20);

        if (this.homePlayers != null) {
            for (int i = 0; i < 5; ++i) {
                if (this.homePlayers[i] != null) {
                    graphics.drawImage(this.homePlayers[i].icon, this.slotPositions[i][0], this.slotPositions[i][1], 20);
                }
            }
        }
        graphics.setColor(16711680);
        // drawRect covers width+1 by height+1 pixels, hence the -1 to outline exactly the icon's
        // box.
        graphics.drawRect(this.slotPositions[this.extraSlot][0] , this.slotPositions[this.extraSlot][1] , slotWidth-1, slotHeight-1);
        graphics.setColor(1125262);
        short labelX = (short)(this.slotPositions[this.extraSlot][0] + slotWidth / 2);
        short labelY = this.slotPositions[this.extraSlot][1];
        String positionName = null;
        // extraSlot is expected in 0..4. Any other value gets the fallback label.
        switch(this.extraSlot){
            case 0:
                positionName = "中锋";
                break;
            case 1:
                positionName = "大前锋";
                break;
            case 2:
                positionName = "小前锋";
                break;
            case 3:
                positionName = "得分后卫";
                break;
            case 4:
                positionName = "控球后卫";
                break;
            default:
                positionName = "出错！";
        }
        // On the 176 layout, slot 0 sits near the top edge (y = 10), so its label goes below the
        // icon (anchor 17, TOP|HCENTER). Everywhere else the label sits above the icon (anchor 33,
        // BOTTOM|HCENTER).
        if(panelWidth==176 && this.extraSlot==0){
            if(this.homePlayers[this.extraSlot]!=null){
                DataParser.drawOutlinedString(graphics, new StringBuffer().append(this.homePlayers[this.extraSlot].name).append("[").append(positionName).append("]").toString(), labelX, labelY + (int)slotHeight, 1125262, 16777215, 17);
            }else{
                DataParser.drawOutlinedString(graphics, positionName, labelX, labelY + (int)slotHeight, 1125262, 16777215, 17);
            }
        }else{
            if(this.homePlayers[this.extraSlot]!=null){
                DataParser.drawOutlinedString(graphics, new StringBuffer().append(this.homePlayers[this.extraSlot].name).append("[").append(positionName).append("]").toString(), labelX, labelY, 1125262, 16777215, 33);
            }else{
                DataParser.drawOutlinedString(graphics, positionName, labelX, labelY, 1125262, 16777215, 33);
            }
        }

        // The bench panel top is 228 by default and 135 on screen types 1, 3, 4 and 6. The frame
        // is drawn only on type 0.
        int panelTop = 228;
        if(GameConfig.screenType == 3
            || GameConfig.screenType == 4
            || GameConfig.screenType == 6
            || GameConfig.screenType == 1){
            panelTop = 135;
        }
        if(GameConfig.screenType == 0){
        drawFrame2(graphics, 4, panelTop, 234, 56);
        }
        if (this.homeAthletes != null) {
            int offset = 0;
            // Centres one page of icons with 3-pixel gaps. Width 240, five columns and 40-pixel
            // icons give (240 - 200 - 12) / 2 = 14.
            short startX = (short)((panelWidth - this.columns * slotWidth - (this.columns-1)*3) / 2);
            short startY = (short)(panelTop + 8);
            // A page shows slots from pageNumber*columns up to the start of the next page. Slots
            // past the roster end, or empty slots, are skipped.
            int slot = this.pageNumber * this.columns;

            for(; slot < (this.pageNumber + 1) * this.columns; ++slot) {
                if (slot < this.homeAthletes.length && this.homeAthletes[slot] != null) {
                    graphics.drawImage(this.homeAthletes[slot].icon, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY, 20);
                    graphics.setColor(13000967);
                    // Two outlines, one and two pixels outside the icon, form a 2-pixel border.
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -1, startY -1, slotWidth+2-1, slotHeight+2-1);
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -2, startY -2, slotWidth+4-1, slotHeight+4-1);
                }
            }
        }
        // The bottom bar is one text row plus 10 pixels. The byte cast wraps for rows taller than
        // 117.
        byte barHeight = (byte)(this.rowHeight + 10);
        drawHeaderBar(graphics, 0, panelHeight - barHeight, panelWidth, barHeight);
        graphics.setColor(1125262);
        DataParser.drawWrappedString(graphics, "左软键和确定键：选择场上位置，上下键：移动要选择的场上位置", 6, (short)(panelHeight -5) - this.rowHeight, panelWidth-12, DataParser.lineHeight, 1, 40);
    }

    /**
     * Substitution screen. It is laid out like drawPositionSelect, but the cursor moves over a
     * bench page and the selected athlete's name is shown.
     */
    private void drawSubstitutePanel(Graphics graphics){
        short panelWidth = (short)GameCanvas.instance.screenWidth;
        if(GameConfig.screenType == 1){
            panelWidth = 176;
        }
        short panelHeight = (short)GameCanvas.instance.screenHeight;
        graphics.setColor(2894892);
        graphics.fillRect(0, 0, panelWidth, panelHeight);

        if(this.iconImage == null){
            this.iconImage = ImageLoader.load("/gf/playGround.png", 1);
        }
        graphics.drawImage(this.iconImage, 0, 0, 20);
        if (this.homePlayers != null) {
            for (int i = 0; i < 5; ++i) {
                if (this.homePlayers[i] != null) {
                    graphics.drawImage(this.homePlayers[i].icon, this.slotPositions[i][0], this.slotPositions[i][1], 20);
                }
            }
        }
        byte slotWidth = (byte)GameData.player.icon.getWidth();
        byte slotHeight = (byte)GameData.player.icon.getHeight();
        graphics.setColor(255);
        // The selected court slot is outlined the same way as in drawPositionSelect, only in a
        // different colour.
        graphics.drawRect(this.slotPositions[this.extraSlot][0] , this.slotPositions[this.extraSlot][1] , slotWidth-1, slotHeight-1);

        int panelTop = 228;
        if(GameConfig.screenType == 3
            || GameConfig.screenType == 4
            || GameConfig.screenType == 6
            || GameConfig.screenType == 1){
            panelTop = 135;
        }
        if(GameConfig.screenType == 0){
        drawFrame2(graphics, 4, panelTop, 234, 56);
        }
        if (this.homeAthletes != null) {
            int offset = 0;
            short startX = (short)((panelWidth - this.columns * slotWidth - (this.columns-1)*3) / 2);
            short startY = (short)(panelTop + 8);
            int slot = this.pageNumber * this.columns;

            for(; slot < (this.pageNumber + 1) * this.columns; ++slot) {
                if (slot < this.homeAthletes.length && this.homeAthletes[slot] != null) {
                    graphics.drawImage(this.homeAthletes[slot].icon, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY, 20);
                    graphics.setColor(13000967);
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -1, startY -1, slotWidth+2-1, slotHeight+2-1);
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -2, startY -2, slotWidth+4-1, slotHeight+4-1);
                    // The highlighted bench slot is column col within the current page.
                    if(slot == this.pageNumber*this.columns+this.col){
                        graphics.setColor(16711680);
                        graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY, slotWidth-1, slotHeight-1);
                        graphics.setColor(1125262);
                        // In the last column, the name is right-aligned to the icon's right edge
                        // (anchor 40) so it does not run past the row's right end. In other
                        // columns it starts at the icon's left edge (anchor 36).
                        if(this.col == this.columns-1){
                            DataParser.drawOutlinedString(graphics, this.homeAthletes[slot].name, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3)+slotWidth, startY -2, 1125262, 16777215, 40);
                        }else{
                            DataParser.drawOutlinedString(graphics, this.homeAthletes[slot].name, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY -2, 1125262, 16777215, 36);
                        }
                    }
                }
            }
        }
        byte barHeight = (byte)(this.rowHeight + 10);
        drawHeaderBar(graphics, 0, panelHeight - barHeight, panelWidth, barHeight);
        graphics.setColor(1125262);
        DataParser.drawWrappedString(graphics, "左软键：选择，右软键：返回，0键：查看队员", 6, (short)(panelHeight -5) - this.rowHeight, panelWidth-12, DataParser.lineHeight, 1, 40);
    }

}
