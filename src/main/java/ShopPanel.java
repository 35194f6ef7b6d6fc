/*
 * Runs a shop screen for buying and selling, where tab 0 lists equipment and tab 1 lists items,
 * and mode 0 spends money while mode 1 earns it. A constructor builds the stock for sale, the
 * caller sets mode, and enter() builds the sale lists from the player's holdings, fixes the layout
 * and takes over the game screen state. Then paint() draws the title, money, a scrolling list, a
 * price line and a detail box, while handleKey() moves the selection and opens a TextDialog. Once
 * a dialog is open, every key goes to handleDialogKey(), which applies the trade to
 * GameData.money, GameData.equipsByType or the item bag. The right soft key calls close(), which
 * restores the saved screen state and resumes the script.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShopPanel {
	/**
	 * Picks the shop row together with level; the row index is (category - 1) * 3 + level.
	 */
	public byte category;
	/**
	 * 0 selects the equipment lists and 1 the item lists, in drawing, input, layout and dialogs.
	 */
	public byte tab;
	public byte level;
	/**
	 * Goods rows whose first column equals this value are treated as this shop's own kind when
	 * stock is rolled.
	 */
	public byte kind;
	/**
	 * Equipment for sale in mode 0; bought pieces are removed from it, so it can shrink to null.
	 */
	public Equipment[] equips;
	/**
	 * 1-based item ids for sale in mode 0, taken from the itemShop row; buying never removes them.
	 */
	public short[] itemIds;
	/**
	 * One {type index, index within that type} pair per sellEquips entry, in the same order, used
	 * to find the piece in GameData.equipsByType when it is sold.
	 */
	public short[][] equipPositions;
	public Equipment[] sellEquips;
	public short[] sellItems;
	/**
	 * 0 buys from the shop lists and 1 sells from sellEquips or sellItems; it must be set before
	 * enter() because refreshList() reads it.
	 */
	public byte mode;
	public TextDialog dialog;
	private byte lineHeight;
	private byte rowHeight;
	private byte panelHeight;
	private short panelX;
	private short panelY;
	private short listX;
	private short listY;
	private short listWidth;
	private byte offsetX;
	private short scrollBarX;
	private short scrollBarY;
	private short priceX;
	private short priceWidth;
	private short priceHeight;
	private short detailX;
	private short detailWidth;
	/**
	 * Unit price of the current trade; item sale prices are a quarter of the listed price.
	 */
	private int price;
	/**
	 * Running cost or income of the current trade, kept equal to price * quantity for items.
	 */
	private int total;
	/**
	 * Number of list rows drawn at once; updateLayout() derives it from the layout and tab.
	 */
	private byte visibleRows;
	/**
	 * List rows borrowed from the detail box on the item tab; detail height uses maxRows -
	 * extraRows.
	 */
	private byte extraRows;
	/**
	 * Index of the first visible entry; the selected entry is scrollOffset + cursorIndex.
	 */
	private byte scrollOffset;
	/**
	 * Row of the highlight within the visible window, from 0 to visibleRows - 1.
	 */
	private byte cursorIndex;
	private byte maxRows;
	private byte quantity;
	/**
	 * Game screen state saved by enter() and restored by close().
	 */
	private byte savedState;
	private Image arrowImage;
	private Image numberImage;
	private boolean dialogOpen;
	/**
	 * Style of the open dialog: 0 for a plain message, 3 for an equipment confirmation, 4 for
	 * choosing a quantity.
	 */
	private byte dialogType;
	
	/**
	 * Sets only layout defaults and leaves tab, mode and every list at their zero values, so the
	 * list comes out empty.
	 */
	public ShopPanel() {
		lineHeight = (byte)DataParser.lineHeight;
		rowHeight = (byte)DataParser.lineHeight;
		panelHeight = (byte)(DataParser.lineHeight + 6);
		panelX = 118;
		panelY = 27;
		listX = 6;
		listY = 51;
		listWidth = 212;
		offsetX = 0;
		scrollBarX = 218;
		scrollBarY = 51;
		priceX = 6;
		priceWidth = 228;
		priceHeight = (short)(DataParser.lineHeight + 6);
		detailX = 6;
		detailWidth = 228;
		visibleRows = 4;
		extraRows = 0;
		scrollOffset = 0;
		cursorIndex = 0;
		maxRows = 6;
		dialogOpen = false;
	}
	
	/**
	 * Builds an equipment stock for shop row (category - 1) * 3 + level of the equipShop table, so
	 * category starts at 1 and level picks one of three rows per category; kind chooses which goods
	 * rows count as this shop's own kind.
	 */
	public ShopPanel(final int category, final int tab, final int level, final int kind) {
		lineHeight = (byte)DataParser.lineHeight;
		rowHeight = (byte)DataParser.lineHeight;
		panelHeight = (byte)(DataParser.lineHeight + 6);
		panelX = 118;
		panelY = 27;
		listX = 6;
		listY = 51;
		listWidth = 212;
		offsetX = 0;
		scrollBarX = 218;
		scrollBarY = 51;
		priceX = 6;
		priceWidth = 228;
		priceHeight = (short)(DataParser.lineHeight + 6);
		detailX = 6;
		detailWidth = 228;
		visibleRows = 4;
		extraRows = 0;
		scrollOffset = 0;
		cursorIndex = 0;
		maxRows = 6;
		dialogOpen = false;
		this.category = (byte)category;
		this.tab = (byte)tab;
		this.level = (byte)level;
		this.kind = (byte)kind;
		// The equipment and shop tables are loaded once into static GameData fields and shared by
		// later shops.
		if (GameData.equipTable == null) {
			GameData.equipTable = DataParser.readDelimitedTable(DataParser.readText("/bin/equip.txt"), "equip:", "end", null, "\t");
		}
		if (GameData.equipShopText == null) {
			GameData.equipShopText = DataParser.readText("/bin/equipShop.txt");
		}
		// Each goods row holds a kind in column 0, a group number in column 1, and equipment ids
		// from column 2 on.
		final byte[][] goodsRows = DataParser.readByteTable(GameData.equipShopText, "goodsData:", "end", null);
		final String[][] shopRows = DataParser.readDelimitedTable(GameData.equipShopText, "equipShop:", "end", null, "\t");
		byte[] group0Ids = null;
		byte[] ownGroup1Ids = null;
		byte[] otherGroup1Ids = null;
		byte[] ownGroup2Ids = null;
		byte[] otherGroup2Ids = null;
		final byte goodsCount = (byte)goodsRows.length;
		// Sort goods ids by group; groups 1 and 2 are split by whether the row matches this shop's kind
		for (int i = 0; i < goodsCount; ++i) {
			if (goodsRows[i][1] == 0) {
				for (int j = 2; j < goodsRows[i].length; ++j) {
					group0Ids = DataParser.appendValue(group0Ids, goodsRows[i][j]);
				}
			}
			else if (goodsRows[i][1] == 1) {
				for (int k = 2; k < goodsRows[i].length; ++k) {
					if (kind == goodsRows[i][0]) {
						ownGroup1Ids = DataParser.appendValue(ownGroup1Ids, goodsRows[i][k]);
					}
					else {
						otherGroup1Ids = DataParser.appendValue(otherGroup1Ids, goodsRows[i][k]);
					}
				}
			}
			else if (goodsRows[i][1] == 2) {
				for (int l = 2; l < goodsRows[i].length; ++l) {
					if (kind == goodsRows[i][0]) {
						ownGroup2Ids = DataParser.appendValue(ownGroup2Ids, goodsRows[i][l]);
					}
					else {
						otherGroup2Ids = DataParser.appendValue(otherGroup2Ids, goodsRows[i][l]);
					}
				}
			}
		}
		// Only group 0 pieces get this bonus, which is 5 at levels 1 and 2 and 0 at any other
		// level.
		byte bonus = 0;
		if (level == 1) {
			bonus = 5;
		}
		else if (level == 2) {
			bonus = 5;
		}
		// Columns 3, 4 and 5 of the shop row describe groups 0, 1 and 2; the first value of each
		// is how many pieces to roll.
		final byte[] group0Spec = DataParser.parseByteArray(shopRows[(category - 1) * 3 + level][3], ",");
		final byte group0Count = group0Spec[0];
		final byte[] group1Spec = DataParser.parseByteArray(shopRows[(category - 1) * 3 + level][4], ",");
		final byte group1Count = group1Spec[0];
		final byte[] group2Spec = DataParser.parseByteArray(shopRows[(category - 1) * 3 + level][5], ",");
		final byte group2Count = group2Spec[0];
		// Group 0 is rolled only when its second value is negative, and each pick draws an
		// independent random index, so the same id can appear twice.
		if (group0Count > 0 && group0Spec[1] < 0) {
			for (int i = 0; i < group0Count; ++i) {
				final short equipId = group0Ids[GameData.randomBetween(GameCanvas.random, 0, group0Ids.length - 1)];
				final Equipment equipment = new Equipment(equipId, -1, bonus);
				this.equips = GameData.appendEquip(this.equips, equipment);
			}
		}
		// Groups 1 and 2 are rolled only when their second value lies in 0..4; the third value is
		// the chance, out of 100, of drawing from this shop's own kind.
		if (group1Count > 0 && group1Spec[1] >= 0 && group1Spec[1] < 5) {
			for (int i = 0; i < group1Count; ++i) {
				final int roll;
				// A nonzero roll no greater than group1Spec[2] picks an own-kind id: with a chance
				// of 30, a roll of 25 picks an own-kind id, while 0 or 31 picks from the other
				// kinds.
				if ((roll = GameData.randomBetween(GameCanvas.random, 0, 100)) != 0 && roll <= group1Spec[2]) {
					final short equipId = ownGroup1Ids[GameData.randomBetween(GameCanvas.random, 0, ownGroup1Ids.length - 1)];
					final Equipment equipment = new Equipment(equipId, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment);
				}
				else {
					final short equipId = otherGroup1Ids[GameData.randomBetween(GameCanvas.random, 0, otherGroup1Ids.length - 1)];
					final Equipment equipment = new Equipment(equipId, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment);
				}
			}
		}
		if (group2Count > 0 && group2Spec[1] >= 0 && group2Spec[1] < 5) {
			for (int i = 0; i < group2Count; ++i) {
				final int roll;
				// Uses the same chance rule as group 1, applied to the group 2 lists.
				if ((roll = GameData.randomBetween(GameCanvas.random, 0, 100)) != 0 && roll <= group2Spec[2]) {
					final short equipId = ownGroup2Ids[GameData.randomBetween(GameCanvas.random, 0, ownGroup2Ids.length - 1)];
					final Equipment equipment = new Equipment(equipId, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment);
				}
				else {
					final short equipId = otherGroup2Ids[GameData.randomBetween(GameCanvas.random, 0, otherGroup2Ids.length - 1)];
					final Equipment equipment = new Equipment(equipId, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment);
				}
			}
		}
	}
	
	/**
	 * Builds an item stock from row (category - 1) * 3 + level of the itemShop table, whose column
	 * 2 is a comma list of item ids; category 2 with level 1 reads row 4. kind is left at 0 and
	 * equips at null.
	 */
	public ShopPanel(final int category, final int tab, final int level) {
		this.lineHeight = (byte)DataParser.lineHeight;
		this.rowHeight = (byte)DataParser.lineHeight;
		this.panelHeight = (byte)(DataParser.lineHeight + 6);
		this.panelX = 118;
		this.panelY = 27;
		this.listX = 6;
		this.listY = 51;
		this.listWidth = 212;
		this.offsetX = 0;
		this.scrollBarX = 218;
		this.scrollBarY = 51;
		this.priceX = 6;
		this.priceWidth = 228;
		this.priceHeight = (short)(DataParser.lineHeight + 6);
		this.detailX = 6;
		this.detailWidth = 228;
		this.visibleRows = 4;
		this.extraRows = 0;
		this.scrollOffset = 0;
		this.cursorIndex = 0;
		this.maxRows = 6;
		this.dialogOpen = false;
		this.category = (byte)category;
		this.tab = (byte)tab;
		this.level = (byte)level;
		if (GameData.itemShopTable == null) {
			GameData.itemShopTable = DataParser.readDelimitedTable(DataParser.readText("/bin/itemShop.txt"), "itemShop:", "end", null, "\t");
		}
		this.itemIds = DataParser.parseShorts(GameData.itemShopTable[(category - 1) * 3 + level][2], ",");
	}
	
	/**
	 * Rebuilds the sale lists for the current mode and tab, then resets the selection and the
	 * running trade values before the first paint.
	 */
	public final void enter() {
		this.refreshList();
		this.updateLayout();
		this.scrollOffset = 0;
		this.cursorIndex = 0;
		this.quantity = 0;
		this.total = 0;
		this.price = 0;
		this.arrowImage = ImageLoader.loadImage("/gf/jiantou.png");
		this.numberImage = ImageLoader.loadImage("/gf/normalNumber.png");
		// Screen state 6 hands drawing and keys to this panel until close() puts the saved state
		// back.
		this.savedState = GameCanvas.instance.gameScreen.state;
		GameCanvas.instance.gameScreen.state = 6;
	}
	
	/**
	 * Chooses list geometry for GameConfig.screenLayout and the device model; layout 7 returns at
	 * once and keeps the constructor defaults of 4 visible rows and 6 detail lines.
	 */
	private void updateLayout() {
		this.lineHeight = (byte)DataParser.lineHeight;
		// Rows are at least 22 pixels tall so the 21-pixel icons fit, even when the font line is
		// shorter.
		if (this.lineHeight >= 22) {
			this.rowHeight = this.lineHeight;
		}
		else {
			this.rowHeight = 22;
		}
		// The compact layouts narrow the list to 148 pixels and show 2 rows, since extraRows is
		// only raised in the other branch.
		if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
			this.panelX = 54;
			// Puts the money frame directly under the title bar, which is panelHeight pixels tall.
			this.panelY = this.panelHeight;
			this.listX = 6;
			this.listY = (short)(this.panelY + 24);
			this.listWidth = 148;
			this.offsetX = -3;
			this.scrollBarX = 154;
			this.scrollBarY = this.listY;
			this.priceX = 6;
			this.detailX = 6;
			this.priceWidth = 164;
			this.detailWidth = 164;
			this.maxRows = 4;
			this.visibleRows = (byte)(2 + this.extraRows);
		}
		else {
			if (GameConfig.screenLayout == 7) {
				return;
			}
			if (GameConfig.model.equals("MX6") || GameConfig.model.equals("S1")) {
				this.maxRows = 4;
				// The item tab takes 2 rows from the detail box; with maxRows 6 it shows 5 list
				// rows and 4 detail lines.
				if (this.tab == 1) {
					this.extraRows = 2;
				}
				this.visibleRows = (byte)(3 + this.extraRows);
			}
			else if (GameConfig.model.equals("V8")) {
				this.maxRows = 4;
				if (this.tab == 1) {
					this.extraRows = 2;
				}
				this.visibleRows = (byte)(3 + this.extraRows);
			}
			else {
				this.maxRows = 6;
				if (this.tab == 1) {
					this.extraRows = 2;
				}
				this.visibleRows = (byte)(3 + this.extraRows);
			}
		}
	}
	
	/**
	 * Does nothing in mode 0, where the stock comes from the constructor; in mode 1 it rebuilds
	 * the sale list from what the player holds.
	 */
	private void refreshList() {
		if (this.mode == 1 && this.tab == 0) {
			this.sellEquips = null;
			this.equipPositions = null;
			// Flattens every type bucket into one list and records each piece's {type, index} so a
			// sale can remove it from its bucket.
			if (GameData.equipsByType != null) {
				for (int i = 0; i < GameData.equipsByType.length; ++i) {
					if (GameData.equipsByType[i] != null) {
						for (int j = 0; j < GameData.equipsByType[i].length; ++j) {
							this.sellEquips = GameData.appendEquip(this.sellEquips, GameData.equipsByType[i][j]);
							final short[] position = {(short)i, (short)j};
							this.equipPositions = DataParser.appendRow(this.equipPositions, position);
						}
					}
				}
			}
		}
		else if (this.mode == 1 && this.tab == 1) {
			this.sellItems = null;
			if (GameData.itemBag != null) {
				for (int k = 0; k < GameData.itemBag.length; ++k) {
					if (GameData.itemBag[k] != null) {
						// Bag rows hold id/count pairs
						for (int l = 0; l < GameData.itemBag[k].length / 2; ++l) {
							this.sellItems = DataParser.appendValue(this.sellItems, GameData.itemBag[k][2 * l]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws from top to bottom: the title bar, the money frame, the list, the scroll bar, the
	 * price box and the detail box, and a dialog last so that it covers them.
	 */
	public final void paint(final Graphics graphics) {
		StatusPanel.drawBackground(graphics);
		final Image menuTextImage = ImageLoader.load("/gf/status/caidanwenzi.png", 1);
		final short screenWidth = (short)GameCanvas.instance.screenWidth;
		final short titleHeight = this.panelHeight;
		// Layout 1 shifts the whole panel 72 pixels to the right and narrows the title to 176; the
		// shift is undone before the buttons and dialog are drawn.
		if (GameConfig.screenLayout == 1) {
			graphics.translate(72, 0);
		}
		short titleWidth = screenWidth;
		if (GameConfig.screenLayout == 1) {
			titleWidth = 176;
		}
		drawPanel(graphics, 0, 0, titleWidth, titleHeight);
		if (this.mode == 0) {
			DataParser.drawText(graphics, "\u8d2d\u4e70", titleWidth >> 1, titleHeight - 3, 16762411, 13000967, Graphics.BOTTOM | Graphics.HCENTER);
		}
		else if (this.mode == 1) {
			DataParser.drawText(graphics, "\u51fa\u552e", titleWidth >> 1, titleHeight - 3, 16762411, 13000967, Graphics.BOTTOM | Graphics.HCENTER);
		}
		final short px = this.panelX;
		final short py = this.panelY;
		StatusPanel.drawFrame(graphics, px, py, 117, 1);
		DataParser.drawCells(graphics, menuTextImage, 12, 12, new short[] { 85, 86, 76 }, px + 18, py + 6, 0, Graphics.TOP | Graphics.LEFT);
		DataParser.drawNumber(graphics, GameData.money, px + 18 + 36, py + 6 + 1, this.numberImage, 8, 10, Graphics.TOP | Graphics.LEFT);
		final short lx = this.listX;
		final short ly = this.listY;
		final short listWidth = this.listWidth;
		// Adds 6 pixels of padding above and below the rows; with 3 rows of 22 pixels the frame is
		// 78 pixels high.
		final short listHeight = (short)(this.visibleRows * this.rowHeight + 12);
		StatusPanel.drawDarkFrame(graphics, lx, ly, listWidth, listHeight);
		// selectedEquip and selectedItem end up as the selected equipment and item index; they stay 0
		// when the list is empty.
		short selectedEquip = 0;
		short selectedItem = 0;
		short equipCount = 0;
		short itemCount = 0;
		if (this.tab == 0) {
			if (this.mode == 0) {
				if (this.equips != null) {
					equipCount = (short)this.equips.length;
					// Walks only the visible window and skips indexes past the end of the list, so
					// a short list leaves its lower rows blank.
					for (int i = this.scrollOffset; i < this.scrollOffset + this.visibleRows; ++i) {
						if (i < equipCount) {
							if (i == this.scrollOffset + this.cursorIndex) {
								selectedEquip = (short)i;
								graphics.setColor(6908265);
								graphics.fillRect(lx + 2, ly + 6 + (i - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
							}
							DataParser.drawCell(graphics, ImageLoader.load("/gf/equipIcon.png", 1), 21, 21, this.equips[i].type, lx + 8 + this.offsetX, ly + 6 + (i - this.scrollOffset) * this.rowHeight + 0, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
							// The level digit cell is anchored at the bottom-right corner of the
							// 21x21 icon.
							DataParser.drawCell(graphics, ImageLoader.load("/gf/equipLV.png", 1), 6, 8, this.equips[i].getLevel(), lx + 8 + 21 + this.offsetX, ly + 6 + (i - this.scrollOffset) * this.rowHeight + 0 + 21, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_NONE);
							// Centres the text in the row: a 22-pixel row with 16-pixel text gives
							// an offset of 3.
							final byte textOffset = (byte)((this.rowHeight - this.lineHeight) / 2);
							graphics.setColor(this.equips[i].nameColor);
							graphics.drawString(this.equips[i].name, lx + 18 + 16 + this.offsetX, ly + 6 + (i - this.scrollOffset) * this.rowHeight + textOffset, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
			else if (this.mode == 1 && this.sellEquips != null) {
				equipCount = (short)this.sellEquips.length;
				for (int j = this.scrollOffset; j < this.scrollOffset + this.visibleRows; ++j) {
					if (j < equipCount) {
						if (j == this.scrollOffset + this.cursorIndex) {
							selectedEquip = (short)j;
							graphics.setColor(6908265);
							graphics.fillRect(lx + 2, ly + 6 + (j - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
						}
						DataParser.drawCell(graphics, ImageLoader.load("/gf/equipIcon.png", 1), 21, 21, this.sellEquips[j].type, lx + 8 + this.offsetX, ly + 6 + (j - this.scrollOffset) * this.rowHeight + 0, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
						DataParser.drawCell(graphics, ImageLoader.load("/gf/equipLV.png", 1), 6, 8, this.sellEquips[j].getLevel(), lx + 8 + 21 + this.offsetX, ly + 6 + (j - this.scrollOffset) * this.rowHeight + 0 + 21, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_NONE);
						final byte textOffset = (byte)((this.rowHeight - this.lineHeight) / 2);
						graphics.setColor(this.sellEquips[j].nameColor);
						graphics.drawString(this.sellEquips[j].name, lx + 18 + 16 + this.offsetX, ly + 6 + (j - this.scrollOffset) * this.rowHeight + textOffset, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		else if (this.tab == 1) {
			// Loads the item table on first use, since item icons, names, prices and descriptions
			// all come from its rows.
			if (GameData.itemTable == null) {
				GameData.itemTable = DataParser.readDelimitedTable(DataParser.readText("/bin/item.txt"), "item:", "end", null, "\t");
			}
			if (this.mode == 0) {
				if (this.itemIds != null) {
					itemCount = (short)this.itemIds.length;
					for (int k = this.scrollOffset; k < this.scrollOffset + this.visibleRows; ++k) {
						if (k < itemCount) {
							if (k == this.scrollOffset + this.cursorIndex) {
								selectedItem = (short)k;
								graphics.setColor(6908265);
								graphics.fillRect(lx + 2, ly + 6 + (k - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
							}
							// Item ids are 1-based, so id - 1 selects the row; column 5 holds the
							// icon cell and column 1 the name.
							final byte iconId = DataParser.parseByte(GameData.itemTable[this.itemIds[k] - 1][5]);
							DataParser.drawCell(graphics, ImageLoader.load("/gf/itemIcon.png", 1), 21, 21, iconId, lx + 8 + this.offsetX, ly + 6 + (k - this.scrollOffset) * this.rowHeight + 0, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
							final byte textOffset = (byte)((this.rowHeight - this.lineHeight) / 2);
							graphics.setColor(16775642);
							graphics.drawString(GameData.itemTable[this.itemIds[k] - 1][1], lx + 18 + 16 + this.offsetX, ly + 6 + (k - this.scrollOffset) * this.rowHeight + textOffset, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
			else if (this.mode == 1 && this.sellItems != null) {
				itemCount = (short)this.sellItems.length;
				for (int l = this.scrollOffset; l < this.scrollOffset + this.visibleRows; ++l) {
					if (l < itemCount) {
						if (l == this.scrollOffset + this.cursorIndex) {
							selectedItem = (short)l;
							graphics.setColor(6908265);
							graphics.fillRect(lx + 2, ly + 6 + (l - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
						}
						final byte iconId = DataParser.parseByte(GameData.itemTable[this.sellItems[l] - 1][5]);
						DataParser.drawCell(graphics, ImageLoader.load("/gf/itemIcon.png", 1), 21, 21, iconId, lx + 8 + this.offsetX, ly + 6 + (l - this.scrollOffset) * this.rowHeight + 0, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
						final byte textOffset = (byte)((this.rowHeight - this.lineHeight) / 2);
						graphics.setColor(16775642);
						graphics.drawString(GameData.itemTable[this.sellItems[l] - 1][1], lx + 18 + 16 + this.offsetX, ly + 6 + (l - this.scrollOffset) * this.rowHeight + textOffset, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		final short sbX = this.scrollBarX;
		final short sbY = this.scrollBarY;
		// Both values are percentages; 100 and 100 draw a full bar when every entry fits in the
		// window.
		short barSize = 100;
		short barPos = 100;
		if (this.tab == 0) {
			if (equipCount > this.visibleRows) {
				// With 10 entries, 3 visible and an offset of 7, the bar covers 30 percent and
				// sits at 100 percent, the bottom.
				barSize = (short)(this.visibleRows * 100 / equipCount);
				barPos = (short)(this.scrollOffset * 100 / (equipCount - this.visibleRows));
			}
		}
		else if (this.tab == 1 && itemCount > this.visibleRows) {
			barSize = (short)(this.visibleRows * 100 / itemCount);
			barPos = (short)(this.scrollOffset * 100 / (itemCount - this.visibleRows));
		}
		DataParser.drawScrollBar(graphics, sbX, sbY, listHeight, 3542542, 16771948, barSize, barPos, 2);
		final short priceX = this.priceX;
		final short priceY = (short)(ly + listHeight);
		final short priceWidth = this.priceWidth;
		final short priceHeight = this.priceHeight;
		StatusPanel.drawDarkFrame(graphics, priceX, priceY, priceWidth, priceHeight);
		String priceLine = null;
		if (this.tab == 0) {
			if (this.mode == 0) {
				// selectedEquip stays 0 unless the highlighted row was drawn, so the price shown
				// is the one for the entry under the cursor.
				if (this.equips != null && this.equips[selectedEquip] != null) {
					priceLine = new StringBuffer().append("\u5355\u4ef7:").append(this.equips[selectedEquip].buyPrice).toString();
				}
			}
			else if (this.mode == 1 && this.sellEquips != null && this.sellEquips[selectedEquip] != null) {
				priceLine = new StringBuffer().append("\u5355\u4ef7:").append(this.sellEquips[selectedEquip].sellPrice).toString();
			}
		}
		else if (this.tab == 1) {
			if (this.mode == 0) {
				priceLine = new StringBuffer().append("\u5355\u4ef7:").append(GameData.itemTable[this.itemIds[selectedItem] - 1][6]).toString();
			}
			else if (this.mode == 1 && this.sellItems != null) {
				// Items sell for a quarter of their listed price
				final short unitPrice = (short)(DataParser.parseInt(GameData.itemTable[this.sellItems[selectedItem] - 1][6]) / 4);
				priceLine = new StringBuffer().append("\u6570\u91cf:").append(GameData.countItem(this.sellItems[selectedItem])).append("   \u5355\u4ef7:").append(unitPrice).toString();
			}
		}
		graphics.setColor(16775642);
		if (priceLine != null) {
			graphics.drawString(priceLine, priceX + priceWidth / 2, priceY + priceHeight - 3, Graphics.BOTTOM | Graphics.HCENTER);
		}
		final short dx = this.detailX;
		final short dy = (short)(priceY + priceHeight);
		final short detailWidth = this.detailWidth;
		// The detail box gets as many lines as the list borrowed nothing from: maxRows 6 with
		// extraRows 2 leaves 4 lines.
		final short detailHeight = (short)((this.maxRows - this.extraRows) * this.lineHeight + 12);
		StatusPanel.drawDarkFrame(graphics, dx, dy, detailWidth, detailHeight);
		if (this.tab == 0) {
			Equipment equipment = null;
			if (this.mode == 0) {
				if (this.equips != null) {
					equipment = this.equips[selectedEquip];
				}
			}
			else if (this.mode == 1 && this.sellEquips != null) {
				equipment = this.sellEquips[selectedEquip];
			}
			if (equipment != null) {
				// Text is wrapped 20 pixels narrower than the box and indented by 10, which leaves
				// margins on both sides.
				DataParser.drawTextRows(graphics, equipment.getDescription(detailWidth - 20), dx + 10, dy + 6, detailWidth, detailHeight - 12, 0, 1, 30);
			}
		}
		else if (this.tab == 1) {
			String description = null;
			if (this.mode == 0) {
				description = GameData.itemTable[this.itemIds[selectedItem] - 1][7];
			}
			else if (this.mode == 1 && this.sellItems != null) {
				description = GameData.itemTable[this.sellItems[selectedItem] - 1][7];
			}
			if (description != null) {
				// Item descriptions are split into rows at the given width and at each "|"
				// separator.
				final TextRowList list = new TextRowList();
				list.appendText(description, detailWidth - 20, "|", 16775642);
				DataParser.drawTextRows(graphics, list, dx + 10, dy + 6, detailWidth, detailHeight - 12, 0, 1, 30);
			}
		}
		if (GameConfig.screenLayout == 1) {
			graphics.translate(-72, 0);
		}
		// The bottom buttons are hidden while a dialog is open, because the dialog handles those
		// keys.
		if (!this.dialogOpen) {
			StatusPanel.drawBottomButtons(graphics);
		}
		if (this.dialogOpen) {
			this.paintDialog(graphics);
		}
	}
	
	/**
	 * While a dialog is open, every key goes to handleDialogKey; otherwise FIRE or the left soft
	 * key starts a trade, UP and DOWN move the selection, and the right soft key leaves the shop.
	 */
	public final void handleKey(final int keyCode) {
		if (this.dialogOpen) {
			this.handleDialogKey(keyCode);
			return;
		}
		if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
			if (this.tab == 0) {
				if (this.mode == 0) {
					if (this.equips != null && this.equips[this.scrollOffset + this.cursorIndex] != null) {
						// Equipment is bought one at a time, so the price and the total are the
						// same value.
						final int buyPrice = this.equips[this.scrollOffset + this.cursorIndex].buyPrice;
						this.total = buyPrice;
						this.price = buyPrice;
						// If the money covers the price, the type 3 confirmation opens, and
						// confirming it completes the purchase; if not, a type 0 message opens and
						// confirming it only closes it.
						if (GameData.money >= this.total) {
							this.showDialog(new StringBuffer().append("\u8d2d\u4e70[").append(this.equips[this.scrollOffset + this.cursorIndex].name).append("]\u9700\u8981\u82b1\u8d39").append(this.total).append("\u5143,\u786e\u5b9a\u8d2d\u4e70\u5417\uff1f").toString(), 3);
						}
						else {
							this.showDialog("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u91d1\u94b1\u4e0d\u591f\u4e70\u672c\u88c5\u5907!", 0);
						}
					}
				}
				else if (this.mode == 1 && this.sellEquips != null && this.sellEquips[this.scrollOffset + this.cursorIndex] != null && this.sellEquips[this.scrollOffset + this.cursorIndex].sellPrice > 0) {
					final int sellPrice = this.sellEquips[this.scrollOffset + this.cursorIndex].sellPrice;
					this.total = sellPrice;
					this.price = sellPrice;
					this.showDialog(new StringBuffer().append("\u51fa\u552e[").append(this.sellEquips[this.scrollOffset + this.cursorIndex].name).append("]\u5c06\u83b7\u5f97").append(this.total).append("\u5143,\u786e\u5b9a\u51fa\u552e\u5417\uff1f").toString(), 3);
				}
			}
			else if (this.tab == 1) {
				if (this.mode == 0) {
					if (this.itemIds != null) {
						this.price = DataParser.parseInt(GameData.itemTable[this.itemIds[this.scrollOffset + this.cursorIndex] - 1][6]);
						if (GameData.money >= this.price) {
							// The quantity dialog starts at 0, and the LEFT and RIGHT keys in
							// handleDialogKey change the quantity and total together.
							this.quantity = 0;
							this.total = (short)(this.price * this.quantity);
							this.showDialog("\u9009\u62e9\u6570\u91cf", 4);
						}
						else {
							this.showDialog("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u91d1\u94b1\u4e0d\u591f\u4e70\u672c\u7269\u54c1!", 0);
						}
					}
				}
				else if (this.mode == 1 && this.sellItems != null) {
					this.price = (short)(DataParser.parseInt(GameData.itemTable[this.sellItems[this.scrollOffset + this.cursorIndex] - 1][6]) / 4);
					if (this.price > 0) {
						this.quantity = 0;
						this.total = (short)(this.price * this.quantity);
						this.showDialog("\u51fa\u552e\u6570\u91cf", 4);
					}
				}
			}
		}
		else if (keyCode == Canvas.UP) {
			// Moves the highlight up first, and scrolls the window only once the highlight sits on
			// its top row.
			if (this.cursorIndex > 0) {
				--this.cursorIndex;
			}
			else if (this.scrollOffset > 0) {
				--this.scrollOffset;
			}
		}
		else if (keyCode == Canvas.DOWN) {
			if (this.tab == 0) {
				short entryCount = 0;
				if (this.mode == 0) {
					if (this.equips != null) {
						entryCount = (short)this.equips.length;
					}
				}
				else if (this.mode == 1 && this.sellEquips != null) {
					entryCount = (short)this.sellEquips.length;
				}
				// Moves only if another entry follows the selected one; the highlight walks down
				// to the last visible row and then the window scrolls.
				if (this.scrollOffset + this.cursorIndex + 1 < entryCount) {
					if (this.cursorIndex < this.visibleRows - 1) {
						++this.cursorIndex;
					}
					else {
						++this.scrollOffset;
					}
				}
			}
			else if (this.tab == 1) {
				short entryCount = 0;
				if (this.mode == 0) {
					if (this.itemIds != null) {
						entryCount = (short)this.itemIds.length;
					}
				}
				else if (this.mode == 1 && this.sellItems != null) {
					entryCount = (short)this.sellItems.length;
				}
				if (this.scrollOffset + this.cursorIndex + 1 < entryCount) {
					if (this.cursorIndex < this.visibleRows - 1) {
						++this.cursorIndex;
					}
					else {
						++this.scrollOffset;
					}
				}
			}
		}
		else if (keyCode == KeyCodes.RIGHT_SOFT) {
			this.close();
		}
	}
	
	/**
	 * Releases the group 1 images loaded by paint and drops the sale lists, then restores the
	 * saved state and lets the script continue.
	 */
	private void close() {
		ImageLoader.release(1);
		this.arrowImage = null;
		this.equipPositions = null;
		this.sellEquips = null;
		this.sellItems = null;
		GameCanvas.instance.gameScreen.state = this.savedState;
		GameCanvas.instance.gameScreen.script.next(0);
	}
	
	/**
	 * Creates a new TextDialog for each message and stores its type, which decides how
	 * handleDialogKey treats confirmation.
	 */
	private void showDialog(final String text, final int type) {
		this.dialogOpen = true;
		this.dialogType = (byte)type;
		(this.dialog = new TextDialog()).show(text, -1, (byte)type, false);
	}
	
	private void paintDialog(final Graphics graphics) {
		this.dialog.paint(graphics);
		// Only item quantity dialogs get the counter box, which is 44 pixels wide and centred in
		// the dialog, with mirrored and plain arrows on its two sides and the running total below.
		if (this.dialogType == 4 && this.tab == 1) {
			final short halfLine = (short)(this.lineHeight / 2);
			final short countX = (short)(this.dialog.x + this.dialog.width / 2 - 22);
			final short countY = (short)(this.dialog.y + this.lineHeight / 2 + this.lineHeight + halfLine);
			StatusPanel.drawFrame(graphics, countX, countY, 44, 1);
			graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_MIRROR, countX - 3, countY + 2, Graphics.TOP | Graphics.RIGHT);
			graphics.drawImage(this.arrowImage, countX + 44 + 3, countY + 2, Graphics.TOP | Graphics.LEFT);
			// The quantity is drawn right-aligned 4 pixels inside the counter box's right edge.
			DataParser.drawNumber(graphics, this.quantity, countX + 44 - 4, countY + 4, this.numberImage, 8, 10, Graphics.TOP | Graphics.RIGHT);
			graphics.setColor(16777215);
			graphics.drawString(new StringBuffer().append("\u5171\u8ba1").append(this.total).append("\u5143").toString(), GameCanvas.instance.screenWidth >> 1, countY + this.lineHeight + halfLine, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/**
	 * FIRE or the left soft key completes the trade and closes the dialog, except that a quantity
	 * of 0 keeps it open; UP and DOWN scroll the dialog text and LEFT and RIGHT change the item
	 * quantity.
	 */
	private void handleDialogKey(final int keyCode) {
		if (keyCode == Canvas.FIRE || keyCode == KeyCodes.LEFT_SOFT) {
			if (this.dialogType == 3 && this.tab == 0) {
				if (this.mode == 0) {
					GameData.money -= this.total;
					this.total = 0;
					final byte type = this.equips[this.scrollOffset + this.cursorIndex].type;
					// The bought piece moves to the player's bucket for its type before it is
					// removed from the stock.
					GameData.equipsByType[type] = GameData.appendEquip(GameData.equipsByType[type], this.equips[this.scrollOffset + this.cursorIndex]);
					this.equips = GameData.removeEquipAt(this.equips, this.scrollOffset + this.cursorIndex);
					// If the last entry was bought, the selection steps back one row; when the
					// cursor is already on row 0 the window scrolls up instead.
					if (this.equips != null && this.scrollOffset + this.cursorIndex == this.equips.length) {
						if (this.cursorIndex > 0) {
							--this.cursorIndex;
						}
						else {
							--this.scrollOffset;
						}
					}
				}
				else if (this.mode == 1) {
					GameData.money += this.total;
					this.total = 0;
					final byte type = this.sellEquips[this.scrollOffset + this.cursorIndex].type;
					// Removes the piece from its bucket using the index recorded by refreshList;
					// that changes the bucket's indexes, so refreshList below rebuilds the sale
					// list and the positions.
					GameData.equipsByType[type] = GameData.removeEquipAt(GameData.equipsByType[type], this.equipPositions[this.scrollOffset + this.cursorIndex][1]);
					this.sellEquips = GameData.removeEquipAt(this.sellEquips, this.scrollOffset + this.cursorIndex);
					if (this.sellEquips != null && this.scrollOffset + this.cursorIndex == this.sellEquips.length) {
						if (this.cursorIndex > 0) {
							--this.cursorIndex;
						}
						else {
							--this.scrollOffset;
						}
					}
					this.refreshList();
				}
			}
			else if (this.dialogType == 4 && this.tab == 1) {
				// Returning here leaves the quantity dialog open, so a quantity of 0 must be
				// raised before the trade can complete.
				if (this.quantity <= 0) {
					return;
				}
				if (this.mode == 0) {
					GameData.money -= this.total;
					this.total = 0;
					GameData.addItemToBag(this.itemIds[this.scrollOffset + this.cursorIndex], this.quantity);
					this.quantity = 0;
				}
				else if (this.mode == 1) {
					GameData.money += this.total;
					this.total = 0;
					GameData.removeItemFromBag(this.sellItems[this.scrollOffset + this.cursorIndex], this.quantity);
					this.quantity = 0;
					// Rebuilds sellItems from the bag, which drops the id once its whole count has
					// been sold.
					this.refreshList();
					// Selling the whole stack of the last row shortens the list under the selection.
					if (this.sellItems != null && this.scrollOffset + this.cursorIndex == this.sellItems.length) {
						if (this.cursorIndex > 0) {
							--this.cursorIndex;
						}
						else {
							--this.scrollOffset;
						}
					}
				}
			}
			// Confirming a type 0 message reaches only this line.
			this.closeDialog();
		}
		else if (keyCode == Canvas.UP) {
			this.dialog.scrollUp();
		}
		else if (keyCode == Canvas.DOWN) {
			this.dialog.scrollDown();
		}
		else if (keyCode == Canvas.LEFT) {
			// Lowering the quantity takes one unit price off the total, which keeps total equal to
			// price * quantity.
			if (this.tab == 1 && this.quantity > 0) {
				--this.quantity;
				this.total -= this.price;
			}
		}
		else if (keyCode == Canvas.RIGHT) {
			if (this.tab == 1) {
				if (this.mode == 0) {
					// Allows another unit while the money left after the current total covers one
					// more price, up to 99: with 100 money, a price of 30 and a total of 60, 40 is
					// enough, so the quantity becomes 3 and the total 90, and then 10 is too
					// little.
					if (GameData.money - this.total >= this.price && this.quantity < 99) {
						++this.quantity;
						this.total += this.price;
					}
				}
				else if (this.mode == 1) {
					// A sale can go up to the number of units of this id in the bag.
					final short bagCount = (short)GameData.countItem(this.sellItems[this.scrollOffset + this.cursorIndex]);
					if (this.quantity < bagCount) {
						++this.quantity;
						this.total += this.price;
					}
				}
			}
		}
		else if (keyCode == KeyCodes.RIGHT_SOFT) {
			this.closeDialog();
		}
	}
	
	/**
	 * Clears the flag first so the next key and paint go back to the list.
	 */
	private void closeDialog() {
		this.dialogOpen = false;
		this.dialog.close();
		this.dialog = null;
	}
	
	/**
	 * Draws a 9x9 pattern of four 4x4 squares with 1-pixel gaps, the top-left square in a
	 * different colour from the other three.
	 */
	private static void drawPattern(final Graphics graphics, final int x, final int y) {
		graphics.setColor(15834120);
		graphics.fillRect(x, y, 4, 4);
		graphics.setColor(13000967);
		graphics.fillRect(x + 5, y, 4, 4);
		graphics.fillRect(x, y + 5, 4, 4);
		graphics.fillRect(x + 5, y + 5, 4, 4);
	}
	
	/**
	 * Fills a box with a two-pixel border and a 9x9 pattern of four squares near each end,
	 * centered vertically; (height - 9) / 2 with height 30 places it 10 pixels down.
	 */
	public static void drawPanel(final Graphics graphics, final int x, final int y, final int width, final int height) {
		graphics.setColor(16775642);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(15768382);
		graphics.drawRect(x, y, width - 1, height - 1);
		graphics.setColor(15562280);
		graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
		final short patternOffset = (short)((height - 9) / 2);
		drawPattern(graphics, x + 6, y + patternOffset);
		// The right pattern starts 6 pixels in from the inner right edge, mirroring the left one
		// at x + 6.
		drawPattern(graphics, x + width - 1 - 6 - 9, y + patternOffset);
	}
}
