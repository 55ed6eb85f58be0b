/*
 * Supplies Taiwan city and district coordinates to map code. It keeps a lazily loaded list parsed
 * from a bundled JSON asset, a fixed LatLngBounds box, a nearest-entry search over that list, and
 * a hard-coded lookup from a city name to one coordinate. getNearestTaiwanCityLocation goes
 * through getTaiwanCityLocationList, so the first search reads and parses the asset and later
 * calls reuse the cached list. getTaiwanCityLocationByName never touches the list.
 */
package com.evsafen.ui.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieTaiwanCityLocationDAO {

    /**
     * 台灣縣市經緯座標快取
     */
    private static ArrayList<JieLocation> taiwanCityLocationList;

    /**
     * 設定台灣經緯范圍
     */
    public static LatLngBounds taiwanBounds = new LatLngBounds(
            new LatLng(21.715956, 119.419628), new LatLng(25.371160, 122.138744));

    /**
     * 取得台灣縣市經緯座標列表
     * @return 經緯資料
     */
    public static ArrayList<JieLocation> getTaiwanCityLocationList() {
        // The asset is read and parsed once, and the null check is the only guard; whichever call
        // first finds the field unset does the load.
        if (taiwanCityLocationList == null) {
            String jsonString = JieIOTools.readAssets("TaiwanCityLocationData.json");
            taiwanCityLocationList = parseTaiwanCityLocation(jsonString);
        }
        return taiwanCityLocationList;
    }

    /**
     * 解析台灣縣市經緯
     * @param jsonString 經緯字串
     * @return 經緯資料
     */
    private static ArrayList<JieLocation> parseTaiwanCityLocation(String jsonString) {
        ArrayList<JieLocation> jieLocationArray = new ArrayList<>();
        // Each element returned by getJSONArrayList becomes one entry, in the same order, with the
        // district key stored as name.
        JieJSONObject jsonObject = new JieJSONObject(jsonString);
        ArrayList<JieJSONObject> jsonArray = jsonObject.getJSONArrayList();
        for (JieJSONObject data : jsonArray) {
            JieLocation jieLocation = new JieLocation();
            jieLocation.name = data.getString("district");
            jieLocation.city = data.getString("city");
            jieLocation.lat = data.getDouble("lat");
            jieLocation.lng = data.getDouble("lng");
            jieLocationArray.add(jieLocation);
        }
        return jieLocationArray;
    }

    /**
     * 依中心座標位置，取得最接近的縣市座標
     * @param location 中心座標位置
     * @return 最接近的縣市座標
     */
    public static JieLocation getNearestTaiwanCityLocation(JieLocation location) {
        // Assigning the field from the getter forces the lazy load before the loop reads it.
        taiwanCityLocationList = getTaiwanCityLocationList();
        int findIndex = -1;
        // -1 marks "no distance yet", so the first entry is always taken. After that only a
        // strictly smaller distance replaces it, which keeps the earliest entry on ties: for
        // distances 5, 3, 3 the result is index 1.
        double nearestDistance = -1;
        for (int i = 0; i < taiwanCityLocationList.size(); i++) {
            JieLocation taiwanCityLocation = taiwanCityLocationList.get(i);
            //取得兩個座標點的距離
            double distance = JieLocationTools.getDistanceBetween(
                    location.lat, location.lng, taiwanCityLocation.lat, taiwanCityLocation.lng);
            if (nearestDistance == -1 || nearestDistance > distance) {
                findIndex = i;
                nearestDistance = distance;
            }
        }
        // Needs a non-empty list: with no entries findIndex stays -1 and get throws
        // IndexOutOfBoundsException.
        return taiwanCityLocationList.get(findIndex);
    }

    /**
     * 依縣市名稱，取得縣市經緯座標
     * @param cityName 縣市名稱
     * @return 縣市經緯座標
     */
    public static JieLocation getTaiwanCityLocationByName(String cityName) {
        // Fallback returned for any name the switch does not match; it equals the 臺北市 case.
        JieLocation location = new JieLocation("臺北市", 25.0369485, 121.5241361);
        // Switching on a null String throws NullPointerException. Each match builds a new
        // JieLocation, so no two calls share a result object.
        switch (cityName) {
            case "基隆市":
                return new JieLocation("基隆市", 25.125275, 121.736731);
            case "嘉義市":
                return new JieLocation("嘉義市", 23.4812683, 120.4514065);
            case "新北市":
                return new JieLocation("新北市", 25.0123025, 121.4632665);
            case "新竹市":
                return new JieLocation("新竹市", 24.7929029, 120.9493054);
            case "臺中市":
                return new JieLocation("臺中市", 24.1618, 120.6469);
            case "臺北市":
                return new JieLocation("臺北市", 25.0369485, 121.5241361);
            case "臺南市":
                return new JieLocation("臺南市", 23.1517993, 120.109682);
            case "桃園市":
                return new JieLocation("桃園市", 24.9931569, 121.2988176);
            case "高雄市":
                return new JieLocation("高雄市", 22.6199423, 120.306765);
            case "宜蘭縣":
                return new JieLocation("宜蘭縣", 24.7307143, 121.7609277);
            case "新竹縣":
                return new JieLocation("新竹縣", 24.8268792, 121.010715);
            case "苗栗縣":
                return new JieLocation("苗栗縣", 24.564855, 120.8185503);
            case "彰化縣":
                return new JieLocation("彰化縣", 24.0728834, 120.5431642);
            case "南投縣":
                return new JieLocation("南投縣", 23.9026792, 120.6883204);
            case "雲林縣":
                return new JieLocation("雲林縣", 23.6992302, 120.524139);
            case "嘉義縣":
                return new JieLocation("嘉義縣", 23.4586628, 120.2907802);
            case "屏東縣":
                return new JieLocation("屏東縣", 22.6830359, 120.4857797);
            case "臺東縣":
                return new JieLocation("臺東縣", 22.7556232, 121.148087);
            case "花蓮縣":
                return new JieLocation("花蓮縣", 23.9848034, 121.5896353);
            case "澎湖縣":
                return new JieLocation("澎湖縣", 23.5655, 119.5663);
            case "金門縣":
                return new JieLocation("金門縣", 24.4336, 118.3183);
            case "連江縣":
                return new JieLocation("連江縣", 26.0454961, 120.1112764);
        }
        return location;
    }

}
