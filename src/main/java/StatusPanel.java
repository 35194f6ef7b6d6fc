/*
 * Draws and drives an in-game status menu: a bar that slides up from the bottom edge with five
 * icons, and the pages they open (status with specialty upgrades, consumable items, equipment,
 * skills, system menu), plus help and about pages reached from the system menu. Each frame the
 * caller runs render, which picks a page drawing method from screenState; handleKey changes
 * screenState and the per-page cursors and sub-states, so key input decides what the next frame
 * draws. The pages share static helpers for the scrolling background, three-slice frames, boxed
 * panels, headers and soft-key buttons. Player data is read from and written to GameData, and
 * images come from ImageLoader group 1, which resetState releases. Several tables (panel layout,
 * corner cache, help text, staff lines) are filled lazily on their first draw or first use.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Per-page cursors and sub-states are instance fields, but selectedIndex, scrollX, scrollY and
 * cornerImages are static, so the main bar position, background scroll and corner cache outlive
 * any single StatusPanel. SUB_LIST, SUB_DETAIL and the ACTION_ values are also static but not
 * final.
 */
public final class StatusPanel {
    /**
     * Selects the page for render and handleKey: 0 main bar, 1 status page, 2 consumables, 3
     * equipment, 4 skills, 5 draws nothing and only reacts to the right soft key, 6 system menu, 7
     * help, 8 about. As a byte field it starts at 0, so a new panel opens on the main bar.
     */
    public byte screenState;

    /**
     * Top-left of the header image drawn on screens taller than 240 px; the player avatar is drawn
     * at an offset of (+53, +86) from it. Set by initLayout to (0, 0).
     */
    private byte[] avatarPos;

    /**
     * {x, y, width}. initLayout moves x to 10 on screens narrower than 176 px, and drawStatusPage
     * adds shiftY (-85) to y on screens 240 px tall or less, so y 92 becomes 7 there.
     */
    private short[] levelPanel;

    private short[] expPanel;

    /**
     * {x, y, width} of the panel that shows GameData.player.timer, the value spent when a
     * specialty is raised. Drawn only on screens wider than 128 px.
     */
    private short[] skillPanel;

    /**
     * {x, y, width, height} of the first specialty row. drawStatusPage adds 27 px per row index,
     * so with four categories the rows start at y 189, 216, 243 and 270 before shiftY.
     */
    private short[] specialtyRow;

    /**
     * initLayout replaces the width with screenWidth - 100 and keeps y at 7; the defense and bonus
     * panels below it get their y from the stacking in initLayout.
     */
    private short[] offensePanel;

    /**
     * Built by initLayout: 22 px below offensePanel, with height attackNames.length * rowHeight +
     * 8, so 5 * 16 + 8 = 88 and it spans y 29 to 117.
     */
    private short[] offenseSubPanel;

    /**
     * The y of 123 here is replaced in initLayout by the bottom of offenseSubPanel plus 8: 29 + 88
     * + 8 = 125.
     */
    private short[] defensePanel;

    /**
     * Starts at defensePanel y + 22 = 147 with height 3 * 16 + 8 = 56, so the bonus panel below it
     * lands at 147 + 56 + 8 = 211.
     */
    private short[] defenseSubPanel;

    private short[] bonusPanel;

    /**
     * Starts at 211 + 22 = 233 with height 56. The bonus panel is drawn only on screens taller
     * than 240 px.
     */
    private short[] bonusSubPanel;

    /**
     * Digit sheet read in 8 x 10 cells by DataParser.drawNumber and drawCell; the experience panel
     * draws its cell 11 between the current and next-level experience numbers.
     */
    private Image numberImage;

    /**
     * Three pre-transformed copies of the background corner image, created once by drawBackground
     * when GameConfig.useTileCache is set and kept for every later panel, since the field is
     * static.
     */
    private static Image[] cornerImages;

    /**
     * Horizontal offset of the background tiles: drawBackground lowers it by 2 on every even frame
     * and puts it back to 0 once it reaches -112.
     */
    private static int scrollX = 0;

    /**
     * Vertical tile offset: lowered by 1 on every even frame and reset to 0 once it reaches -80,
     * so the tiles drift diagonally at twice the speed horizontally.
     */
    private static int scrollY = 0;

    /**
     * Only the length of this array is used, to size offenseSubPanel and to count its rows; the
     * visible row labels come from offenseIcons cells, not from these strings.
     */
    private String[] attackNames;

    /**
     * As with attackNames, only the length is read, which gives the defense sub-panel three rows.
     */
    private String[] defenseNames;

    /**
     * Only the length is read; it sets the bonus sub-panel to three rows, matching the three rows
     * of bonusIcons.
     */
    private String[] attributeNames;

    /**
     * Vertical pitch of the rows in the stat sub-panels, and the per-row term of the sub-panel
     * heights computed in initLayout.
     */
    private byte rowHeight;

    /**
     * Sheet of 12 x 12 label cells; every short[] icon table in this class (offenseIcons,
     * skillIcons, categoryIcons and so on) lists cell indices into it.
     */
    private Image menuTextImage;

    /**
     * Sheet of 18 x 18 tag cells used for mainMenuTags under the raised main-bar icon and for the
     * about page header.
     */
    private Image tagImage;

    /**
     * One row of menuTextImage cells per system menu entry, kept index-aligned with menuLabels.
     * Its length sets how many rows drawSystemMenu draws and where menuCursor wraps.
     */
    private short[][] systemMenuIcons;

    /**
     * Row cursor in the system menu; handleKey wraps it from the first row to the last and back.
     */
    private byte menuCursor;

    /**
     * handleKey decides the system menu action by comparing the selected label's text, so the
     * entries can be reordered without changing what each one does, as long as the icons move with
     * them.
     */
    private String[] menuLabels;

    /**
     * Tag cells for each main-bar icon, in the same index order as menuImagePaths; only the
     * selected icon draws its tag.
     */
    private short[][] mainMenuTags;

    /**
     * Icon images of the main bar. Their order fixes the page each index opens in handleKey: 0 ->
     * 1, 1 -> 2, 2 -> 3, 3 -> 4, 4 -> 6.
     */
    private String[] menuImagePaths;

    /**
     * Selected main-bar icon. Being static, it keeps its value when a new StatusPanel is created,
     * so the bar reopens on the last icon chosen.
     */
    private static byte selectedIndex;

    /**
     * Set by the constructor; cleared by drawMainMenu once slideY reaches its resting position.
     */
    private boolean slidingUp;

    /**
     * Set by the right soft key on the main bar; drawMainMenu then moves the bar down until it is
     * off screen and closes the menu through resetState.
     */
    private boolean slidingDown;

    /**
     * Starts below the screen so the bar slides up into view on the first frames (slidingUp is
     * set in the constructor).
     */
    private short slideY = (short) GameCanvas.instance.screenHeight;

    /**
     * First icon index shown in the main bar window; drawMainMenu moves it so selectedIndex stays
     * visible.
     */
    private int firstVisible = 0;

    /**
     * Recomputed from the screen width on every drawMainMenu call before the scroll window is
     * adjusted, so it must not be relied on before the first frame.
     */
    private int visibleIcons;

    /**
     * Alternates between 0 and 2 every fourth frame to nudge the main bar's side arrows outward.
     */
    private byte menuBounce;

    /**
     * Same 0/2 bounce as menuBounce, shared by the vertical scroll arrows of the skill, equipment
     * and help lists.
     */
    private byte arrowBounce;

    private byte skillCursor;

    /**
     * -1 means no skill is highlighted in the detail list; drawSkillPage draws the description box
     * only when it is 0 or more. handleKey sets it to 0 on entering the detail view and back to -1
     * when leaving it or moving the category cursor.
     */
    private byte skillDetailCursor = -1;

    private short[][] skillIcons;

    /**
     * SUB_LIST shows the skill categories; SUB_DETAIL shows the skills of the category under
     * skillCursor.
     */
    private byte subState;

    public static byte SUB_LIST = 0;

    public static byte SUB_DETAIL = 1;

    /**
     * Null until loadHelpText runs, which happens when the help entry is chosen in the system
     * menu.
     */
    public String[] helpTitles;

    /**
     * Index-aligned with helpTitles; an entry stays null when help.txt has no matching answer
     * section, and drawHelpPage then shows an empty text box.
     */
    public String[] helpAnswers;

    /**
     * One row of label cells per consumable category; the row index is also the index into
     * GameData.itemBag.
     */
    public short[][] consumableIcons;

    public short consumableCursor;

    /**
     * ACTION_BROWSE picks a category, ACTION_PICK picks an item in consumeList, ACTION_CONFIRM
     * shows the use/cancel box over the list.
     */
    private byte actionState;

    public static byte ACTION_BROWSE = 0;

    public static byte ACTION_PICK = 1;

    public static byte ACTION_CONFIRM = 2;

    /**
     * handleKey compares the chosen option by text, not by index.
     */
    public String[] useOptions;

    /**
     * Cursor in the use/cancel box; reset to 0 whenever the box closes.
     */
    public byte optionCursor;

    /**
     * Specialty cursor on the status page, kept within 0..3 by handleKey; it indexes
     * categoryIcons, categoryNames and GameData.player.stats.
     */
    public byte categoryCursor;

    public short[][] categoryIcons;

    /**
     * Also indexed by an item's requirement type minus one, in both the consumable description and
     * the use check in handleKey.
     */
    public String[] categoryNames;

    /**
     * Five equipment slots. The index is shared with equipSlotIcons, GameData.equips,
     * GameData.equipsByType and the cells of the equipment icon sheet.
     */
    public String[] equipSlotNames;

    public short[][] equipSlotIcons;

    /**
     * Slot cursor, kept within the equipSlotNames range by handleKey.
     */
    public byte equipCursor;

    /**
     * 0 lists the slots, 1 picks from equipList for the slot under equipCursor, 2 adds the
     * equip/cancel option box over the list.
     */
    public byte equipState;

    /**
     * Compared by text in handleKey, like useOptions.
     */
    public String[] equipOptions;

    public byte equipOptionCursor;

    /**
     * Flipped every third frame by drawStatusPage; the highlight on the selected specialty row is
     * drawn only while it is true, which makes it flash.
     */
    public boolean blinkOn;

    /**
     * While true, status page keys act on the upgrade dialog instead of moving categoryCursor.
     */
    public boolean upgradeOpen;

    /**
     * Each row is a sprite index list into menuTextImage, one row per entry of attackNames.
     * offenseStatIds gives the getAttribute id for the same row.
     */
    public short[][] offenseIcons = {
        {23, 24},
        {25, 26},
        {27, 28},
        {29, 12},
        {30, 13}
    };

    /**
     * Row i of offenseIcons shows the value of getAttribute(offenseStatIds[i], false); the ids 2,
     * 3, 6, 7, 8 are among the skillBonus slots that buildUpgradeText raises.
     */
    public byte[] offenseStatIds = {2, 3, 6, 7, 8};

    /**
     * Labels for the three defense rows, paired by index with defenseStatIds.
     */
    public short[][] defenseIcons = {
        {31, 26},
        {32, 33},
        {34, 35}
    };

    /**
     * getAttribute ids for the defense rows; 4, 5 and 9 are also raised by the defense and jumping
     * specialties in buildUpgradeText.
     */
    public byte[] defenseStatIds = {4, 5, 9};

    /**
     * Three label rows but only one stat id. Rows 1 and 2 of the bonus panel read getAttribute(0) and
     * getAttribute(1) directly.
     */
    public short[][] bonusIcons = {
        {13, 36},
        {37, 38},
        {94, 95}
    };

    /**
     * Read only for bonus row 0; id 10 is the third bonus raised by the jumping specialty.
     */
    public byte[] bonusStatIds = {10};

    /**
     * First skill category row shown; drawSkillPage moves it so skillCursor stays inside the
     * visible window.
     */
    public int skillScroll;

    /**
     * First skill row shown in the detail list; drawSkillPage keeps it at 0 or more and around
     * skillDetailCursor.
     */
    public int skillDetailScroll;

    /**
     * Created on the first buildConsumeList call; each entry's id is the offset of its item id in
     * the bag row plus one.
     */
    public ItemList consumeList;

    /**
     * Created on the first buildEquipList call; id 0 is the unequip row and id i + 1 is
     * equipsByType entry i of the current slot.
     */
    public ItemList equipList;

    /**
     * First equipment slot shown; drawEquipPage keeps equipCursor within the window.
     */
    public short equipScroll;

    /**
     * Selected help title; moving it clears wrappedLines and textScroll so the next answer is
     * wrapped from its top.
     */
    public short helpCursor;

    public short helpScroll;

    /**
     * True while an answer is being read; the help page then shows the text instead of the title
     * list.
     */
    public boolean helpReading;

    /**
     * Wrapped lines of the current answer. Null means the next drawHelpPage call wraps the answer
     * again instead of drawing.
     */
    public String[] wrappedLines;

    /**
     * First wrapped line shown; handleKey keeps it between 0 and wrappedLines.length -
     * visibleLines.
     */
    public short textScroll;

    /**
     * Written by drawHelpPage each frame from the box height and read by handleKey to limit
     * scrolling, so scrolling depends on a frame having been drawn first.
     */
    public short visibleLines;

    /**
     * Credits lines read from about.txt on the first drawAboutPage call; null until then.
     */
    public String[] staffLines;

