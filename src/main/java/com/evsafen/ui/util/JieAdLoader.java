/*
 * Contract each ad provider implements for JieAdTools. It covers setup against an activity, banner
 * and native ads placed into a given layout, and interstitial ads that are loaded, checked and
 * shown.
 */
package com.evsafen.ui.util;

import android.widget.RelativeLayout;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;

public abstract class JieAdLoader {

    /**
     * Unit ids start empty here; implementations set their own.
     */
    protected String nativeId = "";
    protected String bannerId = "";
    protected String interstitialId = "";

    public abstract void initAd(JieActivity mainActivity);

    public abstract void loadAd(RelativeLayout bodyLayout, boolean fillBottom, JieResponse callback);

    /**
     * JieAdTools passes TYPE_BANNER_ONLY here whenever its onlyShowBodyBannerAd flag is set.
     */
    public abstract void loadAd(RelativeLayout bodyLayout, int type, boolean fillBottom, JieResponse callback);

    public abstract void loadNativeAd(RelativeLayout bodyLayout, boolean fillBottom, JieResponse callback);

    public abstract void loadNativeAd(RelativeLayout bodyLayout, int type, boolean fillBottom, JieResponse callback);

    public abstract void loadBannerAd(RelativeLayout bodyLayout, JieResponse callback);

    public abstract void loadInterstitialAd();

    public abstract void loadInterstitialAd(JieResponse callback);

    public abstract boolean isInterstitialAdLoaded();

    public abstract boolean showInterstitialAd();

    /**
     * JieAdTools.showExitAd reads false as "no ad shown" and finishes the activity at once instead
     * of waiting for the callback.
     */
    public abstract boolean showInterstitialAd(JieCallback callback);
}
