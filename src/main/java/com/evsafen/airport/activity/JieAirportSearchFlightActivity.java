/*
 * Searchable list of flights for one category, which comes from the pass object. After the body
 * completes and a short delay, it creates a status footer, shows loading and fetches the full
 * list. Each fetch or timer tick goes through update, which filters by category and then by the
 * search text. update keeps the category result in flightList, so typing can re-filter without
 * fetching again. The search view stays hidden until the first successful fetch, after which an
 * optional default query is applied.
 */
package com.evsafen.airport.activity;

import android.view.View;

import com.evsafen.airport.content.JieAirportFlightListContent;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.airport.util.JieAirportFlightUpdateTimerStatusFooter;
import com.evsafen.airport.vo.JieAirportCategory;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieAirportSearchFlightActivity extends JieUISearchActivity {

    private JieAirportFlightUpdateTimerStatusFooter flightUpdateTimerStatusFooter = null ;
    private JieAirportCategory category = null ;
    /**
     * Category-filtered flights from the last update, before the search text is applied. It is
     * null until the first update.
     */
    private ArrayList<JieAirportFlight> flightList = null ;

    private JieAirportFlightListContent flightListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        loadInterstitialAd();

        //Header
        searchView.setQueryHint("請輸入編號、地點或航空公司");
        // Stays hidden until getFlightList's success shows it and fades it in.
        searchView.setVisibility(View.GONE);

        //Data
        category = (JieAirportCategory)passObject.getObject(0);

        //UI
        if (category != null) {

            setTitle(category.title);
            // The subtitle names the current city only when the city selector is enabled.
            if (JieAirportCityDAO.enableCitySelector()) {
                setSubtitle(JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity));
            }

            flightListContent = new JieAirportFlightListContent();
            addBodyContent(flightListContent);

            addBodyContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object obj, JiePassObject passObject) {

                    // The footer is built only after the body completes and the 0.5 delay has
                    // passed, so its loading hook can reach flightListContent.
                    JieDelayCall.delay(0.5, new JieCallback() {
                        @Override
                        public void onComplete(Object obj, JiePassObject passObject) {

                            flightUpdateTimerStatusFooter = new JieAirportFlightUpdateTimerStatusFooter(JieAirportSearchFlightActivity.this) {
                                @Override
                                public void loading() {
                                    flightListContent.updating();
                                }
                            };

                            showLoading();

                            getFlightList();
                        }
                    });

                }
            });

        } else {
            finish();
        }

    }

    /**
     * Success closes loading, shows the search view, records the update time, fills the list, arms
     * the timer and applies the default search. Failure shows an error layout and turns the footer
     * into a retry button.
     */
    private void getFlightList() {

        flightUpdateTimerStatusFooter.descTextView.setText("");
        flightUpdateTimerStatusFooter.valueTextView.setText("正在載入航班動態中...");

        JieAirportFlightDAO.getFlightList(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {

                closeLoading();

                searchView.setVisibility(View.VISIBLE);
                JieAnimation.fadeIn(searchView);

                ArrayList<JieAirportFlight> allFlights = (ArrayList<JieAirportFlight>)obj;

                // The first flight's updateTime stands for the list. An empty list uses the
                // no-argument form.
                if (allFlights.size() > 0) {
                    JieAirportFlight firstFlight = allFlights.get(0);
                    flightUpdateTimerStatusFooter.updateLastUpdateTime(firstFlight.updateTime);
                } else {
                    flightUpdateTimerStatusFooter.updateLastUpdateTime();
                }

                update(allFlights);

                startUpdate();

                // Runs after update, so the default query filters a list that is already loaded.
                defaultSearch();

            }

            @Override
            public void onFailure(String e, JiePassObject passObject) {

                closeLoading();
                flightListContent.showErrorDefaultLayout("動態載入失敗","請按下方按鍵重試");

                flightUpdateTimerStatusFooter.descTextView.setText(e);
                flightUpdateTimerStatusFooter.valueTextView.setText("  按這裡重新連線  ");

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

    private void defaultSearch() {
        // An empty default text skips the query. A non-empty one is posted to the view's queue and
        // submitted with the flag set to true.
        if (!category.defaultSearchText.equals("")) {
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setQuery(category.defaultSearchText,true);
                }
            });
        }
    }

    @Override
    protected void onQueryTextChange(String newText) {
        // Before the first fetch flightList is null and typing does nothing. After that, the
        // cached list is re-filtered without a new fetch.
        if (flightList != null) {
            update(flightList);
        }
    }

    @Override
    protected void onQueryTextSubmit(String query) {

    }

    /**
     * Ticks feed update, which calls startUpdate again while the footer exists, so refreshing
     * repeats. A failed tick shows the error layout and does not re-arm the timer.
     */
    private void startUpdate() {

        flightUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {
                ArrayList<JieAirportFlight> allFlights = (ArrayList<JieAirportFlight>)obj;
                update(allFlights);
            }

            @Override
            public void onFailure(String e, JiePassObject passObject) {

                flightListContent.showErrorDefaultLayout("動態載入失敗","請按下方按鍵重試");

            }
        });


    }

    private void update(ArrayList<JieAirportFlight> allFlights) {

        // The category filter runs first, and the search text then narrows its result. An empty
        // query shows all of flightList.
        flightList = JieAirportFlightDAO.getFlightListByCategory(allFlights,category);

        if (searchView.getQuery().toString().equals("")) {
            flightListContent.flightList = flightList ;
        } else {
            flightListContent.flightList = JieAirportFlightDAO.getQueryFlightList(searchView.getQuery().toString(), flightList);
        }

        flightListContent.update();

        // Skips arming the timer while the footer has not been created yet.
        if (flightUpdateTimerStatusFooter != null) {
            startUpdate();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on resume only once the footer exists and its isOnResume flag is set. This
        // class never clears that flag itself.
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
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder holder) {
        super.setBodyBannerAdViewHolder(holder);

        // The native ad shows its top media when the list is empty and hides its media otherwise.
        if (flightListContent.flightList.size() == 0) {
            holder.enableTopMedia();
        } else {
            holder.disableMedia();
        }

    }
}
