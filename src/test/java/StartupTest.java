/*
 * Drives the running game from its title menu by pressing keys on GameCanvas through TestGame, and
 * checks five things: both answers to the sound prompt, the help and about pages, the slot screen
 * with every save deleted, restarting the frame loop, and the global record written on exit. Each
 * test first calls TestGame.toMenu(), so it starts from the title menu with the first entry
 * selected, whatever the previous test left on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start-up, title menu and slot screen, driven through GameCanvas.keyPressed. The exit test runs
 * last because it destroys the MIDlet (TestGame.start brings it back for later classes).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {

    /**
     * Checks once per frame, for up to 3000 frames, for screen state 3 with the menu in state 2,
     * the same state toMenu waits for; it returns false if that never happens.
     */
    private static boolean menuReached() {
        return TestGame.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(GameCanvas.screenState == 3 && GameCanvas.instance.menuScreen.state == 2);
            }
        }, 3000);
    }

    @Test
    public void a_promptAnswerReachesPlayMusic() {
        TestGame.toMenu();
        // yes: the title music is started through playMusic
        GameConfig.soundEnabled = false;
        Main.self.stopMusic();
        Main.self.musicName = null;
        Main.self.showSoundSet();
        // One frame is let run so the prompt is on screen before the key is pressed.
        TestGame.tick(1);
        TestGame.press(TestGame.FIRE);
        assertTrue(GameConfig.soundEnabled);
        assertTrue(menuReached());
        assertEquals("/music/slamstart.mid", Main.self.musicName);
        // no: playMusic does nothing
        Main.self.stopMusic();
        Main.self.musicName = null;
        Main.self.showSoundSet();
        TestGame.tick(1);
        TestGame.press(TestGame.RSOFT);
        assertFalse(GameConfig.soundEnabled);
        assertTrue(menuReached());
        // The name stays null here because answering no plays nothing.
        assertNull(Main.self.musicName);
    }

    @Test
    public void b_helpAndAboutOpenAndGoBack() {
        TestGame.toMenu();
        // selectMenu steps right from entry 0, which toMenu leaves selected.
        TestGame.selectMenu("游戏帮助");
        TestGame.press(TestGame.FIRE);
        StartMenu menu = GameCanvas.instance.menuScreen;
        assertEquals(3, menu.state);
        assertTrue(menu.helpLines.length > 0);
        TestGame.press(TestGame.RSOFT);
        assertEquals(2, menu.state);
        TestGame.selectMenu("关于我们");
        TestGame.press(TestGame.FIRE);
        assertEquals(5, menu.state);
        assertTrue(menu.aboutLines.length > 0);
        TestGame.press(TestGame.RSOFT);
        assertEquals(2, menu.state);
    }

    @Test
    public void c_continueOnEmptySlotSaysSo() {
        TestGame.toMenu();
        for (int i = 0; i < GameConfig.saveStoreNames.length; ++i) {
            // deleteStore ignores the exception for a store that is not there, so each slot ends
            // up empty.
            deleteStore(GameConfig.saveStoreNames[i]);
        }
        TestGame.selectMenu("继续游戏");
        TestGame.press(TestGame.FIRE);
        // Screen state 6 is the slot screen, and RSOFT later returns to the title menu at 3.
        assertEquals(6, GameCanvas.screenState);
        TestGame.press(TestGame.FIRE);
        assertTrue(GameCanvas.instance.dialogVisible);
        assertEquals("空记录", GameCanvas.instance.messageBox.lines[0]);
        // the tip closes on fire, and back returns to the title menu
        TestGame.press(TestGame.FIRE);
        assertFalse(GameCanvas.instance.dialogVisible);
        TestGame.press(TestGame.RSOFT);
        assertEquals(3, GameCanvas.screenState);
    }

    @Test
    public void d_stoppedLoopStartsAgain() throws InterruptedException {
        TestGame.toMenu();
        GameCanvas c = GameCanvas.instance;
        Thread old = c.loopThread;
        c.stopLoop();
        // Waiting for the old thread to end keeps it from still counting frames when the new loop
        // starts; the wait is capped at 5 s.
        old.join(5000);
        c.startLoop();
        // The frame count is read after the restart, so a changed count after two ticks shows that
        // the new thread paints.
        int frame = c.frameCounter;
        TestGame.tick(2);
        assertTrue(c.threadRunning);
        assertTrue(c.frameCounter != frame);
    }

    @Test
    public void z_exitStoresTheGlobalRecord() {
        TestGame.toMenu();
        SmsShopScreen.paidTotal = 12;
        GameData.statBonus = 3;
        TestGame.selectMenu("退出游戏");
        TestGame.press(TestGame.FIRE);
        // The values are cleared after the exit, so loadGlobalData must read 12 and 3 back from
        // the stored record for the asserts to pass.
        SmsShopScreen.paidTotal = 0;
        GameData.statBonus = 0;
        SaveManager.loadGlobalData();
        assertEquals(12, SmsShopScreen.paidTotal);
        assertEquals(3, GameData.statBonus);
    }

    private static void deleteStore(String name) {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(name);
        }
        catch (Exception e) {
            // not there
        }
    }
}
