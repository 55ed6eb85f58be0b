package com.evsafen.airport.updater;

import com.evsafen.airport.vo.JieAirportAirlineBase;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

/**
 * 航空公司資料更新器
 */

public class JieAirportAirlineBaseUpdater {
    private static ArrayList<JieAirportAirlineBase> airlineBaseList = new ArrayList<>(); // 既有的航空公司資料庫

    /**
     * 印出全新的航空公司列表
     */
    public static void printNewAirlineBase() {
        JieJSONObject jo;
        loadAirlineBase();

        jo = new JieJSONObject(JieIOTools.readAssets("AirlineHKG.json"));
        for (JieJSONObject o : jo.getJSONArrayList()) {
            JieAirportAirlineBase rs = new JieAirportAirlineBase();
            rs.name = o.getString("name");
            rs.code = o.getString("code");
            rs.url = o.getString("url");

            if (JieArrayListTools.getObjectByKey("code", rs.code, airlineBaseList) == null) {   // 新的航空公司資料，直接印
                airlineBaseList.add(rs);
                JiePrint.print(JieObjectTools.objectToJSON(rs) + ",");
            }
        }
    }

    /**
     * 加載資料到記憶體，以便檢查資料是否為新
     */
    private static void loadAirlineBase() {
        airlineBaseList.clear();
        JieJSONObject jo = new JieJSONObject(JieIOTools.readAssets("AirlineBase.json"));
        for (JieJSONObject o : jo.getJSONArrayList()) {
            JieAirportAirlineBase rs = new JieAirportAirlineBase();
            rs.name = o.getString("name");
            rs.code = o.getString("code");
            rs.url = o.getString("url");
            airlineBaseList.add(rs);
        }
    }
}
