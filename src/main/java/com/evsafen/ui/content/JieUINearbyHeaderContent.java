/*
 * Header for a single place: a place icon, the place name as title and a fixed Chinese description
 * covering navigation, street view, route planning and nearby services. Tapping the icon or the
 * title opens JieUILocationMapActivity for that place.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUILocationMapActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieUINearbyHeaderContent extends JieUIHeaderContent {
    public JieLocation location = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Without an assigned location, the shared user location is stored here, so later taps
        // open the map on it.
        if (location == null) {
            location = JieLocationTools.userLocation;
        }
        headerIconImageView.setImageResource(R.drawable.ic_place);
        headerTitleTextView.setText(location.name);
        headerDescTextView.setText("▼ 導航/街景/路線規劃與附近周邊服務查詢");
        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                openLocationMapActivity();
            }
        });
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                openLocationMapActivity();
            }
        });
    }

    public void openLocationMapActivity() {
        openActivity(JieUILocationMapActivity.class, location);
    }
}
