/**
 * The map's view: its top-left corner in map coordinates. While enabled it follows the hero and
 * stops at the map's edges; a map narrower than the screen is centred instead. mode records the
 * last request from the characters (0 after a cast, 2 after a scripted walk arrives); every mode
 * follows the hero.
 */
public final class Camera {
    public boolean enabled = true;
    public byte mode;
    public short x;
    public short y;

    public final void setMode(int mode) {
        this.mode = (byte) mode;
    }

    /**
     * Centres the view on the target; with screen 240 wide, map 480 wide and the hero at x 100,
     * x becomes 0; at x 400 it becomes 240.
     */
    public final void follow(Widget target, int mapWidth, int mapHeight) {
        if (!enabled || target == null) {
            return;
        }
        x = clamp(target.posX - GameCanvas.instance.screenWidth / 2, mapWidth - GameCanvas.instance.screenWidth);
        y = clamp(target.posY - GameCanvas.instance.screenHeight / 2, mapHeight - GameCanvas.instance.screenHeight);
    }

    private static short clamp(int value, int max) {
        if (max < 0) {
            return (short) (max / 2);
        }
        if (value < 0) {
            return 0;
        }
        if (value > max) {
            return (short) max;
        }
        return (short) value;
    }
}
