/**
 * One row of an ItemList: the shown name, the id that getSelectedId returns and the count shown
 * as "name x count" when it is above one.
 */
public final class ListItem {
    public String name;
    public short id;
    public int count;

    public ListItem(String name, int id, int count) {
        this.name = name;
        this.id = (short) id;
        this.count = count;
    }
}
