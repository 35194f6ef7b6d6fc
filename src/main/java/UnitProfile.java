/**
 * Plain data holder that pairs a unit's type id, name, base values, descriptions and flags with
 * its Player.
 */
public final class UnitProfile {

    public short typeId;
    public String displayName;
    public short[] baseValues;
    public boolean unlocked;
    public boolean selected;
    public String[][] descriptions;
    public boolean enabled;
    public byte category;
    public byte quality;
    public Player unit;
}
