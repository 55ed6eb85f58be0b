/*
 * Base main activity that places a weather panel in the header and points it at the user's city.
 * Once the header content completes, it asks for the device location. A last-known location sets
 * the city and refreshes, a changed location stops further updates and switches city if it
 * differs, and a failure refreshes with the current default city. When a view returns with a
 * JieWeather object, the panel switches to that object's city.
 */
package com.evsafen.weather.activity;

import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.weather.content.JieWeatherContent;
import com.evsafen.weather.vo.JieWeather;

public abstract class JieWeatherMainActivity extends JieUIMainActivity {

    protected JieWeatherContent weatherContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // Header height is the toolbar height plus 250dp converted to pixels, set before the
        // weather content is added.
        updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(250));
        setUpWeatherContent();
    }

    protected void setUpWeatherContent() {
        weatherContent = new JieWeatherContent();
        // Default city, used as is when the location lookup fails.
        weatherContent.defaultCity = "臺北市";
        addHeaderContent(weatherContent);
        // Location is requested only after the header content reports completion.
        addHeaderContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {

                JieLocationTools.getLocation(new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {

                        // The response data is a string tag; any tag other than these two leaves
                        // the panel unchanged.
                        if (data.equals("lastLocation")) {

                            weatherContent.defaultCity = JieLocationTools.userLocation.city;
                            weatherContent.updateWeather();
                        }
                        else if (data.equals("changedLocation")) {

                            // Location updates stop at the first changed location, and changeCity
                            // runs only when the new city differs from the current default.
                            JieLocationTools.stopUpdate();

                            if (!weatherContent.defaultCity.equals(JieLocationTools.userLocation.city)) {
                                weatherContent.changeCity(JieLocationTools.userLocation.city);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, JiePassObject passObject) {
                        weatherContent.updateWeather();
                    }
                });
            }
        });
    }

    @Override
    protected void returnView(JiePassObject passObject) {
        super.returnView(passObject);

        // Only slot 0 is checked, and only a JieWeather object there changes the city.
        if (passObject.contains(0)) {

            if (passObject.getObject(0) instanceof JieWeather) {

                JieWeather weather = (JieWeather) passObject.getObject(0);
                weatherContent.changeCity(weather.city);
            }
        }
    }
}
