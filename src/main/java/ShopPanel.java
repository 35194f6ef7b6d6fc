import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shop screen for buying (mode 0) and selling (mode 1) equipment (tab 0) or bag items (tab 1); the
 * list shows visibleRows rows starting at scrollOffset, and the selected entry is always
 * scrollOffset + cursorIndex.
 */
public final class ShopPanel {
	public byte category;
	public byte tab;
	public byte level;
	public byte kind;
	public Equipment[] equips;
	public short[] itemIds;
	public short[][] equipPositions;
	public Equipment[] sellEquips;
	public short[] sellItems;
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
	private int price;
	private int total;
	private byte visibleRows;
	private byte extraRows;
	private byte scrollOffset;
	private byte cursorIndex;
	private byte maxRows;
	private byte buyCount;
	private byte savedState;
	private Image arrowImage;
	private Image numberImage;
	private boolean dialogOpen;
	private byte dialogType;
	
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
	 * Builds an equipment stock for shop row (n - 1) * 3 + n3 of the equipShop table, so n starts
	 * at 1 and n3 picks one of three rows per category; n4 chooses which goods rows count as this
	 * shop's own kind.
	 */
	public ShopPanel(final int n, final int n2, final int n3, final int n4) {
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
		this.category = (byte)n;
		this.tab = (byte)n2;
		this.level = (byte)n3;
		this.kind = (byte)n4;
		// The parsed equipment table and the shop text are cached in GameData and read from
		// resources only on first use.
		if (GameData.equipTable == null) {
			GameData.equipTable = DataParser.readDelimitedTable(DataParser.readText("/bin/equip.txt"), "equip:", "end", null, "\t");
		}
		if (GameData.equipShopText == null) {
			GameData.equipShopText = DataParser.readText("/bin/equipShop.txt");
		}
		final byte[][] parseByteTable = DataParser.readByteTable(GameData.equipShopText, "goodsData:", "end", null);
		final String[][] parseTable = DataParser.readDelimitedTable(GameData.equipShopText, "equipShop:", "end", null, "\t");
		byte[] array = null;
		byte[] array2 = null;
		byte[] array3 = null;
		byte[] array4 = null;
		byte[] array5 = null;
		final byte length = (byte)parseByteTable.length;
		// Sort goods ids by group; groups 1 and 2 are split by whether the row matches this shop's kind
		for (int i = 0; i < length; ++i) {
			// Goods rows have the layout [kind, group, id, id, ...]; ids are taken from index 2
			// on.
			if (parseByteTable[i][1] == 0) {
				for (int j = 2; j < parseByteTable[i].length; ++j) {
					array = DataParser.appendValue(array, parseByteTable[i][j]);
				}
			}
			else if (parseByteTable[i][1] == 1) {
				for (int k = 2; k < parseByteTable[i].length; ++k) {
					if (n4 == parseByteTable[i][0]) {
						array2 = DataParser.appendValue(array2, parseByteTable[i][k]);
					}
					else {
						array3 = DataParser.appendValue(array3, parseByteTable[i][k]);
					}
				}
			}
			else if (parseByteTable[i][1] == 2) {
				for (int l = 2; l < parseByteTable[i].length; ++l) {
					if (n4 == parseByteTable[i][0]) {
						array4 = DataParser.appendValue(array4, parseByteTable[i][l]);
					}
					else {
						array5 = DataParser.appendValue(array5, parseByteTable[i][l]);
					}
				}
			}
		}
		// Levels 1 and 2 both give the third Equipment argument 5; any other level gives 0.
		byte b = 0;
		if (n3 == 1) {
			b = 5;
		}
		else if (n3 == 2) {
			b = 5;
		}
		// Columns 3, 4 and 5 are comma lists whose first value is how many pieces to roll; column
		// 3 draws from group 0, column 4 from group 1 and column 5 from group 2.
		final byte[] splitBytes = DataParser.parseByteArray(parseTable[(n - 1) * 3 + n3][3], ",");
		final byte b2 = splitBytes[0];
		final byte[] splitBytes2 = DataParser.parseByteArray(parseTable[(n - 1) * 3 + n3][4], ",");
		final byte b3 = splitBytes2[0];
		final byte[] splitBytes3 = DataParser.parseByteArray(parseTable[(n - 1) * 3 + n3][5], ",");
		final byte b4 = splitBytes3[0];
		// Group 0 is used only when the second value of column 3 is negative; the group-0 pool
		// must then be non-empty or the index into it fails.
		if (b2 > 0 && splitBytes[1] < 0) {
			for (int n5 = 0; n5 < b2; ++n5) {
				final short n6 = (short)array[GameData.randomBetween(GameCanvas.random, 0, array.length - 1)];
				final Equipment equipment = new Equipment(n6, -1, b);
				this.equips = GameData.appendEquip(this.equips, equipment);
			}
		}
		// The second value must lie in 0..4. Each roll draws 0..100; a nonzero roll at or below
		// the third value takes an id from the matching-kind pool, otherwise from the other pool.
		// With a third value of 30, rolls 1..30 give matching-kind pieces (0 always goes to the
		// other pool).
		if (b3 > 0 && splitBytes2[1] >= 0 && splitBytes2[1] < 5) {
			for (int n7 = 0; n7 < b3; ++n7) {
				final int randomBetween;
				if ((randomBetween = GameData.randomBetween(GameCanvas.random, 0, 100)) != 0 && randomBetween <= splitBytes2[2]) {
					final short n8 = (short)array2[GameData.randomBetween(GameCanvas.random, 0, array2.length - 1)];
					final Equipment equipment2 = new Equipment(n8, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment2);
				}
				else {
					final short n9 = (short)array3[GameData.randomBetween(GameCanvas.random, 0, array3.length - 1)];
					final Equipment equipment3 = new Equipment(n9, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment3);
				}
			}
		}
		// Same rule as the group-1 roll, using column 5 and the group-2 pools.
		if (b4 > 0 && splitBytes3[1] >= 0 && splitBytes3[1] < 5) {
			for (int n10 = 0; n10 < b4; ++n10) {
				final int randomBetween2;
				if ((randomBetween2 = GameData.randomBetween(GameCanvas.random, 0, 100)) != 0 && randomBetween2 <= splitBytes3[2]) {
					final short n11 = (short)array4[GameData.randomBetween(GameCanvas.random, 0, array4.length - 1)];
					final Equipment equipment4 = new Equipment(n11, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment4);
				}
				else {
					final short n12 = (short)array5[GameData.randomBetween(GameCanvas.random, 0, array5.length - 1)];
					final Equipment equipment5 = new Equipment(n12, -1, 0);
					this.equips = GameData.appendEquip(this.equips, equipment5);
				}
			}
		}
	}
	
