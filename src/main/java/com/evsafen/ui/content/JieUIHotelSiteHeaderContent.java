/*
 * Header for the hotel booking page. It shows a white hotel icon, a title naming the location when
 * one is set, and a prompt to pick a booking site, then fades all three in. Tapping the icon or
 * the title asks the host activity to open its hotel URL.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteHeaderContent extends JieUIHeaderContent {
    public JieLocation location = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        headerIconImageView.setImageResource(R.drawable.ic_hotel);
        headerIconImageView.setColorFilter(JieColor.white);
        // location must be assigned before the view is created; with null, a generic title is
        // shown.
        if (location == null) {
            headerTitleTextView.setText("預訂飯店住宿");
        }
        else {
            headerTitleTextView.setText("預訂『" + location.name +"』住宿");
        }
        headerDescTextView.setText("▼ 請選擇飯店訂房比價網站");

        JieAnimation.fadeIn(headerIconImageView);
        JieAnimation.fadeIn(headerTitleTextView);
        JieAnimation.fadeIn(headerDescTextView);

        // The host must be a JieUIHotelSiteActivity, or the cast in this click handler throws.
        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ((JieUIHotelSiteActivity)activity).openURL();
            }
        });
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ((JieUIHotelSiteActivity)activity).openURL();
            }
        });
    }
}
