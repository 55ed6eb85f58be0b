// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.AdLoader（原生廣告載入器）
// 像沒有廣告可給的網路：每次 loadAd 稍後在主執行緒回報 NO_FILL（錯誤碼 3），不會給出 NativeAd
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.noFill(adListener);
    }

    public static class Builder {

        private AdListener adListener = null;

        public Builder(Context context, String adUnitId) {
        }

        /**
         * Ignores the listener, so onNativeAdLoaded never runs, unlike the real builder.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
