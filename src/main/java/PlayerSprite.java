import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An athlete's portrait, one image read from the player's avatar path. It is drawn with its
 * bottom centre at the given point, mirrored for the away player drawn at the right edge.
 */
public final class PlayerSprite {
    private Image image;
    private boolean mirrored;
    /** False when the image could not be read; the match screens then build it again. */
    public boolean loaded;

    public PlayerSprite(String path, boolean mirrored) {
        this.mirrored = mirrored;
        if (path != null) {
            image = ImageLoader.loadImage(path);
        }
        loaded = image != null;
    }

    public final void draw(Graphics g, int x, int y) {
        if (image == null) {
            return;
        }
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public final int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /** Drawing at x + getAnchorX() / 2 puts the left edge at x. */
    public final int getAnchorX() {
        return getWidth();
    }

    /** Drawing at y + getAnchorY() puts the top edge at y. */
    public final int getAnchorY() {
        return getHeight();
    }
}
