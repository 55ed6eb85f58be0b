/*
 * Starts the main screen through AppScreens, finds its JieUIListContent fragment, empties the list
 * and forces the RecyclerView adapter to rebind. After half a second of idling, the list must
 * still be empty and the app bar elevation must be exactly zero.
 */
package com.evsafen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.R;
import com.pelnerix.taoyuanairport.AppScreens;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieUIListContentTest {

    @Rule
    public AppScreens.StandIn standIn = new AppScreens.StandIn();

    // 清單清空並重新整理後排版 (RecyclerView 回報捲動) 不會當掉，標題列沒有陰影
    @Test
    public void emptiedListLaysOut() throws Exception {
        MainActivity main = AppScreens.startMain();
        JieUIListContent list = null;
        // Scans every attached fragment, and the last match wins; if none matches, list stays null
        // and assertNotNull fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof JieUIListContent) list = (JieUIListContent) fragment;
        }
        assertNotNull(list);
        list.removeAllItems();
        ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        AppScreens.idle(500);
        assertEquals(0, list.getItemListSize());
        assertEquals(0f, main.findViewById(R.id.appBarLayout).getElevation(), 0f);
    }
}
