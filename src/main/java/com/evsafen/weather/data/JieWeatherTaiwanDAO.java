/*
 * Fetches the 36-hour county forecast, parses each location into a JieWeather and keeps the result
 * in the static weatherList. getWeatherTips later searches that list by city, so it finds nothing
 * until a getWeatherList call has succeeded. A failed request leaves the previous list in place.
 * getWeatherIconResource picks a drawable from keywords in the description alone.
 */
package com.evsafen.weather.data;

import com.evsafen.airport.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

/**
 <h2>JieWeatherTaiwanDAO</h2>
 臺灣各縣市天氣：中央氣象署「一般天氣預報-今明 36 小時天氣預報」(F-C0032-001)
 */
public class JieWeatherTaiwanDAO {

    /**
     * Cache shared by getWeatherList and getWeatherTips. Every successful response replaces it
     * wholesale, even with an empty parse result.
     */
    private static ArrayList<JieWeather> weatherList = new ArrayList<>();

    public static void getWeatherList(final JieResponse response) {

        String url = "https://opendata.cwa.gov.tw/api/v1/rest/datastore/F-C0032-001?Authorization=" + JieResource.getString(R.string.cwaAuthorization) + "&format=JSON";
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // An empty parse result also replaces the cache, so a bad response clears the
                // cities cached earlier.
                weatherList = parseWeatherList(data.toString());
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

    /**
     * Any exception ends the whole loop but keeps the cities already added. For example, if the
     * third location has an empty time array, get(0) throws and only the first two cities are
     * returned.
     */
    private static ArrayList<JieWeather> parseWeatherList(String json) {
        ArrayList<JieWeather> weatherList = new ArrayList<>();

        try {
            JieJSONObject jsonObject = new JieJSONObject(json);

            for (JieJSONObject locationObject : jsonObject.getObject("records").getJSONArrayList("location")) {
                JieWeather weather = new JieWeather();
                weather.city = locationObject.getString("locationName");

                // 每個天氣因子取第一個時段
                for (JieJSONObject elementObject : locationObject.getJSONArrayList("weatherElement")) {
                    String value = elementObject.getJSONArrayList("time").get(0).getObject("parameter").getString("parameterName");
                    // Unknown element names are ignored, so their fields keep the empty default.
                    switch (elementObject.getString("elementName")) {
                        case "Wx":
                            weather.weatherDesc = value;
                            break;
                        case "PoP":
                            weather.rainProbability = value;
                            break;
                        case "MinT":
                            weather.minTemperature = value;
                            break;
                        case "MaxT":
                            weather.maxTemperature = value;
                            break;
                        case "CI":
                            weather.temperatureDesc = value;
                            break;
                    }
                }
                weatherList.add(weather);
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }

        return weatherList;
    }

    // 今日生活提示：由該縣市的天氣描述、舒適度、氣溫與降雨機率組成
    public static void getWeatherTips(String city, JieResponse response) {
        // Reads only the cached list and makes no request, so the callback runs on the caller's
        // thread.
        JieWeather weather = (JieWeather) JieArrayListTools.getObjectByKey("city", city, weatherList);
        if (weather != null) {
            // e.g. city 臺北市, Wx 多雲, CI 舒適, MinT 20, MaxT 26 and PoP 10 give "臺北市今日多雲，舒適，氣溫 20℃ -
            // 26℃，降雨機率 10%。".
            response.onSuccess(weather.city + "今日" + weather.weatherDesc + "，" + weather.temperatureDesc + "，氣溫 " + weather.minTemperature + "℃ - " + weather.maxTemperature + "℃，降雨機率 " + weather.rainProbability + "%。");
        } else {
            response.onFailure("查無此地點天氣。");
        }
    }

    // 依天氣描述取得天氣圖示
    public static int getWeatherIconResource(JieWeather weather) {
        // The checks run in order and the first match wins. 多雲午後短暫雷陣雨 hits 雷 first. 晴時多雲 starts
        // with 晴 and has 雲, which gives cloud_sun. 多雲時晴 is sunny but does not start with 晴, which
        // gives cloudy_sun. An empty description falls through to cloudy.
        String desc = weather.weatherDesc;
        boolean sunny = desc.contains("晴") || desc.contains("陽光");

        if (desc.contains("雷")) {
            return com.evsafen.ui.R.drawable.ic_weather_rain_umbrella;
        } else if (desc.contains("雨")) {
            return sunny ? com.evsafen.ui.R.drawable.ic_weather_rain_sun : com.evsafen.ui.R.drawable.ic_weather_rain;
        } else if (desc.startsWith("晴") && desc.contains("雲")) {
            return com.evsafen.ui.R.drawable.ic_weather_cloud_sun;
        } else if (sunny && (desc.contains("雲") || desc.contains("陰"))) {
            return com.evsafen.ui.R.drawable.ic_weather_cloudy_sun;
        } else if (sunny) {
            return com.evsafen.ui.R.drawable.ic_weather_sunny;
        }
        return com.evsafen.ui.R.drawable.ic_weather_cloudy;
    }
}
