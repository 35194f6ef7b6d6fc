/*
 * Plays matches through key presses on the shared GameCanvas, reading their progress from
 * FrameDraw's static state and panel fields. game() starts one new game for the whole class and
 * shortens frameDelay, and normalSpeed() restores the delay afterwards. onTheMap() clears any open
 * dialog or chapter card so each test begins in state 1. playToTheEnd loops, one key or five ticks
 * at a time, until gameScreen.battle is null, answering each state and panel as a player would.
 * Seeding GameCanvas.random with 7 keeps each match's course repeatable.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The match played to the end through GameCanvas.keyPressed: a coach that answers every menu with
 * the fire key, picks the commands in turn and falls back to the next one when stamina or burst
 * runs short.
 */
public class MatchTest {
    @BeforeClass
    public static void game() {
        TestGame.start();
        TestGame.newGame();
        // Frames as fast as the machine paints them; the match runs on frame counts.
        GameCanvas.instance.frameDelay = 2;
    }

    @AfterClass
    public static void normalSpeed() {
        // 1000 divided by the frame rate is the delay in milliseconds; at 20 frames a second that
        // is 50.
        GameCanvas.instance.frameDelay = (short) (1000 / GameConfig.frameRate);
    }

    /** Reads out whatever the map's script still shows, as a player would, before each test. */
    @Before
    public void onTheMap() {
        // The bound of 200 presses keeps a script that never ends from hanging the test; the
        // assert after it then fails.
        for (int i = 0; i < 200 && (GameCanvas.instance.dialogVisible || GameCanvas.instance.gameScreen.state == 4); i++) {
            TestGame.press(TestGame.FIRE);
        }
        assertEquals(1, GameCanvas.instance.gameScreen.state);
    }

    private static FrameDraw match() {
        return GameCanvas.instance.gameScreen.battle;
    }

    private static void load(String line, int kind) {
        synchronized (GameCanvas.instance) {
            // A fresh Random(7) makes the loaded match play the same way each run. Both steps
            // happen under the lock so no frame runs in between.
            GameCanvas.random = new Random(7);
            GameCanvas.instance.gameScreen.loadBattle(DataParser.split(line, ","), kind);
        }
    }

    private static void assertIndicesInRange(FrameDraw m) {
        // Only state 5, with both sides loaded, is checked.
        if (FrameDraw.state != 5 || m.homePlayers == null || m.awayPlayers == null) {
            return;
        }
        // Indices are 1-based, from 1 up to the team size. The away index can be negative, so its
        // absolute value is checked.
        assertTrue("homeActiveIndex " + m.homeActiveIndex, m.homeActiveIndex >= 1 && m.homeActiveIndex <= m.homePlayers.length);
        int away = Math.abs(m.awayActiveIndex);
        assertTrue("awayActiveIndex " + m.awayActiveIndex, away >= 1 && away <= m.awayPlayers.length);
    }

