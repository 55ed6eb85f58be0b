/*
 * Fetches the check-in counter list from the airport's paging API for two menu ids and prints each
 * airline as a JSON object followed by a comma. For each id, the private airlineUpdater loads the
 * existing airline list from JieAirportTPEDAO, posts one request, and in the success callback
 * builds a JieAirportAirline for each row. The code is borrowed from the existing list by exact
 * name match, with a small fixed table as fallback. The terminal is derived from the location
 * text, and a failure only prints its message.
 */
package com.evsafen.airport.updater;

import com.evsafen.airport.data.city.JieAirportTPEDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 機場API資料更新器
 */

public class JieAirportTSAUpdater {
    /**
     * 更新航空公司資料，將每筆資料以JSON印出
     */
    public static void airlineUpdater() {
        // Each call makes its own request and prints its own rows. The ids are passed exactly as
        // written.
        airlineUpdater("7309fb03-fa86-4366-adf0-631a9b8c54d6");
        airlineUpdater("864893d0-5966-4d26-af9f-e65657020196");
    }

    /**
     * 從機場網站API獲取航空公司資料
     * @param menuId 網頁出發廳ID
     */
    private static void airlineUpdater(String menuId) {
        // Captured by the callback below and used only for name lookups.
        ArrayList<JieAirportAirline> TPEAirlineList = JieAirportTPEDAO.getAirlineList();
        HashMap<String, String> heads = new HashMap<>();
        heads.put("Culture", "1");
        heads.put("MenuID", menuId);
        // Only one request is made per menu id, with Limit set to 9999; rows the response does not
        // include are never fetched.
        heads.put("Limit", "9999");
        JieHttpClient.post("https://www.tsa.gov.tw/api/flightCounter/Paging", heads, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                JieJSONObject json = new JieJSONObject(data.toString());
                for (JieJSONObject airlineObject : json.getJSONArrayList("rows")) {
                    JieAirportAirline airline = new JieAirportAirline();
                    // The lookup below needs exact equality, so 公司 is removed before comparing.
                    // For example, 上海航空公司 becomes 上海航空.
                    airline.name = airlineObject.getString("Name").replace("公司", "");
                    JieAirportAirline knownAirline = getAirlineByName(airline.name, TPEAirlineList);
                    if (knownAirline != null) {
                        airline.code = knownAirline.code;
                    } else {
                        switch (airline.name) {
                            case "上海航空": airline.code = "FM"; break;
                            case "全日本空輸": airline.code = "NH"; break;
                            case "東方航空": airline.code = "MU"; break;
                            // An unmatched name is only reported. The airline is still printed,
                            // with an empty code.
                            default: JiePrint.print("找不到航空公司編號：" + airline.name); break;
                        }
                    }
                    // The response key is spelled Loacation. This text also decides the terminal
                    // below.
                    airline.content = airlineObject.getString("Loacation");
                    airline.floor = "1";
                    // If the text names neither 第一航廈 nor 第二航廈, terminal stays empty.
                    if (airline.content.contains("第一航廈")) {
                        airline.terminal = "一";
                    } else if (airline.content.contains("第二航廈")) {
                        airline.terminal = "二";
                    }
                    airline.phone = airlineObject.getString("Service");
                    airline.map = "https://www.tsa.gov.tw/Content/Uploads/FlightCounter/" + airlineObject.getString("ID") + ".jpg";
                    airline.url = airlineObject.getString("Link");

                    JiePrint.print(JieObjectTools.objectToJSON(airline) + ",");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
            }
        });
    }


    /**
     * 以航空公司名稱獲取航空公司資料陣列中的對應資料
     *
     * @param name 航空公司名稱
     * @param TPEAirlineList 原始資料庫
     * @return 抓到的航空公司資料物件
     */
    private static JieAirportAirline getAirlineByName(String name, ArrayList<JieAirportAirline> TPEAirlineList) {
        // Returns the first entry whose name equals name exactly, or null if none does.
        for (JieAirportAirline airline : TPEAirlineList) {
            if (airline.name.equals(name)) {
                return airline;
            }
        }
        return null;
    }
}
