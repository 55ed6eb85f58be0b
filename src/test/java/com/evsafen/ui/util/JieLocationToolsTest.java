/*
 * Grants both location permissions and enables the GPS provider on the shadow LocationManager,
 * then calls JieLocationTools.getLocation twice with the same response. Afterwards exactly one
 * update listener must be registered, so a repeated request does not stack listeners. stopUpdate
 * must remove it and leave none.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.pelnerix.taoyuanairport.AppScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JieLocationToolsTest {

    @Test
    public void getLocationAgainKeepsOneGPSListener() {
        Activity activity = Robolectric.buildActivity(JieActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // AppScreens.record supplies the JieResponse; its results are never checked, only the
        // listener count.
        JieResponse response = AppScreens.record(new ArrayList<String>());

        JieLocationTools.getLocation(response);
        JieLocationTools.getLocation(response);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        JieLocationTools.stopUpdate();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }
}
