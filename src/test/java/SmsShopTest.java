/*
 * Drives SmsShopScreen through handleKey under the canvas lock. Sends are refused except between
 * AcceptingSmsConnection.install and uninstall. buy confirms with key 8, confirming again when
 * state 2 shows, then waits until sending stops and the screen reaches state 3 or 4 or is no
 * longer the game's sub-screen. leave runs after each test to close the message box and return to
 * the map at screen state 4. Tests compare money, statBonus, paidTotal and the owned flags to show
 * that only a successful send grants anything.
 */
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SmsShopScreen against the stand-in that refuses every send (unpaid), and once against a
 * test-only connection that accepts.
 */
public class SmsShopTest {
	@BeforeClass
	public static void game() {
		TestGame.start();
		TestGame.newGame();
	}

	@After
	public void leave() {
		synchronized (GameCanvas.instance) {
			if (GameCanvas.instance.messageBox != null) {
				GameCanvas.instance.messageBox.close();
			}
			GameCanvas.instance.gameScreen.subScreen = null;
			GameCanvas.instance.gameScreen.state = 1;
			GameCanvas.screenState = 4;
		}
	}

	private static void key(SmsShopScreen s, int k) {
		synchronized (GameCanvas.instance) {
			s.handleKey(k);
		}
	}

	private static void paints(SmsShopScreen s) {
		s.paint(Image.createImage(GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight).getGraphics());
	}

	/**
	 * Fails the test unless c turns true within 200 ms.
	 */
	private static void waitFor(Callable<Boolean> c) {
		assertTrue(TestGame.waitFor(c, 200));
	}

