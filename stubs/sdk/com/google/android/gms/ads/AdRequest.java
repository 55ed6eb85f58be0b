// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.AdRequest（廣告請求）
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
