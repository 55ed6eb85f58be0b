/*
 * Downloads the airport's airline information page and scrapes each airline entry out of its HTML
 * by plain string cutting, printing every entry as a JSON object followed by a comma. The response
 * is first narrowed to the text between a fixed start and end marker, then split into rows on each
 * entry's opening div. Every field is cut from a row between two literal markers, and some are cut
 * a second time after a marker such as > to drop the rest of an opening tag. Any change to the
 * page's markup moves these markers and yields empty or wrong fields.
 */
package com.evsafen.airport.updater;

import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

/**
 * 機場網站資料更新器
 */

public class JieAirportHKGUpdater {
    /**
     * 更新航空公司資料，將每筆資料以JSON印出
     */
    public static void airlineUpdater() {
        JieHttpClient.get("https://www.hongkongairport.com/tc/flights/airlines-information/airlines.page", new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                String countStart;
                String countEnd;
                // 資料範圍開頭
                countStart = "<div class=\"airlineResultDataBox box ani\">";
                // 資料範圍結尾
                countEnd = "</div><a class=\"btnCTA loadMore\">";
                // 取出資料範圍字串
                data = JieStringTools.substringAfterFromTo(data.toString(), countStart, countEnd);
                // 依每筆資料的<div>標籤來切割
                for (String row : data.toString().split("<div class=\"data accordionItemMobile\"")) {
                    // The split runs only on the block cut out above, so divs outside it are never
                    // seen. Only fragments that carry an alt attribute become airlines, and the
                    // name is read from that attribute, so text around the rows that lacks it is
                    // skipped.
                    if (row.contains("alt=\"")) {
                        JieAirportAirline airline = new JieAirportAirline();
                        airline.name = JieStringTools.substringAfterFromTo(row, "alt=\"", "\">");
                        airline.code = JieStringTools.substringAfterFromTo(row, "class=\"codeData\"", "</div>");
                        airline.code = JieStringTools.substringAfterFrom(airline.code, ">");
                        airline.phone = JieStringTools.substringAfterFromTo(row, "<div class=\"enquiriesData\" data-text=\"一般查詢\">", "</span>");
                        airline.phone = JieStringTools.substringAfterFrom(airline.phone, "\">");
                        airline.url = JieStringTools.substringAfterFromTo(row, "aria-label=\"航空公司網站", "\"><span>");
                        airline.url = JieStringTools.substringAfterFrom(airline.url, "href=\"");
                        airline.map = JieStringTools.substringAfterFromTo(row, "data-map-location=\"", "\"");
                        // The page row gives only a location key. It is appended after a fixed
                        // check-in anchor on the airport's map page to form the map address.
                        airline.map = "https://www.hongkongairport.com/tc/map/index.page#checkIn_" + airline.map;
                        airline.content = JieStringTools.substringAfterFromTo(row, "airline-information/wmo", ".gif");
                        airline.terminal = JieStringTools.substringAfterFromTo(row, "aria-label=\"客運大樓", "</span>");
                        airline.terminal = JieStringTools.substringAfterFrom(airline.terminal, ">");
                        // The page gives no floor, so it is set to empty for every entry.
                        airline.floor = "";
                        JiePrint.print(JieObjectTools.objectToJSON(airline) + ",");
                    }
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {

            }
        });
    }
}
