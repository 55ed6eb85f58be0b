/*
 * Shows one flight's detail page and keeps it current. initView reads the flight from the pass
 * object and builds a header content and a body list content that share it. Once both are laid
 * out, it fetches the flight list and creates a status footer whose timer drives periodic
 * refreshes. Each refresh goes through update, which looks the flight up again and pushes the
 * result into both contents. The footer is created asynchronously, so lifecycle methods null-check
 * it, and its isOnResume flag decides whether a resume triggers a refetch.
 */
package com.evsafen.airport.activity;

import android.view.View;

import com.evsafen.airport.content.JieAirportFlightDetailContent;
import com.evsafen.airport.content.JieAirportFlightDetailListContent;
import com.evsafen.airport.data.JieAirportFavoriteDAO;
import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.airport.util.JieAirportFlightUpdateTimerStatusFooter;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieAirportFlightDetailActivity extends JieUIActivity {

    /**
     * The flight shown by both contents. update replaces it whenever the DAO returns a fresh copy,
     * and it is the key for favorite checks and hotel lookups.
     */
    private JieAirportFlight flight = null;

    private JieAirportFlightDetailContent flightDetailContent = null ;
    private JieAirportFlightDetailListContent flightDetailListContent = null ;

    /**
     * Null until the first list fetch in initView answers, so every lifecycle method checks it
     * before use.
     */
    public JieAirportFlightUpdateTimerStatusFooter flightUpdateTimerStatusFooter = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        loadInterstitialAd();

        // If index 0 holds no flight, flight stays null and the else branch closes the activity.
        flight = (JieAirportFlight)passObject.getObject(0);

        if (flight != null) {

            setTitle(flight.airlineName);
            // Code and number are joined with no separator, for example "CI" and "123" give
            // "CI123".
            setSubtitle(flight.airlineCode + flight.ticketNumber);

            // The header gets the toolbar height plus 150 dp converted to pixels.
            updateHeaderContentHeight(getToolbarHeight() + EvsaFenTools.dpToPx(150));

            flightDetailContent = new JieAirportFlightDetailContent();
            flightDetailContent.flight = flight ;
            addHeaderContent(flightDetailContent);

            flightDetailListContent = new JieAirportFlightDetailListContent();
            flightDetailListContent.flight = flight ;
            addBodyContent(flightDetailListContent);

            // The nested callbacks wait for the header and then the body to complete, so the fetch
            // and the footer's loading hook only run once both contents are in place.
            addHeaderContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object obj, JiePassObject passObject) {
                    addBodyContentCompleteCallback(new JieCallback() {
                        @Override
                        public void onComplete(Object obj, JiePassObject passObject) {
                            // The list from this first fetch is not read. It only gates creating
                            // the footer, which happens on success and, through onFailure, on
                            // failure too.
                            JieAirportFlightDAO.getFlightList(new JieResponse() {
                                @Override
                                public void onSuccess(Object obj, JiePassObject passObject) {

                                    flightUpdateTimerStatusFooter = new JieAirportFlightUpdateTimerStatusFooter(JieAirportFlightDetailActivity.this) {
                                        @Override
                                        public void loading() {
                                            flightDetailListContent.updating();
                                        }
                                    };

                                    getFlightList();

                                }

                                @Override
                                public void onFailure(String s, JiePassObject passObject) {
                                    onSuccess(null, passObject);    // 仍建立狀態列，由 getFlightList 顯示失敗與重試
                                }
                            });
                        }
                    });
                }
            });

            // The favorite icon can only be set once the toolbar menu exists, so checkFavorite
            // waits for this callback.
            addToolbarMenuComplete(new JieCallback() {
                @Override
                public void onComplete(Object obj, JiePassObject passObject) {
                    checkFavorite();
                }
            });

        } else {
            finish();
        }

    }

    /**
     * Resets the footer to a loading message, then fetches. Success records the update time and
     * arms the timer. Failure shows the error and turns the footer's value text into a retry
     * button.
     */
    private void getFlightList() {

        flightUpdateTimerStatusFooter.descTextView.setText("");
        flightUpdateTimerStatusFooter.valueTextView.setText("正在載入航班動態中...");

        JieAirportFlightDAO.getFlightList(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {

                ArrayList<JieAirportFlight> flights = (ArrayList<JieAirportFlight>)obj;

                // The first flight's updateTime stands for the whole list. An empty list falls
                // back to the no-argument form.
                if (flights.size() > 0) {
                    JieAirportFlight firstFlight = flights.get(0);
                    flightUpdateTimerStatusFooter.updateLastUpdateTime(firstFlight.updateTime);
                } else {
                    flightUpdateTimerStatusFooter.updateLastUpdateTime();
                }

                // This class only reads and clears isOnResume. Clearing it here means a
                // resume-triggered fetch redraws the contents once.
                if (flightUpdateTimerStatusFooter.isOnResume) {
                    flightUpdateTimerStatusFooter.isOnResume = false ;
                    update(flights);
                }

                startUpdate();

            }

            @Override
            public void onFailure(String e, JiePassObject passObject) {

                flightUpdateTimerStatusFooter.descTextView.setText(e);
                flightUpdateTimerStatusFooter.valueTextView.setText("  按這裡重新連線  ");

                flightUpdateTimerStatusFooter.enableValueButton(new JieCallback() {
                    @Override
                    public void onComplete(Object obj, JiePassObject passObject) {
                        // The button is turned off before retrying. A new failure turns it back on
                        // with a fresh callback.
                        flightUpdateTimerStatusFooter.disableValueButton();
                        getFlightList();
                    }
                });

            }
        });

    }

    /**
     * Each timer tick's list reaches update, which calls startUpdate again, so refreshing repeats
     * tick after tick. A failed tick is ignored and leaves the contents as they were.
     */
    public void startUpdate() {

        flightUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {
                ArrayList<JieAirportFlight> flights = (ArrayList<JieAirportFlight>)obj;
                update(flights);
            }

            @Override
            public void onFailure(String e, JiePassObject passObject) {

            }
        });

    }

    private void update(ArrayList<JieAirportFlight> flights) {

        // Looks the flight up by airline code, ticket number, date and destination. A null result
        // keeps the previous flight instead of clearing the contents.
        JieAirportFlight checkFlight = JieAirportFlightDAO.getFlight(flight.airlineCode,flight.ticketNumber,flight.date,flight.destination);
        if (checkFlight != null) {
            flight = checkFlight ;
        }

        flightDetailContent.flight = flight ;
        flightDetailContent.update();

        flightDetailListContent.flight = flight ;
        flightDetailListContent.update();

        startUpdate();

    }


    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("機票比價查詢",R.drawable.ic_search);
        // The favorite entry is added second, and checkFavorite rewrites item 1, so this order and
        // that index must change together.
        addToolbarMenu("加入追蹤",R.drawable.ic_favorite_border);
    }

    @Override
    protected void clickToolbarMenu(int position, String menuTitle) {
        super.clickToolbarMenu(position, menuTitle);

        // Both favorite titles contain this substring. The branch is therefore chosen from the
        // favorites store, not from the title currently shown.
        if (menuTitle.contains("追蹤")) {

            if (JieAirportFavoriteDAO.contains(flight)) {
                JieTips.show("確定要取消追蹤航班嗎？", "取消追蹤", JieColor.red, new JieCallback() {
                    @Override
                    public void onComplete(Object obj, JiePassObject passObject) {

                        // When showInterstitialAd returns true, cancelFavorite runs from the ad's
                        // callback. When it returns false, cancelFavorite runs directly below, so
                        // it runs in either case.
                        boolean hasAD = showInterstitialAd(new JieCallback() {
                            @Override
                            public void onComplete(Object obj, JiePassObject passObject) {
                                cancelFavorite();
                            }
                        });

                        if (!hasAD) {
                            cancelFavorite();
                        }


                    }
                });
            } else {

                // The flight is stored before the tip appears. The tip's action only opens the
                // favorites page and shows an ad.
                JieAirportFavoriteDAO.insert(flight);

                JieTips.show("航班" + flight.airlineCode + flight.ticketNumber + "已加入追蹤","查看追蹤航班", JieColor.green, new JieCallback() {
                    @Override
                    public void onComplete(Object obj, JiePassObject passObject) {
                        openActivity(JieAirportFavoriteActivity.class);
                        showInterstitialAd();
                    }
                });

                // Updates the toolbar icon right away, without waiting for the tip to be answered.
                checkFavorite();

            }

        } else if (menuTitle.equals("機票比價查詢")) {
            openActivity(JieAirportOrderTicketActivity.class);
        }

    }

    public void cancelFavorite() {
        JieAirportFavoriteDAO.remove(flight);
        JieTips.show("已取消追蹤航班" + flight.airlineCode + flight.ticketNumber, JieColor.orange);
        checkFavorite();
    }

    @Override
    public void openHotelSiteActivity(JieLocation location) {

        // With no location given, the flight's destination becomes the hotel search name.
        if (location == null) {
            location = new JieLocation();
            location.name = flight.destination ;
        }

        // The name is cut at "/" first and then at ",". A name with neither character is passed on
        // unchanged.
        if (location.name.contains("/")) {
            location.name = JieStringTools.substringTo(location.name, "/");
        }

        if (location.name.contains(",")) {
            location.name = JieStringTools.substringTo(location.name, ",");
        }

        super.openHotelSiteActivity(location);
    }

    public void checkFavorite() {
        if (JieAirportFavoriteDAO.contains(flight)) {
            updateToolbarMenu(1,"取消追蹤", R.drawable.ic_favorite);
        } else {
            updateToolbarMenu(1,"加入追蹤",R.drawable.ic_favorite_border);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resume refetches only once the footer exists and its isOnResume flag is set. It also
        // rechecks the favorite, which may have changed on another page.
        if (flightUpdateTimerStatusFooter != null) {
            if (flightUpdateTimerStatusFooter.isOnResume) {
                getFlightList();
                checkFavorite();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The footer's timer is stopped when the page leaves the screen or goes back. onResume
        // restarts fetching through getFlightList.
        if (flightUpdateTimerStatusFooter != null) {
            flightUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (flightUpdateTimerStatusFooter != null) {
            flightUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder) {
        // Hides the banner ad's description text on this page.
        holder.descTextView.setVisibility(View.GONE);
    }
}
