/*
 * Runs an in-game shop whose purchases are paid for by text message. A menu tree read through
 * DataParser is browsed in state 0, and a chosen entry is confirmed in states 1 and 2. A
 * SmsTaskRunnable from createSmsTask is then started on a new Thread. handleKey advances the byte
 * state machine and paint draws the current state; paint also computes currentIndex, wrappedLines
 * and visibleLines, which the next key press reads. applyPurchase, reached through
 * triggerPurchase, grants the effect picked by purchaseType and the entry name by changing
 * GameData, while static tables keep multi-message buys and owned slots across instances.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 短信商店界面
public final class SmsShopScreen
{
	/**
	 * Screen state: 0 menu list, 1 confirmation with item description, 2 extra notice from
	 * Config.smsMsg2, 3 success text, 4 failure text, 5 and 6 yes/no prompts that paint draws only
	 * as background, 7 confirmation for purchaseType 2 and 3 built from message.
	 */
	public byte state;
	/**
	 * While true, handleKey drops every key and paint covers the screen with a sending notice.
	 */
	public boolean sending;
	/**
	 * Rows of the menu table: column 0 entry id, 1 parent group id, 2 display name that also
	 * selects the effect in applyPurchase, and for item purchases 3 a flag and 4 the item id.
	 */
	public String[][] menuList;
	/**
	 * buyInfos, buyCounts, buyOkTexts, notes and smsLimits run parallel to menuList, so index i of
	 * each describes menuList row i; currentIndex indexes all of them.
	 */
	public String[] buyInfos;
	public short[] buyCounts;
	public String[] buyOkTexts;
	public String[] notes;
	public byte[] smsLimits;
	/**
	 * Row of menuList for the highlighted entry; it is assigned only while paint draws state 0, so
	 * handleKey and the later states see the selection as of the last paint.
	 */
	public int currentIndex;
	/**
	 * When true, leaving the shop from the top level shows a save reminder and opens the save
	 * screen.
	 */
	public boolean pendingNotice = false;

	/**
	 * Rows of menuList whose parent id equals groupId, in menuList order; selectedIndex indexes
	 * this array.
	 */
	public String[][] menuListShow;
	public short groupId;
	public short selectedIndex;
	/**
	 * Static rows of {item id, messages required, messages sent}, shared by all instances and
	 * grown with DataParser.appendRow.
	 */
	public static short[][] boughtTable;
	public short itemId;
	/**
	 * 0 menu entry, 1 refill in battle, 2 multi-message item tracked in boughtTable, 3 slot in
	 * ownedFlags; it picks the applyPurchase branch and where back and "否" lead from states 2 and
	 * 7.
	 */
	public byte purchaseType;
	public byte slotIndex;
	/**
	 * Messages needed for the current purchaseType 2 item; above 1 it adds the sent/remaining
	 * counts in state 7 and makes checkLicense show a choice.
	 */
	public short totalCount;
	public short sentCount;
	public String message;
	/**
	 * Compared with Config.maxPayTotal in describeItem to add the note that every fee point is now
	 * free.
	 */
	public static int paidTotal;
	public static boolean[] ownedFlags;
	public byte optionIndex;
	/**
	 * wrappedLines and visibleLines are recomputed on every paint of states 1, 3 and 4; the scroll
	 * keys in handleKey use the values from the last paint.
	 */
	public String[] wrappedLines;
	public short scrollOffset;
	public short visibleLines;
	public static byte smsSentCount = 0;
	public short Button_w_half;
	public short Button_w;
	/**
	 * First visible row of the state 0 list; refreshVisibleItems does not reset it, so paint
	 * clamps it to the selection each frame.
	 */
	public short listTop;
	/**
	 * Extra result text built by applyPurchase for purchaseType 0 and appended to the success text
	 * by buildResultText.
	 */
	private StringBuffer resultText;
	/**
	 * Index 0 is "是" and index 1 is "否"; every optionIndex check in handleKey relies on this
	 * order.
	 */
	public String[] options;
	public short[] ernieMoneyList;
	public short[] ernieItemList;
	/**
	 * ernieEquipList and ernieEquipQualityList share indexes: one random index picks both an
	 * equipment id and its quality.
	 */
	public short[] ernieEquipList;
	public short[] ernieEquipQualityList;
	/**
	 * Percent weights for the draws of "支持正版游戏": item, then money, then equipment; the defaults
	 * add up to 100.
	 */
	public int itemChance = 70;
	public int moneyChance = 23;
	public int equipChance = 7;

	public SmsShopScreen() {

		pendingNotice = false;
		Button_w_half = 15;
		Button_w = 30;
		final short screenWidth = GameCanvas.instance.screenWidth;
		final short screenHeight = GameCanvas.instance.screenHeight;
		// Order matters: optionIndex 0 means yes, 1 means no.
		options = new String[] { "是", "否" };
	}

	/**
	 * Must run before paint or handleKey, since both index the arrays filled here; each section
	 * starts at its label, ends at "end" and uses "=" as separator.
	 */
	public final void loadMenu(final String s) {
		final String text = DataParser.readText(s);
		menuList = DataParser.readKeyedTable(text, "menu:", "end", "=");
		smsLimits = DataParser.readByteArray(text, "needSMS:", "end", "=");
		notes = DataParser.readStringArray(text, "note:", "end", "=");
		buyInfos = DataParser.readStringArray(text, "buyInfo:", "end", "=");
		buyOkTexts = DataParser.readStringArray(text, "buyOK:", "end", "=");
		buyCounts = DataParser.readShortArray(text, "buyCount:", "end", "=");
		// Uses the current groupId, which is 0 on a new instance, so the first list shows the
		// entries whose parent id is 0.
		refreshVisibleItems();
		loadErnieTables(text);
		// With type 0, back and "否" in state 2 return to the list instead of the state 7 prompt.
		purchaseType = 0;
	}
	
	/**
	 * Closes the shop: clears the sub-screen, puts the game screen back in state 1 and drops
	 * result text, then shows the save reminder and opens the save screen when pendingNotice is
	 * set.
	 */
	private void showSaveTip() {
	        GameCanvas.instance.gameScreen.subScreen = null;
	        GameCanvas.instance.gameScreen.state = 1;
	        resultText = null;
	        if (pendingNotice) {
	        	
	          String s="友情提示：|您已经购买了短信服务，服务数据需要您手动保存，为了方便您保存数据，系统自动切换到【存储】界面时请及时保存数据！";
	          GameCanvas.showMessage(s, -1, 0, false);
		  GameCanvas.openSaveScreen((byte)1, (byte)4);
	        }
	      }
	
	private void refreshVisibleItems() {
		// Collects rows into a Vector first because the number of children of the group is not
		// known until the scan ends.
		final Vector vector = new Vector(1, 1);
		for (int i = 0; menuList != null && i < menuList.length; ++i) {
			if (DataParser.parseShort(menuList[i][1]) == groupId) {
				vector.addElement(menuList[i]);
			}
		}
		// If the group has no children the old menuListShow stays, so the list never becomes null
		// after its first fill.
		if (vector.size() > 0) {
			menuListShow = new String[vector.size()][];
			vector.copyInto(menuListShow);
		}
		// Reset so the selection is never past the end of a shorter new list.
		selectedIndex = 0;
	}

	/**
	 * True when some row names n as its parent, i.e. entry n is a folder; handleKey opens folders
	 * and sends leaves to the confirmation.
	 */
	private boolean hasMenuEntry(final int n) {
		for (int i = 0; menuList != null && i < menuList.length; ++i) {
			if (DataParser.parseShort(menuList[i][1]) == n) {
				return true;
			}
		}
		return false;
	}

	public final void handleKey(final int action) {
		// Blocks input while the message task runs, so a second send cannot start.
		if (sending) {
			return;
		}
		if (state == 0) {
			// Actions 8 and LEFT_SOFT confirm in every state that takes a choice.
			if (action == 8 || action == KeyCodes.LEFT_SOFT) {
				final short entryId = DataParser
						.parseShort(menuListShow[selectedIndex][0]);
				if (!hasMenuEntry(entryId)) {
					// Reads currentIndex, which paint set from the selection, so the checks below
					// test the highlighted entry.
					final String[] array = menuList[currentIndex];
					// Each guard matches an applyPurchase branch: the same GameData flag or
					// counter that branch sets shows here that the service is already owned or at
					// its cap, and a notice appears while the list stays open.
					if (array[2].equals("取消学习限制") && GameData.isTalking) {
						GameCanvas.instance.showMessage(
								"友情提示:您已经购买了【取消学习限制】！", -1, 0);
						return;
					}
					if (array[2].equals("取消经验惩罚") && GameData.isMenuOpen) {
						GameCanvas.instance.showMessage(
								"友情提示:您已经购买了【取消经验惩罚】！", -1, 0);
						return;
					}
					if (array[2].equals("取消装备限制") && GameData.isBattle) {
						GameCanvas.instance.showMessage(
								"友情提示:您已经购买了【取消装备限制】！", -1, 0);
						return;
					}
					if (array[2].equals("完美结局") && GameData.isPaused) {
						GameCanvas.instance.showMessage(
								"友情提示:您已经购买了【完美结局】！", -1, 0);
						return;
					}
					
					// Caps are counts: 9 for "幸运星" and 2 for "能力强化", since applyPurchase adds one
					// to dialogState or menuState per purchase.
					if (array[2].equals("幸运星") && GameData.dialogState>=9) {
                                                GameCanvas.instance.showMessage(
                                                                     "您已经购买了9颗幸运星,幸运值已满！", -1, 0);
                                                return;
                                              }
					
					if (array[2].equals("能力强化") && GameData.menuState >= 2) {
                                                GameCanvas.instance.showMessage(
                                                                     "友情提示:购买【能力强化】服务次数不能超过2次！", -1, 0);
                                                return;
                                              }
					
					if (array[2].equals("成长礼包") && smsSentCount >= 3) {
                                                GameCanvas.instance.showMessage(
                                                                     "友情提示:您已购买【成长礼包】！", -1, 0);
                                                return;
                                              }
					
					if (array[2].equals("挑战奖励加倍") && GameData.selectedPage>=1) {
                                                GameCanvas.instance.showMessage(
                                                                 "友情提示:【挑战奖励加倍】服务只能购买一次！", -1, 0);
                                                return;
                                              }
					if (array[2].equals("降低挑战限制") && GameData.selectedIndex>=2) {
                                                GameCanvas.instance.showMessage(
                                                                 "友情提示:挑战对手已经没有挑战值限制！", -1, 0);
                                                return;
                                              }
					// All guards passed: show the confirmation from its first line with "是"
					// preselected.
					state = 1;
					resetScroll();
					optionIndex = 0;
				} else {
					// A folder: make it the current group and list its children.
					groupId = entryId;
					refreshVisibleItems();
				}
			} else if (action == KeyCodes.RIGHT_SOFT) {
				final short parentId;
				// Parent id 0 or below marks the top level, where back leaves the shop.
				if ((parentId = DataParser
						.parseShort(menuListShow[selectedIndex][1])) <= 0) {
					showSaveTip();
					return;
				}
				// Goes up one level: finds the row of the parent entry and adopts that row's
				// parent as the group; e.g. an entry under folder 5, whose row has parent 0,
				// returns to the top list.
				for (int j = 0; menuList != null && j < menuList.length; ++j) {
					if (DataParser.parseShort(menuList[j][0]) == parentId) {
						groupId = DataParser.parseShort(menuList[j][1]);
						refreshVisibleItems();
					}
				}
			} else if (action == 1) {
				if (selectedIndex > 0) {
					selectedIndex--;
				}
			} else if (action == 6
					&& selectedIndex < menuListShow.length - 1) {
				// Stops at the last entry, so selectedIndex stays a valid index into menuListShow.
				++selectedIndex;
			}
		} else if (state == 1) {
			// Back returns to the list without sending.
			if (action == KeyCodes.RIGHT_SOFT) {
				state = 0;
				return;
			}
			if (action == 1) {
				if (scrollOffset > 0) {
					--scrollOffset;
				}
			} else if (action == 6) {
				final short n = (short) ((wrappedLines == null) ? 0
						: wrappedLines.length);
				// Scrolling stops once the last line is visible; e.g. 20 lines with 16 visible
				// allows offsets 0 to 4.
				if (scrollOffset + visibleLines < n) {
					++scrollOffset;
				}
			} else if (action == 2) {
				if (optionIndex > 0) {
					--optionIndex;
				}
			} else if (action == 5) {
				if (optionIndex < options.length - 1) {
					++optionIndex;
				}
			} else if (action == 8 || action == KeyCodes.LEFT_SOFT ) {
				if (optionIndex == 0) {// 选择"是"
					// A non-empty second notice must be shown and confirmed in state 2 before any
					// message is sent.
					if (Config.smsMsg2 != null
							&& !Config.smsMsg2.equals(""))
					{
						state = 2;// 切换为需要把详细文字也读一遍的界面
						return;
					}
					// Sending runs on its own thread; handleKey and paint keep running and rely on
					// the sending flag.
					new Thread(createSmsTask()).start();

				} else if (optionIndex == 1) {// 选择"否"
					state = 0;// 直接切换回主界面
				}
			}
		} else if (state == 2) {
			if (action == KeyCodes.RIGHT_SOFT) {
				// Types 2 and 3 came from the state 7 prompt; state 1 and the list belong to type 0.
				state = purchaseType == 0 ? (byte) 1 : (byte) 7;
				resetScroll();
				return;
			}
			if (action == 2) {
				if (optionIndex > 0) {
					--optionIndex;
				}
			} else if (action == 5) {
				if (optionIndex < options.length - 1) {
					++optionIndex;
				}
			} else if (action == 8 || action == KeyCodes.LEFT_SOFT ) {
				if (optionIndex == 0) {// 选择"是"
					new Thread(createSmsTask()).start();

					
				} else if (optionIndex == 1) {// 选择"否"
					state = 0;// 直接切换回主界面
					if (purchaseType != 0) {
						// Types 2 and 3 have no list: "否" here is the "否" of their prompt.
						state = 7;
						// Rerunning the key in state 7 applies that prompt's back path:
						// checkLicense for type 2 and leaving to screenState 6 for type 3; for
						// type 1 it only leaves the state at 7.
						handleKey(KeyCodes.RIGHT_SOFT);
					}
				}
			}
		} else if (state == 3) {
			if (action == KeyCodes.RIGHT_SOFT) {
				state = 0;
				return;
			}
			if (action == 1) {
				if (scrollOffset > 0) {
					--scrollOffset;
				}
			} else if (action == 6) {
				final short n = (short) ((wrappedLines == null) ? 0
						: wrappedLines.length);
				if (scrollOffset + visibleLines < n) {
					++scrollOffset;
				}
			}
		} else if (state == 4) {
			if (action == KeyCodes.RIGHT_SOFT) {
				state = 0;
				return;
			}
		}

		else if (state == 5) {
			if (action == 8 || action == KeyCodes.LEFT_SOFT ) {				
				if (optionIndex == 0) {// 选择"是"
					// Without extra notice the send starts at once; otherwise state 6 asks again.
					if (Config.smsMsg2.equals(""))
					{
						
						new Thread(createSmsTask()).start();
					} else
					{
						state = 6;
					}
				} else if (optionIndex == 1) {// 选择"否"
					// "否" closes the shop and returns the game screen to state 1.
					GameCanvas.instance.gameScreen.state = 1;
					GameCanvas.instance.gameScreen.subScreen = null;
				}
			} else if (action == 2) {
				if (optionIndex > 0) {
					--optionIndex;
				}
			} else if (action == 5) {
				if (optionIndex < options.length - 1) {
					++optionIndex;
				}
			}
		} else if (state == 6) {
			if (action == 2) {
				if (optionIndex > 0) {
					--optionIndex;
				}
			} else if (action == 5) {
				if (optionIndex < options.length - 1) {
					++optionIndex;
				}
			} else if (action == 8 || action == KeyCodes.LEFT_SOFT ) {
				if (optionIndex == 0) {
					new Thread(createSmsTask()).start();

					
				} else if (optionIndex == 1) {
					// "否" on the second prompt goes back to the first one instead of closing.
					state = 5;
				}				
				return ;
			}
		} else if (state == 7) {
			if (action == KeyCodes.RIGHT_SOFT) {
				// Back from the type 2 prompt goes through checkLicense, and from type 3 it leaves
				// to screenState 6 with the game screen in state 3; in either case nothing is
				// sent.
				if (purchaseType == 2) {
					checkLicense();
				} else if(purchaseType == 3) {
					GameCanvas.screenState = 6;
					GameCanvas.instance.gameScreen.state = 3;
					GameCanvas.instance.gameScreen.subScreen = null;
				}
				return;
			} else if (action == 2) {
				if (optionIndex > 0) {
					--optionIndex;
				}
			} else if (action == 5) {
				if (optionIndex < options.length - 1) {
					++optionIndex;
				}
			} else if (action == 8 || action == KeyCodes.LEFT_SOFT ) {
				if (optionIndex == 0)// 选择"是"
				{
					// Same rule as state 1: a non-empty Config.smsMsg2 must be confirmed in state
					// 2 first.
					if (Config.smsMsg2 != null && !Config.smsMsg2.equals("")) {
						state = 2;
						return;
					}
					new Thread(createSmsTask()).start();
					
				} else if (optionIndex == 1)// 选择"否"
				{
					// "否" on this prompt takes the same path as back.
					if (purchaseType == 2) {
						checkLicense();
					} else if (purchaseType == 3) {
						
						GameCanvas.screenState = 6;
						GameCanvas.instance.gameScreen.state = 3;
						GameCanvas.instance.gameScreen.subScreen = null;
					}
				}
			}
		}
	}

	public final void paint(final Graphics graphics) {
		drawBackground(graphics);
		if (state == 0) {
			final short n2 = (short) (GameCanvas.instance.screenWidth - 16);
			// n3 is the top of the note box at the bottom; n4 is the list box height from y 27,
			// floored to whole lines plus 4; e.g. height 320 and line height 16 give n3 = 275 and
			// n4 = 15*16+4 = 244.
			final short n3;
			// 列表高度取整到行高
			final short n4 = (short) (((n3 = (short) (GameCanvas.instance.screenHeight - 25 - DataParser.lineHeight - 4)) - 27)
					/ DataParser.lineHeight * DataParser.lineHeight + 4);
			DataParser.drawText(graphics, "短信购买", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			StatusPanel.drawDarkFrame(graphics, 8, 27, n2, n4);
			// Whole rows that fit in the box; with n4 = 244 and line height 16 this is 15.
			final short maxVisibleItems = (short) ((n4 - 4) / DataParser.lineHeight);
			// Keeps the selection inside the window: with 15 rows, listTop 0 and selectedIndex 17,
			// listTop becomes 3 and rows 3 to 17 show.
			if (selectedIndex < listTop) {
				listTop = selectedIndex;
			}
			if (selectedIndex > listTop + maxVisibleItems - 1) {
				listTop = (short) (selectedIndex - maxVisibleItems + 1);
			}
			if (menuListShow != null) {
				for (int i = listTop; i < menuListShow.length
						&& i < listTop + maxVisibleItems; ++i) {
					if (selectedIndex == i) {
						// The highlighted row uses DataParser.drawText with its own colors; the
						// others use plain drawString with anchor 20, Graphics TOP|LEFT.
						DataParser.drawText(graphics, menuListShow[i][2], 14, 29 + DataParser.lineHeight
								* (i - listTop), 16742400,
								16777215, 20);
					} else {
						graphics.setColor(16777215);
						graphics.drawString(menuListShow[i][2], 14, 29 + DataParser.lineHeight
								* (i - listTop), 20);
					}
				}
			}
			if (menuListShow.length > maxVisibleItems) {
				// Arguments are the visible share and the position in percent; e.g. 20 entries, 15
				// visible and listTop 3 give 75 and 60. It is drawn only when entries exceed the
				// rows, so the divisor is positive.
				DataParser.drawScrollBar(graphics, 8 + n2 - 7, 27,
						n4, 16777215, 3355443, 100 * maxVisibleItems
								/ menuListShow.length, 100
								* listTop
								/ (menuListShow.length - maxVisibleItems), 1);
			}
			// Maps the shown entry back to its menuList row by id, which sets currentIndex for the
			// note below, for handleKey and for the later states.
			for (int j = 0; menuList != null && j < menuList.length; ++j) {
				if (DataParser.parseShort(menuList[j][0]) == DataParser
						.parseShort(menuListShow[selectedIndex][0])) {
					currentIndex = j;
					break;
				}
			}
			StatusPanel.drawDarkFrame(graphics, 8, n3, GameCanvas.instance.screenWidth - 16,
					DataParser.lineHeight + 4);
			// Notes use "|" as line separator; an empty note leaves the box blank.
			if (!notes[currentIndex].equals("")) {
				graphics.setColor(16777215);
				DataParser.drawWrappedText(graphics, notes[currentIndex], "|", 16, n3 + 2,
						GameCanvas.instance.screenWidth - 32, DataParser.lineHeight, 1, 40);
			}
			StatusPanel.drawBottomButtons(graphics);
		} else if (state == 1) {
			DataParser.drawText(graphics, "购买确认", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			// The description is built again on every frame, so counters changed by applyPurchase
			// appear without a reload.
			wrappedLines = DataParser.splitText(describeItem(currentIndex), "|",
					GameCanvas.instance.screenWidth - 20);
			// Rows between y 25 and the option line; e.g. height 320 and line height 16 give
			// (320-50)/16 = 16.
			visibleLines = (short) ((short) (GameCanvas.instance.screenHeight - 5
					- DataParser.lineHeight - 4 - 25) / DataParser.lineHeight);
			for (int k = scrollOffset; wrappedLines != null
					&& k < scrollOffset + visibleLines; ++k) {
				if (k < wrappedLines.length) {
					DataParser.drawText(graphics, wrappedLines[k], 10, 25
							+ DataParser.lineHeight
							* (k - scrollOffset), 16711680, 16777215, 20);
				}
			}
			if (wrappedLines.length > visibleLines) {
				DataParser.drawScrollBar(graphics, GameCanvas.instance.screenWidth - 4 - 5, 25,
						GameCanvas.instance.screenHeight - 50, 16777215, 3355443, 100
						* visibleLines / wrappedLines.length, 100 * scrollOffset
						/ (wrappedLines.length - visibleLines), 1);
			}
			for (int l = 0; options != null
					&& l < options.length; ++l) {
				if (optionIndex == l) {
					// x steps from screen width minus four wide glyphs by two glyphs per option,
					// so "是" and "否" sit side by side near the bottom edge; the selected one uses
					// other colors.
					DataParser.drawText(graphics, options[l], GameCanvas.instance.screenWidth - DataParser.font.stringWidth("字字字字") + DataParser.font.stringWidth("字字") * l, GameCanvas.instance.screenHeight - 5, 16711680, 16777215, 36);
				} else {
					DataParser.drawText(graphics, options[l],
							GameCanvas.instance.screenWidth - DataParser.font.stringWidth("字字字字") + DataParser.font.stringWidth("字字") * l, GameCanvas.instance.screenHeight - 5, 13421772, 6908265, 36);
				}
			}
		} else if (state == 2) {
			DataParser.drawText(graphics, "购买确认", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			// Config.smsMsg2 is wrapped to the screen width and drawn without scrolling.
			final String[] lines = DataParser.wrapText(
					Config.smsMsg2, GameCanvas.instance.screenWidth - 20);
			for (int n4 = 0; lines != null
					&& n4 < lines.length; ++n4) {
				DataParser.drawText(graphics, lines[n4], 10, 25
						+ DataParser.lineHeight * n4, 16711680,
						16777215, 20);
			}
			for (int n5 = 0; options != null
					&& n5 < options.length; ++n5) {
				if (optionIndex == n5) {
					DataParser.drawText(graphics, options[n5], GameCanvas.instance.screenWidth - DataParser.font.stringWidth("字字字字") + DataParser.font.stringWidth("字字") * n5, GameCanvas.instance.screenHeight - 5, 16711680, 16777215, 36);
				} else {
					DataParser.drawText(graphics, options[n5],
							GameCanvas.instance.screenWidth - DataParser.font.stringWidth("字字字字") + DataParser.font.stringWidth("字字") * n5, GameCanvas.instance.screenHeight - 5, 13421772, 6908265, 36);
				}
			}
		} else if (state == 3) {
			DataParser.drawText(graphics, "购买成功", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			// Success text is buyOkTexts of the entry plus any text from applyPurchase, split on
			// "|".
			wrappedLines = DataParser.splitText(buildResultText(), "|",
					GameCanvas.instance.screenWidth - 20);
			visibleLines = (short) ((short) (GameCanvas.instance.screenHeight - 5
					- DataParser.lineHeight - 4 - 25) / DataParser.lineHeight);
			for (int n6 = scrollOffset; wrappedLines != null
					&& n6 < scrollOffset + visibleLines; ++n6) {
				if (n6 < wrappedLines.length) {
					DataParser.drawText(graphics, wrappedLines[n6], 10, 25
							+ DataParser.lineHeight
							* (n6 - scrollOffset), 16711680, 16777215, 20);
				}
			}
			if (wrappedLines.length > visibleLines) {
				DataParser.drawScrollBar(graphics, GameCanvas.instance.screenWidth - 4 - 5, 25,
						GameCanvas.instance.screenHeight - 50, 16777215, 3355443, 100
						* visibleLines / wrappedLines.length, 100 * scrollOffset
						/ (wrappedLines.length - visibleLines), 1);
			}
			StatusPanel.drawBottomButtons(graphics);
		} else if (state == 4) {
			DataParser.drawText(graphics, "购买失败", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			graphics.setColor(16711680);
			// The failure text is split on "\n" rather than "|".
			wrappedLines = DataParser.splitText(
					"购买失败,请检查:\n1.短信发送权限是否被禁用了;\n2.是否是正版;\n3.是否在手机上运行", "\n",
					GameCanvas.instance.screenWidth - 20);
			visibleLines = (short) ((short) (GameCanvas.instance.screenHeight - 5
					- DataParser.lineHeight - 4 - 25) / DataParser.lineHeight);
			for (int n7 = scrollOffset; wrappedLines != null
					&& n7 < scrollOffset + visibleLines; ++n7) {
				if (n7 < wrappedLines.length) {
					DataParser.drawText(graphics, wrappedLines[n7], 10, 25
							+ DataParser.lineHeight
							* (n7 - scrollOffset), 16711680, 16777215, 20);
				}
			}
			if (wrappedLines.length > visibleLines) {
				DataParser.drawScrollBar(graphics, GameCanvas.instance.screenWidth - 4 - 5, 25,
						GameCanvas.instance.screenHeight - 50, 16777215, 3355443, 100
						* visibleLines / wrappedLines.length, 100 * scrollOffset
						/ (wrappedLines.length - visibleLines), 1);
			}
			StatusPanel.drawBottomButtons(graphics);
		} else if (state == 7) {
			DataParser.drawText(graphics, "购买确认", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			String s2 = message;
			// For multi-message items the prompt adds progress, taken from boughtTable when a row
			// exists; e.g. row {id, 3, 1} gives sent 1 and 2 more to send.
			if (totalCount > 1) {
				final short[] boughtEntry = findBoughtEntry(itemId);
				short n8 = totalCount;
				short n9 = sentCount;
				if (boughtEntry != null) {
					n8 = boughtEntry[1];
					n9 = boughtEntry[2];
				}
				s2 = s2 + "(您当前已经发送" + n9 + "条短信，还要发送"
						+ (n8 - n9) + "条短信)";
			}
			final String[] lines = DataParser.wrapText(s2,
					GameCanvas.instance.screenWidth - 20);
			for (int n10 = 0; lines != null
					&& n10 < lines.length; ++n10) {
				DataParser.drawText(graphics, lines[n10], 10, 25
						+ DataParser.lineHeight * n10, 16711680,
						16777215, 20);
			}
			for (int n11 = 0; options != null
					&& n11 < options.length; ++n11) {
				if (optionIndex == n11) {
					DataParser.drawText(graphics, options[n11], GameCanvas.instance.screenWidth - DataParser.font.stringWidth("字字字字") + DataParser.font.stringWidth("字字") * n11, GameCanvas.instance.screenHeight - 5, 16711680, 16777215, 36);
				} else {
					DataParser.drawText(graphics, options[n11],
							GameCanvas.instance.screenWidth - DataParser.font.stringWidth("字字字字") + DataParser.font.stringWidth("字字") * n11, GameCanvas.instance.screenHeight - 5, 13421772, 6908265, 36);
				}
			}
		}
		// Drawn last so the sending notice hides whatever state was drawn before it.
		if (sending) {
			drawBackground(graphics);
			DataParser.drawText(graphics, "确认购买", GameCanvas.instance.screenWidth / 2, 5, 16762411, 13000967, 17);
			DataParser.drawText(graphics, "短信发送中，请稍等", GameCanvas.instance.screenWidth / 2,
					GameCanvas.instance.screenHeight / 2,
					16742400, 16777215, 17);
		}
	}

	private void resetScroll() {
		scrollOffset = 0;
	}

	/**
	 * Starts from buyInfos and adds at most one entry-specific suffix; entries needing more than
	 * one message get the sent count instead of the name-based suffix.
	 */
	private String describeItem(final int index) {
		String s2 = buyInfos[index];
		if (Config.smsMsg1 != null && !Config.smsMsg1.equals("")) {
			s2 = s2 + "(" + Config.smsMsg1 + ")";
		}

		if (smsLimits[index] > 1) {
			s2 = s2 + "[您已经发送了" + smsSentCount + "条短信!]";
		} else if (menuList[index][2].equals("购买金钱")) {

			// Shows the growing gift: with statBonus 2 and buyCounts 5000 it offers 2000 extra for
			// 7000 in total, the same sum applyPurchase credits.
			if (GameData.statBonus > 0) {
				final int n = GameData.statBonus * 1000;
				s2 = s2 + "(本次将赠送" + n + "元钱,您可以获得" + (buyCounts[index] + n)
						+ "元钱)";
			}
		} else if (menuList[index][2].equals("加倍经验")) {

			s2 = s2 + "(您当前的经验加倍系数为" + GameData.maxStat1 + "%)";
		} else if (menuList[index][2].equals("加倍挑战值")) {

			s2 = s2 + "(您当前的挑战值加倍系数为" + GameData.maxStat2 + "%)";
		} else if (menuList[index][2].equals("加倍技能经验")) {

			s2 = s2 + "(您当前的挑战值加倍系数为" + GameData.maxStat3 + "%)";
		} 
		else if (menuList[index][2].equals("降低挑战限制")) {

			// selectedIndex counts "降低挑战限制" purchases: 0 offers a reduction of 100, 1 offers
			// removal, and above 1 says all is open.
			switch (GameData.selectedIndex) {

			case 0:
				s2 = s2 +"(降低所有挑战对手的挑战值限制100点【永久】)"; 
				break;
			case 1:
				s2 = s2 + "(去除所有挑战对手的挑战值限制【永久】)";
				break;
			default:
				s2 = s2 + "【该服务功能已经全部开放！】";
			}
		} 
			else if (menuList[index][2].equals("增加精力上限")) {

			s2 = s2 + "(您当前的精力上限：" + GameData.maxEnergy + " 【永久】)";
		} 
			else if (menuList[index][2].equals("能力强化")) {

			s2 = s2 + "(当前比赛时提升我方人物(全体队员)能力的系数" + 10 * GameData.menuState + "%【永久】)";
			if(GameData.menuState>=2) {
				s2 = s2 + "【能力已最大强化】";
			}
		} 
			else if (menuList[index][2].equals("幸运星")) {

			s2 = s2 + "(当前幸运星使商店出售物品出现极品的几率增加" + 10 * GameData.dialogState + "%【永久】)";
		} 
		// A maxPayTotal of 0 or below turns this note off.
		if (paidTotal >= Config.maxPayTotal && Config.maxPayTotal > 0) {
			s2 = s2 + "|注：您已消费到" + Config.maxPayTotal + "元，" + "现在所有的计费点都是免费的，" + "谢谢支持！";
		}
		return s2;
	}

	private String buildResultText() {
		String s = buyOkTexts[currentIndex];
		String s2;
		// Text from applyPurchase is appended only when present and non-empty, separated by "|" so
		// splitText starts a new line.
		if (resultText != null) {
			s2 = resultText.toString();

			if (s2 != null && !s2.equals("")) {
				s = s + "|" + s2;
			}
		}
		return s;
	}

	private static void drawBackground(final Graphics graphics) {
		StatusPanel.drawBackground(graphics);
	}

	/**
	 * Grants what was paid for; type 0 picks its effect by the entry name in menuList column 2 and
	 * may fill resultText for the success screen.
	 */
	private void applyPurchase() {
		if (purchaseType == 1) {
			// The refill needs a running battle; outside one, type 1 does nothing.
			if (GameCanvas.instance.gameScreen != null && GameCanvas.instance.gameScreen.battle != null) {
				for (int i = 0; i < GameCanvas.instance.gameScreen.battle.homePlayers.length; ++i) {
					GameCanvas.instance.gameScreen.battle.homePlayers[i].health = GameCanvas.instance.gameScreen.battle
								.homePlayers[i].getAttribute(0, true);
					GameCanvas.instance.gameScreen.battle.homePlayers[i].burst = GameCanvas.instance.gameScreen.battle
								.homePlayers[i].getAttribute(1, true);
				}
				if (GameCanvas.instance.gameScreen.battle.homeAthletes != null) {

					for (int j = 0; j < GameCanvas.instance.gameScreen.battle.homeAthletes.length; ++j) {
						GameCanvas.instance.gameScreen.battle.homeAthletes[j].health = GameCanvas.instance.gameScreen.battle
									.homeAthletes[j].getAttribute(0, true);
						GameCanvas.instance.gameScreen.battle.homeAthletes[j].burst = GameCanvas.instance.gameScreen.battle
									.homeAthletes[j].getAttribute(1, true);
					}
				}

				GameCanvas.showMessage("服务提示|我方全体队员的体力和爆发全部恢复满！", -1, 0,
						false);
			}
		} else if (purchaseType == 2) {
			// Row {itemId, totalCount, 1}: a new item starts at one sent message, a known one
			// gains one in addBoughtItem.
			addBoughtItem(new short[] { itemId, totalCount, 1 });
			++sentCount;
		} else if(purchaseType == 3) {
			ownedFlags[slotIndex] = true;
		} else if (purchaseType == 0) {
			resultText = new StringBuffer();
			if (menuList[currentIndex][2].equals("购买金钱")) {

				// Credits buyCounts plus 1000 per earlier money purchase and then raises
				// statBonus, so each money buy gives 1000 more than the one before.
				int n = buyCounts[currentIndex];
				n += 1000 * GameData.statBonus;
				GameData.money += n;
				++GameData.statBonus;
				resultText.append(" 您成功购买到" + n + "元金钱，请注意查收!");
			} else if (menuList[currentIndex][2].equals("加倍经验")) {
				GameData.maxStat1 += 50;
				++GameData.minStat1;
				resultText.append(" (您当前的经验加倍系数为" + GameData.maxStat1 + "%)");
			} else if (menuList[currentIndex][2].equals("加倍挑战值")) {
				GameData.maxStat2 += 100;
				++GameData.minStat2;
				resultText.append(" (您当前的挑战值加倍系数为" + GameData.maxStat2 + "%)");
			} else if (menuList[currentIndex][2].equals("加倍技能经验")) {
				GameData.maxStat3 += 100;
				++GameData.minStat3;
				resultText.append(" (您当前的挑战值加倍系数为" + GameData.maxStat3 + "%)");
			} else if (menuList[currentIndex][2].equals("降低挑战限制")) {
				++GameData.selectedIndex;
			} else if (menuList[currentIndex][2].equals("挑战奖励加倍")) {
				++GameData.selectedPage;
			} else if (menuList[currentIndex][2].equals("成长礼包")) {
				
				// Stores smsSentCount at purchase time in GameData.lastAction.
				GameData.lastAction=SmsShopScreen.smsSentCount;
				System.out.println("GameData.getMoneyByGrow="+GameData.frameCount);
				// Any amount in GameData.frameCount is added to money and zeroed, so it is paid
				// out once.
				if(GameData.frameCount>0) {
					resultText.append(" (系统提示|购买【成长礼包】服务成功!以后，游戏中每过一天都能获得500块钱的福利，并且每次比赛获得的经验都将增加" + 15
													+ "%。【领取到累积福利金" + GameData.frameCount + "元，请注意查收！】)");
					GameData.money+=GameData.frameCount;
					GameData.frameCount=0;
				}else {
					resultText.append(" (系统提示|购买【成长礼包】服务成功!以后，游戏中每过一天都能获得500块钱的福利，并且每次比赛获得的经验都将增加" + 15
											+ "%。)");
				}
				
			}else if (menuList[currentIndex][2].equals("增加精力上限")) {
				++GameData.moveDirection;
				GameData.maxEnergy += buyCounts[currentIndex];
				resultText.append(" (您当前的精力上限：" + GameData.maxEnergy + " 【永久】)");
			}else if (menuList[currentIndex][2].equals("能力强化")) {
				++GameData.menuState;
				resultText.append(" (当前比赛时提升我方人物(全体队员)能力的系数" + 10 * GameData.menuState + "%【永久】)");
			} else if (menuList[currentIndex][2].equals("幸运星")) {
				++GameData.dialogState;
				resultText.append(" (当前幸运星使商店出售物品出现极品的几率增加" + 10 * GameData.dialogState + "%【永久】)");
			} else if (menuList[currentIndex][2].equals("购买专长点")) {
				GameData.player.timer += buyCounts[currentIndex];
			} else if (menuList[currentIndex][2].equals("完美结局")) {
				GameData.isPaused = true;
			
			} else if (menuList[currentIndex][2].equals("支持正版游戏")) {
				
				final StringBuffer sb = new StringBuffer("");
				// Passes through a byte cast, so the draw count must lie between 0 and 127 to give
				// that many draws.
				short num = (short) (byte) buyCounts[currentIndex];
				sb.append("恭喜您获得:|");
				// 按概率随机发放道具、金钱或装备
				for(int i=0;i<num;i++) {
					
					// Rolls below itemChance give an item, below itemChance+moneyChance money, up
					// to and including the sum equipment; with 70, 23 and 7 a roll of 50 gives an
					// item, 80 money, 95 equipment.
					int n2 = GameData.randomBetween(GameCanvas.random, 0, 100);
					if(n2<itemChance) {
						short tempInt = (short)GameData.randomBetween(GameCanvas.random, 0, ernieItemList.length-1);
						// Item ids in ernieItemList are 1-based: the name comes from itemTable row
						// id-1.
						sb.append(GameData.itemTable[ernieItemList[tempInt]-1][1]+"1个(道具),");
						GameData.addItemToBag(ernieItemList[tempInt], 1);
					}else if(n2<itemChance+moneyChance) {
						short tempInt = (short)GameData.randomBetween(GameCanvas.random, 0, ernieMoneyList.length-1);
						sb.append(ernieMoneyList[tempInt]+"元金钱,");
						GameData.money += ernieMoneyList[tempInt];
					}else if(n2<=itemChance+moneyChance+equipChance) {
						short tempInt = (short)GameData.randomBetween(GameCanvas.random, 0, ernieEquipList.length-1);
						// The same random index picks the equipment id and its quality.
						Equipment equip = new Equipment(ernieEquipList[tempInt],
								    	ernieEquipQualityList[tempInt]);
						sb.append(equip.name+"1件(装备),");
						GameData.addEquip(equip);
					}
				}
				sb.append("请注意查收！");
				resultText = sb;
			} else if (menuList[currentIndex][2].equals("取消装备限制")) {
				GameData.isBattle = true;
			} else if (menuList[currentIndex][2].equals("快速升级")) {
				GameData.pendingEvent+=1;
				// levelUpPlayer(5) returns a text listing the changes, shown below the service
				// title when non-empty.
				final String s = ServiceList.levelUpPlayer(5);
				String s2 = "【快速升级】服务清单";
				if (s != null && !s.equals("")) {
					s2 = s2 + "|" + s;
				}
				GameCanvas.instance.showMessage(s2, -1, 0);
			} else if (menuList[currentIndex][2].equals("取消经验惩罚")) {
				GameData.isMenuOpen = true;
			} else if (menuList[currentIndex][2].equals("取消学习限制")) {
				GameData.isTalking = true;
			} else if (menuList[currentIndex][2].equals("购买精力药水(特)")
					|| menuList[currentIndex][2].equals("购买成长药水(特)")
					|| menuList[currentIndex][2].equals("购买增效药水(特)")
					|| menuList[currentIndex][2].equals("购买恢复药水(特)")
					|| menuList[currentIndex][2].equals("购买组织技巧手册")
					|| menuList[currentIndex][2].equals("购买防守技巧手册")
					|| menuList[currentIndex][2].equals("购买投篮技巧手册")
					|| menuList[currentIndex][2].equals("购买弹跳技巧手册")
					|| menuList[currentIndex][2].equals("购买商店刷新请求")) {
				// Only rows whose column 3 is 1 add items, using column 4 as the item id and
				// buyCounts as the amount.
				if (DataParser.parseShort(menuList[currentIndex][3]) == 1) {
					GameData.addItemToBag(
							DataParser.parseShort(menuList[currentIndex][4]),
							buyCounts[currentIndex]);
				}
			} 

			
		}
	}

	private void checkLicense() {
		// For items needing more than one message, declining shows a choice about the genuine
		// copy; otherwise the game screen resumes its script at 0 and the shop closes.
		if (totalCount > 1) {
			
			GameCanvas.instance.showChoice(
									  "系统提示|本游戏为版权类正版游戏，请支持正版！(提示：在此退出,系统不为您保存游戏数据，请谅解！)",
									    0);
		
		} else {
			GameCanvas.instance.gameScreen.state = 1;
			GameCanvas.instance.gameScreen.script.next(0);
			GameCanvas.instance.gameScreen.subScreen = null;
		}
	}

	/**
	 * Reads four short arrays by key from the same text as loadMenu for the "支持正版游戏" draws.
	 */
	private void loadErnieTables(final String s) {
		ernieMoneyList = DataParser.getShorts(s, "ErnieMoneyList");
		ernieItemList = DataParser.getShorts(s, "ErnieGetItemList");
		ernieEquipList = DataParser.getShorts(s, "ErnieGetEquipList");
		ernieEquipQualityList = DataParser.getShorts(s, "ErnieGetEquipQualityList");
	}

	/**
	 * Each call makes a new runnable bound to this screen; handleKey starts it on a new Thread.
	 */
	public final SmsTaskRunnable createSmsTask() {
		return new SmsTaskRunnable(this);
	}

	private static void addBoughtItem(final short[] array) {
		if (array == null) {
			return;
		}
		// The first row starts the table through appendRow.
		if (boughtTable == null) {
			boughtTable = DataParser.appendRow(boughtTable,
					array);
			return;
		}
		boolean b = false;
		// Has no break: every row with the same id gets the added sent count.
		for (int i = 0; i < boughtTable.length; ++i) {
			if (boughtTable[i] != null && boughtTable[i][0] == array[0]) {
				b = true;
				final short[] array2 = boughtTable[i];
				final int n = 2;
				array2[n] += array[2];
			}
		}
		if (!b) {
			boughtTable = DataParser.appendRow(boughtTable,
					array);
		}
	}

	/**
	 * Returns the first row with item id n, or null when the table is empty or has no such row.
	 */
	private static short[] findBoughtEntry(final int n) {
		if (boughtTable == null) {
			return null;
		}
		for (int i = 0; i < boughtTable.length; ++i) {
			if (boughtTable[i] != null && boughtTable[i][0] == n) {
				return boughtTable[i];
			}
		}
		return null;
	}

	/**
	 * True when a row exists and its sent count has reached the required count; e.g. {id, 3, 3} is
	 * bought out, {id, 3, 2} is not, and an item with no row is not.
	 */
	public static boolean isBoughtOut(final int n) {
		boolean b = false;
		final short[] boughtEntry;
		if ((boughtEntry = findBoughtEntry(n)) != null
				&& boughtEntry[2] >= boughtEntry[1]) {
			b = true;
		}
		return b;
	}

	/**
	 * Static access to the private applyPurchase for code that holds the screen.
	 */
	public static void triggerPurchase(final SmsShopScreen smsShopScreen) {
		smsShopScreen.applyPurchase();
	}
}
