/*
 * Walks every nested class of R by reflection and checks that each static int field resolves to a
 * resource of the same type and name. The type must match the nested class name and the entry name
 * must match the field name. A few values are then read to prove they resolve to what the app
 * expects. The fixed count of 306 fails the test whenever fields are added or removed without
 * updating it.
 */
package com.evsafen.ui;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 手寫的 com.evsafen.ui.R：每個欄位的 id 都對應到同名、同型別的資源
 */
@RunWith(RobolectricTestRunner.class)
public class RResourcesTest {

    @Test
    public void everyFieldResolvesToItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // The fields are static, so getInt takes null as its target.
                int id = field.getInt(null);
                String name = type.getSimpleName() + "/" + field.getName();
                assertEquals(name, type.getSimpleName(), resources.getResourceTypeName(id));
                // Dots in resource entry names map to underscores in field names, so an entry
                // AppTheme.NoActionBar matches the field AppTheme_NoActionBar.
                assertEquals(name, field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
                count++;
            }
        }
        assertEquals(306, count);
    }

    @Test
    public void valuesAreUsable() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // 0xFFFFFFFF is opaque white, which as a Java int equals -1.
        assertEquals(0xFFFFFFFF, resources.getColor(R.color.white, null));
        assertEquals("桃園機場", resources.getString(R.string.appName));
        assertEquals("TPE", resources.getString(com.evsafen.airport.R.string.defaultCity));
        assertTrue(resources.getString(R.string.configURL).startsWith("https://app-site.example/"));
        assertTrue(resources.getString(R.string.reference).contains(","));
        // parseInt throws NumberFormatException if the interval string is not an integer, which
        // fails the test.
        Integer.parseInt(resources.getString(R.string.showAdTimeInterval));
    }
}
