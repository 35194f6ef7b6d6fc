import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An .av animation file: a list of animations, each a list of frames; a frame is one region of an
 * image drawn relative to the anchor point, plus typed boxes (x, y, w, h) relative to the same
 * point. The file is text, one "key=value" per line:
 * image=path, bounds=x,y,w,h, anim=name, frame=sx,sy,w,h,ox,oy[,image], box=type,x,y,w,h.
 * Mirroring reflects everything about x = 0.
 */
public final class AnimationData {
    private String path;
    private String[] imagePaths;
    private Image[] images;
    // bounds {x, y, w, h} relative to the anchor
    private short[] bounds;
    private String[] animNames;
    // frames[anim][frame] = {sx, sy, w, h, ox, oy, image}
    private short[][][] frames;
    // boxes[anim][frame] = {type, x, y, w, h, type, x, y, w, h, ...}
    private short[][][] boxes;

    public void setPath(String path) {
        this.path = path;
    }

    public boolean load() {
        return load(path);
    }

    public boolean load(String path) {
        this.path = path;
        String text = DataParser.readText(path);
        if (text == null) {
            return false;
        }
        imagePaths = null;
        bounds = null;
        animNames = null;
        frames = new short[0][][];
        boxes = new short[0][][];
        String[] lines = DataParser.split(text, "\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            int last = frames.length - 1;
            if (key.equals("image")) {
                imagePaths = DataParser.appendEntry(imagePaths, value);
            } else if (key.equals("bounds")) {
                bounds = DataParser.parseShorts(value, ",");
            } else if (key.equals("anim")) {
                animNames = DataParser.appendEntry(animNames, value);
                short[][][] f = new short[frames.length + 1][][];
                short[][][] b = new short[frames.length + 1][][];
                System.arraycopy(frames, 0, f, 0, frames.length);
                System.arraycopy(boxes, 0, b, 0, boxes.length);
                f[frames.length] = new short[0][];
                b[frames.length] = new short[0][];
                frames = f;
                boxes = b;
            } else if (key.equals("frame") && last >= 0) {
                short[] v = DataParser.parseShorts(value, ",");
                short[] frame = new short[7];
                System.arraycopy(v, 0, frame, 0, Math.min(v.length, 7));
                frames[last] = DataParser.appendRow(frames[last], frame);
                boxes[last] = DataParser.appendRow(boxes[last], new short[0]);
            } else if (key.equals("box") && last >= 0 && frames[last].length > 0) {
                short[] v = DataParser.parseShorts(value, ",");
                int n = frames[last].length - 1;
                for (int j = 0; j < 5; j++) {
                    boxes[last][n] = DataParser.appendValue(boxes[last][n], j < v.length ? v[j] : 0);
                }
            }
        }
        loadImages();
        return true;
    }

    private void loadImages() {
        images = new Image[imagePaths == null ? 0 : imagePaths.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = ImageLoader.load(imagePaths[i], ImageLoader.animationGroup);
        }
    }

    /**
     * Replaces the images named in src by those in dst (for example another team's shirt). The
     * index names the animation the caller is going to play; all frames share the images.
     */
    public void link(String[] src, String[] dst, boolean mirrored, int index) {
        if (src == null || dst == null || imagePaths == null) {
            return;
        }
        for (int i = 0; i < imagePaths.length; i++) {
            for (int j = 0; j < src.length && j < dst.length; j++) {
                if (imagePaths[i].equals(src[j])) {
                    imagePaths[i] = dst[j];
                    break;
                }
            }
        }
        loadImages();
    }

    public int getAnimationCount() {
        return frames == null ? 0 : frames.length;
    }

    public int getFrameCount(int anim) {
        if (anim < 0 || anim >= getAnimationCount()) {
            return 0;
        }
        return frames[anim].length;
    }

    /**
     * The boxes of one type in one frame, moved to (x, y): groups of four (x, y, w, h), or null.
     */
    public short[] getFrameBoxes(int anim, int frame, int x, int y, int boxType, boolean mirrored) {
        if (frame < 0 || frame >= getFrameCount(anim)) {
            return null;
        }
        short[] src = boxes[anim][frame];
        short[] out = null;
        for (int i = 0; i + 4 < src.length; i += 5) {
            if (src[i] != boxType) {
                continue;
            }
            int bx = mirrored ? -(src[i + 1] + src[i + 3]) : src[i + 1];
            out = DataParser.appendValue(out, x + bx);
            out = DataParser.appendValue(out, y + src[i + 2]);
            out = DataParser.appendValue(out, src[i + 3]);
            out = DataParser.appendValue(out, src[i + 4]);
        }
        return out;
    }

    // The boxes of one type of every frame of an animation.
    public short[] getAnimationBoxes(int anim, int x, int y, int boxType, boolean mirrored) {
        short[] out = null;
        for (int f = 0; f < getFrameCount(anim); f++) {
            short[] b = getFrameBoxes(anim, f, x, y, boxType, mirrored);
            for (int i = 0; b != null && i < b.length; i++) {
                out = DataParser.appendValue(out, b[i]);
            }
        }
        return out;
    }

    public void draw(Graphics g, int anim, int frame, int x, int y, boolean mirrored) {
        if (frame < 0 || frame >= getFrameCount(anim)) {
            return;
        }
        short[] f = frames[anim][frame];
        if (f[6] < 0 || f[6] >= images.length || images[f[6]] == null || f[2] <= 0 || f[3] <= 0) {
            return;
        }
        if (mirrored) {
            g.drawRegion(images[f[6]], f[0], f[1], f[2], f[3], Sprite.TRANS_MIRROR,
                    x - f[4] - f[2], y + f[5], Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(images[f[6]], f[0], f[1], f[2], f[3], Sprite.TRANS_NONE,
                    x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
        }
    }

    // {x, y, w, h} relative to the anchor: the bounds line, else the first frame's region.
    public short[] getBounds() {
        if (bounds != null && bounds.length >= 4) {
            return bounds;
        }
        if (getFrameCount(0) > 0) {
            short[] f = frames[0][0];
            return new short[] {f[4], f[5], f[2], f[3]};
        }
        return new short[4];
    }
}
