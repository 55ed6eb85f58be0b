/*
 * Screen titled for choosing a query location, listing the weather entries passed in slot 0 of its
 * JiePassObject.
 */
package com.evsafen.weather.activity;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.weather.content.JieWeatherListContent;

import java.util.ArrayList;

public class JieWeatherSelectorActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("請選擇查詢地點");

        JieWeatherListContent weatherListContent = new JieWeatherListContent();
        // Slot 0 must hold an ArrayList; any other type fails this cast when the view is built.
        weatherListContent.weatherList = (ArrayList) passObject.getObject(0);
        addBodyContent(weatherListContent);
    }
}