    /**
     * Loads the images and builds the label and icon tables. The bar starts off screen with
     * slidingUp set, so the first frames show it rising.
     */
    public StatusPanel() {
        this.numberImage = ImageLoader.load("/gf/normalNumber.png", 1);
        this.attackNames = new String[]{"\u7A81\u7834", "\u4F20\u7403", "\u4E09\u5206", "\u8FD1\u6295", "\u4E0A\u7BEE"};
        this.defenseNames = new String[]{"\u65AD\u7403", "\u5E72\u6270", "\u76D6\u5E3D"};
        this.attributeNames = new String[]{"\u7BEE\u677F", "\u4F53\u80FD", "\u7206\u53D1"};
        this.rowHeight = 16;
        this.menuTextImage = ImageLoader.load("/gf/status/caidanwenzi.png", 1);
        this.tagImage = ImageLoader.load("/gf/status/caidanbiaoqian.png", 1);
        // menuLabels and systemMenuIcons are appended in step, so index i of one always matches
        // index i of the other. The music row exists only when showMusicOption is set, so later
        // rows shift by one.
        this.menuLabels = DataParser.appendEntry(this.menuLabels, "\u50A8\u5B58\u6E38\u620F");
        this.systemMenuIcons = DataParser.appendRow(this.systemMenuIcons, new short[]{
            51,
            52,
            49,
            50
        });
        this.menuLabels = DataParser.appendEntry(this.menuLabels, "\u6E38\u620F\u5E2E\u52A9");
        this.systemMenuIcons = DataParser.appendRow(this.systemMenuIcons, new short[]{
            49,
            50,
            87,
            88
        });
        // Only with GameConfig.showMusicOption is the music toggle row appended, which changes the
        // count of systemMenuIcons and so the wrap point of menuCursor.
        if (GameConfig.showMusicOption) {
            this.menuLabels = DataParser.appendEntry(this.menuLabels, "\u97F3\u4E50\u5F00\u5173");
            this.systemMenuIcons = DataParser
                    .appendRow(this.systemMenuIcons, new short[]{57, 58, 59, 60});
        }
        this.menuLabels = DataParser.appendEntry(this.menuLabels, "\u5236\u4F5C\u4EBA\u5458");
        this.systemMenuIcons = DataParser
                .appendRow(this.systemMenuIcons, new short[]{61, 62, 63, 64});
        this.menuLabels = DataParser.appendEntry(this.menuLabels, "\u9000\u51FA\u6E38\u620F");
        this.systemMenuIcons = DataParser
                .appendRow(this.systemMenuIcons, new short[]{65, 66, 49, 50});
        // Row order must match menuImagePaths, since drawMainMenu reads mainMenuTags[i] for icon
        // i.
        this.mainMenuTags = new short[5][];
        this.mainMenuTags[0] = new short[]{11, 12};
        this.mainMenuTags[1] = new short[]{3, 4};
        this.mainMenuTags[2] = new short[]{1, 2};
        this.mainMenuTags[3] = new short[]{5, 6};
        this.mainMenuTags[4] = new short[]{9, 10};
        this.menuImagePaths = new String[5];
        this.menuImagePaths[0] = "/gf/status/main_menu_status.png";
        this.menuImagePaths[1] = "/gf/status/main_menu_item.png";
        this.menuImagePaths[2] = "/gf/status/main_menu_equip.png";
        this.menuImagePaths[3] = "/gf/status/main_menu_skill.png";
        this.menuImagePaths[4] = "/gf/status/main_menu_system.png";
        // Together with slideY starting at screenHeight, this makes drawMainMenu raise the bar 2
        // px per frame until it rests 22 px above the bottom.
        this.slidingUp = true;
        // Indexed by skill category, in step with GameData.player.skillSlots. The third value 75 is
        // appended to every row.
        this.skillIcons = new short[][]{
            {25, 26, 75},
            {23, 24, 75},
            {27, 28, 75},
            {29, 12, 75},
            {30, 13, 75},
            {32, 33, 75},
            {31, 26, 75},
            {34, 35, 75},
            {13, 36, 75}
        };
        // Three category rows; handleKey treats categories 2 and above as items that cannot be
        // used from this page.
        this.consumableIcons = new short[][]{
            {67, 68},
            {69, 70},
            {21, 22}
        };
        // The two options of the consumable confirm box; drawConsumePage sizes the box from the
        // width of the first one.
        this.useOptions = new String[]{"\u4F7F\u7528", "\u53D6\u6D88"};
        // One row per specialty. categoryCursor (0..3) and GameData.player.stats are indexed
        // the same way.
        this.categoryIcons = new short[4][];
        this.categoryIcons[0] = new short[]{8, 9, 5, 6, 76};
        this.categoryIcons[1] = new short[]{10, 11, 5, 6, 76};
        this.categoryIcons[2] = new short[]{12, 13, 5, 6, 76};
        this.categoryIcons[3] = new short[]{14, 15, 5, 6, 76};
        this.categoryNames = new String[]{"\u7EC4\u7EC7\u4E13\u957F", "\u9632\u5B88\u4E13\u957F", "\u6295\u7BEE\u4E13\u957F",
            "\u5F39\u8DF3\u4E13\u957F"};
        // Five slots; only the length and index are used here, while the drawn labels come from
        // equipSlotIcons.
        this.equipSlotNames = new String[]{"\u5934\u5E26", "\u670D\u88C5", "\u62A4\u624B", "\u62A4\u819D", "\u7403\u978B"};
        this.equipSlotIcons = new short[5][];
        this.equipSlotIcons[0] = new short[]{39, 40};
        this.equipSlotIcons[1] = new short[]{41, 42};
        this.equipSlotIcons[2] = new short[]{43, 44};
        this.equipSlotIcons[3] = new short[]{43, 45};
        this.equipSlotIcons[4] = new short[]{26, 46};
        // The two options of the equipment confirm box; its width comes from the first option's
        // text.
        this.equipOptions = new String[]{"\u88C5\u5907", "\u53D6\u6D88"};
    }

    /**
     * Closes the menu: releases ImageLoader group 1 (every image this class loads), clears the
     * game screen's activeMenu and sets its state to 1. Called when the slide-down finishes and
     * when quitting from the system menu.
     */
    private static void resetState() {
        ImageLoader.release(1);
        GameCanvas.instance.gameScreen.activeMenu = null;
        GameCanvas.instance.gameScreen.state = 1;
    }

    /**
     * Parses help.txt only on the first call. Titles are read between "title:" and "end"; answer i
     * is the section after "answer" + (i + 1) + ":", so title 0 pairs with "answer1:".
     */
    private void loadHelpText() {
        if (this.helpTitles == null) {
            String raw = DataParser.readText("/bin/help.txt");
            this.helpTitles = DataParser.readStringArray(raw, "title:", "end", "=");
            this.helpAnswers = new String[this.helpTitles.length];
            for (int i = 0; i < this.helpTitles.length; ++i) {
                String val = DataParser.getSection(raw, "answer" + (i + 1) + ":", "end");
                if (val != null) {
                    this.helpAnswers[i] = val;
                }
            }
        }
    }

