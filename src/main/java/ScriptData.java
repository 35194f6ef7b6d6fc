/**
 * One script: section "name:" to "end" of a scene's script file, one comma-separated command a
 * line; field 0 of each line is the command. lines is null when the section is missing.
 */
public final class ScriptData {
    public String[][] lines;

    public ScriptData(String text, String section) {
        lines = DataParser.readDelimitedTable(text, section + ":", "end", null, ",");
    }
}
