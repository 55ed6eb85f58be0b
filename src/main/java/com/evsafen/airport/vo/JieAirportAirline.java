/*
 * One airline's details as the updaters print them. Every field starts as an empty string, so an
 * unset field prints as empty rather than null.
 */
package com.evsafen.airport.vo;

/**
 * 航空公司的詳細資料，包含聯絡方式與地圖，用來顯示單個航空公司的資訊
 */

public class JieAirportAirline {
    public String name = "";                //名字
    public String code = "";                //代碼
    public String content = "";             //位置說明
    public String phone = "";               //客服電話
    public String terminal = "";            //客運大樓
    public String floor = "";               //樓層，可能沒設定，顯示的時候需要檢查
    public String url = "";                 //網站網址
    public String map = "";                 //地圖網址
}
