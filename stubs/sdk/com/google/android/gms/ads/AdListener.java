// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.AdListener（橫幅與原生廣告的事件，App 覆寫並呼叫 super）
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
