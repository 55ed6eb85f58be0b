/*
 * Checks two behaviours of the activity base class: objects passed with backActivity reach the
 * screen that resumes, and the toolbar menu still works after an item is removed. Screen
 * subclasses it to record the first object handed to returnView. The first test builds two screens
 * by hand and drives the first one's lifecycle so that it resumes only after the back call.
 */
package com.evsafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.MenuItem;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieWeb;
import com.pelnerix.taoyuanairport.AppScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JieActivityBackTest {

    // 記下返回時收到的物件
    public static class Screen extends JieActivity {
        Object returned;

        @Override
        protected void returnView(JiePassObject passObject) {
            // super runs first so the base class handles the returned objects before the first one
            // is recorded.
            super.returnView(passObject);
            returned = passObject.getObject(0);
        }
    }

    // backActivity 帶的物件交給返回 (onResume) 的畫面，不留給下一個新開的畫面
    @Test
    public void backActivityHandsObjectsToReturnedScreen() {
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        first.get().openActivity(Screen.class);
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // Pausing and stopping the first screen lets the later restart reach onResume, the path
        // that receives returned objects.
        first.pause().stop();

        second.backActivity(Screen.class, "回傳");
        first.restart().start().resume();

        assertEquals("回傳", first.get().returned);
        // After delivery the shared pass object holds nothing at index 0, so a screen opened next
        // does not receive it.
        assertNull(JieActivity.openActivityPassObject.getObject(0));
    }

    // 移除一個工具列選單後，點後面的選單不會當掉
    @Test
    public void toolbarMenuAfterRemovedItem() throws Exception {
        // The web activity reads its JieWeb from the shared pass object while being created, so it
        // is set before building.
        JieActivity.openActivityPassObject.setPassObjects(new Object[]{new JieWeb("網頁", "", "https://app-site.example/a.html", null)});
        JieUIWebActivity activity = Robolectric.buildActivity(JieUIWebActivity.class).setup().visible().get();
        AppScreens.idle(500);
        activity.addToolbarMenu("關閉", R.drawable.ic_close);
        activity.removeToolbarMenu(0);
        // Index 0 is read after the removal, so the item selected is whichever one now sits first.
        MenuItem close = activity.menu.getItem(0);

        activity.onOptionsItemSelected(close);
        // Selecting that item must neither throw nor finish the activity.
        assertFalse(activity.isFinishing());
    }
}
