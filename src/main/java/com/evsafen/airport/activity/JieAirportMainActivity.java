/*
 * Main airport screen built on the weather main activity. It clears the flight DAO's list, adds
 * the main list content and a floating button, and switches to a global weather header when the
 * current city is "HKG". The button opens the city selector when that selector is enabled, and
 * otherwise the category list. Both paths open without an interstitial ad.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportMainListContent;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.weather.activity.JieWeatherMainActivity;
import com.evsafen.weather.content.JieWeatherContent;

public class JieAirportMainActivity extends JieWeatherMainActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        JieAirportFlightDAO.clearFlightList();

        addBodyContent(new JieAirportMainListContent());

        // The first argument is passed straight from enableHeaderOrBodyBannerAd's result.
        enableFloatingActionButton(enableHeaderOrBodyBannerAd(), new JieCallback() {
            @Override
            public void onComplete(Object obj, JiePassObject passObject) {

                if (JieAirportCityDAO.enableCitySelector()) {
                    openActivityWithoutShowInterstitialAd(JieAirportCitySelectorActivity.class,"航班時刻表查詢");
                } else {
                    openActivityWithoutShowInterstitialAd(JieAirportCategoryActivity.class);
                }

            }
        });

    }

    @Override
    protected void setUpWeatherContent() {

        // Any city other than "HKG" keeps the superclass weather header.
        if (JieAirportCityDAO.currentCity.equals("HKG")) {

            weatherContent = new JieWeatherContent();
            weatherContent.isGlobalWeather = true ;
            weatherContent.defaultCity = "香港";

            addHeaderContent(weatherContent);
            addHeaderContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object obj, JiePassObject passObject) {
                    // The location result is a status string. "lastLocation" refreshes the weather
                    // and "changedLocation" stops further location updates. A failure still
                    // refreshes the weather so the header gets filled.
                    JieLocationTools.getLocation(new JieResponse() {
                        @Override
                        public void onSuccess(Object obj, JiePassObject passObject) {

                            if (obj.equals("lastLocation")) {
                                weatherContent.updateWeather();
                            } else if (obj.equals("changedLocation")) {
                                JieLocationTools.stopUpdate();
                            }

                        }

                        @Override
                        public void onFailure(String e, JiePassObject passObject) {
                            weatherContent.updateWeather();
                        }
                    });
                }
            });


        } else {
            super.setUpWeatherContent();
        }


    }

}
