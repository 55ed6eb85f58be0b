/*
 * Facade that picks ad providers and forwards ad requests to them. The constructor reads the
 * static defaultService once to create a main loader and a separate exit loader, and the instance
 * methods pass each call on after a null check that only logs. showExitAd shows the exit loader's
 * interstitial and finishes the main activity either after it or at once, when no ad is shown or
 * ads are off. The static Vpon helpers use throwaway loaders, except the interstitial one, which
 * is kept in a shared static field between load and show.
 */
package com.evsafen.ui.util;

import android.widget.RelativeLayout;

import com.evsafen.gms.util.JieAdMobLoader;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.vpon.util.JieVponLoader;

public class JieAdTools {

    /**
     * 預設廣告類型
     */
    public static final String SERVICE_ADMOB = "adMob";
    public static final String SERVICE_HW = "HW";
    public static final String SERVICE_VPON = "Vpon";
    /**
     * Read only by the constructor, so it must be set before an instance is made; later changes
     * affect only new instances.
     */
    public static String defaultService = SERVICE_ADMOB;

    /**
     * 是否僅顯示橫幅廣告
     * - true: 會將 type 強制改為 TYPE_BANNER_ONLY
     * - false: 會依據 type 決定要顯示橫幅或原生廣告
     */
    public static boolean onlyShowBodyBannerAd = false;

    /**
     * 廣告類型
     */
    public static final int TYPE_BANNER_ONLY = 0;
    public static final int TYPE_BANNER_NATIVE = 1;

    /**
     * Shared by loadVponInterstitialAd and showVponInterstitialAd; null until the first load.
     */
    public static JieVponLoader vponInterstitialLoader = null;

    /**
     * 廣告物件
     */
    private JieAdLoader adLoader = null;
    public JieAdLoader exitAdLoader = null;

    public JieAdTools() {
        // SERVICE_HW and any other value match no case and leave both loaders null. Every call
        // then logs and does nothing, and showExitAd finishes at once.
        switch (defaultService) {
            case SERVICE_ADMOB:
                adLoader = new JieAdMobLoader();
                exitAdLoader = new JieVponLoader();
                break;
            case SERVICE_VPON:
                adLoader = new JieVponLoader();
                exitAdLoader = new JieVponLoader();
                break;
        }
    }

    /**
     * Logs the given label when the loader is null, so a skipped call leaves a trace; returns
     * whether the call may go ahead.
     */
    private boolean checkAdLoader(JieAdLoader adLoader, String operate) {
        if (adLoader == null) {
            JiePrint.print(operate + " = " + " null");
            return false;
        } else {
            return true;
        }
    }

    public void initAd(JieActivity mainActivity) {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.initAd(mainActivity);
        }
    }

    public void loadAd(RelativeLayout bodyLayout, boolean fillBottom, JieResponse callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.loadAd(bodyLayout, fillBottom, callback);
        }
    }

    public void loadAd(RelativeLayout bodyLayout, int type, boolean fillBottom, JieResponse callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            // For example, type TYPE_BANNER_NATIVE with the flag set reaches the loader as
            // TYPE_BANNER_ONLY.
            if (onlyShowBodyBannerAd) {
                adLoader.loadAd(bodyLayout, TYPE_BANNER_ONLY, fillBottom, callback);
            } else {
                adLoader.loadAd(bodyLayout, type, fillBottom, callback);
            }
        }
    }

    /** Native start*/
    public void loadNativeAd(RelativeLayout bodyLayout, boolean fillBottom, JieResponse callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.loadNativeAd(bodyLayout, fillBottom, callback);
        }
    }

    public void loadNativeAd(RelativeLayout bodyLayout, int type, boolean fillBottom, JieResponse callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.loadNativeAd(bodyLayout, type, fillBottom, callback);
        }
    }
    /** Native end*/

    public void loadBannerAd(RelativeLayout bodyLayout, JieResponse callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.loadBannerAd(bodyLayout, callback);
        }
    }

    /** Interstitial start*/
    public void loadInterstitialAd() {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.loadInterstitialAd();
        }
    }

    public void loadInterstitialAd(JieResponse callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            adLoader.loadInterstitialAd(callback);
        }
    }

    public boolean isInterstitialAdLoaded() {
        if (checkAdLoader(adLoader, "adLoader")) {
            return adLoader.isInterstitialAdLoaded();
        } else {
            return false;
        }
    }

    public boolean showInterstitialAd() {
        if (checkAdLoader(adLoader, "adLoader")) {
            return adLoader.showInterstitialAd();
        } else {
            return false;
        }
    }

    public boolean showInterstitialAd(JieCallback callback) {
        if (checkAdLoader(adLoader, "adLoader")) {
            return adLoader.showInterstitialAd(callback);
        } else {
            return false;
        }
    }
    /** Interstitial end*/

    /** Exit start */
    public void loadExitAd() {
        // Loads the exit interstitial that showExitAd later shows.
        if (checkAdLoader(exitAdLoader, "exitAdLoader")) {
            exitAdLoader.loadInterstitialAd();
        }
    }

    public void showExitAd(JieUIMainActivity mainActivity) {
        //顯示離開廣告並退出應用程式
        if (checkAdLoader(exitAdLoader, "exitAdLoader")) {
            // With ads turned off, the activity finishes without showing anything.
            if (EvsaFenTools.checkEnableAd()) {
                // The callback runs when the exit loader reports completion. It posts the UI
                // changes to the UI thread: a quitting tip, a collapsed app bar and the loading
                // view. Finish is then deferred by JieDelayCall.delay(1, ...).
                boolean isShow = exitAdLoader.showInterstitialAd(new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        JieActivity.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JieTips.show(JieResource.getString(R.string.quitting), JieColor.orange);

                                mainActivity.appBarLayout.setExpanded(false);
                                mainActivity.showLoading();

                                JieDelayCall.delay(1, new JieCallback() {
                                    @Override
                                    public void onComplete(Object object, JiePassObject passObject) {
                                        mainActivity.finish();
                                    }
                                });
                            }
                        });
                    }
                });
                // false means no ad appeared, so the activity finishes now rather than waiting for
                // the callback.
                if (!isShow) {
                    mainActivity.finish();
                }
            } else {
                mainActivity.finish();
            }
        } else {
            mainActivity.finish();
        }
    }
    /** Exit end*/

    /** Vpon start */
    public static void loadVponBannerAd(RelativeLayout bodyLayout, JieResponse callback) {
        // Creates a new loader for each call and keeps no reference after handing on the request.
        JieVponLoader vponLoader = new JieVponLoader();
        vponLoader.loadBannerAd(bodyLayout, callback);
    }

    public static void loadVponNativeAd(RelativeLayout bodyLayout, int type, boolean fillBottom, JieResponse callback) {
        JieVponLoader vponLoader = new JieVponLoader();
        vponLoader.loadNativeAd(bodyLayout, type, fillBottom, callback);
    }
    public static void loadVponInterstitialAd(JieResponse callback) {
        // Each call replaces the shared loader, so a later show uses the most recent load.
        vponInterstitialLoader = new JieVponLoader();
        vponInterstitialLoader.loadInterstitialAd(callback);
    }

    public static boolean checkVponInterstitialLoaderIsAvailable() {
        return vponInterstitialLoader != null;
    }

    /**
     * Needs an earlier loadVponInterstitialAd. While the field is still null this throws
     * NullPointerException, which checkVponInterstitialLoaderIsAvailable lets callers avoid.
     */
    public static boolean showVponInterstitialAd(JieCallback callback) {
        return vponInterstitialLoader.showInterstitialAd(callback);
    }
    /** Vpon end */
}
