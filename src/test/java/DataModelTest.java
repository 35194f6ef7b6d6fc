import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data model on the shipped data: the main character and an opponent compute their
 * attributes, and equipment keeps its values through a save.
 */
public class DataModelTest {
    @BeforeClass
    public static void game() {
        TestGame.start();
        TestGame.newGame();
    }

    @Test
    public void mainCharacterAndOpponentComputeAttributes() {
        synchronized (GameCanvas.instance) {
            GameData.loadGameData();
            Player hero = GameData.player;
            short[] base = DataParser.parseShorts(DataParser.readStringArray(DataParser.readText("/bin/allPlayer.txt"),
                    "roleData:", "end", "=")[6], ",");
            assertEquals(base[2], hero.getAttribute(2, false));
            assertEquals(9, countSkills(hero));
            // equipment: a 训练球衣 (id 5, slot 1) of quality 0 adds its main stat and health
            Equipment shirt = new Equipment(5, 0);
            GameData.equips[shirt.type] = shirt;
            GameData.recalculateStats();
            assertEquals(base[shirt.statIndex] + shirt.statValue, hero.getAttribute(shirt.statIndex, false));
            assertEquals(base[0] + shirt.hp, hero.getAttribute(0, false));
            // 能力强化 scales the own side only
            GameData.menuState = 1;
            assertEquals((base[0] + shirt.hp) * 110 / 100, hero.getAttribute(0, true));
            GameData.menuState = 0;
            // level: one level up hands out 15 points over attributes 2..10
            int before = 0;
            for (int i = 2; i <= 10; i++) {
                before += hero.getAttribute(i, false);
            }
            short level = hero.scale;
            ServiceList.levelUpPlayer(1);
            int after = 0;
            for (int i = 2; i <= 10; i++) {
                after += hero.getAttribute(i, false);
            }
            assertEquals(level + 1, hero.scale);
            assertEquals(before + 15, after);

            // an opponent: base + growth * day of the year / 100, plus the skills it has unlocked
            String row = DataParser.readStringArray(DataParser.readText("/bin/allPlayer.txt"), "player:", "end", null)[11];
            String[] cols = DataParser.split(row, "\t");
            Player rival = new Player(row, false);
            short day = GameCanvas.instance.gameScreen.challenge.getDayOfYear();
            short[] growth = DataParser.parseShorts(cols[5], ",");
            short[] rivalBase = DataParser.parseShorts(cols[6], ",");
            for (int i = 0; i < 11; i++) {
                assertEquals(rivalBase[i] + growth[i] * day / 100, rival.getAttribute(i, false));
            }
            assertEquals(rival.getAttribute(0, false), rival.health);
            short[] extra = DataParser.parseShorts(cols[7], ",");
            short[] unlock = DataParser.parseShorts(cols[8], ",");
            int unlocked = 0;
            for (int i = 0; i < extra.length; i++) {
                if (day >= unlock[i]) {
                    unlocked++;
                    assertNotNull(rival.getSkill(extra[i]));
                }
            }
            assertEquals(9 + unlocked, countSkills(rival));
        }
    }

    private static int countSkills(Player p) {
        int n = 0;
        for (int i = 0; i < p.skillSlots.length; i++) {
            n += p.skillSlots[i] == null ? 0 : p.skillSlots[i].length;
        }
        return n;
    }

    @Test
    public void equipmentRolledInAShopAgreesAfterASave() throws Exception {
        synchronized (GameCanvas.instance) {
            GameData.loadGameData();
            // a level-2 shop rolls its qualities with bonus 5
            ShopPanel shop = new ShopPanel(1, 0, 2, 0);
            Equipment rolled = shop.equips[0];
            Equipment restored = new Equipment(rolled.id, rolled.quality);
            assertEqualPieces(rolled, restored);

            GameData.equipShopItems[0] = shop;
            GameData.addEquip(new Equipment(rolled.id, rolled.quality));
            GameData.equips[rolled.type] = rolled;
            // save to slot 3 and load it back into a freshly loaded game
            Method write = SaveManager.class.getDeclaredMethod("writeSlot", new Class[]{int.class});
            write.setAccessible(true);
            write.invoke(null, new Object[]{Integer.valueOf(2)});
            GameData.loadGameData();
            assertTrue(SaveManager.loadSlot(2));
            // loadSlot is normally followed by GameScreen.init, which clears this flag
            SaveManager.slotLoaded = false;
            javax.microedition.rms.RecordStore.deleteRecordStore(GameConfig.saveStoreNames[2]);
            for (int i = 0; i < shop.equips.length; i++) {
                assertEqualPieces(shop.equips[i], GameData.equipShopItems[0].equips[i]);
            }
            assertEqualPieces(rolled, GameData.equips[rolled.type]);
            Equipment[] bag = GameData.equipsByType[rolled.type];
            assertEqualPieces(rolled, bag[bag.length - 1]);
            GameData.loadGameData();
        }
    }

    private static void assertEqualPieces(Equipment a, Equipment b) {
        assertEquals(a.id, b.id);
        assertEquals(a.quality, b.quality);
        assertEquals(a.name, b.name);
        assertEquals(a.type, b.type);
        assertEquals(a.getLevel(), b.getLevel());
        assertEquals(a.nameColor, b.nameColor);
        assertEquals(a.buyPrice, b.buyPrice);
        assertEquals(a.sellPrice, b.sellPrice);
        assertEquals(a.attack, b.attack);
        assertEquals(a.defense, b.defense);
        assertEquals(a.statIndex, b.statIndex);
        assertEquals(a.statValue, b.statValue);
        assertEquals(a.hp, b.hp);
        assertEquals(a.mp, b.mp);
        assertEquals(a.extraIndex, b.extraIndex);
        assertEquals(a.extra, b.extra);
        assertArrayEquals(a.skillIds, b.skillIds);
        assertArrayEquals(a.skillAmounts, b.skillAmounts);
    }
}
