/*
 * A favourite flight, kept as the eight identifying fields copied from a JieAirportFlight. Times,
 * gate, counter, status and updateTime are not kept.
 */
package com.evsafen.airport.vo;

/**
 * 最愛航班的單個資料
 */

public class JieAirportFavorite {

    public String city = "";            // 出發地
    public String dir = "";             // 出發入境
    public String date = "";            // 出發日期
    public String destination = "";     // 目的地
    public String airlineName = "";     // 航空公司名稱
    public String airlineCode = "";     // 航空公司代碼
    public String ticketNumber = "";    // 航班編號
    public String terminal = "";        // 航廈

    /**
     * JieAirportFlight has the reverse constructor, so a favourite can be turned back into a
     * flight whose other fields stay empty.
     */
    public JieAirportFavorite(JieAirportFlight f){
        city = f.city;
        dir = f.dir;
        date = f.date;
        destination = f.destination;
        airlineName = f.airlineName;
        airlineCode = f.airlineCode;
        ticketNumber = f.ticketNumber;
        terminal = f.terminal;
    }
}
