/*
 * Loads and shows Google Mobile Ads native, banner and interstitial ads, reading the three ad unit
 * ids from string resources when it is built. loadAd picks banner or native from the type, or by
 * JieRandomTools.getHalFProbability for any other type. Native and banner loads run on the UI
 * thread. On success the view goes into the given layout with a fade-in and is reported to the
 * response. On failure the same request is passed to a JieAdTools fallback loader, unless
 * stopRetry is set; then the response gets an error carrying the ad error code. One loaded
 * interstitial is cached at a time, shown at most once, and JieAdTools takes over when nothing is
 * cached.
 */
package com.evsafen.gms.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.gms.view.JieAdMobNativeAdViewHolder;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class JieAdMobLoader extends JieAdLoader {

    // 由 JieVponLoader 設定：失敗後不再改用 Vpon
    public boolean stopRetry = false;

    /**
     * Captured once in the constructor and used for the isFinishing checks and for showing
     * interstitials. Ad building uses the live JieActivity.currentActivity instead, so the two
     * differ if the current activity changes after construction.
     */
    private JieActivity currentActivity = null;

    public JieAdMobLoader() {
        currentActivity = JieActivity.currentActivity;
        nativeId = JieResource.getString(R.string.nativeId);
        bannerId = JieResource.getString(R.string.bannerId);
        interstitialId = JieResource.getString(R.string.interstitialId);
    }

    @Override
    public void initAd(JieActivity activity) {

    }

    @Override
    public void loadAd(RelativeLayout adLayout, boolean isInList, final JieResponse response) {
        loadAd(adLayout, -1, isInList, response);
    }

    @Override
    public void loadAd(RelativeLayout adLayout, int adType, boolean isInList, final JieResponse response) {

        // TYPE_BANNER_ONLY gives a banner and TYPE_BANNER_NATIVE gives a native ad; any other
        // value goes to the random choice below.
        switch (adType) {
            case JieAdTools.TYPE_BANNER_ONLY:
                loadBannerAd(adLayout, response);
                break;
            case JieAdTools.TYPE_BANNER_NATIVE:
                loadNativeAd(adLayout, isInList, response);
                break;
            default:
                // True selects a banner, false selects a native ad.
                if (JieRandomTools.getHalFProbability()) {
                    loadBannerAd(adLayout, response);
                }
                else {
                    loadNativeAd(adLayout, isInList, response);
                }
                break;
        }
    }

    @Override
    public void loadNativeAd(RelativeLayout adLayout, boolean isInList, final JieResponse response) {
        // Uses the library's default native ad layout.
        loadNativeAd(adLayout, R.layout.jie_ui_layout_native_ad, isInList, response);
    }

    @Override
    public void loadNativeAd(final RelativeLayout adLayout, final int layoutResourceId, final boolean isInList, final JieResponse response) {

        // If the captured activity is finishing, nothing loads and the response never fires, so
        // callers must not wait on it.
        if (!currentActivity.isFinishing()) {

            JieActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AdLoader adLoader = new AdLoader.Builder(JieActivity.currentActivity, nativeId)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {

                                    // The inflated layout is cast to NativeAdView, so the root of
                                    // any layout passed in must be a NativeAdView.
                                    NativeAdView adView = (NativeAdView) JieActivity.currentActivity.getLayoutInflater(layoutResourceId);
                                    JieAdMobNativeAdViewHolder holder = new JieAdMobNativeAdViewHolder(adView);
                                    holder.setNativeAdData(nativeAd, adView);

                                    // adLayout may be null; the ad is then only handed to the
                                    // response, as the view holder.
                                    if (adLayout != null) {

                                        // Clears the layout first, so repeated loads into the same
                                        // layout keep only the newest ad.
                                        adLayout.removeAllViews();
                                        adLayout.addView(holder.itemView);
                                        adLayout.setVisibility(View.VISIBLE);

                                        JieAnimation.fadeIn(holder.itemView, 500L);
                                    }

                                    if (response != null) {
                                        response.onSuccess(holder);
                                    }
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);

                                    if (!stopRetry) {
                                        // The fallback receives the same layout, layout id, list
                                        // flag and response.
                                        JieAdTools.loadVponNativeAd(adLayout, layoutResourceId, isInList, response);
                                    }
                                    else if (response != null) {
                                        response.onFailure("AdMob NativeAd載入失敗(" + loadAdError.getCode() + ")");
                                    }
                                }
                            })
                            .build();
                    // Loading is asynchronous; one of the two listeners above reports the outcome.
                    adLoader.loadAd(new AdRequest.Builder().build());
                }
            });
        }
        else {
            JiePrint.print(currentActivity.getClass().getSimpleName() + " is finish");
        }
    }

    @Override
    public void loadBannerAd(final RelativeLayout adLayout, final JieResponse response) {

        if (!currentActivity.isFinishing()) {

            JieActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A new AdView is built for each call and attached only after it has loaded.
                    final AdView adView = new AdView(JieActivity.currentActivity);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(bannerId);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            if (adLayout != null) {

                                adLayout.removeAllViews();
                                adLayout.addView(adView);
                                adLayout.setVisibility(View.VISIBLE);

                                JieAnimation.fadeIn(adView, 500L);
                            }

                            if (response != null) {
                                response.onSuccess(adView);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // The failed view is destroyed before the fallback starts; it was
                            // never added to the layout.
                            adView.destroy();

                            if (!stopRetry) {
                                JieAdTools.loadVponBannerAd(adLayout, response);
                            }
                            else if (response != null) {
                                // The error code from the load failure is appended in parentheses,
                                // the same way as for the other ad kinds.
                                response.onFailure("AdMob BannerAd載入失敗(" + loadAdError.getCode() + ")");
                            }
                        }
                    });
                    adView.loadAd(new AdRequest.Builder().build());
                }
            });
        }
        else {
            JiePrint.print(currentActivity.getClass().getSimpleName() + " is finish");
        }
    }

    /**
     * Holds at most one loaded interstitial; null means none is ready. Each successful load
     * overwrites it, and a successful show clears it.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Set just before an ad is shown and called when that ad is dismissed. It keeps its value
     * until the next show replaces it.
     */
    private JieCallback closeCallback = null;

    @Override
    public void loadInterstitialAd() {
        loadInterstitialAd(null);
    }

    @Override
    public void loadInterstitialAd(final JieResponse response) {

        // Uses the live current activity as context, not the captured one.
        InterstitialAd.load(JieActivity.currentActivity, interstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {

                interstitialAd = ad;
                // The dismissal listener is attached at load time but reads closeCallback only at
                // dismissal, so it runs whatever callback the latest show set.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        if (closeCallback != null) {
                            closeCallback.onComplete();
                        }
                    }
                });

                if (response != null) {
                    // Success carries no payload; the ad itself stays in interstitialAd.
                    response.onSuccess(null);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                if (!stopRetry) {
                    // Called without a layout, and with the response unchanged.
                    JieAdTools.loadVponInterstitialAd(response);
                }
                else if (response != null) {
                    response.onFailure("AdMob InterstitialAd載入失敗(" + loadAdError.getCode() + ")");
                }
            }
        });
    }

    @Override
    public boolean isInterstitialAdLoaded() {

        // True when this loader holds an ad, or when the fallback loader exists and reports one.
        if (interstitialAd != null) {
            return true;
        }
        if (JieAdTools.checkVponInterstitialLoaderIsAvailable()) {
            return JieAdTools.vponInterstitialLoader.isInterstitialAdLoaded();
        }
        return false;
    }

    @Override
    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    @Override
    public boolean showInterstitialAd(JieCallback callback) {

        // Needs both a cached ad and the time gate. isAllowShowAd(true) records now as the last
        // show time as soon as it passes, even if show then throws.
        if (interstitialAd != null && EvsaFenTools.isAllowShowAd(true)) {

            try {
                closeCallback = callback;
                interstitialAd.show(currentActivity);
                interstitialAd = null;      // 插頁廣告只能顯示一次
                return true;
            }
            catch (Exception e) {
                JiePrint.print(e);
                // After an exception the ad is still cached, so a later call can try again.
                return false;
            }
        }
        // Reached when no ad is cached, when the time gate refuses or when show threw; the
        // fallback loader then gets its turn.
        if (JieAdTools.checkVponInterstitialLoaderIsAvailable()) {
            return JieAdTools.showVponInterstitialAd(callback);
        }
        return false;
    }
}
