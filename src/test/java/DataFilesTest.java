/*
 * Reads each shipped data file through the same DataParser calls the game uses, and checks that
 * each section or key is present with the row counts, column counts and id ranges the readers
 * index into. It also checks that files which refer to each other agree: the series blocks that
 * skill ids fall in, player names against their word list, shop goods against equipment ids, and
 * lists that are read in parallel.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped data files: every section and key the game reads is there, with the shapes the
 * readers need.
 */
public class DataFilesTest {
    /**
     * A device has to exist before DataParser is first used, so the shared device setup runs once
     * for the class.
     */
    @BeforeClass
    public static void device() throws Exception {
        // DataParser takes its font from the device when the class is first used.
        ImageLoaderTest.device();
    }

    /**
     * Fails with the path as the message when the file is missing, so each later assertion works
     * on real text.
     */
    private static String text(String path) {
        String t = DataParser.readText(path);
        assertNotNull(path, t);
        return t;
    }

    private static void resource(String path) {
        assertNotNull(path, DataParser.readBytes(path));
    }

    @Test
    public void dataFilesParseWithoutMissingSection() {
        String skill = text("/bin/skill.txt");
        // At least nine values, one for each series in the block table checked below.
        assertTrue(DataParser.getBytes(skill, "baseSucess").length >= 9);
        String[][] skills = DataParser.readDelimitedTable(skill, "skills:", "end", null, "\t");
        // Fifty-four rows of ten columns each, with ids 1 to 54 in file order, so a row's index
        // plus one is its id.
        assertEquals(54, skills.length);
        for (int i = 0; i < skills.length; i++) {
            assertEquals(10, skills[i].length);
            assertEquals(i + 1, DataParser.parseInt(skills[i][0]));
            assertTrue(DataParser.parseInt(skills[i][4]) > 0);
        }
        // the series of each id block that ServiceList.executeSkill hard-codes
        int[] series = {2, 1, 3, 4, 5, 7, 6, 8, 9};
        // Rows are grouped in blocks of six. For example, i = 13 gives block 13 / 6 = 2, whose
        // series is 3.
        for (int i = 0; i < 54; i++) {
            assertEquals(series[i / 6], DataParser.parseInt(skills[i][2]));
        }

        String all = text("/bin/allPlayer.txt");
        String[] role = DataParser.readStringArray(all, "roleData:", "end", "=");
        assertEquals(9, role.length);
        String[] players = DataParser.readStringArray(all, "player:", "end", null);
        assertTrue(players.length >= 11);
        String wordLib = text("/bin/wordLib.txt");
        for (int i = 0; i < players.length; i++) {
            String[] row = DataParser.split(players[i], "\t");
            // Each player row has ten tab-separated columns and ids counting from 1. Column 6
            // holds eleven comma-separated attribute values, and columns 2 and 3 name resources
            // that must load.
            assertEquals(10, row.length);
            assertEquals(i + 1, DataParser.parseInt(row[0]));
            assertEquals(11, DataParser.parseShorts(row[6], ",").length);
            resource(row[2]);
            resource(row[3]);
            // The word list keyed by column 9 followed by "word" must contain every character of
            // the player's name in column 1. Column 9 also names the player's name image.
            String words = DataParser.getString(wordLib, row[9] + "word");
            for (int c = 0; c < row[1].length(); c++) {
                assertTrue(row[1], words.indexOf(row[1].charAt(c)) >= 0);
            }
            resource("/gf/playerName/" + row[9] + ".png");
        }
        // the main character is row 1 of player:
        assertEquals(DataParser.split(players[0], "\t")[1], role[1]);
        // The roleData entry at index 1 is the same name as the first player row, and the entry at
        // index 0 is 1.
        assertEquals(1, DataParser.parseInt(role[0]));

        String[][] items = DataParser.readDelimitedTable(text("/bin/item.txt"), "item:", "end", null, "\t");
        assertTrue(items.length >= 80);
        for (int i = 0; i < items.length; i++) {
            assertTrue(items[i].length >= 8);
            // Column 5 of each item row is a category from 0 to 2.
            int category = DataParser.parseInt(items[i][5]);
            assertTrue(category >= 0 && category <= 2);
        }
        String[][] equips = DataParser.readDelimitedTable(text("/bin/equip.txt"), "equip:", "end", null, "\t");
        String shop = text("/bin/equipShop.txt");
        // The shop table holds three rows for each shop counted by totalEquipShop, and the item
        // shop below follows the same rule.
        assertEquals(3 * DataParser.getByte(shop, "totalEquipShop"),
                DataParser.readDelimitedTable(shop, "equipShop:", "end", null, "\t").length);
        byte[][] goods = DataParser.readByteTable(shop, "goodsData:", "end", null);
        for (int i = 0; i < goods.length; i++) {
            // From column 2 onward, each goodsData value must be an equipment id between 1 and the
            // number of equipment rows.
            for (int j = 2; j < goods[i].length; j++) {
                assertTrue(goods[i][j] >= 1 && goods[i][j] <= equips.length);
            }
        }
        String itemShop = text("/bin/itemShop.txt");
        assertEquals(3 * DataParser.getByte(itemShop, "totalItemShop"),
                DataParser.readDelimitedTable(itemShop, "itemShop:", "end", null, "\t").length);

        // This section closes with its own end marker rather than "end".
        assertEquals(10, DataParser.readStringArray(text("/bin/teachBattle.txt"), "teachBattle:", "teachBattleEnd", "=").length);
        assertNotNull(DataParser.readDelimitedTable(text("/bin/challenge.txt"), "team1:", "end", null, "\t"));
        assertNotNull(DataParser.readStringArray(text("/bin/school.txt"), "schoolName:", "end", "="));
        String help = text("/bin/help.txt");
        String[] titles = DataParser.readStringArray(help, "title:", "end", "=");
        for (int i = 0; i < titles.length; i++) {
            // Help title i pairs with the section answer(i+1), so title 0 pairs with answer1.
            assertNotNull(DataParser.getSection(help, "answer" + (i + 1) + ":", "end"));
        }
        String about = text("/bin/about.txt");
        assertNotNull(DataParser.getSection(about, "help:", "helpEnd"));
        assertNotNull(DataParser.readStringArray(about, "staff:", "staffEnd", null));
        String sms = text("/sms.txt");
        // Each logo needs a display time, and the first logo image must load.
        assertEquals(DataParser.getStrings(sms, "logo").length, DataParser.getShorts(sms, "logoTime").length);
        resource(DataParser.getStrings(sms, "logo")[0]);
        String smsItem = text("/bin/smsItem.txt");
        // SmsTaskRunnable reads both lists at the same index, so they must be the same length.
        assertEquals(DataParser.getStrings(smsItem, "chargeType").length, DataParser.getStrings(smsItem, "chargeNum").length);
        String menu = text("/bin/smsMenu.txt");
        int rows = DataParser.readKeyedTable(menu, "menu:", "end", "=").length;
        String[] parallel = {"needSMS:", "note:", "buyInfo:", "buyOK:", "buyCount:"};
        for (int i = 0; i < parallel.length; i++) {
            // Each of these sections must have exactly one entry per menu row.
            assertEquals(parallel[i], rows, DataParser.readStringArray(menu, parallel[i], "end", "=").length);
        }
        assertNotNull(DataParser.getSection(text("/bin/chapter.txt"), "chapter1:", "chapter1End"));
        assertNotNull(DataParser.readStringArray(text("/bin/role.txt"), "roleName:", "end", "="));
        assertNotNull(DataParser.readKeyedTable(text("/bin/emotion.txt"), "em:", "emEnd", null));
    }
}
