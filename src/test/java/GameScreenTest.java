/*
 * Drives the game screen end to end through TestGame's key presses on the shared
 * GameCanvas.instance and the static GameData, checking GameScreen's numeric state after each
 * step. Each test starts from TestGame.newGame or TestGame.onMap, putting the game into a known
 * state itself. Changes to positions, money or save data are made inside synchronized
 * (GameCanvas.instance) so they do not interleave with the canvas's own work. The save test
 * round-trips scene, date, player fields, money and rolled equipment through a record store and
 * compares each piece field by field.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The game screen through GameCanvas's keys: the new game's chapter card and first line, walking
 * on the map, an NPC's script with its overlays, the in-game menu, and continuing a saved game.
 */
public class GameScreenTest {

    /**
     * Read fresh on every call rather than cached, so assertions see whichever gameScreen the
     * canvas holds at that moment.
     */
    private static GameScreen game() {
        return GameCanvas.instance.gameScreen;
    }

    /**
     * Polls c for up to 2000 ms through TestGame.waitFor, for changes that land on a later frame
     * rather than inside a press.
     */
    private static boolean until(Callable<Boolean> c) {
        return TestGame.waitFor(c, 2000);
    }

    @Test
    public void newGameShowsChapterCardThenLineThenMap() {
        // State 4 with a chapterScreen set is the chapter card. It can appear a few frames later,
        // hence the wait.
        TestGame.newGame();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(game().state == 4 && game().chapterScreen != null);
            }
        }));
        // a blank line in the card's text is an empty row, drawn without error
        TextPager pager = new TextPager();
        // nextLine starts the paging. Twenty draw-and-tick rounds then give the pager time to
        // reach its end.
        pager.setText("甲\r\n\r\n乙");
        pager.setSize(100, 100);
        pager.nextLine();
        Graphics g = Image.createImage(100, 100).getGraphics();
        for (int i = 0; i < 20; ++i) {
            pager.draw(g);
            TestGame.tick(1);
        }
        assertTrue(pager.isFinished());
        // Right soft leaves the card. State 1 is the map, and the first script line shows in a
        // dialog with script data loaded.
        TestGame.press(TestGame.RSOFT);
        assertEquals(1, game().state);
        assertTrue(GameCanvas.instance.dialogVisible);
        assertNotNull(game().script.data);
        // Closing every dialog ends the script, clearing its data, and leaves the game in scene 1.
        TestGame.closeDialogs();
        assertNull(game().script.data);
        assertEquals(1, GameData.currentScene);
    }

    @Test
    public void heroWalksAndStopsAtTheMapEdge() {
        TestGame.onMap();
        Player hero = GameData.player;
        int x = hero.posX;
        // One left press sets moveDirection to 2 and moves the hero left.
        TestGame.press(TestGame.LEFT);
        assertEquals(2, hero.moveDirection);
        assertTrue(hero.posX < x);
        int last = -1;
        // Keeps pressing left until posX stops changing or 60 presses pass. last holds the
        // position from before the final press.
        for (int i = 0; i < 60 && hero.posX != last; ++i) {
            last = hero.posX;
            TestGame.press(TestGame.LEFT);
        }
        assertEquals(last, hero.posX);
        // The stop falls within the first 20 pixels, so the hero halted at the map's left edge.
        assertTrue(hero.posX >= 0 && hero.posX < 20);
    }

    @Test
    public void fireOnNpcOpensItsShopsAndClosingResumesTheScript() {
        TestGame.onMap();
        // Below the equipment shop keeper (NPC 2 at 50,130), facing him.
        synchronized (GameCanvas.instance) {
            GameData.player.setPosition(50, 180);
            GameData.player.setDirection(1);
        }
        // Fire on the NPC being faced starts his script.
        TestGame.press(TestGame.FIRE);
        assertNotNull(game().script.data);
        TestGame.closeDialogs();
        // After his dialogs, state 6 is the shop the script opened, first in mode 0.
        assertEquals(6, game().state);
        assertEquals(0, game().shop.mode);
        // Leaving mode 0 goes on, after the script's next dialogs, to mode 1 of the same shop.
        TestGame.press(TestGame.RSOFT);
        TestGame.closeDialogs();
        assertEquals(6, game().state);
        assertEquals(1, game().shop.mode);
        // Leaving mode 1 ends the script: back to state 1 with no script data.
        TestGame.press(TestGame.RSOFT);
        assertEquals(1, game().state);
        assertNull(game().script.data);
    }

    @Test
    public void confirmSoftKeyOpensTheMenuAndBackClosesIt() {
        TestGame.onMap();
        TestGame.press(TestGame.LSOFT);
        // State 3 is the in-game menu, with activeMenu set.
        assertEquals(3, game().state);
        assertNotNull(game().activeMenu);
        // Back closes the menu. The wait covers a close that finishes on a later frame.
        TestGame.press(TestGame.RSOFT);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(game().activeMenu == null && game().state == 1);
            }
        }));
    }

    @Test
    public void savedGameResumesOnTheSameSceneDatePlayerAndEquipment() throws Exception {
        TestGame.onMap();
        // Through the gate keeper (NPC 6 at 180,450) to the second scene.
        synchronized (GameCanvas.instance) {
            // The player stands 40 above the gate keeper, so direction 0 here faces down toward
            // him. His script moves the game to scene 2.
            GameData.player.setPosition(180, 410);
            GameData.player.setDirection(0);
        }
        TestGame.press(TestGame.FIRE);
        TestGame.closeDialogs();
        assertEquals(2, GameData.currentScene);
        ShopPanel shop;
        Equipment rolled;
        // Everything the save should carry is set in one locked block, so no frame runs between
        // the changes.
        synchronized (GameCanvas.instance) {
            game().date.setDate(5, 20);
            GameData.player.name = "Tester";
            GameData.player.level = 7;
            GameData.player.health = 33;
            GameData.money = 4321;
            // a level-2 shop rolls its qualities with bonus 5; its first piece is also in the bag and worn
            shop = new ShopPanel(1, 0, 2, 0);
            // rolled is kept to compare, after loading, with the piece rebuilt from the save.
            rolled = shop.equips[0];
            // a list entry without a panel must not shift the fields after it
            GameData.equipShopItems = new ShopPanel[] {shop, null};
            // The bag gets a new Equipment built from the same id and quality. The rolled object
            // itself is worn in its type's slot.
            GameData.addEquip(new Equipment(rolled.id, rolled.quality));
            GameData.equips[rolled.type] = rolled;
            // the save screen, as the in-game menu opens it
            GameCanvas.openSaveScreen((byte) 1, (byte) 4);
        }
        // Fire saves, and the first line of the message box reports the outcome.
        TestGame.press(TestGame.FIRE);
        assertEquals("保存成功", GameCanvas.instance.messageBox.lines[0]);
        TestGame.closeDialogs();
        // a save that cannot be built says so and keeps the one before
        GameData.player.name = null;
        TestGame.press(TestGame.FIRE);
        assertEquals("保存失败", GameCanvas.instance.messageBox.lines[0]);
        // The name changes after the failed save. Loading Tester below therefore shows the failed
        // attempt did not overwrite the earlier save.
        GameData.player.name = "Other";
        TestGame.closeDialogs();
        // Right soft leaves the save screen; screen state 4 is the running game.
        TestGame.press(TestGame.RSOFT);
        assertEquals(4, GameCanvas.screenState);
        // Zeroing money means 4321 after loading can only have come from the save.
        GameData.money = 0;

        TestGame.toMenu();
        // Continue from the main menu. Screen state 6 is the slot list, and fire on it loads the
        // game back at screen state 4.
        TestGame.selectMenu("继续游戏");
        TestGame.press(TestGame.FIRE);
        assertEquals(6, GameCanvas.screenState);
        TestGame.press(TestGame.FIRE);
        assertEquals(4, GameCanvas.screenState);
        // Scene, date and player fields all return, and the map opens with no script running.
        assertEquals(2, GameData.currentScene);
        assertEquals(5, game().date.month);
        assertEquals(20, game().date.day);
        assertEquals(1, game().state);
        assertNull(game().script.data);
        assertEquals("Tester", GameData.player.name);
        assertEquals(7, GameData.player.level);
        assertEquals(33, GameData.player.health);
        assertEquals(4321, GameData.money);
        // pieces come back from their id and quality with the same values
        assertEquals(2, GameData.equipShopItems.length);
        for (int i = 0; i < shop.equips.length; i++) {
            assertEqualPieces(shop.equips[i], GameData.equipShopItems[0].equips[i]);
        }
        // The worn piece and the last bag piece of that type both come back equal to the rolled
        // one.
        assertEqualPieces(rolled, GameData.equips[rolled.type]);
        Equipment[] bag = GameData.equipsByType[rolled.type];
        assertEqualPieces(rolled, bag[bag.length - 1]);
        // a slot whose store holds no record loads nothing
        RecordStore.openRecordStore(GameConfig.saveStoreNames[1], true).closeRecordStore();
        assertFalse(SaveManager.loadSlot(1));
        RecordStore.deleteRecordStore(GameConfig.saveStoreNames[1]);
    }

    @Test
    public void forcedSmsItemLetsTheScriptGoOnOnlyWhenPaid() {
        TestGame.onMap();
        // The loop runs twice: round 0 declines the payment, round 1 pays through
        // AcceptingSmsConnection.
        final Player girl = GameData.npcs[4];
        for (int paid = 0; paid < 2; ++paid) {
            synchronized (GameCanvas.instance) {
                girl.frozen = true;
                GameData.player.setPosition(girl.posX, girl.posY + 40);
                GameData.player.setDirection(1);
            }
            TestGame.press(TestGame.FIRE);
            TestGame.closeDialogs();
            // State 5 is the SMS sub-screen, opened with purchase type 2.
            assertEquals(5, game().state);
            assertEquals(2, game().subScreen.purchaseType);
            if (paid == 0) {
                // Declining ends the script at once: back to the map with no dialog showing.
                TestGame.press(TestGame.RSOFT);
                assertEquals(1, game().state);
                assertNull(game().script.data);
                assertFalse(GameCanvas.instance.dialogVisible);
                continue;
            }
            // install makes sends succeed. The uninstall in finally restores refusal even if an
            // assertion fails, so later tests are not affected.
            AcceptingSmsConnection.install();
            try {
                // Up to three fire presses step through the confirmation pages, stopping once
                // sending starts or the sub-screen closes.
                for (int i = 0; i < 3 && game().state == 5 && !game().subScreen.sending; ++i) {
                    TestGame.press(TestGame.FIRE);
                }
                // The outcome arrives after the presses, so the return to the map with a dialog
                // showing is waited for.
                assertTrue(until(new Callable<Boolean>() {
                    public Boolean call() {
                        return Boolean.valueOf(game().state == 1 && GameCanvas.instance.dialogVisible);
                    }
                }));
            } finally {
                AcceptingSmsConnection.uninstall();
            }
            // Paying lets the script continue with a further line; closing it then ends the
            // script.
            assertNotNull(game().script.data);
            TestGame.closeDialogs();
            assertNull(game().script.data);
        }
    }

    /**
     * Compares every generated field of two pieces, including both skill arrays element by
     * element. A piece rebuilt from id and quality must therefore match exactly.
     */
    private static void assertEqualPieces(Equipment a, Equipment b) {
        assertEquals(a.id, b.id);
        assertEquals(a.quality, b.quality);
        assertEquals(a.name, b.name);
        assertEquals(a.type, b.type);
        assertEquals(a.getLevel(), b.getLevel());
        assertEquals(a.nameColor, b.nameColor);
        assertEquals(a.buyPrice, b.buyPrice);
        assertEquals(a.sellPrice, b.sellPrice);
        assertEquals(a.healthCostCut, b.healthCostCut);
        assertEquals(a.burstCostCut, b.burstCostCut);
        assertEquals(a.statIndex, b.statIndex);
        assertEquals(a.statValue, b.statValue);
        assertEquals(a.hp, b.hp);
        assertEquals(a.burstBonus, b.burstBonus);
        assertEquals(a.extraIndex, b.extraIndex);
        assertEquals(a.extra, b.extra);
        assertArrayEquals(a.skillIds, b.skillIds);
        assertArrayEquals(a.skillAmounts, b.skillAmounts);
    }
}
