// 替身：代替 Google Mobile Ads SDK（AdMob）的 com.google.android.gms.ads.nativead.MediaView（原生廣告的圖片/影片區，於版面中宣告）
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Displays no media, unlike the real view.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
