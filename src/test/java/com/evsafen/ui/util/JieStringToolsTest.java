/*
 * Checks that substringToByByte cuts "abcdef" to 3 and returns it whole when the limit of 120 is
 * larger. Also checks that removeStrings treats each key as literal text, so "." and "(貨機)" are
 * removed exactly as written.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieStringToolsTest {

    @Test
    public void substringToByByte() {
        assertEquals("abc", JieStringTools.substringToByByte("abcdef", 3));
        assertEquals("abcdef", JieStringTools.substringToByByte("abcdef", 120));
    }

    @Test
    public void removeStringsTakesKeysAsText() {
        assertEquals("0830", JieStringTools.removeStrings("08.30", new String[]{"."}));
        assertEquals("CI100", JieStringTools.removeStrings("CI100(貨機)", new String[]{"(貨機)"}));
    }
}
