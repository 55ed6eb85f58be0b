/*
 * Fixes the JieJSONObject reading rules. An object root gives typed getters and nested objects and
 * arrays. An array root, even with surrounding whitespace, is read through getJSONArrayList().
 * Missing keys, null values, unparsable text and null input all give empty defaults instead of
 * exceptions.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieJSONObjectTest {

    @Test
    public void readsObjectRoot() {
        JieJSONObject json = new JieJSONObject("{\"name\":\"長榮航空\",\"count\":3,\"lat\":25.08,\"arrival\":true,"
                + "\"facility\":{\"maps\":[{\"id\":\"A1\"},{\"id\":\"A2\"}]}}");

        assertEquals("長榮航空", json.getString("name"));
        assertEquals(3, json.getInt("count"));
        assertEquals(25.08, json.getDouble("lat"), 0.0001);
        assertTrue(json.getBoolean("arrival"));
        assertEquals("A2", json.getObject("facility").getJSONArrayList("maps").get(1).getString("id"));
        assertTrue(json.getJsonObject().has("facility"));
        // An object root has no array list, so the no-argument getJSONArrayList returns an empty
        // list.
        assertTrue(json.getJSONArrayList().isEmpty());
    }

    @Test
    public void readsArrayRoot() {
        JieJSONObject json = new JieJSONObject(" [{\"code\":\"BR\"},{\"code\":\"CI\"}]\n");

        assertEquals(2, json.getJSONArrayList().size());
        assertEquals("CI", json.getJSONArrayList().get(1).getString("code"));
    }

    @Test
    public void missingKeysGiveDefaults() {
        JieJSONObject json = new JieJSONObject("{\"Gate\":null}");

        // A key holding JSON null counts as absent, and getString returns the same empty string as
        // for a missing key.
        assertFalse(json.contains("Gate"));
        assertFalse(json.contains("Terminal"));
        assertEquals("", json.getString("Gate"));
        assertEquals("", json.getString("Terminal"));
        assertEquals(0, json.getInt("Terminal"));
        // getObject on a missing key still returns an object, so chained reads fall back to
        // defaults.
        assertEquals("", json.getObject("records").getString("location"));
        assertTrue(json.getJSONArrayList("location").isEmpty());

        // 無法解析的文字不丟出例外
        assertEquals("", new JieJSONObject("<html>").getString("name"));
        assertTrue(new JieJSONObject((String) null).getJSONArrayList().isEmpty());
    }
}
