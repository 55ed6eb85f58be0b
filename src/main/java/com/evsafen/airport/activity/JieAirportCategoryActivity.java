/*
 * Builds a fixed menu of flight-timetable categories and attaches it to the body. There are three
 * departure entries tagged D and three arrival entries tagged A, each with a title, description,
 * icon and colour. The current city appears as the subtitle only when the city selector is
 * enabled.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.R;
import com.evsafen.airport.content.JieAirportCategoryListContent;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportCategory;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;

public class JieAirportCategoryActivity extends JieUIActivity {

    private JieAirportCategoryListContent categoryListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("航班時刻表查詢");
        if (JieAirportCityDAO.enableCitySelector()) {
            setSubtitle(JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity));
        }

        // categoryList is used right after construction, so the content must create it itself.
        // Entries appear in the order they are added here, departures before arrivals.
        categoryListContent = new JieAirportCategoryListContent();

        // 出發航班
        categoryListContent.categoryList.add(new JieAirportCategory("D", "即時出發航班", "尚未出發班機時刻表", R.drawable.ic_flight_departure, JieColor.green));
        // Within each direction the colours follow one scheme: green for upcoming flights, red for
        // changed ones and blue for all.
        categoryListContent.categoryList.add(new JieAirportCategory("D", "異動出發航班", "延誤、取消等異動出發班機", R.drawable.ic_flight_departure, JieColor.red));
        categoryListContent.categoryList.add(new JieAirportCategory("D", "所有出發航班", "所有時段出發班機時刻表", R.drawable.ic_flight_departure, JieColor.blue));

        // 抵達航班
        categoryListContent.categoryList.add(new JieAirportCategory("A", "即時抵達航班", "尚未抵達班機時刻表", R.drawable.ic_flight_arrival, JieColor.green));
        // Arrival entries mirror the departure ones; only the "A" tag and the icon differ.
        categoryListContent.categoryList.add(new JieAirportCategory("A", "異動抵達航班", "延誤、取消等異動抵達班機", R.drawable.ic_flight_arrival, JieColor.red));
        categoryListContent.categoryList.add(new JieAirportCategory("A", "所有抵達航班", "所有時段抵達班機時刻表", R.drawable.ic_flight_arrival, JieColor.blue));

        addBodyContent(categoryListContent);

    }

}
