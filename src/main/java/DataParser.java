import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Reads the text resources and draws text, sprite-sheet cells and scroll bars.
 *
 * Text format: "key=value" lines (the key matches whole, at line start, so "logo" does not match
 * "logoTime"; a value may be a comma list); sections run from a start line such as "skills:" to
 * the first line after it that equals the end word, so one "end" can close many sections; tables
 * have one row per line with fields split on TAB (or ","); "|" is a display line break. Missing
 * text, keys or sections give null or 0.
 */
public final class DataParser {
    public static Font font;
    public static short fontHeight;
    // Row pitch of text lists; some models add 3 (Main).
    public static short lineHeight;
    // Number sheets sliced into single images: Image -> Image[] (GameConfig.splitImages).
    public static Hashtable imageCache = new Hashtable();

    static {
        // SaveManager's static initialiser reads fontHeight, so it is set here.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontHeight = (short) font.getHeight();
        lineHeight = fontHeight;
    }

    // ---- resources ----

    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        InputStream in = DataParser.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    // The data files are UTF-8.
    public static String readText(String path) {
        byte[] b = readBytes(path);
        if (b == null) {
            return null;
        }
        try {
            return new String(b, "UTF-8");
        } catch (Exception e) {
            return new String(b);
        }
    }

    // ---- key lookup ----

    // The lines of a text, without their line breaks.
    static String[] lines(String text) {
        String[] l = split(text, "\n");
        for (int i = 0; i < l.length; i++) {
            if (l[i].endsWith("\r")) {
                l[i] = l[i].substring(0, l[i].length() - 1);
            }
        }
        return l;
    }

    public static String getString(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        String[] l = lines(text);
        for (int i = 0; i < l.length; i++) {
            String line = l[i].trim();
            if (line.startsWith(key)) {
                String rest = line.substring(key.length()).trim();
                if (rest.startsWith("=")) {
                    return rest.substring(1).trim();
                }
            }
        }
        return null;
    }

    public static String[] getStrings(String text, String key) {
        String v = getString(text, key);
        if (v == null) {
            return null;
        }
        String[] s = split(v, ",");
        for (int i = 0; i < s.length; i++) {
            s[i] = s[i].trim();
        }
        return s;
    }

    public static byte getByte(String text, String key) {
        return parseByte(getString(text, key));
    }

    public static short getShort(String text, String key) {
        return parseShort(getString(text, key));
    }

    public static int getInt(String text, String key) {
        return parseInt(getString(text, key));
    }

    public static byte[] getBytes(String text, String key) {
        return parseByteArray(getString(text, key), ",");
    }

    public static short[] getShorts(String text, String key) {
        return parseShorts(getString(text, key), ",");
    }

    // ---- sections ----

    // Lines strictly between the start line and the first end line after it, or null.
    static String[] sectionLines(String text, String start, String end) {
        if (text == null || start == null || end == null) {
            return null;
        }
        String[] l = lines(text);
        for (int i = 0; i < l.length; i++) {
            if (l[i].trim().equals(start)) {
                for (int j = i + 1; j < l.length; j++) {
                    if (l[j].trim().equals(end)) {
                        String[] s = new String[j - i - 1];
                        System.arraycopy(l, i + 1, s, 0, s.length);
                        return s;
                    }
                }
                return null;
            }
        }
        return null;
    }

    // The raw section text, its lines joined by CRLF.
    public static String getSection(String text, String start, String end) {
        String[] l = sectionLines(text, start, end);
        if (l == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < l.length; i++) {
            if (i > 0) {
                sb.append("\r\n");
            }
            sb.append(l[i]);
        }
        return sb.toString();
    }

    /**
     * One entry per non-blank line of the section; with keySep only the part after the first
     * keySep ("6=" gives ""), with null the whole line.
     */
    public static String[] readStringArray(String text, String start, String end, String keySep) {
        String[] l = sectionLines(text, start, end);
        if (l == null) {
            return null;
        }
        String[] out = new String[0];
        for (int i = 0; i < l.length; i++) {
            if (l[i].trim().length() == 0) {
                continue;
            }
            String v = l[i];
            if (keySep != null) {
                int k = v.indexOf(keySep);
                if (k >= 0) {
                    v = v.substring(k + keySep.length());
                }
                v = v.trim();
            }
            out = appendEntry(out, v);
        }
        return out;
    }

