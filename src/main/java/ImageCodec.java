/*
 * Rebuilds PNG data from decoded pixels. recolor decodes an image through the platform, swaps
 * exact RGB matches and hands the ARGB array to encode. encode writes the signature and the IHDR,
 * IDAT and IEND chunks by hand: rows as RGBA, wrapped in a zlib stream of stored blocks with an
 * Adler-32 trailer. chunk fills each chunk's length, type, data and CRC-32. The CRC table is
 * shared static state, built on the first crc call.
 */
import javax.microedition.lcdui.Image;

/**
 * Derives a PNG from another one: the pixels are decoded, changed, and written back as a plain
 * RGBA PNG (stored, uncompressed deflate blocks), which createImage accepts.
 */
public final class ImageCodec {
    private static int[] crcTable;

    /**
     * Replaces each colour fromRGB[i] (exact RGB match) by toRGB[i], keeping the alpha. Used for
     * the grey copy of the gold tab images.
     */
    public static byte[] recolor(byte[] png, int[] fromRGB, int[] toRGB) {
        if (png == null) {
            return null;
        }
        Image img = Image.createImage(png, 0, png.length);
        int w = img.getWidth();
        int h = img.getHeight();
        int[] argb = new int[w * h];
        img.getRGB(argb, 0, w, 0, 0, w, h);
        // Each pixel takes only the first matching entry, so toRGB must be at least as long as
        // fromRGB; any top byte in toRGB is ORed into the kept alpha.
        for (int p = 0; p < argb.length; p++) {
            for (int i = 0; i < fromRGB.length; i++) {
                if ((argb[p] & 0xFFFFFF) == fromRGB[i]) {
                    argb[p] = (argb[p] & 0xFF000000) | toRGB[i];
                    break;
                }
            }
        }
        return encode(argb, w, h);
    }

    // Writes ARGB pixels as a PNG file.
    public static byte[] encode(int[] argb, int w, int h) {
        // Each row is one filter byte plus four bytes per pixel. The filter byte stays 0 (no
        // filtering) because a new array is zeroed. For w=2, h=1: rowLen 9, so raw holds 9 bytes.
        int rowLen = w * 4 + 1;
        byte[] raw = new byte[rowLen * h];
        for (int y = 0; y < h; y++) {
            int o = y * rowLen + 1;
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                raw[o++] = (byte) (p >> 16);
                raw[o++] = (byte) (p >> 8);
                raw[o++] = (byte) p;
                // Alpha goes last, so ARGB becomes RGBA.
                raw[o++] = (byte) (p >>> 24);
            }
        }
        // zlib stream of stored blocks
        int blocks = raw.length / 65535 + 1;
        // A stored block carries at most 65535 bytes. A length that is an exact multiple of 65535
        // ends with an empty final block, which is still valid. For the 9-byte example there is
        // one block, and z holds 2 + 9 + 5 + 4 = 20 bytes.
        byte[] z = new byte[2 + raw.length + blocks * 5 + 4];
        int n = 0;
        z[n++] = 0x78;
        z[n++] = 0x01;
        int pos = 0;
        for (int b = 0; b < blocks; b++) {
            int len = Math.min(65535, raw.length - pos);
            // The header byte is 1 only on the final block. It is followed by LEN and its one's
            // complement, both little-endian.
            z[n++] = (byte) (b == blocks - 1 ? 1 : 0);
            z[n++] = (byte) len;
            z[n++] = (byte) (len >> 8);
            z[n++] = (byte) ~len;
            z[n++] = (byte) (~len >> 8);
            System.arraycopy(raw, pos, z, n, len);
            n += len;
            pos += len;
        }
        // Adler-32 of the unpacked bytes, stored big-endian after the last block.
        int s1 = 1;
        int s2 = 0;
        for (int i = 0; i < raw.length; i++) {
            s1 = (s1 + (raw[i] & 0xFF)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        putInt(z, n, (s2 << 16) | s1);

        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        // Bit depth 8 and colour type 6 (RGBA). Compression, filter and interlace stay 0.
        ihdr[8] = 8;
        ihdr[9] = 6;
        // Each of the three chunks adds 12 bytes (length, type and CRC) around its data.
        byte[] out = new byte[8 + 12 * 3 + ihdr.length + z.length];
        byte[] sig = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
        System.arraycopy(sig, 0, out, 0, 8);
        n = chunk(out, 8, "IHDR", ihdr);
        n = chunk(out, n, "IDAT", z);
        chunk(out, n, "IEND", new byte[0]);
        return out;
    }

    private static int chunk(byte[] out, int n, String type, byte[] data) {
        putInt(out, n, data.length);
        for (int i = 0; i < 4; i++) {
            out[n + 4 + i] = (byte) type.charAt(i);
        }
        System.arraycopy(data, 0, out, n + 8, data.length);
        // The CRC covers the type and data but not the length field.
        putInt(out, n + 8 + data.length, crc(out, n + 4, data.length + 4));
        return n + 12 + data.length;
    }

    private static int crc(byte[] b, int off, int len) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int i = 0; i < 256; i++) {
                int c = i;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[i] = c;
            }
        }
        int c = 0xFFFFFFFF;
        for (int i = off; i < off + len; i++) {
            c = crcTable[(c ^ b[i]) & 0xFF] ^ (c >>> 8);
        }
        return ~c;
    }

    private static void putInt(byte[] b, int n, int v) {
        b[n] = (byte) (v >>> 24);
        b[n + 1] = (byte) (v >>> 16);
        b[n + 2] = (byte) (v >>> 8);
        b[n + 3] = (byte) v;
    }
}
