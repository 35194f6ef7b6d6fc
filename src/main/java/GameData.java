/*
 * Holds the game's shared state in static fields, along with the routines that load, change and
 * draw that state. loadGameData reads the scene, role, school, skill, equipment, item, shop,
 * player and emotion text resources through DataParser into tables, then builds the player, its
 * skills, bag contents and shop panels; resetState sets most of these fields back to null or their
 * start values. The bag, equipment and skill helpers keep grouped arrays: items as flat id/count
 * pairs per item type, equipment per type, and skills per group. The item and skill helpers load
 * their table themselves when it is still null. recalculateStats and useItem read worn equipment
 * and item rows to change the player's bonus arrays and the boost fields. The drawing helpers
 * render numbers from a strip of digit glyphs and scroll a message across the screen, keeping
 * their progress between frames in the static scroll fields.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameData {

    public static byte gameState = 1;
    public static byte currentScene = 0;                      // 当前场景
    public static Player[] partyMembers;                       // 玩家队伍
    public static short[] itemCounts;
    public static short[] learnedSkillIds = new short[0];  // 已学习的技能id
    public static boolean[] flags = new boolean[10];
    public static String[] names;
    public static Player player;                            // 玩家角色对象
    public static Equipment[] equips;                        // 玩家身上装备
    public static Equipment[][] equipsByType;           // 背包装备，按类型分组
    /**
     * Index is the item type taken from column 5 of the item's row, in the range 0..2. Each group
     * is a flat array of id, count, id, count, so pair k sits at 2k and 2k+1. A group stays null
     * until its first item is added.
     */
    public static short[][] itemBag;          // 背包物品堆，按类型分组

    public static int money = 0;                              // 玩家金钱
    public static int turnCount = 0;
    /**
     * Set by a type-1 item in useItem and refused while true. Only loadGameData and resetState set
     * it back to false.
     */
    public static boolean usedToday = false;
    /**
     * Raised by type-1 items and capped at maxEnergy. loadGameData starts it full.
     */
    public static int energy = 0;
    public static int maxEnergy = 100;
    /**
     * Holds the largest type-2 effect value used so far, not a sum. It starts at 100, so an item
     * whose value is 100 or less leaves it unchanged but is still used up.
     */
    public static int bestHealBoost = 100;
    public static int bestDefenseBoost = 0;
    public static int bestSpeedBoost = 0;

    public static byte soundVolume;

    public static short statBonus = 0;


    public static short maxStat1 = 100;
    public static short minStat1 = 1;
    public static short maxStat2 = 100;
    public static short minStat2 = 1;
    public static short maxStat3 = 100;
    public static short minStat3 = 1;

    public static byte selectedIndex = 0;                  // 当前选定项
    public static byte selectedPage = 0;                    // 当前选定页
    public static int frameCount = 0;                          // 帧计数
    public static byte lastAction = 0;                         // 最后动作
    public static byte moveDirection = 0;                      // 移动方向

    public static byte menuState = 0;                 // 菜单状态
    public static byte dialogState = 0;                 // 对话框状态
    public static byte pendingEvent = 0;                      // 待处理事件

    public static boolean isPaused = false;                    // 暂停状态
    public static boolean isBattle = false;                    // 战斗状态
    public static boolean isMenuOpen = false;                  // 菜单打开
    public static boolean isTalking = false;                   // 对话状态
    

    /**
     * Parsed from the "baseSucess" key of the skill resource, both by loadGameData and by the lazy
     * load in addSkillToPlayer.
     */
    public static byte[] baseSuccessRates;
    public static byte defaultScene;
    public static String[] sceneData;    //场景配置
    public static String[] sceneNames;    //场景名字
    public static String[] buildings;    //场景建筑
    public static String[] musicTracks;    //场景音乐
    public static int[] bgColors;    //场景背景色
    public static String[] roleNames;    //角色名模板
    public static String[] roleFaces;    //角色头像模板
    public static String[] roleBodies;    //角色身体模板
    public static Player[] npcs;
    /**
     * Flat table in groups of four: a key followed by three values, searched by findComboEntry.
     */
    public static short[] comboTable;
    /**
     * One panel per equipment shop, built from every third row of the equipShop table and rebuilt
     * by resetShopItems and updateShopItem.
     */
    public static ShopPanel[] equipShopItems;
    public static ShopPanel[] itemShopItems;
    public static String[] schoolNames;
    public static String[][] bodyChanges;    //身体变化类数据
    public static String[][] emotions;    //表情
    public static String[][] skillTable;    //技能表
    public static String[][] equipTable;    //装备表  
    public static String[][] itemTable;    //道具表
    public static String equipShopText;    //商店装备配置表
    public static String[][] itemShopTable;    //商店道具配置表
    public static String pendingText;
    /**
     * Collects text until flushMessage moves it into currentMessage. It must be assigned before
     * flushMessage runs, because that method calls it directly.
     */
    public static StringBuffer messageBuffer = null;
    public static String currentMessage = null;
    /**
     * Number of paused frames drawScrollingText waits before it scrolls again. Both
     * drawScrollingText and flushMessage set it to 80.
     */
    public static byte scrollPause = 10;
    public static byte scrollTimer = 0;
    public static short scrollOffset = 0;
    public static boolean isScrolling = true;


    /** 加载游戏数据 */
    public static void loadGameData() {
        // Reads each resource in turn and parses it by marker pairs, such as "scene:" up to
        // "sceneEnd". The skill table is loaded before the player's skills are added and the item
        // table before bag items, so the lazy loads in addSkillToPlayer and addItemToBag are not
        // needed here. The elapsed time is printed at the end.
        long startTime = System.currentTimeMillis();
        String sceneConfig = DataParser.readText("/bin/scene.txt");    // 场景配置
        defaultScene = DataParser.getByte(sceneConfig, "default=".substring(0, 7)); // 默认场景
        defaultScene = DataParser.getByte(sceneConfig, "default");
        currentScene = defaultScene;
        // Each readStringArray call takes the text between a start marker and an end marker,
        // splitting entries on "=".
        sceneData = DataParser.readStringArray(sceneConfig, "scene:", "sceneEnd", "=");
        sceneNames = DataParser.readStringArray(sceneConfig, "name:", "nameEnd", "=");
        buildings = DataParser.readStringArray(sceneConfig, "building:", "buildingEnd", "=");
        musicTracks = DataParser.readStringArray(sceneConfig, "music:", "musicEnd", "=");
        bgColors = DataParser.readIntArray(sceneConfig, "bgCor:", "end", "=");

        // 初始化角色模板
        String roleConfig = DataParser.readText("/bin/role.txt");    //角色配置表 
        roleNames = DataParser.readStringArray(roleConfig, "roleName:", "end", "=");
        roleFaces = DataParser.readStringArray(roleConfig, "roleFace:", "roleFaceEnd", "=");
        roleBodies = DataParser.readStringArray(roleConfig, "roleBody:", "roleBodyEnd", "=");
        bodyChanges = DataParser.readKeyedTable(roleConfig, "bodyChange:", "bodyChangeEnd", "=");

        String schoolConfig = DataParser.readText("/bin/school.txt");    //学校配置表 
        schoolNames = DataParser.readStringArray(schoolConfig, "schoolName:", "end", "=");

        // 加载技能表
        String skillConfig = DataParser.readText("/bin/skill.txt");    //技能配置表
        // Tab-separated rows. addSkillToPlayer reads a skill's data from row id-1: column 0 is the
        // id, 1 the name, 2 the group and 9 the description.
        skillTable = DataParser.readDelimitedTable(skillConfig, "skills:", "end", null, "\t");
        /** 技能成功率 */
        baseSuccessRates = DataParser.getBytes(skillConfig, "baseSucess");

        // 加载全部装备表
        String equipConfig = DataParser.readText("/bin/equip.txt");    // 装备数据
        equipTable = DataParser.readDelimitedTable(equipConfig, "equip:", "end", null, "\t");

        // 加载全部道具表
        String itemConfig = DataParser.readText("/bin/item.txt");    //道具表
        itemTable = DataParser.readDelimitedTable(itemConfig, "item:", "end", null, "\t");

        equipShopText = DataParser.readText("/bin/equipShop.txt");    // 装备商店配置
        // The panel count comes from the "totalEquipShop" key, not from the number of rows, so the
        // table needs at least 3*count-2 rows.
        byte equipShopSize = DataParser.getByte(equipShopText, "totalEquipShop");
        String[][] equipShopRows = DataParser.readDelimitedTable(equipShopText, "equipShop:", "end", null, "\t");
        equipShopItems = new ShopPanel[equipShopSize];
        for (int shopIndex = 0; shopIndex < equipShopSize; ++shopIndex) {
            // Only every third row starts a shop entry. With a count of 2, rows 0 and 3 are used.
            // Column 0 gives the panel's id and column 2 its equipment type.
            String[] shopRow = equipShopRows[shopIndex * 3];
            byte equipType = DataParser.parseByte(shopRow[2]);
            equipShopItems[shopIndex] = new ShopPanel(DataParser.parseByte(shopRow[0]),
                    0, 0, equipType);
        }

        // 加载道具商店
        String itemShopConfig = DataParser.readText("/bin/itemShop.txt");    //道具商店配置
        byte itemShopSize = DataParser.getByte(itemShopConfig, "totalItemShop");
        itemShopTable = DataParser.readDelimitedTable(itemShopConfig, "itemShop:", "end", null, "\t");
        //初始化道具商店
        itemShopItems = new ShopPanel[itemShopSize];
        for (int shopIndex = 0; shopIndex < itemShopSize; ++shopIndex) {
            // Same every-third-row layout as the equipment shop. Only column 0 is passed to the
            // panel.
            String[] shopRow = itemShopTable[shopIndex * 3];
            itemShopItems[shopIndex] = new ShopPanel(DataParser.parseByte(shopRow[0]), 1, 0);
        }



        String playerConfig = DataParser.readText("/bin/allPlayer.txt");    //主存档配置文件
        //初始化背包道具
        short[][] bagItemRows = DataParser.readShortTable(playerConfig, "bagItems:", "end", null);    // 玩家物品数据
        if (bagItemRows != null) {
            for (int itemIndex = 0; itemIndex < bagItemRows.length; ++itemIndex) {
                // When this key is absent the bag starts as three empty type groups.
                addItemToBag(bagItemRows[itemIndex][0], bagItemRows[itemIndex][1]);
            }
        } else {
            itemBag = new short[3][];
        }
        //初始化背包装备
        short[][] bagEquipRows = DataParser.readShortTable(playerConfig, "bagEquips:", "end", null);
        if (bagEquipRows != null) {
            for (int equipIndex = 0; equipIndex < bagEquipRows.length; ++equipIndex) {
                Equipment equipItem = new Equipment(bagEquipRows[equipIndex][0], bagEquipRows[equipIndex][1]);
                addEquip(equipItem);
            }
        } else {
            equipsByType = new Equipment[5][];
        }

        //账户金钱
        money = DataParser.getInt(playerConfig, "money"); // 玩家金钱
        //初始化角色对象
        String[] roleRow = DataParser.readStringArray(playerConfig, "roleData:", "end", "=");
        player = new Player();
        player.id = DataParser.parseShort(roleRow[0]);
        player.name = roleRow[1];
        player.iconPath = roleRow[2];
        player.avatarPath = roleRow[3];
        player.number = DataParser.parseByte(roleRow[4]);
        player.colors = DataParser.parseShorts(roleRow[5], ",");
        // The first two colour values become hair and skin colour, so field 5 needs at least two
        // entries.
        player.hairColor = player.colors[0];
        player.skinColor = player.colors[1];
        // Every bonus and stat array has eleven slots, one per attribute index 0..10.
        // recalculateStats and useItem index into these slots.
        player.equipBonus = new short[11];
        player.skillBonus = new short[11];
        player.buffBonus = new short[11];
        player.stats = new short[11];
        player.itemBonus = new short[11];
        // An empty or null base-stat field falls back to eleven zeros, one per attribute.
        if (!(roleRow[6] == null || roleRow[6].equals(""))) {
            player.baseAttributes = DataParser.parseShorts(roleRow[6], ",");
        } else {
            player.baseAttributes = new short[11];
        }
        //初始技能
        short[] allSkillIds = new short[]{1, 7, 13, 19, 25, 31, 37, 43, 49};
        if (roleRow[7] != null) {
            short[] extraSkillIds = DataParser.parseShorts(roleRow[7], ",");    //取出额外技能
            System.out.println("addSkillId=" + DataParser.toShortString(extraSkillIds));       
            // The null check on the parsed array lets a field that parses to nothing add no
            // extras.
            for (int extraIndex = 0; extraSkillIds != null && extraIndex < extraSkillIds.length; ++extraIndex) {
                allSkillIds = DataParser.appendValue(allSkillIds, extraSkillIds[extraIndex]);
            }

        }
        // All skills are added as learned, so each gets side 0.
        for (int skillIndex = 0; skillIndex < allSkillIds.length; ++skillIndex) {
            addSkillToPlayer(player, allSkillIds[skillIndex], true);
        }
        //runtime 系统运行时配置
        player.team = DataParser.parseByte(roleRow[8]);
        System.out.println("主角的队伍编号=" + player.team);
        // Five empty wear slots. recalculateStats and the cost-cut totals skip null slots.
        equips = new Equipment[5];    // 玩家身上装备
        usedToday = false;
        // A new game starts with full energy, the daily item unused and the heal boost back at
        // 100.
        energy = maxEnergy;
        bestHealBoost = 100;
        
        //初始化表情模板
        String emotionConfig = DataParser.readText("/bin/emotion.txt");
        // Expression templates keyed under "em:". A null separator is passed, unlike the "=" used
        // for the role tables.
        emotions = DataParser.readKeyedTable(emotionConfig, "em:", "emEnd", null);
      
        long endTime = System.currentTimeMillis();
        System.out.println("游戏加载消耗时间:" + (endTime - startTime) );
    }

    
    /**
     * Ignores ids of zero or below and ids already in the list, so each positive id is stored
     * once. The array grows by one each time.
     */
    public static void learnSkill(int skillId) {
        if (skillId > 0 && !DataParser.containsValue(learnedSkillIds, skillId)) {
        learnedSkillIds = DataParser.appendValue(learnedSkillIds, skillId);
        }
    }

    /**
     * Linear search through learnedSkillIds.
     */
    public static boolean hasLearnedSkill(int skillId) {
        if (DataParser.containsValue(learnedSkillIds, skillId)) {
            return true;
        }
        return false;
    }

    /*
     * 重置所有游戏状态为初始值，并释放内存
     */
    public static void resetState() {
        // Nulls the loaded tables and player data and sets money, energy and the boosts back.
        // defaultScene becomes 1 while currentScene becomes 0. UI counters such as selectedIndex,
        // frameCount, turnCount and the scroll fields are left unchanged. Session.savedData is
        // cleared as well.
        gameState = 1;
        partyMembers = null;
        itemCounts = null;
        learnedSkillIds = null;
        sceneData = null;
        roleNames = null;
        roleFaces = null;
        roleBodies = null;
        equipShopItems = null;
        itemShopItems = null;
        gameState = 1;
        currentScene = 0;
        partyMembers = null;
        itemCounts = null;
        learnedSkillIds = null;
        flags = null;
        names = null;
        player = null;
        equips = null;
        equipsByType = null;
        itemBag = null;
        money = 0;
        usedToday = false;
        energy = 0;
        maxEnergy = 100;
        bestHealBoost = 100;
        bestDefenseBoost = 0;
        bestSpeedBoost = 0;
        baseSuccessRates = null;
        defaultScene = 1;
        sceneData = null;
        sceneNames = null;
        buildings = null;
        musicTracks = null;
        bgColors = null;
        npcs = null;
        roleNames = null;
        roleFaces = null;
        roleBodies = null;
        equipShopItems = null;
        itemShopItems = null;
        schoolNames = null;
        bodyChanges = null;
        emotions = null;
        skillTable = null;
        equipTable = null;
        itemTable = null;
        equipShopText = null;
        itemShopTable = null;
        Session.savedData = null;
    }

    /**
     * @param baseStats 基础素质
     * @param growthStats 新增素质
     * @param trainLevel 培养系数（百分比）
     * @return 加成素质
     */
     public static short[] blendStats(short[] baseStats,
            short[] growthStats, short trainLevel) {
        // Each entry is base + growth * trainLevel / 100 in integer arithmetic, multiplying before
        // dividing. With base 50, growth 20 and level 150 the entry is 50 + 3000/100 = 80. With
        // growth 3 and level 50 it is 50 + 150/100 = 51. The length comes from baseStats, so
        // growthStats must be at least as long.
        short[] result = null;
        if (baseStats != null && growthStats != null) {
            short count = (short) baseStats.length;
            result = new short[count];

            for (int statIndex = 0; statIndex < count; ++statIndex) {
                result[statIndex] = (short) (baseStats[statIndex]
                        + growthStats[statIndex] * trainLevel / 100);
            }

            return result;
        } else {
            return null;
        }
    }

    /** 装备攻击加成 */
     public static short totalHealthCostCut() {
        // Adds healthCostCut over the occupied wear slots, narrowing to short after each addition.
        // With no equipment array, or all slots empty, it returns 0.
        short total = 0;
        if (equips != null) {
            for (int equipIndex = 0; equipIndex < equips.length; ++equipIndex) {
                if (equips[equipIndex] != null) {
                    total = (short) (total + equips[equipIndex].healthCostCut);
                }
            }
        }
        return total;
    }

    /** 装备防御加成 */
    public static short totalBurstCostCut() {
        // Same pattern as totalHealthCostCut, using burstCostCut.
        short total = 0;
        if (equips != null) {
            for (int equipIndex = 0; equipIndex < equips.length; ++equipIndex) {
                if (equips[equipIndex] != null) {
                    total = (short) (total + equips[equipIndex].burstCostCut);
                }
            }
        }
        return total;
    }

    /**
     * 装备加成累计
     */
    public static void recalculateStats() {
        // Stat totals and skill bonuses are rebuilt from scratch, so calling this twice gives the
        // same result. It assumes player.skillSlots has no null group, since every group's
        // length is read. Groups with no skills would throw here.
        if (equips != null) {
            // A new array drops last time's equipment totals before they are added up again.
            player.equipBonus = new short[11];
            //清空技能加成
            for (int groupIndex = 0; groupIndex < player.skillSlots.length; groupIndex++) {
                for (int skillIndex = 0; skillIndex < player.skillSlots[groupIndex].length; skillIndex++) {
                    // Skill ranks are set to zero here because the only thing that raises them in
                    // this method is the equipment loop below.
                    player.skillSlots[groupIndex][skillIndex].rank = 0;

                }
            }
            for (int equipIndex = 0; equipIndex < equips.length; ++equipIndex) {
                if (equips[equipIndex] != null) {
                    // statValue is added whatever its sign. hp, burstBonus and extra are added
                    // only when positive: hp always goes to slot 0, burstBonus to slot 1, and
                    // extra to its own extraIndex.
                    player.equipBonus[equips[equipIndex].statIndex] += equips[equipIndex].statValue;
                    if (equips[equipIndex].hp > 0) {
                        player.equipBonus[0] += equips[equipIndex].hp;
                    }

                    if (equips[equipIndex].burstBonus > 0) {
                        player.equipBonus[1] += equips[equipIndex].burstBonus;
                    }

                    if (equips[equipIndex].extra > 0) {
                        player.equipBonus[equips[equipIndex].extraIndex] += equips[equipIndex].extra;
                    }

                    if (equips[equipIndex].skillAmounts != null && equips[equipIndex].skillIds != null) {
                        for (int skillIndex = 0; skillIndex < equips[equipIndex].skillIds.length; ++skillIndex) {
                            // The skill's group is read from column 2 of skill row id-1. Only a
                            // skill with that typeId already in the player's group gets the rank;
                            // a skill id the player lacks adds nothing.
                            byte groupId = DataParser.parseByte(skillTable[equips[equipIndex].skillIds[skillIndex] - 1][2]);
                            for (int searchIndex = 0; searchIndex < player.skillSlots[groupId - 1].length; searchIndex++) {
                                if (player.skillSlots[groupId - 1][searchIndex].typeId == equips[equipIndex].skillIds[skillIndex]) {
                                    player.skillSlots[groupId - 1][searchIndex].rank += equips[equipIndex].skillAmounts[skillIndex];
                                }
                            }
                        }
                    }
                }
            }
        }
    }


     /**
      * Returns a new array one longer, with newPlayer last. A null input gives a one-element
      * array.
      */
     public static Player[] appendPlayer(Player[] players, Player newPlayer) {
        if (players == null) {
            Player[] result = new Player[1];
            result[0] = newPlayer;
            return result;
        } else {
            Player[] result = new Player[players.length + 1];
            System.arraycopy(players, 0, result, 0, players.length);
            result[result.length - 1] = newPlayer;
            return result;
        }
    }

     public static Player[] removePlayerAt(Player[] players, int index) {
        // Removing from a one-element array returns null, not an empty array, and so does a null
        // input. For [A, B, C, D] at index 1, A is copied and then C, D, giving [A, C, D].
        if (players != null && players.length != 1) {
            Player[] result = new Player[players.length - 1];
            if (index == 0) {
                System.arraycopy(players, 1, result, 0, players.length - 1);
            } else if (index == players.length - 1) {
                System.arraycopy(players, 0, result, 0, players.length - 1);
            } else {
                System.arraycopy(players, 0, result, 0, index);
                System.arraycopy(players, index + 1, result, index, players.length - index - 1);
            }

            return result;
        } else {
            return null;
        }
    }

    /** 重置商店内容 */
     public static void resetShopItems() {
        // Rebuilds each panel with its own category, level and kind. The second argument is 0 for
        // equipment panels and 1 for item panels, as in loadGameData.
        for (int equipIndex = 0; equipIndex < equipShopItems.length; ++equipIndex) {
            byte category = equipShopItems[equipIndex].category;
            byte level = equipShopItems[equipIndex].level;
            byte kind = equipShopItems[equipIndex].kind;
            equipShopItems[equipIndex] = new ShopPanel(category, 0, level, kind);
        }

        for (int itemIndex = 0; itemIndex < itemShopItems.length; ++itemIndex) {
            byte category = itemShopItems[itemIndex].category;
            byte level = itemShopItems[itemIndex].level;
            itemShopItems[itemIndex] = new ShopPanel(category, 1, level);
        }
    }

    /** 更新商店内容 */
     public static void updateShopItem(int stockId, int category) {
        // category 0 searches the equipment panels and 1 the item panels; any other value does
        // nothing. Only the first panel whose category equals stockId is rebuilt, keeping its
        // level and, for equipment, its kind.
        if (category == 0) {
            for (int equipIndex = 0; equipIndex < equipShopItems.length; ++equipIndex) {
                if (equipShopItems[equipIndex].category == stockId) {
                    byte level = equipShopItems[equipIndex].level;
                    byte kind = equipShopItems[equipIndex].kind;
                    equipShopItems[equipIndex] = new ShopPanel(stockId, 0, level, kind);
                    break;
                }
            }
        } else if (category == 1) {
            for (int itemIndex = 0; itemIndex < itemShopItems.length; ++itemIndex) {
                if (itemShopItems[itemIndex].category == stockId) {
                    byte level = itemShopItems[itemIndex].level;
                    itemShopItems[itemIndex] = new ShopPanel(stockId, 1, level);
                    break;
                }
            }
        }
    }
    
    private static boolean playerHasSkill(Player player, int skillId) {
        // Looks only in the group given by column 2 of the skill's row. Groups are numbered from
        // 1, hence the index groupId - 1. It returns false when the slots or that group are null.
        if (player.skillSlots == null) {
            return false; // 防空处理，防止没有data造成空指向异常
        }
        boolean result = false;
        byte groupId = (byte) DataParser.parseInt(skillTable[skillId - 1][2]); // 门派id
        Skill[] groupSkills;
        if ((groupSkills = player.skillSlots[groupId - 1]) != null) {
            for (int i = 0; i < groupSkills.length; i++) {
                if (groupSkills[i].typeId == skillId) {//当技能id与已有技能id对应时
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /*
     * 新增加主角的技能，或者是npc添加技能
     */
    public static void addSkillToPlayer(Player player, int skillId, boolean isLearned) {
        // Loads the skill table on demand, so skills can be added to NPCs or the player before
        // loadGameData has run.
        if (skillTable == null) {
            String skillConfig = DataParser.readText("/bin/skill.txt");    //技能配置表
            skillTable = DataParser.readDelimitedTable(skillConfig, "skills:", "end", null, "\t");
            baseSuccessRates = DataParser.getBytes(skillConfig, "baseSucess");
        }
        // Nine groups, so every group id in column 2 must be 1..9.
        if (player.skillSlots == null) {//按门派分组的技能数组
            player.skillSlots = new Skill[9][];
        }
        // The duplicate check means adding the same id twice leaves a single Skill.
        if (!playerHasSkill(player, skillId)) {
            Skill skill;
            byte groupId = (byte) DataParser.parseInt(skillTable[skillId - 1][2]);        // 门派id
            skill = new Skill();
            // Columns 3 to 8 hold the comma-separated level list, the success factor, hit bonus,
            // health cost, burst cost and the value stored in skillSlot.
            skill.typeId = (short) DataParser.parseInt(skillTable[skillId - 1][0]);   //技能id
            skill.name = skillTable[skillId - 1][1];     //技能名字
            skill.owner = player;     //所属者
            skill.skillLevels = DataParser.parseByteArray(skillTable[skillId - 1][3], ",");
            skill.successFactor = (short) DataParser.parseInt(skillTable[skillId - 1][4]);
            skill.hitBonus = (short) DataParser.parseInt(skillTable[skillId - 1][5]);
            skill.healthCost = (short) DataParser.parseInt(skillTable[skillId - 1][6]);
            skill.burstCost = (short) DataParser.parseInt(skillTable[skillId - 1][7]);
            skill.side = 0;    // 技能来源
            // side stays 0 for learned skills and becomes 1 for others.
            if (!isLearned) {
                skill.side = 1;
            }
            skill.skillSlot = DataParser.parseShort(skillTable[skillId - 1][8]);     // 技能升级经验
            skill.description = skillTable[skillId - 1][9];     // 技能说明    
            skill.group = groupId;     // 门派id
            // Appends to the end of the group, so skills keep the order in which they were added.
            player.skillSlots[groupId - 1] = appendSkill(player.skillSlots[groupId - 1], skill);
        }
    }

    private static Skill[] appendSkill(Skill[] skills, Skill newSkill) {
        // Same copy-and-append pattern as appendPlayer, for skills.
        if (skills == null) {
            Skill[] result = new Skill[1];
            result[0] = newSkill;
            return result;
        } else {
            Skill[] result = new Skill[skills.length + 1];
            System.arraycopy(skills, 0, result, 0, skills.length);
            result[result.length - 1] = newSkill;
            return result;
        }
    }

    public static void addEquip(Equipment newEquip) {
        if (equipsByType == null) {
            equipsByType = new Equipment[5][];
        }
        // The piece's type is the group index, 0..4, and it is appended to the end of that group.
        equipsByType[newEquip.type] = appendEquip(equipsByType[newEquip.type], newEquip);
    }

    public static Equipment[] appendEquip(Equipment[] items, Equipment newEquip) {
        // Returns a new array with newEquip last, or a one-element array when items is null.
        if (items == null) {
            Equipment[] result = new Equipment[1];
            result[0] = newEquip;
            return result;
        } else {
            Equipment[] result = new Equipment[items.length + 1];
            System.arraycopy(items, 0, result, 0, items.length);
            result[result.length - 1] = newEquip;
            return result;
        }
    }

    public static Equipment[] removeEquipAt(Equipment[] items, int index) {
        // Like removePlayerAt: a single-element or null array yields null rather than an empty
        // array.
        if (items != null && items.length != 1) {
            Equipment[] result = new Equipment[items.length - 1];
            if (index == 0) {
                System.arraycopy(items, 1, result, 0, items.length - 1);
            } else if (index == items.length - 1) {
                System.arraycopy(items, 0, result, 0, items.length - 1);
            } else {
                System.arraycopy(items, 0, result, 0, index);
                System.arraycopy(items, index + 1, result, index, items.length - index - 1);
            }

            return result;
        } else {
            return null;
        }
    }

    /*
     * 添加道具到背包
     */
     public static void addItemToBag(int itemId, int amount) {
        // Loads the item table on demand, because the type is needed to choose a bag group.
        if (itemTable == null) {
            String itemConfig = DataParser.readText("/bin/item.txt");    //道具表
            itemTable = DataParser.readDelimitedTable(itemConfig, "item:", "end", null, "\t");
        }

        if (itemBag == null) {
            itemBag = new short[3][];
        }
        // Column 5 of row itemId-1 gives the bag group. Ids start at 1.
        byte itemType = DataParser.parseByte(itemTable[itemId - 1][5]);
        //与某个道具编号对应，向背包里增加道具
        if (itemBag[itemType] == null) {
            itemBag[itemType] = new short[2];
            itemBag[itemType][0] = (short) itemId;
            itemBag[itemType][1] = (short) amount;
        } else {
            boolean merged = false;
            // Steps two at a time over the ids only. With group [4, 2, 9, 1], adding id 9 with
            // amount 3 gives [4, 2, 9, 4], and the compound += narrows the result to short.
            for (int index = 0; index < itemBag[itemType].length; index += 2) {
                if (itemBag[itemType][index] == itemId) {
                    itemBag[itemType][index + 1] += amount;
                    merged = true;
                    break;
                }
            }

            // A new id is appended as an id/amount pair. Adding id 5 with amount 1 to [4, 2, 9, 4]
            // gives [4, 2, 9, 4, 5, 1].
            if (!merged) {
                itemBag[itemType] = DataParser.appendValue(itemBag[itemType], itemId);
                itemBag[itemType] = DataParser.appendValue(itemBag[itemType], amount);
            }
        }
    }

    /** 删除背包道具，数量为零时从背包中移除该项 */
     public static void removeItemFromBag(int itemId, int amount) {
        // With no bag at all there is nothing to take, so the call returns at once.
        if (itemBag == null) {
            return;
        }
        if (itemTable == null) {
            String itemConfig = DataParser.readText("/bin/item.txt");    //道具表
            itemTable = DataParser.readDelimitedTable(itemConfig, "item:", "end", null, "\t");
        }
        byte itemType = DataParser.parseByte(itemTable[itemId - 1][5]);
        // Walks pair by pair while some amount is still owed. If the stock is smaller than the
        // amount, the whole stock is taken and the rest is dropped, because addItemToBag keeps
        // only one pair per id.
        for (int index = 0; amount > 0 && index < itemBag[itemType].length / 2; index++) {
            if (itemBag[itemType][index * 2] == itemId) {
                if (itemBag[itemType][index * 2 + 1] >= amount) {
                    itemBag[itemType][index * 2 + 1] = (short) (itemBag[itemType][index * 2 + 1] - amount);
                    amount = 0;
                } else {
                    amount -= itemBag[itemType][index * 2 + 1];
                    itemBag[itemType][index * 2 + 1] = 0;
                }
                if (itemBag[itemType][index * 2 + 1] <= 0) {
                    // Removing at the same index twice drops the id and then the count that moved
                    // into its place. Removing all of id 4 from [4, 2, 9, 4] gives [2, 9, 4] and
                    // then [9, 4].
                    itemBag[itemType] = DataParser.removeShortAt(itemBag[itemType], index * 2);
                    itemBag[itemType] = DataParser.removeShortAt(itemBag[itemType], index * 2);
                }

            }
        }
    }


    public static boolean hasItem(int itemId) {
        // True only when countItem finds a positive count.
        boolean result = false;
        if (countItem(itemId) > 0) {
            result = true;
        }
        return result;
    }

    /*
     * 查询背包物品的数量
     */
    public static int countItem(int itemId) {
        // Creates the item table and empty bag if they are missing, so it can be called before
        // loading. It returns 0 for an empty type group or an id not in the bag.
        int itemCount = 0;
        if (itemTable == null) {
            String itemConfig = DataParser.readText("/bin/item.txt");    //道具表
            itemTable = DataParser.readDelimitedTable(itemConfig, "item:", "end", null, "\t");
        }
        if (itemBag == null) {
            itemBag = new short[3][];
        }
        byte itemType = DataParser.parseByte(itemTable[itemId - 1][5]);
        if (itemBag[itemType] == null) {
            return itemCount;
        }
        // Compares only even positions, where ids are stored, so a count equal to the id is never
        // matched.
        for (int index = 0; index < itemBag[itemType].length / 2; ++index) {   //循环读取
            //如果等于某个道具，则读取第二个
            if (itemBag[itemType][2 * index] == itemId) {
                itemCount = itemBag[itemType][2 * index + 1];   //读取数量
                break;
            }
        }
        return itemCount;
    }

    /* 改变某个道具的数量
     * 
     */
     public static void changeItemCount(int itemId, int change) {
        // A positive change adds and a negative change removes its absolute value. Zero does
        // nothing.
        if (change > 0) {
            addItemToBag(itemId, change);
        } else if (change < 0) {
            removeItemFromBag(itemId, Math.abs(change));
        }
    }

    /** 使用道具，返回提示信息，没有提示时返回null */
    public static String useItem(int itemId) {
        // Column 2 of the item's row chooses the effect, column 3 holds its value and column 4 a
        // comma list of targets. Feedback is mostly shown through GameCanvas.showMessage. The
        // returned string is non-null only when the daily limit refuses the item.
        String msg = null;
        boolean result = false;
        if (itemTable == null) {
            String itemConfig = DataParser.readText("/bin/item.txt");    //道具表
            itemTable = DataParser.readDelimitedTable(itemConfig, "item:", "end", null, "\t");
        }
        String[] itemRow;
        //背包物品使用之后的效果
        byte itemType = DataParser.parseByte((itemRow = itemTable[itemId - 1])[2]);
        short effectValue = DataParser.parseShort(itemRow[3]);
        byte[] effectTargets = DataParser.parseByteArray(itemRow[4], ",");
        if (itemType == 0) {
            // For effect type 0 the item id is also the skill id. An unknown skill is learned; a
            // known one gains 50 experience.
            int skillId = itemId;
            Skill skill = player.getSkill(skillId);
            if (skill == null) {
                addSkillToPlayer(player, skillId, true);
                GameCanvas.showMessage("系统提示|恭喜，您学会了【" + player.getSkill(skillId).name + "】技能！", -1, 0, false);
                result = true;
            } else {
                if (!skill.isMaxLevel()) {
                    skill.exp += 50;
                    String skillMsg = "系统提示|【" + skill.name + "】技能经验 +50";
                    byte skillOldLevel = skill.level;
                    // The old level is saved before gainLevels so the message can show both the
                    // old level and the new one.
                    if (skill.gainLevels() > 0) {
                        skillMsg = skillMsg + "|【" + skill.name + "】技能从" + skillOldLevel + "级升到了" + skill.level + "级！";
                    }
                    GameCanvas.showMessage(skillMsg, -1, 0, false);
                    result = true;
                } else {
                    // At top level the item is not used up, since result stays false.
                    GameCanvas.showMessage("系统提示|使用失败！|友情提示：【" + skill.name + "】已经升到顶级！", -1, 0, false);
                }
            }
        } else if (itemType == 1) {
            // Only one type-1 item per day. A refused use does not consume the item.
            if (!usedToday) {
                usedToday = true;
                // A first target of 1 refills energy completely. Otherwise the value is added and
                // capped: energy 70 plus value 50 with a maximum of 100 gives 100.
                if (effectTargets[0] == 1) {
                    energy = maxEnergy;
                } else {
                    energy += effectValue;
                    if (energy > maxEnergy) {
                        energy = maxEnergy;
                    }
                }
                result = true;
            } else {
                msg = "一天只能使用一次!";
            }
        } else if (itemType == 2) {
            // Types 2 to 4 keep only the largest value seen, so the boosts do not stack. The item
            // is consumed even when its value is not higher.
            if (effectValue > bestHealBoost) {
                bestHealBoost = effectValue;
            }
            result = true;
        } else if (itemType == 3) {
            if (effectValue > bestDefenseBoost) {
                bestDefenseBoost = effectValue;
            }
            result = true;
        } else if (itemType == 4) {
            if (effectValue > bestSpeedBoost) {
                bestSpeedBoost = effectValue;
            }
            result = true;
        } else if (itemType == 5) {
            // Each listed attribute index, 0..10, gains 10 buff points. A target listed twice
            // gains 20.
            for (int targetIndex = 0; targetIndex < effectTargets.length; ++targetIndex) {
                player.buffBonus[effectTargets[targetIndex]] += 10;
            }
            result = true;
        }

        // Exactly one unit is removed, and only when the effect applied. Unknown effect types
        // leave the item in the bag.
        if (result) {
            removeItemFromBag(itemId, 1);
        }

        return msg;
    }

    private static int randomInRange(Random random, int base, short range) {
        // Adds to base the remainder of an absolute random value divided by range. A range of 0
        // would divide by zero.
        return base + Math.abs(random.nextInt() + Integer.MIN_VALUE) % range;
    }

    /*
     * 指定最小值生成到最大值的随机生成器
     */
     public static int randomBetween(Random random, int min, int max) {
        // The span max - min + 1 is narrowed to short. For min 3 and max 7 the span is 5, so the
        // remainder after dividing by 5 is added to 3.
        return randomInRange(random, min, (short) (max - min + 1));
    }

    /*
     * 希尔排序，按column列升序排序
     */
    public static void sortByColumn(short[][] items, byte column) {
        // Shell sort with halving gaps: 5 rows use gap 2 and then gap 1. Rows are swapped as
        // references, and equal keys may change their relative order. Every row must reach the
        // given column.
        if (items == null) {
            return;
        }
        int size = items.length;
        for (int gap = size / 2; gap != 0; gap /= 2) {
            for (int outerIndex = gap; outerIndex < size; ++outerIndex) {
                short[] current = items[outerIndex];
                int innerIndex = outerIndex - gap;
                // Shifts rows with a larger key one gap to the right until current's slot is found
                // or the start is passed.
                for (short[] previous = items[innerIndex]; current[column] < previous[column] && innerIndex >= 0 && innerIndex < size; previous = items[innerIndex]) {
                    items[innerIndex + gap] = items[innerIndex];
                    if ((innerIndex -= gap) < 0 || innerIndex >= size) {
                        break;
                    }
                }

                // Puts the saved row into the gap left by the shifts.
                items[innerIndex + gap] = current;
            }
        }
    }

    /* 计算数字的位数，非正数返回-1
     * 
     */
     public static byte digitCount(int value) {
        // Zero and negatives return -1.
        if (value <= 0) {
            return -1;
        }
        byte digits = 0;
        // Counts how many divisions by ten leave a multi-digit value, then adds one. 345 goes to
        // 34 and then 3, two steps, so the result is 3. A single digit skips the loop and gives 1.
        while (value >= 10) {
            value /= 10;
            ++digits;
            if (value < 10) {
                break;
            }
        }
        return (byte) (digits + 1);
    }

    /**
     * 字符串滚动
     *
     * @param text 滚动的文字
     * @param py 文字绘制的纵坐标
     * @param speed 每帧滚动的像素
     */
    public static void drawScrollingText(Graphics g, String text, short py, byte speed) {
        // The width is measured each call and used to detect when the text has left the screen.
        short textWidth = (short) DataParser.font.stringWidth(text);
        if (isScrolling) {
            // Starts at the right screen edge and moves left by speed pixels per call.
            short px = (short) (GameCanvas.instance.screenWidth - scrollOffset * speed);
            DataParser.drawText(g, text, px, py, 0x00FFFFFF, 0x002C2C2C, Graphics.TOP | Graphics.LEFT);    // 白色滚动文字

            scrollOffset++;

            // On a 240-pixel screen with speed 2 and text 60 wide, px reaches -60 at offset 150,
            // which is not yet off screen. At offset 151 px is -62, so scrolling stops after that
            // frame.
            if (px < -textWidth) { //已完全移出屏幕左侧
                isScrolling = false;   // 更改为停止动画
                scrollOffset = 0;   // 滚动距离为零
                // A reference comparison: only the very String held in currentMessage is cleared.
                if (text == currentMessage) {
                    currentMessage = null;  // 当前字符也是零
                }
                // After leaving the screen the text waits 80 frames, then restarts from the right
                // edge since the offset is 0.
                scrollPause = 80;   // 中断间隔也重置
                scrollTimer = 0;
            }
        } else {        // 暂停状态
            // Scrolling resumes on the call where the timer first exceeds the pause: the 81st
            // paused call for a pause of 80.
            scrollTimer++;  //字符动画定时器++
            if (scrollTimer > scrollPause) { //暂停结束后重新开始滚动
                isScrolling = true;
            }
        }
    }

    public static void flushMessage() {
        // Moves the buffered text into currentMessage and empties the buffer for the next message.
        currentMessage = messageBuffer.toString();
        messageBuffer.delete(0, messageBuffer.length());

        // Resets the offset so the new text starts from the right edge. isScrolling is left as it
        // is, so a paused scroller still waits out the 80 frames.
        scrollOffset = 0;
        scrollPause = 80;
        scrollTimer = 0;
    }

    /**
     * 绘制数字
     *
     * @param mask  为"%"时在数字后绘制百分号
     */
    public static void drawNumber(Graphics g, int num, int px, int py, 
            Image imageSource, int width, int height, String mask, int anchor) {

        // The glyph strip holds equal-width cells: digits 0..9 at cells 0..9, minus at cell 10 and
        // percent at cell 12. Only a mask of exactly "%" appends the percent sign.
        if (!GameConfig.splitImages) { //直接按区域绘制

            if (mask != null && mask.equals("%")) {

                drawNumberRegions(g, num, px, py, imageSource,
                        width, height, 0, 0, true, anchor);
            } else {
                drawNumberRegions(g, num, px, py, imageSource,
                        width, height, 0, 0, false, anchor);
            }
        } else {          //先切分成单个字符图片再绘制

            Image[] digitImages = null;
            //切分结果缓存在imageCache中
            if (!DataParser.imageCache.containsKey(imageSource)) {
            // The strip is cut into imageWidth / width images and cached under the source Image
            // object, so later calls with the same image reuse the slices.
            digitImages = new Image[imageSource.getWidth() / width];
                for (int i = 0; i < digitImages.length; i++) {
                digitImages[i] = Image.createImage(imageSource, width * i, 0, width, height,
                           Sprite.TRANS_NONE);
                }
                DataParser.imageCache.put(imageSource, digitImages);
            } else {
                digitImages = (Image[]) DataParser.imageCache.get(imageSource);
            }

            drawNumberSprites(g, num, px, py, digitImages,
                    width, height, mask, anchor);
        }
    }

    static void drawNumberRegions(Graphics g, int num, int px, int py, Image imageSource,
            int width, int height, int marginX, int minDigits, boolean withPercent, int anchor) {

        //前置零
        String value = String.valueOf(num);
        // The sign is added before padding, so padding to 5 turns 42 into "0042%". Padding applies
        // only when minDigits is above 1.
        if (withPercent) {
            value = value + "%";
        }
        if (minDigits > 1 && value.length() < minDigits) {
            String zeros = DataParser.repeatString("0", minDigits - value.length());
            value = zeros + value;
        }
        int digitLength = value.length();
        for (int digitIdx = 0; digitIdx < digitLength; digitIdx++) {
            char c = value.charAt(digitIdx);
            // Subtracting 48 maps '0'..'9' to 0..9, '-' to -3 and '%' to -11. Any other character
            // is skipped.
            byte digit = (byte) (c - 48);
            if (digit >= 0 && digit <= 9) {
                // Each glyph is drawn with the caller's anchor. For a right anchor the last glyph
                // sits at px and earlier ones step left: "42" with width 8, margin 0 and px 100
                // puts '4' at 92 and '2' at 100.
                if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                    g.drawRegion(imageSource, digit * width, 0, width, height, Sprite.TRANS_NONE,
                            px + digitIdx * (width + marginX), py, anchor);
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    g.drawRegion(imageSource, digit * width, 0, width, height, Sprite.TRANS_NONE,
                            px - ((digitLength - digitIdx) - 1) * (width + marginX),
                            py, anchor);
                } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    g.drawRegion(imageSource, digit * width, 0, width, height, Sprite.TRANS_NONE,
                            px + digitIdx * (width + marginX),
                            py, anchor);
                }
            } else if (digit == -3) {            //负号
                if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                    g.drawRegion(imageSource, 10 * width, 0, width, height, Sprite.TRANS_NONE,
                            px + digitIdx * (width + marginX),
                            py, anchor);
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    g.drawRegion(imageSource, 10 * width, 0, width, height, Sprite.TRANS_NONE,
                            px - ((digitLength - digitIdx) - 1) * (width + marginX),
                            py, anchor);
                } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    g.drawRegion(imageSource, 10 * width, 0, width, height, Sprite.TRANS_NONE,
                            px + digitIdx * (width + marginX),
                            py, anchor);
                }
            } else if (digit == -11) {          //百分号
                if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                    g.drawRegion(imageSource, 12 * width, 0, width, height, Sprite.TRANS_NONE,
                            px + digitIdx * (width + marginX),
                            py, anchor);
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    g.drawRegion(imageSource, 12 * width, 0, width, height, Sprite.TRANS_NONE,
                            px - ((digitLength - digitIdx) - 1) * (width + marginX),
                            py, anchor);
                } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    g.drawRegion(imageSource, 12 * width, 0, width, height, Sprite.TRANS_NONE,
                            px + digitIdx * (width + marginX),
                            py, anchor);
                }
            }
        }
    }


    private static void drawNumberSprites(Graphics g, int num, int px, int py, Image[] imagesCache,
            int width, int height, String mask, int anchor) {

        // Only a mask of exactly "%" adds the percent sign.
        if (mask != null && mask.equals("%")) {
            drawNumberSpriteRegions(g, num, px, py, imagesCache, width,
                    0, 0, true, anchor);
        } else {
            drawNumberSpriteRegions(g, num, px, py, imagesCache, width,
                    0, 0, false, anchor);
        }
    }

    private static void drawNumberSpriteRegions(Graphics g, int num, int px, int py, Image[] imagesCache,
            int width, int marginX, int minDigits, boolean withPercent, int anchor) {

        //前置零
        String value = String.valueOf(num);
        if (withPercent) {
            value = value + "%";
        }
        if (minDigits > 1 && value.length() < minDigits) {
            String zeros = DataParser.repeatString("0", minDigits - value.length());
            value = zeros + value;
        }
        // A glyph is aligned to its top only when TOP is set. Any other vertical anchor is treated
        // as BOTTOM, and every glyph is drawn left-anchored.
        int anchorTransform;
        if ((anchor & Graphics.TOP) == Graphics.TOP) {
            anchorTransform = Graphics.TOP;
        } else {
            anchorTransform = Graphics.BOTTOM;
        }

        int digitLength = value.length();
        for (int digitIdx = 0; digitIdx < digitLength; digitIdx++) {
            char c = value.charAt(digitIdx);
            byte digit = (byte) (c - 48);
            if (digit >= 0 && digit <= 9) {
                if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                    g.drawImage(imagesCache[digit], px + digitIdx * (width + marginX), py,
                            Graphics.LEFT | anchorTransform);
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    // Because glyphs are drawn left-anchored, a right anchor shifts by the full
                    // length: "42" with width 8 at px 100 puts '4' at 84 and '2' at 92, so the
                    // text ends at 100.
                    g.drawImage(imagesCache[digit], px - (digitLength - digitIdx) * (width + marginX),
                            py, Graphics.LEFT | anchorTransform);
                } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    // Centring subtracts half the total width: "42" with width 8 at px 100 puts
                    // '4' at 92 and '2' at 100, spanning 92 to 108.
                    g.drawImage(imagesCache[digit],
                            px + digitIdx * (width + marginX)
                            - digitLength * (width + marginX) / 2, py,
                            Graphics.LEFT | anchorTransform);
                }
            } else if (digit == -3) {            //负号
                if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                    g.drawImage(imagesCache[10], px + digitIdx * (width + marginX), py,
                            Graphics.LEFT | anchorTransform);
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    g.drawImage(imagesCache[10], px - (digitLength - digitIdx) * (width + marginX),
                            py, Graphics.LEFT | anchorTransform);
                } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    g.drawImage(imagesCache[10],
                            px + digitIdx * (width + marginX)
                            - digitLength * (width + marginX) / 2, py,
                            Graphics.LEFT | anchorTransform);
                }
            } else if (digit == -11) {          //百分号
                if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                    g.drawImage(imagesCache[12], px + digitIdx * (width + marginX), py,
                            Graphics.LEFT | anchorTransform);
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    g.drawImage(imagesCache[12], px - (digitLength - digitIdx) * (width + marginX),
                            py, Graphics.LEFT | anchorTransform);
                } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    g.drawImage(imagesCache[12],
                            px + digitIdx * (width + marginX)
                            - digitLength * (width + marginX) / 2, py,
                            Graphics.LEFT | anchorTransform);
                }
            }
        }
    }
    /*
     * 角色数组合并，把sourcePlayers逐个追加到destPlayers之后
     */

     public static Player[] mergePlayers(Player[] sourcePlayers, Player[] destPlayers) {
        // When source is null, dest comes back as the same reference. When dest is null, the
        // result holds only source's entries.
        Player[] merged = destPlayers;
        if (sourcePlayers != null) {
            for (int index = 0; index < sourcePlayers.length; ++index) {
               merged = appendPlayer(merged, sourcePlayers[index]);   //逐个追加角色
            }
        }

        return merged;
    }

     public static byte[] insertByte(byte[] source, int value, int pos) {
        // A null source yields a one-element array whatever pos is. A pos outside 0..length
        // returns null.
        if (source == null) {
            byte[] result = new byte[1];
            result[0] = (byte) value;
            return result;
        } else if (pos >= 0 && pos <= source.length) {
            if (pos == 0) {
                byte[] result = new byte[source.length + 1];
                result[0] = (byte) value;
                System.arraycopy(source, 0, result, 1, source.length);
                return result;
            } else if (pos == source.length) {
                return DataParser.appendValue(source, value);
            } else {
                // Middle insert: [1, 2, 3] with value 9 at pos 1 gives [1, 9, 2, 3]. The value is
                // narrowed to byte.
                byte[] result = new byte[source.length + 1];
                System.arraycopy(source, 0, result, 0, pos);
                result[pos] = (byte) value;
                System.arraycopy(source, pos, result, pos + 1, source.length - pos);
                return result;
            }
        } else {
            return null;
        }
    }

    public static short[] findComboEntry(int targetId) {
        short[] result = null;
        if (comboTable != null) {
            // Scans keys at steps of four. With [5, 10, 11, 12] and target 5 it returns the new
            // array [10, 11, 12]. A missing key or a null table gives null.
            for (int index = 0; index < comboTable.length; index += 4) {
                if (comboTable[index] == targetId) {
                    return new short[]{comboTable[index + 1], comboTable[index + 2], comboTable[index + 3]};
                }
            }

            return result;
        } else {
            return result;
        }
    }
}