    public static int[] readIntArray(String text, String start, String end, String keySep) {
        String[] s = readStringArray(text, start, end, keySep);
        if (s == null) {
            return null;
        }
        int[] out = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            out[i] = parseInt(s[i]);
        }
        return out;
    }

    public static short[] readShortArray(String text, String start, String end, String keySep) {
        String[] s = readStringArray(text, start, end, keySep);
        if (s == null) {
            return null;
        }
        short[] out = new short[s.length];
        for (int i = 0; i < s.length; i++) {
            out[i] = parseShort(s[i]);
        }
        return out;
    }

    public static byte[] readByteArray(String text, String start, String end, String keySep) {
        String[] s = readStringArray(text, start, end, keySep);
        if (s == null) {
            return null;
        }
        byte[] out = new byte[s.length];
        for (int i = 0; i < s.length; i++) {
            out[i] = parseByte(s[i]);
        }
        return out;
    }

    // The section's lines split on fieldSep; empty fields are kept.
    public static String[][] readDelimitedTable(String text, String start, String end, String keySep, String fieldSep) {
        String[] s = readStringArray(text, start, end, keySep);
        if (s == null) {
            return null;
        }
        String[][] out = new String[s.length][];
        for (int i = 0; i < s.length; i++) {
            out[i] = split(s[i], fieldSep);
            for (int j = 0; j < out[i].length; j++) {
                out[i][j] = out[i][j].trim();
            }
        }
        return out;
    }

    public static String[][] readKeyedTable(String text, String start, String end, String keySep) {
        return readDelimitedTable(text, start, end, keySep, ",");
    }

    public static short[][] readShortTable(String text, String start, String end, String keySep) {
        String[][] t = readKeyedTable(text, start, end, keySep);
        if (t == null) {
            return null;
        }
        short[][] out = new short[t.length][];
        for (int i = 0; i < t.length; i++) {
            out[i] = new short[t[i].length];
            for (int j = 0; j < t[i].length; j++) {
                out[i][j] = parseShort(t[i][j]);
            }
        }
        return out;
    }

    public static byte[][] readByteTable(String text, String start, String end, String keySep) {
        String[][] t = readKeyedTable(text, start, end, keySep);
        if (t == null) {
            return null;
        }
        byte[][] out = new byte[t.length][];
        for (int i = 0; i < t.length; i++) {
            out[i] = new byte[t[i].length];
            for (int j = 0; j < t[i].length; j++) {
                out[i][j] = parseByte(t[i][j]);
            }
        }
        return out;
    }

    // ---- lists and numbers ----

    public static String[] split(String s, String sep) {
        if (s == null) {
            return null;
        }
        String[] out = new String[0];
        int from = 0;
        int k;
        while ((k = s.indexOf(sep, from)) >= 0) {
            out = appendEntry(out, s.substring(from, k));
            from = k + sep.length();
        }
        return appendEntry(out, s.substring(from));
    }

    public static short[] parseShorts(String s, String sep) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        String[] p = split(s.trim(), sep);
        short[] out = new short[p.length];
        for (int i = 0; i < p.length; i++) {
            out[i] = parseShort(p[i]);
        }
        return out;
    }

    public static byte[] parseByteArray(String s, String sep) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        String[] p = split(s.trim(), sep);
        byte[] out = new byte[p.length];
        for (int i = 0; i < p.length; i++) {
            out[i] = parseByte(p[i]);
        }
        return out;
    }

    public static byte parseByte(String s) {
        return (byte) parseInt(s);
    }

    public static short parseShort(String s) {
        return (short) parseInt(s);
    }

    // Decimal, or hex with 0x; 0 for null, empty or bad input.
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        s = s.trim();
        try {
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return (int) Long.parseLong(s.substring(2), 16);
            }
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // Splits on sep (null: no split), then breaks each piece so that no row is wider than width.
    public static String[] splitText(String text, String sep, int width) {
        if (text == null) {
            return new String[0];
        }
        String[] pieces = sep == null ? new String[] {text} : split(text, sep);
        String[] out = new String[0];
        for (int i = 0; i < pieces.length; i++) {
            String p = pieces[i];
            if (p.endsWith("\r")) {
                p = p.substring(0, p.length() - 1);
            }
            int from = 0;
            int w = 0;
            for (int k = 0; k < p.length() && width > 0; k++) {
                int cw = font.charWidth(p.charAt(k));
                // CJK text can break after any character.
                if (w + cw > width && k > from) {
                    out = appendEntry(out, p.substring(from, k));
                    from = k;
                    w = 0;
                }
                w += cw;
            }
            out = appendEntry(out, p.substring(from));
        }
        return out;
    }

    public static String[] wrapText(String text, int width) {
        return splitText(text, null, width);
    }

    public static String repeatString(String s, int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String toShortString(short[] a) {
        if (a == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(a[i]);
        }
        return sb.toString();
    }

    // ---- arrays (null is empty; a new array is returned) ----

    public static int[] appendValue(int[] a, int v) {
        int n = a == null ? 0 : a.length;
        int[] out = new int[n + 1];
        if (n > 0) {
            System.arraycopy(a, 0, out, 0, n);
        }
        out[n] = v;
        return out;
    }

    public static boolean containsKey(int[] a, int v) {
        for (int i = 0; a != null && i < a.length; i++) {
            if (a[i] == v) {
                return true;
            }
        }
        return false;
    }

    public static int[] removeKey(int[] a, int v) {
        for (int i = 0; a != null && i < a.length; i++) {
            if (a[i] == v) {
                int[] out = new int[a.length - 1];
                System.arraycopy(a, 0, out, 0, i);
                System.arraycopy(a, i + 1, out, i, a.length - i - 1);
                return out;
            }
        }
        return a;
    }

    public static short[] appendValue(short[] a, int v) {
        int n = a == null ? 0 : a.length;
        short[] out = new short[n + 1];
        if (n > 0) {
            System.arraycopy(a, 0, out, 0, n);
        }
        out[n] = (short) v;
        return out;
    }

    public static byte[] appendValue(byte[] a, int v) {
        int n = a == null ? 0 : a.length;
        byte[] out = new byte[n + 1];
        if (n > 0) {
            System.arraycopy(a, 0, out, 0, n);
        }
        out[n] = (byte) v;
        return out;
    }

    public static String[] appendEntry(String[] a, String v) {
        int n = a == null ? 0 : a.length;
        String[] out = new String[n + 1];
        if (n > 0) {
            System.arraycopy(a, 0, out, 0, n);
        }
        out[n] = v;
        return out;
    }

    public static short[][] appendRow(short[][] t, short[] row) {
        int n = t == null ? 0 : t.length;
        short[][] out = new short[n + 1][];
        if (n > 0) {
            System.arraycopy(t, 0, out, 0, n);
        }
        out[n] = row;
        return out;
    }

    public static boolean containsValue(short[] a, int v) {
        for (int i = 0; a != null && i < a.length; i++) {
            if (a[i] == v) {
                return true;
            }
        }
        return false;
    }

    // Removing the last element gives null: a used-up bag row is null (StatusPanel).
    public static short[] removeShortAt(short[] a, int index) {
        if (a == null || index < 0 || index >= a.length) {
            return a;
        }
        if (a.length == 1) {
            return null;
        }
        short[] out = new short[a.length - 1];
        System.arraycopy(a, 0, out, 0, index);
        System.arraycopy(a, index + 1, out, index, a.length - index - 1);
        return out;
    }

    public static byte[] removeByteAt(byte[] a, int index) {
        if (a == null || index < 0 || index >= a.length) {
            return a;
        }
        byte[] out = new byte[a.length - 1];
        System.arraycopy(a, 0, out, 0, index);
        System.arraycopy(a, index + 1, out, index, a.length - index - 1);
        return out;
    }

    // ---- drawing ----

    // Text in colour over a 1-pixel outline in outlineColor.
    public static void drawText(Graphics g, String s, int x, int y, int color, int outlineColor, int anchor) {
        if (s == null) {
            return;
        }
        g.setColor(outlineColor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    // Cell index (0-based) of a sheet of cellW x cellH cells, row by row.
    public static void drawCell(Graphics g, Image sheet, int cellW, int cellH, int index, int x, int y, int anchor, int transform) {
        if (sheet == null || index < 0 || cellW <= 0 || cellH <= 0) {
            return;
        }
        int cols = Math.max(1, sheet.getWidth() / cellW);
        int sx = index % cols * cellW;
        int sy = index / cols * cellH;
        if (sx + cellW > sheet.getWidth() || sy + cellH > sheet.getHeight()) {
            return;
        }
        g.drawRegion(sheet, sx, sy, cellW, cellH, transform, x, y, anchor);
    }

    // Cells ids[i] - 1 left to right, gap pixels apart; the anchor places the whole row.
    public static void drawCells(Graphics g, Image sheet, int cellW, int cellH, short[] ids, int x, int y, int gap, int anchor) {
        if (ids == null || ids.length == 0) {
            return;
        }
        int w = ids.length * cellW + (ids.length - 1) * gap;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= cellH / 2;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= cellH;
        }
        for (int i = 0; i < ids.length; i++) {
            drawCell(g, sheet, cellW, cellH, ids[i] - 1, x + i * (cellW + gap), y, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
        }
    }

    public static void drawNumber(Graphics g, int n, int x, int y, Image sheet, int cellW, int cellH, int anchor) {
        GameData.drawNumber(g, n, x, y, sheet, cellW, cellH, null, anchor);
    }

    // gap pixels between digits, at least minDigits digits (zero-padded).
    public static void drawNumber(Graphics g, int n, int x, int y, Image sheet, int cellW, int cellH, int gap, int minDigits, int anchor) {
        GameData.drawNumberRegions(g, n, x, y, sheet, cellW, cellH, gap, minDigits, false, anchor);
    }

    /**
     * Vertical bar at (x, y): a track in trackColor and a thumb in thumbColor. The thumb is sizePct of the
     * height, placed at posPct of the free space. Style 1 is 3 pixels wide, style 2 is 5.
     */
    public static void drawScrollBar(Graphics g, int x, int y, int height, int trackColor, int thumbColor, int sizePct, int posPct, int style) {
        int w = style == 2 ? 5 : 3;
        sizePct = Math.max(0, Math.min(100, sizePct));
        posPct = Math.max(0, Math.min(100, posPct));
        int thumb = Math.max(2, height * sizePct / 100);
        int off = (height - thumb) * posPct / 100;
        g.setColor(trackColor);
        g.fillRect(x, y, w, height);
        g.setColor(thumbColor);
        g.fillRect(x, y + off, w, thumb);
    }

    // Text split on sep and wrapped to w, in the current colour, inside the box (see drawRows).
    public static void drawWrappedText(Graphics g, String text, String sep, int x, int y, int w, int h, int step, int delay) {
        drawRows(g, splitText(text, sep, w), null, x, y, w, h, 0, step, delay, g.getColor());
    }

    public static void drawTextRows(Graphics g, TextRowList rows, int x, int y, int w, int h, int first, int step, int delay) {
        if (rows == null || rows.texts == null) {
            return;
        }
        drawRows(g, rows.texts, rows.values, x, y, w, h, first, step, delay, g.getColor());
    }

    /**
     * Draws rows from (x, y) clipped to w x h. When they do not fit, the box scrolls by itself:
     * step rows every delay frames, back to the start after the last row has shown.
     */
    static void drawRows(Graphics g, String[] rows, int[] colors, int x, int y, int w, int h, int first, int step, int delay, int color) {
        if (rows == null) {
            return;
        }
        int visible = Math.max(1, h / Math.max(1, lineHeight));
        int top = first;
        if (rows.length - first > visible && delay > 0 && GameCanvas.instance != null) {
            int positions = rows.length - first - visible + 1;
            top = first + (GameCanvas.instance.frameCounter / delay * Math.max(1, step)) % positions;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        for (int i = top; i < rows.length && i < top + visible + 1; i++) {
            g.setColor(colors != null && i < colors.length ? colors[i] : color);
            g.drawString(rows[i], x, y + (i - top) * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(cx, cy, cw, ch);
        g.setColor(color);
    }

    // Cursor sound: a short tone while sound is on; a phone without sound stays silent.
    public static void playSound() {
        if (GameConfig.soundEnabled) {
            try {
                Manager.playTone(72, 50, 100);
            } catch (MediaException e) {
            }
        }
    }

    // Called before a key is handed to a screen; no input state is kept here.
    public static void refreshInput() {
    }
}
