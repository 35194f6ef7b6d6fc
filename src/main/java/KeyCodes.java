import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the numbers the screens compare: the game actions UP 1, LEFT 2, RIGHT 5,
 * DOWN 6, FIRE 8, the raw codes of '0', '*' and '#', and the two soft keys.
 */
public final class KeyCodes {
    // Confirm: the left soft key, or the right one when GameConfig.swapSoftKeys is set.
    public static final int LEFT_SOFT = -6;
    // Back: the right soft key, or the left one when swapped.
    public static final int RIGHT_SOFT = -7;

    public static int translate(int keyCode) {
        switch (keyCode) {
            case -6:
                return GameConfig.swapSoftKeys ? RIGHT_SOFT : LEFT_SOFT;
            case -7:
                return GameConfig.swapSoftKeys ? LEFT_SOFT : RIGHT_SOFT;
            case Canvas.KEY_NUM0:
            case Canvas.KEY_STAR:
            case Canvas.KEY_POUND:
                return keyCode;
            case Canvas.KEY_NUM2:
                return Canvas.UP;
            case Canvas.KEY_NUM4:
                return Canvas.LEFT;
            case Canvas.KEY_NUM6:
                return Canvas.RIGHT;
            case Canvas.KEY_NUM8:
                return Canvas.DOWN;
            case Canvas.KEY_NUM5:
                return Canvas.FIRE;
        }
        try {
            return GameCanvas.instance.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }
}
