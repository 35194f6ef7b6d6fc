/*
 * Checks the in-game menu on a fresh game reached through TestGame.onMap(): the specialty upgrade,
 * using a manual, equipping and unequipping, the music switch and quitting to the title. Each test
 * records Player.getAttribute values first, works out the expected values, then presses keys and
 * compares the results. The tests overwrite the shared static state in GameData, such as the item
 * bag and the equipment arrays, so they know exactly what it holds. openPage opens the menu with
 * LSOFT, then presses LEFT five times and RIGHT n times before FIRE.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The in-game menu (StatusPanel) through GameCanvas's keys on a running game: the specialty
 * upgrade, using an item, equipping and unequipping, the music switch and 退出游戏.
 */
public class StatusPanelTest {

    private static GameScreen game() {
        return GameCanvas.instance.gameScreen;
    }

    private static StatusPanel menu() {
        // This is read again on every call, so it always returns the menu the current game screen
        // holds.
        return game().activeMenu;
    }

    /** Opens the menu from the map and the page of bar entry n (0 status ... 4 system). */
    private static void openPage(int n) {
        TestGame.press(TestGame.LSOFT);
        // Game screen state 3 means the menu is open over the map.
        assertEquals(3, game().state);
        for (int i = 0; i < 5; ++i) {
            TestGame.press(TestGame.LEFT);
        }
        for (int i = 0; i < n; ++i) {
            TestGame.press(TestGame.RIGHT);
        }
        TestGame.press(TestGame.FIRE);
    }

    @Test
    public void upgradeSpendsPointsRaisesItsStatsAndIsRefusedWithout() {
        TestGame.onMap();
        Player p = GameData.player;
        openPage(0);
        assertEquals(1, menu().screenState);
        int s2 = p.getAttribute(2, false);
        int s3 = p.getAttribute(3, false);
        short level = p.stats[0];
        // 组织专长 level L costs (2L+1)*2 and gives 突破 and 传球 (L+1)(L+2)/2 each.
        int cost = (2 * level + 1) * 2;
        int ups = (level + 1) * (level + 2) / 2;
        // Setting the points to exactly the cost leaves 0 after the upgrade, which is why the
        // second attempt below is refused.
        p.timer = cost;
        // The first FIRE opens the upgrade and the second one confirms it.
        TestGame.press(TestGame.FIRE);
        assertTrue(menu().upgradeOpen);
        TestGame.press(TestGame.FIRE);
        assertEquals(0, p.timer);
        assertEquals(level + 1, p.stats[0]);
        assertEquals(s2 + ups, p.getAttribute(2, false));
        assertEquals(s3 + ups, p.getAttribute(3, false));
        assertTrue(GameCanvas.instance.dialogVisible);
        TestGame.closeDialogs();
        // No points left: nothing changes and nothing is said.
        TestGame.press(TestGame.FIRE);
        assertEquals(level + 1, p.stats[0]);
        assertEquals(s2 + ups, p.getAttribute(2, false));
        assertFalse(GameCanvas.instance.dialogVisible);
        // The first RSOFT closes the upgrade and the second leaves the page, back to menu screen
        // state 0.
        TestGame.press(TestGame.RSOFT);
        TestGame.press(TestGame.RSOFT);
        assertEquals(0, menu().screenState);
    }

    @Test
    public void usingAManualTrainsItsStatsAndLeavesOneFewer() {
        TestGame.onMap();
        // Emptying the bag means the manual added next is the only item, so its count can be
        // checked exactly.
        GameData.itemBag = null;
        // 组织技巧手册 (bag category 1): "突破、传球训练+10".
        GameData.addItemToBag(60, 2);
        int s2 = GameData.player.getAttribute(2, false);
        int s3 = GameData.player.getAttribute(3, false);
        openPage(1);
        assertEquals(2, menu().screenState);
        // DOWN moves to the second bag category, and the three FIRE presses then use one manual.
        TestGame.press(TestGame.DOWN);
        TestGame.press(TestGame.FIRE);
        TestGame.press(TestGame.FIRE);
        TestGame.press(TestGame.FIRE);
        assertEquals(s2 + 10, GameData.player.getAttribute(2, false));
        assertEquals(s3 + 10, GameData.player.getAttribute(3, false));
        // Row 1 holds category 1 as the item id followed by its count, which drops from 2 to 1.
        assertEquals(60, GameData.itemBag[1][0]);
        assertEquals(1, GameData.itemBag[1][1]);
    }

