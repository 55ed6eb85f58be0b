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
        airlineUpdater("7309fb03-fa86-4366-adf0-631a9b8c54d6");
        airlineUpdater("864893d0-5966-4d26-af9f-e65657020196");
    }

    /**
     * 從機場網站API獲取航空公司資料
     * @param menuId 網頁出發廳ID
     */
    private static void airlineUpdater(String menuId) {
        ArrayList<JieAirportAirline> TPEAirlineList = JieAirportTPEDAO.getAirlineList();
        HashMap<String, String> heads = new HashMap<>();
        heads.put("Culture", "1");
        heads.put("MenuID", menuId);
        heads.put("Limit", "9999");
        JieHttpClient.post("https://www.tsa.gov.tw/api/flightCounter/Paging", heads, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                JieJSONObject jo = new JieJSONObject(data.toString());
                for (JieJSONObject o : jo.getJSONArrayList("rows")) {
                    JieAirportAirline rs = new JieAirportAirline();
                    rs.name = o.getString("Name").replace("公司", "");
                    JieAirportAirline fo = getAirlineByName(rs.name, TPEAirlineList);
                    if (fo != null) {
                        rs.code = fo.code;
                    } else {
                        switch (rs.name) {
                            case "上海航空": rs.code = "FM"; break;
                            case "全日本空輸": rs.code = "NH"; break;
                            case "東方航空": rs.code = "MU"; break;
                            default: JiePrint.print("找不到航空公司編號：" + rs.name); break;
                        }
                    }
                    rs.content = o.getString("Loacation");
                    rs.floor = "1";
                    if (rs.content.contains("第一航廈")) {
                        rs.terminal = "一";
                    } else if (rs.content.contains("第二航廈")) {
                        rs.terminal = "二";
                    }
                    rs.phone = o.getString("Service");
                    rs.map = "https://www.tsa.gov.tw/Content/Uploads/FlightCounter/" + o.getString("ID") + ".jpg";
                    rs.url = o.getString("Link");

                    JiePrint.print(JieObjectTools.objectToJSON(rs) + ",");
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
        for (JieAirportAirline t : TPEAirlineList) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }
}
