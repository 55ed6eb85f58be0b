/*
 * Shows the user's tracked flights with live status. Once the body content has been laid out, its
 * completion callback builds the update-timer footer, shows a loading indicator and fetches all
 * flights. Each successful fetch goes through update, which rebuilds the tracked list from the
 * fresh data via JieAirportFavoriteDAO and restarts the footer timer; the timer's own successful
 * refreshes run through update too. A failed fetch turns the footer into a retry button. The
 * footer is stopped in onStop and on back, and onResume refetches when the footer's isOnResume
 * flag is set.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportFavoriteListContent;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.data.JieAirportFavoriteDAO;
import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.airport.util.JieAirportFlightUpdateTimerStatusFooter;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

public class JieAirportFavoriteActivity extends JieUIActivity {

    /**
     * Null until the body content completes, which is why every lifecycle method below checks it
     * first.
     */
    private JieAirportFlightUpdateTimerStatusFooter flightUpdateTimerStatusFooter = null ;

    private JieAirportFavoriteListContent favoriteListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        loadInterstitialAd();

        setTitle("追蹤航班");
        if (JieAirportCityDAO.enableCitySelector()) {
            setSubtitle(JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity));
        }

        favoriteListContent = new JieAirportFavoriteListContent();
        addBodyContent(favoriteListContent);

        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object obj, JiePassObject passObject) {

                // The anonymous subclass routes the footer's loading() hook to the list content,
                // so the list shows its updating state during timer refreshes.
                flightUpdateTimerStatusFooter = new JieAirportFlightUpdateTimerStatusFooter(JieAirportFavoriteActivity.this) {
                    @Override
                    public void loading() {
                        favoriteListContent.updating();
                    }
                };

                showLoading();

                // getFlightList uses the footer, so it may run only after the footer is assigned
                // on the line above.
                getFlightList();

            }
        });

    }

    /**
     * Clears the footer text, then fetches the full flight list. It serves the first load, the
     * retry button and onResume.
     */
    private void getFlightList() {

        flightUpdateTimerStatusFooter.descTextView.setText("");
        flightUpdateTimerStatusFooter.valueTextView.setText("正在載入航班動態中...");

        JieAirportFlightDAO.getFlightList(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {

                closeLoading();

                // The DAO hands back an ArrayList of flights. The first flight's updateTime stands
                // for the last update time, and an empty list falls back to the no-argument
                // updateLastUpdateTime.
                ArrayList<JieAirportFlight> allFlights = (ArrayList<JieAirportFlight>)obj;

                if (allFlights.size() > 0) {
                    JieAirportFlight firstFlight = allFlights.get(0);
                    flightUpdateTimerStatusFooter.updateLastUpdateTime(firstFlight.updateTime);
                } else {
                    flightUpdateTimerStatusFooter.updateLastUpdateTime();
                }

                update(allFlights);

            }

            @Override
            public void onFailure(String e, JiePassObject passObject) {

                closeLoading();
                favoriteListContent.showErrorDefaultLayout("動態載入失敗","請按下方按鍵重試");

                // The error text goes into the description line, and the value line becomes a tap
                // target.
                flightUpdateTimerStatusFooter.descTextView.setText(e);
                flightUpdateTimerStatusFooter.valueTextView.setText("  按這裡重新連線  ");

                // The button disables itself before refetching; a later failure re-enables it
                // through this same branch.
                flightUpdateTimerStatusFooter.enableValueButton(new JieCallback() {
                    @Override
                    public void onComplete(Object obj, JiePassObject passObject) {
                        flightUpdateTimerStatusFooter.disableValueButton();
                        getFlightList();
                    }
                });

            }
        });

    }

    private void startUpdate() {

        // Timer failures are ignored, so the last list stays on screen.
        flightUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {
                ArrayList<JieAirportFlight> allFlights = (ArrayList<JieAirportFlight>)obj;
                update(allFlights);
            }

            @Override
            public void onFailure(String e, JiePassObject passObject) {

            }
        });

    }

    /**
     * update and startUpdate call each other through the timer callback: every successful load
     * restarts the timer, and that is how the periodic refresh keeps going.
     */
    private void update(ArrayList<JieAirportFlight> allFlights) {

        // 追蹤航班換成最新動態
        favoriteListContent.flightList = JieAirportFavoriteDAO.updateFavoriteFlightList(allFlights);
        favoriteListContent.update();

        // Called after every update, both from getFlightList and from the timer, so the footer's
        // startTimer receives a fresh callback on each cycle.
        startUpdate();

    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("機票比價查詢",R.drawable.ic_search);
        addToolbarMenu("刪除模式",R.drawable.ic_delete);
    }

    @Override
    protected void clickToolbarMenu(int position, String menuTitle) {
        super.clickToolbarMenu(position, menuTitle);

        // Menu items are matched by their title text, so these strings must equal the ones passed
        // to addToolbarMenu above.
        if (menuTitle.equals("刪除模式")) {
            favoriteListContent.enableDeleteMode(!favoriteListContent.isDeleteMode);
            // The delete icon is red while delete mode is on and white when it is off.
            updateToolbarMenuColor(1, favoriteListContent.isDeleteMode ? JieColor.red : JieColor.white);
        } else if (menuTitle.equals("機票比價查詢")) {
            openActivity(JieAirportOrderTicketActivity.class);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing is fetched on resume until the footer exists; after that, a fetch happens only
        // when the footer sets isOnResume.
        if (flightUpdateTimerStatusFooter != null) {
            if (flightUpdateTimerStatusFooter.isOnResume) {
                getFlightList();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (flightUpdateTimerStatusFooter != null) {
            // Stopping the footer halts periodic refreshes while the screen is not visible.
            flightUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same stop as in onStop, done when the user leaves with back.
        if (flightUpdateTimerStatusFooter != null) {
            flightUpdateTimerStatusFooter.stop();
        }
    }

}
