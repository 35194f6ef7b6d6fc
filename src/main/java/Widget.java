/*
 * Base for items kept in a WidgetList; subclasses draw themselves and report boxes, visible
 * decides drawing and collision tests, and removable marks them for removeDead.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public short posX;
    public short posY;
    public short width;
    public boolean visible = true;
    public byte priority;
    public short id;
    public boolean removable;

    public void setPosition(int x, int y) {
        this.posX = (short)x;
        this.posY = (short)y;
    }

    public abstract void draw(Graphics g);

    public abstract short[] getBounds();

    public abstract short[] getFrameBounds(int boxType);

    public abstract void drawFront(Graphics g);
}
