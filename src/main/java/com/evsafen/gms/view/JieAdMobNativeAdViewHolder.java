/*
 * Binds an AdMob NativeAd to this list item's views. It fills the title, icon, body and
 * call-to-action views and registers each with the NativeAdView. It then attaches a media view and
 * passes the ad to the NativeAdView. setNativeAdData must run before enableMedia, which rebinds
 * media only once adView is stored. Exceptions during binding are printed rather than thrown.
 */
package com.evsafen.gms.view;

import android.view.View;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieAdMobNativeAdViewHolder extends JieUINativeAdViewHolder {

    private NativeAd nativeAd = null;
    private NativeAdView adView = null;
    private MediaView mediaView = null;

    public JieAdMobNativeAdViewHolder(View view) {
        super(view);

        // The AdChoices view is built from the activity held in JieActivity.currentActivity and
        // added to the inherited item layout.
        AdChoicesView adChoicesView = new AdChoicesView(JieActivity.currentActivity);
        itemLayout.addView(adChoicesView);
    }

    public void setNativeAdData(NativeAd nativeAd, NativeAdView adView) {
        try {
            this.nativeAd = nativeAd;
            this.adView = adView;

            String headline = "";
            if (nativeAd.getHeadline() != null) {
                headline = nativeAd.getHeadline();
                // Shortened only when longer than 25 chars and at least 25 bytes in the default
                // charset; a 30-char ASCII headline goes through substringToByByte with limit 25
                // and gets "..." appended.
                if (headline.length() > 25 && headline.getBytes().length >= 25)
                    headline = JieStringTools.substringToByByte(headline, 25) + "...";
            }
            this.titleTextView.setText(headline);
            JieTextViewTools.setAutoSize(this.titleTextView, 18, 17, 16);
            adView.setHeadlineView(this.titleTextView);

            // Falls back from icon to the first image, then to the ic_info placeholder.
            if (nativeAd.getIcon() != null)
                this.iconImageView.setImageDrawable(nativeAd.getIcon().getDrawable());
            else if (!nativeAd.getImages().isEmpty())
                this.iconImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            else
                this.iconImageView.setImageResource(R.drawable.ic_info);
            // Registered as the image view whenever there is no icon, even if the placeholder is
            // showing.
            if (nativeAd.getIcon() != null)
                adView.setIconView(this.iconImageView);
            else
                adView.setImageView(this.iconImageView);

            String body = "";
            if (nativeAd.getBody() != null) {
                body = nativeAd.getBody();
                // The byte limit is twice the char limit, 90 against 45.
                if (body.length() > 45 && body.getBytes().length >= 45 * 2)
                    body = JieStringTools.substringToByByte(body, 45 * 2) + "...";
            }

            // An empty body hides the text view and leaves it unregistered as the body view.
            if (!body.equals("")) {
                this.descTextView.setLines(3);
                this.descTextView.setText(body);
                this.descTextView.setVisibility(View.VISIBLE);
                JieTextViewTools.setAutoSize(this.descTextView, 14, 13, 12);
                adView.setBodyView(this.descTextView);
            } else {
                this.descTextView.setVisibility(View.GONE);
            }

            // A missing call to action shows empty text, but the view is still registered.
            if (nativeAd.getCallToAction() != null)
                this.valueTextView.setText(nativeAd.getCallToAction());
            else
                this.valueTextView.setText("");
            adView.setCallToActionView(this.valueTextView);
            setValueTextViewBackgroundColor(JieColor.pink);

            // The top media slot is the default, and enableMedia can switch to another slot.
            mediaLayout = adView.findViewById(R.id.topMediaLayot);
            mediaView = mediaLayout.findViewById(R.id.topMediaView);
            adView.setMediaView(mediaView);
            adView.setNativeAd(nativeAd);

            // set the native ad to the native ad view
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            // A failure leaves the views set before it unchanged.
            JiePrint.print(e.getLocalizedMessage());
        }
    }

    @Override
    protected void enableMedia(int mediaLayoutId, int mediaViewId) {
        // Without a bound ad, only the superclass step runs.
        if (this.adView != null) {
            mediaLayout = this.adView.findViewById(mediaLayoutId);
            mediaLayout.setVisibility(View.VISIBLE);

            mediaView = mediaLayout.findViewById(mediaViewId);
            adView.setMediaView(mediaView);
            // The ad is passed again after the media view changes, in the same order
            // setNativeAdData uses.
            adView.setNativeAd(this.nativeAd);
        }
        super.enableMedia(mediaLayoutId, mediaViewId);
    }

}
