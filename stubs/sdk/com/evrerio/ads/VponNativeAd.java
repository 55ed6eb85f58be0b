// 替身：代替 Vpon SDK 的 com.evrerio.ads.VponNativeAd（原生廣告，含 OnNativeAdLoadedListener、NativeAdData、Image）
// 像沒有廣告可給的網路：每次 loadAd 稍後在主執行緒回報 NO_FILL（錯誤碼 3），不會給出 NativeAdData
package com.evrerio.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class VponNativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAdData nativeAdData);
    }

    public static class Image {
    }

    public abstract static class NativeAdData {
        public abstract Image getIcon();

        public abstract String getTitle();

        public abstract String getBody();

        public abstract String getCallToAction();
    }

    private VponAdListener adListener = null;

    public VponNativeAd(Context context, String nativeId) {
    }

    public VponNativeAd withNativeAdLoadedListener(OnNativeAdLoadedListener nativeAdLoadedListener) {
        return this;
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest adRequest) {
        VponAdListener.noFill(adListener);
    }

    public void registerViewForInteraction(View view) {
    }

    public void destroy() {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
