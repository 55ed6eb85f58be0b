/*
 * All data of one flight. It converts to and from JieAirportFavorite and maps its status text to a
 * display colour.
 */
package com.evsafen.airport.vo;

import com.evsafen.ui.util.JieColor;

/**
 * 單個航班的所有資料
 */

public class JieAirportFlight {

    public String city = "";            // 城市IATA代碼
    public String dir = "";             // 方向
    public String date = "";            // 日期
    public String scheduledTime = "";   // 預定時間
    public String estimatedTime = "";   // 預估時間
    public String destination = "";     // 目的地
    public String airlineName = "";     // 航空公司名稱
    public String airlineCode = "";     // 航空公司代碼
    public String ticketNumber = "";    // 航班編號
    public String terminal = "";        // 航廈
    public String boardingGate = "";    // 登機門
    public String checkInCounter = "";  // 報到櫃台
    public String status = "";          // 狀態敘述
    public String updateTime = "";      // 更新時間

    public JieAirportFlight() {

    }

    /**
     * Copies only the fields a favourite holds. Both times, gate, counter, status and updateTime
     * stay empty.
     */
    public JieAirportFlight(JieAirportFavorite f) {
        city = f.city;
        dir = f.dir;
        date = f.date;
        destination = f.destination;
        airlineName = f.airlineName;
        airlineCode = f.airlineCode;
        ticketNumber = f.ticketNumber;
        terminal = f.terminal;
    }

    // 依照航班狀態顯示不同顏色
    public int getStatusColor() {
        // The checks run in order and the first match wins, so a status with several keywords
        // takes the earliest branch. For example, 報到截止 contains 報到 and turns orange, not red, and
        // 延遲登機 contains 延 and turns purple, not pink. The first branch and 著陸於 need exact
        // equality, unlike the contains checks. Anything unmatched, including an empty status,
        // gets grayLight.
        int color;
        if (status.equals("已到") || status.equals("到閘口") || status.equals("抵達") || status.equals("客機載貨")) {
            color = JieColor.gray;
        } else if (status.contains("準時")) {
            color = JieColor.lightGreen;
        } else if (status.contains("改") || status.contains("加班") || status.contains("報到") || status.contains("提早") || status.contains("轉降") || status.contains("預計") || status.contains("檢查")) {
            color = JieColor.orange;
        } else if (status.contains("取消") || status.contains("截止")) {
            color = JieColor.red;
        } else if (status.contains("出發") || status.contains("啟航") || status.contains("已飛")) {
            color = JieColor.gray;
        } else if (status.contains("延")) {
            color = JieColor.purple;
        } else if (status.contains("登機") || status.contains("召集") || status.equals("著陸於")) {
            color = JieColor.pink;
        } else {
            color = JieColor.grayLight;
        }
        return color;
    }
}
