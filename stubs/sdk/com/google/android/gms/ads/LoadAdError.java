// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.LoadAdError（載入失敗的原因）
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
