/*
 * Map screen that sets its title and shows the airport map list content as its body.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportMapListContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

public class JieAirportMapActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("機場地圖");

        addBodyContent(new JieAirportMapListContent());

    }

}
