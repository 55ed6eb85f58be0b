/*
 * A status footer that reloads the flight list through JieAirportFlightDAO and shows the last
 * update time. update() shows a loading message and requests the list. It records the time from
 * the first flight, or calls the parent's no-argument updateLastUpdateTime for an empty list, then
 * passes the list on to the caller's response. counting() renders the stored time.
 */
package com.evsafen.airport.util;

import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIUpdateTimerStatusFooter;

import java.util.ArrayList;

/**
 * 顯示固定更新的時間，如果想要手動更新，呼叫方法update()
 */

public abstract class JieAirportFlightUpdateTimerStatusFooter extends JieUIUpdateTimerStatusFooter {

    public JieAirportFlightUpdateTimerStatusFooter(JieUIActivity activity) {
        super(activity, 180, 300);
    }

    @Override
    public void counting() {
        // lastUpdateTime is stored in yyyy/MM/dd HH:mm:ss form, and only the HH:mm:ss part is
        // shown.
        descTextView.setText("最後更新時間：" + JieDateTools.getStringFromDate(JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"), "HH:mm:ss"));
    }

    @Override
    public void update(JieResponse response) {
        valueTextView.setText("正在載入航班動態中...");
        descTextView.setText("");
        JieAirportFlightDAO.updateFlightList(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                ArrayList<JieAirportFlight> flightList = (ArrayList<JieAirportFlight>)data;
                if (flightList.size() > 0) {
                    updateLastUpdateTime(flightList.get(0).updateTime);
                } else {
                    updateLastUpdateTime();
                }
                response.onSuccess(flightList);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // updateFail runs before the caller's response hears of the failure.
                updateFail(message, response);
                response.onFailure(message);
            }
        });
    }

}
