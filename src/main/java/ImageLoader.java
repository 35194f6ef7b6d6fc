import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Image cache keyed by path. Every image carries a group number so that a screen can drop the
 * images it loaded (release) without touching the others; screens call load on every paint, so a
 * second load of the same path returns the cached image.
 */
public final class ImageLoader {
    // path -> Image
    static Hashtable images = new Hashtable();
    // path -> Integer group
    static Hashtable groups = new Hashtable();
    // Group given to the images that .av animations load.
    static int animationGroup;

    // "gf/a.png" and "/gf/a.png" are one resource.
    static String normalize(String path) {
        if (path.startsWith("/")) {
            return path;
        }
        return "/" + path;
    }

    public static Image load(String path, int group) {
        if (path == null) {
            return null;
        }
        path = normalize(path);
        Image img = (Image) images.get(path);
        if (img != null) {
            return img;
        }
        byte[] data = DataParser.readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            img = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
        images.put(path, img);
        groups.put(path, new Integer(group));
        return img;
    }

    public static Image loadImage(String path) {
        return load(path, 0);
    }

    public static void release(int group) {
        Vector keys = new Vector();
        Enumeration e = groups.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            if (((Integer) groups.get(key)).intValue() == group) {
                keys.addElement(key);
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            groups.remove(keys.elementAt(i));
            images.remove(keys.elementAt(i));
        }
    }

    public static void releaseImages() {
        images.clear();
        groups.clear();
        DataParser.imageCache.clear();
    }

    public static void setAnimationGroup(int group) {
        animationGroup = group;
    }

    // The mirrored flag is applied when the animation is drawn.
    public static AnimationData loadAnimation(String path, boolean mirrored) {
        AnimationData data = new AnimationData();
        if (data.load(path)) {
            return data;
        }
        return null;
    }

    // The whole file is loaded; its animations keep their own indices.
    public static AnimationData loadAnimationPart(String path, boolean mirrored, int index) {
        return loadAnimation(path, mirrored);
    }
}
