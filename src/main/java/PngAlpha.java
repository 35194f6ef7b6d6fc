import javax.microedition.lcdui.Image;

/**
 * Makes a see-through copy of a PNG for the chapter title fade-in.
 */
public final class PngAlpha {

    /**
     * alpha is the transparency in the top byte (alpha << 24): 255 hides the image, 0 leaves it as
     * it is. The second argument is not used.
     */
    public static byte[] apply(byte[] png, int[] unused, int alpha) {
        int t = (alpha >>> 24) & 0xFF;
        Image img = Image.createImage(png, 0, png.length);
        int w = img.getWidth();
        int h = img.getHeight();
        int[] argb = new int[w * h];
        img.getRGB(argb, 0, w, 0, 0, w, h);
        for (int i = 0; i < argb.length; i++) {
            int a = (argb[i] >>> 24) * (255 - t) / 255;
            argb[i] = (a << 24) | (argb[i] & 0xFFFFFF);
        }
        return ImageCodec.encode(argb, w, h);
    }
}
