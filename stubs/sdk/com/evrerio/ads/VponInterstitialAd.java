// 替身：代替 Vpon SDK 的 com.evrerio.ads.VponInterstitialAd（插頁廣告）
// 像沒有廣告可給的網路：每次 loadAd 稍後在主執行緒回報 NO_FILL（錯誤碼 3），所以 show 不會被呼叫
package com.evrerio.ads;

import android.content.Context;

public class VponInterstitialAd {

    private VponAdListener adListener = null;

    public VponInterstitialAd(Context context, String interstitialId) {
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest adRequest) {
        VponAdListener.noFill(adListener);
    }

    public void show() {
    }
}
