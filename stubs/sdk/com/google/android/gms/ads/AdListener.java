// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.AdListener（橫幅與原生廣告的事件，App 覆寫並呼叫 super）
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the real class, has no onAdOpened or onAdClosed callback.
 */
public abstract class AdListener {

    // 沒有廣告可給：稍後在主執行緒回報 NO_FILL
    static void noFill(final AdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
