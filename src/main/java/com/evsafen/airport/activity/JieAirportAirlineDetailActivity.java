/*
 * Shows the details of one airline passed as item 0 of the pass object, with its name as the title
 * and its code as the subtitle. When item 0 is null the activity finishes at once instead of
 * showing an empty page.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportAirlineDetailListContent;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

public class JieAirportAirlineDetailActivity extends JieUIActivity {

    private JieAirportAirline airline = null ;

    private JieAirportAirlineDetailListContent airlineDetailListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // A null item is handled below, but an object that is not a JieAirportAirline throws
        // ClassCastException here.
        airline = (JieAirportAirline)passObject.getObject(0);

        if (airline != null) {

            setTitle(airline.name);
            setSubtitle(airline.code);

            airlineDetailListContent = new JieAirportAirlineDetailListContent();
            airlineDetailListContent.airline = airline ;
            addBodyContent(airlineDetailListContent);

        } else {
            finish();
        }

    }

}
