/*
 * Provides the app's main activity by subclassing JieAirportMainActivity; its initView override
 * only delegates to the parent with the same argument, so all behavior is inherited.
 */
package com.pelnerix.taoyuanairport.activity;

import com.evsafen.airport.activity.JieAirportMainActivity;
import com.evsafen.ui.util.JiePassObject;

public class MainActivity extends JieAirportMainActivity {
    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
    }
}
