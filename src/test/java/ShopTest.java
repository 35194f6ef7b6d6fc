/*
 * Exercises ShopPanel by calling handleKey directly under the canvas lock, with the shared
 * GameData as bag and purse. open installs the panel as the game screen's shop, sets mode 0 to buy
 * or 1 to sell, calls enter and paints once. paints draws onto an off-screen image the size of the
 * screen so the drawing code runs between keys. For items, the first fire opens a count box, each
 * right press adds one, and a second fire completes the deal.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** ShopPanel: buying and selling through its own keys (fire, right = one more). */
public class ShopTest {
	@BeforeClass
	public static void game() {
		TestGame.start();
		TestGame.newGame();
	}

	private static void key(ShopPanel p, int k) {
		synchronized (GameCanvas.instance) {
			p.handleKey(k);
		}
	}

	private static ShopPanel open(ShopPanel p, int mode) {
		synchronized (GameCanvas.instance) {
			GameCanvas.instance.gameScreen.shop = p;
			p.mode = (byte) mode;
			p.enter();
		}
		paints(p);
		return p;
	}

	private static void paints(ShopPanel p) {
		p.paint(Image.createImage(GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight).getGraphics());
	}

	@Test
	public void buyAndSellItemsChangeMoneyAndBag() {
		ShopPanel p = GameData.itemShopItems[0];
		short id = p.itemIds[0];
		// Column 6 of the item's row in itemTable is its price. Ids are 1-based, hence id - 1.
		int price = DataParser.parseInt(GameData.itemTable[id - 1][6]);
		// Money for three, so buying two leaves exactly one price.
		GameData.money = 3 * price;
		int had = GameData.countItem(id);
		open(p, 0);
		key(p, Canvas.FIRE);
		key(p, Canvas.RIGHT);
		key(p, Canvas.RIGHT);
		paints(p);
		key(p, Canvas.FIRE);
		assertEquals(price, GameData.money);
		assertEquals(had + 2, GameData.countItem(id));
		key(p, KeyCodes.RIGHT_SOFT);

		open(p, 1);
		int row = 0;
		// Walk the selection down to the row holding this item.
		while (p.sellItems[row] != id) {
			key(p, Canvas.DOWN);
			row++;
		}
		key(p, Canvas.FIRE);
		key(p, Canvas.RIGHT);
		key(p, Canvas.FIRE);
		// One item sells back at a quarter of its price. With price 100, money goes from 100 to
		// 125.
		assertEquals(price + price / 4, GameData.money);
		assertEquals(had + 1, GameData.countItem(id));
		key(p, KeyCodes.RIGHT_SOFT);
	}

	@Test
	public void buyingBeyondTheMoneyIsRefused() {
		ShopPanel p = GameData.itemShopItems[0];
		short id = p.itemIds[0];
		int price = DataParser.parseInt(GameData.itemTable[id - 1][6]);
		int had = GameData.countItem(id);
		GameData.money = price - 1;
		open(p, 0);
		key(p, Canvas.FIRE);             // 金钱不够
		// messageType 0 is the refusal message; fire closes it and nothing changes.
		assertEquals(0, p.dialog.messageType);
		key(p, Canvas.FIRE);
		assertEquals(price - 1, GameData.money);
		assertEquals(had, GameData.countItem(id));

		GameData.money = price;          // enough for one, not for two
		key(p, Canvas.FIRE);
		key(p, Canvas.RIGHT);
		key(p, Canvas.RIGHT);
		// Two were asked for but only one is bought, so money limits the count and ends at 0.
		key(p, Canvas.FIRE);
		assertEquals(0, GameData.money);
		assertEquals(had + 1, GameData.countItem(id));
		key(p, KeyCodes.RIGHT_SOFT);
	}

	@Test
	public void buyAndSellEquipment() {
		ShopPanel p = GameData.equipShopItems[0];
		Equipment e = p.equips[0];
		int stock = p.equips.length;
		GameData.money = e.buyPrice;
		open(p, 0);
		key(p, Canvas.FIRE);
		paints(p);
		key(p, Canvas.FIRE);
		assertEquals(0, GameData.money);
		// The bought piece leaves the shop's stock. Buying the last one leaves equips null, which
		// counts as 0.
		assertEquals(stock - 1, p.equips == null ? 0 : p.equips.length);
		Equipment[] bag = GameData.equipsByType[e.type];
		// The same object moves to the end of its type's bag.
		assertSame(e, bag[bag.length - 1]);
		key(p, KeyCodes.RIGHT_SOFT);

		open(p, 1);
		int row = 0;
		while (p.sellEquips[row] != e) {
			key(p, Canvas.DOWN);
			row++;
		}
		key(p, Canvas.FIRE);
		// There is no count step for a piece: two fires sell it for sellPrice.
		key(p, Canvas.FIRE);
		assertEquals(e.sellPrice, GameData.money);
		// The object must be gone from the bag; a null bag means that type is empty.
		for (int i = 0; GameData.equipsByType[e.type] != null && i < GameData.equipsByType[e.type].length; i++) {
			assertNotSame(e, GameData.equipsByType[e.type][i]);
		}
		key(p, KeyCodes.RIGHT_SOFT);
	}

	@Test
	public void sellingTheWholeLastRowKeepsTheSelectionInTheList() {
		ShopPanel p = GameData.itemShopItems[0];
		// One each of the first two stock items makes sure the sell list has at least two rows.
		GameData.addItemToBag(p.itemIds[0], 1);
		GameData.addItemToBag(p.itemIds[1], 1);
		open(p, 1);
		int rows = p.sellItems.length;
		for (int i = 0; i < rows; i++) {
			key(p, Canvas.DOWN);
		}
		short last = p.sellItems[rows - 1];
		int count = GameData.countItem(last);
		key(p, Canvas.FIRE);
		// count right presses are enough to choose the whole stack of the last row's item.
		for (int i = 0; i < count; i++) {
			key(p, Canvas.RIGHT);
		}
		key(p, Canvas.FIRE);
		assertEquals(0, GameData.countItem(last));
		// The row is removed once its last unit is sold.
		assertEquals(rows - 1, p.sellItems.length);
		key(p, Canvas.FIRE);             // the row now selected opens its count box
		paints(p);
		// Two backs close the count box, then the panel.
		key(p, KeyCodes.RIGHT_SOFT);
		key(p, KeyCodes.RIGHT_SOFT);
	}
}
