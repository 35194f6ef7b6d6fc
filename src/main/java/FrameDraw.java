/*
 * Runs one basketball match screen, from loading through live play to the result pages.
 * setBattleTeam must come first; startBattle then runs initBattle on a thread to build both
 * rosters, the opponent's attack plan table and the images, while paint shows a progress bar until
 * loadFinished is set. The static state picks what paint draws: 2 line-up, 3 substitution, 4
 * player info, 5 live play, 6 results. During play, startPlay loads one animation per action id
 * and paintBattle advances it, then starts the next action, calls ServiceList or opens a command
 * menu. homeStats and awayStats hold [0] score, [1] ball meter, [2] the adjustFitness value and
 * [3] morale.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FrameDraw {
    /**
     * Values of actionType: HOMEPLAY marks a home possession and AWAYPLAY an away one. The code
     * also uses 4 while the rebound menu is open and 0 after the final whistle starts.
     */
    private static final byte HOMEPLAY = 2;
    private static final byte AWAYPLAY = 3;
    /**
     * Compared with actionId, not actionType. Action 4 is the looping animation during which
     * paintBattle ticks the clock and moves the ball meter.
     */
    private static final byte SERVE_WAIT = 4;
   
    /** 比赛状态，6为结算 */
    public static byte state;
    /**
     * Selects which tab paintPlayerInfo draws and which tab icon in the bottom strip is lit.
     */
    public static byte statusPage = 0;
    /**
     * Used only on statusPage 1. 0 shows the scrolling list of skill groups, and 1 shows the skill
     * names in the group at selectedIndex.
     */
    public static byte subState = 0;
    /**
     * Page of the result screen: 0 is the statistics table and 1 is the list of energy, reward and
     * experience lines.
     */
    public static byte resultPage = 0;
    /**
     * energySpent and experienceGained are printed on result page 1 only when they are above zero.
     * initBattle resets all three counters to 0 at the start of each match.
     */
    public short energySpent = 0;
    public short experienceGained = 0;
    public short levelsGained = 0;
    /**
     * Read after a win on result page 1. [0] is a percentage of GameData.maxStat2 shown as
     * challenge value, and [1] is a certificate count. releaseBattle clears it.
     */
    public static byte[] challengeRewards;
    /** 结算后的球员顺序 */
    public byte[] statsOrder;
    public static byte matchType = 0;//0多人，1单挑
    /** 比赛模式 0 计时 1 任一方先达目标分 2 本方达目标分 */
    public static byte battleType = 0;
    /** 结束比赛的目标分数 */
    public short targetScore = 0;
    /**
     * Match length in minutes for battleType 0. initBattle starts the clock at timeLeft - 1
     * minutes and 60 seconds, so 5 shows 4:60 until the first tick takes a second off.
     */
    public short timeLeft = 0;
    /**
     * Set the first time checkEndCondition sees the end, so the final-whistle action 29 is started
     * only once per match.
     */
    public boolean finished = false;
    /**
     * Set by resolveResult. paintBattle's action-29 follow-up calls resolveResult only while this
     * is still false.
     */
    public boolean isOver = false;
    /**
     * Raised by showCommandMenu. The rebound follow-ups for actions 12 and 25 open their menu only
     * while it is false, so a menu is not reopened on every frame.
     */
    public boolean commandPending = false;
    /** 获得胜利 */
    public boolean homeWon;
    /**
     * Result badges, loaded on first need by resolveResult. drawMatchResult draws winImage when
     * homeWon is true and loseImage otherwise.
     */
    private Image winImage;
    private Image loseImage;
    /**
     * Bouncing pointer over the ball meter, created only in matchType 0. drawDistanceBar shows it
     * while a pass target is being chosen or after the opponent announces a pass.
     */
    private AnimatedSprite markerSprite;
    /**
     * Arrow drawn on both sides of the result tabs, mirrored for the left side.
     */
    private Image arrowImage;
    /**
     * A new sprite replaces this one on every startPlay. paintBattle draws it centred in the
     * 96-pixel stage strip.
     */
    private AnimatedSprite playSprite;
    /**
     * When true, the current animation loops with nextFrame(true) and never triggers a follow-up.
     * When false, it plays once and actionDone is set at its last frame.
     */
    private boolean animating = false;
    /**
     * Set when a play-once animation reaches its last frame. paintBattle then runs that action's
     * follow-up and clears the flag again.
     */
    private boolean actionDone = false;
    /**
     * The action being resolved. Home follow-ups copy pendingAction into it, and actions 24, 26
     * and 27 read its success, outcome, side and series fields.
     */
    public PendingAction activeAction;
    /** 对方当前的行动 */
    public PendingAction pendingAction;
    /**
     * Id given to the last startPlay. paintBattle switches on it to pick the follow-up, and the
     * serve-wait logic compares it with SERVE_WAIT.
     */
    public byte actionId = 0;
    /**
     * Loading-bar images. They are used only in state 1 and are dropped once loading ends.
     */
    private Image emptyBar;
    private Image fillBar;
    /**
     * fillPercent is what the bar shows. It climbs by 10 per paint toward targetPercent, which
     * initBattle raises as it works.
     */
    private byte fillPercent;
    private byte targetPercent;
    /**
     * Set by the loader thread after initBattle returns, or through setLoadFinished. paint leaves
     * state 1 only once it is true.
     */
    private boolean loadFinished;
    /**
     * School ids are 1-based cell numbers of the school title image, so id 1 draws cell 0.
     */
    private short awaySchoolId;
    private short homeSchoolId;
    /**
     * Roster entries are 1-based record numbers into the player list read from allPlayer.txt. An
     * entry equal to GameData.player.id reuses that player object instead of parsing a new one.
     */
    private short[] awayRoster;
    private short[] homeRoster;
    public short opponentLevel = 0;
    /** 本方未登场球员 */
    public Player[] homeAthletes;
    /**
     * Opponent roster built from the away ids. initBattle makes awayPlayers the very same array.
     */
    public Player[] awayAthletes;
    /** 本方站场球员信息 */
    public Player[] homePlayers;
    /** 对方站场球员信息 */
    public Player[] awayPlayers;
    /** 本次防守回合是否已抽取进攻方案 */
    private boolean planDrawn;
    /** 进攻方案表 */
    private short[][] attackPlans = null;
    /** 选中的进攻方案行 */
    private byte planRow;
    /**
     * A random value between 30 and 70, drawn by rollAttackPlan in matchType 0. While awayStats[2]
     * is below it, the opponent passes or drives by its attack share instead of following the
     * plan.
     */
    private byte threshold;
    /**
     * Used in matchType 1: the duelMeter value at or above which the opponent shoots. It is 70,
     * 80, 90 or 100, depending on the plan row rolled.
     */
    public byte passLimit;
    /** 统计信息，[0]为得分 */
    public short[] homeStats;
    /**
     * Same layout as homeStats. [1] is the ball meter, which setStatValue keeps at 100 minus the
     * home value in matchType 0. [2] is the value adjustFitness changes and the shot formulas
     * read, and [3] is the morale bar.
     */
    public short[] awayStats;
    /**
     * Single shared ball meter for matchType 1, clamped to 0..100. Meter drawing, command bands
     * and resolvePossession read it instead of stats[1].
     */
    public short duelMeter;
    /**
     * duelMeter saved at the moment the opponent shoots in matchType 1. runDefenseAction case 1
     * restarts the meter 3 points below it.
     */
    public short lastPower;
    /**
     * Indexed by command id minus 1, so id 1 is the first label and id 10 the last.
     * actionIconPaths keeps the same order.
     */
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
    /**
     * Command ids of the open menu. showCommandMenu fills it from the side in play, the situation
     * kind and the meter band.
     */
    public byte[] commandIds;
    /**
     * Built from commandIds by showCommandMenu. Icons are loaded only on screenLayout 0, while
     * labels are loaded on every layout.
     */
    private Image[] actionIcons;
    private String[] commandLabels;
    /**
     * The command menu shows itemsPerPage entries per page. pageIndex is the page and cursorIndex
     * the selected slot in it, so the entry is pageIndex * itemsPerPage + cursorIndex.
     */
    public byte itemsPerPage = 5;
    public byte pageIndex = 0;
    public byte cursorIndex = 0;
    /**
     * Rows shown in the 96-pixel skill, option and pass-target panels. Text is centred vertically
     * from this count.
     */
    public byte visibleRows = 4;
    /**
     * menuIndex is the first visible row of the skill or option list, and selectedRow is the
     * highlighted offset from it.
     */
    public byte menuIndex = 0;
    public byte selectedRow = 0;
    /**
     * Home court positions 1..5 offered as pass targets, read in pages of visibleRows. targetPage
     * and targetRow pick the highlighted entry.
     */
    public byte[] passTargets;
    public byte targetPage = 0;
    public byte targetRow = 0;
    /**
     * Side that was in play before actionType left 2 or 3. It is set when the rebound menu opens
     * (actionType 4) and by action 29 (actionType 0). Meter colours and the option list fall back
     * on it.
     */
    public static byte savedActionType = 0;
    /** 当前回合类型 2进攻 3防守 */
    public static byte actionType = 0;
    /** 本方带球位置 */
    public byte ballTarget = 1;
    /** 本方位置 */
    public byte homeActiveIndex = 1;
    /** 客方对方位置 */
    public byte awayActiveIndex = 1;
    /**
     * Digit sheets for the score, the clock and small numbers, plus the blinking clock separator.
     * All are loaded in initBattle.
     */
    private String screenNumberPath = "/gf/screenNumber.png";
    private String timeNumberPath = "/gf/timeNumber.png";
    private String normalNumberPath = "/gf/normalNumber.png";
    private Image numberSheet;
    private Image timeNumberImage;
    private Image normalNumberImage;
    private String secondImagePath = "/gf/second.png";
    private Image blinkIcon;
    /**
     * Court background for the line-up and substitution screens. Those screens reload it through
     * ImageLoader.load if it is null.
     */
    public Image courtImage;
    /**
     * Icon positions of court slots 0..4. The constructor takes wideSlots on 240-wide screens and
     * narrowSlots on 176- and 320-wide ones, and assigns nothing for other widths.
     */
    public short[][] slotPositions;
    /**
     * Row n is the top-left corner of court slot n, in the same order as the position names in
     * drawPositionSelect.
     */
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
    /**
     * Selected court slot, 0..4. The line-up and substitution screens outline it and index
     * homePlayers and slotPositions with it.
     */
    public byte courtSlot = 0;//阵型的站位
    /**
     * Bench icons per row: 5 by default, or 4 on screenLayouts 1, 3, 4 and 6, as set by
     * initBattle.
     */
    public byte columns = 5;
    /**
     * The selected bench athlete is homeAthletes[pageNumber * columns + col]. The player-info,
     * substitution and line-up screens all index it this way.
     */
    public byte pageNumber = 0;
    public byte col = 0;
    private Image headerBg;
    private Image middleBanner;
    private Image bottomBanner;
    private Image ballImage;
    private Image pointImage;
    private Image filledImage;
    private Image fillImage;
    private Image commandBar;
    private Image chosenBoxImage;
    private Image strengthBar;
    private Image mirroredStrengthBar;
    private Image danderBarImage;
    private Image danderWordImage;
    private Image statsTitleImage;
    /**
     * Vertical layout shift of 0, -12 or -32. paintBattle and the command panel translate by
     * -scrollOffset/2 (6 or 16 px down), and the home panel's bottom edge sits at screenHeight +
     * scrollOffset.
     */
    public byte scrollOffset = 0;
    /**
     * Extra line on result page 1, shown only when it is non-null and non-empty.
     */
    public String extraMessage;
    /**
     * listTop is the first skill-group row shown and detailTop the first skill name shown. Each
     * scrolls only as far as selectedIndex or detailIndex needs.
     */
    public int listTop;
    public int detailTop;
    /**
     * selectedIndex picks the skill group, which is both the row of skillGroupLabels and the slot
     * of skillSlots. detailIndex is the highlighted skill in that group, with -1 for none.
     */
    public byte selectedIndex;
    public byte detailIndex = -1;
    public short[][] skillGroupLabels;
    /**
     * Toggles between 0 and 2 every fourth frame to bob the scroll arrows of the skill-group list.
     */
    public byte arrowPhase;
    /**
     * Grey copy of the info tab icons, decoded once by paintPlayerInfo and reused on every later
     * paint.
     */
    public Image greyTabIcons;
    /** 加时赛分钟数 */
    public byte overtimeMinutes = 0;
    /**
     * Counts third-frame steps during the looping serve-wait action. tick() runs and the count
     * restarts when it reaches 10.
     */
    public byte tickCounter = 0;
    /** 尚未扣除的计时 */
    public byte pendingSeconds = 0;
    /**
     * [0] is minutes and [1] is seconds. setClock fills it, and checkEndCondition counts it down.
     */
    public byte[] gameClock;
    /**
     * True while a command menu is open. It pauses the serve-wait clock and meter, and
     * paintCommandPanel draws nothing while it is false.
     */
    public boolean commandVisible = false;
    /**
     * panelMode selects what paintCommandPanel draws: 0 the command list, 1..9 a skill panel, 10
     * the option list. panelStep picks the skill list (0) or pass-target list (1) inside a skill
     * panel.
     */
    public static byte panelMode;
    public static byte panelStep;
    /**
     * 对方是否选择了传球
     */
    public boolean ballPassed = false;
    /**
     * True while the user picks a pass target. drawDistanceBar then moves the marker to the
     * highlighted candidate's spot.
     */
    public boolean choosingTarget = false;
    /**
     * Toggles between 0 and 3 every fourth frame. It lifts the selected command icon by that many
     * pixels.
     */
    private byte cursorOffset;
    /**
     * Toggles between 0 and 3 every tenth frame. It pushes the result-tab arrows outward by that
     * many pixels.
     */
    private byte blinkFast;
    public Image cornerImage;
    /**
     * Option lists for the rest menu. paintOptions points currentOptions at one of them according
     * to battleLevel and the side in play.
     */
    public String[] midfieldOptions = {"中场换人", "全队恢复"};
    public String[] recoveryOptions = {"全队恢复"};
    public String[] smsOptions = {"发送短信"};
    public String[] currentOptions = null;
    /**
     * Option list selector: 0 picks the midfield or recovery list by side, and 1 picks the message
     * list.
     */
    public static byte battleLevel;
    /**
     * Row height for text panels, copied from DataParser.lineHeight when the object is built.
     */
    public short rowHeight = DataParser.lineHeight;
    /**
     * Notice dialog state. showInfo fills these fields, hideInfo clears them, and paintInfo draws
     * the dialog while infoVisible is true.
     */
    public boolean infoVisible = false;
    public byte infoType;
    public TextDialog infoPanel = null;
    /**
     * Cache from a player name to its glyph cell indices, filled by encodeWord. The key is the
     * name alone.
     */
    public Hashtable cacheMap = new Hashtable();
    /**
     * wordLibText holds the whole word library once read. lastWordSet and wordList hold the split
     * list of the set findWordIndex used last.
     */
    private static String wordLibText = null;
    private static byte lastWordSet = -1;
    public byte lineSpacing = 16;
    private static byte pendingFlag = -1;
    public byte[] secondHalf;
    public static byte matchupState = 0;
    public static byte mode;
    public static byte subMode = 0;
    public static byte stage = 0;
    public AnimatedSprite sprite;
    private static String[] wordList = null;

    /**
     * Needs GameCanvas.instance and GameData ready first. It creates the shared flag array only
     * when absent, so existing flags are kept, and it starts a fresh message buffer for this
     * match.
     */
    public FrameDraw() {
        if (GameData.flags == null) {
            GameData.flags = new boolean[10];
        }

        // Both end flags start false so the end checks can fire in this match.
        this.isOver = false;
        this.finished = false;
        GameData.messageBuffer = new StringBuffer();
        // Court slot table chosen by screen width.
        if(GameCanvas.instance.screenWidth == 240){
            slotPositions = wideSlots;
        }else if(GameCanvas.instance.screenWidth == 208){
        }else if(GameCanvas.instance.screenWidth == 176||GameCanvas.instance.screenWidth == 320){
            slotPositions = narrowSlots;
        }
    }

    /**
     * Stores both rosters and school ids, and derives matchType from roster sizes: 5 or more home
     * with exactly 5 away gives a team match (0), one player each gives a duel (1). Any other mix
     * only logs and keeps the previous matchType. Must run before startBattle, because initBattle
     * reads these arrays.
     */
    public final void setBattleTeam(short[] homeRoster, short[] awayRoster, short homeSchoolId, short awaySchoolId, short opponentLevel, byte battleType, short timeLeft) {
        this.homeRoster = homeRoster;
        this.awayRoster = awayRoster;
        this.homeSchoolId = homeSchoolId;
        this.awaySchoolId = awaySchoolId;
        this.opponentLevel = opponentLevel;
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
        // Type 0 stores the time as timeLeft, and types 1 and 2 store it as targetScore. Any
        // other type stores neither.
        switch (battleType) {
            case 0:
                this.timeLeft = timeLeft;
                break;
            case 1:
                this.targetScore = timeLeft;
                break;
            case 2:
                this.targetScore = timeLeft;
                break;
        }
    }

    /**
     * Enters the loading state and starts the loader thread. The bar images load here on the
     * calling thread, so the first paint in state 1 can already draw them.
     */
    public final void startBattle() {
        state = 1;
        this.emptyBar = ImageLoader.loadImage("/gf/sword.png");
        this.fillBar = ImageLoader.loadImage("/gf/swordred.png");
        // initBattle runs off the calling thread while targetPercent climbs from 0 to 100.
        // loadFinished becomes true only after initBattle returns, so an exception inside it leaves
        // loadFinished false.
        Runnable task = new Runnable() {
            // The anonymous task keeps its own reference to the enclosing frame, assigned in the
            // instance initializer below.
            private final FrameDraw frame;

            {
                this.frame = FrameDraw.this;
            }

            public final void run() {
                this.frame.initBattle();
                this.frame.loadFinished = true;
            }
        };
        (new Thread(task)).start();
    }

    /**
     * Builds everything the match needs and raises targetPercent in steps so paint's bar follows
     * the work. Order: layout tweaks, both rosters, the court line-up, the attack plan table,
     * images and sprites, then the first action of play. It runs on the loader thread while paint
     * reads the same fields on the drawing thread.
     */
    public final void initBattle() {
        this.targetPercent = 0;
        // Compact layouts 3, 4 and 6 shift the screens 12 px and layout 1 shifts them 32 px. All
        // four show 4 bench icons per row.
        if (GameConfig.screenLayout != 3 && GameConfig.screenLayout != 4 && GameConfig.screenLayout != 6) {
            if (GameConfig.screenLayout == 1) {
                this.scrollOffset = -32;
                this.columns = 4;
            }
        } else {
            this.scrollOffset = -12;
            this.columns = 4;
        }
        // Each match restarts with the ball at court position 1 and with zeroed reward counters.
        this.ballTarget = 1;
        this.energySpent = 0;
        this.experienceGained = 0;
        this.levelsGained = 0;
        byte length;
        int i;
        this.targetPercent = 10;

        // Each roster id n selects rosterLines[n - 1], the n-th block between the player and end
        // markers of the file.
        String playerData = DataParser.readText("/bin/allPlayer.txt");
        String[] rosterLines = DataParser.readStringArray(playerData, "player:", "end", null);

        //填写主场比赛球队要登场的人员
        this.targetPercent = 20;
        length = (byte)this.homeRoster.length;
        this.homeAthletes = new Player[length];

        for (i = 0; i < length; ++i) {
            // The user's own player object is reused, not parsed again. Its usage counters start
            // as a fresh array of 19 zeros for this match.
            if (this.homeRoster[i] == GameData.player.id) {
                GameData.player.useCounts = new short[19];
                // The avatar is created here only on screenLayout 0. The icon is loaded on every
                // layout.
                if(GameConfig.screenLayout == 0){
                    if(GameData.player.avatar == null){
                        GameData.player.avatar = new PlayerSprite(GameData.player.avatarPath, false);
                    }
                }
                if (GameData.player.icon == null) {
                    GameData.player.icon = ImageLoader.loadImage(GameData.player.iconPath);
                }

                // Health starts at the maximum that attribute 0 gives, and burst starts at 0.
                GameData.player.health = GameData.player.getAttribute(0, true);
                GameData.player.burst = 0;
                this.homeAthletes[i] = GameData.player;
            } else {
                this.homeAthletes[i] = new Player(rosterLines[this.homeRoster[i] - 1], true);
                this.homeAthletes[i].health = this.homeAthletes[i].getAttribute(0, true);
                this.homeAthletes[i].burst = 0;
            }

            // Duels start each player with half of attribute 1 as burst, so 80 gives 40.
            if (matchType == 1) {
                this.homeAthletes[i].burst = (short)(this.homeAthletes[i].getAttribute(1, true) * 50 / 100);
            }
        }

        //填写客场比赛球队要登场的人员
        this.targetPercent = 30;
        length = (byte)this.awayRoster.length;
        this.awayAthletes = new Player[length];

        for (i = 0; i < length; ++i) {
            // Away players are parsed with false and then marked as not friendly.
            this.awayAthletes[i] = new Player(rosterLines[this.awayRoster[i] - 1], false);
            this.awayAthletes[i].friendly = false;
            this.awayAthletes[i].health = this.awayAthletes[i].getAttribute(0, true);
            this.awayAthletes[i].burst = 0;
            if (matchType == 1) {
                this.awayAthletes[i].burst = (short)(this.awayAthletes[i].getAttribute(1, true) * 50 / 100);
            }

            this.awayAthletes[i].tagData = new byte[2];
            // tagData splits the opponent's tendency: [0] is attribute 2 as a percentage of
            // attributes 2 and 3 together, and [1] is the rest. 60 and 40 give {60, 40}.
            // resolvePossession compares a roll against [0]. The two attributes must not both be
            // zero.
            short attackValue = this.awayAthletes[i].getAttribute(2, true);
            short defenceValue = this.awayAthletes[i].getAttribute(3, true);
            this.awayAthletes[i].tagData[0] = (byte)(attackValue * 100 / (attackValue + defenceValue));
            this.awayAthletes[i].tagData[1] = (byte)(100 - this.awayAthletes[i].tagData[0]);
            // rarity holds the negative 1-based position, -1 for the first away player.
            // getDefenceMove reads it as the passer's own spot.
            this.awayAthletes[i].rarity = (byte)(-(i + 1));
        }
        //填写上场球员
        this.targetPercent = 35;
        // A team match starts with five empty court slots that the user fills on the line-up
        // screen. In a duel, the court array is the roster array itself.
        if (matchType == 0) {
            this.homePlayers = new Player[5];
        } else if (matchType == 1) {
            this.homePlayers = this.homeAthletes;
        }
        // The away line-up is the roster itself, so awayPlayers[i] and awayAthletes[i] are the
        // same object.
        this.awayPlayers = this.awayAthletes;
        this.targetPercent = 40;
        int total;
        // Team plan table, one row per planned shooter: [0] away position, [1] that player's
        // shooting attribute used for ranking, [2] weight, [3] shot kind 3, 4 or 5, which
        // resolvePossession announces.
        if (matchType == 0) {

            this.attackPlans = new short[5][];

            this.attackPlans[0] = new short[4];
            this.attackPlans[0][0] = 4;
            this.attackPlans[0][1] = this.awayPlayers[3].getAttribute(6, true);
            this.attackPlans[0][3] = 3;

            this.attackPlans[1] = new short[4];
            this.attackPlans[1][0] = 3;
            this.attackPlans[1][1] = this.awayPlayers[2].getAttribute(7, true);
            this.attackPlans[1][3] = 4;

            this.attackPlans[2] = new short[4];
            this.attackPlans[2][0] = 2;
            this.attackPlans[2][1] = this.awayPlayers[1].getAttribute(7, true);
            this.attackPlans[2][3] = 4;

            this.attackPlans[3] = new short[4];
            this.attackPlans[3][0] = 2;
            this.attackPlans[3][1] = this.awayPlayers[1].getAttribute(8, true);
            this.attackPlans[3][3] = 5;

            this.attackPlans[4] = new short[4];
            this.attackPlans[4][0] = 1;
            this.attackPlans[4][1] = this.awayPlayers[0].getAttribute(8, true);
            this.attackPlans[4][3] = 5;
            // Rows are sorted by column 1 before the weights go in. The weights 28, 24, 20, 16 and
            // 12 therefore follow rank order, not position, and they sum to 100 for
            // rollAttackPlan.
            GameData.sortByColumn(this.attackPlans, (byte)1);
            this.attackPlans[0][2] = 28;
            this.attackPlans[1][2] = 24;
            this.attackPlans[2][2] = 20;
            this.attackPlans[3][2] = 16;
            this.attackPlans[4][2] = 12;
        } else if (matchType == 1) {
            // Duel plan table: [0] shot kind, [1] the lone opponent's attribute for it, [2] its
            // percentage of the five attributes. Three rows repeat kind 4, so that kind takes
            // three shares.
            this.attackPlans = new short[5][];
            this.attackPlans[0] = new short[3];
            this.attackPlans[0][0] = 3;
            this.attackPlans[0][1] = this.awayPlayers[0].getAttribute(6, true);
            this.attackPlans[1] = new short[3];
            this.attackPlans[1][0] = 4;
            this.attackPlans[1][1] = this.awayPlayers[0].getAttribute(7, true);
            this.attackPlans[2] = new short[3];
            this.attackPlans[2][0] = 4;
            this.attackPlans[2][1] = this.awayPlayers[0].getAttribute(7, true);
            this.attackPlans[3] = new short[3];
            this.attackPlans[3][0] = 4;
            this.attackPlans[3][1] = this.awayPlayers[0].getAttribute(7, true);
            this.attackPlans[4] = new short[3];
            this.attackPlans[4][0] = 5;
            this.attackPlans[4][1] = this.awayPlayers[0].getAttribute(8, true);

            // Integer division truncates each share. Attributes 60, 70, 70, 70 and 80 total 350
            // and give 17, 20, 20, 20 and 22, which sum to 99.
            total = this.attackPlans[0][1] + this.attackPlans[1][1] + this.attackPlans[2][1] + this.attackPlans[3][1] + this.attackPlans[4][1];
            this.attackPlans[0][2] = (short)(this.attackPlans[0][1] * 100 / total);
            this.attackPlans[1][2] = (short)(this.attackPlans[1][1] * 100 / total);
            this.attackPlans[2][2] = (short)(this.attackPlans[2][1] * 100 / total);
            this.attackPlans[3][2] = (short)(this.attackPlans[3][1] * 100 / total);
            this.attackPlans[4][2] = (short)(this.attackPlans[4][1] * 100 / total);
        }
        this.targetPercent = 45;
        // Court and HUD images. paintBattle and its helpers read their sizes on every frame.
        this.courtImage = ImageLoader.loadImage("/gf/playGround.png");
        this.targetPercent =50;
        this.headerBg = ImageLoader.loadImage("/gf/playeInforBoard.png");
        this.middleBanner = ImageLoader.loadImage("/gf/scoreBoard.png");
        this.bottomBanner = ImageLoader.loadImage("/gf/organizeBar.png");
        this.ballImage = ImageLoader.loadImage("/pub/ball.png");
        this.pointImage = ImageLoader.loadImage("/gf/point.png");
        this.filledImage = ImageLoader.loadImage("/gf/filled.png");
        this.fillImage = ImageLoader.loadImage("/gf/fill.png");
        this.commandBar = ImageLoader.loadImage("/gf/skillBoard.png");
        this.chosenBoxImage = ImageLoader.loadImage("/gf/chosenBox.png");
        this.strengthBar = ImageLoader.loadImage("/gf/strengthBar.png");
        // A mirrored copy of the strength bar.
        this.mirroredStrengthBar = Image.createImage(this.strengthBar, 0, 0, this.strengthBar.getWidth(), this.strengthBar.getHeight(), Sprite.TRANS_MIRROR);
        this.danderBarImage = ImageLoader.loadImage("/gf/danderBar.png");
        this.danderWordImage = ImageLoader.loadImage("/gf/danderWord.png");

        this.targetPercent = 60;
        //初始化精灵
        if (matchType == 0) {
            this.markerSprite = new AnimatedSprite();
            this.markerSprite.loadAnimation("/av/jianTou.av");
            this.markerSprite.setAnimIndex(0);
        }
        this.numberSheet = ImageLoader.loadImage(this.screenNumberPath);
        this.timeNumberImage = ImageLoader.loadImage(this.timeNumberPath);
        this.normalNumberImage = ImageLoader.loadImage(this.normalNumberPath);
        this.blinkIcon = ImageLoader.loadImage(this.secondImagePath);
        this.cornerImage = ImageLoader.loadImage("/gf/bianjiao1.png");
        this.arrowImage = ImageLoader.loadImage("/gf/jiantou.png");
        // Swaps three colours of the title image's bytes for three others and decodes the result.
        // It gives the dimmed title drawn on the side tabs of the result screen.
        byte[] titleBytes = ImageCodec.recolor(DataParser.readBytes("/gf/tongjiTitle.png"), new int[]{16762411,13000967,14524510}, new int[]{13421772,6908265,10986648});
        this.statsTitleImage = Image.createImage(titleBytes, 0, titleBytes.length);

        this.targetPercent = 70;
        // Tutorial strings are read only once and kept in GameData.names for later matches.
        if (GameData.names == null) {
            String teachText = DataParser.readText("/bin/teachBattle.txt");
            GameData.names = DataParser.readStringArray(teachText, "teachBattle:", "teachBattleEnd", "=");
        }
        this.targetPercent = 80;
        // Four counters per side, laid out as described at awayStats.
        this.homeStats = new short[4];
        this.awayStats = new short[4];
        // Timed matches start the clock at timeLeft - 1 minutes plus 60 seconds.
        if (battleType == 0) {
            this.setClock(this.timeLeft-1, 60);
        }
        // Both morale bars start half full.
        this.homeStats[3] = 50;
        this.awayStats[3] = 50;
        // Team match: the home meter starts at 50, then the jump-ball animation (action 0) plays,
        // and its follow-up decides possession.
        if (matchType == 0) {
            this.setStatValue(50, (byte)2);
            this.startPlay(0, false);
        } else if (matchType == 1) {
            // Duel: home gets the ball at the centre. runAttackAction(9) sets actionType to
            // HOMEPLAY before startPlay(30) shows the home attack banner.
            this.adjustFitness(50, 2);
            this.adjustFitness(50, 3);
            this.homeActiveIndex = 1;
            this.awayActiveIndex = -1;
            this.setStatValue(50, (byte)2);
            this.runAttackAction((byte) 9);
            this.startPlay(30, false);
            System.out.println("1VS1比赛现在开始，我方先进攻!");
        }
        // targetPercent reaches 100 only after all loading above. loadFinished follows when this
        // method returns on the loader thread.
        Main.self.playMusic("/music/lanqiuguan.mid", -1, 100);
        this.targetPercent = 100;
    }

    /**
     * Frees image group 1 and clears the per-match data held on GameData.player and the current
     * message.
     */
    public static void releaseBattle() {
        ImageLoader.release(1);
        challengeRewards = null;
        GameData.player.useCounts = null;
        GameData.player.icon = null;
        GameData.player.topRated = false;
        GameData.currentMessage = null;
    }

    /**
     * Draws the line-up screen (state 2): the court with its five slots, the selected slot
     * outlined and labelled with its position and occupant, the current bench page, and a help
     * bar. Slot and icon size come from GameData.player.icon, so every icon is taken to be that
     * size.
     */
    private void drawPositionSelect(Graphics graphics){
        short panelWidth = (short)GameCanvas.instance.screenWidth;
        // Layout 1 draws a 176-wide screen, which paint shifts 72 px right.
        if(GameConfig.screenLayout == 1){
            panelWidth = 176;
        }
        short panelHeight = (short)GameCanvas.instance.screenHeight;
        graphics.setColor(2894892);
        graphics.fillRect(0, 0, panelWidth, panelHeight);

        byte slotWidth = (byte)GameData.player.icon.getWidth();
        byte slotHeight = (byte)GameData.player.icon.getHeight();
        if(this.courtImage == null){
            this.courtImage = ImageLoader.load("/gf/playGround.png", 1);
        }
        graphics.drawImage(this.courtImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Empty court slots are skipped, but the selected slot is outlined either way.
        if (this.homePlayers != null) {
            for (int i = 0; i < 5; ++i) {
                if (this.homePlayers[i] != null) {
                    graphics.drawImage(this.homePlayers[i].icon, this.slotPositions[i][0], this.slotPositions[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        graphics.setColor(16711680);
        graphics.drawRect(this.slotPositions[this.courtSlot][0] , this.slotPositions[this.courtSlot][1] , slotWidth-1, slotHeight-1);
        graphics.setColor(1125262);
        // Label anchor: the horizontal centre of the slot icon, on its top edge.
        short labelX = (short)(this.slotPositions[this.courtSlot][0] + slotWidth / 2);
        short labelY = this.slotPositions[this.courtSlot][1];
        String positionName = null;
        // courtSlot is expected in 0..4. Any other value gets the fallback label.
        switch(this.courtSlot){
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
        // icon. Everywhere else the label sits above the icon.
        if(panelWidth==176 && this.courtSlot==0){
            if(this.homePlayers[this.courtSlot]!=null){
                DataParser.drawText(graphics, new StringBuffer().append(this.homePlayers[this.courtSlot].name).append("[").append(positionName).append("]").toString(), labelX, labelY + slotHeight, 1125262, 16777215, Graphics.TOP | Graphics.HCENTER);
            }else{
                DataParser.drawText(graphics, positionName, labelX, labelY + slotHeight, 1125262, 16777215, Graphics.TOP | Graphics.HCENTER);
            }
        }else{
            if(this.homePlayers[this.courtSlot]!=null){
                DataParser.drawText(graphics, new StringBuffer().append(this.homePlayers[this.courtSlot].name).append("[").append(positionName).append("]").toString(), labelX, labelY, 1125262, 16777215, Graphics.BOTTOM | Graphics.HCENTER);
            }else{
                DataParser.drawText(graphics, positionName, labelX, labelY, 1125262, 16777215, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }

        // Bench panel top: 228 normally, 135 on compact layouts.
        int panelTop = 228;
        if(GameConfig.screenLayout == 3
            || GameConfig.screenLayout == 4
            || GameConfig.screenLayout == 6
            || GameConfig.screenLayout == 1){
            panelTop = 135;
        }
        // Only layout 0 draws the framed box behind the bench.
        if(GameConfig.screenLayout == 0){
        drawWhiteFrame(graphics, 4, panelTop, 234, 56);
        }
        if (this.homeAthletes != null) {
            // Centres columns icons with 3-px gaps. On a 240-wide screen with 24-px icons and 5
            // columns, startX = (240 - 120 - 12) / 2 = 54.
            short startX = (short)((panelWidth - this.columns * slotWidth - (this.columns-1)*3) / 2);
            short startY = (short)(panelTop + 8);
            // Draws bench page pageNumber. Slots past the end of homeAthletes, and empty ones, are
            // skipped.
            int slot = this.pageNumber * this.columns;

            for(; slot < (this.pageNumber + 1) * this.columns; ++slot) {
                if (slot < this.homeAthletes.length && this.homeAthletes[slot] != null) {
                    graphics.drawImage(this.homeAthletes[slot].icon, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(13000967);
                    // Two nested outlines drawn 1 px and 2 px outside the icon.
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -1, startY -1, slotWidth+2-1, slotHeight+2-1);
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -2, startY -2, slotWidth+4-1, slotHeight+4-1);
                }
            }
        }
        // The help bar is one text row plus 10 px high and anchored to the bottom edge.
        byte barHeight = (byte)(this.rowHeight + 10);
        drawHeaderBar(graphics, 0, panelHeight - barHeight, panelWidth, barHeight);
        graphics.setColor(1125262);
        DataParser.drawWrappedText(graphics, "左软键和确定键：选择场上位置，上下键：移动要选择的场上位置", "|", 6, (short)(panelHeight -5) - this.rowHeight, panelWidth-12, DataParser.lineHeight, 1, 40);
    }

    /**
     * Draws the substitution screen (state 3) with the same court and bench layout as
     * drawPositionSelect. Here the highlight follows the bench athlete at pageNumber * columns +
     * col and shows that athlete's name above the icon.
     */
    private void drawSubstitutePanel(Graphics graphics){
        short panelWidth = (short)GameCanvas.instance.screenWidth;
        if(GameConfig.screenLayout == 1){
            panelWidth = 176;
        }
        short panelHeight = (short)GameCanvas.instance.screenHeight;
        graphics.setColor(2894892);
        graphics.fillRect(0, 0, panelWidth, panelHeight);

        if(this.courtImage == null){
            this.courtImage = ImageLoader.load("/gf/playGround.png", 1);
        }
        graphics.drawImage(this.courtImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (this.homePlayers != null) {
            for (int i = 0; i < 5; ++i) {
                if (this.homePlayers[i] != null) {
                    graphics.drawImage(this.homePlayers[i].icon, this.slotPositions[i][0], this.slotPositions[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        byte slotWidth = (byte)GameData.player.icon.getWidth();
        byte slotHeight = (byte)GameData.player.icon.getHeight();
        // The court slot outline uses a different colour from the line-up screen's.
        graphics.setColor(255);
        graphics.drawRect(this.slotPositions[this.courtSlot][0] , this.slotPositions[this.courtSlot][1] , slotWidth-1, slotHeight-1);

        int panelTop = 228;
        if(GameConfig.screenLayout == 3
            || GameConfig.screenLayout == 4
            || GameConfig.screenLayout == 6
            || GameConfig.screenLayout == 1){
            panelTop = 135;
        }
        if(GameConfig.screenLayout == 0){
        drawWhiteFrame(graphics, 4, panelTop, 234, 56);
        }
        if (this.homeAthletes != null) {
            short startX = (short)((panelWidth - this.columns * slotWidth - (this.columns-1)*3) / 2);
            short startY = (short)(panelTop + 8);
            int slot = this.pageNumber * this.columns;

            for(; slot < (this.pageNumber + 1) * this.columns; ++slot) {
                if (slot < this.homeAthletes.length && this.homeAthletes[slot] != null) {
                    graphics.drawImage(this.homeAthletes[slot].icon, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(13000967);
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -1, startY -1, slotWidth+2-1, slotHeight+2-1);
                    graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3) -2, startY -2, slotWidth+4-1, slotHeight+4-1);
                    // Only the selected bench athlete gets the inner outline and a name label.
                    if(slot == this.pageNumber*this.columns+this.col){
                        graphics.setColor(16711680);
                        graphics.drawRect(startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY, slotWidth-1, slotHeight-1);
                        graphics.setColor(1125262);
                        // In the last column, the name is right-aligned to the icon's right edge
                        // so it does not run past the row's right end. In other columns it starts
                        // at the icon's left edge.
                        if(this.col == this.columns-1){
                            DataParser.drawText(graphics, this.homeAthletes[slot].name, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3)+slotWidth, startY -2, 1125262, 16777215, Graphics.BOTTOM | Graphics.RIGHT);
                        }else{
                            DataParser.drawText(graphics, this.homeAthletes[slot].name, startX + (slot - this.pageNumber * this.columns) * (slotWidth+3), startY -2, 1125262, 16777215, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                }
            }
        }
        byte barHeight = (byte)(this.rowHeight + 10);
        drawHeaderBar(graphics, 0, panelHeight - barHeight, panelWidth, barHeight);
        graphics.setColor(1125262);
        DataParser.drawWrappedText(graphics, "左软键：选择，右软键：返回，0键：查看队员", "|", 6, (short)(panelHeight -5) - this.rowHeight, panelWidth-12, DataParser.lineHeight, 1, 40);
    }


  /**
   * Draws player info (state 4) for homeAthletes[pageNumber * columns + col]. Tab 0 shows
   * attribute values, and tab 1 shows the skill groups and the skills in the chosen group. A tab
   * strip and buttons close the screen. 240-wide screens get icon-label panels, and other widths
   * get text rows.
   */
  private void paintPlayerInfo(Graphics g) {
      StatusPanel.drawBackground(g);
      Image labelImage = ImageLoader.load("/gf/status/caidanwenzi.png", 1);
      Image digitImage = ImageLoader.load("/gf/normalNumber.png", 1);
      // statusPage picks the tab: 0 draws the value panels, 1 draws the scrolling list. The tab
      // strip at the bottom follows the same value.
      if (statusPage == 0) {
          if (GameCanvas.instance.screenWidth == 240) {
              // The name arrays here only size the boxes. Drawn labels come from the icon-index
              // pairs in the Cells arrays, and each Attrs array gives the attribute read for each
              // row.
              String[] attackNames = {"\u7a81\u7834", "\u4f20\u7403", "\u4e09\u5206", "\u8fd1\u6295", "\u4e0a\u7bee"};
              String[] defenceNames = {"\u65ad\u7403", "\u5e72\u6270", "\u76d6\u5e3d"};
              String[] otherNames = {"\u7bee\u677f", "\u4f53\u80fd"};
              short[][] attackCells = {{23, 24}, {25, 26}, {27, 28}, {29, 12}, {30, 13}};
              byte[] attackAttrs = {2, 3, 6, 7, 8};
              short[][] defenceCells = {{31, 26}, {32, 33}, {34, 35}};
              byte[] defenceAttrs = {4, 5, 9};
              short[][] otherCells = {{13, 36}, {37, 38}};
              byte[] otherAttrs = {10};
              // Panels start at x 93 and are 140 px wide on a 240 screen, ending 7 px before the
              // right edge.
              short panelWidth = (short) (GameCanvas.instance.screenWidth - 100);
              short[] attackHeader = {93, 7, 132};
              short[] defenceHeader = {93, 123, 132};
              short[] otherHeader = {93, 206, 132};
              short[] attackBox;
              (attackBox = new short[4])[0] = attackHeader[0];
              // Each content box sits 22 px under its header and is 16 px per row plus 8 px of
              // padding, so 5 rows make 88 px.
              attackBox[1] = (short) (attackHeader[1] + 22);
              attackBox[2] = panelWidth;
              attackBox[3] = (short) (16 * attackNames.length + 8);
              short[] defenceBox;
              (defenceBox = new short[4])[0] = defenceHeader[0];
              defenceBox[1] = (short) (defenceHeader[1] + 22);
              defenceBox[2] = panelWidth;
              defenceBox[3] = (short) (16 * defenceNames.length + 8);
              // Moves the third panel to sit 8 px under the second one: 145 + (16 * 3 + 8) + 8 =
              // 209, replacing the 206 in otherHeader.
              short otherHeaderY = (short) (defenceBox[1] + defenceBox[3] + 8);
              if (otherHeaderY > 0) {
                  otherHeader[1] = otherHeaderY;
              }
              short[] otherBox;
              (otherBox = new short[4])[0] = otherHeader[0];
              otherBox[1] = (short) (otherHeader[1] + 22);
              otherBox[2] = panelWidth;
              otherBox[3] = (short) (16 * otherNames.length + 8);
              byte avatarX = 0;
              byte avatarY = 0;
              Image avatarFrame = ImageLoader.load("/gf/status/zhuangtaitouxiang.png", 1);
              // The avatar is created on first view and then kept on the player object.
              if (homeAthletes[pageNumber * columns + col].avatar == null) {
                  homeAthletes[pageNumber * columns + col].avatar = new PlayerSprite(homeAthletes[pageNumber * columns + col].avatarPath, false);
              }
              PlayerSprite playerSprite = homeAthletes[pageNumber * columns + col].avatar;
              if ((avatarFrame != null) && (playerSprite != null)) {
                  g.drawImage(avatarFrame, avatarX, avatarY, Graphics.TOP | Graphics.LEFT);
                  playerSprite.draw(g, avatarX + 53, avatarY + 86);
              }
              StatusPanel.drawFrame(g, attackHeader[0], attackHeader[1], attackHeader[2], 0x00000001);
              DataParser.drawCells(g, labelImage, 12, 12, new short[] {16, 17, 18, 19}, attackHeader[0] + 20, attackHeader[1] + 5, 0x00000001, Graphics.TOP | Graphics.LEFT);
              StatusPanel.drawDarkFrame(g, attackBox[0], attackBox[1], attackBox[2], attackBox[3]);
              for (int i = 0; i < attackNames.length; i++) {
                  // Each row has a 4-px bullet, the label cells and a right-aligned value. Rows
                  // are 16 px apart.
                  g.fillRect(attackBox[0] + 7, attackBox[1] + 8 + i * 16, 4, 4);
                  DataParser.drawCells(g, labelImage, 12, 12, attackCells[i], attackBox[0] + 18, attackBox[1] + 4 + i * 16, 0x00000001, Graphics.TOP | Graphics.LEFT);
                  // Values end 10 px inside the panel's right edge.
                  DataParser.drawNumber(g, homeAthletes[pageNumber * columns + col].getAttribute(attackAttrs[i], true), attackBox[0] + attackBox[2] - 10, attackBox[1] + 5 + i * 16, digitImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
              }
              StatusPanel.drawFrame(g, defenceHeader[0], defenceHeader[1], defenceHeader[2], 0x00000001);
              DataParser.drawCells(g, labelImage, 12, 12, new short[] {10, 20, 18, 19}, defenceHeader[0] + 20, defenceHeader[1] + 5, 0x00000001, Graphics.TOP | Graphics.LEFT);
              StatusPanel.drawDarkFrame(g, defenceBox[0], defenceBox[1], defenceBox[2], defenceBox[3]);
              for (int i = 0; i < defenceNames.length; i++) {
                  g.setColor(0x696969);
                  g.fillRect(defenceBox[0] + 7, defenceBox[1] + 8 + i * 16, 4, 4);
                  DataParser.drawCells(g, labelImage, 12, 12, defenceCells[i], defenceBox[0] + 18, defenceBox[1] + 4 + i * 16, 0x00000001, Graphics.TOP | Graphics.LEFT);
                  DataParser.drawNumber(g, homeAthletes[pageNumber * columns + col].getAttribute(defenceAttrs[i], true), defenceBox[0] + defenceBox[2] - 10, defenceBox[1] + 5 + i * 16, digitImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
              }
              StatusPanel.drawFrame(g, otherHeader[0], otherHeader[1], otherHeader[2], 0x00000001);
              DataParser.drawCells(g, labelImage, 12, 12, new short[] {21, 22, 18, 19}, otherHeader[0] + 20, otherHeader[1] + 5, 0x00000001, Graphics.TOP | Graphics.LEFT);
              StatusPanel.drawDarkFrame(g, otherBox[0], otherBox[1], otherBox[2], otherBox[3]);
              // The last panel has two rows but otherAttrs has one entry: row 0 shows attribute 10
              // and row 1 shows current health.
              for (int i = 0; i < otherNames.length; i++) {
                  g.setColor(0x696969);
                  g.fillRect(otherBox[0] + 7, otherBox[1] + 8 + i * 16, 4, 4);
                  DataParser.drawCells(g, labelImage, 12, 12,
                          otherCells[i], otherBox[0] + 18, otherBox[1] + 4 + i * 16, 0x00000001, Graphics.TOP | Graphics.LEFT);
                  if (i == 0) {
                      DataParser.drawNumber(g, homeAthletes[pageNumber * columns + col].getAttribute(otherAttrs[i], true), otherBox[0] + otherBox[2] - 10, otherBox[1] + 5 + i * 16, digitImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                  } else {
                      DataParser.drawNumber(g, homeAthletes[pageNumber * columns + col].health, otherBox[0] + otherBox[2] - 10, otherBox[1] + 5 + i * 16, digitImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                  }
              }
          } else {
              // Narrow screens: a name strip, then one text line per value in a dark frame.
              byte headerHeight = (byte) (DataParser.fontHeight + 6);
              short headerWidth = (short) GameCanvas.instance.screenWidth;
              if (GameConfig.screenLayout == 1) {
                  headerWidth = 320;
              }
              ShopPanel.drawPanel(g, 0, 0, headerWidth, headerHeight);
              Player player = homeAthletes[pageNumber * columns + col];
              // The name is centred and sits 3 px above the
              // strip's lower edge.
              DataParser.drawText(g, player.name, headerWidth >> 1, headerHeight - 3, 0xFFC62B, 0xC66107, Graphics.BOTTOM | Graphics.HCENTER);
              short listY = (short) (headerHeight + 6);
              short listWidth = (short) (headerWidth - 12);
              // The frame is sized for 8 text rows plus 12 px of padding, while 10 lines are
              // appended below.
              short listHeight = (short) (8 * rowHeight + 12);
              StatusPanel.drawDarkFrame(g, 6, listY, listWidth, listHeight);
              TextRowList list = new TextRowList();
              list.appendText("\u7a81\u7834 " + player.getAttribute(2, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u4f20\u7403 " + player.getAttribute(3, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u4e09\u5206\u7403 " + player.getAttribute(6, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u8fd1\u6295 " + player.getAttribute(7, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u4e0a\u7bee/\u704c\u7bee " + player.getAttribute(8, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u65ad\u7403 " + player.getAttribute(4, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u5e72\u6270 " + player.getAttribute(5, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u76d6\u5e3d " + player.getAttribute(9, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u7bee\u677f " + player.getAttribute(10, true), listWidth - 20, "|", 0xFFF9DA);
              list.appendText("\u4f53\u80fd " + player.getAttribute(0, true), listWidth - 20, "|", 0xFFF9DA);
              DataParser.drawTextRows(g, list, 16, listY + 6, listWidth, listHeight - 12, 0, 0x00000001, 30);
          }
      } else if (statusPage == 1) {
          // Tab 1 header: an icon header on 240-wide screens, the player's name strip elsewhere.
          if (GameCanvas.instance.screenWidth == 240) {
              StatusPanel.drawHeader(g, new short[] {5, 6});
          } else {
              byte headerHeight = (byte) (DataParser.fontHeight + 6);
              short headerWidth = (short) GameCanvas.instance.screenWidth;
              if (GameConfig.screenLayout == 1) {
                  headerWidth = 320;
              }
              ShopPanel.drawPanel(g, 0, 0, headerWidth, headerHeight);
              Player player = homeAthletes[pageNumber * columns + col];
              DataParser.drawText(g, player.name, headerWidth >> 1, headerHeight - 3, 0xFFC62B, 0xC66107, Graphics.BOTTOM | Graphics.HCENTER);
          }
          // Rebuilt on every paint. Each row is three icon indices into labelImage; every row ends with
          // the same index, 75. selectedIndex indexes this table and skillSlots, so both need the
          // same 9 rows.
          skillGroupLabels = new short[][] { { 25, 26, 75 }, { 23, 24, 75 }, { 27, 28, 75 }, { 29, 12, 75 }, { 30, 13, 75 }, { 32, 33, 75 }, { 31, 26, 75 }, { 34, 35, 75 }, { 13, 36, 75 } };
          // List rows are 24 px apart starting at y 40, and span the screen width less 20 px.
          short rowWidth = (short) (GameCanvas.instance.screenWidth - 20);
          if (subState == 0) {
              // Rows that fit: (screenHeight - reserved) / 24. A 320-high screen gives (320 - 67)
              // / 24 = 10, so all 9 groups fit. A 176 x 208 screen gives (208 - 84) / 24 = 5.
              int reservedHeight = 67;
              if (GameCanvas.instance.screenWidth == 176 || GameCanvas.instance.screenWidth == 320) {
                  reservedHeight = 84;
              }
              int rowsShown = (GameCanvas.instance.screenHeight - reservedHeight) / 24;
              // Here listTop is the first visible row. These two checks scroll just far enough
              // to keep selectedIndex inside the window.
              if (selectedIndex < listTop) {
                  listTop = selectedIndex;
              }
              if (selectedIndex > listTop + rowsShown - 1) {
                  listTop = selectedIndex - rowsShown + 1;
              }
              for (int row = listTop; row < skillGroupLabels.length && row < listTop + rowsShown; row++) {
                  int rowShiftY;
                  int rowShiftX;
                  // The selected row gets frame style 2, and it and its label shift 2 px right and
                  // 1 px up.
                  if (selectedIndex == row) {
                      rowShiftY = -1;
                      rowShiftX = 2;
                      StatusPanel.drawFrame(g, 12, 40 + (row - listTop) * 24 - 1, rowWidth, 2);
                  } else {
                      rowShiftY = 0;
                      rowShiftX = 0;
                      StatusPanel.drawFrame(g, 10, 40 + (row - listTop) * 24 + 0, rowWidth, 1);
                  }
                  DataParser.drawCells(g, labelImage, 12, 12, skillGroupLabels[row], 29 + rowShiftX, 40 + (row - listTop) * 24 + 5 + rowShiftY, 1, Graphics.TOP | Graphics.LEFT);
              }
              Image arrow = ImageLoader.load("/gf/jiantou.png", 1);
              // The lower arrow shows only while rows remain below the window, the upper one only
              // while rows are hidden above. The same image is rotated 90 and 270 degrees so the
              // arrows point opposite ways.
              if (listTop + rowsShown - 1 < skillGroupLabels.length - 1) {
                  g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT90, 10 + rowWidth / 2, 40 + rowsShown * 24 + 4 + arrowPhase, Graphics.TOP | Graphics.HCENTER);
              }
              if (listTop > 0) {
                  g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT270, 10 + rowWidth / 2, 36 - arrowPhase, Graphics.BOTTOM | Graphics.HCENTER);
              }
              // arrowPhase flips between 0 and 2 every fourth frame, so the two arrows move 2 px
              // apart and back.
              if (GameCanvas.instance.frameCounter % 4 == 0) {
                  arrowPhase = (byte) (2 - arrowPhase);
              }
          }
          // Detail view: the selected group's label on top, then its skill names when the slot
          // holds any.
          if (subState == 1) {
              StatusPanel.drawFrame(g, 10, 40, rowWidth, 2);
              DataParser.drawCells(g, labelImage, 12, 12, skillGroupLabels[selectedIndex], 32, 45, 1, Graphics.TOP | Graphics.LEFT);
              // A null slot shows only the group label, with no list or scroll bar.
              if (homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex] != null) {
                  // Height kept free below the list: two text rows plus 29 px on screens up to 176
                  // wide, five rows plus 29 px on wider ones.
                  short detailReserved = (short) (DataParser.fontHeight + 4 + 25 + DataParser.fontHeight);
                  if (GameCanvas.instance.screenWidth > 176) {
                      detailReserved = (short) (DataParser.fontHeight * 4 + 4 + 25 + DataParser.fontHeight);
                  }
                  // Rows that fit in the detail list. With fontHeight 16 on a 176-wide, 320-high
                  // screen: detailReserved = 61, and (320 - 62 - 61) / 16 = 12.
                  int detailRows = (GameCanvas.instance.screenHeight - 5 - 16 - 41 - detailReserved) / DataParser.fontHeight;
                  int listWidth = GameCanvas.instance.screenWidth - 20;
                  StatusPanel.drawDarkFrame(g, 10, 61, listWidth, detailRows * DataParser.fontHeight + 4);
                  // First pulls the top up to detailIndex, then keeps it from going below 0 when
                  // detailIndex is -1, then pulls it down so detailIndex stays inside the window.
                  if (detailIndex < detailTop) {
                      detailTop = detailIndex;
                  }
                  if (detailTop < 0) {
                      detailTop = 0;
                  }
                  if (detailIndex > detailTop + detailRows - 1) {
                      detailTop = detailIndex - detailRows + 1;
                  }
                  for (int row = detailTop; row < homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length && row < detailTop + detailRows; row++) {
                      g.setColor(0x696969);
                      g.fillRect(17, 60 + (row - detailTop) * DataParser.fontHeight + 10, 4, 4);
                      if (detailIndex == row) {
                          DataParser.drawText(g, homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex][row].name, 28, 63 + (row - detailTop) * DataParser.fontHeight, 0xFFC62B, 13000967, Graphics.TOP | Graphics.LEFT);
                      } else {
                          DataParser.drawText(g, homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex][row].name, 28, 63 + (row - detailTop) * DataParser.fontHeight, 0xCCCCCC, 0x696969, Graphics.TOP | Graphics.LEFT);
                      }
                  }
                  // The scroll bar appears only when skills outnumber rows, and it gets the
                  // visible share and scroll position in percent. 20 skills in 12 rows with
                  // detailTop 4 give 60 and 50.
                  if (homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length > detailRows) {
                      if (GameCanvas.instance.screenWidth <= 176) {
                          DataParser.drawScrollBar(g, 10 + listWidth - 7, 63, detailRows * DataParser.fontHeight, 0xFFFFFF, 0x333333, detailRows * 100 / homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length, detailTop * 100 / (homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length - detailRows), 0x00000001);
                      } else {
                          DataParser.drawScrollBar(g, 10 + listWidth - 7, 63, detailRows * DataParser.fontHeight, 0xFFFFFF, 0x333333, detailRows * 100 / homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length, detailTop * 100 / (homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length - detailRows), 0x00000001);
                      }
                  }
              }
          }
      }
      // Tab strip at y 284, or 190 on 176- and 320-wide screens. The active tab uses frame style 2
      // and colour icons, and the other uses style 1 and grey icons.
      Image tabIcons = ImageLoader.load("/gf/playerInfo.png", 1);
      // The grey copy is decoded once and kept in greyTabIcons for every later paint.
      if (greyTabIcons == null) {
          // Grey copy of the tab icons, drawn for the inactive tab
          byte[] greyBytes = DataParser.readBytes("/gf/playerInfo.png");
          greyBytes = ImageCodec.recolor(greyBytes, new int[] {0xFFC62B, 0xC66107, 0xDDA05E},
                                   new int[] {0xCCCCCC, 0x696969, 0xA7A498});
          greyTabIcons = Image.createImage(greyBytes, 0, greyBytes.length);
      }
      int tabY = 284;
      if (GameCanvas.instance.screenWidth == 176 || GameCanvas.instance.screenWidth == 320) {
          tabY = 190;
      }
      if (statusPage == 0) {
          StatusPanel.drawFrame(g, 8, tabY, 66, 2);
          DataParser.drawCells(g, tabIcons, 13, 13, new short[] {1, 2}, 41, tabY + 2 + 3, 0, Graphics.TOP | Graphics.HCENTER);
          StatusPanel.drawFrame(g, 74, tabY, 66, 1);
          DataParser.drawCells(g, greyTabIcons, 13, 13, new short[] {3, 4}, 107, tabY + 2 + 3, 0, Graphics.TOP | Graphics.HCENTER);
      } else if (statusPage == 1) {
          StatusPanel.drawFrame(g, 8, tabY, 66, 1);
          DataParser.drawCells(g, greyTabIcons, 13, 13, new short[] {1, 2}, 41, tabY + 2 + 3, 0, Graphics.TOP | Graphics.HCENTER);
          StatusPanel.drawFrame(g, 74, tabY, 66, 2);
          DataParser.drawCells(g, tabIcons, 13, 13, new short[] {3, 4}, 107, tabY + 2 + 3, 0, Graphics.TOP | Graphics.HCENTER);
      }
      StatusPanel.drawBottomButtons(g);
  }

  /**
   * Starts action id action: a new sprite loads that action's animation, actionId remembers it for
   * paintBattle's follow-up switch, and animate chooses looping (true) or play-once (false). In
   * team matches, away possessions mirror the sprite, except for ids 26 to 31. Every id but 29
   * also calls tick(), so each new action counts one second in timed play.
   */
  public final void startPlay(int action, boolean animate) {
      this.playSprite = new AnimatedSprite();
      // Resets the serve-wait counter, so its next tick needs a full 10 steps.
      this.tickCounter = 0;
      // Selects image group 1 before loading; releaseBattle frees group 1 through
      // ImageLoader.release(1).
      ImageLoader.setAnimationGroup(1);
      if (matchType == 0) {
          if (actionType == HOMEPLAY) {
              this.playSprite.mirrored = false;
          } else if (actionType == AWAYPLAY
             && action != 26 && action != 27 && action != 30 && action != 31 && action != 28 && action != 29) {
              this.playSprite.mirrored = true;
          }
      }
      this.actionId = (byte) action;
      // Some ids share a file: 7 and 8 load the same animation, and so do 3 and 15. What differs
      // is the follow-up chosen in paintBattle.
      switch (action) {
      case 0:
          this.playSprite.loadAnimationAt("/av/tiaoqiu.av", 1);
          break;
      case 1:
          this.playSprite.loadAnimationAt("/av/tqjieqiu.av", 1);
          break;
      case 2:
          this.playSprite.loadAnimationAt("/av/faqiuyubei.av", 1);
          break;
      case 3:
          this.playSprite.loadAnimationAt("/av/chuanqiu.av", 1);
          break;
      case 4:
          this.playSprite.loadAnimationAt("/av/yunqiu.av", 1);
          break;
      case 5:
          this.playSprite.loadAnimationAt("/av/lanjie_1.av", 1);
          break;
      case 6:
          this.playSprite.loadAnimationAt("/av/lanjie_2.av", 1);
          break;
      case 7:
          this.playSprite.loadAnimationAt("/av/toulan.av", 1);
          break;
      case 8:
          this.playSprite.loadAnimationAt("/av/toulan.av", 1);
          break;
      case 9:
          this.playSprite.loadAnimationAt("/av/shanglangaimaochenggong.av", 1);
          break;
      case 10:
          this.playSprite.loadAnimationAt("/av/shanglangaimaobuchenggong.av", 1);
          break;
      case 11:
          this.playSprite.loadAnimationAt("/av/shanglanganraojinqiu.av", 1);
          break;
      case 12:
          this.playSprite.loadAnimationAt("/av/shanglanganraobujinqiu.av", 1);
          break;
      case 13:
          this.playSprite.loadAnimationAt("/av/guanlan.av", 1);
          break;
      case 14:
          this.playSprite.loadAnimationAt("/av/koulanbeigai.av", 1);
          break;
      case 15:
          this.playSprite.loadAnimationAt("/av/chuanqiu.av", 1);
          break;
      case 16:
          this.playSprite.loadAnimationAt("/av/cqjieqiu.av", 1);
          break;
      case 17:
          this.playSprite.loadAnimationAt("/av/tupo.av", 1);
          break;
      case 18:
          this.playSprite.loadAnimationAt("/av/tlgaimao.av", 1);
          break;
      case 19:
          this.playSprite.loadAnimationAt("/av/tlgaimaoshibai.av", 1);
          break;
      case 20:
          this.playSprite.loadAnimationAt("/av/cqduanqiu.av", 1);
          break;
      case 21:
          this.playSprite.loadAnimationAt("/av/tpduanqiu.av", 1);
          break;
      case 22:
          this.playSprite.loadAnimationAt("/av/tlganrao.av", 1);
          break;
      case 23:
          this.playSprite.loadAnimationAt("/av/lanban.av", 1);
          break;
      case 24:
          this.playSprite.loadAnimationAt("/av/jinqiu.av", 1);
          break;
      case 25:
          this.playSprite.loadAnimationAt("/av/bujinqiu.av", 1);
          break;
      case 26:
          this.playSprite.loadAnimationAt("/av/2fen.av", 1);
          break;
      case 27:
          this.playSprite.loadAnimationAt("/av/3fen.av", 1);
          break;
      case 28:
          this.playSprite.loadAnimationAt("/av/huanren.av", 1);
          break;
      case 29:
          this.playSprite.loadAnimationAt("/av/jieshu.av", 1);
          break;
      case 30:
          this.playSprite.loadAnimationAt("/av/wofangjingong.av", 1);
          break;
      case 31:
          this.playSprite.loadAnimationAt("/av/duifangjingong.av", 1);
          break;
      default:
          break;
      }
      this.playSprite.setAnimIndex(0);
      this.animating = animate;
      this.actionDone = false;
      // Every action except 29 advances one tick at once. Action 29 skips the tick, copies
      // actionType into savedActionType and then clears actionType; reversing those two steps would store
      // 0.
      if (action != 29) {
          this.tick();
          return;
      }
      savedActionType = actionType;
      actionType = 0;
  }

    /**
     * Draws live play (state 5) and drives it. First come the end check and the serve-wait logic.
     * Then the HUD: away panel on top, school names, scores and clock, the ball meter, the
     * 96-pixel stage with the action animation, the ticker and the home panel. When a play-once
     * animation ends, the switch below starts what comes next.
     */
    private void paintBattle(Graphics g) {
        // Runs first, so a finished clock or a reached target score starts the whistle on this
        // frame.
        checkEndCondition();
        if (actionType == HOMEPLAY) {
            // Runs on every third frame and only while no command menu is shown. tickCounter counts to
            // 10 first, so tick() fires once every 30 frames during the serve wait.
            if (Main.self.gameCanvas.frameCounter % 3 == 0 && !commandVisible) {
                if (actionId == SERVE_WAIT) {
                    tickCounter++;

                    if (tickCounter >= 10) {
                        tickCounter = 0;
                        tick();
                    }
                    // Home serve wait pushes the meter up 1 point per third frame; type 0 adds to
                    // the home value.
                    setStatValue(1, (byte) 0);
                    if (matchType == 0) {

                        // Each tenth mark opens the home command menu. showCommandMenu sets
                        // commandVisible, which stops this counting until the menu closes. From
                        // 30, the first stop at 60 comes after 30 steps.
                        if (homeStats[1] == 60 || homeStats[1] == 70 || homeStats[1] == 80 || homeStats[1] == 90 || homeStats[1] == 100)
                            showCommandMenu((byte) 1);

                    } else if (matchType == 1) {
                        // In matchType 1 the bar uses the single shared duelMeter instead of a
                        // per-side stat.
                        if (duelMeter == 60 || duelMeter == 70 || duelMeter == 80 || duelMeter == 90 || duelMeter == 100) {
                            showCommandMenu((byte) 1); }
                    }
                }
            }
        } else if (actionType == AWAYPLAY) {
            if (Main.self.gameCanvas.frameCounter % 3 == 0 && !commandVisible) {
                if (actionId == SERVE_WAIT) {
                    tickCounter++;
                    if (tickCounter >= 10) {
                        tickCounter = 0;
                        tick();
                    }
                    // Away serve wait: type 1 adds to the away value. The same marks hand control
                    // to resolvePossession, which picks the opponent's move.
                    setStatValue(1, (byte) 1);
                    if (matchType == 0) {

                        if (awayStats[1] == 60 || awayStats[1] == 70 || awayStats[1] == 80 || awayStats[1] == 90 || awayStats[1] == 100) {
                            resolvePossession();
                        }
                    } else if (matchType == 1) {
                        if (duelMeter == 60 || duelMeter == 70 || duelMeter == 80 || duelMeter == 90 || duelMeter == 100) {
                            resolvePossession();
                        }
                    }
                }
            }
        }

        // Layout 1 shifts the 176-wide scene 72 px right, and scrollOffset sets the vertical part.
        // Both are undone at the end.
        int transLeft = 0;
        if (GameConfig.screenLayout == 1) {
            transLeft = 72;
        }
        g.translate(transLeft, -(scrollOffset / 2));
        short headerHeight = (short) this.headerBg.getHeight();
        short middleHeight = (short) this.middleBanner.getHeight();
        short bottomHeight = (short) this.bottomBanner.getHeight();
        // Top panel: the away active player.
        drawPlayerPanels(g, false);

        // Offsets for the compact header art; all stay zero on the full layout.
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

        // Scoreboard banner directly under the top panel.
        g.drawImage(this.middleBanner, 0, headerHeight, Graphics.TOP | Graphics.LEFT);

        // Morale bars for both sides, then the school names at cell id - 1 of the title sheet.
        drawStatBar(g, true, 12 + homeTitleShiftX, headerHeight + 3 + homeTitleShiftY);
        drawStatBar(g, false, 214 + awayTitleShiftX, headerHeight + 3 + awayTitleShiftY);

        Image nameImage = ImageLoader.load("gf/schoolName/schoolTitle.png", 1);
        DataParser.drawCell(g, nameImage, 12, 23, this.homeSchoolId - 1, 13 + homeTitleShiftX, headerHeight + 3 + 1 + homeTitleShiftY, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
        DataParser.drawCell(g, nameImage, 12, 23, this.awaySchoolId - 1, 215 + awayTitleShiftX, headerHeight + 3 + 1 + awayTitleShiftY, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);

        // Scores right-aligned at x 75 and 203. In timed play, minutes and seconds sit on either
        // side of the separator.
        DataParser.drawNumber(g, homeStats[0], 75 + homeScoreShiftX, 53 + scoreShiftY, numberSheet, 12, 21, 1, 0, Graphics.TOP | Graphics.RIGHT);
        DataParser.drawNumber(g, awayStats[0], 203 + awayScoreShiftX, 53 + scoreShiftY, numberSheet, 12, 21, 1, 0, Graphics.TOP | Graphics.RIGHT);
        if (battleType == 0) {
            DataParser.drawNumber(g, gameClock[0], 87 + clockLeftShiftX, 62 + clockShiftY, timeNumberImage, 10, 11, 1, 2, Graphics.TOP | Graphics.LEFT);
            DataParser.drawNumber(g, gameClock[1], 132 + clockRightShiftX, 62 + clockShiftY, timeNumberImage, 10, 11, 1, 2, Graphics.TOP | Graphics.LEFT);
            // The separator is visible for 6 frames of every 12.
            if (Main.self.gameCanvas.frameCounter % 12 < 6) {
                g.drawImage(this.blinkIcon, 116 + colonShiftX, 62 + scoreShiftY, Graphics.TOP | Graphics.LEFT);
            }
        }

        drawDistanceBar(g, (short) (headerHeight + middleHeight));

        // Saves the clip so it can be restored after drawing the 96-px stage strip.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // On layout 1 the stage is 176 px wide.
        short stageWidth = (short) GameCanvas.instance.screenWidth;
        if (GameConfig.screenLayout == 1) {
            stageWidth = 176;
        }
        short clipWidth = (short) GameCanvas.instance.screenWidth;
        if (GameConfig.screenLayout == 1) {
            clipWidth = 176;
        }
        short centerX = (short) (stageWidth / 2);
        // barY is the top of the stage strip, under the top panel, scoreboard and meter banner.
        short barY = (short) (headerHeight + middleHeight + bottomHeight);

        // The sprite is centred horizontally and 48 px into the strip, its vertical middle.
        this.playSprite.setPosition(centerX, (short) (barY + 48));
        g.setClip(0, barY, clipWidth, 96);

        // Looping actions advance every third frame and never set actionDone. They end only when
        // another startPlay replaces the sprite.
        if (this.animating) {
            this.playSprite.draw(g);

            if (Main.self.gameCanvas.frameCounter % 3 == 0) {
                this.playSprite.nextFrame(true);
            }

        } else {
            this.playSprite.draw(g);
            // the finished animation triggers the follow-up for the current action
            if (this.actionDone) {
                // The follow-up runs once per finished animation. Most cases start the next
                // action, which resets actionDone and animating.
                switch (actionId) {
                    // Jump ball: ServiceList decides who has the ball, then the catch animation
                    // plays.
                    case 0:
                        ServiceList.decidePossession();
                        startPlay(1, false);
                        break;

                    // A catch leads into the looping serve-wait action 4, where the meter runs.
                    // Actions 16, 20, 30 and 31, and 21 in team play, lead there too.
                    case 1:
                        startPlay(4, true);
                        break;

                    // Inbound preparation leads to the inbound pass (3).
                    case 2:
                        startPlay(3, false);
                        break;

                    // The sign of ballTarget marks the side: positive indexes homePlayers via
                    // homeActiveIndex, and negative indexes awayPlayers via awayActiveIndex.
                    case 3:
                        if (actionType == HOMEPLAY) {
                            ballTarget = 5;
                            homeActiveIndex = ballTarget;
                            setStatValue(GameData.randomBetween(GameCanvas.random, 30, 40), (byte) 2);
                        } else if (actionType == AWAYPLAY) {
                            ballTarget = -5;
                            awayActiveIndex = ballTarget;
                            setStatValue(GameData.randomBetween(GameCanvas.random, 30, 40), (byte) 3);
                        }
                        startPlay(16, false);

                        break;

                    // Action 5 plays while a command menu opens, then action 6 loops until a
                    // choice starts something else.
                    case 5:
                        startPlay(6, true);
                        break;

                    // Shot release: home shots first make pendingAction the active action, then
                    // ServiceList resolves the shot for the side in play.
                    case 7:
                    case 8:
                        if (actionType == HOMEPLAY) {
                            activeAction = pendingAction;
                            ServiceList.doShotRelease(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.doShotRelease(false);
                        }
                        break;

                    // Actions 9, 14 and 18 hand the ball to ServiceList.resolveLooseBall for the
                    // side in play. In a team match, the catch (1) follows.
                    case 9:
                    case 14:
                    case 18:
                        if (actionType == HOMEPLAY) {
                            ServiceList.resolveLooseBall(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.resolveLooseBall(false);

                        }
                        if (matchType == 0) {
                            startPlay(1, false);
                        }
                        break;

                    // Actions 10 and 13 show the 2-point banner and hand possession over. A home
                    // score starts the away side through runDefenseAction(8), and an away score
                    // starts the home side through runAttackAction(8). The banner's own follow-up
                    // then adds the points.
                    case 10:
                    case 13:
                        if (actionType == HOMEPLAY) {
                            activeAction = pendingAction;
                            startPlay(26, false);
                            runDefenseAction((byte) 8);

                        } else if (actionType == AWAYPLAY) {

                            startPlay(26, false);
                            runAttackAction((byte) 8);

                        }
                        break;

                    // Same hand-over as actions 10 and 13.
                    case 11:
                        if (actionType == HOMEPLAY) {
                            activeAction = pendingAction;
                            startPlay(26, false);
                            runDefenseAction((byte) 8);

                        } else if (actionType == AWAYPLAY) {

                            startPlay(26, false);
                            runAttackAction((byte) 8);

                        }
                        break;

                    // Saves the side in play in savedActionType before switching actionType to 4, which is
                    // neither HOMEPLAY nor AWAYPLAY. drawDistanceBar falls back on savedActionType to pick
                    // the bar colours. commandPending keeps the menu from being opened twice.
                    case 12:
                        if (!commandPending) {
                            savedActionType = actionType;
                            actionType = 4;
                            homeActiveIndex = 1;
                            awayActiveIndex = -1;

                            showCommandMenu((byte) 0);
                        }
                        break;

                    // Pass: home passes adopt pendingAction first, then ServiceList resolves the
                    // pass for the side in play.
                    case 15:
                        if (actionType == HOMEPLAY) {
                            activeAction = pendingAction;
                            ServiceList.doPass(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.doPass(false);

                        }
                        break;

                    // A caught pass returns to the looping serve-wait action.
                    case 16:
                        startPlay(4, true);
                        break;

                    case 17:
                        if (actionType == HOMEPLAY) {
                            activeAction = pendingAction;
                            ServiceList.doBreakthrough(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.doBreakthrough(false);

                        }
                        break;

                    // Action 19 continues the shot for the side in play through ServiceList.
                    case 19:
                        if (actionType == HOMEPLAY) {
                            ServiceList.doShotAfterFailedBlock(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.doShotAfterFailedBlock(false);

                        }
                        break;

                    case 20:
                        startPlay(4, true);
                        break;

                    // Action 21: team matches return to serve wait, and duels show the attack
                    // banner of the side in play (30 home, 31 away).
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

                    // Action 22 resolves the shot through ServiceList.doShot for the side in play.
                    case 22:
                        if (actionType == HOMEPLAY) {
                            ServiceList.doShot(true);

                        } else if (actionType == AWAYPLAY) {
                            ServiceList.doShot(false);

                        }
                        break;

                    // Rebound: pendingAction becomes the active action, and its success flag is
                    // the argument passed to ServiceList.doRebound.
                    case 23:
                        activeAction = pendingAction;
                        if (activeAction.success) {
                            ServiceList.doRebound(true);

                        } else {
                            ServiceList.doRebound(false);

                        }
                        break;

                    // A made basket shows the banner matching activeAction.outcome: 26 for 2
                    // points, 27 for 3. Other outcomes only log.
                    case 24:
                        if (activeAction.outcome == 2) {
                            startPlay(26, false);
                        } else if (activeAction.outcome == 3) {
                            startPlay(27, false);
                        } else {
                            System.out.println("Battle.KICKGOAL err");
                        }
                        break;

                    case 25:
                        if (!commandPending) {
                            savedActionType = actionType;
                            actionType = 4;
                            homeActiveIndex = 1;
                            awayActiveIndex = -1;

                            showCommandMenu((byte) 0);
                        }
                        break;

                    // Adds outcome points to the side that scored and counts the make on the
                    // shooter: use slot 5 for threes, and 7 or 9 for twos of series 4 or 5. side
                    // is a 1-based index into homePlayers. enemySide may be negative, hence the
                    // abs.
                    case 26:
                    case 27:

                        Player goalPlayer = null;
                        byte targetIndex = 0;

                        if (activeAction.success) {
                            addStatBonus(activeAction.outcome, true);
                            goalPlayer = homePlayers[activeAction.side - 1];
                            targetIndex = activeAction.series;
                        } else {
                            addStatBonus(activeAction.outcome, false);
                            goalPlayer = awayPlayers[Math.abs(activeAction.enemySide) - 1];
                            targetIndex = activeAction.targetSeries;
                        }

                        if (activeAction.outcome == 3) {
                            goalPlayer.countUse(5);
                        } else if (activeAction.outcome == 2) {
                            if (targetIndex == 4) {
                                goalPlayer.countUse(7);
                            } else if (targetIndex == 5) {
                                goalPlayer.countUse(9);
                            }
                        }

                        // Team matches restart with the inbound (2). Duels hand the ball to the
                        // side that did not score and show its banner.
                        if (matchType == 0) {
                            startPlay(2, false);

                        } else if (matchType == 1) {
                            if (activeAction.success) {
                                runDefenseAction((byte) 9);
                                startPlay(31, false);

                            } else {
                                runAttackAction((byte) 9);
                                startPlay(30, false);

                            }
                        }
                        break;

                    // The substitution animation leads to the line-up screen (state 2).
                    case 28:
                        state = 2;
                        break;
                    case 29:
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
                // Also cleared after the switch, so a case that starts nothing runs again only if
                // the frame check below sets actionDone again.
                this.actionDone = false;
            }

            // Play-once frames advance every third frame. Reaching the last frame of animation 0
            // marks the action done, so that last frame is drawn before the follow-up runs.
            if (Main.self.gameCanvas.frameCounter % 3 == 0) {
                this.playSprite.nextFrame(false);
                if (this.playSprite.frame >= this.playSprite.getFrameCountOf(0) - 1) {
                    this.actionDone = true;
                }
            }

        }

        // The ticker scrolls faster (5 instead of 3) on 176-wide screens.
        int scrollSpeed = 3;
        if (GameCanvas.instance.screenWidth == 176) {
            scrollSpeed = 5;
        }
        // A single space keeps the ticker drawn when no message is set.
        if (GameData.currentMessage == null) {
            GameData.drawScrollingText(g, " ", (short) (headerHeight + middleHeight + bottomHeight), (byte) scrollSpeed);
        } else {
            GameData.drawScrollingText(g, GameData.currentMessage, (short) (headerHeight + middleHeight + bottomHeight), (byte) scrollSpeed);
        }

        // Restores the clip saved before the stage.
        g.setClip(clipX, clipY, clipW, clipH);

        // Only layout 0 draws the skill bar art below the stage.
        if (GameConfig.screenLayout == 0) {
            g.drawImage(this.commandBar, 0, (short) (headerHeight + middleHeight + bottomHeight + 96), Graphics.TOP | Graphics.LEFT);
        }

        // The home panel is drawn last, so it sits over the stage and ticker.
        drawPlayerPanels(g, true);

        // Cancels both shifts applied at the start of the paint.
        g.translate(-transLeft, scrollOffset / 2);
    }

    /**
     * Draws one player panel: the home active player at the bottom when isBottom is true,
     * otherwise the away active player at the top. Each panel shows the avatar (layout 0 only),
     * name glyphs, shirt number, role icons, and health and burst bars. A ball then marks the side
     * in play. homeActiveIndex and abs(awayActiveIndex) must be 1-based indices of existing
     * players.
     */
    private void drawPlayerPanels(Graphics g, boolean isBottom) {
        short screenW = (short) GameCanvas.instance.screenWidth;
        short screenH = (short) GameCanvas.instance.screenHeight;

        if (GameConfig.screenLayout == 1) {
            screenW = 176;
        }

        short avatarW = 0;
        // Avatar width comes from the user's own avatar, which initBattle creates on layout 0.
        // Other layouts reserve no avatar space.
        if (GameConfig.screenLayout == 0) {
            avatarW = (short) GameData.player.avatar.getWidth();
        }

        Image teamRoleImage = ImageLoader.load("gf/teamRole.png", 1);

        short panelY = 0;

        if (isBottom) {
            panelY = (short) (screenH + scrollOffset);
            // The panel hangs up from panelY.
            g.drawImage(this.headerBg, 0, panelY, Graphics.BOTTOM | Graphics.LEFT);

            int avatarExtraH = 0;

            // The avatar is clipped to a strip 45 px high above the panel's bottom edge, or 16 px
            // on compact layouts.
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
                g.setClip(0, clipPointY, clipPointW, clipPointH);
                // homeActiveIndex is a 1-based index into homePlayers, so it must stay between 1 and
                // homePlayers.length.
                homePlayers[homeActiveIndex - 1].avatar.draw(g, 0 + avatarW / 2, panelY + avatarExtraH);
                g.setClip(0, 0, screenW, screenH);
            }

            Image nameImage = ImageLoader.load("gf/playerName/" + homePlayers[homeActiveIndex - 1].team + ".png", 1);

            // Name glyphs come from the player's team name sheet, and encodeWord maps each
            // character to its cell in that team's word set.
            DataParser.drawCells(g, nameImage, 14, 13, encodeWord(homePlayers[homeActiveIndex - 1].name, homePlayers[homeActiveIndex - 1].team), 86 + nameX, (panelY - 44) - 1 + nameY, 0, Graphics.TOP | Graphics.LEFT);
            DataParser.drawNumber(g, homePlayers[homeActiveIndex - 1].number, 150 + nameX, (panelY - 44) + nameY, normalNumberImage, 8, 10, Graphics.TOP | Graphics.LEFT);

            // Role icons follow the shirt number: 8 px per digit, so a two-digit number takes 16
            // px.
            short levelW = (short) (GameData.digitCount(homePlayers[homeActiveIndex - 1].number) * 8);
            DataParser.drawCells(g, teamRoleImage, 13, 12, roleCells(0), (150 + levelW) + nameX, (panelY - 44) + nameY, 0, Graphics.TOP | Graphics.LEFT);
            if (matchType == 0) {
                // The formation icon is centred 36 px past the first
                // role icon.
                DataParser.drawCells(g, teamRoleImage, 13, 12, roleCells(homeActiveIndex), 150 + levelW + 13 + 23 + nameX, (panelY - 44) + nameY, 0, Graphics.TOP | Graphics.HCENTER);
            }

            // The bars are bottom-aligned: the health bar ends 13 px and the burst bar 4 px above
            // the panel's bottom edge.
            short strengthBarY = (short) ((panelY - 13) - (short) this.strengthBar.getHeight() + badgeShiftY);
            drawRatioBar(g, homePlayers[homeActiveIndex - 1], (byte) 0, this.strengthBar, (short) (80 + badgeShiftX), strengthBarY, Graphics.LEFT);
            short danderBarY = (short) ((panelY - 4) - (short) this.danderBarImage.getHeight() + danderShiftY);
            drawRatioBar(g, homePlayers[homeActiveIndex - 1], (byte) 1, this.danderBarImage, (short) (80 + danderShiftX), danderBarY, Graphics.LEFT);
        } else {
            short headerWidth = (short) this.headerBg.getWidth();
            short headerHeight = (short) this.headerBg.getHeight();

            // The header is drawn flipped horizontally for the top
            // panel.
            g.drawRegion(this.headerBg, 0, 0, headerWidth, headerHeight, Sprite.TRANS_MIRROR, 0, 0, Graphics.TOP | Graphics.LEFT);

            int avatarExtraH = 0;

            // The away avatar is clipped at the right edge of the screen.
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

                Player targetPlayer = awayPlayers[Math.abs(awayActiveIndex) - 1];
                // reload the avatar when it is missing or not loaded
                if ((targetPlayer.avatar != null && !targetPlayer.avatar.loaded) || targetPlayer.avatar == null) {
                    targetPlayer.avatar = new PlayerSprite(targetPlayer.avatarPath, true);
                }

                targetPlayer.avatar.draw(g, screenW - avatarW / 2, headerHeight + avatarExtraH);

                g.setClip(0, 0, screenW, screenH);
            }

            Image nameImage = ImageLoader.load("gf/playerName/" + awayPlayers[Math.abs(awayActiveIndex) - 1].team + ".png", 1);

            DataParser.drawCells(g, nameImage, 14, 13, encodeWord(awayPlayers[Math.abs(awayActiveIndex) - 1].name, awayPlayers[Math.abs(awayActiveIndex) - 1].team), 14, 4 + nameY, 0, Graphics.TOP | Graphics.LEFT);
            DataParser.drawNumber(g, awayPlayers[Math.abs(awayActiveIndex) - 1].number, 78, 5 + nameY, normalNumberImage, 8, 10, Graphics.TOP | Graphics.LEFT);

            short levelW = (short) (GameData.digitCount(awayPlayers[Math.abs(awayActiveIndex) - 1].number) * 8);
            DataParser.drawCells(g, teamRoleImage, 13, 12, roleCells(0), 78 + levelW, 5 + nameY, 0, Graphics.TOP | Graphics.LEFT);

            if (matchType == 0) {
                DataParser.drawCells(g, teamRoleImage, 13, 12, roleCells(Math.abs(awayActiveIndex)), 78 + levelW + 13 + 23, 5 + nameY, 0, Graphics.TOP | Graphics.HCENTER);
            }

            // Away bars fill from the right edge, using the mirrored health bar image.
            drawRatioBar(g, awayPlayers[Math.abs(awayActiveIndex) - 1], (byte) 0, this.mirroredStrengthBar, (short) ((screenW - 80) + badgeShiftX), (short) (21 + badgeShiftY), Graphics.RIGHT);
            g.drawImage(this.danderWordImage, (short) (8 + iconShiftX), (short) (37 + iconShiftY), Graphics.TOP | Graphics.LEFT);
            drawRatioBar(g, awayPlayers[Math.abs(awayActiveIndex) - 1], (byte) 1, this.danderBarImage, (short) ((screenW - 80) + danderShiftX), (short) (37 + iconShiftY), Graphics.RIGHT);
        }

        // The ball next to a panel shows which side is in play.
        if (actionType == HOMEPLAY) {
            // The home ball is anchored by its bottom-right corner at x 77 and panelY. The away
            // ball is anchored by its bottom-left corner at screenW - 77, under the top panel.
            g.drawImage(this.ballImage, 77, panelY, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (actionType == AWAYPLAY) {
            g.drawImage(this.ballImage, screenW - 77, this.headerBg.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Draws the ball meter under the scoreboard: the banner, a bar filled in proportion to the
     * meter, nine dots, and the ball at the meter's spot. In team play it adds the pass marker.
     */
    private void drawDistanceBar(Graphics g, int y) {
        short bottomHeight = (short) this.bottomBanner.getHeight();

        short filledHeight = (short) this.fillImage.getHeight();
        short filledWidth = (short) this.fillImage.getWidth();
        Image background = null;
        Image foreground = null;

        // Team play reads homeStats[1], and duels read duelMeter.
        short percent = 0;
        if (matchType == 0) {
            percent = homeStats[1];

            background = this.filledImage;
            foreground = this.fillImage;
        } else if (matchType == 1) {
            percent = duelMeter;

            // In matchType 1 the fill colours swap with the side in play. When actionType is
            // neither side (4 after a command menu), savedActionType, holding 2 or 3, decides the colours.
            // If no branch matches, the default colours are used and no banner is drawn.
            if (actionType == HOMEPLAY || (savedActionType == HOMEPLAY && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                background = this.filledImage;
                foreground = this.fillImage;
            } else if (actionType == AWAYPLAY || (savedActionType == AWAYPLAY && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                background = this.fillImage;
                foreground = this.filledImage;
            } else {
                System.out.println("drawDistanceBar 1vs1 err");
                background = this.filledImage;
                foreground = this.fillImage;
            }
        }
        // Team play always draws the mirrored banner. Duels mirror it for a home possession and
        // draw it unmirrored for an away one.
        if (matchType == 0) {
            g.drawRegion(this.bottomBanner, 0, 0, this.bottomBanner.getWidth(), this.bottomBanner.getHeight(), Sprite.TRANS_MIRROR, 0, y, Graphics.TOP | Graphics.LEFT);
        } else if (matchType == 1) {
            if (actionType == HOMEPLAY || (savedActionType == HOMEPLAY && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                g.drawRegion(this.bottomBanner, 0, 0, this.bottomBanner.getWidth(), this.bottomBanner.getHeight(), Sprite.TRANS_MIRROR, 0, y, Graphics.TOP | Graphics.LEFT);
            } else if (actionType == AWAYPLAY || (savedActionType == AWAYPLAY && !(actionType == AWAYPLAY || actionType == HOMEPLAY))) {
                g.drawImage(this.bottomBanner, 0, y, Graphics.TOP | Graphics.LEFT);
            }

        }

        int barYShift = 0;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            barYShift = -3;
        }

        // The foreground is clipped to percent of the bar width: a 150-px bar at 40 gives 60 px.
        g.drawImage(background, 26, y + 12 + barYShift, Graphics.TOP | Graphics.LEFT);
        g.setClip(26, y + 12 + barYShift, filledWidth * percent / 100, filledHeight);
        g.drawImage(foreground, 26, y + 12 + barYShift, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);

        // Dot spacing is a tenth of the bar plus 1. A 150-px bar gives 16, so dots sit at x 41, 57
        // and so on up to 169.
        short range = (short) ((filledWidth / 10) + 1);
        for (int dot = 0; dot < 9; dot++) {
            g.drawImage(this.pointImage, 25 + (dot + 1) * range, y + bottomHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        // The ball sits left of the bar at 0, 10 px past its end at 100, and at the fill edge in
        // between.
        if (percent == 0) {
            g.drawImage(this.ballImage, 16, y + bottomHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else if (percent == 100) {
            g.drawImage(this.ballImage, 26 + filledWidth + 10, y + bottomHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            g.drawImage(this.ballImage, 26 + filledWidth * percent / 100, y + bottomHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        // Markers appear only during live play in team matches, the only mode that creates
        // markerSprite.
        if (state == 5 && matchType == 0) {
            short anchorY = (short) (y + (bottomHeight / 2));

            // marker positions along the bar
            short[] markerX = new short[10];
            // markerX[0] is the ball's spot at 0 and [5] its spot at 100. [1..4] are dots 1 to 4
            // from the left, and [6..9] are dots 9 down to 6 from the right.
            markerX[0] = 16;
            markerX[1] = (short) (25 + 1 * range);
            markerX[2] = (short) (25 + 2 * range);
            markerX[3] = (short) (25 + 3 * range);
            markerX[4] = (short) (25 + 4 * range);
            markerX[5] = (short) (26 + filledWidth + 10);
            markerX[6] = (short) (25 + 9 * range);
            markerX[7] = (short) (25 + 8 * range);
            markerX[8] = (short) (25 + 7 * range);
            markerX[9] = (short) (25 + 6 * range);

            byte targetType;
            byte bonus;
            int markerIndex = 0;
            if (choosingTarget) {
                // passTargets is read in pages of visibleRows entries. Types 1..5 select the
                // mirrored positions 5..9, and any other type leaves index 0.
                switch (targetType = passTargets[(targetPage * visibleRows) + targetRow]) {
                    case 1:
                        markerIndex = 5;
                        break;
                    case 2:
                        markerIndex = 6;
                        break;
                    case 3:
                        markerIndex = 7;
                        break;
                    case 4:
                        markerIndex = 8;
                        break;
                    case 5:
                        markerIndex = 9;
                        break;
                    default:
                        break;
                }
                // The marker sits 2 px below the meter's centre line and advances its loop every
                // third frame.
                markerSprite.setPosition(markerX[markerIndex], (anchorY + 2));
                markerSprite.draw(g);
                if (GameCanvas.instance.frameCounter % 3 == 0) {
                    markerSprite.nextFrame(true);
                }
            } else if (ballPassed) {
                switch (Math.abs(bonus = awayPlayers[Math.abs(awayActiveIndex) - 1].bonus)) {
                    case 1:
                        markerIndex = 0;
                        break;
                    case 2:
                        markerIndex = 1;
                        break;
                    case 3:
                        markerIndex = 2;
                        break;
                    case 4:
                        markerIndex = 3;
                        break;
                    case 5:
                        markerIndex = 4;
                        break;
                    default:
                        break;
                }
                markerSprite.setPosition(markerX[markerIndex], (anchorY + 2));

                markerSprite.draw(g);
                if (GameCanvas.instance.frameCounter % 3 == 0) {
                    markerSprite.nextFrame(true);
                }

            }
        }
    }

    
    /**
     * Frame entry point. It clears the screen, updates the two blink counters, draws the screen
     * for state, then draws the command panel and the info dialog on top. Both overlays are called
     * in every state and return at once while hidden.
     */
    public final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
        // cursorOffset toggles every 4 frames and blinkFast every 10.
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
                    graphics.drawImage(this.emptyBar, GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    graphics.setClip(GameCanvas.instance.screenWidth / 2 - this.fillBar.getWidth() / 2, GameCanvas.instance.screenHeight / 2 - this.fillBar.getHeight() / 2, this.fillBar.getWidth() * this.fillPercent / 100, this.fillBar.getHeight());
                    graphics.drawImage(this.fillBar, GameCanvas.instance.screenWidth / 2, GameCanvas.instance.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    graphics.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
                }
                else {
                    // The line fallback snaps to 100 once loading reports 100. The image bar
                    // reaches 100 only through the 10-step climb below.
                    if (this.targetPercent == 100) {
                        this.fillPercent = 100;
                    }
                    final short barWidth = (short)(GameCanvas.instance.screenWidth - 40);
                    graphics.setColor(16776960);
                    graphics.drawLine((GameCanvas.instance.screenWidth - barWidth) / 2, GameCanvas.instance.screenHeight - 20, (GameCanvas.instance.screenWidth + barWidth) / 2, GameCanvas.instance.screenHeight - 20);
                    graphics.setColor(16711680);
                    graphics.drawLine((GameCanvas.instance.screenWidth - barWidth) / 2, GameCanvas.instance.screenHeight - 20, (GameCanvas.instance.screenWidth - barWidth) / 2 + barWidth * this.fillPercent / 100, GameCanvas.instance.screenHeight - 20);
                }
                // Climbs 10 per paint but never past targetPercent: at 40 with a target of 45, the
                // bar shows 45.
                if (this.fillPercent < this.targetPercent) {
                    this.fillPercent += 10;
                    if (this.fillPercent > this.targetPercent) {
                        this.fillPercent = this.targetPercent;
                    }
                }
                // Leave loading only after loadFinished is set and the bar has reached 100; the
                // images are dropped either way, and a matchType other than 0 or 1 stays in state
                // 1.
                if (this.loadFinished && this.fillPercent >= 100) {
                    this.targetPercent = 0;
                    this.fillPercent = 0;
                    this.fillBar = null;
                    this.emptyBar = null;
                    // Team matches start on the line-up screen, and duels go straight to live
                    // play.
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
                this.paintPlayerInfo(graphics);
                break;
            }
            case 5: {
                this.paintBattle(graphics);
                break;
            }
            case 3: {
                byte shiftX = 0;
                if (GameConfig.screenLayout == 1) {
                    shiftX = 72;
                }
                graphics.translate(shiftX, 0);
                this.drawSubstitutePanel(graphics);
                graphics.translate(-shiftX, 0);
                break;
            }
            case 2: {
                byte shiftX = 0;
                if (GameConfig.screenLayout == 1) {
                    shiftX = 72;
                }
                graphics.translate(shiftX, 0);
                this.drawPositionSelect(graphics);
                graphics.translate(-shiftX, 0);
                break;
            }
            case 6: {
                this.drawMatchResult(graphics);
                break;
            }
        }
        byte commandShiftX = 0;
        if (GameConfig.screenLayout == 1) {
            commandShiftX = 72;
        }
        // Shifts the command panel 72 px left on layout 1 and down by half of -scrollOffset, then
        // undoes both shifts.
        graphics.translate(-commandShiftX, -(this.scrollOffset / 2));
        this.paintCommandPanel(graphics);
        graphics.translate(commandShiftX, this.scrollOffset / 2);
        // The info dialog moves 144 px left on layout 1, except on the line-up and substitution
        // screens.
        int infoShiftX = 0;
        if (GameConfig.screenLayout == 1) {
            infoShiftX = ((FrameDraw.state == 2 || FrameDraw.state == 3) ? 0 : 144);
        }
        graphics.translate(-infoShiftX, 0);
        this.paintInfo(graphics);
        graphics.translate(infoShiftX, 0);
    }
    
    // Draws a bordered panel using the corner image mirrored/rotated for each corner
    private void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height) {
        final Image cornerImage = this.cornerImage;
        final byte cornerWidth = (byte)cornerImage.getWidth();
        final byte cornerHeight = (byte)cornerImage.getHeight();
        // Fills the inside 5 px in from each edge, then draws five one-pixel lines along each edge
        // between the corners: three in one colour, then one line each in two others.
        graphics.setColor(2894892);
        graphics.fillRect(x + 5, y + 5, width - 10, height - 10);
        for (byte line = 0; line < 5; ++line) {
            if (line < 3) {
                graphics.setColor(0);
            }
            else if (line == 3) {
                graphics.setColor(2894892);
            }
            else if (line == 4) {
                graphics.setColor(6908265);
            }
            graphics.drawLine(x + line, y + cornerHeight, x + line, y + height - cornerHeight);
            graphics.drawLine(x + width - 1 - line, y + cornerHeight, x + width - 1 - line, y + height - cornerHeight);
            graphics.drawLine(x + cornerWidth, y + line, x + width - cornerWidth, y + line);
            graphics.drawLine(x + cornerWidth, y + height - 1 - line, x + width - cornerWidth, y + height - 1 - line);
        }
        graphics.drawImage(cornerImage, x, y, Graphics.TOP | Graphics.LEFT);
        // The other corners mirror, rotate 180 and mirror-rotate the top-left corner; anchors
        // pin it to each panel corner.
        graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR, x + width, y, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT180, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + height, Graphics.BOTTOM | Graphics.LEFT);
        graphics.setColor(11119017);
        // Accent lines cover the middle third of each vertical edge between the corners. With
        // height 96 and a 10-px corner, edgeThird is 25, and the lines run from y + 35 to y + 61.
        final short edgeThird = (short)((height - 2 * cornerHeight) / 3);
        // Accents are 3 px thick, on both the left and right edges.
        for (byte line = 0; line < 3; ++line) {
            graphics.drawLine(x + line, y + cornerHeight + edgeThird, x + line, y + height - cornerHeight - edgeThird);
            graphics.drawLine(x + width - 1 - line, y + cornerHeight + edgeThird, x + width - 1 - line, y + height - cornerHeight - edgeThird);
        }
    }

    /**
     * Draws the result screen (state 6): a header with school plates, both scores and the win or
     * loss badge, then page 0 (statistics) or page 1 (energy, rewards, experience). Compact
     * layouts shift the header up 11 px and the body up 17 px, and both shifts are undone
     * afterwards.
     */
    private void drawMatchResult(Graphics graphics) {
        StatusPanel.drawBackground(graphics);
        int headerOffset = 0;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            headerOffset = -11;
        }
        graphics.translate(0, headerOffset);
        // On every layout except screenLayout 0, the score boxes move 24 pixels outward and the name
        // plates are skipped. On a 240-pixel screen, the home box starts at x 6 instead of 30 and
        // the away box at 184 instead of 160.
        int compact = 1;
        int inset = 24;
        if (GameConfig.screenLayout == 0) {
            compact = 0;
            inset = 0;
        }
        // School name plates are only drawn on the full layout
        if (compact == 0) {
            Image nameBack = ImageLoader.load("/gf/nameBack.png", 1);
            Image schoolTitle = ImageLoader.load("gf/schoolName/schoolTitle.png", 1);
            graphics.drawImage(nameBack, 12, 18, Graphics.TOP | Graphics.LEFT);
            DataParser.drawCell(graphics, schoolTitle, 12, 23, homeSchoolId - 1, 14, 20, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
            graphics.drawImage(nameBack, GameCanvas.instance.screenWidth - 12, 18, Graphics.TOP | Graphics.RIGHT);
            DataParser.drawCell(graphics, schoolTitle, 12, 23, awaySchoolId - 1, GameCanvas.instance.screenWidth - 12 - 2, 20, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_NONE);
        }
        // Score boxes 50 by 28 px at y 18, pulled 24 px toward the edges on compact layouts.
        graphics.setColor(0);
        graphics.fillRect(30 - inset, 18, 50, 28);
        graphics.fillRect(GameCanvas.instance.screenWidth - 30 - 50 + inset, 18, 50, 28);
        // Element 0 of each stats array is the shown score. Digits grow
        // leftward from x 77 - inset inside the 50-pixel box.
        DataParser.drawNumber(graphics, homeStats[0], 77 - inset, 22, numberSheet, 12, 21, 1, 0, Graphics.TOP | Graphics.RIGHT);
        DataParser.drawNumber(graphics, awayStats[0], GameCanvas.instance.screenWidth - 30 - 3 + inset, 22, numberSheet, 12, 21, 1, 0, Graphics.TOP | Graphics.RIGHT);
        // Only the winning side's badge is shown, centred horizontally.
        if (homeWon) {
            graphics.drawImage(winImage, GameCanvas.instance.screenWidth >> 1, 15, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawImage(loseImage, GameCanvas.instance.screenWidth >> 1, 15, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.translate(0, -headerOffset);
        int bodyOffset = 0;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            bodyOffset = -17;
        }
        graphics.translate(0, bodyOffset);
        if (resultPage == 0) {
            Image titleImage = ImageLoader.load("/gf/tongjiTitle.png", 1);
            // tabIndex picks which statsOrder entry drives the body. It is the middle tab (1)
            // in matchType 0 and the only tab (0) in matchType 1. Any other matchType keeps 1 and draws
            // no tabs.
            int tabIndex = 1;
            if (matchType == 0) {
                int tabWidth = 92;
                int tabSpacing = 56;
                if (GameConfig.screenLayout != 3 && GameConfig.screenLayout != 4 && GameConfig.screenLayout != 6) {
                    if (GameConfig.screenLayout == 1) {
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
                        // A selection of 0 means team totals; n ≥ 1 names homeAthletes[n - 1].
                        if (statsOrder[tab] == 0) {
                            DataParser.drawCells(graphics, statsTitleImage, 13, 13, titleCells("全队统计"), 18 + tab * tabSpacing + 20, 64, 0, Graphics.TOP | Graphics.LEFT);
                        } else {
                            DataParser.drawCells(graphics, statsTitleImage, 13, 13, titleCells(homeAthletes[statsOrder[tab] - 1].name), 18 + tab * tabSpacing + 20, 64, 0, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // Frame style 2 marks the selected tab. Side tabs use style 1 and statsTitleImage, while
                // the middle tab uses the title image.
                StatusPanel.drawFrame(graphics, 18 + 1 * tabSpacing, 59, tabWidth, 2);
                if (statsOrder[1] == 0) {
                    DataParser.drawCells(graphics, titleImage, 13, 13, titleCells("全队统计"), 18 + 1 * tabSpacing + 20, 64, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    DataParser.drawCells(graphics, titleImage, 13, 13, titleCells(homeAthletes[statsOrder[1] - 1].name), 18 + 1 * tabSpacing + 20, 64, 0, Graphics.TOP | Graphics.LEFT);
                }
                // A mirrored copy of the arrow is drawn for
                // the left side. Raising blinkFast moves both arrows outward by the same
                // amount.
                graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR, 8 - blinkFast, 63, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(arrowImage, GameCanvas.instance.screenWidth - 8 + blinkFast, 63, Graphics.TOP | Graphics.RIGHT);
            } else if (matchType == 1) {
                tabIndex = 0;
                StatusPanel.drawFrame(graphics, 18, 59, 92, 2);
                // In matchType 1, statsOrder[0] is used as a player index without a check for 0.
                // It must be at least 1 here, or homeAthletes[-1] throws.
                DataParser.drawCells(graphics, titleImage, 13, 13, titleCells(homeAthletes[statsOrder[0] - 1].name), 38, 64, 0, Graphics.TOP | Graphics.LEFT);
            }
            // Every body row below reads this one value.
            byte selection = statsOrder[tabIndex];
            // screenLayout 0 draws a graphical table. Screen types 1, 3, 4 and 6 show the same
            // figures as wrapped text lines, and any other type draws only the tabs.
            if (GameConfig.screenLayout == 0) {
                Image labelImage = ImageLoader.load("/gf/status/caidanwenzi.png", 1);
                if (selection == 0) {
                    StatusPanel.drawDarkFrame(graphics, 6, 82, 228, 186);
                    // Team totals: home column on the left, opponent column on the right
                    for (byte type = 0; type < 6; type++) {
                        drawHighlight(graphics, 34, 108 + type * 21, 42, 2);
                        drawHighlight(graphics, 84, 108 + type * 21, 79, 1);
                        drawHighlight(graphics, 169, 108 + type * 21, 42, 2);
                        switch (type) {
                            case 0: {
                                // Field-goal rate: makes from use counts 7 and 9 over attempts
                                // from counts 6 and 8, skipping counts that are not positive. 3
                                // made of 7 gives 42%.
                                short attempts = 0;
                                short made = 0;
                                for (int i = 0; i < homeAthletes.length; i++) {
                                    if (homeAthletes[i].getUseCount(9) > 0) {
                                        made += homeAthletes[i].getUseCount(9);
                                    }
                                    if (homeAthletes[i].getUseCount(7) > 0) {
                                        made += homeAthletes[i].getUseCount(7);
                                    }
                                    if (homeAthletes[i].getUseCount(8) > 0) {
                                        attempts += homeAthletes[i].getUseCount(8);
                                    }
                                    if (homeAthletes[i].getUseCount(6) > 0) {
                                        attempts += homeAthletes[i].getUseCount(6);
                                    }
                                }
                                if (attempts == 0) {
                                    attempts = 1;//way to avoid division by zero
                                }
                                GameData.drawNumber(graphics, (short) (made * 100 / attempts), 72, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, "%", Graphics.TOP | Graphics.RIGHT);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{12, 13, 77, 78, 79}, 124, 108 + type * 21 + 4, 0, Graphics.TOP | Graphics.HCENTER);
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
                                GameData.drawNumber(graphics, (short) (awayMade * 100 / awayAttempts), 207, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, "%", Graphics.TOP | Graphics.RIGHT);
                                break;
                            }
                            // Three-point rate: use count 5 over use count 4, with the same zero
                            // guard.
                            case 1: {
                                short attempts = 0;
                                short made = 0;
                                for (int i = 0; i < homeAthletes.length; i++) {
                                    if (homeAthletes[i].getUseCount(5) > 0) {
                                        made += homeAthletes[i].getUseCount(5);
                                    }
                                    if (homeAthletes[i].getUseCount(4) > 0) {
                                        attempts += homeAthletes[i].getUseCount(4);
                                    }
                                }
                                if (attempts == 0) {
                                    attempts = 1;
                                }
                                GameData.drawNumber(graphics, (short) (made * 100 / attempts), 72, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, "%", Graphics.TOP | Graphics.RIGHT);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{27, 28, 26, 77, 78, 79}, 124, 108 + type * 21 + 4, 0, Graphics.TOP | Graphics.HCENTER);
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
                                GameData.drawNumber(graphics, (short) (awayMade * 100 / awayAttempts), 207, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, "%", Graphics.TOP | Graphics.RIGHT);
                                break;
                            }
                            // Rebound totals from use count 17.
                            case 2: {
                                short homeTotal = 0;
                                for (int i = 0; i < homeAthletes.length; i++) {
                                    if (homeAthletes[i].getUseCount(17) > 0) {
                                        homeTotal += homeAthletes[i].getUseCount(17);
                                    }
                                }
                                DataParser.drawNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{13, 36, 80}, 124, 108 + type * 21 + 4, 0, Graphics.TOP | Graphics.HCENTER);
                                short awayTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(17) > 0) {
                                        awayTotal += awayPlayers[i].getUseCount(17);
                                    }
                                }
                                DataParser.drawNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                break;
                            }
                            // Steal totals from use count 11.
                            case 3: {
                                short homeTotal = 0;
                                for (int i = 0; i < homeAthletes.length; i++) {
                                    if (homeAthletes[i].getUseCount(11) > 0) {
                                        homeTotal += homeAthletes[i].getUseCount(11);
                                    }
                                }
                                DataParser.drawNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{31, 26, 80, 81}, 124, 108 + type * 21 + 4, 0, Graphics.TOP | Graphics.HCENTER);
                                short awayTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(11) > 0) {
                                        awayTotal += awayPlayers[i].getUseCount(11);
                                    }
                                }
                                DataParser.drawNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                break;
                            }
                            // Block totals from use count 13.
                            case 4: {
                                short homeTotal = 0;
                                for (int i = 0; i < homeAthletes.length; i++) {
                                    if (homeAthletes[i].getUseCount(13) > 0) {
                                        homeTotal += homeAthletes[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{34, 35, 80, 81}, 124, 108 + type * 21 + 4, 0, Graphics.TOP | Graphics.HCENTER);
                                short awayTotal = 0;
                                for (int i = 0; i < awayPlayers.length; i++) {
                                    if (awayPlayers[i].getUseCount(13) > 0) {
                                        awayTotal += awayPlayers[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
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
                                DataParser.drawNumber(graphics, homeTotal, 72, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{82, 83, 80, 81}, 124, 108 + type * 21 + 4, 0, Graphics.TOP | Graphics.HCENTER);
                                short awayTotal = 0;
                                for (int i = 0; i < homeAthletes.length; i++) {
                                    if (homeAthletes[i].getUseCount(11) > 0) {
                                        awayTotal += homeAthletes[i].getUseCount(11);
                                    }
                                    if (homeAthletes[i].getUseCount(13) > 0) {
                                        awayTotal += homeAthletes[i].getUseCount(13);
                                    }
                                }
                                DataParser.drawNumber(graphics, awayTotal, 207, 108 + type * 21 + 4 + 1, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else if (selection >= 1) {
                    // Single-player view: a portrait area on the left, then a table 146 px wide.
                    // It holds made, attempted and rate rows for field goals and threes, then five
                    // single-value rows.
                    int portraitWidth = 64;
                    if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                        portraitWidth = 0;
                    }
                    graphics.setColor(15768382);
                    graphics.fillRect(5, 82, portraitWidth + 1, 89);
                    graphics.setColor(15768382);
                    graphics.fillRect(6 + portraitWidth, 82, 146, 184);
                    StatusPanel.drawDarkFrame(graphics, 6 + portraitWidth, 82, 146, 184);
                    short rowLeft = (short) (6 + portraitWidth + 8);
                    // Header rows (0, 2) and value rows (1, 3) for field goals and three pointers
                    for (int row = 0; row < 4; row++) {
                        if (row != 0 && row != 2) {
                            if (row == 1 || row == 3) {
                                drawHighlight(graphics, rowLeft + 29, 88 + row * 19, 28, 2);
                                drawHighlight(graphics, rowLeft + 58 - 2, 88 + row * 19, 30, 2);
                                drawHighlight(graphics, rowLeft + 87 - 2, 88 + row * 19, 42, 2);
                                if (row == 1) {
                                    short made = (short) (homeAthletes[selection - 1].getUseCount(7) + homeAthletes[selection - 1].getUseCount(9));
                                    DataParser.drawNumber(graphics, made, rowLeft + 29 + 28 - 4, 88 + row * 19 + 3, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                    short attempts = (short) (homeAthletes[selection - 1].getUseCount(6) + homeAthletes[selection - 1].getUseCount(8));
                                    DataParser.drawNumber(graphics, attempts, rowLeft + 58 - 2 + 30 - 4, 88 + row * 19 + 3, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                    // The attempt count is raised to 1 only after it is drawn, so
                                    // 0 attempts show as 0 with a rate of 0%.
                                    if (attempts == 0) {
                                        attempts = 1;
                                    }
                                    GameData.drawNumber(graphics, (short) (made * 100 / attempts), rowLeft + 87 - 2 + 42 - 4, 88 + row * 19 + 3, normalNumberImage, 8, 10, "%", Graphics.TOP | Graphics.RIGHT);
                                } else if (row == 3) {
                                    short threesMade = homeAthletes[selection - 1].getUseCount(5);
                                    DataParser.drawNumber(graphics, threesMade, rowLeft + 29 + 28 - 4, 88 + row * 19 + 3, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                    short threesTaken = homeAthletes[selection - 1].getUseCount(4);
                                    DataParser.drawNumber(graphics, threesTaken, rowLeft + 58 - 2 + 30 - 4, 88 + row * 19 + 3, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                                    if (threesTaken == 0) {
                                        threesTaken = 1;
                                    }
                                    GameData.drawNumber(graphics, (short) (threesMade * 100 / threesTaken), rowLeft + 87 - 2 + 42 - 4, 88 + row * 19 + 3, normalNumberImage, 8, 10, "%", Graphics.TOP | Graphics.RIGHT);
                                }
                            }
                        } else {
                            drawHighlight(graphics, rowLeft, 88 + row * 19, 30, 1);
                            drawHighlight(graphics, rowLeft + 29, 88 + row * 19, 28, 1);
                            drawHighlight(graphics, rowLeft + 58 - 2, 88 + row * 19, 30, 1);
                            drawHighlight(graphics, rowLeft + 87 - 2, 88 + row * 19, 42, 1);
                            if (row == 0) {
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{12, 13}, rowLeft + 15, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{77, 78}, rowLeft + 29 + 14, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{66, 44}, rowLeft + 58 - 2 + 15, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{77, 78, 79}, rowLeft + 87 - 2 + 21, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                            } else if (row == 2) {
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{27, 28}, rowLeft + 15, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{77, 78}, rowLeft + 29 + 14, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{66, 44}, rowLeft + 58 - 2 + 15, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                                DataParser.drawCells(graphics, labelImage, 12, 12, new short[]{77, 78, 79}, rowLeft + 87 - 2 + 21, 88 + row * 19 + 3, 0, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                    }
                    // Single value rows: rebounds, steals, blocks, turnovers, points
                    for (int row = 0; row < 5; row++) {
                        drawHighlight(graphics, rowLeft, 88 + 19 * (4 + row), 57, 1);
                        drawHighlight(graphics, rowLeft + 87 - 2, 88 + 19 * (4 + row), 42, 2);
                        short[] label = null;
                        short value = 0;
                        switch (row) {
                            case 0:
                                label = new short[]{13, 36, 26};
                                value = homeAthletes[selection - 1].getUseCount(17);
                                break;
                            case 1:
                                label = new short[]{31, 26, 81, 80};
                                value = homeAthletes[selection - 1].getUseCount(11);
                                break;
                            case 2:
                                label = new short[]{34, 35, 81, 80};
                                value = homeAthletes[selection - 1].getUseCount(13);
                                break;
                            case 3:
                                label = new short[]{82, 83, 81, 80};
                                value = homeAthletes[selection - 1].getUseCount(18);
                                break;
                            case 4:
                                label = new short[]{84, 28};
                                // Points: 2 per make from counts 7 and 9, plus 3 per count 5. 4
                                // twos and 2 threes give 14.
                                value = (short) (2 * (homeAthletes[selection - 1].getUseCount(9) + homeAthletes[selection - 1].getUseCount(7)) + 3 * homeAthletes[selection - 1].getUseCount(5));
                                break;
                            default:
                                break;
                        }
                        int spacing = 0;
                        // Two-cell labels get spacing 24, so they span about the same width as
                        // four-cell labels.
                        if (label != null && label.length == 2) {
                            spacing = 24;
                        }
                        DataParser.drawCells(graphics, labelImage, 12, 12, label, rowLeft + 29, 88 + 19 * (4 + row) + 3, spacing, Graphics.TOP | Graphics.HCENTER);
                        DataParser.drawNumber(graphics, value, rowLeft + 87 - 2 + 42 - 4, 88 + 19 * (4 + row) + 3 + 2, normalNumberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                    }
                    if (GameConfig.screenLayout == 0) {
                        graphics.setColor(16777215);
                        graphics.fillRect(6, 83, portraitWidth + 1, 65);
                        // Avatar anchor offsets place the sprite inside the portrait frame. The
                        // athlete's avatar must already exist here.
                        byte drawX = (byte) homeAthletes[selection - 1].avatar.getAnchorX();
                        byte drawY = (byte) homeAthletes[selection - 1].avatar.getAnchorY();
                        homeAthletes[selection - 1].avatar.draw(graphics, 7 + drawX / 2, 84 + drawY);
                        graphics.setColor(6908265);
                        graphics.drawRect(6, 83, portraitWidth, 64);
                        graphics.setColor(15562280);
                        graphics.fillRect(6, 152, portraitWidth + 1, 18);
                    }
                }
                // Closing frame at y 274, 32 px high, drawn for both team and single-player views.
                StatusPanel.drawDarkFrame(graphics, 6, 274, 228, 32);
            } else if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                // Compact layouts list the same figures as text lines in a frame 7 rows plus
                // padding high.
                int boxW = GameCanvas.instance.screenWidth - 12;
                int boxH = 7 * rowHeight + 2 * 8;
                StatusPanel.drawDarkFrame(graphics, 6, 82, boxW, boxH);
                TextRowList statsText = new TextRowList();
                if (selection == 0) {
                    short attempts = 0;
                    short made = 0;
                    for (int i = 0; i < homeAthletes.length; i++) {
                        if (homeAthletes[i].getUseCount(9) > 0) {
                            made += homeAthletes[i].getUseCount(9);
                        }
                        if (homeAthletes[i].getUseCount(7) > 0) {
                            made += homeAthletes[i].getUseCount(7);
                        }
                        if (homeAthletes[i].getUseCount(8) > 0) {
                            attempts += homeAthletes[i].getUseCount(8);
                        }
                        if (homeAthletes[i].getUseCount(6) > 0) {
                            attempts += homeAthletes[i].getUseCount(6);
                        }
                    }
                    if (attempts == 0) {
                        attempts = 1;
                    }
                    short shotRate = (short) (made * 100 / attempts);
                    statsText.appendText("我方队伍数据统计：", boxW - 10, "|", 0xff0000);
                    statsText.appendText(new StringBuffer().append("投篮命中率 ").append(shotRate).toString(), boxW - 10, "|", 0xffffff);
                    short threesTaken = 0;
                    short threesMade = 0;
                    for (int i = 0; i < homeAthletes.length; i++) {
                        if (homeAthletes[i].getUseCount(5) > 0) {
                            threesMade += homeAthletes[i].getUseCount(5);
                        }
                        if (homeAthletes[i].getUseCount(4) > 0) {
                            threesTaken += homeAthletes[i].getUseCount(4);
                        }
                    }
                    if (threesTaken == 0) {
                        threesTaken = 1;
                    }
                    short threeRate = (short) (threesMade * 100 / threesTaken);
                    statsText.appendText(new StringBuffer().append("三分球命中率 ").append(threeRate).toString(), boxW - 10, "|", 0xffffff);
                    short rebounds = 0;
                    for (int i = 0; i < homeAthletes.length; i++) {
                        if (homeAthletes[i].getUseCount(17) > 0) {
                            rebounds += homeAthletes[i].getUseCount(17);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("篮板数 ").append(rebounds).toString(), boxW - 10, "|", 0xffffff);
                    short steals = 0;
                    for (int i = 0; i < homeAthletes.length; i++) {
                        if (homeAthletes[i].getUseCount(11) > 0) {
                            steals += homeAthletes[i].getUseCount(11);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("抢断次数 ").append(steals).toString(), boxW - 10, "|", 0xffffff);
                    short blocks = 0;
                    for (int i = 0; i < homeAthletes.length; i++) {
                        if (homeAthletes[i].getUseCount(13) > 0) {
                            blocks += homeAthletes[i].getUseCount(13);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("盖帽次数 ").append(blocks).toString(), boxW - 10, "|", 0xffffff);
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
                    statsText.appendText(new StringBuffer().append("失误次数 ").append(turnovers).toString(), boxW - 10, "|", 0xffffff);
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
                    statsText.appendText("对方队伍数据统计：", boxW - 10, "|", 0xff0000);
                    statsText.appendText(new StringBuffer().append("投篮命中率 ").append(awayShotRate).toString(), boxW - 10, "|", 0xffffff);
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
                    statsText.appendText(new StringBuffer().append("三分球命中率 ").append(awayThreeRate).toString(), boxW - 10, "|", 0xffffff);
                    short awayRebounds = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(17) > 0) {
                            awayRebounds += awayPlayers[i].getUseCount(17);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("篮板数 ").append(awayRebounds).toString(), boxW - 10, "|", 0xffffff);
                    short awaySteals = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(11) > 0) {
                            awaySteals += awayPlayers[i].getUseCount(11);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("抢断次数 ").append(awaySteals).toString(), boxW - 10, "|", 0xffffff);
                    short awayBlocks = 0;
                    for (int i = 0; i < awayPlayers.length; i++) {
                        if (awayPlayers[i].getUseCount(13) > 0) {
                            awayBlocks += awayPlayers[i].getUseCount(13);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("盖帽次数 ").append(awayBlocks).toString(), boxW - 10, "|", 0xffffff);
                    short awayTurnovers = 0;
                    for (int i = 0; i < homeAthletes.length; i++) {
                        if (homeAthletes[i].getUseCount(11) > 0) {
                            awayTurnovers += homeAthletes[i].getUseCount(11);
                        }
                        if (homeAthletes[i].getUseCount(13) > 0) {
                            awayTurnovers += homeAthletes[i].getUseCount(13);
                        }
                    }
                    statsText.appendText(new StringBuffer().append("失误次数 ").append(awayTurnovers).toString(), boxW - 10, "|", 0xffffff);
                } else if (selection >= 1) {
                    // Single-player text lines: each rate stays 0 when there are no attempts.
                    short attempts = (short) (homeAthletes[selection - 1].getUseCount(6) + homeAthletes[selection - 1].getUseCount(8));
                    short made = (short) (homeAthletes[selection - 1].getUseCount(7) + homeAthletes[selection - 1].getUseCount(9));
                    short shotRate = 0;
                    if (attempts > 0) {
                        shotRate = (short) (made * 100 / attempts);
                    }
                    statsText.appendText(new StringBuffer().append("投篮: 命中(").append(made).append(") 出手(").append(attempts).append(") 命中率(").append(shotRate).append("%)").toString(), boxW - 10, "|", 0xffffff);
                    short threesTaken = homeAthletes[selection - 1].getUseCount(4);
                    short threesMade = homeAthletes[selection - 1].getUseCount(5);
                    short threeRate = 0;
                    if (threesTaken > 0) {
                        threeRate = (short) (threesMade * 100 / threesTaken);
                    }
                    statsText.appendText(new StringBuffer().append("三分: 命中(").append(threesMade).append(") 出手(").append(threesTaken).append(") 命中率(").append(threeRate).append("%)").toString(), boxW - 10, "|", 0xffffff);
                    short rebounds = homeAthletes[selection - 1].getUseCount(17);
                    statsText.appendText(new StringBuffer().append("篮板数: ").append(rebounds).toString(), boxW - 10, "|", 0xffffff);
                    short steals = homeAthletes[selection - 1].getUseCount(11);
                    statsText.appendText(new StringBuffer().append("抢断次数: ").append(steals).toString(), boxW - 10, "|", 0xffffff);
                    short blocks = homeAthletes[selection - 1].getUseCount(13);
                    statsText.appendText(new StringBuffer().append("盖帽次数: ").append(blocks).toString(), boxW - 10, "|", 0xffffff);
                    short turnovers = homeAthletes[selection - 1].getUseCount(18);
                    statsText.appendText(new StringBuffer().append("失误次数: ").append(turnovers).toString(), boxW - 10, "|", 0xffffff);
                    short points = (short) (2 * (homeAthletes[selection - 1].getUseCount(9) + homeAthletes[selection - 1].getUseCount(7)) + 3 * homeAthletes[selection - 1].getUseCount(5));
                    statsText.appendText(new StringBuffer().append("得分: ").append(points).toString(), boxW - 10, "|", 0xffffff);
                }
                DataParser.drawTextRows(graphics, statsText, 11, 90, boxW - 10, boxH - 8 * 2, 0, 1, 30);
            }
        } else if (resultPage == 1) {
            // Reward page frame: 12 text rows high, or 8 rows and screen width on compact layouts.
            int boxW = 228;
            int boxH = 12 * rowHeight + 2 * 8;
            if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
                boxW = GameCanvas.instance.screenWidth - 12;
                boxH = 8 * rowHeight + 2 * 8;
            }
            StatusPanel.drawDarkFrame(graphics, 6, 60, boxW, boxH);
            TextRowList rewards = new TextRowList();
            // energySpent is shown as energy spent and experienceGained as experience gained. Each line
            // appears only when its value is above zero.
            if (energySpent > 0) {
                rewards.appendText(new StringBuffer().append("耗费").append(energySpent).append("点精力").toString(), boxW - 10, "|", 0xffffff);
            }
            // Reward lines appear only after a win and only once challengeRewards has been set.
            if (homeWon && challengeRewards != null) {
                // The challenge value is challengeRewards[0] percent of GameData.maxStat2, truncated,
                // so 20 and 500 give 100. challengeRewards holds signed bytes, so entries above 127
                // read as negative.
                rewards.appendText(new StringBuffer().append("获得").append(challengeRewards[0] * GameData.maxStat2 / 100).append("点挑战值").toString(), boxW - 10, "|", 0xff0000);
                int multiplier = 1;
                if (GameData.selectedPage > 0) {
                    multiplier = 2;
                }
                // The certificate count challengeRewards[1] is doubled when GameData.selectedPage is
                // above zero.
                rewards.appendText(new StringBuffer().append("赢得").append(challengeRewards[1] * multiplier).append("张荣誉证明").toString(), boxW - 10, "|", 0xff0000);
            }
            if (experienceGained > 0) {
                rewards.appendText(new StringBuffer().append("获得经验：").append(experienceGained).toString(), boxW - 10, "|", 0xffffff);
            }
            if (extraMessage != null && !extraMessage.equals("")) {
                rewards.appendText(extraMessage, boxW - 10, "|", 0xff0000);
            }
            DataParser.drawTextRows(graphics, rewards, 11, 60 + 8, boxW - 10, boxH - 8 * 2, 0, 1, 30);
        }
        graphics.translate(0, -bodyOffset);
    }

	
	
	/**
	 * Decides the match once the whistle animation finishes. battleType 2 judges by the away score
	 * alone. Other types compare scores, and a tie only shows an overtime notice, leaving state
	 * unchanged. A decided match merges the court players into homeAthletes, builds statsOrder for
	 * the result tabs, reports the result to gameScreen and calls ServiceList.endMatch.
	 */
	private void resolveResult() {
		isOver = true;
		commandVisible = false;
		// battleType 2: the match is lost once the opponent has 20 points and won otherwise.
		if (battleType == 2) {
			if (awayStats[0] >= 20) {
				if (loseImage == null) {
					loseImage = ImageLoader.loadImage("/gf/baibei.png");
				}
				homeWon = false;
				state = 6;
			} else {
				if (winImage == null) {
					winImage = ImageLoader.loadImage("/gf/shengli.png");
				}
				homeWon = true;
				state = 6;
			}
		} else {
			if (homeStats[0] > awayStats[0]) {
				if (winImage == null) {
					winImage = ImageLoader.loadImage("/gf/shengli.png");
				}
				homeWon = true;
				state = 6;
			} else if (homeStats[0] < awayStats[0]) {
				if (loseImage == null) {
					loseImage = ImageLoader.loadImage("/gf/baibei.png");
				}
				homeWon = false;
				state = 6;
			} else {
				// Overtime is 2 minutes in team play and 1 minute in a duel. The value goes only
				// into overtimeMinutes and the notice.
				if (matchType == 0) {
					overtimeMinutes = 2;
				} else if (matchType == 1) {
					overtimeMinutes = 1;
				}
				showInfo("马上开始加时赛,加时时间为"+overtimeMinutes+"分钟", (short)-1, (byte)0);
			}
		}
		if (state == 6) {
			// Result pages index homeAthletes, so the court players are merged into it here.
			homeAthletes = GameData.mergePlayers(homeAthletes, homePlayers);
			if (matchType == 0) {
				// Team play: statsOrder[1] = 0 puts team totals in the middle tab, statsOrder[0]
				// is the last athlete number, and statsOrder[2..] are athletes 1, 2 and on. With 6
				// athletes the array is {6, 0, 1, 2, 3, 4, 5}.
				byte index = (byte)(homeAthletes.length+1);
				statsOrder = new byte[index];
				for (byte i = 0; i < statsOrder.length; i++) {
					if (i == 0) {
						statsOrder[i] = (byte)(index-1);
					} else {
						statsOrder[i] = (byte)(i-1);
					}
				}
			} else if (matchType == 1) {
				// A duel shows only athlete 1.
				statsOrder = new byte[] {1};
			}
			if (homeWon) {
				GameCanvas.instance.gameScreen.battleResult = 1;
			} else {
				GameCanvas.instance.gameScreen.battleResult = -1;
			}
			System.out.println("battle battleResult=" + GameCanvas.instance.gameScreen.battleResult);
			// The result screen opens on the statistics page.
			resultPage = 0;
			ServiceList.endMatch();
		}
	}

	/**
	 * 设置比赛时间
	 * @param quarterCount 分钟
	 * @param gameTime 秒
	 */
	public final void setClock(int quarterCount, int gameTime) {
		// Stored as bytes, so values above 127 wrap. A fresh array replaces any previous clock.
		gameClock = new byte[2];
		gameClock[0] = (byte)quarterCount;
		gameClock[1] = (byte)gameTime;
	}
	/**
	 * Runs at the start of each live-play paint. In timed play it first moves pendingSeconds onto
	 * the clock, then ends the match at 0:00. In score play it ends when the target is reached.
	 * The end sets finished, closes any command menu and starts the whistle action 29.
	 */
	private void checkEndCondition() {
		if (battleType == 0) {
			if (pendingSeconds > 0) {
				// pendingSeconds holds seconds not yet taken off the clock. When the seconds are too few,
				// one minute is borrowed. Example: 1:03 with 5 pending becomes 0:58. At 0 minutes
				// the clock clamps to 0:00. Only a single minute is borrowed, so pendingSeconds must not
				// exceed 60 plus the current seconds.
				if (gameClock[1]-pendingSeconds >= 0) {
					gameClock[1] -= pendingSeconds;
				} else {
					byte time = (byte)Math.abs(gameClock[1]-pendingSeconds);
					if (gameClock[0] > 0) {
						gameClock[0] -= 1;
						gameClock[1] = (byte)(60 - time);
					} else {
						gameClock[0] = 0;
						gameClock[1] = 0;
					}
				}
				pendingSeconds = 0;
			}
			if (gameClock[0] <= 0 && gameClock[1] <= 0) {
				if (!finished) {
					finished = true;
					commandVisible = false;
					startPlay(29, false);
				}
			}
		} else if (battleType == 1) {
			// battleType 1: either side reaching targetScore ends the match.
			if (homeStats[0] >= targetScore || awayStats[0] >= targetScore) {
				if (!finished) {
					finished = true;
					commandVisible = false;
					startPlay(29, false);
				}
			}
		} else if (battleType == 2) {
			// battleType 2: only the home score counts toward the end.
			if (homeStats[0] >= targetScore) {
				if (!finished) {
					finished = true;
					commandVisible = false;
					startPlay(29, false);
				}
			}
		}
	}
	/**
	 * 游戏计时器，帧频率计时
	 */
	private void tick() {
		if (battleType == 0) {
			// pendingSeconds is a byte, so checkEndCondition has to drain it before it reaches 128 ticks.
			pendingSeconds++;
		}
		// updatePlayers runs on every tick in all battle types. Only the clock step depends on
		// battleType 0.
		updatePlayers();
	}
	/**
	 * Ticks player objects: bench athletes in team play, court players, then opponents. In a duel,
	 * homeAthletes and homePlayers are the same array, so skipping the first loop keeps each
	 * player from ticking twice.
	 */
	private void updatePlayers() {
		if (matchType == 0) {
			if (homeAthletes != null) {
				int size = homeAthletes.length;
				for (int i = 0; i < size; i++) {
					homeAthletes[i].tick();
				}
			}
		}
		if (homePlayers != null) {
			int size = homePlayers.length;
			for (int i = 0; i < size; i++) {
				// Empty court slots are skipped. The away array has no empty entries because it is
				// the parsed roster.
				if (homePlayers[i] != null) {
					homePlayers[i].tick();
				}
			}
		}
		
		if (awayPlayers != null) {
			int size = awayPlayers.length;
			for (int i = 0; i < size; i++) {
				awayPlayers[i].tick();
			}
		}
	}

	/**
	 * Returns true only when the court array exists and none of its slots is empty. A null array
	 * counts as not full.
	 */
	public final boolean isCourtFull() {
		boolean flag = true;
		if (homePlayers != null) {
			for (int i = 0; i < homePlayers.length; i++) {
				if (homePlayers[i] == null) {
					return false;
				}
			}
			return flag;
		}
		return false;
	}
	/**
	 * 本方进攻回合，按所选动作更新持球和位置
	 */
	public final void runAttackAction(byte type) {
		// Every home action sets HOMEPLAY and clears planDrawn, so the next defence rolls a fresh
		// plan.
		actionType = HOMEPLAY;
		planDrawn = false;
		switch (type) {
			// Case 1, team play: the ball goes to position 1 with the meter at 100, and
			// getDefencePosition(100, true) puts the away defender at -1.
			case 1 :
				if (matchType == 0) {
					ballTarget = 1;
					homeActiveIndex = ballTarget;
					setStatValue(100, (byte)2);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
				}
				break;
			// Case 9: restart at the meter midpoint. The ball stays with homeActiveIndex, and both
			// the meter and the fitness value are set to 50.
			case 9 :
				actionType = HOMEPLAY;
				ballTarget = homeActiveIndex;
				setStatValue(50, (byte)2);
				adjustFitness(50, 2);
				break;
			// Case 0: setting the away meter to 100 minus the home meter leaves homeStats[1]
			// unchanged (home 70 sets away 30, and home back to 70). The ball moves to ballTarget,
			// and the defender follows the meter band.
			case 0 :
				passBall((short)(100 - homeStats[1]), (byte)3);
				homeActiveIndex = ballTarget;
				awayActiveIndex = getDefencePosition(homeStats[1], true);
				if (matchType == 0) {
					adjustFitness(0, 2);
				} else {
					adjustFitness(50, 2);
				}
				break;
			// Case 2, team play: the ball goes to position 1 at meter 0. In a duel it reuses case
			// 9 and shows the home attack banner.
			case 2 :
				if (matchType == 0) {
					ballTarget = 1;
					homeActiveIndex = ballTarget;
					setStatValue(0, (byte)2);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					// Reuses case 9 to give the ball back to homeActiveIndex before starting play
					// 30.
					runAttackAction((byte)9);
					startPlay(30, false);
					adjustFitness(50, 2);
				}
				break;
			// Case 3: a pass to the handler's bonus position. The meter becomes that position's
			// band top minus 2, so a pass to 3 sets 78. The defender is the one getPositionBonus
			// pairs with it, so 3 pairs with -4.
			case 3 :
				// homeActiveIndex is 1-based. The pass target is the handler's bonus value.
				int passTarget = homePlayers[homeActiveIndex - 1].bonus;
				ballTarget = (byte)passTarget;
				passBall((short)(distanceToShotRate((byte)passTarget)-2), (byte)2);
				homeActiveIndex = ballTarget;
				awayActiveIndex = getPositionBonus(homeActiveIndex, true);
				break;
			// Case 4: in team play the fitness value rises by 30. In a duel the method returns
			// right after setting actionType.
			case 4 :
				if (matchType == 0) {
					passBall((short)(100 - homeStats[1]), (byte)3);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(30, 0);
				} else if (matchType == 1) {
                    return;
				}
				break;
			// Case 5: the ball stays with the active player. Team play resets the home meter from
			// the away value, and duels set the meter to 50.
			case 5 :
				if (matchType == 0) {
					ballTarget = homeActiveIndex;
					passBall((short)(100 - awayStats[1]), (byte)2);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					ballTarget = homeActiveIndex;
					setStatValue(50, (byte)2);
				}
				break;
			case 6 :
				passBall((short)(100 - awayStats[1]), (byte)2);
				homeActiveIndex = ballTarget;
				awayActiveIndex = getDefencePosition(homeStats[1], true);
				if (matchType == 0) {
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					adjustFitness(50, 2);
				}
				break;
			case 7 :
				homeActiveIndex = ballTarget;
				awayActiveIndex = getPositionBonus(homeActiveIndex, true);
				break;
			// Case 8, team play: the ball starts at position 4 with the meter at 0. paintBattle
			// calls this after the opponent scores.
			case 8 :
				if (matchType == 0) {
					setStatValue(0, (byte)2);
					ballTarget = 4;
					homeActiveIndex = ballTarget;
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					ballTarget = homeActiveIndex;
					setStatValue(50, (byte)2);
					adjustFitness(50, 2);
				}
				break;
			default :
				break;
		}
	}
	/**
	 * 对方进攻回合，本方防守；首次进入时抽取进攻方案
	 */
	public final void runDefenseAction(byte type) {
		int passTarget = 0;
		actionType = AWAYPLAY;
		// The plan is rolled only once per defensive sequence. runAttackAction clears planDrawn,
		// so the next defence draws again.
		if (!planDrawn) {
			planDrawn = true;
			// Team play keeps the threshold and plan row. Duels keep the shooting mark in
			// passLimit and the row.
			if (matchType == 0) {
				byte[] out = rollAttackPlan();
				threshold = out[1];
				planRow = out[2];
			} else if (matchType == 1) {
				byte[] out = rollAttackPlan();
				passLimit = out[0];
				planRow = out[1];
			}
		}
		switch (type) {
			// Case 1, team play: opponent position 1 has the ball with the away meter at 100. In a
			// duel, the meter restarts 3 below the value saved at the opponent's last shot.
			case 1 :
				if (matchType == 0) {
					ballTarget = -1;
					awayActiveIndex = ballTarget;
					setStatValue(100, (byte)3);
					homeActiveIndex = getDefencePosition(awayStats[1], false);
				} else if (matchType == 1) {
					setStatValue(lastPower - 3, (byte)3);
				}
				break;
			case 9 :
				actionType = AWAYPLAY;
				ballTarget = awayActiveIndex;
				setStatValue(50, (byte)3);
				adjustFitness(50, 3);
				break;
			case 2 :
				if (matchType == 0) {
					ballTarget = -1;
					awayActiveIndex = ballTarget;
					setStatValue(0, (byte)3);
					homeActiveIndex = getDefencePosition(awayStats[1], false);
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					runDefenseAction((byte)9);
					startPlay(31, false);
					adjustFitness(50, 3);
				}
				break;
			// Case 3: the opponent passes to its handler's bonus, a negative position. The meter
			// becomes that band top minus 2, and the home defender comes from getPositionBonus.
			case 3 :
				passTarget = awayPlayers[Math.abs(awayActiveIndex)-1].bonus;
				ballTarget = (byte)passTarget;
				passBall((short)(distanceToShotRate((byte)passTarget)-2), (byte)3);
				awayActiveIndex = ballTarget;
				homeActiveIndex = getPositionBonus(awayActiveIndex, false);
				break;
			case 4 :
				if (matchType == 0) {
					passBall((short)(100 - awayStats[1]), (byte)2);
					homeActiveIndex = getDefencePosition(awayStats[1], false);
					adjustFitness(30, 1);
				}
				break;
			case 5 :
				if (matchType == 0) {
					ballTarget = awayActiveIndex;
					passBall((short)(byte)(100 - homeStats[1]), (byte)3);
					homeActiveIndex = getDefencePosition(awayStats[1], false);
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					ballTarget = awayActiveIndex;
					setStatValue(50, (byte)3);
					adjustFitness(50, 3);
				}
				break;
			case 6 :
				passBall((short)(100 - homeStats[1]), (byte)3);
				awayActiveIndex = ballTarget;
				homeActiveIndex = getDefencePosition(awayStats[1], false);
				if (matchType == 0) {
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					adjustFitness(50, 3);
				}
				break;
			case 7 :
				awayActiveIndex = ballTarget;
				homeActiveIndex = getPositionBonus(awayActiveIndex, false);
				break;
			// Case 8, team play: the opponent starts from position -4 with the meter at 0.
			// paintBattle calls this after a home score.
			case 8 :
				if (matchType == 0) { 
					setStatValue(0, (byte)3);
					ballTarget = -4;
					awayActiveIndex = ballTarget;
					homeActiveIndex = getDefencePosition(awayStats[1], false);
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					setStatValue(50, (byte)3);
					ballTarget = awayActiveIndex;
					adjustFitness(50, 3);
				}
				break;
			case 0 :
				passBall((short)(100 - awayStats[1]), (byte)2);
				awayActiveIndex = ballTarget;
				homeActiveIndex = getDefencePosition(awayStats[1], false);
				if (matchType == 0) {
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					adjustFitness(50, 3);
				}
				break;
			default :
				break;
		}
	}
	

	
	/**
	 * Picks the opponent's move when its meter reaches a tenth mark. It fills pendingAction with
	 * the skill series and skill chosen, posts a ticker message and opens the matching home
	 * defence menu: 4 for a pass, 3 for a drive, 2 for a shot.
	 */
	private void resolvePossession() {
		short barValue = 0;
		if (matchType == 0) {
			barValue = awayStats[1];
		} else if (matchType == 1) {
			barValue = duelMeter;
		}
		if (matchType == 0) {
			pendingAction = new PendingAction();
			pendingAction.enemySide = awayActiveIndex;
			Player p = awayPlayers[Math.abs(awayActiveIndex)-1];
			// Team play below threshold: a roll against tagData[0] chooses a pass (at or above) or
			// a drive (below). With tagData[0] at 60, rolls of 60 or more pass.
			if (awayStats[2] < threshold) {
				int rand = 0;
				if ((rand = GameData.randomBetween(p.random, 0, 100)) >= p.tagData[0]) {
					pendingAction.targetSeries = 1;
					Skill skill = ServiceList.selectSkill(p, p.skillSlots[pendingAction.targetSeries-1]);
					pendingAction.targetIndex = Skill.findSkillIndex(p, skill);
					// getDefenceMove returns the pass target as a negative away position. It is
					// stored in bonus for the pass itself and for drawDistanceBar's marker.
					p.bonus = getDefenceMove(p, barValue);
					// awaySchoolId is 1-based.
					GameData.messageBuffer.append(GameData.schoolNames[awaySchoolId-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].number).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					GameData.messageBuffer.append("要传球了");
					GameData.flushMessage();
					ballPassed = true;
					
					showCommandMenu((byte)4);
				} else {
					pendingAction.targetSeries = 2;
					Skill skill = ServiceList.selectSkill(p, p.skillSlots[pendingAction.targetSeries-1]);
					pendingAction.targetIndex = Skill.findSkillIndex(p, skill);
					GameData.messageBuffer.append(GameData.schoolNames[awaySchoolId-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].number).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					GameData.messageBuffer.append("准备强行突破了");
					GameData.flushMessage();
					showCommandMenu((byte)3);
				}
			} else {
				// Above the threshold, the plan decides: the planned shooter shoots with the row's
				// shot kind, and anyone else passes to the planned shooter.
				byte plannedPlayer = (byte)attackPlans[planRow][0];
				if (plannedPlayer == Math.abs(awayActiveIndex)) {
					byte shotKind = (byte)attackPlans[planRow][3];
					pendingAction.targetSeries = shotKind;
					Skill skill = ServiceList.selectSkill(p, p.skillSlots[pendingAction.targetSeries-1]);
					pendingAction.targetIndex = Skill.findSkillIndex(p, skill);
					GameData.messageBuffer.append(GameData.schoolNames[awaySchoolId-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].number).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					switch (shotKind) {
						case 3 :
							GameData.messageBuffer.append("要投三分了");
							break;
						case 4 :
							GameData.messageBuffer.append("要中投了");
							break;
						case 5 :
							GameData.messageBuffer.append("要上篮了");
							break;
						default :
							break;
					}
					GameData.flushMessage();
					showCommandMenu((byte)2);
				} else {
					pendingAction.targetSeries = 1;
					Skill skill = ServiceList.selectSkill(p, p.skillSlots[pendingAction.targetSeries-1]);
					pendingAction.targetIndex = Skill.findSkillIndex(p, skill);
					// 传球目标为方案中的球员，以负数表示对方位置
					p.bonus = (byte)-(attackPlans[planRow][0]);
					GameData.messageBuffer.append(GameData.schoolNames[awaySchoolId-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].number).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					GameData.messageBuffer.append("要传球了");
					GameData.flushMessage();
					ballPassed = true;
					showCommandMenu((byte)4);
				}
			}
		} else if (matchType == 1){
			// Here barValue is duelMeter. At 60 or below the opponent drives; at passLimit or above it
			// shoots. Between the two no new PendingAction is made and pendingAction keeps its previous
			// value.
			if (barValue <= 60) {
				// Series 2 is the drive series. Skills come from slot 1 of the single opponent.
				pendingAction = new PendingAction();
				pendingAction.enemySide = awayActiveIndex;
				pendingAction.targetSeries = 2;
				Skill[] skills = awayPlayers[0].skillSlots[pendingAction.targetSeries - 1];
				Skill skill = ServiceList.selectSkill(awayPlayers[0], skills);
				pendingAction.targetIndex = Skill.findSkillIndex(awayPlayers[0], skill);
				
				GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
				GameData.messageBuffer.append("要突破了");
				GameData.flushMessage();
				showCommandMenu((byte)3);
			} else if (barValue >= passLimit) {
				pendingAction = new PendingAction();
				pendingAction.enemySide = awayActiveIndex;
				byte shotKind = (byte)attackPlans[planRow][0];
				pendingAction.targetSeries = shotKind;
				Skill[] skills = awayPlayers[0].skillSlots[pendingAction.targetSeries - 1];
				Skill skill = ServiceList.selectSkill(awayPlayers[0], skills);
				pendingAction.targetIndex = Skill.findSkillIndex(awayPlayers[0], skill);
				GameData.messageBuffer.append(GameData.schoolNames[awaySchoolId-1]);
				GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].number).append("号球员").toString());
				GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
				switch (shotKind) {
					case 3 :
						GameData.messageBuffer.append("要投三分了");
						break;
					case 4 :
						GameData.messageBuffer.append("要中投了");
						break;
					case 5 :
						GameData.messageBuffer.append("要上篮了");
						break;
					default :
						break;
				}
				GameData.flushMessage();
				showCommandMenu((byte)2);
				// Saves the meter at which the shot came, for runDefenseAction case 1.
				if (matchType == 1) {
					lastPower = duelMeter;
				}
				
			}
		}
	}

	/**
	 * 按方案表第三列的权重抽取一个进攻方案
	 * 比赛类型0返回 {方案首值, 阈值, 行号}，类型1返回 {传球限值, 行号}
	 * @return
	 */
	private byte[] rollAttackPlan() {
		byte[] data = null;
		if (matchType == 0) {
			data = new byte[3];
		} else if (matchType == 1) {
			data = new byte[2];
		}
		// Weights in column 2 become cumulative bounds. Team weights 28, 24, 20, 16 and 12 give
		// 28, 52, 72, 88 and 100, so a roll of 60 picks row 2.
		int roll = GameData.randomBetween(GameCanvas.random, 0, 100);
		byte r0 = (byte)attackPlans[0][2];
		byte r1 = (byte)(r0 + attackPlans[1][2]);
		byte r2 = (byte)(r1 + attackPlans[2][2]);
		byte r3 = (byte)(r2 + attackPlans[3][2]);
		byte r4 = (byte)(r3 + attackPlans[4][2]);
		if (roll < r0) {
			if (matchType == 0) {
				data[0] = (byte)attackPlans[0][0];
				data[2] = 0;
			} else if (matchType == 1) {
				// Duel rows map to shooting marks of 70, 80, 90, 100 and 100.
				data[0] = 70;
				data[1] = 0;
			}
		}
		else if (roll < r1) {
			if (matchType == 0) {
				data[0] = (byte)attackPlans[1][0];
				data[2] = 1;
			} else if (matchType == 1) {
				data[0] = 80;
				data[1] = 1;
			}
		}
		else if (roll < r2) {
			if (matchType == 0) {
				data[0] = (byte)attackPlans[2][0];
				data[2] = 2;
			} else if (matchType == 1) {
				data[0] = 90;
				data[1] = 2;
			}
		}
		else if (roll < r3) {
			if (matchType == 0) {
				data[0] = (byte)attackPlans[3][0];
				data[2] = 3;
			} else if (matchType == 1) {
				data[0] = 100;
				data[1] = 3;
			}
		}
		else if (roll <= r4) {
			if (matchType == 0) {
				data[0] = (byte)attackPlans[4][0];
				data[2] = 4;
			} else if (matchType == 1) {
				data[0] = 100;
				data[1] = 4;
			}
		}
		if (matchType == 0) {
			// Team play also draws the plan threshold, between 30 and 70.
			data[1] = (byte)GameData.randomBetween(GameCanvas.random, 30, 70);
		}
		return data;
	}

	/**
	 * Maps a skill series 1..9 to the attribute it uses: 1→3, 2→2, 3→6, 4→7, 5→8, 6→5, 7→4, 8→9,
	 * 9→10. The shot series 3, 4 and 5 match the attributes calcDefendedShotSuccess reads for
	 * ranges 3, 4 and 5.
	 */
	public static byte attributeForSeries(byte series) {
		int attribute = 0;
		switch (series) {
			case 1 :
				attribute = 3;
				break;
			case 2 :
				attribute = 2;
				break;
			case 3 :
				attribute = 6;
				break;
			case 4 :
				attribute = 7;
				break;
			case 5 :
				attribute = 8;
				break;
			case 6 :
				attribute = 5;
				break;
			case 7 :
				attribute = 4;
				break;
			case 8 :
				attribute = 9;
				break;
			case 9 :
				attribute = 10;
				break;
			// Any series outside 1 to 9 maps to 0.
			default :
				break;
		}
		return (byte)attribute;
	}

	/**
	 * 按数值分档得到位置 1~5，非本方时取负
	 */
	public static byte rateDistance(short rating, boolean own) {
		// Meter bands map to positions: up to 60 is 5, up to 70 is 4, up to 80 is 3, up to 90 is
		// 2, and above 90 is 1. 85 gives 2, or -2 when own is false.
		byte position;
		if (rating <= 60) {
			position = 5;
		} else if (rating <= 70) {
			position = 4;
		} else if (rating <= 80) {
			position = 3;
		} else if (rating <= 90) {
			position = 2;
		} else {
			position = 1;
		}
		if (!own) {
			position = (byte)-position;
		}
		return position;
	}

	
	/**
	 * Chooses the opponent's pass target as a position from -1 to -5, from the meter atk and the
	 * passer's own spot (rarity). The meter band sets moveSeed. An 80% draw, or 0% when both are
	 * -1, picks the matched table, whose targets are never farther than the band's position. The
	 * other table's targets are never nearer. Within each table, the passer's spot sets the odds.
	 * A meter above 100 leaves moveSeed at 1.
	 */
	private static byte getDefenceMove(Player player, short atk) {
		int moveSeed = 1;
		byte defencePosition;
		
		// Example: atk 75 gives moveSeed -3. With rarity -2 and a matched draw, s below 55 returns
		// -3 and anything else -1.
		if (atk <= 60) {
			moveSeed = -5;
		} else if (atk <= 70) {
			moveSeed = -4;
		} else if (atk <= 80) {
			moveSeed = -3;
		} else if (atk <= 90) {
			moveSeed = -2;
		} else if (atk <= 100) {
			moveSeed = -1;
		}
		defencePosition = player.rarity;
		// 仅当两者都为-1时必定走未命中分支
		int threshold = 80;
		if (moveSeed == -1 && moveSeed == defencePosition) {
			threshold = 0;
		}
		// matched is true for draws below threshold.
		int matchOdd = GameData.randomBetween(GameCanvas.random, 0, 100);
		boolean matched = matchOdd < threshold;
		byte move = -1;
		
		if (matched) {
			switch (Math.abs(moveSeed)) {
				case 1:
					move = -1;
					break;
				case 2:
					if (Math.abs(defencePosition) == 1) {
						move = -2;
					} else if (Math.abs(defencePosition) == 2) {
						move = -1;
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 30) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				case 3:
					if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 30) {
							move = -3;
						} else {
							move = -2;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 55) {
							move = -3;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 75) {
							move = -2;
						} else {
							move = -1;
						}
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -3;
						} else if (s < 86) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				case 4:
					if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -4;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -2;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -4;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 40) {
							move = -4;
						} else if (s < 70) {
							move = -2;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 66) {
							move = -3;
						} else if (s < 82) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				case 5:
					if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -5;
						} else if (s < 80) {
							move = -4;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -2;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -5;
						} else if (s < 80) {
							move = -4;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -5;
						} else if (s < 80) {
							move = -4;
						} else if (s < 90) {
							move = -2;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 32) {
							move = -5;
						} else if (s < 54) {
							move = -3;
						} else if (s < 76) {
							move = -2;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 62) {
							move = -4;
						} else if (s < 74) {
							move = -3;
						} else if (s < 86) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				default:
					break;
			}
		} else {
			switch (Math.abs(moveSeed)) {
				case 1:
					if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -1;
						} else if (s < 80) {
							move = -2;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -4;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -1;
						} else if (s < 80) {
							move = -2;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -1;
						} else if (s < 80) {
							move = -2;
						} else if (s < 90) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 32) {
							move = -1;
						} else if (s < 54) {
							move = -3;
						} else if (s < 76) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 62) {
							move = -2;
						} else if (s < 74) {
							move = -3;
						} else if (s < 86) {
							move = -4;
						} else {
							move = -5;
						}
					}
					break;
				case 2:
					if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -2;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -4;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -2;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 40) {
							move = -2;
						} else if (s < 70) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 66) {
							move = -3;
						} else if (s < 82) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -2;
						} else if (s < 80) {
							move = -3;
						} else if (s < 90) {
							move = -4;
						} else {
							move = -5;
						}
					}
					break;
				case 3:
					if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 30) {
							move = -3;
						} else {
							move = -4;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 55) {
							move = -3;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 75) {
							move = -4;
						} else {
							move = -5;
						}
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 86) {
							move = -4;
						} else {
							move = -5;
						}
					}
					break;
				case 4:
					if (Math.abs(defencePosition) == 5) {
						move = -4;
					} else if (Math.abs(defencePosition) == 4) {
						move = -5;
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 40) {
							move = -4;
							break;
						}
						move = -5;
					}
					break;
				case 5:
					move = -5;
					break;
				default:
					break;
			}
		}
		return move;
	}

	/**
	 * Inverse of the rateDistance bands: position 1..5, of either sign, gives the top of its meter
	 * band, from 100 down to 60. Anything else gives -1.
	 */
	private static byte distanceToShotRate(byte distance) {
		byte shotRate = -1;
		
		switch (Math.abs(distance)){
			case 1:
				shotRate = 100;
				break;
			case 2:
				shotRate = 90;
				break;
			case 3:
				shotRate = 80;
				break;
			case 4:
				shotRate = 70;
				break;
			case 5:
				shotRate = 60;
				break;
		}
		
		return shotRate;
	}
	
	/**
	 * Pairs the meter band with a defender position: up to 60 gives 2, 70 gives 3, 80 gives 4, 90
	 * gives 5, 100 gives 1, and above 100 gives 0. The result is negated when isHome is true,
	 * since the defender is then an away player. 75 with isHome gives -4.
	 */
	private static byte getDefencePosition(short position, boolean isHome) {
		byte defencePosition = 0;
		
		if (position <= 60) {
			defencePosition = 2;
		} else if (position <= 70) {
			defencePosition = 3;
		} else if (position <= 80) {
			defencePosition = 4;
		} else if (position <= 90) {
			defencePosition = 5;
		} else if (position <= 100) {
			defencePosition = 1;
		}
		if (isHome) {
			defencePosition = (byte)(-defencePosition); 			
		}
		System.out.println("getDefencePlayer defencePositon=" + defencePosition);

		return defencePosition;
	}
	
	/**
	 * Matches a position with its opposite number: 1 with 1, 2 with 5, 3 with 4, 4 with 3 and 5
	 * with 2; anything else gives 0. The result is negated when isHome. The pass-target panel uses
	 * it to name each home player's opponent.
	 */
	private static byte getPositionBonus(byte pos, boolean isHome) {
		byte bonus = 0;
		
		switch (Math.abs(pos)){
			case 1:
				bonus = 1;
				break;
			case 2:
				bonus = 5;
				break;
			case 3:
				bonus = 4;
				break;
			case 4:
				bonus = 3;
				break;
			case 5:
				bonus = 2;
				break;
		}
		
		if (isHome) {
			bonus = (byte)(- bonus);
		}
		
		return bonus;
	}
	
	public static byte getPassDistance(byte passTo, short position) {
		// Distance between the meter's band position, banded as in rateDistance, and the target
		// position. A meter of 72 gives 3, and a pass to -5 is then 2 away.
		byte pos = 0;

        if (position <= 60) {
    		pos = 5;
        } else if (position <= 70) {
    		pos = 4;
        } else if (position <= 80) {
    		pos = 3;
        } else if (position <= 90) {
    		pos = 2;
        } else if (position <= 100) {
    		pos = 1;
        }
        
        byte distance = (byte) Math.abs(pos - Math.abs(passTo));
        System.out.println("getPassDistance 传球距离distance=" + distance);
		return distance;
    }
	
	public final short calcShotSuccess(Skill skill1, short position, byte range, boolean isHome) {
		// range must be at least 1 because it indexes the table at range-1.
		short shotRate = GameData.baseSuccessRates[range-1];
		System.out.println("投篮的基础命中率=" + shotRate);
		
		boolean ignoreDistance = false;
		short shotRate1 = 0;
		
		// 忽略距离修正
		if (skill1.typeId == 17) {
			System.out.println("投篮技能[" + skill1.name + "]的特效(忽略距离)");
			ignoreDistance = true;
		}
		
		// 等同在底线投篮
        if (skill1.typeId == 23) {
        	position = 100;
			System.out.println("投篮技能[" + skill1.name + "]的特效(等同在底线投篮)");
        }
        
		// Distance correction: three-pointers gain 2 per point of position over 70 (80 gives +20,
		// 60 gives -20), and mid-range shots 1 per point over 80. Other ranges get none. typeId 23
		// forces position 100 first, worth +60 at range 3.
		if (!ignoreDistance) {
			// 距离修正
			if (range == 3) {
				shotRate1 = (short)(2 * (byte)(position - 70));
			} else if (range == 4) {
				shotRate1 = (short)(1 * (byte)(position - 80));
			} else {
				shotRate1 = 0;
			}
			shotRate += shotRate1;
			System.out.println("距离修正值=" + shotRate1 + " shotRate1=" + shotRate);
		}
		
		// 摆脱值修正
		byte trait = (byte) (2 * (isHome ? homeStats[2] : awayStats[2]) / 5);
		// The trait bonus lands in shotRate1, and the next step adds the skill hitBonus to that, so
		// these two steps must stay in this order. With stats[2] = 50 the bonus is 2*50/5 = 20.
		// Values above 319 wrap in the byte cast.
		shotRate1 = (short) (shotRate + trait);
		System.out.println("摆脱值修正值=" + trait + " shotRate1=" + shotRate1);

		// 命中率修正
		shotRate = (short) (shotRate1 + skill1.hitBonus);
		System.out.println("技能修正值=" + skill1.hitBonus + " shotRate1=" + shotRate);
		
		// 命中率+100
        if (skill1.typeId == 18 || skill1.typeId == 24) {
        	shotRate += 100;
			System.out.println("投篮技能[" + skill1.name + "]的特效 +命中率100");
        }
		
		// 技能特殊效果的继承影响
		Player player = null;
		if (isHome) {
			// homeActiveIndex and awayActiveIndex are 1-based. The away index may be negative, which
			// is why abs is taken. A zero index would read element -1.
			player = homePlayers[homeActiveIndex - 1];
		} else {
			player = awayPlayers[Math.abs(awayActiveIndex) - 1];
		}
		// takeEffect reads a carried-over modifier from the shooter: slot 0 for three-pointers and
		// slot 1 for mid-range shots.
		byte effect = 0;
		if (range == 3) {
			effect = player.takeEffect(0);
			shotRate += effect;
		} else if (range == 4) {
			effect = player.takeEffect(1);
			shotRate += effect;
		}
		System.out.println("技能特殊效果继承影响=" + effect);
		
        // Floor of 10 with no upper cap, so the result can be above 100.
        if (shotRate < 10) {
        	shotRate = 10;
        }
        
        System.out.println("最终投篮命中率=" + shotRate);
        
		return shotRate;
	}

	/**
	 * 带防守人的投篮命中率计算，攻方属性不高于守方属性时命中率按比例降低
	 * 
	 * @param player1
	 *            投篮球员
	 * @param skill1
	 *            投篮技能
	 * @param range
	 *            投篮范围
	 * @param defensePlayer
	 *            防守球员
	 * @param defenseSkill
	 *            防守技能
	 * @param pos2
	 *            投篮位置
	 * @param isHome
	 *            是否主队
	 * @return 投篮命中率（不低于10）
	 */
	public final short calcDefendedShotSuccess(Player player1, Skill skill1, byte range, Player defensePlayer, Skill defenseSkill, short pos2, boolean isHome) {
		// 投篮的基础命中率
		short shotRate = GameData.baseSuccessRates[range-1];
		System.out.println("投篮的基础命中率=" + shotRate);
		
		// 进攻方属性序号取决于投篮范围
		int attrType = 6;
		if (range == 3) {
			attrType = 6;
		} else if (range == 4) {
			attrType = 7;
		} else if (range == 5) {
			attrType = 8;
		}
		// Both sides scale their attribute by the skill's successFactor, and the defender always
		// uses attribute 5.
		int attackAttr = skill1.successFactor * player1.getAttribute(attrType, true);
		
		// 防守方属性[5]
		int defenseAttr = defenseSkill.successFactor * defensePlayer.getAttribute(5, true);
		
		// typeId 16 and 22 skip the attribute penalty, unless the defender's skill is typeId 39,
		// which brings it back with a minimum of 10.
		boolean keepThree = false;
		int p = 0;
		boolean ignoreDistance = false;
		short shotRate1 = 0;
		if (skill1.typeId == 16 || skill1.typeId == 22) {
			keepThree = true;
			System.out.println("执行投篮技能[" + skill1.name + "]的特效 (忽略干扰)");
		}
		if (defenseSkill.typeId == 39) {
			keepThree = false;
			p = 10;
			System.out.println("执行干扰技能[" + skill1.name + "]的特效 (至少减少命中10)");
		}
		if (!keepThree) {
			int alterAmount = 0;
			// 攻方属性不高于守方属性时，按比例减少命中率
			if (attackAttr > defenseAttr) {
				alterAmount = 0;
			} else {
				// The penalty is 10 * defenseAttr / attackAttr - 10. Attack 100 against 200 gives
				// -10, and against 120 gives -2 (10 * 120 / 100 = 12). attackAttr must be non-zero
				// here.
				alterAmount = -(10 * defenseAttr / attackAttr - 10);
			}
	
			// With typeId 39, a penalty smaller than 10, such as -2, becomes -10.
			if (p > 0 && alterAmount > -p) {
				alterAmount = -p;
			}
			shotRate += alterAmount;
			System.out.println("属性修正值=" + alterAmount + " shotRate1=" + shotRate);
		}
		
		// 忽略距离修正
		if (skill1.typeId == 17) {
			System.out.println("投篮技能[" + skill1.name + "]的特效(忽略距离)");
			ignoreDistance = true;
		}
		
		// 等同在底线投篮
        if (skill1.typeId == 23) {
        	pos2 = 100;
			System.out.println("投篮技能[" + skill1.name + "]的特效(等同在底线投篮)");
        }
		
		if (!ignoreDistance) {
			// 距离修正
			if (range == 3) {
				shotRate1 = (short)(2 * (byte)(pos2 - 70));
			} else if (range == 4) {
				shotRate1 = (short)(1 * (byte)(pos2 - 80));
			} else {
				shotRate1 = 0;
			}
			shotRate += shotRate1;
			System.out.println("距离修正值=" + shotRate1 + " shotRate1=" + shotRate);
		}
		
		// 摆脱值修正
		byte trait = (byte) (2 * (isHome ? homeStats[2] : awayStats[2]) / 5);
		shotRate1 = (short) (shotRate + trait);
		System.out.println("摆脱值修正值=" + trait + " shotRate1=" + shotRate1);

		// 命中率修正
		shotRate = (short) (shotRate1 + skill1.hitBonus);
		System.out.println("技能修正值=" + skill1.hitBonus + " shotRate1=" + shotRate);
		
		// 命中率+100
        if (skill1.typeId == 18 || skill1.typeId == 24) {
        	shotRate += 100;
			System.out.println("执行投篮技能[" + skill1.name + "]的特效 +命中率100");
        }
		
		// 干扰技能按概率降低命中率
        if ( defenseSkill.typeId == 40 || defenseSkill.typeId == 41) {
        	// typeId 40 takes off 30 when the draw is 50 or less, and typeId 41 takes off 50 when
        	// it is 75 or less. One draw serves both checks.
        	int s = GameData.randomBetween(GameCanvas.random, 0, 100);
        	if (defenseSkill.typeId == 40 && s <= 50) {
            	shotRate -= 30;
            }
        	if (defenseSkill.typeId == 41 && s <= 75) {
            	shotRate -= 50;
            }
			System.out.println("执行干扰技能[" + defenseSkill.name + "]的特效 -命中率 shotRate=" + shotRate);
        }
        if (defenseSkill.typeId == 42) {
        	shotRate -= 100;
			System.out.println("执行干扰技能[" + defenseSkill.name + "]的特效 -命中率100 shotRate=" + shotRate);
        }
		
		// 技能特殊效果的继承影响
		Player player = null;
		if (isHome) {
			player = homePlayers[homeActiveIndex - 1];
		} else {
			player = awayPlayers[Math.abs(awayActiveIndex) - 1];
		}
		byte effect = 0;
		if (range == 3) {
			effect = player.takeEffect(0);
			shotRate += effect;
		} else if (range == 4) {
			effect = player.takeEffect(1);
			shotRate += effect;
		}
		System.out.println("技能特殊效果继承影响=" + effect);
		
        // Same floor of 10 as calcShotSuccess.
        if (shotRate < 10) {
        	shotRate = 10;
        }
        
        System.out.println("最终投篮命中率=" + shotRate);
        
		return shotRate;
	}
	
	/**
	 * Clips a bar image to the player's share: attribute 0 shows health over its maximum, and
	 * attribute 1 shows burst over its maximum. A 60-px bar with health 30 of 120 shows 15 px.
	 * LEFT grows rightward from x. RIGHT anchors the image's right edge at x and shows its
	 * rightmost curWidth pixels. The maximum attribute must be non-zero.
	 */
	private static void drawRatioBar(Graphics g, Player player,
			byte attributeType, Image barImage, short x, short y, int align) {

		// 按当前值与上限的比例裁剪显示宽度
		short maxWidth = (short) barImage.getWidth();
		short maxHeight = (short) barImage.getHeight();
		short curWidth = maxWidth;
		curWidth = (short) (curWidth * player.health / player.getAttribute(attributeType, true));
		if (attributeType == 1) {
			curWidth = (short) (maxWidth * player.burst / player.getAttribute(attributeType, true));
		}

		switch (align) {
		case Graphics.LEFT:
			g.setClip(x, y, curWidth, maxHeight);
			g.drawImage(barImage, x, y, Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.RIGHT:
			g.setClip(x - maxWidth + (maxWidth-curWidth), y, curWidth, maxHeight);
			g.drawImage(barImage, x, y, Graphics.TOP | Graphics.RIGHT);
			break;
		}
		// The full-screen clip is restored so later drawing is not cut. align values other
		// than LEFT and RIGHT draw nothing but still reach this line.
		g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
	}
	
	/**
	 * 绘制状态条
	 */
	private void drawStatBar(Graphics g, boolean isSelf, int baseX, int baseY) {
		// Bar height is 25 * morale / 100, grown upward from the bottom of a 25-px box. Morale 50
		// gives 12 px starting 13 px down.
		final short MAX_VALUE = 25;
		short h = (short)(MAX_VALUE * homeStats[3] / 100);
		if (!isSelf) {
			h = (short)(MAX_VALUE * awayStats[3] / 100);
		}
		g.setColor(0xF94E0B);
		g.fillRect(baseX, baseY + (MAX_VALUE - h), 14, h);
	}
	
	/**
	 * Adds v points to the home score when isSelf is true, otherwise to the opponent's.
	 */
	private void addStatBonus(int v, boolean isSelf) {
		if (isSelf) {
			homeStats[0] += v;
		} else {
			awayStats[0] += v;
		}
	}

	/**
	 * Moves the ball meter after a pass; types 2/3 set the home/away value as setStatValue does.
	 */
	private void passBall(short value, byte type) {
		setStatValue(value, type);
	}

	// type 0/1 为增量，2/3 为绝对值
	public final void setStatValue(int value, byte type) {
		// Team play keeps both ball meters complementary and clamped to 0..100. Home 59 plus 1
		// (type 0) gives home 60 and away 40, and type 3 with 130 gives away 100 and home 0.
		if (matchType == 0) {
			if (type == 0) {
				homeStats[1] += value;
				if (homeStats[1] < 0) {
					homeStats[1] = 0;
				}
				if (homeStats[1] > 100) {
					homeStats[1] = 100;
				}
				awayStats[1] = (short)(100 - homeStats[1]);
			} else if (type == 1) {
				awayStats[1] += value;
				if (awayStats[1] < 0) {
					awayStats[1] = 0;
				}
				if (awayStats[1] > 100) {
					awayStats[1] = 100;
				}
				homeStats[1] = (short)(100 - awayStats[1]);
			} else if (type == 2) {
				homeStats[1] = (short) value;
				if (homeStats[1] < 0) {
					homeStats[1] = 0;
				}
				if (homeStats[1] > 100) {
					homeStats[1] = 100;
				}
				awayStats[1] = (short)(100 - homeStats[1]);
			} else if (type == 3) {
				awayStats[1] = (short) value;
				if (awayStats[1] < 0) {
					awayStats[1] = 0;
				}
				if (awayStats[1] > 100) {
					awayStats[1] = 100;
				}
				homeStats[1] = (short)(100 - awayStats[1]);
			}
		} else if (matchType == 1) {
			// With matchType 1 only duelMeter changes, home and away types act alike, and the
			// result is clamped to 0..100. Any other matchType ignores the call.
			if (type == 0 || type == 1) {
				duelMeter += value;
			} else if (type == 2 || type == 3) {
				duelMeter = (short) value;
			}
			if (duelMeter < 0) {
				duelMeter = 0;
			}
			if (duelMeter > 100) {
				duelMeter = 100;
			}
		}
	}

    /**
     * Changes stats[2]. Types 0 and 1 add amount to home or away, and types 2 and 3 set it through
     * a byte cast, so values above 127 wrap. Only the bound in amount's direction is clamped, on
     * both sides: a positive amount caps at 100, and zero or a negative amount floors at 0.
     */
    public final void adjustFitness(int amount, int type) {
		if (type == 0)
			homeStats[2] = (short) (homeStats[2] + amount);
		else if (type == 1)
			awayStats[2] = (short) (awayStats[2] + amount);
		else if (type == 2)
			homeStats[2] = (short) (byte) amount;
		else if (type == 3)
			awayStats[2] = (short) (byte) amount;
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

    /**
     * Same pattern for morale, stats[3]: adds amount to one side, then clamps both sides at 100
     * when raising or at 0 when lowering, and logs the values before and after.
     */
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

    /**
     * Opens the home command menu for situation kinds: 1 for home possession, 2, 3 or 4 for
     * defending a shot, drive or pass, and 0 for the rebound. It picks ids by side, kind and meter
     * band, starts action 5 for home or away possessions, and loads labels, plus icons on layout
     * 0, with the cursor on the first entry.
     */
    public final void showCommandMenu(byte kinds) {
        // commandIds is not cleared here. A kinds value that only logs an error still shows the
        // previous menu.
        commandPending = true;
        if (actionType == HOMEPLAY) {
            if (kinds == 1) {
                if (matchType == 0) {
                    if (homeStats[1] <= 60) {
                        // Action ids are 1-based: id n is drawn with actionNames[n - 1] and
                        // actionIconPaths[n - 1]. A stat of exactly 100 unlocks id 5, which the
                        // lower bands do not offer. A value above 100 matches no band, so
                        // commandIds keeps the array from the previous call.
                        commandIds = new byte[]{1, 2, 3, 10};
                    } else if (homeStats[1] <= 70) {
                        commandIds = new byte[]{1, 2, 3, 10};
                    } else if (homeStats[1] <= 80) {
                        commandIds = new byte[]{1, 2, 4, 10};
                    } else if (homeStats[1] <= 99) {
                        commandIds = new byte[]{1, 2, 4, 10};
                    } else if (homeStats[1] == 100) {
                        commandIds = new byte[]{1, 4, 5, 10};
                    }

                } else if (matchType == 1) {
                    // Duels never offer id 1; otherwise the bands match team play.
                    if (duelMeter <= 60) {
                        commandIds = new byte[]{2, 3, 10};
                    } else if (duelMeter <= 70) {
                        commandIds = new byte[]{2, 3, 10};
                    } else if (duelMeter <= 80) {
                        commandIds = new byte[]{2, 4, 10};
                    } else if (duelMeter <= 99) {
                        commandIds = new byte[]{2, 4, 10};
                    } else if (duelMeter == 100) {
                        commandIds = new byte[]{4, 5, 10};
                    }
                }

                // Action 5 plays, then action 6 loops while the menu stays open.
                startPlay(5, false);

            } else {
                System.out.println("我方进攻时弹出指令出错！");
            }

        } else if (actionType == AWAYPLAY) {
            // Defence offers ids 6, 8 and 10 against a shot, and 7 and 10 against a drive or a
            // pass, the same in both match types.
            if (matchType == 0) {
                if (kinds == 2) {
                    commandIds = new byte[]{6, 8, 10};

                } else if (kinds == 3) {
                    commandIds = new byte[]{7, 10};

                } else if (kinds == 4) {
                    commandIds = new byte[]{7, 10};

                } else {
                    System.out.println("我方防守时弹出指令出错！");
                }

            } else if (matchType == 1) {
                if (kinds == 2) {
                    commandIds = new byte[]{6, 8, 10};

                } else if (kinds == 3) {
                    commandIds = new byte[]{7, 10};

                } else if (kinds == 4) {
                    commandIds = new byte[]{7, 10};

                } else {
                    System.out.println("我方防守时弹出指令出错！");
                }

            }
            startPlay(5, false);

        } else if (actionType == 4) {
            if (kinds == 0) {
                commandIds = new byte[]{9, 10};
            } else {
                System.out.println("篮板球时弹出指令出错！");
            }

        }

        // Icons and labels are rebuilt on every call, one per id, from index id - 1 of the two
        // tables.
        if (commandIds != null) {
            byte len = (byte) commandIds.length;
            if (GameConfig.screenLayout == 0) {
                actionIcons = new Image[len];
            }
            commandLabels = new String[len];
            for (int i = 0; i < len; i++) {
                if (GameConfig.screenLayout == 0) {
                    actionIcons[i] = ImageLoader.loadImage(actionIconPaths[commandIds[i] - 1]);
                }
                commandLabels[i] = actionNames[commandIds[i] - 1];
            }

            commandVisible = true;
            // The menu opens in command mode, on the first page, with the first entry selected.
            panelMode = 0;
            pageIndex = 0;
            cursorIndex = 0;
        }
    }

    /**
     * Draws the command bar at y and one page of icons. Spacing is the first icon's width plus 3
     * px, and icon n of the page sits at x 14 + n * spacing.
     */
    private void paintCommandIcons(Graphics g, short y) {
        g.drawImage(commandBar, 0, y, Graphics.TOP | Graphics.LEFT);
        byte spacing = (byte) (actionIcons[0].getWidth() + 3);
        for (int i = pageIndex * itemsPerPage; i < (pageIndex + 1) * itemsPerPage;
                i++) {
            if (i == pageIndex * itemsPerPage + cursorIndex) {
                // The box sits 2 px left of and 2 px above the icon at the same slot. Slot 2 with
                // 27 px spacing puts the icon at x 68 and the box at x 66.
                g.drawImage(chosenBoxImage, 14 +
                            (i - pageIndex * itemsPerPage) * spacing - 2, y + 10 + 1 -
                            2, Graphics.TOP | Graphics.LEFT);
            }
            // Slots past the last icon stay empty, though the selection box can still be drawn
            // there.
            if (i < actionIcons.length) {
                if (i == pageIndex * itemsPerPage + cursorIndex) {
                    g.drawImage(actionIcons[i], 12 + 2 +
                                (i - pageIndex * itemsPerPage) * spacing, y + 10 + 1 -
                                cursorOffset, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(actionIcons[i], 12 + 2 +
                                (i - pageIndex * itemsPerPage) * spacing, y + 10 + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Draws a framed 96-pixel panel over the stage. panelStep 0 lists the active home player's
     * skills from slot type - 1 with health/burst costs, and panelStep 1 lists pass targets as
     * home name VS opponent name. The panel is 224 px wide from x 8, or full stage width on
     * compact layouts.
     */
    private void paintPanel(Graphics g, byte type) {
        // panelY is the stage's bottom edge, and the panel fills the 96 px above it.
        short panelY = (short) ((short)FrameDraw.this.headerBg.getHeight() +
                               (short)FrameDraw.this.middleBanner.getHeight() +
                               (short)FrameDraw.this.bottomBanner.getHeight() + 96);
        byte startX = 8;
        short startY = (short) (panelY - 96);
        short panelWidth = 224;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 ||
            GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            startX = 0;
            short screenWidth = (short)GameCanvas.instance.screenWidth;
            if (GameConfig.screenLayout == 1) {
                screenWidth = 176;
            }
            panelWidth = (short) (screenWidth - 2 * startX);
        }

        int i = 0;
        drawFrame(g, startX, startY, panelWidth, 96);

        short textX = (short) (startX + 16);
        // Centres visibleRows rows in the 96 px panel. With visibleRows 4 and lineHeight 20, text
        // starts 8 px down.
        short textY = (short) (startY +
                               (96 - visibleRows * DataParser.lineHeight) /
                               2);
        if (FrameDraw.panelStep == 0) {
            //选择技能
            Skill[] skills = FrameDraw.this.homePlayers[homeActiveIndex - 1].skillSlots[
                    type - 1];
            int scrollbarX = 0;
            // A missing skill slot counts as one skill for the scroll check only; nothing is
            // listed.
            byte skillCount = 1;
            if (skills != null) {
                skillCount = (byte) skills.length;
            }
            short percentage = 0;
            short scroll = 0;
            // A scroll bar appears when skills outnumber rows, and the costs move 5 px left to
            // clear it. 6 skills in 4 rows with menuIndex 1 give 66% visible and 50% scrolled.
            if (skillCount > visibleRows) {
                scrollbarX = -5;
                percentage = (short) (visibleRows * 100 /
                                      skillCount);
                scroll = (short) (menuIndex * 100 /
                                  (skillCount - visibleRows));
                //画一条滚动条
                DataParser.drawScrollBar(g, startX + panelWidth - 11,
			    			startY + 6, 84, 3542542,
			    			16771948, percentage, scroll, 1);
            }
            if (skills != null) {
                for (i = menuIndex; i < menuIndex + visibleRows; i++) {
                    if (i < skills.length) {
                        if (i == menuIndex + selectedRow) {
                            DataParser.drawText(g, skills[i].
			    				name, textX,
			    				textY +
			    				(i - menuIndex) *
			    				DataParser.lineHeight, 16762411,
			    				13000967, Graphics.TOP | Graphics.LEFT);
			    			DataParser.drawText(g,
                                        new StringBuffer()
                                        .append(skills[i].getHealthCost())
                                        .append("/")
                                        .append(skills[i].getBurstCost())
                                        .toString(),
			    				startX +
                                        panelWidth - 16 + scrollbarX, textY +
                                        (i - menuIndex) *
                                        DataParser.lineHeight, 16762411,
			    				13000967, Graphics.TOP | Graphics.RIGHT);
                        } else {
                            DataParser.drawText(g, skills[i].
			    				name, textX,
			    				textY +
			    				(i - menuIndex) *
			    				DataParser.lineHeight, 13421772,
			    				6908265, Graphics.TOP | Graphics.LEFT);
			    			DataParser.drawText(g,
                                        new StringBuffer()
                                        .append(skills[i].getHealthCost())
                                        .append("/")
                                        .append(skills[i].getBurstCost())
                                        .toString(),
			    				startX +
                                        panelWidth - 16 + scrollbarX, textY +
                                        (i - menuIndex) *
                                        DataParser.lineHeight, 13421772,
			    				6908265, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                }
            }
        } else if (FrameDraw.panelStep == 1) {
            //VS选择
            for (int index = targetPage * visibleRows;
                    index <
                    (targetPage + 1) * visibleRows; index++) {
                if (index < passTargets.length) {
                    String homeName = "";
                    String awayName = "";
                    // Each target position names the home player in that slot and the opponent
                    // getPositionBonus pairs with it. Position 2 pairs with awayPlayers[4].
                    switch (passTargets[index]) {
                    case 1:
                        homeName = FrameDraw.this.homePlayers[0].name;
                        int lIndex = getPositionBonus((byte) 1,
                                true);
                        awayName = FrameDraw.this.awayPlayers[
                               Math.abs(lIndex) - 1].name;
                        break;
                    case 2:
                        homeName = FrameDraw.this.homePlayers[1].name;
                        int rIndex = getPositionBonus((byte) 2,
                                true);
                        awayName = FrameDraw.this.awayPlayers[
                               Math.abs(rIndex) - 1].name;
                        break;
                    case 3:
                        homeName = FrameDraw.this.homePlayers[2].name;
                        int l2Index = getPositionBonus((byte) 3,
                                true);
                        awayName = FrameDraw.this.awayPlayers[
                               Math.abs(l2Index) - 1].name;
                        break;
                    case 4:
                        homeName = FrameDraw.this.homePlayers[3].name;
                        int r2Index = getPositionBonus((byte) 4,
                                true);
                        awayName = FrameDraw.this.awayPlayers[
                               Math.abs(r2Index) - 1].name;
                        break;
                    case 5:
                        homeName = FrameDraw.this.homePlayers[4].name;
                        int r3Index = getPositionBonus(
                                (byte) 5, true);
                        awayName = FrameDraw.this.awayPlayers[
                               Math.abs(r3Index) - 1].name;
                        break;
                    }

                    byte charWidth = (byte) DataParser.font.stringWidth("字");
                    byte halfWidth = (byte) (DataParser.font.stringWidth(
                            "VS") / 2);
                    // Centre of the stage: half the screen width, or 88 on 320-wide screens whose
                    // stage is 176 wide.
                    short halfScreen = (short)GameCanvas.instance.screenWidth;
                    if (GameCanvas.instance.screenWidth == 320) {
                        halfScreen = 176;
                    }
                    halfScreen >>= 1;
                    if (index ==
                        targetPage * visibleRows +
                        targetRow) {
                        // The left name is right-aligned and the right name left-aligned. Each
                        // keeps one character width plus half the width of "VS" from the centred
                        // "VS".
                        DataParser.drawText(g, homeName,
                                            halfScreen -
                                            charWidth -
                                            halfWidth, textY +
                                            (index - targetPage * visibleRows) *
                                            DataParser.lineHeight, 16762411,
                                            13000967, Graphics.TOP | Graphics.RIGHT);
                        DataParser.drawText(g, "VS", halfScreen, textY +
                                (index - targetPage * visibleRows) *
                                DataParser.lineHeight, 16762411,
                                13000967, Graphics.TOP | Graphics.HCENTER);
                        DataParser.drawText(g, awayName,
                                            halfScreen +
                                            charWidth +
                                            halfWidth, textY +
                                            (index - targetPage * visibleRows) *
                                            DataParser.lineHeight, 16762411,
                                            13000967, Graphics.TOP | Graphics.LEFT);
                    } else {
                        DataParser.drawText(g, homeName,
                                            halfScreen -
                                            charWidth -
                                            halfWidth, textY +
                                            (index - targetPage * visibleRows) *
                                            DataParser.lineHeight, 13421772,
                                            6908265, Graphics.TOP | Graphics.RIGHT);
                        DataParser.drawText(g, "VS", halfScreen, textY +
                                (index - targetPage * visibleRows) *
                                DataParser.lineHeight, 13421772,
                                6908265, Graphics.TOP | Graphics.HCENTER);
                        DataParser.drawText(g, awayName,
                                            halfScreen +
                                            charWidth +
                                            halfWidth, textY +
                                            (index - targetPage * visibleRows) *
                                            DataParser.lineHeight, 13421772,
                                            6908265, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Draws the rest-option panel in the same frame as paintPanel. battleLevel and the side in
     * play choose the list, and a scroll bar appears when options outnumber rows.
     */
    private void paintOptions(Graphics g) {
        short panelBottom = (short) ((short)FrameDraw.this.headerBg.getHeight() +
                                      (short)FrameDraw.this.middleBanner.getHeight() +
                                      (short)FrameDraw.this.bottomBanner.getHeight() + 96);
        if (FrameDraw.battleLevel == 0) {
            // If the current action is neither 2 nor 3, savedActionType decides which option list is
            // shown. If nothing matches, currentOptions keeps its previous list.
            if (FrameDraw.actionType == HOMEPLAY || (FrameDraw.savedActionType == HOMEPLAY &&
                        FrameDraw.actionType != HOMEPLAY &&
                        FrameDraw.actionType != AWAYPLAY)) {
                if ((FrameDraw.matchType == 0)) {
                    currentOptions = midfieldOptions;

                } else if (FrameDraw.matchType == 1) {
                    currentOptions = recoveryOptions;
                }

            } else if (FrameDraw.actionType == AWAYPLAY || (FrameDraw.savedActionType == AWAYPLAY &&
        			FrameDraw.actionType != HOMEPLAY &&
        			FrameDraw.actionType != AWAYPLAY)) {
                currentOptions = recoveryOptions;
            } else {
                System.out.println("paint_CommandRest err");
            }
        } else if (FrameDraw.battleLevel == 1) {
            currentOptions = smsOptions;
        }

        int startX = 8;
        short startY = (short) (panelBottom - 96);
        short panelWidth = 224;
        if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 ||
            GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
            startX = 0;
            short screenWidth = (short)GameCanvas.instance.screenWidth;
            if (GameConfig.screenLayout == 1) {
                screenWidth = 176;
            }
            panelWidth = (short) (screenWidth - 2 * startX);
        }

        drawFrame(g, startX, startY, panelWidth, 96);
        short textX = (short) (startX + 16);
        short textY = (short) (startY +
                               (96 - visibleRows * DataParser.lineHeight) /
                               2);

        // A null list counts as one option for the scroll check only.
        byte optionCount = 1;
        if (currentOptions != null) {
            optionCount = (byte) (currentOptions.length);
        }
        if (optionCount > visibleRows) {
            DataParser.drawScrollBar(g, startX + panelWidth - 11, startY + 6, 84, 3542542, 16771948, (short) (visibleRows * 100 /optionCount), (short) (menuIndex * 100 / (optionCount - visibleRows)), 1);
        }
        for (int i = menuIndex; i < menuIndex + visibleRows; i++) {
            if (currentOptions != null && i < currentOptions.length) {
                if (i == menuIndex + selectedRow) {
                    DataParser.drawText(g, currentOptions[i], textX, textY + (i - menuIndex) * DataParser.lineHeight, 16762411,13000967, Graphics.TOP | Graphics.LEFT);
                } else {
                    DataParser.drawText(g, currentOptions[i], textX, textY + (i - menuIndex) * DataParser.lineHeight, 13421772,6908265, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Draws the open menu by panelMode. 0 is the command list: text rows, or on layout 0 the icon
     * bar with the selected label. 1 to 9 draw skill panels for series 1, 2, 3, 4, 5, 8, 6, 7 and
     * 9 in that order, over the icon bar on layout 0. 10 draws the option list.
     */
    private void paintCommandPanel(Graphics g) {
        if (!commandVisible)
		return;
        short panelBottom = (short) ((short)FrameDraw.this.headerBg.getHeight() +
                                      (short)FrameDraw.this.middleBanner.getHeight() +
                                      (short)FrameDraw.this.bottomBanner.getHeight() + 96);
        if (panelMode == 0) {
            if (GameConfig.screenLayout != 0) {
                short screenWidth = (short)GameCanvas.instance.screenWidth;
                if (GameConfig.screenLayout == 1) {
                    screenWidth = 176;
                }
                short startY = (short) (panelBottom - 96);
                drawFrame(g, 0, startY, (short) (screenWidth - 0), 96);
                short textY = (short) (startY +
                        (96 - visibleRows * DataParser.lineHeight) / 2);
                for (int i = pageIndex * itemsPerPage; i < (pageIndex + 1) * itemsPerPage; i++) {
                    if (i < commandLabels.length) {
                        if (i == pageIndex * itemsPerPage + cursorIndex) {
                            DataParser.drawText(
                                g, commandLabels[i], 16,
                                textY + (i - pageIndex * itemsPerPage) * DataParser.lineHeight, 16762411,
                                13000967, Graphics.TOP | Graphics.LEFT);
                        } else {
                            DataParser.drawText(g, commandLabels[i], 16,
                                    textY + (i - pageIndex * itemsPerPage) * DataParser.lineHeight,13421772,6908265, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            } else {
                // The icon bar appears only once icons are loaded. The label strip sits one text
                // row above the stage's bottom edge.
                if (actionIcons != null) {
                    paintCommandIcons(g, panelBottom);
                    g.setColor(2894892);
                    g.fillRect(0, panelBottom - DataParser.lineHeight, GameCanvas.instance.screenWidth, DataParser.lineHeight);
                    g.setColor(16777215);
                    g.drawString(commandLabels[pageIndex * itemsPerPage + cursorIndex], GameCanvas.instance.screenWidth >> 1, panelBottom - DataParser.lineHeight, Graphics.TOP | Graphics.HCENTER);
                }
            }

        } else if (panelMode == 1) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 1);
        } else if (panelMode == 2) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 2);
        } else if (panelMode == 3) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 3);
        } else if (panelMode == 4) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 4);
        } else if (panelMode == 5) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 5);
        } else if (panelMode == 6) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 8);
        } else if (panelMode == 7) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 6);
        } else if (panelMode == 8) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 7);
        } else if (panelMode == 9) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintPanel(g, (byte) 9);
        } else if (panelMode == 10) {
            if (GameConfig.screenLayout == 0) {
                paintCommandIcons(g, panelBottom);
            }
            paintOptions(g);
        }
    }

    /**
     * Opens a new notice dialog with the given text, header and type, replacing any dialog already
     * open.
     */
    public final void showInfo(String text, short header, byte type) {
        infoVisible = true;
        infoType = type;
        infoPanel = new TextDialog();
        infoPanel.show(text, header, type, false);
    }

    /**
     * Draws the dialog only while infoVisible is true; infoPanel must be set whenever it is.
     */
    private void paintInfo(Graphics g) {
        if (!infoVisible)
		return;
        infoPanel.paint(g);
    }

    /**
     * Closes the notice and drops the dialog object.
     */
    public final void hideInfo() {
        infoVisible = false;
        infoType = 0;
        infoPanel = null;
    }

    /**
     * Draws an 18-px table cell. Styles 1 and 2 use different fill and border colours, and any
     * other style draws nothing.
     */
    public static void drawHighlight(Graphics g, int x, int y, int width, int style) {
        if (style == 1) {
            g.setColor(16775642);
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

    /**
     * Filled box with a two-line border and 6-px corner squares, each with its own outline.
     */
    private static void drawWhiteFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(16777215);
        g.fillRect(x, y, width, height);

        g.setColor(2894892);
        g.drawRect(x, y, width - 1, height - 1);

        g.setColor(6908265);//内边框
        g.drawRect(x + 1, y + 1, width - 2 - 1, height - 2 - 1);

        g.setColor(6908265);//填充角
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

    /**
     * Fills the bar, then draws lines along its top row and its two bottom rows. The lines run
     * screenWidth from x, whatever width is.
     */
    private static void drawHeaderBar(Graphics g, int x, int y, int width, int height) {
        g.setColor(15834120);
        g.fillRect(x, y, width, height);
        g.setColor(13000967);
        g.drawLine(x, y, x + GameCanvas.instance.screenWidth, y);
        g.setColor(16777215); //RGB(255, 255, 255) 		
        g.drawLine(x, y, x + GameCanvas.instance.screenWidth, y);
        g.setColor(16777215); //RGB(255, 255, 255) 		
        g.drawLine(x, y + height - 2, x + GameCanvas.instance.screenWidth,y + height - 2);
        g.setColor(13000967);
        g.drawLine(x, y + height - 1, x + GameCanvas.instance.screenWidth, y + height - 1);
    }

    /**
     * Maps a tab title to its cells in the title image. Only a fixed set of titles is known, and
     * any other name returns null.
     */
    private static short[] titleCells(String title) {
		short[] cells = null;
		if (title.equals("全队统计"))
			cells = new short[] { 1, 2, 3, 4 };
		else if (title.equals("樱木花道"))
			cells = new short[] { 5, 6, 7, 8 };
		else if (title.equals("流川枫"))
			cells = new short[] { 9, 10, 11 };
		else if (title.equals("赤木刚宪"))
			cells = new short[] { 12, 6, 13, 14 };
		else if (title.equals("木暮公延"))
			cells = new short[] { 6, 22, 23, 24 };
		else if (title.equals("安田靖春"))
			cells = new short[] { 27, 18, 28, 29 };
		return cells;
	}

    /**
     * Turns a name into glyph cell indices for drawCells, one per character, using findWordIndex
     * with wordSet. The result is cached per name in cacheMap, and a null name returns null.
     */
    private short[] encodeWord(String name, byte wordSet) {
        short[] charIndices = null;

        if (name == null) {
            return null;
        }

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

    /**
     * Role icon cells in teamRole.png: 0 is the icon drawn for every player, and 1..5 are the
     * icons of court positions 1..5.
     */
    private static short[] roleCells(int position) {
        // A position outside 0..5 returns null.
        short[] cells = null;

        switch (position)
        {
        case 0:
            cells = new short[] { 1 };
            break;
        case 1:
            cells = new short[] { 6, 4 };
            break;
        case 2:
            cells = new short[] { 2, 3, 4 };
            break;
        case 3:
            cells = new short[] { 5, 3, 4 };
            break;
        case 4:
            cells = new short[] { 9, 10, 11, 12 };
            break;
        case 5:
            cells = new short[] { 7, 8, 11, 12 };
            break;
        }

        return cells;
    }

    /**
     * Looks up the 1-based position of a single character in the word list of the given set. The
     * whole library file is read once and kept in wordLibText. If the read fails it returns -1, and
     * the next call tries again.
     */
    private static short findWordIndex(String character, byte wordSet) {

        if (wordLibText == null) {
            wordLibText = DataParser
                        .readText("/bin/wordLib.txt");
            if (wordLibText == null) {
                return -1;
            }
        }

        // The set's list is split again only when wordSet changes. The key is the set number
        // followed by word, so set 2 reads 2word.
        if (lastWordSet == -1 || lastWordSet != wordSet) {
            String words = DataParser.getString(wordLibText,
                    wordSet + "word");
            wordList = DataParser.split(words, ",");
        }

        lastWordSet = wordSet;

        // A character not in the list yields 1, the same index as the first entry.
        short result = 1;

        for (int i = 0; i < wordList.length; i++) {
            if (character.equals(wordList[i])) {
                result = (short) (i + 1);
                break;
            }
        }
        return result;
    }
    /**
     * Sets loadFinished from outside the class and returns the value given.
     */
    public static boolean setLoadFinished(FrameDraw frame,boolean loaded) {
        frame.loadFinished = loaded;
        return loaded;
    }
}
