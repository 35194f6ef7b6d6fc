import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The buildings of one scene, read from its GameData.buildings entry: groups of three fields,
 * image path, x and y of the image's top-left corner in map coordinates. Each building is drawn
 * under the characters and blocks them over its whole image.
 */
public final class BuildingLayer {
    private Image[] images;
    // {x, y, width, height} per building
    private short[] boxes;

    public BuildingLayer(String config) {
        String[] fields = DataParser.split(config, ",");
        int count = fields.length / 3;
        images = new Image[count];
        boxes = new short[count * 4];
        for (int i = 0; i < count; ++i) {
            images[i] = ImageLoader.loadImage(fields[i * 3]);
            boxes[i * 4] = DataParser.parseShort(fields[i * 3 + 1]);
            boxes[i * 4 + 1] = DataParser.parseShort(fields[i * 3 + 2]);
            if (images[i] != null) {
                boxes[i * 4 + 2] = (short) images[i].getWidth();
                boxes[i * 4 + 3] = (short) images[i].getHeight();
            }
        }
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < images.length; ++i) {
            if (images[i] != null) {
                g.drawImage(images[i], boxes[i * 4], boxes[i * 4 + 1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * True when any of the given boxes (groups of four: x, y, width, height) overlaps a building.
     */
    public final boolean hits(short[] bounds) {
        return GameScreen.overlaps(bounds, boxes);
    }
}
