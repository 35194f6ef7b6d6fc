/*
 * Ordered widget list kept in an array of exact size that is reallocated on every add and remove,
 * and that is null when empty. draw paints the visible widgets in list order, shifted by the given
 * position minus the stored offset. removeDead drops widgets flagged removable, and collides tests
 * a set of boxes against the other widgets' frames.
 */
import javax.microedition.lcdui.Graphics;

public final class WidgetList {
    public Widget[] widgets;
    private short offsetX;
    private short offsetY;

    public final void addWidget(Widget widget) {
        if (widgets == null) {
            widgets = new Widget[1];
        }
        else {
            final Widget[] arr = new Widget[widgets.length + 1];
            System.arraycopy(widgets, 0, arr, 0, widgets.length);
            widgets = arr;
        }
        widgets[widgets.length - 1] = widget;
    }

    /**
     * Shifts every entry after the first match down one slot, then copies into an array one
     * shorter; for example, removing b from [a, b, c] gives [a, c]. Only the first match is
     * removed.
     */
    private void removeWidget(Widget widget) {
        if (widgets == null) {
            return;
        }
        boolean removed = false;
        for (int i = 0; widgets != null && i < widgets.length; ++i) {
            final Widget cur = widgets[i];
            if (removed) {
                if (i < widgets.length - 1) {
                    widgets[i] = widgets[i + 1];
                }
            }
            else if (cur == widget) {
                removed = true;
                if (i < widgets.length - 1) {
                    widgets[i] = widgets[i + 1];
                }
            }
        }
        if (removed) {
            if (widgets.length <= 1) {
                widgets = null;
            }
            else {
                final Widget[] arr = new Widget[widgets.length - 1];
                System.arraycopy(widgets, 0, arr, 0, widgets.length - 1);
                widgets = arr;
            }
        }
    }

    public final void removeDead() {
        if (widgets == null) {
            return;
        }
        // Walks backwards, so removing an entry does not shift a widget still waiting to be
        // checked.
        for (int i = widgets.length - 1; i >= 0; --i) {
            if (widgets[i].removable) {
                removeWidget(widgets[i]);
            }
        }
    }

    public final void draw(Graphics g, int x, int y) {
        if (widgets == null) {
            return;
        }
        g.translate(x - offsetX, y - offsetY);
        // The loop stops at the first null entry.
        for (int i = 0; widgets != null && i < widgets.length && widgets[i] != null; ++i) {
            final Widget w = widgets[i];
            if (w.visible) {
                w.draw(g);
            }
        }
        g.translate(-(x - offsetX), -(y - offsetY));
    }

    /**
     * True when a box of boxes (groups of x, y, w, h) overlaps a boxType box of another visible
     * widget.
     */
    public final boolean collides(short[] boxes, Widget self, int boxType) {
        for (int i = 0; boxes != null && widgets != null && i < widgets.length; ++i) {
            final Widget w = widgets[i];
            if (w == null || w == self || !w.visible) {
                continue;
            }
            if (GameScreen.overlaps(boxes, w.getFrameBounds(boxType))) {
                return true;
            }
        }
        return false;
    }

    /**
     * draw subtracts the stored x and y, so an offset of (10, 0) shifts every widget 10 pixels
     * left.
     */
    public final void setOffset(int x, int y, int width, int height) {
        this.offsetX = (short)x;
        this.offsetY = (short)y;
    }
}
