// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.AdSize（橫幅廣告尺寸）
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
