/*
 * Defines the airport city codes and the currently selected city, and provides a label,
 * description and color for each code. The defaultCity string resource picks one of three parallel
 * array groups: the Magong group when it is MZG, the Nangan group when it is LZN, and the full
 * seventeen-code group otherwise. Every lookup finds the city's index in the chosen code array,
 * then reads the same index from that group's label, description or color array. Each group's
 * arrays must therefore keep the same length and order.
 */
package com.evsafen.airport.data;

import com.evsafen.airport.R;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

public class JieAirportCityDAO {
	
	public static final String TAIWAN = "TAIWAN";
	
	public static final String TPE = "TPE";  // 桃園國際機場
	public static final String KHH = "KHH";  // 高雄國際機場
	public static final String TSA = "TSA";  // 台北松山機場
	public static final String RMQ = "RMQ";  // 台中國際機場
	public static final String MZG = "MZG";  // 澎湖馬公機場
	public static final String KNH = "KNH";  // 金門機場
	public static final String TNN = "TNN";  // 台南機場
	public static final String TTT = "TTT";  // 台東機場
	public static final String LZN = "LZN";  // 馬祖南竿機場
	public static final String HUN = "HUN";  // 花蓮機場
	public static final String MFK = "MFK";  // 馬祖北竿機場
	public static final String CYI = "CYI";  // 嘉義機場
	public static final String KYD = "KYD";  // 蘭嶼機場
	public static final String GNI = "GNI";  // 綠島機場
	public static final String CMJ = "CMJ";  // 澎湖七美機場
	public static final String WOT = "WOT";  // 澎湖望安機場
	public static final String HKG = "HKG";  // 香港國際機場

	public static final String defaultCity = JieResource.getString(R.string.defaultCity);
	/**
	 * Mutable shared state. JieAirportAirlineDAO reads it to choose which desk list to load, and
	 * it starts at the resource default.
	 */
	public static String currentCity = defaultCity;
	
	/**
	 * Index-aligned with the label, description and color arrays below. Adding a code means adding
	 * an entry at the same index in all four.
	 */
	private static final String[] cityArray = new String[] {TPE, KHH, TSA, RMQ, MZG, KNH, TNN, TTT, LZN, HUN, MFK, CYI, KYD, GNI, CMJ, WOT, HKG};
	private static final String[] cityLabelArray = new String[] {"桃園國際機場", "高雄國際機場", "台北松山機場", "台中國際機場", "澎湖馬公機場", "金門機場", "台南機場", "台東機場", "馬祖南竿機場", "花蓮機場", "馬祖北竿機場", "嘉義機場", "蘭嶼機場", "綠島機場", "澎湖七美機場", "澎湖望安機場", "香港國際機場"};
	private static final String[] cityDescArray = new String[] {"臺灣桃園國際機場", "高雄國際航空站", "臺北國際航空站", "臺中國際航空站(清泉崗機場)", "澎湖航空站", "金門航空站(尚義機場)", "臺南航空站", "臺東航空站(豐年機場)", "馬祖南竿航空站", "花蓮航空站", "馬祖北竿航空站", "嘉義航空站(水上機場)", "蘭嶼航空站", "綠島航空站", "七美航空站", "望安航空站", "赤鱲角機場"};
	private static final String[] cityColorArray = new String[] {"#2196f3", "#468C00", "#F39D01", "#D32F2F", "#735A50", "#E6B525", "#208C81", "#36469C", "#EA7A46", "#E60039", "#D16D3F", "#D4396D", "#00A4BA", "#6A9939", "#A84900", "#823800", "#BF0000"};
	
	/**
	 * This group repeats CMJ and WOT colors from the full list, but gives MZG its own color:
	 * "#C25400" here versus "#735A50" in the full list.
	 */
	private static final String[] cityMZGArray = new String[] {MZG, CMJ, WOT};
	private static final String[] cityMZGLabelArray = new String[] {"澎湖馬公機場", "澎湖七美機場", "澎湖望安機場"};
	private static final String[] cityMZGDescArray = new String[] {"澎湖航空站", "七美航空站", "望安航空站"};
	private static final String[] cityMZGColorArray = new String[] {"#C25400", "#A84900", "#823800"};

	private static final String[] cityLZNArray = new String[] {LZN, MFK};
	private static final String[] cityLZNLabelArray = new String[] {"馬祖南竿機場", "馬祖北竿機場"};
	private static final String[] cityLZNDescArray = new String[] {"馬祖南竿航空站", "馬祖北竿航空站"};
	private static final String[] cityLZNColorArray = new String[] {"#EA7A46", "#D16D3F"};

	// 判斷城市選項組旗標
	public static boolean enableCitySelector() {
		String defaultCityStr = JieResource.getString(R.string.defaultCity);
		// True for the TAIWAN default and for the two island-group defaults, which are the
		// settings that offer more than one airport to choose from.
		return defaultCityStr.equals(TAIWAN) || defaultCityStr.equals(MZG) || defaultCityStr.equals(LZN);
	}
	
	// 取得城市選項組
	public static String[] getCityArray() {
		String defaultCityStr = JieResource.getString(R.string.defaultCity);
		// This branch order must match the one in getCityLabel, getCityDesc and getCityColor, or
		// an index from one group would be read from another group's array.
		if (defaultCityStr.equals(LZN)) {
			return cityLZNArray;
		} else if (defaultCityStr.equals(MZG)) {
			return cityMZGArray;
		} else {
			return cityArray;
		}
	}
	
	// 取得城市名稱
	public static String getCityLabel(String city) {
		// Example: with default MZG, CMJ is at index 1 of cityMZGArray, so the label is "澎湖七美機場".
		int index = JieArrayListTools.getObjectIndex(city, JieArrayListTools.arrayToList(getCityArray()));
		String defaultCityStr = JieResource.getString(R.string.defaultCity);
		if (defaultCityStr.equals(LZN)) {
			return cityLZNLabelArray[index];
		} else if (defaultCityStr.equals(MZG)) {
			return cityMZGLabelArray[index];
		} else {
			return cityLabelArray[index];
		}
	}
	
	// 取得城市簡述
	public static String getCityDesc(String city) {
		int index = JieArrayListTools.getObjectIndex(city, JieArrayListTools.arrayToList(getCityArray()));
		String defaultCityStr = JieResource.getString(R.string.defaultCity);
		if (defaultCityStr.equals(LZN)) {
			return cityLZNDescArray[index];
		} else if (defaultCityStr.equals(MZG)) {
			return cityMZGDescArray[index];
		} else {
			return cityDescArray[index];
		}
	}
	
	// 取得城市顏色
	public static int getCityColor(String city) {
		// Example: with default LZN, MFK is at index 1, so the color string is "#D16D3F".
		// JieColor.getColor then turns it into an int.
		int index = JieArrayListTools.getObjectIndex(city, JieArrayListTools.arrayToList(getCityArray()));
		String defaultCityStr = JieResource.getString(R.string.defaultCity);
		String cityColorStr = null;
		if (defaultCityStr.equals(LZN)) {
			cityColorStr = cityLZNColorArray[index];
		} else if (defaultCityStr.equals(MZG)) {
			cityColorStr = cityMZGColorArray[index];
		} else {
			cityColorStr = cityColorArray[index];
		}
		return JieColor.getColor(cityColorStr);
	}

}
