// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.nativead.NativeAd（原生廣告素材）
// 替身網路不會給出原生廣告，所以只有 JieAdMobNativeAdViewHolder 讀取的成員
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract String getBody();

    public abstract String getCallToAction();
}
