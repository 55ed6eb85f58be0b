// 替身：代替 Vpon SDK 的 com.evrerio.ads.VponAdSize（橫幅廣告尺寸）
package com.evrerio.ads;

public class VponAdSize {

    public static final VponAdSize SMART_BANNER = new VponAdSize();

    private VponAdSize() {
    }
}
