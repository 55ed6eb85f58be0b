/*
 * Name, code and website of one airline, used to spot new codes.
 */
package com.evsafen.airport.vo;

/**
 * 航空公司的簡易資料
 */

public class JieAirportAirlineBase {
    public String name = "";          // 航空公司名稱
    public String code = "";          // 代碼(IATA)
    public String url = "";          // 航空公司網址
}
