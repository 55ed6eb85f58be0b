/*
 * Holds one city's forecast as text; each field starts empty, so unfilled values print as blank.
 */
package com.evsafen.weather.vo;

/**
 * 城市天氣資料（溫度、降雨機率、天氣狀態）
 */

public class JieWeather {
    public String city = "";
    public String minTemperature = "";
    public String maxTemperature = "";
    public String rainProbability = "";
    public String weatherDesc = "";
    public String temperatureDesc = "";
}
