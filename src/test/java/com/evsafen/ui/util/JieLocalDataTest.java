/*
 * Edits a list through JieLocalData under the name testData, then sets up another activity and
 * reopens the same name to check that the edits were stored. Inserting CI-100 and BR-200, adding
 * JX-300 and removing CI-100 must leave BR-200 then JX-300, in that order.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsafen.ui.activity.JieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JieLocalDataTest {

    @Test
    public void keepsListAfterRestart() {
        Robolectric.buildActivity(JieActivity.class).setup();
        // A store that has never been written starts empty.
        assertEquals(0, new JieLocalData("testData").size());

        JieLocalData data = new JieLocalData("testData");
        data.insert("CI-100");
        data.insert("BR-200");
        data.add("JX-300");
        data.remove("CI-100");

        // 重新啟動：另一個 Activity 重新讀取檔案
        Robolectric.buildActivity(JieActivity.class).setup();
        JieLocalData reopened = new JieLocalData("testData");
        assertEquals(Arrays.asList("BR-200", "JX-300"), reopened.getDataList());
        assertTrue(reopened.contains("JX-300"));
        assertFalse(reopened.contains("CI-100"));
    }
}
