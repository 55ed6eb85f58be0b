package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.R;
import com.evsafen.airport.activity.JieAirportAirlineActivity;
import com.evsafen.airport.activity.JieAirportCategoryActivity;
import com.evsafen.airport.activity.JieAirportCitySelectorActivity;
import com.evsafen.airport.activity.JieAirportFavoriteActivity;
import com.evsafen.airport.activity.JieAirportMapActivity;
import com.evsafen.airport.activity.JieAirportOrderTicketActivity;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.content.JieUIMainListContent;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.vo.JieMenu;

/**
 * Builds the airport app's main menu in display order. The map entry is added only when the
 * current city is "TPE", and addMoreMenu comes last. openMenu sends three of the entries to the
 * city selector first, passing the menu title along, whenever the city selector is enabled. All
 * other entries, and all entries when the selector is off, go to the default handling.
 */
public class JieAirportMainListContent extends JieUIMainListContent {
    @Override
    protected void initView(View view) {
        super.initView(view);
        addMenu("activity", "航班時刻表查詢", "出入境班機時刻表，即時掌握航班動態", JieAirportCategoryActivity.class, "", R.drawable.ic_flight_departure, JieColor.green);
        addMenu("activity", "追蹤航班", "航班資訊一鍵追蹤，再次查詢省時快速", JieAirportFavoriteActivity.class, "", com.evsafen.ui.R.drawable.ic_favorite, JieColor.red);
        if (JieAirportCityDAO.currentCity.equals("TPE")) {
            addMenu("activity", "機場地圖", "航站服務設施與商店位置等地圖資訊查詢", JieAirportMapActivity.class, "", com.evsafen.ui.R.drawable.ic_map, JieColor.greenDark);
        }
        addMenu("activity", "航空公司", "航空公司機場位置、服務電話與航班資訊", JieAirportAirlineActivity.class, "", com.evsafen.ui.R.drawable.ic_flight, JieColor.purple);
        addMenu("activity", "預訂飯店住宿", "全球飯店搜尋引擎讓您輕鬆訂房比價", JieUIHotelSiteActivity.class, "", com.evsafen.ui.R.drawable.ic_hotel, JieColor.blue);
        addMenu("activity", "機票比價查詢", "全球機票比價搜尋引擎搶訂便宜機票", JieAirportOrderTicketActivity.class, "", com.evsafen.ui.R.drawable.ic_search, JieColor.cyanDark);
        addMoreMenu();
    }

    @Override
    public void openMenu(JieMenu menu) {
        // Menus are matched by their title text, so these strings must equal the titles given to
        // addMenu above. Renaming a menu without updating this array stops the redirect for that
        // menu.
        String[] cityRequiredMenu = {"航班時刻表查詢", "追蹤航班", "航空公司"};
        if (JieAirportCityDAO.enableCitySelector() && JieArrayListTools.arrayToList(cityRequiredMenu).contains(menu.title)) {
            openActivity(JieAirportCitySelectorActivity.class, menu.title);
        } else {
            super.openMenu(menu);
        }
    }
}
