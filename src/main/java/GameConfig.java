/**
 * Device and runtime settings. The defaults are those of a plain MIDP 2.0 phone; init() runs once
 * after the canvas exists and picks the screen layout from its size.
 */
public final class GameConfig {
    // Screen layout: 0 = 240x320, 1 = 320x240, 3 = 176 wide (4 and 6 are the same narrow layout).
    public static int screenLayout;
    // Read by the GameCanvas constructor before init(), so it must not be 0.
    public static int frameRate = 20;
    public static boolean limitFrameRate = true;
    // Phone model code; some models get extra line height or another shop layout.
    public static String model = "";
    // Alternative config resource; null means /sms.txt.
    public static String configFile;
    // Overrides the canvas size when an entry is > 0.
    public static short[] screenSize;
    // One RecordStore per save slot.
    public static String[] saveStoreNames = {"Save1", "Save2", "Save3"};
    public static boolean soundSupported = true;
    // Music on: set by the start-up prompt, toggled in the game menu, saved with the game.
    public static boolean soundEnabled = true;
    public static boolean showMusicOption = true;
    // Confirm on the right soft key and back on the left.
    public static boolean swapSoftKeys;
    public static boolean showImages = true;
    public static boolean splitImages;
    public static boolean useTileCache;
    public static boolean debugMode;
    public static boolean showMemory;
    public static boolean showFps;
    public static boolean checkMemory;
    public static String[] probeClasses;
    public static boolean isSmsEnabled;
    public static boolean isNetReady;

    public static void init() {
        int w = GameCanvas.instance.screenWidth;
        int h = GameCanvas.instance.screenHeight;
        if (w >= 240 && h >= 320) {
            screenLayout = 0;
        } else if (w >= 320 && h >= 240) {
            screenLayout = 1;
        } else {
            screenLayout = 3;
        }
    }
}
