/*
 * Checks ImageLoader's path-keyed cache and its groups, ImageCodec's colour swap, PngAlpha, and
 * the .av animation reader against small files under /testart. device() builds MicroEmulator's
 * default device once, headless and with in-memory record stores. DataParserTest calls it as well
 * before touching DataParser.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The image cache: one image per path (with or without the leading '/'), release drops one
 * group only, releaseImages drops all.
 */
public class ImageLoaderTest {
    @BeforeClass
    public static void device() throws Exception {
        // Images need a MicroEmulator device; set up the default one without starting a MIDlet.
        if (org.microemu.device.DeviceFactory.getDevice() != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless h = new org.microemu.app.Headless();
        // Headless keeps its Common emulator in a private field, and reflection reaches it so
        // initParams can be called directly.
        Field f = org.microemu.app.Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        List params = new ArrayList();
        // With '--rms memory', record stores live in memory and do not persist between runs.
        params.add("--rms");
        params.add("memory");
        ((org.microemu.app.Common) f.get(h)).initParams(params,
                new org.microemu.app.util.DeviceEntry("Default device", null,
                        "org/microemu/device/default/device.xml", true, false),
                org.microemu.device.j2se.J2SEDevice.class);
    }

    @Test
    public void groups() {
        // Start from an empty cache so no earlier test can supply a cached image.
        ImageLoader.releaseImages();
        Image a = ImageLoader.load("/testart/a.png", 1);
        Image b = ImageLoader.loadImage("testart/b.png");
        assertNotNull(a);
        assertNotNull(b);
        // Paths with and without the leading slash name the same cache entry.
        assertSame(a, ImageLoader.load("testart/a.png", 1));
        // A missing file gives null instead of throwing.
        assertNull(ImageLoader.load("/testart/missing.png", 1));

        // Releasing group 1 drops a but keeps b, which loadImage placed outside that group.
        ImageLoader.release(1);
        assertNotSame(a, ImageLoader.load("/testart/a.png", 1));
        assertSame(b, ImageLoader.loadImage("/testart/b.png"));

        ImageLoader.releaseImages();
        assertNotSame(b, ImageLoader.loadImage("/testart/b.png"));
    }

    @Test
    public void recolorAndFade() {
        // A 2 by 1 image: one opaque colour pixel and one opaque black pixel.
        byte[] png = ImageCodec.encode(new int[] {0xFFFFC62B, 0xFF000000}, 2, 1);
        // recolor takes RGB values without alpha. The mapped pixel becomes CCCCCC and keeps full
        // alpha, while the unmapped black pixel is unchanged.
        byte[] grey = ImageCodec.recolor(png, new int[] {0xFFC62B}, new int[] {0xCCCCCC});
        int[] px = new int[2];
        Image.createImage(grey, 0, grey.length).getRGB(px, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFFCCCCCC, px[0]);
        assertEquals(0xFF000000, px[1]);
        // After apply with these arguments, the first pixel's alpha byte reads 0.
        byte[] hidden = PngAlpha.apply(png, null, 255 << 24);
        Image.createImage(hidden, 0, hidden.length).getRGB(px, 0, 2, 0, 0, 2, 1);
        assertEquals(0, px[0] >>> 24);
    }

    @Test
    public void animation() {
        // A missing .av file gives null.
        assertNull(ImageLoader.loadAnimation("/testart/missing.av", false));
        AnimationData av = ImageLoader.loadAnimation("/testart/t.av", false);
        assertEquals(2, av.getAnimationCount());
        assertEquals(2, av.getFrameCount(0));
        assertEquals(1, av.getFrameCount(1));
        // At origin 10,20, frame 0 of animation 0 gives one box at 9,18 sized 2 by 2, and the same
        // with the last flag true.
        assertArrayEquals(new short[] {9, 18, 2, 2}, av.getFrameBoxes(0, 0, 10, 20, 0, false));
        assertArrayEquals(new short[] {9, 18, 2, 2}, av.getFrameBoxes(0, 0, 10, 20, 0, true));
        // With 1 as the second argument there are no boxes and the call gives null.
        assertNull(av.getFrameBoxes(0, 1, 10, 20, 0, false));
        // getBounds is relative to the origin: 9 - 10 = -1 and 18 - 20 = -2, size 2 by 2.
        assertArrayEquals(new short[] {-1, -2, 2, 2}, av.getBounds());
    }
}
