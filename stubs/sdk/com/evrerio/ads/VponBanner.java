// 替身：代替 Vpon SDK 的 com.evrerio.ads.VponBanner（橫幅廣告 View）
// 像沒有廣告可給的網路：每次 loadAd 稍後在主執行緒回報 NO_FILL（錯誤碼 3）
package com.evrerio.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class VponBanner extends FrameLayout {

    private VponAdListener adListener = null;

    public VponBanner(Context context, String bannerId, VponAdSize adSize) {
        super(context);
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest adRequest) {
        VponAdListener.noFill(adListener);
    }

    public void destroy() {
    }
}
