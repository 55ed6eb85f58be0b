// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.AdView（橫幅廣告 View）
// 像沒有廣告可給的網路：每次 loadAd 稍後在主執行緒回報 NO_FILL（錯誤碼 3）
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never requests; always reports no fill, unlike the real view.
     */
    public void loadAd(AdRequest adRequest) {
        AdListener.noFill(adListener);
    }

    public void destroy() {
    }
}
