/**
 * One piece of equipment, built from row id-1 of the "equip:" table in /bin/equip.txt and a
 * quality 0..3. The quality raises the bonuses and the price, so id and quality are all a save
 * needs to build the same piece again.
 *
 * Columns: 0 id, 1 name, 2 slot 0..4, 3 required level, 4 price, 5 stat index, 6 stat value,
 * 7 health bonus, 8 burst bonus, 9 health cost cut %, 10 burst cost cut %, 11 extra stat index,
 * 12 extra stat value, 13 skill ids (comma list or empty), 14 skill rank bonuses, 15 description
 * ('|' separates lines).
 */
public final class Equipment {
    public static final String[] QUALITY_NAMES = {"普通", "优秀", "精良", "极品"};
    public static final int[] QUALITY_COLORS = {0xFFFFFF, 0x00FF00, 0x3399FF, 0xFF7800};
    public static final String[] STAT_NAMES = {"体力", "爆发", "突破", "传球", "断球", "干扰",
            "三分球", "近投", "上篮", "盖帽", "篮板"};

    public short id;
    public byte quality;
    public String name;
    public byte type;
    public byte requiredLevel;
    public int nameColor;
    public int buyPrice;
    public int sellPrice;
    public short healthCostCut;
    public short burstCostCut;
    public byte statIndex;
    public short statValue;
    public short hp;
    public short burstBonus;
    public byte extraIndex;
    public short extra;
    public short[] skillIds;
    public byte[] skillAmounts;
    public String description;

    public Equipment(int id, int quality) {
        this(id, quality, 0);
    }

    /**
     * A quality of -1 rolls one: 0..99 plus the shop bonus plus 10 per lucky star
     * (GameData.dialogState); 55 and up is 优秀, 80 精良, 95 极品.
     */
    public Equipment(int id, int quality, int bonus) {
        if (quality < 0) {
            int roll = GameData.randomBetween(GameCanvas.random, 0, 99) + bonus + 10 * GameData.dialogState;
            if (roll >= 95) {
                quality = 3;
            } else if (roll >= 80) {
                quality = 2;
            } else if (roll >= 55) {
                quality = 1;
            } else {
                quality = 0;
            }
        }
        if (quality > 3) {
            quality = 3;
        }
        this.id = (short) id;
        this.quality = (byte) quality;
        if (GameData.equipTable == null) {
            GameData.equipTable = DataParser.readDelimitedTable(DataParser.readText("/bin/equip.txt"), "equip:", "end", null, "\t");
        }
        String[] row = GameData.equipTable[id - 1];
        // Each quality step adds 20% to the bonuses and the price.
        int scale = 100 + 20 * quality;
        name = row[1];
        type = DataParser.parseByte(row[2]);
        requiredLevel = DataParser.parseByte(row[3]);
        buyPrice = DataParser.parseInt(row[4]) * scale / 100;
        sellPrice = buyPrice / 4;
        statIndex = DataParser.parseByte(row[5]);
        statValue = (short) (DataParser.parseShort(row[6]) * scale / 100);
        hp = (short) (DataParser.parseShort(row[7]) * scale / 100);
        burstBonus = (short) (DataParser.parseShort(row[8]) * scale / 100);
        healthCostCut = DataParser.parseShort(row[9]);
        burstCostCut = DataParser.parseShort(row[10]);
        extraIndex = DataParser.parseByte(row[11]);
        extra = (short) (DataParser.parseShort(row[12]) * scale / 100);
        skillIds = DataParser.parseShorts(row[13], ",");
        skillAmounts = DataParser.parseByteArray(row[14], ",");
        description = row.length > 15 ? row[15] : "";
        nameColor = QUALITY_COLORS[quality];
    }

    public final byte getLevel() {
        return requiredLevel;
    }

    /** The detail text of the piece, wrapped to width, one colour per row. */
    public final TextRowList getDescription(int width) {
        TextRowList rows = new TextRowList();
        rows.appendText(name + "(" + QUALITY_NAMES[quality] + ")", width, "|", nameColor);
        rows.appendText("需要等级:" + requiredLevel, width, "|", 0xFFF9DA);
        rows.appendText(STAT_NAMES[statIndex] + " +" + statValue, width, "|", 0xFFFFFF);
        if (hp > 0) {
            rows.appendText(STAT_NAMES[0] + " +" + hp, width, "|", 0xFFFFFF);
        }
        if (burstBonus > 0) {
            rows.appendText(STAT_NAMES[1] + " +" + burstBonus, width, "|", 0xFFFFFF);
        }
        if (extra > 0) {
            rows.appendText(STAT_NAMES[extraIndex] + " +" + extra, width, "|", 0xFFFFFF);
        }
        if (healthCostCut > 0) {
            rows.appendText("技能体力消耗 -" + healthCostCut + "%", width, "|", 0xFFFFFF);
        }
        if (burstCostCut > 0) {
            rows.appendText("技能爆发消耗 -" + burstCostCut + "%", width, "|", 0xFFFFFF);
        }
        if (description != null && description.length() > 0) {
            rows.appendText(description, width, "|", 0xFFF9DA);
        }
        return rows;
    }
}
