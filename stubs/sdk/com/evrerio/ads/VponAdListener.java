// 替身：代替 Vpon SDK 的 com.evrerio.ads.VponAdListener（廣告事件監聽，App 覆寫並呼叫 super）
package com.evrerio.ads;

import android.os.Handler;
import android.os.Looper;

public class VponAdListener {

    // 沒有廣告可給：稍後在主執行緒回報 NO_FILL
    static void noFill(final VponAdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(VponAdRequest.VponErrorCode.NO_FILL.getErrorCode());
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
