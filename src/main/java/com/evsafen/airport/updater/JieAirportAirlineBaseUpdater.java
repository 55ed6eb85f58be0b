/*
 * Compares the airlines in the AirlineHKG.json asset with the base list in AirlineBase.json and
 * prints as JSON only those whose code the base list lacks. printNewAirlineBase first calls
 * loadAirlineBase to refill the shared static list, then walks the second file. Each airline it
 * prints is also added to that list, so a code repeated in the second file prints only once.
 */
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
    /**
     * Both methods share this list: printNewAirlineBase reads it and also appends to it, so after
     * a run it holds the base list plus every airline just printed.
     */
    private static ArrayList<JieAirportAirlineBase> airlineBaseList = new ArrayList<>(); // 既有的航空公司資料庫

    /**
     * 印出全新的航空公司列表
     */
    public static void printNewAirlineBase() {
        JieJSONObject json;
        loadAirlineBase();

        json = new JieJSONObject(JieIOTools.readAssets("AirlineHKG.json"));
        for (JieJSONObject airlineObject : json.getJSONArrayList()) {
            JieAirportAirlineBase airline = new JieAirportAirlineBase();
            airline.name = airlineObject.getString("name");
            airline.code = airlineObject.getString("code");
            airline.url = airlineObject.getString("url");

            if (JieArrayListTools.getObjectByKey("code", airline.code, airlineBaseList) == null) {   // 新的航空公司資料，直接印
                airlineBaseList.add(airline);
                JiePrint.print(JieObjectTools.objectToJSON(airline) + ",");
            }
        }
    }

    /**
     * 加載資料到記憶體，以便檢查資料是否為新
     */
    private static void loadAirlineBase() {
        // Clearing first stops airlines printed in an earlier run from staying here and hiding
        // them from the next comparison.
        airlineBaseList.clear();
        JieJSONObject json = new JieJSONObject(JieIOTools.readAssets("AirlineBase.json"));
        for (JieJSONObject airlineObject : json.getJSONArrayList()) {
            JieAirportAirlineBase airline = new JieAirportAirlineBase();
            airline.name = airlineObject.getString("name");
            airline.code = airlineObject.getString("code");
            airline.url = airlineObject.getString("url");
            airlineBaseList.add(airline);
        }
    }
}