    @Test
    public void equippingAddsItsBonusesAndUnequippingRestores() {
        TestGame.onMap();
        Equipment e = new Equipment(2, 0);
        // The player's level is set to the item's level before anything is equipped.
        GameData.player.level = e.getLevel();
        // Fresh arrays list only e, under its own type, and recalculateStats then makes before
        // hold the stats with nothing equipped.
        GameData.equips = new Equipment[5];
        GameData.equipsByType = new Equipment[5][];
        GameData.equipsByType[e.type] = GameData.appendEquip(null, e);
        GameData.recalculateStats();
        short[] before = new short[11];
        for (int i = 0; i < 11; ++i) {
            before[i] = GameData.player.getAttribute(i, false);
        }
        short[] expected = (short[]) before.clone();
        // statValue is added as it is, while hp, burstBonus and extra are added only when
        // positive; if extraIndex equals statIndex, both amounts land on the same entry.
        expected[e.statIndex] += e.statValue;
        expected[0] += e.hp > 0 ? e.hp : 0;
        expected[1] += e.burstBonus > 0 ? e.burstBonus : 0;
        expected[e.extraIndex] += e.extra > 0 ? e.extra : 0;
        openPage(2);
        assertEquals(3, menu().screenState);
        // Pressing DOWN e.type times moves the cursor to the slot for e's type.
        for (int i = 0; i < e.type; ++i) {
            TestGame.press(TestGame.DOWN);
        }
        TestGame.press(TestGame.FIRE);
        TestGame.press(TestGame.FIRE);
        TestGame.press(TestGame.FIRE);
        assertEquals(e, GameData.equips[e.type]);
        for (int i = 0; i < 11; ++i) {
            assertEquals(expected[i], GameData.player.getAttribute(i, false));
        }
        // 卸下 is the first entry of the slot's list.
        TestGame.press(TestGame.FIRE);
        assertNull(GameData.equips[e.type]);
        assertEquals(e, GameData.equipsByType[e.type][0]);
        for (int i = 0; i < 11; ++i) {
            assertEquals(before[i], GameData.player.getAttribute(i, false));
        }
    }

    @Test
    public void musicSwitchTurnsTheSoundFlagAndTheTrack() {
        TestGame.onMap();
        Main.self.stopMusic();
        // Stopping the music and clearing the flag makes the first FIRE on the switch turn sound
        // on.
        GameConfig.soundEnabled = false;
        openPage(4);
        assertEquals(6, menu().screenState);
        // 储存游戏, 游戏帮助, 音乐开关
        TestGame.press(TestGame.DOWN);
        TestGame.press(TestGame.DOWN);
        Main.self.musicName = null;
        TestGame.press(TestGame.FIRE);
        assertTrue(GameConfig.soundEnabled);
        // currentScene counts from 1, so the expected track is musicTracks[currentScene - 1].
        assertEquals(GameData.musicTracks[GameData.currentScene - 1], Main.self.musicName);
        assertNotNull(Main.self.musicPlayer);
        TestGame.press(TestGame.FIRE);
        assertFalse(GameConfig.soundEnabled);
        // The track is stopped so that no music keeps playing into later tests.
        Main.self.stopMusic();
    }

    @Test
    public void quitGameReturnsToTheTitleMenu() {
        TestGame.onMap();
        openPage(4);
        // the last entry of the wrapping system menu is 退出游戏
        TestGame.press(TestGame.UP);
        TestGame.press(TestGame.FIRE);
        // The check runs for up to 500 frames, and the null gameScreen afterwards shows that the
        // game was dropped, not just hidden.
        assertTrue(TestGame.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(GameCanvas.screenState == 3 && GameCanvas.instance.menuScreen != null);
            }
        }, 500));
        assertNull(GameCanvas.instance.gameScreen);
    }
}
