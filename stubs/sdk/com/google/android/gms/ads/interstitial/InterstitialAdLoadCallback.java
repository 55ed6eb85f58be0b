// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback（插頁廣告載入結果）
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
