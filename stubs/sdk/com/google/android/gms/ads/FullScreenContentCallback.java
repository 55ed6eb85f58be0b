// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.FullScreenContentCallback（插頁廣告關閉等事件）
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
