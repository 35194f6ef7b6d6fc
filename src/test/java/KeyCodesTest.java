import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * KeyCodes.translate: soft keys to confirm/back (swapped on request), '0', '*', '#' unchanged,
 * the keypad to game actions.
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
    public void digitsAndKeypad() {
        assertEquals(48, KeyCodes.translate(48));
        assertEquals(42, KeyCodes.translate(42));
        assertEquals(35, KeyCodes.translate(35));
        assertEquals(1, KeyCodes.translate('2'));
        assertEquals(2, KeyCodes.translate('4'));
        assertEquals(5, KeyCodes.translate('6'));
        assertEquals(6, KeyCodes.translate('8'));
        assertEquals(8, KeyCodes.translate('5'));
    }
}
