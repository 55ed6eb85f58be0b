/*
 * Lets the user pick an airport for a feature whose title arrives as item 0. That title becomes
 * the screen title and is also stored on the selector content. Without a title the activity
 * finishes immediately.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportCitySelectorListContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

public class JieAirportCitySelectorActivity extends JieUIActivity {

    private JieAirportCitySelectorListContent citySelectorListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // A null item falls through to finish() below; a non-String object throws
        // ClassCastException.
        String title = (String)passObject.getObject(0);

        if (title != null) {

            setTitle(title);
            setSubtitle("請選擇查詢機場");

            citySelectorListContent = new JieAirportCitySelectorListContent();
            citySelectorListContent.title = title ;
            addBodyContent(citySelectorListContent);

        } else {
            finish();
        }

    }

}
