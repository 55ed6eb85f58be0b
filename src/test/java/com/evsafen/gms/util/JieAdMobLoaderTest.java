/*
 * Drives the main screen and a standalone ad loader under Robolectric to check how ads fall back
 * and what the screen does when no ad is ready. The checks cover which slot holds the house ad
 * item, and that native and banner loads report exactly one failure message through the recording
 * callback. They also check whether the second network's request log tag appears, and that the
 * back dialog and the missing-interstitial path behave as expected. Each test starts the main
 * activity through the shared helper first, so ad loading for the screen has already begun before
 * the code under test runs.
 */
package com.evsafen.gms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.pelnerix.taoyuanairport.AppScreens;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieAdMobLoaderTest {

    // 只處理主執行緒已排定的工作 (不前進時間)
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenAdSlotKeepsHouseAd() throws Exception {
        // The log is cleared before startup here, unlike the other tests, so the request-log check
        // at the end counts requests made while the main screen loads its own ads.
        ShadowLog.clear();
        MainActivity activity = AppScreens.startMain();

        ViewGroup headerSlot = activity.findViewById(R.id.headerBannerAdLayout);
        ViewGroup bodySlot = activity.findViewById(R.id.bodyBannerAdLayout);
        // The header slot is used when it is VISIBLE; otherwise the body slot is taken and must
        // itself be visible, so the test passes with either placement.
        ViewGroup slot = headerSlot.getVisibility() == View.VISIBLE ? headerSlot : bodySlot;
        assertEquals(View.VISIBLE, slot.getVisibility());

        View item = slot.getChildAt(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(" AD ", ((TextView) item.findViewById(R.id.tagTextView)).getText().toString());
        // The title must differ from the more-apps string, so the item shown is not the entry
        // titled with that string.
        assertNotEquals(JieResource.getString(R.string.more_apps), ((TextView) item.findViewById(R.id.titleTextView)).getText().toString());
        // An empty adLayout means no network ad view was attached to this item, leaving only the
        // row content on screen.
        assertEquals(0, ((ViewGroup) item.findViewById(R.id.adLayout)).getChildCount());

        // 網路廣告也問過 Vpon 橫幅
        assertFalse(ShadowLog.getLogsForTag("VponAdRequest").isEmpty());
    }

    @Test
    public void nativeAdFailsThroughVponThenAdMobOnce() throws Exception {
        MainActivity activity = AppScreens.startMain();
        ShadowLog.clear();
        RelativeLayout adLayout = new RelativeLayout(activity);
        List<String> failures = new ArrayList<String>();

        // AppScreens.record adds each failure message to the list, so the list afterwards shows
        // how many times failure was reported.
        new JieAdMobLoader().loadAd(adLayout, 1, false, AppScreens.record(failures));
        idle();

        // A single entry means failure was reported once, carrying code 3, even though a second
        // network was also tried before it.
        assertEquals(Arrays.asList("AdMob NativeAd載入失敗(3)"), failures);
        assertFalse(ShadowLog.getLogsForTag("VponAdRequest").isEmpty());
        // A failed load leaves the target layout without any children.
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void stopRetryFailsWithoutVpon() throws Exception {
        MainActivity activity = AppScreens.startMain();
        ShadowLog.clear();
        List<String> failures = new ArrayList<String>();

        JieAdMobLoader adMobLoader = new JieAdMobLoader();
        // With stopRetry set before the call, the banner fails without asking the second network,
        // which the empty request log below confirms.
        adMobLoader.stopRetry = true;
        adMobLoader.loadBannerAd(new RelativeLayout(activity), AppScreens.record(failures));
        idle();

        assertEquals(Arrays.asList("AdMob BannerAd載入失敗(3)"), failures);
        assertTrue(ShadowLog.getLogsForTag("VponAdRequest").isEmpty());
    }

    @Test
    public void noInterstitialLetsActionRunAtOnce() throws Exception {
        MainActivity activity = AppScreens.startMain();
        final List<String> closed = new ArrayList<String>();

        // false means no interstitial was shown; the callback is checked at the end to prove it
        // never ran.
        assertFalse(activity.showInterstitialAd(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                closed.add("closed");
            }
        }));

        activity.openActivity(JieUIHotelSiteActivity.class);
        idle();
        // After one idle the next started intent already targets the requested activity, so
        // opening it was not held back waiting for an ad.
        assertEquals(JieUIHotelSiteActivity.class.getName(), AppScreens.nextStarted().getComponent().getClassName());
        assertTrue(closed.isEmpty());
    }

    @Test
    public void quitInBackDialogClosesApp() throws Exception {
        MainActivity activity = AppScreens.startMain();

        activity.onBackPressed();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item at position 2 of the back dialog's list is clicked, and that choice must finish
        // the activity.
        items.performItemClick(items.getChildAt(2), 2, 2);
        idle();

        assertTrue(activity.isFinishing());
    }
}
