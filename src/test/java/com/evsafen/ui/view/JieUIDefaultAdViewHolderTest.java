/*
 * Builds two JieUIDefaultAdViewHolder instances on the main screen and loads an ad into each,
 * twice. One load uses the three-argument loadAd and the other the four-argument one, and both
 * share one recording JieResponse. Each round must add exactly two failures, giving 2 and then 4,
 * so a holder whose load failed still reports the next attempt.
 */
package com.evsafen.ui.view;

import static org.junit.Assert.assertEquals;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.pelnerix.taoyuanairport.AppScreens;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieUIDefaultAdViewHolderTest {

    @Rule
    public AppScreens.StandIn standIn = new AppScreens.StandIn();

    // 廣告載入失敗 (替身 SDK 一律沒有廣告) 之後，同一個 holder 仍可再載入
    @Test
    public void failedLoadsCanBeRetried() throws Exception {
        MainActivity main = AppScreens.startMain();
        final List<String> failures = new ArrayList<String>();
        JieResponse response = AppScreens.record(failures);
        JieUIDefaultAdViewHolder banner = new JieUIDefaultAdViewHolder(main.getLayoutInflater(R.layout.jie_ui_layout_list_item));
        JieUIDefaultAdViewHolder nativeAd = new JieUIDefaultAdViewHolder(main.getLayoutInflater(R.layout.jie_ui_layout_list_item));
        for (int i = 1; i <= 2; i++) {
            banner.loadAd(0, false, response);
            nativeAd.loadAd(3, 0, false, response);
            AppScreens.idle(500);
            assertEquals(2 * i, failures.size());
        }
    }
}
