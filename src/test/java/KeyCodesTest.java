/*
 * Checks KeyCodes.translate for raw soft key codes -6 and -7, with and without
 * GameConfig.swapSoftKeys, and for the keypad '2'. reset clears the static swap flag after each
 * test so the default holds for the next one.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/**
 * KeyCodes.translate: soft keys to confirm/back (swapped on request), the keypad to game actions.
 */
public class KeyCodesTest {
    @After
    public void reset() {
        GameConfig.swapSoftKeys = false;
    }

    @Test
    public void softKeys() {
        assertEquals(KeyCodes.LEFT_SOFT, KeyCodes.translate(-6));
        assertEquals(KeyCodes.RIGHT_SOFT, KeyCodes.translate(-7));
        GameConfig.swapSoftKeys = true;
        assertEquals(KeyCodes.RIGHT_SOFT, KeyCodes.translate(-6));
        assertEquals(KeyCodes.LEFT_SOFT, KeyCodes.translate(-7));
    }

    @Test
    public void keypad() {
        assertEquals(Canvas.UP, KeyCodes.translate('2'));
    }
}
