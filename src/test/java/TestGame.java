import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

/**
 * Runs the game in MicroEmulator's headless mode inside the test JVM, and presses keys on it as a
 * player would. One game per JVM; tests share it, so each test should begin with toMenu() or
 * newGame().
 */
public final class TestGame {
    // Raw key codes of MicroEmulator's default device.
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;

    private TestGame() {
    }

    /**
     * Starts the MIDlet once; starts it again if an earlier test left it destroyed (menu exit).
     */
    public static synchronized void start() {
        if (GameCanvas.instance != null && GameCanvas.instance.threadRunning) {
            return;
        }
        GameCanvas.instance = null;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Main"});
        long end = System.currentTimeMillis() + 30000;
        while (GameCanvas.instance == null || !GameCanvas.instance.threadRunning) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            sleep(10);
        }
        tick(2);
    }

    /**
     * Presses and releases a key under the canvas lock, so no frame is painted half way through,
     * then lets two frames run.
     */
    public static void press(int keyCode) {
        synchronized (GameCanvas.instance) {
            GameCanvas.instance.keyPressed(keyCode);
            GameCanvas.instance.keyReleased(keyCode);
        }
        tick(2);
    }

    /**
     * Waits until n more frames have been painted (at most 10 s, for a stopped loop).
     */
    public static void tick(int n) {
        int last = GameCanvas.instance.frameCounter;
        int count = 0;
        long end = System.currentTimeMillis() + 10000;
        while (count < n && System.currentTimeMillis() < end) {
            sleep(5);
            int now = GameCanvas.instance.frameCounter;
            if (now != last) {
                count += (now - last + Short.MAX_VALUE) % Short.MAX_VALUE;
                last = now;
            }
        }
    }

    /**
     * Runs frames until the condition holds; false if it still fails after maxFrames.
     */
    public static boolean waitFor(Callable<Boolean> condition, int maxFrames) {
        for (int i = 0; i < maxFrames; ++i) {
            try {
                if (condition.call().booleanValue()) {
                    return true;
                }
            }
            catch (Exception e) {
                // not ready yet
            }
            tick(1);
        }
        return false;
    }

    /**
     * Brings the game to the title menu with the first entry selected: answers the sound prompt
     * with no, waits out the logos and the intro, and leaves dialogs, slot screen and game.
     */
    public static void toMenu() {
        start();
        for (int i = 0; i < 3000; ++i) {
            GameCanvas c = GameCanvas.instance;
            if (c.dialogVisible && c.messageBox != null) {
                c.messageBox.close();
            }
            if (GameCanvas.screenState == 1 || GameCanvas.screenState == 6) {
                press(RSOFT);
            }
            else if (GameCanvas.screenState == 4 || GameCanvas.screenState == 0) {
                synchronized (c) {
                    Main.self.returnCover();
                }
            }
            else if (GameCanvas.screenState == 3 && c.menuScreen != null && (c.menuScreen.state == 3 || c.menuScreen.state == 5)) {
                press(RSOFT);
            }
            else if (GameCanvas.screenState == 3 && c.menuScreen != null && c.menuScreen.state == 2 && !c.menuScreen.titleSliding) {
                c.menuScreen.selectedIndex = 0;
                return;
            }
            else {
                tick(1);
            }
        }
        throw new IllegalStateException("the title menu did not appear");
    }

    /**
     * Chooses 开始游戏 on the title menu and waits for the game screen.
     */
    public static void newGame() {
        toMenu();
        press(FIRE);
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(GameCanvas.instance.gameScreen != null && GameCanvas.screenState == 4);
            }
        }, 1000)) {
            throw new IllegalStateException("no game screen");
        }
    }

    /** A new game, past its chapter card and opening line, on the free map. */
    public static void onMap() {
        newGame();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(GameCanvas.instance.gameScreen.state == 4 && GameCanvas.instance.gameScreen.chapterScreen != null);
            }
        }, 2000));
        press(RSOFT);
        assertNull(GameCanvas.instance.gameScreen.chapterScreen);
        closeDialogs();
        assertEquals(1, GameCanvas.instance.gameScreen.state);
        assertNull(GameCanvas.instance.gameScreen.script.data);
    }

    public static void closeDialogs() {
        for (int i = 0; i < 20 && GameCanvas.instance.dialogVisible; ++i) {
            press(FIRE);
        }
        tick(2);
    }

    /**
     * Selects the title menu entry with this label (from the first entry, with the right key).
     */
    public static void selectMenu(String label) {
        for (int i = 0; i < GameCanvas.instance.menuScreen.menuItems.length; ++i) {
            if (GameCanvas.instance.menuScreen.menuItems[GameCanvas.instance.menuScreen.selectedIndex].equals(label)) {
                return;
            }
            press(RIGHT);
        }
        throw new IllegalStateException("no menu entry " + label);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
