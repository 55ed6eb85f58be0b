// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.nativead.AdChoicesView（原生廣告的 AdChoices 標記）
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }
}
