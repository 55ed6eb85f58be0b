/*
 * Loads the airport list once from two JSON assets and finds airports by code. Each record's ID
 * becomes the code, and the Chinese name is used if present, else the English name. The name is
 * then shortened by removing the airport words.
 */
package com.evsafen.airport.data;

import com.evsafen.airport.vo.JieAirportAirport;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;

import java.util.ArrayList;

public class JieAirportAirportDAO {

	/**
	 * Null until the first getAirportList() call. After that it holds both files' entries.
	 */
	private static ArrayList<JieAirportAirport> airportList = null;
	
	// 取得機場列表
	public static ArrayList<JieAirportAirport> getAirportList() {
		if (airportList == null) {
			airportList = getAirportList("Airport.json");
			// Patch entries are appended after the main file, so getAirportByCode finds a
			// main-file entry before any patch entry with the same code.
			airportList.addAll(getAirportList("AirportPatch.json"));
		}

		return airportList;
	}

	// 取得機場列表
	private static ArrayList<JieAirportAirport> getAirportList(String fileNameStr) {
		ArrayList<JieAirportAirport> airportList = new ArrayList<>();

		JieJSONObject airportJSON = new JieJSONObject(JieIOTools.readAssets(fileNameStr));
		for (JieJSONObject jsonObject : airportJSON.getJSONArrayList()) {
			JieAirportAirport airport = new JieAirportAirport();
			airport.code = jsonObject.getString("AirportID");

			// Each language key is checked before it is read, so a record with only one name
			// language still loads.
			if (jsonObject.getObject("AirportName").contains("En")) {
				airport.nameEn = jsonObject.getObject("AirportName").getString("En");
			}
			if (jsonObject.getObject("AirportName").contains("Zh_tw")) {
				airport.name = jsonObject.getObject("AirportName").getString("Zh_tw");
			} else {
				airport.name = airport.nameEn;
			}
			// The order matters: removing "國際機場" first turns "高雄國際機場" into "高雄". Removing "機場"
			// first would leave "高雄國際".
			airport.name = airport.name.replace("國際機場", "").replace("機場", "");  // 簡化機場名稱
			airportList.add(airport);
		}
		
		return airportList;
	}
	
	// 用機場代碼取得機場物件
	public static JieAirportAirport getAirportByCode(String code) {
		// Returns the first match, or null for an unknown code.
		for (JieAirportAirport airport : getAirportList()) {
			if (airport.code.equals(code)) {
				return airport;
			}
		}
		return null;
	}

}
