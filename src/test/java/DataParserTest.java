/*
 * Checks DataParser's key lookups, sections and tables against one shared CRLF text held in TEXT.
 * The text has key=value lines and sections that open on a label ending in ':' and close on an end
 * word. The tests only read TEXT, so they can run in any order. Before any DataParser call, the
 * BeforeClass hook reuses ImageLoaderTest's device setup.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text format rules of DataParser: whole-key matching, sections that share an end word, tab
 * tables, and missing data.
 */
public class DataParserTest {
    @BeforeClass
    public static void device() throws Exception {
        // DataParser takes its font from the device when the class is first used.
        ImageLoaderTest.device();
    }

    /**
     * logoTime comes before logo and titleY before title, so a lookup matching only a prefix would
     * land on the wrong line. bagItems and roleData both close on the same bare end line. The
     * blank line inside bagItems sits between its two rows.
     */
    static final String TEXT = "logoTime=2000,3000\r\n"
            + "logo=/a.png,/b.av\r\n"
            + "titleY=40\r\n"
            + "title=第一章\r\n"
            + "money=123456\r\n"
            + "baseSucess=50, 60,70\r\n"
            + "bagItems:\r\n"
            + "1,3\r\n"
            + "\r\n"
            + "4,1\r\n"
            + "end\r\n"
            + "roleData:\r\n"
            + "0=王\r\n"
            + "1=\r\n"
            + "2=5,6\r\n"
            + "end\r\n"
            + "player:\r\n"
            + "10\t流川\t\t\t3\r\n"
            + "end\r\n"
            + "help:\r\n"
            + "line one\r\n"
            + "line two\r\n"
            + "helpEnd\r\n";

    @Test
    public void keyMatchesWholeKeyOnly() {
        // logo has to skip the earlier logoTime line. Its value splits on ',' into the .png path
        // and the .av path.
        assertEquals("/a.png", DataParser.getStrings(TEXT, "logo")[0]);
        assertArrayEquals(new short[] {2000, 3000}, DataParser.getShorts(TEXT, "logoTime"));
        assertEquals("第一章", DataParser.getString(TEXT, "title"));
        assertEquals(40, DataParser.getShort(TEXT, "titleY"));
        assertEquals(123456, DataParser.getInt(TEXT, "money"));
        // The space after the first comma in '50, 60,70' must still parse to 60.
        assertArrayEquals(new byte[] {50, 60, 70}, DataParser.getBytes(TEXT, "baseSucess"));
    }

    @Test
    public void sectionsShareEnd() {
        // bagItems has three lines before end, one of them blank. Two rows come back, so the blank
        // line is dropped and the second row is 4,1.
        short[][] bag = DataParser.readShortTable(TEXT, "bagItems:", "end", null);
        assertEquals(2, bag.length);
        assertArrayEquals(new short[] {4, 1}, bag[1]);
        // With '=' as separator each line keeps only what follows it. So '1=' yields an empty
        // string and '2=5,6' keeps its comma.
        String[] role = DataParser.readStringArray(TEXT, "roleData:", "end", "=");
        assertArrayEquals(new String[] {"王", "", "5,6"}, role);
        // The section is the lines between label and end word, joined by CRLF, with no trailing
        // line break.
        assertEquals("line one\r\nline two", DataParser.getSection(TEXT, "help:", "helpEnd"));
    }

    @Test
    public void tabTableKeepsEmptyFields() {
        // Splitting on tab keeps the two empty fields between the three consecutive tabs, which
        // gives five columns.
        String[][] t = DataParser.readDelimitedTable(TEXT, "player:", "end", null, "\t");
        assertEquals(1, t.length);
        assertArrayEquals(new String[] {"10", "流川", "", "", "3"}, t[0]);
        // Without a separator the raw row comes back whole, and split on tab yields the same five
        // fields.
        String[] raw = DataParser.readStringArray(TEXT, "player:", "end", null);
        assertEquals(5, DataParser.split(raw[0], "\t").length);
    }

    @Test
    public void missingDataGivesNullOrZero() {
        assertNull(DataParser.getString(TEXT, "nothing"));
        assertNull(DataParser.getShorts(TEXT, "nothing"));
        assertEquals(0, DataParser.getByte(TEXT, "nothing"));
        // A null text counts as missing data and gives 0, not an exception.
        assertEquals(0, DataParser.getByte(null, "logo"));
        assertNull(DataParser.getSection(TEXT, "chapter9:", "chapter9End"));
        assertNull(DataParser.readShortTable(TEXT, "bagEquips:", "end", null));
        assertNull(DataParser.parseShorts("", ","));
        // A resource path that does not exist reads as null.
        assertNull(DataParser.readText("/no/such/file.txt"));
        assertEquals("null", DataParser.toShortString(null));
    }
}