    /** Plays until the match is left; returns the passes made by {home, away}. */
    private static int[] playToTheEnd(int maxKeys) {
        // attempt counts refused or abandoned commands and chooses which command is tried next.
        int attempt = 0;
        int[] passes = new int[2];
        boolean sawResult = false;
        for (int keys = 0; match() != null; keys++) {
            assertTrue("match did not end", keys < maxKeys);
            FrameDraw m = match();
            assertIndicesInRange(m);
            // Pass counts are read once, on the first frame seen in state 6, as use count code 0
            // summed over each side.
            if (FrameDraw.state == 6 && !sawResult) {
                sawResult = true;
                passes[0] = useCount(m.homeAthletes, 0);
                passes[1] = useCount(m.awayPlayers, 0);
            }
            // An info box and states 2, 3 and 6 are answered with fire; state 4 is answered with
            // right soft.
            if (m.infoVisible || FrameDraw.state == 2 || FrameDraw.state == 3 || FrameDraw.state == 6) {
                TestGame.press(TestGame.FIRE);
            } else if (FrameDraw.state == 4) {
                TestGame.press(TestGame.RSOFT);
            } else if (m.commandVisible) {
                if (FrameDraw.panelMode == 0) {
                    int n = m.commandIds.length;
                    // The pick cycles over the first n - 1 commands. With four commands and
                    // attempt 5, pick is 5 % 3 = 2, meaning two moves. A single command is always
                    // picked.
                    int pick = n > 1 ? attempt % (n - 1) : 0;
                    for (int i = 0; i < pick; i++) {
                        // The move key follows the layout: right on layout 0, down otherwise.
                        TestGame.press(GameConfig.screenLayout == 0 ? TestGame.RIGHT : TestGame.DOWN);
                    }
                    TestGame.press(TestGame.FIRE);
                } else if (FrameDraw.panelMode == 10) {
                    TestGame.press(TestGame.RSOFT);
                    attempt++;
                } else {
                    // Panel and step are recorded before fire so the result can be compared with
                    // them.
                    byte panel = FrameDraw.panelMode;
                    byte step = FrameDraw.panelStep;
                    TestGame.press(TestGame.FIRE);
                    // Still in the same panel and step: the skill was refused (stamina or burst).
                    if (match() != null && match().commandVisible && !match().infoVisible
                            && FrameDraw.panelMode == panel && FrameDraw.panelStep == step) {
                        TestGame.press(TestGame.RSOFT);
                        attempt++;
                    } else if (match() != null && match().infoVisible) {
                        TestGame.press(TestGame.FIRE);
                        if (match().commandVisible && FrameDraw.panelMode == panel) {
                            TestGame.press(TestGame.RSOFT);
                            attempt++;
                        }
                    }
                }
            } else {
                // Nothing to answer, so five frames pass without a key; each such pass still
                // counts toward maxKeys.
                TestGame.tick(5);
            }
        }
        assertTrue(sawResult);
        return passes;
    }

    /**
     * Sums each player's getUseCount(code) over the array; an empty array gives 0.
     */
    private static int useCount(Player[] players, int code) {
        int n = 0;
        for (int i = 0; i < players.length; i++) {
            n += players[i].getUseCount(code);
        }
        return n;
    }

    private static void openChallengeList(int team) {
        synchronized (GameCanvas.instance) {
            // A new ChallengeScreen is built and opened on the team directly, under the lock.
            GameCanvas.instance.gameScreen.challengeList = new ChallengeScreen();
            GameCanvas.instance.gameScreen.challengeList.open(team);
        }
    }

    @Test
    public void challengeListRefusesAnOpponentWithoutPoints() {
        // With turnCount at 0, fire on the second row starts no match. The screen stays in state 7
        // with a type 2 message.
        GameData.turnCount = 0;
        openChallengeList(1);
        TestGame.press(TestGame.DOWN);
        TestGame.press(TestGame.FIRE);
        assertNull(match());
        assertEquals(7, GameCanvas.instance.gameScreen.state);
        assertTrue(GameCanvas.instance.dialogVisible);
        assertEquals(2, GameCanvas.instance.messageBox.messageType);
        // Fire closes the message, and right soft then closes the challenge list.
        TestGame.press(TestGame.FIRE);
        TestGame.press(TestGame.RSOFT);
        assertNull(GameCanvas.instance.gameScreen.challengeList);
    }

