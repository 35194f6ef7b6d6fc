/*
 * Starts a test game and a new game, loads the game data, and then checks the main character's and
 * one opponent's attributes, skill counts and level-up against values worked out directly from
 * allPlayer.txt.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data model on the shipped data: the main character and an opponent compute their
 * attributes.
 */
public class DataModelTest {
    @BeforeClass
    public static void game() {
        TestGame.start();
        TestGame.newGame();
    }

    @Test
    public void mainCharacterAndOpponentComputeAttributes() {
        // Holds the canvas's monitor so that code synchronized on the same instance cannot run
        // between these steps.
        synchronized (GameCanvas.instance) {
            GameData.loadGameData();
            Player hero = GameData.player;
            // Entry 6 of roleData holds the hero's base attributes, and attribute 2 is read
            // without the boost.
            short[] base = DataParser.parseShorts(DataParser.readStringArray(DataParser.readText("/bin/allPlayer.txt"),
                    "roleData:", "end", "=")[6], ",");
            assertEquals(base[2], hero.getAttribute(2, false));
            assertEquals(9, countSkills(hero));
            // 能力强化 scales the own side only
            GameData.menuState = 1;
            // With menuState set to 1 and the boost flag on, attribute 0 is 110% of its base, for
            // example 200 becomes 220. Setting menuState back to 0 keeps the assertions that
            // follow unboosted.
            assertEquals(base[0] * 110 / 100, hero.getAttribute(0, true));
            GameData.menuState = 0;
            // level: one level up hands out 15 points over attributes 2..10
            int before = 0;
            for (int i = 2; i <= 10; i++) {
                before += hero.getAttribute(i, false);
            }
            short level = hero.level;
            ServiceList.levelUpPlayer(1);
            int after = 0;
            for (int i = 2; i <= 10; i++) {
                after += hero.getAttribute(i, false);
            }
            assertEquals(level + 1, hero.level);
            // A single level-up raises the level by one and adds 15 points to the total of
            // attributes 2 through 10.
            assertEquals(before + 15, after);

            // an opponent: base + growth * day of the year / 100, plus the skills it has unlocked
            String row = DataParser.readStringArray(DataParser.readText("/bin/allPlayer.txt"), "player:", "end", null)[11];
            String[] cols = DataParser.split(row, "\t");
            Player rival = new Player(row, false);
            short day = GameCanvas.instance.gameScreen.date.getDayOfYear();
            short[] growth = DataParser.parseShorts(cols[5], ",");
            short[] rivalBase = DataParser.parseShorts(cols[6], ",");
            for (int i = 0; i < 11; i++) {
                // For example, a base of 50, a growth of 30 and day 100 give 50 + 30 * 100 / 100 =
                // 80, with integer division.
                assertEquals(rivalBase[i] + growth[i] * day / 100, rival.getAttribute(i, false));
            }
            assertEquals(rival.getAttribute(0, false), rival.health);
            short[] extra = DataParser.parseShorts(cols[7], ",");
            short[] unlock = DataParser.parseShorts(cols[8], ",");
            int unlocked = 0;
            for (int i = 0; i < extra.length; i++) {
                // A skill from column 7 is added once the day reaches the matching unlock day in
                // column 8.
                if (day >= unlock[i]) {
                    unlocked++;
                    assertNotNull(rival.getSkill(extra[i]));
                }
            }
            assertEquals(9 + unlocked, countSkills(rival));
        }
    }

    private static int countSkills(Player p) {
        // Counts the skills held in every non-null slot array.
        int n = 0;
        for (int i = 0; i < p.skillSlots.length; i++) {
            n += p.skillSlots[i] == null ? 0 : p.skillSlots[i].length;
        }
        return n;
    }
}