    /**
     * Draws the bottom menu bar and runs its open and close slide. The resting position is
     * screenHeight - 22; closing moves the bar down 3 px per frame until it passes screenHeight +
     * 30, then resetState closes the menu, so the close only finishes while this method keeps
     * being called.
     */
    private void drawMainMenu(Graphics g) {
        short showPos = (short) (GameCanvas.instance.screenHeight - 22);
        // the menu bar slides off the bottom when closing and slides up into place when opening
        if (this.slidingDown) {
            // Example: on a 320 px screen the bar moves down from 298 in 3 px steps and closes on
            // the frame after it reaches 350 or more.
            if (this.slideY < (short) GameCanvas.instance.screenHeight + 30) {
                this.slideY += 3;
            } else {
                this.slidingDown = false;
                resetState();
            }
        }
        if (this.slidingUp) {
            // Opening moves 2 px per frame and snaps to showPos when the next step would pass it:
            // on a 320 px screen it goes 320, 318, ... 298, then the next frame sets 298 and
            // clears slidingUp.
            if (this.slideY - 2 >= showPos) {
                this.slideY -= 2;
            } else {
                this.slideY = showPos;
                this.slidingUp = false;
            }
        }
        int spacing;
        // Icons are counted at 35 px each after the side margins: width 240 gives (240 - 56) / 35
        // = 5 icons, width 176 gives (176 - 36) / 35 = 4.
        if (GameCanvas.instance.screenWidth > 176) {
            spacing = 30;
            this.visibleIcons = (GameCanvas.instance.screenWidth - 56) / 35;
        } else {
            spacing = 20;
            this.visibleIcons = (GameCanvas.instance.screenWidth - 36) / 35;
        }
        // Left corner at the bar's top; the rest of the frame (fills and lines) is sized from this
        // image's width and height.
        Image corner = ImageLoader.load("/gf/bianjiao.png", 1);
        g.drawImage(corner, 0, this.slideY, Graphics.TOP | Graphics.LEFT);
        // The same corner image is
        // drawn flipped on the right edge.
        g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), Sprite.TRANS_MIRROR,
                GameCanvas.instance.screenWidth, this.slideY, Graphics.TOP | Graphics.RIGHT);
        g.setColor(16775642);
        g.fillRect(0, this.slideY + 16, 3, 6);
        g.fillRect(GameCanvas.instance.screenWidth - 3, this.slideY + 16, 3, 6);
        g.fillRect(16, this.slideY, GameCanvas.instance.screenWidth - corner.getWidth() * 2, 3);
        g.setColor(15562280);
        g.drawLine(3, this.slideY + 16, 3, GameCanvas.instance.screenHeight);
        g.drawLine(GameCanvas.instance.screenWidth - 4, this.slideY + 16,
                GameCanvas.instance.screenWidth - 4, GameCanvas.instance.screenHeight);
        g.drawLine(corner.getWidth(), this.slideY + 3,
                GameCanvas.instance.screenWidth - corner.getWidth(), this.slideY + 3);
        g.setColor(15969598);
        g.fillRect(corner.getWidth(), this.slideY + 4,
                GameCanvas.instance.screenWidth - corner.getWidth() * 2, corner.getHeight() - 4);
        g.fillRect(4, this.slideY + corner.getHeight(), GameCanvas.instance.screenWidth - 8, 6);
        // Ball decorations on both ends appear only on screens wider than 176 px.
        if (GameCanvas.instance.screenWidth > 176) {
            Image ball = ImageLoader.load("/pub/ball.png", 1);
            g.drawImage(ball, 0, this.slideY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(ball, GameCanvas.instance.screenWidth, this.slideY, Graphics.TOP | Graphics.RIGHT);
        }
        Image arrow = ImageLoader.load("/gf/jiantou.png", 1);
        // Keeps selectedIndex inside the window firstVisible .. firstVisible+visibleIcons-1 by
        // sliding the window, never the cursor.
        if (StatusPanel.selectedIndex < this.firstVisible) {
            this.firstVisible = StatusPanel.selectedIndex;
        }
        // Example: with visibleIcons 4 and selectedIndex moved to 4, firstVisible becomes 4 - 4 +
        // 1 = 1, so icons 1..4 are drawn; moving back to 0 sets firstVisible to 0.
        if (StatusPanel.selectedIndex > this.firstVisible + this.visibleIcons - 1) {
            this.firstVisible = StatusPanel.selectedIndex - this.visibleIcons + 1;
        }
        // Only icons inside the window are loaded and drawn; the loop also stops at the last icon
        // when the window is wider than the list.
        for (int i = this.firstVisible; i < this.menuImagePaths.length && i < this.firstVisible
                + this.visibleIcons; ++i) {
            Image icon = ImageLoader.load(this.menuImagePaths[i], 1);
            int colWidth = 35;
            // Exactly 320 px wide screens use 56 px columns; all others use 35 px.
            if (GameCanvas.instance.screenWidth == 320) {
                colWidth = 56;
            }
            if (StatusPanel.selectedIndex == i) {
                // The selected icon is drawn 14 px higher than the
                // others, so it appears raised.
                g.drawImage(icon, spacing - 1 + (i - this.firstVisible) * colWidth, this.slideY + 4,
                        Graphics.BOTTOM | Graphics.LEFT);
                // The tag cells hang from the raised icon's baseline at slideY + 4, which is where
                // the icon's bottom edge is anchored.
                DataParser.drawCells(g, this.tagImage, 18, 18, this.mainMenuTags[i],
                        spacing - 1 + (i - this.firstVisible) * colWidth, this.slideY + 4, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(icon, spacing - 1 + (i - this.firstVisible) * colWidth, this.slideY + 18,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // The right arrow shows while the last icon lies past the window and the mirrored left
        // arrow while firstVisible > 0; both shift by menuBounce.
        if (this.firstVisible + this.visibleIcons - 1 < this.menuImagePaths.length - 1) {
            g.drawImage(arrow,
                    GameCanvas.instance.screenWidth - (spacing - 10) + this.menuBounce,
                    this.slideY, Graphics.VCENTER | Graphics.RIGHT);
        }
        if (this.firstVisible > 0) {
            g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_MIRROR,
                    spacing - 10 - this.menuBounce, this.slideY, Graphics.VCENTER | Graphics.LEFT);
        }
        // Every fourth frame menuBounce flips 0 -> 2 -> 0, giving the arrows a two-pixel pulse.
        if (GameCanvas.instance.frameCounter % 4 == 0) {
            this.menuBounce = (byte) (2 - this.menuBounce);
        }
    }

    /**
     * Builds the panel rectangles only once, guarded by levelPanel being null. Arrays are {x, y,
     * width} and sub-panels are {x, y, width, height}. Later screen changes are not picked up.
     */
    private void initLayout() {
        if (this.levelPanel == null) {
            // Everything below runs once, so panel widths and stacked y values use the screen size
            // at the first status-page draw.
            this.avatarPos = new byte[]{0, 0};
            this.levelPanel = new short[]{4, 92, 86};
            this.expPanel = new short[]{4, 116, 86};
            this.skillPanel = new short[]{4, 155, 86};
            this.specialtyRow = new short[]{5, 189, 83, 21};
            this.offensePanel = new short[]{93, 7, 132};
            this.defensePanel = new short[]{93, 123, 132};
            this.bonusPanel = new short[]{93, 206, 132};
            // Narrow screens push the level and experience panels 6 px right; the other
            // left-column panels keep x 4 or 5.
            if (GameCanvas.instance.screenWidth < 176) {
                this.levelPanel[0] = 10;
                this.expPanel[0] = 10;
            }
            // The right column starts at x 93 and leaves 7 px at the right edge: width 240 gives a
            // 140 px panel.
            short panelW = (short) (GameCanvas.instance.screenWidth - 100);
            this.offensePanel[2] = panelW;
            this.defensePanel[2] = panelW;
            this.bonusPanel[2] = panelW;
            // stack each stat panel below the previous one
            short nextY = 0;
            // The stacking below sets each panel's y to the previous sub-panel's bottom plus 8,
            // and each sub-panel's y to its panel's y plus 22; nextY stays 0 only if a panel array
            // is null, in which case the fixed y is kept.
            if (this.offensePanel != null) {
                this.offenseSubPanel = new short[4];
                this.offenseSubPanel[0] = this.offensePanel[0];
                this.offenseSubPanel[1] = (short) (this.offensePanel[1] + 22);
                this.offenseSubPanel[2] = panelW;
                // Eight pixels of padding plus one rowHeight per name: 5 * 16 + 8 = 88.
                this.offenseSubPanel[3] = (short) (this.attackNames.length * this.rowHeight + 8);
                // Next panel starts 8 px under this sub-panel: 29 + 88 + 8 = 125.
                nextY = (short) (this.offenseSubPanel[1] + this.offenseSubPanel[3] + 8);
            }
            if (this.defensePanel != null) {
                if (nextY > 0) {
                    this.defensePanel[1] = nextY;
                }
                this.defenseSubPanel = new short[4];
                this.defenseSubPanel[0] = this.defensePanel[0];
                this.defenseSubPanel[1] = (short) (this.defensePanel[1] + 22);
                this.defenseSubPanel[2] = panelW;
                this.defenseSubPanel[3] = (short) (this.defenseNames.length * this.rowHeight + 8);
                // 147 + 56 + 8 = 211, the y given to bonusPanel.
                nextY = (short) (this.defenseSubPanel[1] + this.defenseSubPanel[3] + 8);
            }
            if (this.bonusPanel != null) {
                if (nextY > 0) {
                    this.bonusPanel[1] = nextY;
                }
                this.bonusSubPanel = new short[4];
                this.bonusSubPanel[0] = this.bonusPanel[0];
                this.bonusSubPanel[1] = (short) (this.bonusPanel[1] + 22);
                this.bonusSubPanel[2] = panelW;
                // Three rows, so 3 * 16 + 8 = 56, the same height as the defense sub-panel.
                this.bonusSubPanel[3] = (short) (this.attributeNames.length * this.rowHeight + 8);
            }
        }
    }

    /**
     * Draws page 1: level, experience, skill points, the four specialties with level bars, the
     * stat panels, and the optional upgrade dialog.
     */
    private void drawStatusPage(Graphics g) {
        // The background is drawn first so every panel is painted on top of it, and initLayout
        // must run before any panel array is read.
        drawBackground(g);
        initLayout();
        if (GameCanvas.instance.frameCounter % 3 == 0) {
            this.blinkOn = !this.blinkOn;
        }
        int shiftY = 0;
        // Only screens taller than 240 px show the avatar header; shorter screens skip it and move
        // the left-column panels up by 85 px instead.
        if (GameCanvas.instance.screenHeight > 240) {
            if (this.avatarPos != null) {
                Image headerBg = ImageLoader.load("/gf/status/zhuangtaitouxiang.png", 1);
                // The avatar sprite is created on first need from avatarPath and kept on the
                // player for later frames.
                if (GameData.player.avatar == null) {
                    GameData.player.avatar = new PlayerSprite(GameData.player.avatarPath, false);
                }
                PlayerSprite ps = GameData.player.avatar;
                if (headerBg != null && ps != null) {
                    g.drawImage(headerBg, this.avatarPos[0], this.avatarPos[1], Graphics.TOP | Graphics.LEFT);
                    ps.draw(g, this.avatarPos[0] + 53, this.avatarPos[1] + 86);
                }
            }
        } else {
            shiftY = -85;
        }
        if (this.levelPanel != null) {
            drawFrame(g, this.levelPanel[0], this.levelPanel[1] + shiftY, this.levelPanel[2], 1);
            // Label cells at 22 px in from the panel's left; the level number is right-aligned at
            // x + 75.
            DataParser.drawCells(g, this.menuTextImage, 12, 12, new short[]{1, 2, 76},
                    this.levelPanel[0] + 22, this.levelPanel[1] + 5 + shiftY, 1, Graphics.TOP | Graphics.LEFT);
            DataParser.drawNumber(g, GameData.player.level, this.levelPanel[0] + 75,
                    this.levelPanel[1] + 6 + shiftY, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
        }
        if (this.expPanel != null) {
            drawFrame(g, this.expPanel[0], this.expPanel[1] + shiftY, this.expPanel[2], 1);
            DataParser.drawCells(g, this.menuTextImage, 12, 12, new short[]{3, 4, 76},
                    this.expPanel[0] + 22, this.expPanel[1] + 5 + shiftY, 1, Graphics.TOP | Graphics.LEFT);
            // A filled band under the label holds the experience numbers.
            g.setColor(15562280);
            g.fillRect(this.expPanel[0] + 1, this.expPanel[1] + 20 + shiftY, this.expPanel[2] - 2, 16);
            DataParser.drawCell(g, this.numberImage, 8, 10, 11, this.expPanel[0] + 47,
                    this.expPanel[1] + 22 + shiftY, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
            // nextLevelExp is right-aligned at x + 80 and exp at x + 45, with sheet cell 11 drawn
            // at x + 47 between them.
            DataParser.drawNumber(g, GameData.player.nextLevelExp, this.expPanel[0] + 80,
                    this.expPanel[1] + 22 + shiftY, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
            DataParser.drawNumber(g, GameData.player.exp, this.expPanel[0] + 45,
                    this.expPanel[1] + 22 + shiftY, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
        }
        // On screens 128 px wide or less only the level and experience panels are drawn.
        // handleKey also refuses to open the upgrade dialog there.
        if (GameCanvas.instance.screenWidth > 128) {
            if (this.skillPanel != null) {
                drawFrame(g, this.skillPanel[0], this.skillPanel[1] + shiftY, this.skillPanel[2], 1);
                DataParser.drawCells(g, this.menuTextImage, 12, 12, new short[]{5, 6, 7, 76},
                        this.skillPanel[0] + 22, this.skillPanel[1] + 5 + shiftY, 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(15562280);
                g.fillRect(this.skillPanel[0] + 1, this.skillPanel[1] + 20 + shiftY, this.skillPanel[2] - 2,
                        16);
                // Shows the same timer value that the upgrade dialog compares with the cost and
                // handleKey subtracts from.
                DataParser.drawNumber(g, GameData.player.timer, this.skillPanel[0] + 80,
                        this.skillPanel[1] + 22 + shiftY, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
            }
            // One row per specialty: a light box, a flashing highlight with a small dot pattern on
            // the selected row, the label cells, the level number and a 10-cell level bar.
            for (int i = 0; i < this.categoryIcons.length; ++i) {
                g.setColor(16775642);
                // Specialty rows are spaced 27 px apart, starting at specialtyRow y.
                g.fillRect(this.specialtyRow[0], this.specialtyRow[1] + shiftY + 27 * i, this.specialtyRow[2], this.specialtyRow[3]);
                g.setColor(15562280);
                g.drawRect(this.specialtyRow[0], this.specialtyRow[1] + shiftY + 27 * i, this.specialtyRow[2], this.specialtyRow[3]);
                // blinkOn makes the highlight show on alternate 3-frame spans, and only on the row
                // under categoryCursor.
                if (this.blinkOn && this.categoryCursor == i) {
                    g.setColor(16762411);
                    g.fillRect(this.specialtyRow[0] + 1, this.specialtyRow[1] + shiftY + 7 + 27 * i, this.specialtyRow[2] - 1, 9);
                    g.setColor(16775642);
                    g.fillRect(this.specialtyRow[0] + 2 + 4, this.specialtyRow[1] + shiftY + 7 + 27 * i + 2,
                            2, 2);
                    g.fillRect(this.specialtyRow[0] + 2 + 4, this.specialtyRow[1] + shiftY + 7 + 27 * i + 5,
                            2, 2);
                    g.fillRect(this.specialtyRow[0] + 2 + 1, this.specialtyRow[1] + shiftY + 7 + 27 * i + 5,
                            2, 2);
                }
                DataParser.drawCells(g, this.menuTextImage, 12, 12, this.categoryIcons[i],
                        this.specialtyRow[0] + 11, this.specialtyRow[1] + 5 + shiftY + 27 * i, -1, Graphics.TOP | Graphics.LEFT);
                DataParser.drawNumber(g, GameData.player.stats[i],
                        this.specialtyRow[0] + 79, this.specialtyRow[1] + 6 + shiftY + 27 * i,
                        this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                // stats[i] cells are drawn filled out of 10, which is also the level at which the
                // upgrade dialog stops offering a raise.
                drawLevelBar(g, this.specialtyRow[0] + 3, this.specialtyRow[1] + 19 + shiftY + 27 * i,
                        GameData.player.stats[i], 10);
            }
            int labelShiftX = 0;
            int valueShiftX = 0;
            // These screen layouts move the labels 3 px left and the values 6 px right in the
            // offense and defense sub-panels; the bonus sub-panel is not shifted.
            if (GameConfig.screenLayout == 6 || GameConfig.screenLayout == 4
                    || GameConfig.screenLayout == 3) {
                labelShiftX = -3;
                valueShiftX = 6;
            }
            if (this.offensePanel != null) {
                // The right column is not moved by shiftY; it keeps the y values from initLayout
                // on every screen height.
                drawFrame(g, this.offensePanel[0], this.offensePanel[1], this.offensePanel[2], 1);
                DataParser.drawCells(g, this.menuTextImage, 12, 12,
                        new short[]{16, 17, 18, 19}, this.offensePanel[0] + 20, this.offensePanel[1] + 5, 1, Graphics.TOP | Graphics.LEFT);
                drawDarkFrame(g, this.offenseSubPanel[0], this.offenseSubPanel[1],
                        this.offenseSubPanel[2], this.offenseSubPanel[3]);
                for (int i = 0; i < this.attackNames.length; ++i) {
                    // No setColor precedes this bullet, so it takes the last colour set by
                    // drawDarkFrame, which is the same 6908265 the defense and bonus loops set
                    // explicitly.
                    g.fillRect(this.offenseSubPanel[0] + 7, this.offenseSubPanel[1] + 8 + this.rowHeight * i, 4, 4);
                    DataParser.drawCells(g, this.menuTextImage, 12, 12, this.offenseIcons[i],
                            this.offenseSubPanel[0] + 18 + labelShiftX, this.offenseSubPanel[1] + 4 + this.rowHeight * i, 1, Graphics.TOP | Graphics.LEFT);
                    // Values are right-aligned 10 px from the sub-panel's right edge, plus
                    // valueShiftX on the shifted layouts.
                    DataParser.drawNumber(g, GameData.player.getAttribute(this.offenseStatIds[i], false),
                            this.offenseSubPanel[0] + this.offenseSubPanel[2] - 10 + valueShiftX,
                            this.offenseSubPanel[1] + 5 + this.rowHeight * i, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                }
            }
            if (this.defensePanel != null) {
                drawFrame(g, this.defensePanel[0], this.defensePanel[1], this.defensePanel[2], 1);
                DataParser.drawCells(g, this.menuTextImage, 12, 12,
                        new short[]{10, 20, 18, 19}, this.defensePanel[0] + 20, this.defensePanel[1] + 5, 1, Graphics.TOP | Graphics.LEFT);
                drawDarkFrame(g, this.defenseSubPanel[0], this.defenseSubPanel[1],
                        this.defenseSubPanel[2], this.defenseSubPanel[3]);
                for (int i = 0; i < this.defenseNames.length; ++i) {
                    g.setColor(6908265);
                    g.fillRect(this.defenseSubPanel[0] + 7, this.defenseSubPanel[1] + 8 + this.rowHeight * i, 4, 4);
                    DataParser.drawCells(g, this.menuTextImage, 12, 12, this.defenseIcons[i],
                            this.defenseSubPanel[0] + 18 + labelShiftX, this.defenseSubPanel[1] + 4 + this.rowHeight * i, 1, Graphics.TOP | Graphics.LEFT);
                    DataParser.drawNumber(g, GameData.player.getAttribute(this.defenseStatIds[i], false),
                            this.defenseSubPanel[0] + this.defenseSubPanel[2] - 10
                            + valueShiftX, this.defenseSubPanel[1] + 5 + this.rowHeight * i,
                            this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                }
            }
            // The bonus panel sits below y 233 and is drawn only on screens taller than 240 px.
            if (GameCanvas.instance.screenHeight > 240) {
                if (this.bonusPanel != null) {
                    drawFrame(g, this.bonusPanel[0], this.bonusPanel[1], this.bonusPanel[2], 1);
                    DataParser.drawCells(g, this.menuTextImage, 12, 12,
                            new short[]{21, 22, 18, 19}, this.bonusPanel[0] + 20, this.bonusPanel[1] + 5, 1, Graphics.TOP | Graphics.LEFT);
                    drawDarkFrame(g, this.bonusSubPanel[0], this.bonusSubPanel[1],
                            this.bonusSubPanel[2], this.bonusSubPanel[3]);
                    for (int i = 0; i < this.attributeNames.length; ++i) {
                        g.setColor(6908265);
                        g.fillRect(this.bonusSubPanel[0] + 7, this.bonusSubPanel[1] + 8 + this.rowHeight * i, 4, 4);
                        DataParser.drawCells(g, this.menuTextImage, 12, 12, this.bonusIcons[i],
                                this.bonusSubPanel[0] + 18, this.bonusSubPanel[1] + 4 + this.rowHeight * i, 1, Graphics.TOP | Graphics.LEFT);
                        // Rows 0, 1 and 2 take their values from getAttribute with ids 10, 0 and 1
                        // in turn.
                        if (i == 0) {
                            DataParser.drawNumber(g, GameData.player.getAttribute(this.bonusStatIds[i], false),
                                    this.bonusSubPanel[0] + this.bonusSubPanel[2] - 10,
                                    this.bonusSubPanel[1] + 5 + this.rowHeight * i, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                        } else if (i == 1) {
                            DataParser.drawNumber(g, GameData.player.getAttribute(0, false),
                                    this.bonusSubPanel[0] + this.bonusSubPanel[2] - 10,
                                    this.bonusSubPanel[1] + 5 + this.rowHeight * i, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                        } else if (i == 2) {
                            DataParser.drawNumber(g, GameData.player.getAttribute(1, false),
                                    this.bonusSubPanel[0] + this.bonusSubPanel[2] - 10,
                                    this.bonusSubPanel[1] + 5 + this.rowHeight * i, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                }
            }
            // Upgrade dialog: a 145 px tall box centered 72 px above mid-screen, inset 30 px on
            // each side, or 10 px on screens narrower than 240 px.
            if (this.upgradeOpen) {
                int boxPad = 30;
                if (GameCanvas.instance.screenWidth < 240) {
                    boxPad = 10;
                }
                int boxY = GameCanvas.instance.screenHeight / 2 - 72;
                int boxW = GameCanvas.instance.screenWidth - boxPad * 2;
                int line = DataParser.fontHeight + 5;
                // Cost to raise the selected specialty, (level * 2 + 1) * 2: level 0 costs 2,
                // level 3 costs 14, level 9 costs 38. handleKey uses the same formula, so the
                // shown cost and the charged cost agree.
                short needed = (short) ((GameData.player.stats[this.categoryCursor] * 2 + 1) * 2);
                Image arrowImg = ImageLoader.load("/gf/jiantou.png", 1);
                drawDarkFrame(g, boxPad, boxY, boxW, 145);
                DataParser.drawText(g, this.categoryNames[this.categoryCursor],
                        GameCanvas.instance.screenWidth / 2 - 5, boxY + 13, 16762411, 13000967, Graphics.TOP | Graphics.RIGHT);
                DataParser.drawNumber(g, GameData.player.stats[this.categoryCursor],
                        GameCanvas.instance.screenWidth / 2 + 10, boxY + 17, this.numberImage, 8, 10, Graphics.TOP | Graphics.LEFT);
                // Below level 10 the dialog shows current and next level, available timer and
                // cost; at 10 or more only a single line of text is shown and no confirm button.
                if (GameData.player.stats[this.categoryCursor] < 10) {
                    DataParser.drawText(g, "\u73B0\u6709\u70B9\u6570", GameCanvas.instance.screenWidth / 2 - 5,
                            boxY + 13 + line, 16762411, 13000967, Graphics.TOP | Graphics.RIGHT);
                    DataParser.drawText(g, "\u9700\u8981\u70B9\u6570", GameCanvas.instance.screenWidth / 2 - 5,
                            boxY + 13 + line * 2, 16762411, 13000967, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(arrowImg, GameCanvas.instance.screenWidth / 2 + 10 + 20, boxY + 15, Graphics.TOP | Graphics.LEFT);
                    DataParser.drawNumber(g, GameData.player.stats[this.categoryCursor] + 1,
                            GameCanvas.instance.screenWidth / 2 + 10 + 47, boxY + 17, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                    DataParser.drawNumber(g, GameData.player.timer,
                            GameCanvas.instance.screenWidth / 2 + 10 + 47, boxY + 16 + line, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                    DataParser.drawNumber(g, needed,
                            GameCanvas.instance.screenWidth / 2 + 10 + 47, boxY + 16 + line * 2,
                            this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
                    // The confirm button appears only when the cost is affordable, the same
                    // condition handleKey checks before applying the upgrade.
                    if (needed <= GameData.player.timer) {
                        DataParser.drawText(g, "\u5347\u7EA7\u5417\uFF1F", GameCanvas.instance.screenWidth / 2,
                                boxY + 16 + line * 3, 16762411, 13000967, Graphics.TOP | Graphics.HCENTER);
                        // With swapped soft keys the confirm button goes to the dialog's
                        // bottom-right and back to its bottom-left; otherwise the other way round.
                        if (GameConfig.swapSoftKeys) {
                            drawConfirmButton(g, boxPad + boxW, boxY + 145, false);
                        } else {
                            drawConfirmButton(g, boxPad, boxY + 145, true);
                        }
                    } else {
                        DataParser.drawText(g, "\u70B9\u6570\u4E0D\u591F\u5347\u7EA7",
                                GameCanvas.instance.screenWidth / 2, boxY + 16 + line * 3, 16762411, 13000967, Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    DataParser.drawText(g, "\u5DF2\u5347\u7EA7\u5230\u6700\u9AD8",
                            GameCanvas.instance.screenWidth / 2, boxY + 16 + line * 3, 16762411, 13000967, Graphics.TOP | Graphics.HCENTER);
                }
                if (GameConfig.swapSoftKeys) {
                    drawBackButtonAt(g, boxPad, boxY + 145, false);
                } else {
                    drawBackButtonAt(g, boxPad + boxW, boxY + 145, true);
                }
            }
        }
        // Drawn last so the back button sits above every panel and dialog.
        drawBottomButtons(g);
    }

    /**
     * Three-slice horizontal frame: a 15 px left cap from source x 0, 2 px middle tiles from
     * source x 15 repeated across, and a 7 px right cap from source x 17. colorType 1 and 2 pick
     * two frame images; the lists use 2 for the selected row.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int colorType) {
        Image frameImg = null;
        if (colorType == 1) {
            frameImg = ImageLoader.load("/gf/status/bianjiao01.png", 1);
        } else if (colorType == 2) {
            frameImg = ImageLoader.load("/gf/status/bianjiao03.png", 1);
        }
        byte fh = (byte) frameImg.getHeight();
        g.drawRegion(frameImg, 0, 0, 15, fh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        // Middle span after both caps: width 86 gives 64 px, filled by 32 tiles.
        int midW = width - 15 - 7;
        int tileCount = midW / 2;
        for (int i = 0; i < tileCount; ++i) {
            g.drawRegion(frameImg, 15, 0, 2, fh, Sprite.TRANS_NONE, x + 15 + i * 2, y, Graphics.TOP | Graphics.LEFT);
        }
        // For an odd span one extra tile is drawn shifted back by one pixel so it ends flush with
        // the right cap: width 87 gives span 65, 32 tiles covering x + 15..x + 78 and one more at
        // x + 78..x + 79.
        int extra = midW - tileCount * 2;
        if (extra > 0) {
            g.drawRegion(frameImg, 15, 0, 2, fh, Sprite.TRANS_NONE, x + 15 + tileCount * 2 - (2 - extra), y, Graphics.TOP | Graphics.LEFT);
        }
        g.drawRegion(frameImg, 17, 0, 7, fh, Sprite.TRANS_NONE, x + width - 7, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Dark-filled variant of drawColorBox used for sub-panels, lists and dialogs.
     */
    public static void drawDarkFrame(Graphics g, int x, int y, int w, int h) {
        drawColorBox(g, 2894892, x, y, w, h);
    }

    /**
     * Covers exactly w x h pixels: an outer 1 px border, a filled inside, an inner border one
     * pixel in, and four 3 x 3 corner squares in the inner border colour.
     */
    public static void drawColorBox(Graphics g, int fillColor, int x, int y, int w, int h) {
        int bw = w - 1;
        int bh = h - 1;
        g.setColor(15768382);
        g.drawRect(x, y, bw, bh);
        g.setColor(fillColor);
        // Fill and inner border both start one pixel in, so the border is drawn on top of the
        // fill's outer pixels.
        g.fillRect(x + 1, y + 1, bw - 2, bh - 2);
        g.setColor(6908265);
        g.drawRect(x + 1, y + 1, bw - 2, bh - 2);
        g.fillRect(x + 1, y + 1, 3, 3);
        g.fillRect(x + bw - 3, y + 1, 3, 3);
        g.fillRect(x + 1, y + bh - 3, 3, 3);
        g.fillRect(x + bw - 3, y + bh - 3, 3, 3);
    }

    /**
     * Same as drawDarkFrame without the outer border, so it can sit inside a frame drawn by
     * drawFrame.
     */
    private static void drawDarkBox(Graphics g, int x, int y, int w, int h) {
        int bw = w - 1;
        int bh = h - 1;
        g.setColor(2894892);
        g.fillRect(x + 1, y + 1, bw - 2, bh - 2);
        g.setColor(6908265);
        g.drawRect(x + 1, y + 1, bw - 2, bh - 2);
        g.fillRect(x + 1, y + 1, 3, 3);
        g.fillRect(x + bw - 3, y + 1, 3, 3);
        g.fillRect(x + 1, y + bh - 3, 3, 3);
        g.fillRect(x + bw - 3, y + bh - 3, 3, 3);
    }

    /**
     * Clears to a base colour, tiles the drifting pattern over the whole screen, then draws the
     * four corner pieces and the border strips and lines that join them. Shared by every page
     * except the main bar.
     */
    public static void drawBackground(Graphics g) {
        Image tile = ImageLoader.load("/gf/status/slamdunk_caidanbg02.png", 1);
        Image bg = ImageLoader.load("/gf/status/caidanbg01.png", 1);
        g.setColor(15969598);
        g.fillRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
        // Both loops run one tile past the screen size, so after shifting by the negative scroll
        // offset the right and bottom edges stay covered while the offset is no larger than a
        // tile.
        for (int x = 0; x < GameCanvas.instance.screenWidth + tile.getWidth(); x += tile.getWidth()) {
            for (int y = 0; y < GameCanvas.instance.screenHeight + tile.getHeight(); y += tile.getHeight()) {
                g.drawImage(tile, x + StatusPanel.scrollX, y + StatusPanel.scrollY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The pattern moves only on even frames, halving its speed.
        if (GameCanvas.instance.frameCounter % 2 == 0) {
            StatusPanel.scrollX -= 2;
            --StatusPanel.scrollY;
        }
        if (StatusPanel.scrollX <= -112) {
            StatusPanel.scrollX = 0;
        }
        if (StatusPanel.scrollY <= -80) {
            StatusPanel.scrollY = 0;
        }
        // The cache holds the corner image pre-transformed: mirror, mirror+rot180, rot180,
        // matching the drawRegion transforms in the branch below. On the frame that fills the
        // cache, no corners are drawn.
        if (GameConfig.useTileCache) {
            // On the frame that builds the cache no corners are drawn at all; from the next frame
            // the cached copies are drawn instead of transforming on each frame.
            if (cornerImages == null) {
                StatusPanel.cornerImages = new Image[3];
                StatusPanel.cornerImages[0] = Image
                        .createImage(bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_MIRROR);
                StatusPanel.cornerImages[1] = Image
                        .createImage(bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_MIRROR_ROT180);
                StatusPanel.cornerImages[2] = Image
                        .createImage(bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_ROT180);
            } else {
                // Cache order is top-right, bottom-left, bottom-right, matching the three
                // drawRegion transforms in the uncached branch.
                g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(StatusPanel.cornerImages[0], GameCanvas.instance.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                g.drawImage(StatusPanel.cornerImages[1], 0, GameCanvas.instance.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(StatusPanel.cornerImages[2], GameCanvas.instance.screenWidth,
                        GameCanvas.instance.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else {
            g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_MIRROR, GameCanvas.instance.screenWidth,
                    0, Graphics.TOP | Graphics.RIGHT);
            g.drawRegion(bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_MIRROR_ROT180, 0, GameCanvas.instance.screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);
            g.drawRegion(bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_ROT180, GameCanvas.instance.screenWidth,
                    GameCanvas.instance.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Light 3 px strips along the four edges, running between the corner images so they do not
        // overdraw them.
        g.setColor(16775642);
        g.fillRect(bg.getWidth(), 0, GameCanvas.instance.screenWidth - bg.getWidth() * 2, 3);
        g.fillRect(0, bg.getHeight(), 3, GameCanvas.instance.screenHeight - bg.getHeight() * 2);
        g.fillRect(GameCanvas.instance.screenWidth - 3, bg.getHeight(), 3,
                GameCanvas.instance.screenHeight - bg.getHeight() * 2);
        g.fillRect(bg.getWidth(), GameCanvas.instance.screenHeight - 3,
                GameCanvas.instance.screenWidth - bg.getWidth() * 2, 3);
        // Darker one-pixel lines just inside the strips, again spanning only between the corners.
        g.setColor(15562280);
        g.drawLine(bg.getWidth(), 3, GameCanvas.instance.screenWidth - bg.getWidth(), 3);
        g.drawLine(3, bg.getHeight(), 3, GameCanvas.instance.screenHeight - bg.getHeight());
        g.drawLine(GameCanvas.instance.screenWidth - 4, bg.getHeight(),
                GameCanvas.instance.screenWidth - 4, GameCanvas.instance.screenHeight - bg.getHeight());
        g.drawLine(bg.getWidth(), GameCanvas.instance.screenHeight - 4,
                GameCanvas.instance.screenWidth - bg.getWidth(), GameCanvas.instance.screenHeight - 4);
    }

    /**
     * Draws total empty cells, then overdraws the first filled of them with full cells. Cells are
     * 9 px wide but placed 8 px apart, so neighbours overlap by one pixel: a 10-cell bar spans 9 *
     * 8 + 9 = 81 px.
     */
    private static void drawLevelBar(Graphics g, int x, int y, int filled, int total) {
        Image bar = ImageLoader.load("/gf/status/dengjitiao.png", 1);
        for (int i = 0; i < total; ++i) {
            g.drawRegion(bar, 9, 0, 9, 9, Sprite.TRANS_NONE, x + i * 8, y, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < filled; ++i) {
            g.drawRegion(bar, 0, 0, 9, 9, Sprite.TRANS_NONE, x + i * 8, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Skill page: in SUB_LIST a scrolled list of skill categories; in SUB_DETAIL the chosen
     * category header, its skill list with scroll bar, and, once a skill is highlighted, a cost
     * line and a wrapped description.
     */
    private void drawSkillPage(Graphics g) {
        drawBackground(g);
        drawHeader(g, new short[]{5, 6});
        short boxW = (short) (GameCanvas.instance.screenWidth - 20);
        if (this.subState != StatusPanel.SUB_DETAIL) {
            // Rows are 24 px from y 40 with room left at the bottom: height 320 gives (320 - 66) /
            // 24 = 10 rows, enough for all nine categories; height 208 gives 5.
            int visible = (GameCanvas.instance.screenHeight - 66) / 24;
            // Keeps skillCursor inside the window by moving skillScroll, the same rule as the main
            // bar and the equipment and help lists.
            if (this.skillCursor < this.skillScroll) {
                this.skillScroll = this.skillCursor;
            }
            if (this.skillCursor > this.skillScroll + visible - 1) {
                this.skillScroll = this.skillCursor - visible + 1;
            }
            for (int i = this.skillScroll; i < this.skillIcons.length && i < this.skillScroll + visible; ++i) {
                int offsetX;
                int offsetY;
                // The selected row is drawn 2 px right and 1 px up with the second frame style,
                // and its label cells move with it.
                if (this.skillCursor == i) {
                    offsetX = 2;
                    offsetY = -1;
                    drawFrame(g, 12, 40 + (i - this.skillScroll) * 24 + (-1), boxW, 2);
                } else {
                    offsetX = 0;
                    offsetY = 0;
                    drawFrame(g, 10, 40 + (i - this.skillScroll) * 24 + 0, boxW, 1);
                }
                DataParser.drawCells(g, this.menuTextImage, 12, 12, this.skillIcons[i], 29 + offsetX,
                        40 + (i - this.skillScroll) * 24 + 5 + offsetY, 1, Graphics.TOP | Graphics.LEFT);
            }
            Image arrow = ImageLoader.load("/gf/jiantou.png", 1);
            // The down arrow shows while rows remain below the window, the up arrow while
            // skillScroll > 0.
            if (this.skillScroll + visible - 1 < this.skillIcons.length - 1) {
                // ROT90 and ROT270 turn the side arrow to point down and up.
                g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT90, 10 + boxW / 2,
                        40 + visible * 24 + 4 + this.arrowBounce, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.skillScroll > 0) {
                g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT270, 10 + boxW / 2,
                        36 - this.arrowBounce, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (GameCanvas.instance.frameCounter % 4 == 0) {
                this.arrowBounce = (byte) (2 - this.arrowBounce);
            }
        }
        if (this.subState == StatusPanel.SUB_DETAIL) {
            drawFrame(g, 10, 40, boxW, 2);
            DataParser.drawCells(g, this.menuTextImage, 12, 12,
                    this.skillIcons[this.skillCursor], 32, 45, 1, Graphics.TOP | Graphics.LEFT);
            // A null category row in skillSlots leaves only the header frame drawn.
            if (GameData.player.skillSlots[this.skillCursor] != null) {
                // height kept free below the list for the description box
                short reservedH = (short) (DataParser.fontHeight + 4 + 25 + DataParser.fontHeight);
                // Wide screens reserve four text lines for the description box instead of one.
                if (GameCanvas.instance.screenWidth > 176) {
                    reservedH = (short) (DataParser.fontHeight * 4 + 4 + 25 + DataParser.fontHeight);
                }
                // Example with fontHeight 16 on a 240 x 320 screen: reservedH = 64 + 4 + 25 + 16 =
                // 109, so (320 - 62 - 109) / 16 = 9 rows.
                int visible = (GameCanvas.instance.screenHeight - 62 - reservedH) / DataParser.fontHeight;
                int listWidth = GameCanvas.instance.screenWidth - 20;
                drawDarkFrame(g, 10, 61, listWidth, visible * DataParser.fontHeight + 4);
                // While skillDetailCursor is -1 this sets skillDetailScroll to -1, which the next
                // check lifts back to 0.
                if (this.skillDetailCursor < this.skillDetailScroll) {
                    this.skillDetailScroll = this.skillDetailCursor;
                }
                if (this.skillDetailScroll < 0) {
                    this.skillDetailScroll = 0;
                }
                if (this.skillDetailCursor > this.skillDetailScroll + visible - 1) {
                    this.skillDetailScroll = this.skillDetailCursor - visible + 1;
                }
                for (int i = this.skillDetailScroll; i < GameData.player.skillSlots[this.skillCursor].length
                        && i < this.skillDetailScroll + visible; ++i) {
                    g.setColor(6908265);
                    g.fillRect(17, 60 + (i - this.skillDetailScroll) * DataParser.fontHeight + 10, 4, 4);
                    Skill sk = GameData.player.skillSlots[this.skillCursor][i];
                    // Each row reads "name(LV level" plus "+rank" when rank is above 0, then ")";
                    // the detail box below uses the same level and rank form.
                    String showStr = sk.name + "(LV " + sk.level;
                    if (sk.rank > 0) {
                        showStr = showStr + "+" + sk.rank;
                    }
                    showStr += ")";
                    if (this.skillDetailCursor == i) {
                        DataParser.drawText(g, showStr, 28, 63 + (i - this.skillDetailScroll)
                                * DataParser.fontHeight, 16762411, 13000967, Graphics.TOP | Graphics.LEFT);
                    } else {
                        DataParser.drawText(g, showStr, 28, 63 + (i - this.skillDetailScroll)
                                * DataParser.fontHeight, 13421772, 6908265, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // The scroll bar appears only when the list overflows: thumb size is visible * 100
                // / count and position is scroll * 100 / (count - visible), so 12 skills with 9
                // visible and scroll 3 give size 75 and position 100.
                if (GameData.player.skillSlots[this.skillCursor].length > visible) {
                    if (GameCanvas.instance.screenWidth <= 176) {
                        DataParser.drawScrollBar(g, 10 + listWidth - 7, 63, visible
                                * DataParser.fontHeight, 0xffffff, 0x333333, visible * 100
                                / GameData.player.skillSlots[this.skillCursor].length, this.skillDetailScroll
                                * 100 / (GameData.player.skillSlots[this.skillCursor].length - visible), 1);
                    } else {
                        DataParser.drawScrollBar(g, 10 + listWidth - 7, 63, visible
                                * DataParser.fontHeight, 0xffffff, 0x333333, visible * 100
                                / GameData.player.skillSlots[this.skillCursor].length, this.skillDetailScroll
                                * 100 / (GameData.player.skillSlots[this.skillCursor].length - visible), 1);
                    }
                }
            }
        }
        // The description box shows only once a skill is highlighted, so the index into skillSlots
        // below is never -1 here.
        if (this.subState == StatusPanel.SUB_DETAIL && this.skillDetailCursor >= 0) {
            // One text line on narrow screens, four on wider ones, plus 4 px padding; the box ends
            // 25 px above the bottom, clear of the soft keys.
            short textH = (short) (4 + DataParser.fontHeight);
            if (GameCanvas.instance.screenWidth > 176) {
                textH = (short) (DataParser.fontHeight * 4 + 4);
            }
            int textTop = GameCanvas.instance.screenHeight - 25 - textH;
            // The cost bar sits one text line above the description box, with a one-pixel gap.
            int barY = GameCanvas.instance.screenHeight - 25 - (textH + 1) - DataParser.fontHeight;
            drawDarkFrame(g, 10, textTop, GameCanvas.instance.screenWidth - 20, textH);
            // The cost bar is 136 px wide and sits 10 px from the right edge.
            drawDarkBox(g, GameCanvas.instance.screenWidth - 146, barY, 136, 4 + DataParser.fontHeight);
            g.setColor(6908265);
            int iconX = GameCanvas.instance.screenWidth - 146 + 8;
            int iconY = barY + 9;
            g.fillRect(iconX, iconY, 4, 4);
            g.setColor(0xffffff);
            // Without a description neither the cost line nor the level text is drawn, leaving
            // both boxes empty.
            if (GameData.player.skillSlots[this.skillCursor][this.skillDetailCursor].description != null) {
                String statLine = "\u7206\u53D1:"
                        + GameData.player.skillSlots[this.skillCursor][this.skillDetailCursor].getBurstCost()
                        + " \u4F53\u529B:"
                        + GameData.player.skillSlots[this.skillCursor][this.skillDetailCursor].getHealthCost();
                g.drawString(statLine, GameCanvas.instance.screenWidth - 146 + 25, barY + 2, Graphics.TOP | Graphics.LEFT);
                Skill sk = GameData.player.skillSlots[this.skillCursor][this.skillDetailCursor];
                String expStr;
                // A skill at its maximum level shows a fixed note instead of the
                // exp/levelThreshold() progress.
                if (sk.isMaxLevel()) {
                    expStr = "\u7B49\u7EA7\uFF1A LV " + sk.level;
                    if (sk.rank > 0) {
                        expStr = expStr + "+" + sk.rank;
                    }
                    expStr += " (\u5DF2\u5347\u5230\u9876\u7EA7)";
                } else {
                    expStr = "\u7B49\u7EA7\uFF1A LV " + sk.level;
                    if (sk.rank > 0) {
                        expStr = expStr + "+" + sk.rank;
                    }
                    // "|" separates lines for drawWrappedText. A maximum-level skill shows a note
                    // instead of exp/levelThreshold().
                    expStr = expStr + "|\u7ECF\u9A8C\uFF1A" + sk.exp + "/" + sk.levelThreshold();
                }
                String fullDesc = expStr + "|\u6280\u80FD\u8BF4\u660E\uFF1A"
                        + sk.description;
                // Lines split at "|" are wrapped into the box's width, 16 px narrower than the box
                // on each side combined.
                DataParser.drawWrappedText(g, fullDesc, "|", 18, textTop + 2,
                        GameCanvas.instance.screenWidth - 34, textH, 1, 40);
            }
        }
        drawBottomButtons(g);
    }

    /**
     * Consumable page: ACTION_BROWSE lists the three categories and the money; ACTION_PICK and
     * ACTION_CONFIRM show the chosen category, its item list and the selected item's text;
     * ACTION_CONFIRM adds the use/cancel box on top.
     */
    private void drawConsumePage(Graphics g) {
        drawBackground(g);
        drawHeader(g, new short[]{3, 4});
        short panelW = (short) (GameCanvas.instance.screenWidth - 20);
        if (this.actionState != StatusPanel.ACTION_PICK) {
            for (int i = 0; i < this.consumableIcons.length; ++i) {
                int offsetX;
                int offsetY;
                if (this.consumableCursor == i) {
                    offsetX = 2;
                    offsetY = -1;
                    drawFrame(g, 12, 40 + i * 24 + (-1), panelW, 2);
                } else {
                    offsetX = 0;
                    offsetY = 0;
                    drawFrame(g, 10, 40 + i * 24 + 0, panelW, 1);
                }
                DataParser.drawCells(g, this.menuTextImage, 12, 12, this.consumableIcons[i], 29 + offsetX,
                        40 + i * 24 + 5 + offsetY, 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (this.actionState == StatusPanel.ACTION_PICK || this.actionState == StatusPanel.ACTION_CONFIRM) {
            drawFrame(g, 10, 39, panelW, 2);
            DataParser.drawCells(g, this.menuTextImage, 12, 12, this.consumableIcons[this.consumableCursor],
                    29, 45, 1, Graphics.TOP | Graphics.LEFT);
            // With a null bag row, the pick state shows only the header; handleKey also leaves
            // browse only for non-null rows.
            if (GameData.itemBag[this.consumableCursor] != null) {
                short h = (short) (4 + DataParser.fontHeight);
                if (GameCanvas.instance.screenWidth > 176) {
                    h = (short) (DataParser.fontHeight * 4 + 4);
                }
                // Rows that fit between y 62 and the description box: 240 x 320 with fontHeight 16
                // gives h 68 and (320 - 25 - 68 - 62) / 16 = 10 rows.
                int visible = (GameCanvas.instance.screenHeight - 25 - h - 62) / DataParser.fontHeight;
                int listW = GameCanvas.instance.screenWidth - 20;
                drawDarkFrame(g, 10, 61, listW, visible * DataParser.fontHeight + 4);
                // The list is placed inside the dark frame, 2 px in from the left and 3 px below
                // its top, and sized to the same number of rows.
                this.consumeList.setPosition(10 + 2, 64);
                this.consumeList.setSize(listW - 4, DataParser.fontHeight * visible);
                this.consumeList.paint(g);
                h = (short) (DataParser.fontHeight + 4);
                if (GameCanvas.instance.screenWidth > 176) {
                    h = (short) (DataParser.fontHeight * 4 + 4);
                }
                int textTop = GameCanvas.instance.screenHeight - 25 - h;
                drawDarkFrame(g, 10, textTop, GameCanvas.instance.screenWidth - 20, h);
                g.setColor(0xffffff);
                // Entry ids are bag offset + 1, so subtracting one gives the offset of the item id
                // in the bag row; the item id minus one is the row in itemTable.
                short bagIndex = (short) (this.consumeList.getSelectedId() - 1);
                // Column 7 of the item row holds the description; when the row has more than nine
                // columns, columns 8 and 9 give a required specialty type and level.
                if (GameData.itemTable[GameData.itemBag[this.consumableCursor][bagIndex] - 1][7] != null
                        && !GameData.itemTable[GameData.itemBag[this.consumableCursor][bagIndex] - 1][7]
                            .equals("")) {
                    String reqText = GameData.itemTable[GameData.itemBag[this.consumableCursor][bagIndex] - 1][7];
                    if (GameData.itemTable[GameData.itemBag[this.consumableCursor][bagIndex] - 1].length > 9) {
                        short reqType = DataParser
                                .parseShort(GameData.itemTable[GameData.itemBag[this.consumableCursor][bagIndex] - 1][8]);
                        short reqLevel = DataParser
                                .parseShort(GameData.itemTable[GameData.itemBag[this.consumableCursor][bagIndex] - 1][9]);
                        // The requirement is appended only for a type above 0 and a level above 1,
                        // and shown as level - 1: type 2 with level 4 names categoryNames[1] and
                        // 3, the same threshold handleKey tests.
                        if (reqType > 0 && reqLevel > 1) {
                            reqText = reqText + "\uFF0C\u9700" + categoryNames[reqType - 1] + (reqLevel - 1)
                                    + "\u7EA7";
                        }
                    }
                    DataParser.drawWrappedText(g, reqText, "|", 18, textTop + 2,
                            GameCanvas.instance.screenWidth - 34, h - 4, 1, 40);
                }
            }
        }
        if (this.actionState == StatusPanel.ACTION_CONFIRM) {
            // The box is centered on the width of the first option's text and is 10 px wider than
            // it, holding both options on two rows.
            short boxX = (short) ((GameCanvas.instance.screenWidth - DataParser.font
                    .stringWidth("\u4F7F\u7528")) / 2);
            short boxY = (short) (62 + DataParser.fontHeight);
            drawDarkFrame(g, boxX, 62 + DataParser.fontHeight,
                    DataParser.font.stringWidth("\u4F7F\u7528") + 10, 2 * DataParser.fontHeight + 4);
            g.setColor(0xffffff);
            for (int i = 0; i < this.useOptions.length; ++i) {
                if (this.optionCursor == i) {
                    DataParser.drawText(g, this.useOptions[i], boxX + 4, boxY + i * DataParser.fontHeight,
                            16762411, 13000967, Graphics.TOP | Graphics.LEFT);
                } else {
                    DataParser.drawText(g, this.useOptions[i], boxX + 4, boxY + i * DataParser.fontHeight,
                            13421772, 6908265, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // Money is shown only while browsing categories, below the list on the left.
        if (this.actionState == StatusPanel.ACTION_BROWSE) {
            DataParser.drawCells(g, this.menuTextImage, 12, 12, new short[]{85, 86}, 12,
                    GameCanvas.instance.screenHeight - 30, 1, Graphics.BOTTOM | Graphics.LEFT);
            DataParser.drawNumber(g, GameData.money, 40, GameCanvas.instance.screenHeight - 31,
                    this.numberImage, 8, 10, Graphics.BOTTOM | Graphics.LEFT);
        }
        drawBottomButtons(g);
    }

    /**
     * Equipment page: state 0 lists the five slots with their worn item names; states 1 and 2 show
     * the chosen slot, its candidate list and a description box; state 2 adds the equip/cancel
     * box.
     */
    private void drawEquipPage(Graphics g) {
        drawBackground(g);
        drawHeader(g, new short[]{1, 2});
        int descY = 0;
        int boxH = 0;
        short boxW = (short) (GameCanvas.instance.screenWidth - 20);
        Image slotIcons = ImageLoader.load("/gf/equipIcon.png", 1);
        if (this.equipState == 0) {
            // Each slot row takes 48 px: a frame with icon and label plus a dark name box below
            // it. Height 320 gives (320 - 60) / 48 = 5 rows, all five slots.
            int visible = (GameCanvas.instance.screenHeight - 60) / 48;
            if (this.equipCursor < this.equipScroll) {
                this.equipScroll = this.equipCursor;
            }
            if (this.equipCursor > this.equipScroll + visible - 1) {
                this.equipScroll = (short) (this.equipCursor - visible + 1);
            }
            for (int i = this.equipScroll; i < this.equipSlotNames.length && i < this.equipScroll + visible; ++i) {
                int offsetX;
                int offsetY;
                if (this.equipCursor == i) {
                    offsetX = 2;
                    offsetY = -1;
                    drawFrame(g, 12, 40 + (i - this.equipScroll) * 48 + (-1), boxW, 2);
                    // The icon sheet may fail to load, so slot icons are drawn only when it is
                    // present; cell i of the sheet belongs to slot i.
                    if (slotIcons != null) {
                        DataParser.drawCell(g, slotIcons, 21, 21, i, 13, 40 + (i - this.equipScroll)
                                * 48 + (-1) + 1, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                    }
                } else {
                    offsetX = 0;
                    offsetY = 0;
                    drawFrame(g, 10, 40 + (i - this.equipScroll) * 48 + 0, boxW, 1);
                    if (slotIcons != null) {
                        DataParser.drawCell(g, slotIcons, 21, 21, i, 11, 40 + (i - this.equipScroll)
                                * 48 + 0 + 1, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
                    }
                }
                DataParser.drawCells(g, this.menuTextImage, 12, 12, this.equipSlotIcons[i], 35 + offsetX,
                        40 + (i - this.equipScroll) * 48 + 5 + offsetY, 1, Graphics.TOP | Graphics.LEFT);
                // Name box 21 px below the row's frame; it shows the worn item's name, or a
                // placeholder text in the dimmed colours when the slot is empty.
                drawDarkBox(g, 10 + offsetX, 40 + (i - this.equipScroll) * 48 + offsetY + 21, boxW, 24);
                if (GameData.equips[i] != null) {
                    DataParser.drawText(g, GameData.equips[i].name, 10 + offsetX + 10, 40
                            + (i - this.equipScroll) * 48 + offsetY + 21 + 2, 16762411, 13000967, Graphics.TOP | Graphics.LEFT);
                } else {
                    DataParser.drawText(g, "\u65E0", 10 + offsetX + 10, 40 + (i - this.equipScroll) * 48
                            + offsetY + 21 + 2, 13421772, 6908265, Graphics.TOP | Graphics.LEFT);
                }
            }
            Image arrow = ImageLoader.load("/gf/jiantou.png", 1);
            if (this.equipScroll + visible - 1 < this.equipSlotNames.length - 1) {
                g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT90, 10 + boxW / 2,
                        40 + visible * 48 + 4 + this.arrowBounce, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.equipScroll > 0) {
                g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT270, 10 + boxW / 2,
                        36 - this.arrowBounce, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (GameCanvas.instance.frameCounter % 4 == 0) {
                this.arrowBounce = (byte) (2 - this.arrowBounce);
            }
        } else if (this.equipState == 1 || this.equipState == 2) {
            drawFrame(g, 10, 40, boxW, 2);
            if (slotIcons != null) {
                DataParser.drawCell(g, slotIcons, 21, 21, this.equipCursor, 11, 41, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
            }
            if (GameData.equips[this.equipCursor] != null) {
                DataParser.drawText(g, GameData.equips[this.equipCursor].name, 10 + 26, 42, 16762411, 13000967, Graphics.TOP | Graphics.LEFT);
            } else {
                DataParser.drawText(g, "\u65E0", 10 + 26, 42, 13421772, 6908265, Graphics.TOP | Graphics.LEFT);
            }
            // Half the screen minus 48 px goes to list rows: 320 high with fontHeight 16 gives
            // (160 - 48) / 16 = 7 rows.
            int visible = (GameCanvas.instance.screenHeight / 2 - 48) / DataParser.fontHeight;
            drawDarkFrame(g, 10, 63, boxW, DataParser.fontHeight * visible + 4);
            this.equipList.setPosition(10 + 2, 65);
            this.equipList.setSize(boxW - 4, DataParser.fontHeight * visible);
            this.equipList.paint(g);
            // The description box starts 10 px below the list frame and fills down to 25 px above
            // the screen bottom.
            descY = 63 + DataParser.fontHeight * visible + 10;
            boxH = GameCanvas.instance.screenHeight - descY - 25;
            drawDarkFrame(g, 10, descY, boxW, boxH);
            // With no candidates, or with the unequip row (id 0) selected, the worn item's
            // description is shown; otherwise the candidate at id - 1 is described.
            if (GameData.equipsByType[this.equipCursor] == null
                    || this.equipList.getSelectedId() <= 0) {
                if (GameData.equips[this.equipCursor] != null) {
                    DataParser.drawTextRows(g, GameData.equips[this.equipCursor].getDescription(boxW
                            - 8), 14, descY + 4, boxW - 8, boxH - 8, 0, 1, 30);
                }
            } else {
                DataParser.drawTextRows(g, GameData.equipsByType[this.equipCursor]
                        [this.equipList.getSelectedId() - 1].getDescription(boxW - 8), 14, descY + 4, boxW - 8, boxH - 8, 0, 1, 30);
            }
        }
        // The option box is centered from the width of the first option's text and drawn at y 66,
        // over the top of the list.
        if (this.equipState == 2) {
            drawDarkFrame(g, (GameCanvas.instance.screenWidth - DataParser.font
                    .stringWidth("\u88C5\u5907")) / 2, 66,
                    DataParser.font.stringWidth("\u88C5\u5907") + 10, 2 * DataParser.fontHeight + 4);
            g.setColor(0xffffff);
            for (int i = 0; i < this.equipOptions.length; ++i) {
                if (this.equipOptionCursor == i) {
                    DataParser.drawText(g, this.equipOptions[i], (GameCanvas.instance.screenWidth - DataParser.font
                            .stringWidth("\u88C5\u5907")) / 2 + 4, 68 + i * DataParser.fontHeight, 16762411, 13000967, Graphics.TOP | Graphics.LEFT);
                } else {
                    DataParser.drawText(g, this.equipOptions[i], (GameCanvas.instance.screenWidth - DataParser.font
                            .stringWidth("\u88C5\u5907")) / 2 + 4, 68 + i * DataParser.fontHeight, 13421772, 6908265, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        drawBottomButtons(g);
    }

    /**
     * Rebuilds equipList for the slot under equipCursor: an unequip row with id 0 when something
     * is worn, then each non-null candidate with id index + 1. Skipped nulls leave gaps in the
     * ids, which still index equipsByType directly.
     */
    private void buildEquipList() {
        if (this.equipList == null) {
            this.equipList = new ItemList();
        }
        this.equipList.clear();
        if (GameData.equips[this.equipCursor] != null) {
            this.equipList.addItem("\u5378\u4E0B", 0);
        }
        for (int i = 0; GameData.equipsByType[this.equipCursor] != null
                && i < GameData.equipsByType[this.equipCursor].length; ++i) {
            if (GameData.equipsByType[this.equipCursor][i] != null) {
                this.equipList.addItem(GameData.equipsByType[this.equipCursor][i].name, i + 1);
            }
        }
        // After the rebuild the old selection may point past the shortened list, so it is clamped
        // to the last entry; an empty list keeps its value.
        if (this.equipList.getItemCount() > 0
                && this.equipList.selected > this.equipList.getItemCount() - 1) {
            this.equipList.selected = (short) (this.equipList.getItemCount() - 1);
        }
    }

    /**
     * Rebuilds consumeList from the bag row under consumableCursor. The row holds (item id, count)
     * pairs; pairs whose id is 0 or less are skipped, so a row {5, 2, 0, 0, 7, 1} gives entries
     * with ids 1 and 5.
     */
    private void buildConsumeList() {
        if (this.consumeList == null) {
            this.consumeList = new ItemList();
        }
        this.consumeList.clear();
        // Mode 1 is set on every rebuild before items are added, each with its count as the third
        // argument.
        this.consumeList.mode = 1;
        // the bag row holds pairs of (item id, count)
        for (int i = 0; GameData.itemBag[this.consumableCursor] != null && i < GameData.itemBag[this.consumableCursor].length; i += 2) {
            if (GameData.itemBag[this.consumableCursor][i] > 0) {
                this.consumeList.addItem(
                        GameData.itemTable[GameData.itemBag[this.consumableCursor][i] - 1][1], i + 1,
                        GameData.itemBag[this.consumableCursor][i + 1]);
            }
        }
        // Clamps a selection left past the end after items are used up; an empty list keeps its
        // value.
        if (this.consumeList.getItemCount() > 0
                && this.consumeList.selected > this.consumeList.getItemCount() - 1) {
            this.consumeList.selected = (short) (this.consumeList.getItemCount() - 1);
        }
    }

    /**
     * System menu: one framed row per entry, 23 px apart and centered, starting at y 50 with 120
     * px rows, or y 35 with 100 px rows on screens narrower than 176 px.
     */
    private void drawSystemMenu(Graphics g) {
        drawBackground(g);
        drawHeader(g, new short[]{9, 10});
        int rowY = 50;
        int rowWidth = 120;
        if (GameCanvas.instance.screenWidth < 176) {
            rowY = 35;
            rowWidth = 100;
        }
        int rowX = (GameCanvas.instance.screenWidth - rowWidth) / 2;
        for (int i = 0; i < this.systemMenuIcons.length; ++i) {
            int offsetX;
            int offsetY;
            if (this.menuCursor == i) {
                offsetX = 2;
                offsetY = -1;
                drawFrame(g, rowX + 2, rowY + i * 23 + (-1), rowWidth, 2);
            } else {
                offsetX = 0;
                offsetY = 0;
                drawFrame(g, rowX, rowY + i * 23, rowWidth, 1);
            }
            DataParser.drawCells(g, this.menuTextImage, 12, 12, this.systemMenuIcons[i], rowX + 19
                    + offsetX, rowY + 5 + i * 23 + offsetY, 1, Graphics.TOP | Graphics.LEFT);
            // The music toggle row gets an extra state cell 60 px to the right of its label, cell
            // 59 or 60 depending on GameConfig.soundEnabled.
            if (this.menuLabels[i].equals("\u97F3\u4E50\u5F00\u5173")) {
                if (GameConfig.soundEnabled) {
                    DataParser.drawCells(g, this.menuTextImage, 12, 12, new short[]{59}, rowX
                            + 19 + 60 + offsetX, rowY + 5 + i * 23 + offsetY, 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    DataParser.drawCells(g, this.menuTextImage, 12, 12, new short[]{60}, rowX
                            + 19 + 60 + offsetX, rowY + 5 + i * 23 + offsetY, 1, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        drawBottomButtons(g);
    }

    /**
     * Help page: a scrolled list of titles, or, while helpReading, the chosen title with its
     * wrapped answer and a scroll bar.
     */
    private void drawHelpPage(Graphics graphics) {
        drawBackground(graphics);
        drawHeader(graphics, new short[]{13, 14});
        if (!this.helpReading) {
            // Title rows are 24 px apart: height 320 gives (320 - 70) / 24 = 10 visible titles.
            short visible = (short) ((GameCanvas.instance.screenHeight - 70) / 24);
            if (this.helpCursor < this.helpScroll) {
                this.helpScroll = this.helpCursor;
            }
            if (this.helpCursor > this.helpScroll + visible - 1) {
                this.helpScroll = (short) (this.helpCursor - visible + 1);
            }
            // A null helpTitles draws no rows; loadHelpText fills it before handleKey first
            // switches to this page.
            for (int i = this.helpScroll; this.helpTitles != null && i < this.helpTitles.length
                    && i < this.helpScroll + visible; ++i) {
                if (this.helpCursor == i) {
                    drawFrame(graphics, 10, 40 + (i - this.helpScroll) * 24,
                            GameCanvas.instance.screenWidth - 20, 2);
                    DataParser.drawText(graphics, this.helpTitles[i], 30,
                            40 + (i - this.helpScroll) * 24 + 2, 16762411, 13000967, Graphics.TOP | Graphics.LEFT);
                } else {
                    drawFrame(graphics, 10, 40 + (i - this.helpScroll) * 24,
                            GameCanvas.instance.screenWidth - 20, 1);
                    DataParser.drawText(graphics, this.helpTitles[i], 30,
                            40 + (i - this.helpScroll) * 24 + 2, 13421772, 6908265, Graphics.TOP | Graphics.LEFT);
                }
            }
            Image arrow = ImageLoader.load("/gf/jiantou.png", 1);
            if (this.helpScroll + visible - 1 < this.helpTitles.length - 1) {
                graphics.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT90,
                        GameCanvas.instance.screenWidth / 2, 40 + visible * 24 + 2 + this.arrowBounce, Graphics.TOP | Graphics.HCENTER);
            }
            if (this.helpScroll > 0) {
                graphics.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT270,
                        GameCanvas.instance.screenWidth / 2, 38 - this.arrowBounce, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (GameCanvas.instance.frameCounter % 4 == 0) {
                this.arrowBounce = (byte) (2 - this.arrowBounce);
            }
        } else {
            drawFrame(graphics, 10, 40, GameCanvas.instance.screenWidth - 20, 2);
            DataParser.drawText(graphics, this.helpTitles[this.helpCursor], 30, 42,
                    16762411, 13000967, Graphics.TOP | Graphics.LEFT);
            // The answer box runs from y 62 to 28 px above the bottom; text is wrapped 10 px
            // narrower than the box.
            short boxW = (short) (GameCanvas.instance.screenWidth - 21);
            short boxH = (short) (GameCanvas.instance.screenHeight - 90);
            int visible = boxH / DataParser.fontHeight;
            drawDarkFrame(graphics, 10, 62, boxW, visible * DataParser.fontHeight + 4);
            if (this.helpAnswers[this.helpCursor] != null) {
                // the answer is wrapped on the first frame and drawn from the next one on
                if (!this.helpAnswers[this.helpCursor].equals("") && this.wrappedLines == null) {
                    // When wrapping happens, nothing is drawn until the next frame; an empty
                    // answer is never wrapped, so wrappedLines stays null and the box stays empty.
                    this.wrappedLines = DataParser.splitText(this.helpAnswers[this.helpCursor],
                            "\r\n", boxW - 10);
                } else {
                    // visibleLines is refreshed here and read by handleKey as the scroll limit.
                    this.visibleLines = (short) (boxH / DataParser.fontHeight);
                    graphics.setColor(0xffffff);
                    for (int i = this.textScroll; this.wrappedLines != null && i < this.wrappedLines.length
                            && i < this.textScroll + this.visibleLines; ++i) {
                        graphics.drawString(this.wrappedLines[i], 14, 64
                                + (i - this.textScroll) * DataParser.fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                    // Thumb size is visibleLines * 100 / lines and position textScroll * 100 /
                    // (lines - visibleLines); 20 lines with 10 visible and textScroll 5 give 50
                    // and 50.
                    if (this.wrappedLines != null && this.wrappedLines.length > this.visibleLines) {
                        DataParser.drawScrollBar(graphics, 10 + boxW - 6, 62,
                                visible * DataParser.fontHeight + 4, 0xffffff, 0x333333, this.visibleLines
                                * 100 / this.wrappedLines.length, this.textScroll * 100
                                / (this.wrappedLines.length - this.visibleLines), 1);
                    }
                }
            }
        }
        drawBottomButtons(graphics);
    }

    /**
     * Static so other screens can reuse it: centers the title background at the top and the given
     * 18 x 18 tag cells at y 3. It loads the tag sheet itself instead of using tagImage.
     */
    public static void drawHeader(Graphics g, short[] icons) {
        Image title = ImageLoader.load("/gf/status/huxingbeijing.png", 1);
        Image icon = ImageLoader.load("/gf/status/caidanbiaoqian.png", 1);
        g.drawImage(title, GameCanvas.instance.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        DataParser.drawCells(g, icon, 18, 18, icons, GameCanvas.instance.screenWidth / 2, 3, 11,
                Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The back button goes to the bottom-right corner, or to the bottom-left when
     * GameConfig.swapSoftKeys is set, so it follows the soft key that means back.
     */
    public static void drawBottomButtons(Graphics g) {
        if (GameConfig.swapSoftKeys) {
            StatusPanel.drawBackButtonAt(g, 0, GameCanvas.instance.screenHeight, false);
        } else {
            StatusPanel.drawBackButtonAt(g, GameCanvas.instance.screenWidth,
                    GameCanvas.instance.screenHeight, true);
        }
    }

    /**
     * Screens at least 240 px wide draw a ball in the corner with a larger label 23 px inward;
     * narrower screens draw a small image 4 px in from the corner. The rightAlign argument chooses
     * which side of x the images extend.
     */
    private static void drawBackButtonAt(Graphics g, int x, int y, boolean rightAlign) {
        if (GameCanvas.instance.screenWidth >= 240) {
            Image backImg = ImageLoader.load("/gf/fanhui.png", 1);
            Image ball = ImageLoader.load("/pub/ball.png", 1);
            if (!rightAlign) {
                g.drawImage(backImg, x + 23, y - 4, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(ball, x + 1, y - 1, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawImage(backImg, x - 23, y - 4, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(ball, x - 1, y - 1, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else {
            Image backImg = ImageLoader.load("/gf/back.png", 1);
            if (rightAlign) {
                g.drawImage(backImg, x - 4, y - 4, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawImage(backImg, x + 4, y - 4, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Like the narrow-screen back button but placed exactly at (x, y) with no inset.
     */
    public static void drawBackIcon(Graphics g, int x, int y, boolean rightAlign) {
        Image backImg = ImageLoader.load("/gf/back.png", 1);
        if (rightAlign) {
            g.drawImage(backImg, x, y, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawImage(backImg, x, y, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Mirror of drawBackButtonAt for the confirm button: wide screens draw a ball at the corner
     * with the label 23 px inward, narrow screens a small image 5 px in; leftSide makes the images
     * extend right of x.
     */
    private static void drawConfirmButton(Graphics g, int x, int y, boolean leftSide) {
        if (GameCanvas.instance.screenWidth >= 240) {
            Image confirmImg = ImageLoader.load("/gf/queding.png", 1);
            Image ball = ImageLoader.load("/pub/ball.png", 1);
            if (!leftSide) {
                g.drawImage(ball, x, y, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(confirmImg, x - 23, y - 4, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawImage(ball, x, y, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(confirmImg, x + 23, y - 4, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else {
            Image confirmImg = ImageLoader.load("/gf/confirm.png", 1);
            if (leftSide) {
                g.drawImage(confirmImg, x + 5, y - 5, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawImage(confirmImg, x - 5, y - 5, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    public static void drawConfirmIcon(Graphics g, int x, int y, boolean rightAlign) {
        Image confirmImg = ImageLoader.load("/gf/confirm.png", 1);
        if (rightAlign) {
            g.drawImage(confirmImg, x, y, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(confirmImg, x, y, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * About page: the header and credits lines. The first call only reads about.txt, so the lines
     * appear from the second frame on.
     */
    private void drawAboutPage(Graphics g) {
        drawBackground(g);
        Image title = ImageLoader.load("/gf/status/huxingbeijing.png", 1);
        g.drawImage(title, GameCanvas.instance.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        DataParser.drawCells(g, this.tagImage, 18, 18, new short[]{9, 10},
                GameCanvas.instance.screenWidth / 2, 3, 11, Graphics.TOP | Graphics.HCENTER);
        // The block starts three text lines above mid-screen; longer lists grow downward from
        // there.
        int startY = GameCanvas.instance.screenHeight / 2 - DataParser.fontHeight * 3;
        if (this.staffLines == null) {
            String raw = DataParser.readText("/bin/about.txt");
            this.staffLines = DataParser.readStringArray(raw, "staff:", "staffEnd", null);
        } else {
            g.setColor(0);
            for (int i = 0; this.staffLines != null && i < this.staffLines.length; ++i) {
                // Even lines use the highlight colours and odd lines the dimmed ones, so
                // alternating lines are told apart by colour.
                if (i % 2 == 0) {
                    DataParser.drawText(g, this.staffLines[i], GameCanvas.instance.screenWidth
                            / 2, startY + i * DataParser.fontHeight, 16762411, 13000967, Graphics.TOP | Graphics.HCENTER);
                } else {
                    DataParser.drawText(g, this.staffLines[i], GameCanvas.instance.screenWidth
                            / 2, startY + i * DataParser.fontHeight, 13421772, 6908265, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        drawBottomButtons(g);
    }

    // Adds the stat bonuses for raising a specialty and returns the message describing them.
    private static String buildUpgradeText(int category, int level) {
        String msg = "";
        // Bonus per stat is the triangular number of the new level: pre-upgrade level 0 gives 1,
        // level 3 gives 10, level 9 gives 55. handleKey calls this before increasing stats, so
        // level is the level before the raise.
        short ups = (short) ((level + 1) * (level + 2) / 2);
        // Categories 0 to 2 raise two skillBonus slots each, in the same id pairs as the first two
        // offense rows, the first two defense rows, and the last three ids of
        // offenseStatIds/defenseStatIds; a category outside 0..3 changes nothing and returns an
        // empty string.
        if (category == 0) {
            GameData.player.skillBonus[2] += ups;
            GameData.player.skillBonus[3] += ups;
            msg = "\u7EC4\u7EC7\u4E13\u957F\u5347\u7EA7\uFF01|\u7A81\u7834 +" + ups;
            msg = msg + "|\u4F20\u7403 +" + ups;
        } else if (category == 1) {
            GameData.player.skillBonus[4] += ups;
            GameData.player.skillBonus[5] += ups;
            msg = "\u9632\u5B88\u4E13\u957F\u5347\u7EA7\uFF01|\u65AD\u7403 +" + ups;
            msg = msg + "|\u5E72\u6270 +" + ups;
        } else if (category == 2) {
            GameData.player.skillBonus[6] += ups;
            GameData.player.skillBonus[7] += ups;
            msg = "\u6295\u7BEE\u4E13\u957F\u5347\u7EA7\uFF01|\u4E09\u5206\u7403 +" + ups;
            msg = msg + "|\u8FD1\u6295 +" + ups;
        } else if (category == 3) {
            // The jumping specialty raises three slots, 8, 9 and 10, the ids also read by the
            // offense, defense and bonus rows, and its message lists three lines.
            GameData.player.skillBonus[8] += ups;
            GameData.player.skillBonus[9] += ups;
            GameData.player.skillBonus[10] += ups;
            msg = "\u5F39\u8DF3\u4E13\u957F\u5347\u7EA7\uFF01|\u4E0A\u7BEE +" + ups;
            msg = msg + "|\u76D6\u5E3D +" + ups;
            msg = msg + "|\u7BEE\u677F +" + ups;
        }
        return msg;
    }

    /**
     * Called every frame; each page method also advances its own animations (slide, blink, bounce,
     * background scroll), so these only run while the page is drawn.
     */
    public final void render(Graphics g) {
        if (screenState == 0) {
            drawMainMenu(g);
        } else if (screenState == 1) {
            drawStatusPage(g);
        } else if (screenState == 6) {
            drawSystemMenu(g);
        } else if (screenState == 4) {
            drawSkillPage(g);
        } else if (screenState == 3) {
            drawEquipPage(g);
        } else if (screenState == 2) {
            drawConsumePage(g);
        } else if (screenState == 5) {
            // State 5 draws nothing over the previous frame's contents.
            return;
        } else if (screenState == 7) {
            drawHelpPage(g);
        } else if (screenState == 8) {
            drawAboutPage(g);
        }
    }

    /**
     * Key handling as a state machine over screenState and the per-page sub-states. Each accepted
     * key changes only fields; the page reflects it on the next render.
     */
    public final void handleKey(int keyCode) {
        if (this.screenState == 0) {
            // Starts the slide-down; the menu closes through resetState once drawMainMenu has
            // moved the bar off screen.
            if (keyCode == KeyCodes.RIGHT_SOFT) {
                this.slidingDown = true;
                return;
            }
            // Left and right stop at the ends of the bar instead of wrapping, unlike the system
            // menu cursor.
            if (keyCode == Canvas.LEFT) {
                if (StatusPanel.selectedIndex > 0) {
                    StatusPanel.selectedIndex--;
                    return;
                }
            } else if (keyCode == Canvas.RIGHT) {
                if (StatusPanel.selectedIndex < this.menuImagePaths.length - 1) {
                    StatusPanel.selectedIndex++;
                    return;
                }
            } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                // Icon 4 opens the system menu (state 6), skipping state 5.
                if (StatusPanel.selectedIndex == 0) {
                    this.screenState = 1;
                    return;
                } else if (StatusPanel.selectedIndex == 1) {
                    this.screenState = 2;
                    return;
                } else if (StatusPanel.selectedIndex == 2) {
                    this.screenState = 3;
                    return;
                } else if (StatusPanel.selectedIndex == 3) {
                    this.screenState = 4;
                    return;
                } else if (StatusPanel.selectedIndex == 4) {
                    this.screenState = 6;
                    return;
                }
            }
        } else if (this.screenState == 1) {
            if (!this.upgradeOpen) {
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.screenState = 0;
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.categoryCursor > 0) {
                        this.categoryCursor--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (this.categoryCursor < 3) {
                        this.categoryCursor++;
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // On screens 128 px wide or less the status page has no specialty rows, so the
                    // dialog is not opened there.
                    if (GameCanvas.instance.screenWidth > 128) {
                        this.upgradeOpen = true;
                    }
                    return;
                }
            } else if (keyCode == KeyCodes.RIGHT_SOFT) {
                this.upgradeOpen = false;
                return;
            } else if (keyCode == KeyCodes.LEFT_SOFT || keyCode == Canvas.FIRE) {
                // Same formula as the dialog; the upgrade applies only below level 10 and when
                // timer covers the cost, otherwise the key is swallowed silently.
                short needed = (short) ((GameData.player.stats[this.categoryCursor]
                        * 2 + 1) * 2);
                if (GameData.player.stats[this.categoryCursor] < 10
                        && needed <= GameData.player.timer) {
                    // The bonus text is built, and the bonuses added, before the level is raised,
                    // since buildUpgradeText takes the old level.
                    String msg = StatusPanel.buildUpgradeText(this.categoryCursor,
                            GameData.player.stats[this.categoryCursor]);
                    GameData.player.timer -= needed;
                    GameData.player.stats[this.categoryCursor]++;
                    // A duration of -1 is passed here while the other messages on this page use
                    // 500.
                    GameCanvas.instance.showMessage(msg, -1, 0);
                }
                return;
            }
        } else if (this.screenState == 2) {
            if (this.actionState == StatusPanel.ACTION_BROWSE) {
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.screenState = 0;
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.consumableCursor > 0) {
                        this.consumableCursor--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (this.consumableCursor < this.consumableIcons.length - 1) {
                        this.consumableCursor++;
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // An empty category shows a message and stays in browse; otherwise the list is
                    // rebuilt and its selection reset to the top before switching to pick.
                    if (GameData.itemBag[this.consumableCursor] != null) {
                        buildConsumeList();
                        this.consumeList.selected = 0;
                        this.actionState = StatusPanel.ACTION_PICK;
                    } else {
                        GameCanvas.instance.showMessage("\u6CA1\u6709\u7269\u54C1", 500, 2);
                    }
                    return;
                }
            } else if (this.actionState == StatusPanel.ACTION_PICK) {
                // Back from the list returns to the category rows without rebuilding the list.
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.actionState = StatusPanel.ACTION_BROWSE;
                    DataParser.playSound();
                    return;
                } else if (keyCode == Canvas.UP) {
                    this.consumeList.pageUp(true);
                    DataParser.playSound();
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (GameData.itemBag[this.consumableCursor] != null) {
                        this.consumeList.pageDown(true);
                        DataParser.playSound();
                    }
                    return;
                } else if (keyCode == Canvas.RIGHT) {
                    if (GameData.itemBag[this.consumableCursor] != null) {
                        this.consumeList.selectNext(true);
                        DataParser.playSound();
                    }
                    return;
                } else if (keyCode == Canvas.LEFT) {
                    if (GameData.itemBag[this.consumableCursor] != null) {
                        this.consumeList.selectPrevious(true);
                        DataParser.playSound();
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // Categories 2 and above only show a message; items there cannot be used from
                    // this page.
                    if (this.consumableCursor >= 2) {
                        GameCanvas.instance.showMessage("\u8BE5\u9053\u5177\u65E0\u6CD5\u76F4\u63A5\u4F7F\u7528",
                                500, 2);
                        return;
                    }
                    if (GameData.itemBag[this.consumableCursor] != null) {
                        this.actionState = StatusPanel.ACTION_CONFIRM;
                    }
                    return;
                }
            } else if (this.actionState == StatusPanel.ACTION_CONFIRM) {
                // Cancelling the confirm box returns to the list and resets the option cursor,
                // both here and when the cancel option is chosen.
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.actionState = StatusPanel.ACTION_PICK;
                    this.optionCursor = 0;
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.optionCursor > 0) {
                        this.optionCursor--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (this.optionCursor < this.useOptions.length - 1) {
                        this.optionCursor++;
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    if (this.useOptions[this.optionCursor].equals("\u53D6\u6D88")) {
                        this.actionState = StatusPanel.ACTION_PICK;
                        this.optionCursor = 0;
                    } else if (this.useOptions[this.optionCursor].equals("\u4F7F\u7528")) {
                        // The selected id minus one is the offset of the item id in the bag row,
                        // as set by buildConsumeList.
                        short selId = this.consumeList.getSelectedId();
                        short itemId = GameData.itemBag[this.consumableCursor][selId - 1];
                        short reqType = 0;
                        short reqLevel = 0;
                        // Item rows with more than nine columns carry a required specialty type
                        // (column 8) and level (column 9); shorter rows leave both at 0, which
                        // always allows use.
                        if (GameData.itemTable[itemId - 1].length > 9) {
                            reqType = DataParser
                                    .parseShort(GameData.itemTable[itemId - 1][8]);
                            reqLevel = DataParser
                                    .parseShort(GameData.itemTable[itemId - 1][9]);
                        }
                        int canUse = 0;
                        String reason = null;
                        // Use is allowed when there is no requirement, when the specialty level
                        // reaches reqLevel - 1 (type 2, level 4 needs stats[1] >= 3), or when
                        // GameData.isTalking is set.
                        if (reqType <= 0 || reqLevel <= 0
                                || GameData.player.stats[reqType - 1] >= reqLevel - 1
                                || GameData.isTalking) {
                            canUse = 1;
                        } else {
                            canUse = 0;
                            reason = "\u4F60\u7684" + categoryNames[reqType - 1] + "\u7EA7\u6570\u4E0D\u591F";
                        }
                        if (canUse != 0) {
                            // A non-null tip from useItem is shown as a message and the list is
                            // not rebuilt; a null tip rebuilds the list so counts and removed
                            // items show.
                            String tipMsg = GameData.useItem(itemId);
                            if (tipMsg != null) {
                                GameCanvas.instance.showMessage(tipMsg, 500, 2);
                            } else {
                                buildConsumeList();
                            }
                            // If the bag row became null the page returns to category browsing,
                            // otherwise to the list.
                            if (GameData.itemBag[this.consumableCursor] == null) {
                                this.actionState = StatusPanel.ACTION_BROWSE;
                                this.optionCursor = 0;
                            } else {
                                this.actionState = StatusPanel.ACTION_PICK;
                                this.optionCursor = 0;
                            }
                        } else {
                            if (reason != null) {
                                GameCanvas.instance.showMessage(reason, 500, 2);
                            }
                            this.actionState = StatusPanel.ACTION_PICK;
                            this.optionCursor = 0;
                        }
                    }
                    return;
                }
            }
        } else if (this.screenState == 4) {
            if (this.subState == StatusPanel.SUB_LIST) {
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.screenState = 0;
                    return;
                } else if (keyCode == Canvas.UP) {
                    // Moving between categories drops the skill highlight so the new category
                    // opens with no description box.
                    this.skillDetailCursor = -1;
                    if (this.skillCursor > 0) {
                        this.skillCursor--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    this.skillDetailCursor = -1;
                    if (this.skillCursor < this.skillIcons.length - 1) {
                        this.skillCursor++;
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // Categories with no skill row show a message instead of opening the detail
                    // list.
                    if (GameData.player.skillSlots[this.skillCursor] != null) {
                        this.subState = StatusPanel.SUB_DETAIL;
                        this.skillDetailCursor = 0;
                    } else {
                        GameCanvas.instance.showMessage("\u6CA1\u6709\u6280\u80FD", 500, 2);
                    }
                    return;
                }
            } else if (this.subState == StatusPanel.SUB_DETAIL) {
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.subState = StatusPanel.SUB_LIST;
                    this.skillDetailCursor = -1;
                    DataParser.playSound();
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (GameData.player.skillSlots[this.skillCursor] != null
                            && this.skillDetailCursor > 0) {
                        this.skillDetailCursor--;
                        DataParser.playSound();
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (GameData.player.skillSlots[this.skillCursor] != null
                            && this.skillDetailCursor < GameData.player.skillSlots[this.skillCursor].length - 1) {
                        this.skillDetailCursor++;
                        DataParser.playSound();
                    }
                    return;
                }
            }
        } else if (this.screenState == 3) {
            if (this.equipState == 0) {
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.screenState = 0;
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.equipCursor > 0) {
                        this.equipCursor--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (this.equipCursor < this.equipSlotNames.length - 1) {
                        this.equipCursor++;
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // The candidate list is rebuilt every time a slot is opened, so it reflects
                    // the current bag.
                    buildEquipList();
                    this.equipState = 1;
                    return;
                }
            } else if (this.equipState == 1) {
                if (keyCode == Canvas.UP) {
                    this.equipList.pageUp(true);
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    this.equipList.pageDown(true);
                    return;
                } else if (keyCode == Canvas.LEFT) {
                    this.equipList.selectPrevious(true);
                    return;
                } else if (keyCode == Canvas.RIGHT) {
                    this.equipList.selectNext(true);
                    return;
                } else if (keyCode == KeyCodes.RIGHT_SOFT) {
                    // Leaving the list resets its selection so the next slot opens at the top.
                    this.equipState = 0;
                    this.equipList.selected = 0;
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // Selecting id 0 while something is worn removes it: the worn item goes into
                    // the slot's bag array, the slot is cleared, the list is rebuilt and stats
                    // recalculated, staying in state 1.
                    if (GameData.equips[this.equipCursor] != null
                            && this.equipList.getSelectedId() == 0) {
                        // take the worn item off and put it back into the bag
                        GameData.equipsByType[this.equipCursor] = GameData
                                .appendEquip(GameData.equipsByType[this.equipCursor],
                                GameData.equips[this.equipCursor]);
                        GameData.equips[this.equipCursor] = null;
                        buildEquipList();
                        GameData.recalculateStats();
                        return;
                    } else if (GameData.equipsByType[this.equipCursor] != null
                            && this.equipList.getSelectedId() > 0) {
                        // Choosing a candidate only opens the equip/cancel box; the swap happens
                        // in state 2.
                        this.equipState = 2;
                        return;
                    }
                }
            } else if (this.equipState == 2) {
                if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.equipState = 1;
                    this.equipOptionCursor = 0;
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.equipOptionCursor > 0) {
                        this.equipOptionCursor--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (this.equipOptionCursor < this.equipOptions.length - 1) {
                        this.equipOptionCursor++;
                    }
                    return;
                } else if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    if (this.equipOptions[this.equipOptionCursor].equals("\u88C5\u5907")) {
                        // A candidate whose level is above the player's level is refused with a
                        // message, unless GameData.isBattle is set.
                        if (GameData.equipsByType[this.equipCursor]
                                [this.equipList.getSelectedId() - 1].getLevel() > GameData.player.level
                                && !GameData.isBattle) {
                            GameCanvas.instance.showMessage("\u4F60\u7684\u7B49\u7EA7\u4E0D\u591F", 500, 2);
                            this.equipState = 1;
                            this.equipOptionCursor = 0;
                            return;
                        }
                        // The candidate is fetched by selected id - 1 before removeEquipAt
                        // shortens the bag array, so the read must stay ahead of the removal; the
                        // old item is then appended to the end of the bag.
                        if (GameData.equips[this.equipCursor] != null) {
                            Equipment old = GameData.equips[this.equipCursor];
                            GameData.equips[this.equipCursor] = GameData.equipsByType[this.equipCursor]
                                    [this.equipList.getSelectedId() - 1];
                            GameData.equipsByType[this.equipCursor] = GameData
                                    .removeEquipAt(GameData.equipsByType[this.equipCursor],
                                    this.equipList.getSelectedId() - 1);
                            GameData.equipsByType[this.equipCursor] = GameData
                                    .appendEquip(GameData.equipsByType[this.equipCursor], old);
                            buildEquipList();
                            GameData.recalculateStats();
                        } else {
                            // Empty slot: the candidate moves from the bag into the slot with
                            // nothing returned to the bag.
                            GameData.equips[this.equipCursor] = GameData.equipsByType[this.equipCursor]
                                    [this.equipList.getSelectedId() - 1];
                            GameData.equipsByType[this.equipCursor] = GameData
                                    .removeEquipAt(GameData.equipsByType[this.equipCursor],
                                    this.equipList.getSelectedId() - 1);
                            buildEquipList();
                            GameData.recalculateStats();
                        }
                        // Either way the list was rebuilt and stats recalculated, and the page
                        // returns to the candidate list with the option cursor reset.
                        this.equipState = 1;
                        this.equipOptionCursor = 0;
                        return;
                    } else if (this.equipOptions[this.equipOptionCursor].equals("\u53D6\u6D88")) {
                        this.equipState = 1;
                        this.equipOptionCursor = 0;
                        return;
                    }
                }
            }
        } else if (this.screenState == 5) {
            // State 5 reacts only to the right soft key, which returns to the main bar.
            if (keyCode == KeyCodes.RIGHT_SOFT) {
                this.screenState = 0;
            }
        } else if (this.screenState == 6) {
            if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                // Actions are chosen by the selected label's text, so the optional music row does
                // not shift what the other rows do.
                if (this.menuLabels[this.menuCursor].equals("\u50A8\u5B58\u6E38\u620F")) {
                    GameCanvas.openSaveScreen((byte) 1, (byte) 4);
                } else if (this.menuLabels[this.menuCursor].equals("\u6E38\u620F\u5E2E\u52A9")) {
                    loadHelpText();
                    this.screenState = 7;
                } else if (this.menuLabels[this.menuCursor].equals("\u97F3\u4E50\u5F00\u5173")) {
                    // Turning sound off pauses music. Turning it on resumes an existing player, or
                    // else starts the current scene's track (index currentScene - 1) when that
                    // track name is non-empty.
                    GameConfig.soundEnabled = !GameConfig.soundEnabled;
                    if (!GameConfig.soundEnabled) {
                        Main.self.pauseMusic();
                    } else {
                        if (Main.self.musicPlayer != null) {
                            Main.self.playMusic();
                            return;
                        }
                        if (GameData.musicTracks[GameData.currentScene - 1] != null
                                && !GameData.musicTracks[GameData.currentScene - 1].equals("")) {
                            Main.self.playMusic(GameData.musicTracks[GameData.currentScene - 1],
                                    -1, 100);
                        }
                    }
                } else if (this.menuLabels[this.menuCursor].equals("\u9000\u51FA\u6E38\u620F")) {
                    // Quitting closes the menu, resets game data and returns to the cover screen.
                    StatusPanel.resetState();
                    GameData.resetState();
                    Main.self.returnCover();
                } else if (this.menuLabels[this.menuCursor].equals("\u5236\u4F5C\u4EBA\u5458")) {
                    this.screenState = 8;
                }
                return;
            } else if (keyCode == KeyCodes.RIGHT_SOFT) {
                this.screenState = 0;
                return;
            } else if (keyCode == Canvas.UP) {
                if (this.menuCursor > 0) {
                    this.menuCursor--;
                } else {
                    this.menuCursor = (byte) (this.systemMenuIcons.length - 1);
                }
                return;
            } else if (keyCode == Canvas.DOWN) {
                if (this.menuCursor < this.systemMenuIcons.length - 1) {
                    this.menuCursor++;
                } else {
                    this.menuCursor = 0;
                }
                return;
            }
        } else if (this.screenState == 7) {
            if (!this.helpReading) {
                if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
                    // Reading starts with whatever wrappedLines holds; when it is null the next
                    // drawHelpPage call wraps the answer before drawing.
                    this.helpReading = true;
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.helpCursor > 0) {
                        this.helpCursor--;
                        // Clearing the wrap forces the next answer to be wrapped fresh and shown
                        // from its first line.
                        this.wrappedLines = null;
                        this.textScroll = 0;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    if (this.helpCursor < this.helpTitles.length - 1) {
                        this.helpCursor++;
                        this.wrappedLines = null;
                        this.textScroll = 0;
                    }
                    return;
                } else if (keyCode == KeyCodes.RIGHT_SOFT) {
                    // Leaving help returns to the system menu with the cursor, scroll and wrap
                    // reset, so help reopens at the first title.
                    this.screenState = 6;
                    this.wrappedLines = null;
                    this.helpCursor = 0;
                    this.textScroll = 0;
                    return;
                }
            } else {
                // Fire and the left soft key do nothing while reading; only the right soft key
                // leaves the answer.
                if (keyCode == Canvas.FIRE) {
                    return;
                }
                if (keyCode == KeyCodes.LEFT_SOFT) {
                    return;
                } else if (keyCode == Canvas.UP) {
                    if (this.wrappedLines != null && this.textScroll > 0) {
                        this.textScroll--;
                    }
                    return;
                } else if (keyCode == Canvas.DOWN) {
                    // The lower bound uses visibleLines from the last draw, so the last page of
                    // text fills the box instead of scrolling past the end.
                    if (this.wrappedLines != null
                            && this.textScroll < this.wrappedLines.length - this.visibleLines) {
                        this.textScroll++;
                    }
                    return;
                } else if (keyCode == KeyCodes.RIGHT_SOFT) {
                    this.helpReading = false;
                    return;
                }
            }
        } else if (this.screenState == 8) {
            // The about page returns to the system menu, not to the main bar.
            if (keyCode == KeyCodes.RIGHT_SOFT) {
                this.screenState = 6;
            }
        }
    }
}
