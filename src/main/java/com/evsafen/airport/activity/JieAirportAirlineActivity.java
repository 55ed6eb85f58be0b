/*
 * Shows a searchable airline list for the current city. initView loads the list once and hands it
 * to a list content: all airlines, or only those for an airline code passed as item 0.
 * onQueryTextChange filters that stored full list on every keystroke and pushes the matches into
 * the same content. Because the full list is never replaced, each new query starts from every
 * airline again.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportAirlineListContent;
import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

public class JieAirportAirlineActivity extends JieUISearchActivity {

    /**
     * Full list loaded once in initView; searches read it but never replace it.
     */
    private ArrayList<JieAirportAirline> airlineList = null ;

    private JieAirportAirlineListContent airlineListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        //Header
        searchView.setQueryHint("請輸入航空公司名稱或代碼");

        setTitle("航空公司");
        if (JieAirportCityDAO.enableCitySelector()) {
            setSubtitle(JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity));
        }

        //Data：航班詳細頁傳入航空公司代碼時，只列出該公司的服務台
        if (passObject.contains(0)) {
            // Item 0 is read as a string and passed to the DAO as a filter; without it, the
            // unfiltered list is loaded.
            airlineList = JieAirportAirlineDAO.getAirlineList(passObject.getString(0));
        } else {
            airlineList = JieAirportAirlineDAO.getAirlineList();
        }

        //UI
        airlineListContent = new JieAirportAirlineListContent();
        airlineListContent.airlineList = airlineList ;
        addBodyContent(airlineListContent);

    }

    @Override
    protected void onQueryTextChange(String newText) {

        ArrayList<JieAirportAirline> result = new ArrayList<>();
        for (JieAirportAirline airline : airlineList) {
            // Name matching is a case-sensitive substring test, while code matching upper-cases
            // both sides, so "ci" matches code "CI". An empty query matches every airline and
            // restores the full list.
            if (airline.name.contains(newText) || airline.code.toUpperCase().contains(newText.toUpperCase())) {
                result.add(airline);
            }
        }

        // Only the content's list is replaced, so clearing the query later shows the whole list
        // again.
        airlineListContent.airlineList = result ;
        airlineListContent.update();

    }

    @Override
    protected void onQueryTextSubmit(String query) {
        closeKeyboard();
    }

}