	/**
	 * Item shop: the id list comes from column 2 of row (category - 1) * 3 + level in the itemShop
	 * table, so category starts at 1.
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
	 * Opens the panel: rebuilds the sell lists, recomputes layout, resets cursor and amounts, and
	 * saves the current screen mode so close() can restore it.
	 */
	public final void enter() {
		this.refreshList();
		this.updateLayout();
		this.scrollOffset = 0;
		this.cursorIndex = 0;
		this.buyCount = 0;
		final short n = 0;
		this.total = (n);
		this.price = n;
		this.arrowImage = ImageLoader.loadImage("/gf/jiantou.png");
		this.numberImage = ImageLoader.loadImage("/gf/normalNumber.png");
		this.savedState = GameCanvas.instance.gameScreen.state;
		GameCanvas.instance.gameScreen.state = 6;
	}
	
	private void updateLayout() {
		this.lineHeight = (byte)DataParser.lineHeight;
		// Rows are at least 22 pixels high so the 21-pixel icon fits even when the font line is
		// shorter.
		if (this.lineHeight >= 22) {
			this.rowHeight = this.lineHeight;
		}
		else {
			this.rowHeight = 22;
		}
		// These platforms use a narrower layout with the panel placed under the title strip; the
		// list shows 2 + extraRows rows.
		if (GameConfig.screenLayout == 3 || GameConfig.screenLayout == 4 || GameConfig.screenLayout == 6 || GameConfig.screenLayout == 1) {
			this.panelX = 54;
			this.panelY = (short)this.panelHeight;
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
			// Platform 7 keeps the constructor defaults unchanged.
			if (GameConfig.screenLayout == 7) {
				return;
			}
			if (GameConfig.model.equals("MX6") || GameConfig.model.equals("S1")) {
				this.maxRows = 4;
				// The item tab gets two extra list rows; the detail box later loses the same two
				// rows (maxRows - extraRows), keeping the total height fixed.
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
	 * Rebuilds the sell lists from the player's inventory; only mode 1 does anything, buy lists
	 * are left as built.
	 */
	private void refreshList() {
		if (this.mode == 1 && this.tab == 0) {
			this.sellEquips = null;
			// equipPositions runs parallel to sellEquips: each entry holds {type, index} inside
			// GameData.equipsByType, which selling uses to remove the right piece.
			this.equipPositions = null;
			if (GameData.equipsByType != null) {
				for (int i = 0; i < GameData.equipsByType.length; ++i) {
					if (GameData.equipsByType[i] != null) {
						for (int j = 0; j < GameData.equipsByType[i].length; ++j) {
							this.sellEquips = GameData.appendEquip(this.sellEquips, GameData.equipsByType[i][j]);
							final short[] array = {(short)i, (short)j};
							this.equipPositions = DataParser.appendRow(this.equipPositions, array);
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
	 * Draws the title, money, the visible slice of the list, scroll bar, price line, description
	 * box and, when open, the dialog on top.
	 */
	public final void paint(final Graphics graphics) {
		StatusPanel.drawBackground(graphics);
		final Image loadImage = ImageLoader.load("/gf/status/caidanwenzi.png", 1);
		final short n = (short)GameCanvas.instance.screenWidth;
		final short n2 = this.panelHeight;
		// Platform 1 draws into a 176-pixel-wide area shifted 72 pixels right; the matching
		// translate back happens before the buttons and dialog.
		if (GameConfig.screenLayout == 1) {
			graphics.translate(72, 0);
		}
		short n3 = n;
		if (GameConfig.screenLayout == 1) {
			n3 = 176;
		}
		drawPanel(graphics, 0, 0, n3, n2);
		if (this.mode == 0) {
			DataParser.drawText(graphics, "\u8d2d\u4e70", n3 >> 1, n2 - 3, 16762411, 13000967, 33);
		}
		else if (this.mode == 1) {
			DataParser.drawText(graphics, "\u51fa\u552e", n3 >> 1, n2 - 3, 16762411, 13000967, 33);
		}
		final short px = this.panelX;
		final short py = this.panelY;
		StatusPanel.drawFrame(graphics, px, py, 117, 1);
		DataParser.drawCells(graphics, loadImage, 12, 12, new short[] { 85, 86, 76 }, px + 18, py + 6, 0, 20);
		DataParser.drawNumber(graphics, GameData.money, px + 18 + 36, py + 6 + 1, this.numberImage, 8, 10, 20);
		final short lx = this.listX;
		final short ly = this.listY;
		final short listWidth = this.listWidth;
		final short listHeight = (short)(this.visibleRows * this.rowHeight + 12);
		StatusPanel.drawDarkFrame(graphics, lx, ly, listWidth, listHeight);
		// n4 and n5 end up as the selected equipment and item index; they stay 0 when the list is
		// empty.
		short n4 = 0;
		short n5 = 0;
		short n6 = 0;
		short n7 = 0;
		if (this.tab == 0) {
			if (this.mode == 0) {
				if (this.equips != null) {
					n6 = (short)this.equips.length;
					for (int i = this.scrollOffset; i < this.scrollOffset + this.visibleRows; ++i) {
						if (i < n6) {
							if (i == this.scrollOffset + this.cursorIndex) {
								n4 = (short)i;
								graphics.setColor(6908265);
								graphics.fillRect(lx + 2, ly + 6 + (i - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
							}
							DataParser.drawCell(graphics, ImageLoader.load("/gf/equipIcon.png", 1), 21, 21, this.equips[i].type, lx + 8 + this.offsetX, ly + 6 + (i - this.scrollOffset) * this.rowHeight + 0, 20, 0);
							DataParser.drawCell(graphics, ImageLoader.load("/gf/equipLV.png", 1), 6, 8, this.equips[i].getLevel(), lx + 8 + 21 + this.offsetX, ly + 6 + (i - this.scrollOffset) * this.rowHeight + 0 + 21, 40, 0);
							// Centers the text line vertically inside a row that may be taller
							// than the font.
							final byte b = (byte)((this.rowHeight - this.lineHeight) / 2);
							graphics.setColor(this.equips[i].nameColor);
							graphics.drawString(this.equips[i].name, lx + 18 + 16 + this.offsetX, ly + 6 + (i - this.scrollOffset) * this.rowHeight + b, 20);
						}
					}
				}
			}
			else if (this.mode == 1 && this.sellEquips != null) {
				n6 = (short)this.sellEquips.length;
				for (int j = this.scrollOffset; j < this.scrollOffset + this.visibleRows; ++j) {
					if (j < n6) {
						if (j == this.scrollOffset + this.cursorIndex) {
							n4 = (short)j;
							graphics.setColor(6908265);
							graphics.fillRect(lx + 2, ly + 6 + (j - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
						}
						DataParser.drawCell(graphics, ImageLoader.load("/gf/equipIcon.png", 1), 21, 21, this.sellEquips[j].type, lx + 8 + this.offsetX, ly + 6 + (j - this.scrollOffset) * this.rowHeight + 0, 20, 0);
						DataParser.drawCell(graphics, ImageLoader.load("/gf/equipLV.png", 1), 6, 8, this.sellEquips[j].getLevel(), lx + 8 + 21 + this.offsetX, ly + 6 + (j - this.scrollOffset) * this.rowHeight + 0 + 21, 40, 0);
						final byte b2 = (byte)((this.rowHeight - this.lineHeight) / 2);
						graphics.setColor(this.sellEquips[j].nameColor);
						graphics.drawString(this.sellEquips[j].name, lx + 18 + 16 + this.offsetX, ly + 6 + (j - this.scrollOffset) * this.rowHeight + b2, 20);
					}
				}
			}
		}
		else if (this.tab == 1) {
			if (GameData.itemTable == null) {
				GameData.itemTable = DataParser.readDelimitedTable(DataParser.readText("/bin/item.txt"), "item:", "end", null, "\t");
			}
			if (this.mode == 0) {
				if (this.itemIds != null) {
					n7 = (short)this.itemIds.length;
					for (int k = this.scrollOffset; k < this.scrollOffset + this.visibleRows; ++k) {
						if (k < n7) {
							if (k == this.scrollOffset + this.cursorIndex) {
								n5 = (short)k;
								graphics.setColor(6908265);
								graphics.fillRect(lx + 2, ly + 6 + (k - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
							}
							final byte iconId = DataParser.parseByte(GameData.itemTable[this.itemIds[k] - 1][5]);
							DataParser.drawCell(graphics, ImageLoader.load("/gf/itemIcon.png", 1), 21, 21, iconId, lx + 8 + this.offsetX, ly + 6 + (k - this.scrollOffset) * this.rowHeight + 0, 20, 0);
							final byte b3 = (byte)((this.rowHeight - this.lineHeight) / 2);
							graphics.setColor(16775642);
							graphics.drawString(GameData.itemTable[this.itemIds[k] - 1][1], lx + 18 + 16 + this.offsetX, ly + 6 + (k - this.scrollOffset) * this.rowHeight + b3, 20);
						}
					}
				}
			}
			else if (this.mode == 1 && this.sellItems != null) {
				n7 = (short)this.sellItems.length;
				for (int l = this.scrollOffset; l < this.scrollOffset + this.visibleRows; ++l) {
					if (l < n7) {
						if (l == this.scrollOffset + this.cursorIndex) {
							n5 = (short)l;
							graphics.setColor(6908265);
							graphics.fillRect(lx + 2, ly + 6 + (l - this.scrollOffset) * this.rowHeight, listWidth - 4, this.rowHeight);
						}
						final byte iconId2 = DataParser.parseByte(GameData.itemTable[this.sellItems[l] - 1][5]);
						DataParser.drawCell(graphics, ImageLoader.load("/gf/itemIcon.png", 1), 21, 21, iconId2, lx + 8 + this.offsetX, ly + 6 + (l - this.scrollOffset) * this.rowHeight + 0, 20, 0);
						final byte b4 = (byte)((this.rowHeight - this.lineHeight) / 2);
						graphics.setColor(16775642);
						graphics.drawString(GameData.itemTable[this.sellItems[l] - 1][1], lx + 18 + 16 + this.offsetX, ly + 6 + (l - this.scrollOffset) * this.rowHeight + b4, 20);
					}
				}
			}
		}
		final short sbX = this.scrollBarX;
		final short sbY = this.scrollBarY;
		// Bar size and position are percentages; both stay 100 when everything fits. With 10
		// entries, 4 rows and scrollOffset 3, size is 40 and position 3 * 100 / 6 = 50.
		short n8 = 100;
		short n9 = 100;
		if (this.tab == 0) {
			if (n6 > this.visibleRows) {
				n8 = (short)(this.visibleRows * 100 / n6);
				n9 = (short)(this.scrollOffset * 100 / (n6 - this.visibleRows));
			}
		}
		else if (this.tab == 1 && n7 > this.visibleRows) {
			n8 = (short)(this.visibleRows * 100 / n7);
			n9 = (short)(this.scrollOffset * 100 / (n7 - this.visibleRows));
		}
		DataParser.drawScrollBar(graphics, sbX, sbY, listHeight, 3542542, 16771948, n8, n9, 2);
		final short px2 = this.priceX;
		final short py2 = (short)(ly + listHeight);
		final short priceWidth = this.priceWidth;
		final short priceHeight = this.priceHeight;
		StatusPanel.drawDarkFrame(graphics, px2, py2, priceWidth, priceHeight);
		String s = null;
		if (this.tab == 0) {
			if (this.mode == 0) {
				if (this.equips != null && this.equips[n4] != null) {
					s = new StringBuffer().append("\u5355\u4ef7:").append(this.equips[n4].buyPrice).toString();
				}
			}
			else if (this.mode == 1 && this.sellEquips != null && this.sellEquips[n4] != null) {
				s = new StringBuffer().append("\u5355\u4ef7:").append(this.sellEquips[n4].sellPrice).toString();
			}
		}
		else if (this.tab == 1) {
			if (this.mode == 0) {
				s = new StringBuffer().append("\u5355\u4ef7:").append(GameData.itemTable[this.itemIds[n5] - 1][6]).toString();
			}
			else if (this.mode == 1 && this.sellItems != null) {
				// Items sell for a quarter of their listed price
				final short n10 = (short)(DataParser.parseInt(GameData.itemTable[this.sellItems[n5] - 1][6]) / 4);
				s = new StringBuffer().append("\u6570\u91cf:").append(GameData.countItem(this.sellItems[n5])).append("   \u5355\u4ef7:").append(n10).toString();
			}
		}
		graphics.setColor(16775642);
		if (s != null) {
			graphics.drawString(s, px2 + priceWidth / 2, py2 + priceHeight - 3, 33);
		}
		final short dx = this.detailX;
		final short dy = (short)(py2 + priceHeight);
		final short detailWidth = this.detailWidth;
		// The description box shrinks by extraRows lines, balancing the taller item list.
		final short n11 = (short)((this.maxRows - this.extraRows) * this.lineHeight + 12);
		StatusPanel.drawDarkFrame(graphics, dx, dy, detailWidth, n11);
		if (this.tab == 0) {
			Equipment equipment = null;
			if (this.mode == 0) {
				if (this.equips != null) {
					equipment = this.equips[n4];
				}
			}
			else if (this.mode == 1 && this.sellEquips != null) {
				equipment = this.sellEquips[n4];
			}
			if (equipment != null) {
				DataParser.drawTextRows(graphics, equipment.getDescription(detailWidth - 20), dx + 10, dy + 6, detailWidth, n11 - 12, 0, 1, 30);
			}
		}
		else if (this.tab == 1) {
			String s3 = null;
			if (this.mode == 0) {
				s3 = GameData.itemTable[this.itemIds[n5] - 1][7];
			}
			else if (this.mode == 1 && this.sellItems != null) {
				s3 = GameData.itemTable[this.sellItems[n5] - 1][7];
			}
			if (s3 != null) {
				final TextRowList list = new TextRowList();
				list.appendText(s3, detailWidth - 20, "|", 16775642);
				DataParser.drawTextRows(graphics, list, dx + 10, dy + 6, detailWidth, n11 - 12, 0, 1, 30);
			}
		}
		if (GameConfig.screenLayout == 1) {
			graphics.translate(-72, 0);
		}
		if (!this.dialogOpen) {
			StatusPanel.drawBottomButtons(graphics);
		}
		if (this.dialogOpen) {
			this.paintDialog(graphics);
		}
	}
	
	/**
	 * While a dialog is open every key goes to it; otherwise confirm opens a buy/sell dialog, keys
	 * 1 and 6 move the selection, back closes the panel.
	 */
	public final void handleKey(final int n) {
		if (this.dialogOpen) {
			this.handleDialogKey(n);
			return;
		}
		// Equipment uses a yes/no dialog (type 3) for one piece; items use a quantity dialog (type
		// 4) starting at count 0.
		if (n == 8 || n == KeyCodes.LEFT_SOFT) {
			if (this.tab == 0) {
				if (this.mode == 0) {
					if (this.equips != null && this.equips[this.scrollOffset + this.cursorIndex] != null) {
						final int n2 = this.equips[this.scrollOffset + this.cursorIndex].buyPrice;
						this.total = n2;
						this.price = n2;
						if (GameData.money >= this.total) {
							this.showDialog(new StringBuffer().append("\u8d2d\u4e70[").append(this.equips[this.scrollOffset + this.cursorIndex].name).append("]\u9700\u8981\u82b1\u8d39").append(this.total).append("\u5143,\u786e\u5b9a\u8d2d\u4e70\u5417\uff1f").toString(), 3);
						}
						else {
							this.showDialog("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u91d1\u94b1\u4e0d\u591f\u4e70\u672c\u88c5\u5907!", 0);
						}
					}
				}
				else if (this.mode == 1 && this.sellEquips != null && this.sellEquips[this.scrollOffset + this.cursorIndex] != null && this.sellEquips[this.scrollOffset + this.cursorIndex].sellPrice > 0) {
					final int n3 = this.sellEquips[this.scrollOffset + this.cursorIndex].sellPrice;
					this.total = n3;
					this.price = n3;
					this.showDialog(new StringBuffer().append("\u51fa\u552e[").append(this.sellEquips[this.scrollOffset + this.cursorIndex].name).append("]\u5c06\u83b7\u5f97").append(this.total).append("\u5143,\u786e\u5b9a\u51fa\u552e\u5417\uff1f").toString(), 3);
				}
			}
			else if (this.tab == 1) {
				if (this.mode == 0) {
					if (this.itemIds != null) {
						this.price = DataParser.parseInt(GameData.itemTable[this.itemIds[this.scrollOffset + this.cursorIndex] - 1][6]);
						if (GameData.money >= this.price) {
							this.buyCount = 0;
							this.total = (short)(this.price * this.buyCount);
							this.showDialog("\u9009\u62e9\u6570\u91cf", 4);
						}
						else {
							this.showDialog("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u91d1\u94b1\u4e0d\u591f\u4e70\u672c\u7269\u54c1!", 0);
						}
					}
				}
				else if (this.mode == 1 && this.sellItems != null) {
					this.price = (short)(DataParser.parseInt(GameData.itemTable[this.sellItems[this.scrollOffset + this.cursorIndex] - 1][6]) / 4);
					// Items whose quarter price rounds down to 0 cannot be sold.
					if (this.price > 0) {
						this.buyCount = 0;
						this.total = (short)(this.price * this.buyCount);
						this.showDialog("\u51fa\u552e\u6570\u91cf", 4);
					}
				}
			}
		}
		else if (n == 1) {
			// Moving up first moves the cursor inside the window, and scrolls only once the cursor
			// is at the top row.
			if (this.cursorIndex > 0) {
				--this.cursorIndex;
			}
			else if (this.scrollOffset > 0) {
				--this.scrollOffset;
			}
		}
		else if (n == 6) {
			if (this.tab == 0) {
				short n4 = 0;
				if (this.mode == 0) {
					if (this.equips != null) {
						n4 = (short)this.equips.length;
					}
				}
				else if (this.mode == 1 && this.sellEquips != null) {
					n4 = (short)this.sellEquips.length;
				}
				// Moving down stops at the last entry; the window scrolls once the cursor is on
				// the bottom visible row.
				if (this.scrollOffset + this.cursorIndex + 1 < n4) {
					if (this.cursorIndex < this.visibleRows - 1) {
						++this.cursorIndex;
					}
					else {
						++this.scrollOffset;
					}
				}
			}
			else if (this.tab == 1) {
				short n5 = 0;
				if (this.mode == 0) {
					if (this.itemIds != null) {
						n5 = (short)this.itemIds.length;
					}
				}
				else if (this.mode == 1 && this.sellItems != null) {
					n5 = (short)this.sellItems.length;
				}
				if (this.scrollOffset + this.cursorIndex + 1 < n5) {
					if (this.cursorIndex < this.visibleRows - 1) {
						++this.cursorIndex;
					}
					else {
						++this.scrollOffset;
					}
				}
			}
		}
		else if (n == KeyCodes.RIGHT_SOFT) {
			this.close();
		}
	}
	
	/**
	 * Releases the panel's image group and restores the screen mode saved in enter().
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
	
	private void showDialog(final String s, final int n) {
		this.dialogOpen = true;
		this.dialogType = (byte)n;
		(this.dialog = new TextDialog()).show(s, -1, (byte)n, false);
	}
	
	private void paintDialog(final Graphics graphics) {
		this.dialog.paint(graphics);
		// The quantity dialog adds a count box between two arrows and the running total below it.
		if (this.dialogType == 4 && this.tab == 1) {
			final short n = (short)(this.lineHeight / 2);
			final short n2 = (short)(this.dialog.x + this.dialog.width / 2 - 22);
			final short n3 = (short)(this.dialog.y + this.lineHeight / 2 + this.lineHeight + n);
			StatusPanel.drawFrame(graphics, n2, n3, 44, 1);
			graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 2, n2 - 3, n3 + 2, 24);
			graphics.drawImage(this.arrowImage, n2 + 44 + 3, n3 + 2, 20);
			DataParser.drawNumber(graphics, this.buyCount, n2 + 44 - 4, n3 + 4, this.numberImage, 8, 10, 24);
			graphics.setColor(16777215);
			graphics.drawString(new StringBuffer().append("\u5171\u8ba1").append(this.total).append("\u5143").toString(), GameCanvas.instance.screenWidth >> 1, n3 + this.lineHeight + n, 17);
		}
	}
	
	private void handleDialogKey(final int n) {
		if (n == 8 || n == KeyCodes.LEFT_SOFT) {
			// Money changes before the list is updated, and total is cleared so a repeat confirm
			// cannot apply it twice.
			if (this.dialogType == 3 && this.tab == 0) {
				if (this.mode == 0) {
					GameData.money -= this.total;
					this.total = 0;
					final byte type = this.equips[this.scrollOffset + this.cursorIndex].type;
					// The bought piece moves from the shop stock into the player's inventory slot
					// for its type.
					GameData.equipsByType[type] = GameData.appendEquip(GameData.equipsByType[type], this.equips[this.scrollOffset + this.cursorIndex]);
					this.equips = GameData.removeEquipAt(this.equips, this.scrollOffset + this.cursorIndex);
					// If the removed entry was the last one, the selection steps back so it stays
					// inside the shorter list.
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
					final byte type2 = this.sellEquips[this.scrollOffset + this.cursorIndex].type;
					// The inventory piece is found through equipPositions, which must still match
					// sellEquips; refreshList() afterwards rebuilds both so later positions shift
					// correctly.
					GameData.equipsByType[type2] = GameData.removeEquipAt(GameData.equipsByType[type2], this.equipPositions[this.scrollOffset + this.cursorIndex][1]);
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
				// A count of 0 keeps the quantity dialog open; back is the way to cancel.
				if (this.buyCount <= 0) {
					return;
				}
				if (this.mode == 0) {
					GameData.money -= this.total;
					this.total = 0;
					GameData.addItemToBag(this.itemIds[this.scrollOffset + this.cursorIndex], this.buyCount);
					this.buyCount = 0;
				}
				else if (this.mode == 1) {
					GameData.money += this.total;
					this.total = 0;
					GameData.removeItemFromBag(this.sellItems[this.scrollOffset + this.cursorIndex], this.buyCount);
					this.buyCount = 0;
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
			this.closeDialog();
		}
		else if (n == 1) {
			this.dialog.scrollUp();
		}
		else if (n == 6) {
			this.dialog.scrollDown();
		}
		else if (n == 2) {
			if (this.tab == 1 && this.buyCount > 0) {
				--this.buyCount;
				this.total -= this.price;
			}
		}
		else if (n == 5) {
			if (this.tab == 1) {
				if (this.mode == 0) {
					// Buying more stops at 99 or when the money left after the current total
					// cannot pay one more.
					if (GameData.money - this.total >= this.price && this.buyCount < 99) {
						++this.buyCount;
						this.total += this.price;
					}
				}
				else if (this.mode == 1) {
					// Selling more is capped at how many of that item the bag holds.
					final short n2 = (short)GameData.countItem(this.sellItems[this.scrollOffset + this.cursorIndex]);
					if (this.buyCount < n2) {
						++this.buyCount;
						this.total += this.price;
					}
				}
			}
		}
		else if (n == KeyCodes.RIGHT_SOFT) {
			this.closeDialog();
		}
	}
	
	private void closeDialog() {
		this.dialogOpen = false;
		this.dialog.close();
		this.dialog = null;
	}
	
	private static void drawPattern(final Graphics graphics, final int n, final int n2) {
		graphics.setColor(15834120);
		graphics.fillRect(n, n2, 4, 4);
		graphics.setColor(13000967);
		graphics.fillRect(n + 5, n2, 4, 4);
		graphics.fillRect(n, n2 + 5, 4, 4);
		graphics.fillRect(n + 5, n2 + 5, 4, 4);
	}
	
	/**
	 * Fills a box with a two-pixel border and a 9x9 pattern of four squares near each end,
	 * centered vertically; (n4 - 9) / 2 with height 30 places it 10 pixels down.
	 */
	public static void drawPanel(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
		graphics.setColor(16775642);
		graphics.fillRect(n, n2, n3, n4);
		graphics.setColor(15768382);
		graphics.drawRect(n, n2, n3 - 1, n4 - 1);
		graphics.setColor(15562280);
		graphics.drawRect(n + 1, n2 + 1, n3 - 3, n4 - 3);
		final short n5 = (short)((n4 - 9) / 2);
		drawPattern(graphics, n + 6, n2 + n5);
		drawPattern(graphics, n + n3 - 1 - 6 - 9, n2 + n5);
	}
}
