/*
 * One category entry. The constructor sets every field except defaultSearchText, which stays empty
 * until assigned.
 */
package com.evsafen.airport.vo;

/**
 * 分類項目資料
 */

public class JieAirportCategory {
    public String dir;              // 組建資料夾
    public String title;            // 標題
    public String desc;             // 敘述
    public int iconSource;          // 圖片資源
    public int iconColor;           // 圖片顏色
    /**
     * Starts as an empty string rather than null, so a category built without one still has a
     * usable value.
     */
    public String defaultSearchText = "";       // 預設搜尋字串

    public JieAirportCategory(String dir, String title, String desc, int iconSource, int iconColor) {
        this.dir = dir;
        this.title = title;
        this.desc = desc;
        this.iconSource = iconSource;
        this.iconColor = iconColor;
    }
}
