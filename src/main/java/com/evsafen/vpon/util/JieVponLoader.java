/*
 * Loads Vpon banner, native and interstitial ads into a caller's RelativeLayout, and falls back
 * across formats and to AdMob when a load fails. loadAd picks the banner or native path by ad
 * type. Each path builds the ad on the UI thread of the current activity; on success it swaps the
 * ad into the layout with a fade-in and hands it to the JieResponse. Failures pass through a Vpon
 * banner and then retryLoadAdmobNativeAd, guarded by per-instance flags so each failure fallback
 * runs at most once per loader. Interstitials are loaded and shown separately, sharing a loaded
 * flag and a close callback.
 */
package com.evsafen.vpon.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.gms.util.JieAdMobLoader;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.vpon.view.JieVponNativeAdViewHolder;
import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponAdSize;
import com.evrerio.ads.VponBanner;
import com.evrerio.ads.VponInterstitialAd;
import com.evrerio.ads.VponNativeAd;

public class JieVponLoader extends JieAdLoader {
    private boolean isAlreadyRetryLoadNativeAd = false;

    /**
     * Set when a failed non-list native load falls back to a Vpon banner. Nothing here clears it,
     * so later non-list native failures on this loader go straight to the AdMob fallback.
     */
    private boolean isAlreadyRetryLoadBannerAd = false;

    /**
     * Set on the first AdMob fallback; after that, retryLoadAdmobNativeAd only reports failure.
     */
    private boolean isAlreadyRetryLoadAdmobNativeAd = false;

    /**
     * Activity captured at construction, read only by the isFinishing checks; the ad objects and
     * runOnUiThread calls use the static currentActivity as it is at load time.
     */
    private JieActivity currentActivity = null;

    /**
     * Reads the three Vpon unit ids from string resources into inherited id fields.
     */
    public JieVponLoader() {
        currentActivity = JieActivity.currentActivity;
        nativeId = JieResource.getString(R.string.vponNativeId);
        bannerId = JieResource.getString(R.string.vponBannerId);
        interstitialId = JieResource.getString(R.string.vponInterstitialId);
    }

    /**
     * Left empty: each load method creates its own Vpon ad object.
     */
    @Override
    public void initAd(JieActivity activity) {

    }

    @Override
    public void loadAd(RelativeLayout adLayout, boolean isInList, final JieResponse response) {
        loadAd(adLayout, -1, isInList, response);
    }

