/**
 * Keeps text rows in parallel arrays. Each appendText call wraps or splits one text into rows and
 * appends, per row, its index into texts, the text itself and the given value. A null text appends
 * only an index of -1, so size() counts it while texts and values do not grow.
 */
public final class TextRowList {
    public short[] indices;
    public String[] texts;
    public int[] values;

    public final int size() {
        return indices.length;
    }

    public final void appendText(String text, int colWidth, String splitChar, int value) {
        if (text == null) {
            indices = DataParser.appendValue(indices, -1);
            
            return;
        }
        int insertOffset = 0;
        String[] split;
        if (splitChar == null) {
            split = DataParser.wrapText(text, colWidth);
        }
        else {
            split = DataParser.splitText(text, splitChar, colWidth);
        }

        if (texts != null) {
            insertOffset = texts.length;
        }
        for (int i = 0; i < split.length; ++i) {
            indices = DataParser.appendValue(indices, insertOffset + i);
            texts = DataParser.appendEntry(texts, split[i]);
            values = DataParser.appendValue(values, value);
        }
    }
}
