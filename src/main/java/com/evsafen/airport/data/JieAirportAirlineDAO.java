/*
 * Loads airline service-desk and base airline data from JSON assets, caches it in static fields,
 * and answers lookups by airline code. Desk lists are chosen by JieAirportCityDAO.currentCity, so
 * changing that field changes what getAirlineList and its code filter return. Logo loading tries
 * three image URLs in turn and stops at the first success.
 */
package com.evsafen.airport.data;

import android.widget.ImageView;

import com.evsafen.airport.data.city.JieAirportTPEDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieAirportAirlineDAO {

	/**
	 * Cache of desk lists keyed by city code, filled the first time each non-TPE city is read.
	 */
	private static HashMap<String, ArrayList<JieAirportAirline>> airlineListMap = new HashMap<>();
	/**
	 * Loaded on the first getAirlineBaseList call. It stays null until then.
	 */
	private static ArrayList<JieAirportAirline> airlineBaseList = null;
	
	// 取得服務台列表
	public static ArrayList<JieAirportAirline> getAirlineList() {
		// Uses whatever city is current at call time. The same call can return a different list
		// after currentCity changes.
		ArrayList<JieAirportAirline> airlineList = airlineListMap.get(JieAirportCityDAO.currentCity);
		
		if (airlineList == null) {
			// For TPE the list comes from JieAirportTPEDAO and is not stored in airlineListMap
			// here, so every TPE call goes back to that class.
			if (JieAirportCityDAO.currentCity.equals(JieAirportCityDAO.TPE)) {
				airlineList = JieAirportTPEDAO.getAirlineList();
			} else {
				airlineList = new ArrayList<>();
				
				// The asset name is built from the city code; for example, city KHH reads
				// "AirlineKHH.json".
				JieJSONObject airlineJSON = new JieJSONObject(JieIOTools.readAssets("Airline" + JieAirportCityDAO.currentCity + ".json"));
				for (JieJSONObject jsonObject : airlineJSON.getJSONArrayList()) {
					JieAirportAirline airline = new JieAirportAirline();
					airline.name = jsonObject.getString("name");
					airline.code = jsonObject.getString("code");
					airline.content = jsonObject.getString("content");
					airline.phone = jsonObject.getString("phone");
					airline.terminal = jsonObject.getString("terminal");
					airline.floor = jsonObject.getString("floor");
					airline.url = jsonObject.getString("url");
					airline.map = jsonObject.getString("map");
					
					airlineList.add(airline);
				}
				
				airlineListMap.put(JieAirportCityDAO.currentCity, airlineList);
			}
		}
		
		return airlineList;
	}
	
	// 取得指定航空公司代碼的服務台列表
	public static ArrayList<JieAirportAirline> getAirlineList(String code) {
		// Returns a new list each time, empty when no desk has the code, and it may hold several
		// desks for one airline.
		ArrayList<JieAirportAirline> airlineList = new ArrayList<>();
		for (JieAirportAirline airline : getAirlineList()) {
			if (airline.code.equals(code)) {
				airlineList.add(airline);
			}
		}
		
		return airlineList;
	}
	
	// 載入航空公司 Icon 圖片
	public static void loadAirlineIconImage(ImageView imageView, String code) {
		// The first URL is built from the code, except code "DA", which uses its own fixed
		// address. On success the color filter is cleared so the logo shows untinted.
		String url = "https://www.gstatic.com/flights/airline_logos/70px/" + code + ".png";
		if (code.equals("DA")) {
			url = "https://yt3.ggpht.com/ytc/AMLnZu8Vvf9DzTFBNH0EawjWh3iwrpSklZlXhhIo8oB8=s176-c-k-c0x00ffffff-no-rj";
		}
		
		JieImageLoader.load(imageView, url, new JieResponse() {
			@Override
			public void onSuccess(Object object, JiePassObject passObject) {
				imageView.clearColorFilter();
			}
			@Override
			public void onFailure(String error, JiePassObject passObject) {
				// Second try, only after the first load fails.
				String url2 = "https://logos.skyscnr.com/images/airlines/favicon/" + code + ".png";
				JieImageLoader.load(imageView, url2, new JieResponse() {
					@Override
					public void onSuccess(Object object, JiePassObject passObject) {
						imageView.clearColorFilter();
					}
					@Override
					public void onFailure(String error, JiePassObject passObject) {
						// Third and last try. If it also fails, the empty onFailure leaves the
						// image view as it was.
						String url3 = "http://www.taoyuan-airport.com/uploads/airlogo/" + code + ".gif";
						JieImageLoader.load(imageView, url3, new JieResponse() {
							@Override
							public void onSuccess(Object object, JiePassObject passObject) {
								imageView.clearColorFilter();
							}
							@Override
							public void onFailure(String error, JiePassObject passObject) {
							}
						});
					}
				});
			}
		});
	}

	// 取得航空公司基礎列表
	public static ArrayList<JieAirportAirline> getAirlineBaseList() {
		// Base entries carry only name, code and url. The desk fields (content, phone, terminal,
		// floor, map) are left unset.
		if (airlineBaseList == null) {
			airlineBaseList = new ArrayList<>();

			JieJSONObject airlineJSON = new JieJSONObject(JieIOTools.readAssets("AirlineBase.json"));
			for (JieJSONObject jsonObject : airlineJSON.getJSONArrayList()) {
				JieAirportAirline airline = new JieAirportAirline();
				airline.name = jsonObject.getString("name");
				airline.code = jsonObject.getString("code");
				airline.url = jsonObject.getString("url");

				airlineBaseList.add(airline);
			}
		}

		return airlineBaseList;
	}

	// 用航空公司代碼取得航空公司基礎資訊物件
	public static JieAirportAirline getAirlineBaseByCode(String code) {
		// Linear scan that returns the first entry with the code, or null when none matches.
		for (JieAirportAirline airlineBase : getAirlineBaseList()) {
			if (airlineBase.code.equals(code)) {
				return airlineBase;
			}
		}
		return null;
	}

	// 用航空公司代碼取得航空公司名稱
	public static String getAirlineBaseNameByCode(String code) {
		JieAirportAirline airline = getAirlineBaseByCode(code);
		// A missing code gives an empty name and a log line rather than null, so callers can show
		// the result directly.
		String nameStr = airline != null ? airline.name : "";
		if (nameStr.equals("")) {
			JiePrint.print("找不到航空公司：" + code);
		}
		return nameStr;
	}

}
