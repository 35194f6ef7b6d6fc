/*
 * Keeps a growable array of ListItem entries and draws them as a scrolling grid with a highlighted
 * selection. addItem either appends each entry (mode 0) or merges entries with the same id by
 * adding to their count (mode 1). The navigation methods move selected within the array, and paint
 * first adjusts scrollOffset so the selected row is visible, then draws the visible rows and, when
 * needed, a scroll bar.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemList {
    public ListItem[] items;
    /**
     * 0 appends each added item and 1 merges by id; with any other value addItem adds nothing.
     */
    public byte mode;
    public short selected = 0;
    /**
     * Index of the first visible row, not of an item; paint keeps it in step with selected.
     */
    public int scrollOffset;

    private short x;
    private short y;
    private short width;
    private short height;
    /**
     * Nothing in this class assigns it, so it stays 1; it divides selected and items.length, so it
     * must stay above zero.
     */
    private byte columns = 1;
    private short cellWidth;
    /**
     * Row pitch, fixed at the lineHeight in effect when the list is created, while paint counts
     * visible rows with the current lineHeight.
     */
    private short cellHeight = DataParser.lineHeight;

    private int itemColor = 0xCCCCCC;
    private int shadowColor = 0x696969;
    private int selectedColor = 0xFFC62B;
    private int selectedShadow = 0xC66107;

    public final void setPosition(int x, int y) { // Define a posição da lista
        this.x = (short) x;
        this.y = (short) y;
    }

    public final void setSize(int width, int height) { // Define o tamanho da lista
        this.width = (short) width;
        this.height = (short) height;
    }

    /**
     * Returns 0 both for no items and for an out-of-range selection, so an item whose id is 0
     * looks the same as no selection.
     */
    public final short getSelectedId() {
        if (selected >= 0 && items != null && selected < items.length) {
            return items[selected].id;
        }
        return 0;
    }

    public final int getItemCount() {
        return items != null ? items.length : 0;
    }

    public final void addItem(String name, int id) {
        addItem(name, id, 1);
    }

    /**
     * The array grows by one slot per new entry, copying the old entries each time.
     */
    public final void addItem(String name, int id, int quantity) {
        if (mode == 0) { // cada item em uma linha
            if (items == null) {
                items = new ListItem[1];
            } else { // Aumente o array se o usuário estiver adicionando mais
                ListItem[] newItems = new ListItem[items.length + 1];
                System.arraycopy(items, 0, newItems, 0, items.length);
                items = newItems;
            }
            items[items.length - 1] = new ListItem(name, id, quantity);
        } else if (mode == 1) { // itens agrupados por id
            if (items == null) {
                items = new ListItem[1];
            } else {
                // Encontre o item
                for (int i = 0; i < items.length; i++) {
                    if (items[i].id == id) {
                        items[i].count += quantity; // Atualiza a quantidade
                        return;
                    }
                }
                // Se não encontrado, aumente o array
                ListItem[] newItems = new ListItem[items.length + 1];
                System.arraycopy(items, 0, newItems, 0, items.length);
                items = newItems;
            }
            items[items.length - 1] = new ListItem(name, id, quantity);
        }
    }

    /**
     * At the last item it wraps to 0 only when loop is true; with no items it does nothing.
     */
    private void moveNext(boolean loop) {
        if (items != null) {
            if (selected < items.length - 1) {
                selected++;
            } else if (loop) {
                selected = 0;
            }
        }
    }

    private void movePrevious(boolean loop) {
        if (items != null) {
            if (selected > 0) {
                selected--;
            } else if (loop) {
                selected = (short) (items.length - 1);
            }
        }
    }

    public final void selectPrevious(boolean loop) {
        movePrevious(loop);
    }

    public final void selectNext(boolean loop) {
        moveNext(loop);
    }

    /**
     * Moves up one row; in the first row it steps one item left, and from item 0 it wraps to the
     * last item if loop is set. With 3 columns, selected 4 goes to 1, then 0, then the end.
     */
    public final void pageUp(boolean loop) {
        if (items != null) {
            if (selected >= columns) {
                selected -= columns;
            } else if (selected > 0) {
                selected--;
            } else if (loop) {
                selected = (short) (items.length - 1);
            }
        }
    }

    /**
     * With 10 items and 3 columns, selected 6 goes to 9 and 7 goes to 8; at 9 neither step fits,
     * so it wraps to 0 only if loop is set.
     */
    public final void pageDown(boolean loop) {
        if (items != null) {
            if (selected < items.length - columns) {
                selected += columns;
            } else if (selected + 1 <= items.length - 1) {
                selected++;
            } else if (loop) {
                selected = 0;
            }
        }
    }

    public final void paint(Graphics g) {
        if (items != null) {
            // Whole rows that fit, e.g. height 100 with lineHeight 16 gives 6.
            int visibleRows = height / DataParser.lineHeight;

            if ((selected / columns) < scrollOffset) {
                scrollOffset = selected / columns;
            }

            // scroll down
            if ((selected / columns) > (scrollOffset + visibleRows - 1)) {
                // Scrolls just far enough that the selected row becomes the bottom row: with 6
                // visible rows and selected row 8, scrollOffset becomes 3, showing rows 3 to 8.
                scrollOffset = (short) ((selected / columns) - visibleRows + 1);
            }

            int firstItemToDraw = scrollOffset * columns;
            int lastItemToDraw = firstItemToDraw + visibleRows * columns;
            
            for (int i = firstItemToDraw; i < items.length && i < lastItemToDraw; ++i) {
                g.setColor(shadowColor);
                // A 4-pixel bullet inset 7 and 8 pixels into the row; the text starts 17 pixels
                // right of the cell (x + 2 + 15).
                g.fillRect(x + (i % columns) * cellWidth + 7,
                        y + ((i / columns - scrollOffset) * cellHeight) + 8, 4, 4);

                if (selected == i) {
                    if (items[i].count > 1) {
                        DataParser.drawText(g, items[i].name + " x " + items[i].count,
                                x + 2
                                        + (cellWidth * (i % columns)) + 15,
                                y + ((i / columns) - scrollOffset)
                                        * cellHeight, selectedColor,
                                selectedShadow, Graphics.TOP | Graphics.LEFT);
                    } else {
                        DataParser.drawText(g, items[i].name, x + 2
                                + (cellWidth * (i % columns)) + 15, y
                                + ((i / columns) - scrollOffset) * cellHeight,
                                selectedColor, selectedShadow, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    g.setColor(itemColor);
                    if (items[i].count > 1) {
                        DataParser.drawText(g, items[i].name + " x " + items[i].count,
                                x + 2
                                        + (cellWidth * (i % columns)) + 15,
                                y + ((i / columns) - scrollOffset)
                                        * cellHeight, itemColor, shadowColor,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        DataParser.drawText(g, items[i].name, x + 2
                                        + (cellWidth * (i % columns)) + 15,
                                y + ((i / columns) - scrollOffset)
                                        * cellHeight, itemColor, shadowColor, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // Rows rounded up: 10 items in 3 columns make 4 rows.
            int rowCount = items.length / columns
                    + (items.length % columns == 0 ? 0 : 1);
            // The bar only appears when rows exceed the visible rows, so rowCount - visibleRows is
            // never zero in the division.
            if (visibleRows < rowCount) {
                // Thumb size is the visible share in percent and its position the scrolled share;
                // 6 of 10 rows give 60, and scrollOffset 2 gives 2 * 100 / 4 = 50.
                DataParser.drawScrollBar(g, x + width - 5, y, height,
                        0xFFFFFF, 0x333333, visibleRows * 100 / rowCount,
                        (scrollOffset * 100 / (rowCount - visibleRows)), 1);
            }

        }
    }

    /**
     * selected and scrollOffset are kept, so the old index is reused once items are added again.
     */
    public final void clear() {
        items = null;
    }
}
