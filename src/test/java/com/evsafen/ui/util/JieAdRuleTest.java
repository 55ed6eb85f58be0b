/*
 * Checks EvsaFenTools ad pacing. After resetAdShowTime, both a false and a true request are
 * allowed. The allowed true request starts the interval, so an immediate second true request is
 * refused, and another reset allows it again.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsafen.ui.activity.JieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieAdRuleTest {

    @Test
    public void interstitialWaitsForInterval() {
        Robolectric.buildActivity(JieActivity.class).setup();

        EvsaFenTools.resetAdShowTime();
        assertTrue(EvsaFenTools.isAllowShowAd(false));
        assertTrue(EvsaFenTools.isAllowShowAd(true));

        // 剛顯示過，未滿 showAdTimeInterval 不可再顯示
        assertFalse(EvsaFenTools.isAllowShowAd(true));

        EvsaFenTools.resetAdShowTime();
        assertTrue(EvsaFenTools.isAllowShowAd(true));
    }
}