    @Override
    public void loadAd(RelativeLayout adLayout, int adType, boolean isInList, final JieResponse response) {

        // TYPE_BANNER_ONLY loads only a banner. TYPE_BANNER_NATIVE loads native, whose failure may
        // still fall back to a banner. Any other value picks at random: a banner when
        // getHalFProbability returns true, native otherwise.
        switch (adType) {
            case JieAdTools.TYPE_BANNER_ONLY:
                loadBannerAd(adLayout, response);
                break;
            case JieAdTools.TYPE_BANNER_NATIVE:
                loadNativeAd(adLayout, isInList, response);
                break;
            default:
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
        loadNativeAd(adLayout, R.layout.jie_ui_layout_native_ad, isInList, response);
    }

    @Override
    public void loadNativeAd(final RelativeLayout adLayout, int layoutResourceId, final boolean isInList, final JieResponse response) {

        // When the captured activity is finishing, nothing loads and the response gets no
        // callback, only a log line.
        if (!currentActivity.isFinishing()) {

            JieActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final VponNativeAd nativeAd = new VponNativeAd(JieActivity.currentActivity, nativeId);
                    // Success path: wraps the ad data in a view holder inflated from the list-item
                    // layout, makes its item view the only child of adLayout, and passes the
                    // holder to the response.
                    nativeAd.withNativeAdLoadedListener(new VponNativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(VponNativeAd.NativeAdData nativeAdData) {

                            JieVponNativeAdViewHolder holder = new JieVponNativeAdViewHolder(JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_layout_list_item));
                            holder.setNativeAdData(nativeAd, nativeAdData);

                            if (adLayout != null) {

                                // Clearing first means adLayout shows only this ad, even if it
                                // held an earlier one.
                                adLayout.removeAllViews();
                                adLayout.addView(holder.itemView);
                                adLayout.setVisibility(View.VISIBLE);

                                JieAnimation.fadeIn(holder.itemView, 500L);
                            }

                            if (response != null) {
                                response.onSuccess(holder);
                            }
                        }
                    });
                    // Failure routing: a list ad sets onlyShowBodyBannerAd and goes to the AdMob
                    // fallback. A non-list ad tries one Vpon banner first; once that flag is set,
                    // later non-list failures go directly to the AdMob fallback.
                    nativeAd.setAdListener(new VponAdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);

                            // The failed ad is destroyed before any fallback creates a new one.
                            nativeAd.destroy();

                            if (isInList) {
                                JieAdTools.onlyShowBodyBannerAd = true;
                                retryLoadAdmobNativeAd(adLayout, response);
                            }
                            else {
                                if (!isAlreadyRetryLoadBannerAd) {
                                    isAlreadyRetryLoadBannerAd = true;
                                    loadBannerAd(adLayout, response);
                                }
                                else {
                                    retryLoadAdmobNativeAd(adLayout, response);
                                }
                            }
                        }
                    });
                    nativeAd.loadAd(new VponAdRequest.Builder().build());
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

            JieUIActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The smart-size banner is built with the activity current at load time and is
                    // only added to adLayout once it has loaded.
                    final VponBanner vponBanner = new VponBanner(JieActivity.currentActivity, bannerId, VponAdSize.SMART_BANNER);
                    vponBanner.setAdListener(new VponAdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            if (adLayout != null) {

                                adLayout.removeAllViews();
                                adLayout.addView(vponBanner);
                                adLayout.setVisibility(View.VISIBLE);

                                JieAnimation.fadeIn(vponBanner, 500L);
                            }

                            if (response != null) {
                                response.onSuccess(vponBanner);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            vponBanner.destroy();
                            // Every banner failure goes to the AdMob fallback, including one
                            // reached from the native path. That fallback reports failure to the
                            // response when AdMob is not the default service or has already been
                            // tried.
                            retryLoadAdmobNativeAd(adLayout, response);
                        }
                    });

                    VponAdRequest.Builder adRequestBuilder = new VponAdRequest.Builder();
                    // Requests automatic refresh of the banner once it is shown.
                    adRequestBuilder.setAutoRefresh(true);

                    vponBanner.loadAd(adRequestBuilder.build());
                }
            });
        }
        else {
            JiePrint.print(currentActivity.getClass().getSimpleName() + " is finish");
        }
    }

    /**
     * True from this interstitial's onAdLoaded until the next show or reload.
     */
    private boolean isInterstitialAdLoaded = false;

    private VponInterstitialAd interstitialAd = null;

    /**
     * Set when showing, so onAdClosed reports to the callback from the latest showInterstitialAd
     * call; may be null.
     */
    private JieCallback closeCallback = null;

    @Override
    public void loadInterstitialAd() {
        loadInterstitialAd(null);
    }

    @Override
    public void loadInterstitialAd(final JieResponse response) {

        // Each load replaces the previous interstitial object and clears the flag until its own
        // onAdLoaded fires.
        isInterstitialAdLoaded = false;
        interstitialAd = new VponInterstitialAd(JieActivity.currentActivity, interstitialId);

        VponAdRequest.Builder adBuilder = new VponAdRequest.Builder();

        interstitialAd.setAdListener(new VponAdListener() {
            @Override
            public void onAdLoaded() {

                isInterstitialAdLoaded = true;

                if (response != null) {
                    // Success passes null as data; the ad stays in the field for
                    // showInterstitialAd.
                    response.onSuccess(null);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // On failure the flag stays false, so showInterstitialAd returns false until a
                // later load succeeds.
                if (response != null) {
                    response.onFailure("Vpon InterstitialAd載入失敗");
                }
            }

            @Override
            public void onAdClosed() {

                if (closeCallback != null) {
                    closeCallback.onComplete();
                }
            }
        });
        interstitialAd.loadAd(adBuilder.build());
    }

    @Override
    public boolean isInterstitialAdLoaded() {

        // Returns false before the first loadInterstitialAd call.
        if (interstitialAd != null) {
            return isInterstitialAdLoaded;
        }
        return false;
    }

    @Override
    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    @Override
    public boolean showInterstitialAd(JieCallback callback) {

        // Shows only when loaded and EvsaFenTools.isAllowShowAd(true) allows it; otherwise it
        // returns false and leaves closeCallback untouched.
        if (interstitialAd != null && isInterstitialAdLoaded() && EvsaFenTools.isAllowShowAd(true)) {

            try {
                // The callback is stored before show so onAdClosed can find it. If show throws,
                // the loaded flag keeps its value and false is returned.
                closeCallback = callback;
                interstitialAd.show();
                isInterstitialAdLoaded = false;     // 插頁廣告只能顯示一次
                return true;
            }
            catch (Exception e) {
                JiePrint.print(e);
                return false;
            }
        }
        return false;
    }

    private void retryLoadAdmobNativeAd(RelativeLayout adLayout, JieResponse response) {

        // Tries an AdMob native ad only when the default service is exactly "adMob" and no AdMob
        // fallback has run on this loader. That ad gets stopRetry, isInList false, and the same
        // layout and response. Otherwise the response, if any, receives a failure message.
        if (JieAdTools.defaultService.equals("adMob") && !isAlreadyRetryLoadAdmobNativeAd) {

            isAlreadyRetryLoadAdmobNativeAd = true;

            JieAdMobLoader adMobLoader = new JieAdMobLoader();
            adMobLoader.stopRetry = true;
            adMobLoader.loadNativeAd(adLayout, false, response);
        }
        else if (response != null) {
            response.onFailure("Vpon 廣告載入失敗");
        }
    }
}
