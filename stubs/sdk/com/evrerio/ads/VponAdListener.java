// 替身：代替 Vpon SDK 的 com.evrerio.ads.VponAdListener（廣告事件監聽，App 覆寫並呼叫 super）
package com.evrerio.ads;

public class VponAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
