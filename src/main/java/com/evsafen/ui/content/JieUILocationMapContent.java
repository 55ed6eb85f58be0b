/*
 * Shows a single location on a map and leads from its marker to a nearby-services screen. initMap
 * adds a marker for the location field and moves the camera to it, so that field must be set
 * before the map initializes. Tapping the marker shows a tip with the location's name. The tip's
 * action calls clickInfoWindow, which opens the nearby activity with the marker's location and
 * then has the activity show an interstitial ad.
 */
package com.evsafen.ui.content;

import com.google.android.gms.maps.model.Marker;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieLocation;

public class JieUILocationMapContent extends JieUIMapContent
{
    /**
     * Read by initMap, so it has to be assigned before the map is ready.
     */
    public JieLocation location = null; // 當前要顯示的位置

    @Override
    public void initMap()
    {
        addMarker(location);
        moveTo(location);
    }

    @Override
    public void clickMarker(final Marker marker)
    {
        // The marker's tag carries its JieLocation. A marker without a tag does nothing when
        // tapped.
        JieLocation location = (JieLocation) marker.getTag();
        if(location != null)
        {
            JieTips.show(location.name, "導航/街景與週邊服務", JieColor.accent, new JieCallback()
            {
                @Override
                public void onComplete(Object data, JiePassObject passObject)
                {
                    clickInfoWindow(marker);
                }
            });
        }
    }

    @Override
    public void clickInfoWindow(Marker marker)
    {
        JieLocation location = (JieLocation) marker.getTag();
        // The location taken from the tag is passed on to the opened activity.
        openActivity(JieUINearbyActivity.class, location);
        activity.showInterstitialAd();
    }
}
