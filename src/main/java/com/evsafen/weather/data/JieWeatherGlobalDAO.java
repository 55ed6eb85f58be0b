/*
 * Fetches the nine-day forecast JSON and turns only its first weatherForecast entry into a single
 * JieWeather, with the city fixed to 香港. The caller gets a one-element list on success. It gets a
 * failure message when the request fails or when that entry cannot be read.
 */
package com.evsafen.weather.data;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

/**
 <h2>JieWeatherGlobalDAO</h2>
 世界天氣：香港天文台九天天氣預報（取第一天）
 */
public class JieWeatherGlobalDAO {

    public static void getWeatherList(final JieResponse response) {

        JieHttpClient.get("https://data.weather.gov.hk/weatherAPI/opendata/weather.php?dataType=fnd&lang=tc", new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                ArrayList<JieWeather> weatherList = new ArrayList<>();
                try {
                    // An empty or missing weatherForecast array makes get(0) throw, which leaves
                    // weatherList empty so the failure branch below runs.
                    JieJSONObject forecastObject = new JieJSONObject(data.toString()).getJSONArrayList("weatherForecast").get(0);

                    JieWeather weather = new JieWeather();
                    weather.city = "香港";
                    // getInt falls back to 0, so a missing temperature object yields "0" rather
                    // than a failure.
                    weather.minTemperature = String.valueOf(forecastObject.getObject("forecastMintemp").getInt("value"));
                    weather.maxTemperature = String.valueOf(forecastObject.getObject("forecastMaxtemp").getInt("value"));
                    weather.weatherDesc = forecastObject.getString("forecastWeather");
                    weatherList.add(weather);
                } catch (Exception e) {
                    JiePrint.print(e);
                }

                // The size is 0 only when parsing threw before add.
                if (weatherList.size() > 0) {
                    response.onSuccess(weatherList);
                } else {
                    response.onFailure("天氣資料解析失敗");
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                JiePrint.print(errorMessage);
                response.onFailure(errorMessage);
            }
        });
    }
}