    @Test
    public void oneOnOneFromTheChallengeListIsPlayedToTheRewards() {
        int expBefore = GameData.player.exp;
        short levelBefore = GameData.player.level;
        short dayBefore = GameCanvas.instance.gameScreen.date.getDayOfYear();
        // usedToday is set, and energy checked, so the assertions after the match show the new day
        // reset them.
        GameData.usedToday = true;
        GameData.turnCount = 0;
        openChallengeList(1);
        synchronized (GameCanvas.instance) {
            GameCanvas.random = new Random(7);
        }
        // Fire on the first row starts a one-on-one (matchType 1) whose first reward is 10.
        TestGame.press(TestGame.FIRE);
        assertNotNull(match());
        assertEquals(1, FrameDraw.matchType);
        assertEquals(10, FrameDraw.challengeRewards[0]);
        // A frame painted on layout 1 leaves the origin where it found it.
        for (int i = 0; i < 200 && FrameDraw.state != 5; i++) {
            TestGame.tick(1);
        }
        assertEquals(5, FrameDraw.state);
        synchronized (GameCanvas.instance) {
            Graphics g = Image.createImage(GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight).getGraphics();
            int layout = GameConfig.screenLayout;
            // Layout 1 is set only for this paint and restored in finally, so later frames use the
            // real layout.
            GameConfig.screenLayout = 1;
            try {
                match().paint(g);
            } finally {
                GameConfig.screenLayout = layout;
            }
            assertEquals(0, g.getTranslateX());
            assertEquals(0, g.getTranslateY());
        }
        playToTheEnd(20000);
        assertTrue(GameCanvas.instance.gameScreen.battleResult == 1 || GameCanvas.instance.gameScreen.battleResult == -1);
        assertTrue("experience gained", GameData.player.exp != expBefore || GameData.player.level > levelBefore);
        // A win (battleResult 1) raises turnCount above 0, while a loss leaves it at 0.
        assertEquals(GameCanvas.instance.gameScreen.battleResult == 1, GameData.turnCount > 0);
        assertEquals(1, GameCanvas.instance.gameScreen.state);
        // The match took the day: the next one has its once-a-day item and full energy back.
        assertEquals(dayBefore + 1, GameCanvas.instance.gameScreen.date.getDayOfYear());
        assertFalse(GameData.usedToday);
        assertEquals(GameData.maxEnergy, GameData.energy);
    }

    @Test
    public void awayReplyAtLowHealthIsDrawnFromTheWholeGroup() {
        // The first row of the player section in /bin/allPlayer.txt builds a player directly, with
        // no match running.
        Player p = new Player(DataParser.readStringArray(DataParser.readText("/bin/allPlayer.txt"), "player:", "end", null)[0], false);
        // 运球突破 comes with every player; three more of its group make four replies.
        for (int id = 2; id <= 4; id++) {
            GameData.addSkillToPlayer(p, id, false);
        }
        // A seeded random makes the 100 draws per health level repeatable.
        p.random = new Random(7);
        // Below 20% and between 20% and 50% of health, every entry of the group can be chosen.
        for (int percent = 10; percent <= 40; percent += 30) {
            // Health is set to 10%, then 40%, of attribute 0. With a maximum of 500 that gives 50,
            // then 200.
            p.health = (short) (p.getAttribute(0, true) * percent / 100);
            boolean[] chosen = new boolean[4];
            for (int i = 0; i < 100; i++) {
                // Each draw from slot 1 is mapped back to its index, 0 to 3, and marked. All four
                // must appear within 100 draws.
                chosen[Skill.findSkillIndex(p, ServiceList.selectSkill(p, p.skillSlots[1]))] = true;
            }
            for (int i = 0; i < 4; i++) {
                assertTrue(percent + "% entry " + i, chosen[i]);
            }
        }
    }

    @Test
    public void fiveASideRunsTheClockAndPassesOnBothSidesStayInRange() {
        int expBefore = GameData.player.exp;
        // Kind 5 gives matchType 0.
        load("战斗,1,1,2,3,4,5,3,12,6,7,8,9,10,0,1", 5);
        assertEquals(0, FrameDraw.matchType);
        int[] passes = playToTheEnd(40000);
        // Both sides must pass at least once, so the away side's passing is exercised too.
        assertTrue("home passed", passes[0] > 0);
        assertTrue("away passed", passes[1] > 0);
        assertTrue(GameCanvas.instance.gameScreen.battleResult != 0);
        assertTrue("experience gained", GameData.player.exp != expBefore);
        assertEquals(1, GameCanvas.instance.gameScreen.state);
    }
}
