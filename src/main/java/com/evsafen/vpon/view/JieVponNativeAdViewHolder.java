/*
 * Binds Vpon native ad data into the shared native ad view holder: the icon, a title and body
 * shortened past length limits, and a call-to-action label split onto lines. It then registers the
 * item view with the ad for interaction.
 */
package com.evsafen.vpon.view;

import android.view.View;

import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evrerio.ads.VponNativeAd;

public class JieVponNativeAdViewHolder extends JieUINativeAdViewHolder {

    public JieVponNativeAdViewHolder(View itemView) {
        super(itemView);

        // Gives the call-to-action label a pink background for every Vpon native item.
        setValueTextViewBackgroundColor(JieColor.pink);
    }

    public void setNativeAdData(VponNativeAd nativeAd, VponNativeAd.NativeAdData nativeAdData) {

        // Any exception during binding is logged, and the remaining steps are skipped, including
        // the interaction registration.
        try {
            VponNativeAd.downloadAndDisplayImage(nativeAdData.getIcon(), iconImageView);

            String title = "";
            if (nativeAdData.getTitle() != null) {

                title = nativeAdData.getTitle();
                int textLimit = 25;
                // The title is cut only when it has more than 25 characters and at least 25 bytes
                // in the platform charset. A 20-character title is never cut; a 30-character one
                // is shortened with the limit 25 and gets "..." appended.
                if (title.length() > textLimit && title.getBytes().length >= textLimit) {
                    title = JieStringTools.substringToByByte(title, textLimit) + "...";
                }
            }
            titleTextView.setText(title);
            JieTextViewTools.setAutoSize(titleTextView, 18, 17, 16);

            String desc = "";
            if (nativeAdData.getBody() != null) {

                desc = nativeAdData.getBody();
                int textLimit = 45;
                // The body uses a 45-character and 90-byte test. A 50-character ASCII body has
                // only 50 bytes and stays whole; 50 characters of three UTF-8 bytes each give 150
                // bytes and are cut.
                if (desc.length() > textLimit && desc.getBytes().length >= textLimit * 2) {
                    desc = JieStringTools.substringToByByte(desc, textLimit * 2) + "...";
                }
            }
            // An empty or missing body hides the description view entirely.
            if (!desc.equals("")) {

                descTextView.setLines(3);
                descTextView.setText(desc);
                descTextView.setVisibility(View.VISIBLE);
                JieTextViewTools.setAutoSize(descTextView, 14, 13, 12);
            }
            else {
                descTextView.setVisibility(View.GONE);
            }

            // Spaces and full-width commas become line breaks, so a multi-word call to action
            // stacks one part per line.
            String valueText = nativeAdData.getCallToAction().replace(" ", "\n").replace("，", "\n");
            valueTextView.setText(valueText);

            nativeAd.registerViewForInteraction(itemView);
        }
        catch (Exception e) {
            JiePrint.print(e.getLocalizedMessage());
        }
    }
}
