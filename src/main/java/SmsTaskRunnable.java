/*
 * Builds the text of one purchase SMS, sends it to Config.smsPhoneNum, and then applies the
 * purchase and moves the screen and game state on according to screen.purchaseType. When
 * Config.stageType is 0, the text joins the prefix, the ids, a two-part code chosen by
 * purchaseType and an optional sub-channel. When stageType is 1, the text is Config.smsCommand as
 * it stands. Any exception while opening, sending or applying the purchase takes the failure path,
 * and the finally block closes the connection whichever path ran.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// 短信发送任务
/**
 * One SMS send for an SmsShopScreen, run on its own thread so the key and paint threads are not
 * blocked. The sending flag is the only guard against a second send starting, and it is set
 * inside run(), not before start().
 */
public final class SmsTaskRunnable implements Runnable
{
	private final SmsShopScreen screen;

	public SmsTaskRunnable(final SmsShopScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.sending = true;//开始发送
		String s2;
		String substring = s2 = null;
		final String smsPhoneNum = Config.smsPhoneNum;
		// A stageType other than 0 or 1 leaves substring null, so null becomes the payload.
		if (Config.stageType == 0) {
			final String smsPrefix = Config.smsPrefix;
			s2 = smsPrefix + "D" + Config.gameId
					+ Config.channelId + AppInfo.versionId + "S";
		
			String s3 = null;
			String s4 = null;
			if (screen.purchaseType == 1) {
				s3 = "35";
				s4 = "50";
			} else if (screen.purchaseType == 2) {
				s3 = "17";
				s4 = "51";
			} else if (screen.purchaseType == 3) {
				s3 = "09";
				s4 = "52";
			} else {
				// purchaseType 0 takes its code pair from the screen's selected index, clamped to
				// the last entry: with 3 chargeTypes, an index of 5 uses entry 2.
				int n = screen.currentIndex;

				if (n >= Config.chargeTypes.length) {
					n = Config.chargeTypes.length - 1;

				}
				s3 = Config.chargeTypes[n];
				s4 = Config.chargeNums[n];
			}
			substring = s2 + s3 + s4;

			if (Config.subChannel != null) {

				substring = substring + Config.subChannel;
			}
		} else if (Config.stageType == 1) {
			substring = Config.smsCommand;
		}
		System.out.println("cmd=" + substring);
		System.out.println("number=" + smsPhoneNum);
		System.out.println("smsPrice=" + Config.smsPrice);

		final long currentTimeMillis = System
				.currentTimeMillis();
		MessageConnection open = null;
		
		try {
			// A maxPayTotal of zero or less means there is no cap.
			if (SmsShopScreen.paidTotal < Config.maxPayTotal
					|| Config.maxPayTotal <= 0) {
				final MessageConnection connection = (MessageConnection) (open = ((MessageConnection) Connector
						.open("sms://" + smsPhoneNum)));
				final TextMessage textMessage = (TextMessage) connection
						.newMessage("text");
				textMessage.setPayloadText(substring);
				connection.send(textMessage);
			}
			final long currentTimeMillis2 = System
					.currentTimeMillis();
			if (GameConfig.debugMode) {
				GameCanvas.debugText = "时间="
						+ (currentTimeMillis2 - currentTimeMillis);
			}
			// paidTotal has not changed since the first test, so this gives the same result and
			// adds smsPrice only when a send was made.
			if (SmsShopScreen.paidTotal < Config.maxPayTotal
					|| Config.maxPayTotal <= 0) {
				SmsShopScreen.paidTotal += Config.smsPrice;
			}
			System.out.println("payedTotal="
					+ SmsShopScreen.paidTotal);

			if (screen.purchaseType == 0) {

				// With a limit of 1 or less, one send completes the item and the shared counter is
				// not touched. Otherwise the counter must reach the limit: a limit of 3 needs
				// three sends.
				final boolean b3 = screen.smsLimits[screen.currentIndex] <= 1
						|| ++SmsShopScreen.smsSentCount >= screen.smsLimits[screen.currentIndex];

				if (b3) {
					screen.state = 3;
					SmsShopScreen.triggerPurchase(screen);
					screen.pendingNotice = true;

				} else {
					screen.state = 1;
				}
			} else if (screen.purchaseType == 1) {
				SmsShopScreen.triggerPurchase(screen);
				FrameDraw.battleLevel = 0;
			} else if (screen.purchaseType == 2) {
				SmsShopScreen.triggerPurchase(screen);
				// ScriptRunner.next(0) clears subScreen and checks isBoughtOut again before the
				// script goes on. A partial payment returns to state 7 for another send.
				if (SmsShopScreen.isBoughtOut(screen.itemId)) {
					GameCanvas.instance.gameScreen.state = 1;
					GameCanvas.instance.gameScreen.script.next(0);
				} else {
					screen.state = 7;
				}
			} else if(screen.purchaseType == 3) {
				SmsShopScreen.triggerPurchase(screen);
				GameCanvas.screenState = 6;
				GameCanvas.instance.gameScreen.state = 3;
				GameCanvas.showMessage("系统提示|恭喜您，短信发送成功，存档功能开放，您可以开始使用本存档了，祝您游戏愉快！",-1,0,false);
				GameCanvas.instance.gameScreen.subScreen = null;
			}
			
				// Reached only when nothing threw, so the new totals are saved only after a send
				// that did not fail.
				SaveManager.saveGlobalData();
			
			screen.sending = false;
		} catch (final Exception ex2) {

			ex2.printStackTrace();
			screen.sending = false;
			// purchaseType 0 keeps its screen open in state 4. Types 1 to 3 show a failure tip and
			// drop the sub-screen.
			if (screen.purchaseType == 0) {
				screen.state = 4;
			} else if (screen.purchaseType == 2||screen.purchaseType == 1||screen.purchaseType == 3) {
				GameCanvas.showMessage("提示：短信发送失败！", -1, 2, false);
				if(screen.purchaseType == 2) {
					GameCanvas.instance.gameScreen.state = 1;
				} else if(screen.purchaseType == 3) {
					GameCanvas.screenState = 6;
					GameCanvas.instance.gameScreen.state = 3;
				}
				GameCanvas.instance.gameScreen.subScreen = null;
			}
		} finally {
			try {
				// open stays null when the cap skipped the send.
				if (open != null) {
					open.close();
				}
			} catch (final IOException ex3) {
				final IOException ex = ex3;
				ex.printStackTrace();
			}
		}
	}
}