	/** Confirms 是 (twice when smsMsg2 asks again), then waits for the send to end. */
	private static void buy(final SmsShopScreen s) {
		// Key 8 confirms. State 2 means a second confirmation page is showing.
		key(s, 8);
		if (s.state == 2) {
			key(s, 8);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(!s.sending && (s.state == 3 || s.state == 4 || GameCanvas.instance.gameScreen.subScreen != s));
			}
		});
	}

	/** The SMS list opened as the map opens it, on its confirmation page for the row with this label. */
	private static SmsShopScreen shop(String label) {
		SmsShopScreen s = new SmsShopScreen();
		// Column 2 of each menu row is its label. The loop does not stop early, so the last
		// matching row wins.
		s.loadMenu("/bin/smsMenu.txt");
		for (int i = 0; i < s.menuList.length; i++) {
			if (s.menuList[i][2].equals(label)) {
				s.currentIndex = i;
			}
		}
		// State 1 is the confirmation page. The screen is installed as the game's sub-screen in
		// state 5 under the lock.
		s.state = 1;
		synchronized (GameCanvas.instance) {
			GameCanvas.instance.gameScreen.subScreen = s;
			GameCanvas.instance.gameScreen.state = 5;
		}
		return s;
	}

	private static final Callable<Boolean> TIP = new Callable<Boolean>() {
		public Boolean call() {
			// The tip is a visible message box of type 2, shown after a refused send of types 1 to
			// 3.
			return Boolean.valueOf(GameCanvas.instance.messageBox.visible && GameCanvas.instance.messageBox.messageType == 2);
		}
	};

	@Test
	public void refusedTypeZeroShowsFailureAndGrantsNothing() {
		SmsShopScreen s = shop("购买金钱");
		int money = GameData.money;
		int paid = SmsShopScreen.paidTotal;
		short bonus = GameData.statBonus;
		buy(s);
		assertEquals(4, s.state);          // 购买失败
		paints(s);
		assertEquals(money, GameData.money);
		assertEquals(paid, SmsShopScreen.paidTotal);
		assertEquals(bonus, GameData.statBonus);
		// Right soft on the failure page goes back to the list, state 0.
		key(s, KeyCodes.RIGHT_SOFT);
		assertEquals(0, s.state);
		paints(s);
	}

	@Test
	public void refusedTypesOneTwoThreeShowTheTipAndGrantNothing() {
		int paid = SmsShopScreen.paidTotal;
		SmsShopScreen s = new SmsShopScreen();   // type 2 as the script's forced SMS item does
		s.purchaseType = 2;
		s.itemId = 500;
		s.totalCount = 1;
		s.message = "test";
		// State 7 is the prompt these types open on.
		s.state = 7;
		synchronized (GameCanvas.instance) {
			GameCanvas.instance.gameScreen.subScreen = s;
			GameCanvas.instance.gameScreen.state = 5;
		}
		buy(s);
		waitFor(TIP);
		assertNull(GameCanvas.instance.gameScreen.subScreen);
		assertEquals(1, GameCanvas.instance.gameScreen.state);
		// Item 500 must not be marked bought out after the refusal.
		assertFalse(SmsShopScreen.isBoughtOut(500));
		leave();
		synchronized (GameCanvas.instance) {
			GameCanvas.openSaveScreen((byte) 1, (byte) 4);   // type 3 from the save screen
			// Key 6 then key 8 choose the second slot, which installs a type 3 screen as the
			// sub-screen.
			SaveManager.handleKey(6);
			SaveManager.handleKey(8);                        // slot 2 is locked: the SMS prompt
		}
		s = GameCanvas.instance.gameScreen.subScreen;
		assertEquals(3, s.purchaseType);
		assertEquals(7, s.state);
		paints(s);
		buy(s);
		waitFor(TIP);
		// A refused type 3 returns to the save screen (screen state 6), leaving slot 2 unowned and
		// slot 1 owned.
		assertEquals(6, GameCanvas.screenState);
		assertFalse(SmsShopScreen.ownedFlags[1]);
		assertTrue(SmsShopScreen.ownedFlags[0]);
		leave();
		s = new SmsShopScreen();   // type 1 as the match's 全队恢复 does
		s.purchaseType = 1;
		// Type 1's task runs on its own thread here. Its refusal still shows the tip, and
		// paidTotal stays unchanged across all three types.
		new Thread(s.createSmsTask()).start();
		waitFor(TIP);
		assertEquals(paid, SmsShopScreen.paidTotal);
	}

	@Test
	public void backAndNoOnTheSecondConfirmationOfTypeThreeReturnToItsPrompt() {
		String msg2 = Config.smsMsg2;
		// A non-empty smsMsg2 makes type 3 ask a second time. The old value is restored in
		// finally.
		Config.smsMsg2 = "second";
		try {
			SmsShopScreen s = new SmsShopScreen();
			s.purchaseType = 3;
			s.slotIndex = 1;
			s.message = "test";
			s.state = 7;
			key(s, 8);
			assertEquals(2, s.state);
			// Back on the second page returns to the prompt, state 7.
			key(s, KeyCodes.RIGHT_SOFT);
			assertEquals(7, s.state);
			paints(s);
			key(s, 8);
			key(s, 5);                              // 否
			key(s, 8);
			assertEquals(6, GameCanvas.screenState);   // back on the save screen, nothing sent
			assertFalse(s.sending);
		} finally {
			Config.smsMsg2 = msg2;
		}
	}

	@Test
	public void acceptedTypeZeroGrants() {
		SmsShopScreen s = shop("购买金钱");
		int money = GameData.money;
		int paid = SmsShopScreen.paidTotal;
		short bonus = GameData.statBonus;
		AcceptingSmsConnection.install();
		try {
			buy(s);
		} finally {
			AcceptingSmsConnection.uninstall();
		}
		// Exactly one message was sent.
		assertEquals(1, AcceptingSmsConnection.sent);
		assertEquals(3, s.state);          // 购买成功
		paints(s);
		// The grant is the row's buyCount plus 1000 times statBonus as it was before the buy. With
		// 5000 and bonus 2, money rises by 7000 and the bonus becomes 3.
		assertEquals(money + s.buyCounts[s.currentIndex] + 1000 * bonus, GameData.money);
		assertEquals(bonus + 1, GameData.statBonus);
		// paidTotal grows by Config.smsPrice for the successful send.
		assertEquals(paid + Config.smsPrice, SmsShopScreen.paidTotal);
	}
}
