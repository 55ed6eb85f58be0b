/*
 * Loads a JSON array of per-city search URLs from assets once, when the singleton is created. It
 * then maps a hotel site and a city name to that city's URL for the site, falling back to the
 * site's default URL.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.vo.JieHotelSite;

import java.util.ArrayList;

/**
 * Agoda, Booking, Klook網站各城市搜尋網址DB
 * 整理了各城市的網址對照
 */
public class JieHotelSiteCityURLDAO {

    private static final JieHotelSiteCityURLDAO sharedInstance =new JieHotelSiteCityURLDAO();
    private ArrayList<JieJSONObject> hotelSiteCityURLObjectList =new ArrayList<JieJSONObject>();
    public JieHotelSiteCityURLDAO(){
        String json= JieIOTools.readAssets("HotelSiteCityURLData.json");
        hotelSiteCityURLObjectList =new JieJSONObject(json).getJSONArrayList();
    }
    /**
     * The city "台北市" becomes "臺北" before matching. Only the first entry with that city is used. If
     * the site type is Klook and the entry has no klook key, or the type is none of the three, the
     * default URL is returned.
     */
    public static String getHotelSiteCityURL(JieHotelSite hotelSite,String city){

        // 1.先把城市名的台全部換成臺
        // 2.把??市或??縣拿掉
        city=city.replaceAll("台","臺").replace("市","").replace("縣","");

        String returnURL=hotelSite.url;
        for (JieJSONObject cityURLObject: sharedInstance.hotelSiteCityURLObjectList){
            if(cityURLObject.getString("city").equals(city)){
                if(hotelSite.type==JieHotelSite.TYPE_AGODA){//agoda
                    returnURL=cityURLObject.getString("agoda");
                    break;
                }
                if(hotelSite.type==JieHotelSite.TYPE_BOOKING){//booking
                    returnURL=cityURLObject.getString("booking");
                    break;
                }
                if(hotelSite.type==JieHotelSite.TYPE_KLOOK){//klook
                    if(cityURLObject.contains("klook")) {
                        returnURL = cityURLObject.getString("klook");
                        break;
                    }
                }
                break;
            }
        }
        return returnURL;
    }

}
