/**
 * Holds settings that load reads once from a key-value text resource, then overrides with the
 * application properties cid and sid, plus the charge lists from /bin/smsItem.txt. Main calls load
 * during startup, choosing /01, GameConfig.configFile or /sms.txt. LogoScreen later copies
 * logoNames and logoTimes when it is constructed. Every field is static, so a second load
 * overwrites the first.
 */
public final class Config {
    /*
     * 
     * 配置文件
     */
    public static String addMenuText;
    public static String addMenuLinkText;
    public static String[] logoNames;
    public static short[] logoTimes;
    /**
     * 关于我们
     */
    public static String aboutUs;
    public static byte stageType;
    public static String smsPrefix;
    public static String gameId;
    public static String channelId;
    public static String[] chargeTypes;
    public static String[] chargeNums;

    /**
     * 强制短信命令字
     */
    public static String smsCommand;
    /**
     * 强制短信目标手机号码
     */
    public static String smsPhoneNum;
    /**
     * 强制短信价格
     */
    public static byte smsPrice;
    /**
     * 强制发送的短信内容
     */
    public static String smsMsg2;
    public static String smsMsg1;

    /**
     * Stays -1 unless the config gives a positive maxPayTotal; zero or negative values leave this
     * default.
     */
    public static int maxPayTotal = -1;

    public static String subChannel;

    public static void load(String configFile) {
        String cfg = DataParser.readText(configFile);

        addMenuText = DataParser.getString(cfg, "addMenu");
        addMenuLinkText = DataParser.getString(cfg, "addMenuLink");
        // LogoScreen walks these by the same index and needs at least one time per name.
        logoNames = DataParser.getStrings(cfg, "logo");
        logoTimes = DataParser.getShorts(cfg, "logoTime");
        aboutUs = DataParser.getSection(cfg, "aboutus:", "aboutusEnd");
        stageType = DataParser.getByte(cfg, "stageType");
        smsPrefix = DataParser.getString(cfg, "smsPrefix");
        gameId = DataParser.getString(cfg, "gameId");
        channelId = DataParser.getString(cfg, "channelId");
        smsCommand = DataParser.getString(cfg, "smsCommand");
        smsPhoneNum = DataParser.getString(cfg, "smsPhoneNum");
        smsPrice = DataParser.getByte(cfg, "smsPrice");
        smsMsg1 = DataParser.getString(cfg, "smsMsg1");
        smsMsg2 = DataParser.getString(cfg, "smsMsg2");
        byte maxPayTotalNum = DataParser.getByte(cfg, "maxPayTotal");
        if (maxPayTotalNum > 0) {
            maxPayTotal = maxPayTotalNum;
        }

        // 若有CID/SID则被覆盖
        String cid = Main.self.getAppProperty("cid");
        String sid = Main.self.getAppProperty("sid");
        System.out.println("cid=" + cid + " sid=" + sid);
        
        // Any other cid leaves the channelId read from the config file.
        if (cid != null && cid.length() == 2) { // We only allow 2-digit cid
            channelId = cid;
        }
        if(sid != null) { // We allow any sid
            subChannel = sid;
        } else {
            subChannel = DataParser.readText("/subChannels.txt");
        }
        System.out.println("channelId=" + channelId + " subChannel=" + subChannel);
        
        
        
        // Charge settings come from their own resource, read as two string lists keyed chargeType
        // and chargeNum.
        String _smsItemCfg = DataParser.readText("/bin/smsItem.txt");
        chargeTypes = DataParser.getStrings(_smsItemCfg, "chargeType");
        chargeNums = DataParser.getStrings(_smsItemCfg, "chargeNum");
    }
}
