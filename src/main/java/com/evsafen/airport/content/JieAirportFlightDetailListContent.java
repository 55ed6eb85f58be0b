/*
 * Builds the flight detail list from three fixed rows plus one ad: flight status, hotel booking
 * and the airline. The rows are stored as the integers 0, 1 and 2, and both binding and clicking
 * switch on the integer that getItem returns. update rebinds only the status row, at the position
 * recorded the last time that row was bound. Clicking the status row asks for confirmation, then
 * restarts the host activity's update timer and update, either straight away or through the
 * callback handed to showInterstitialAd.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.activity.JieAirportAirlineActivity;
import com.evsafen.airport.activity.JieAirportAirlineDetailActivity;
import com.evsafen.airport.activity.JieAirportFlightDetailActivity;
import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieAirportFlightDetailListContent extends JieUIListContent {
    /**
     * Read by every row, so it must be set before initView runs.
     */
    public JieAirportFlight flight = null;
    /**
     * Both values are overwritten each time the index-0 row is bound, so update targets wherever
     * the status row currently sits.
     */
    private int updatePosition = 0;
    private int updateIndex = 0;

    @Override
    protected void initView(View view) {
        super.initView(view);
        addItem(0);
        addItem(1);
        addItem(2);
        // With half probability, the ad goes in at a position from getRandomInt(1, 2), between the
        // fixed rows. Otherwise it is appended after the airline row.
        if (JieRandomTools.getHalFProbability()) {
            insertAdItem(JieRandomTools.getRandomInt(1, 2));
        } else {
            addAdItem();
        }
    }

    /**
     * Replaces the status with the loading text and redraws only the status row. The isInitView
     * guard makes calls made before the view exists do nothing.
     */
    public void updating() {
        if (isInitView) {
            flight.status = "載入中";
            update();
        }
    }

    public void update() {
        if (isInitView) {
            updateItem(updatePosition, updateIndex);
        }
    }

    @Override
    protected void setItemViewHolder(final JieUIListItemViewHolder holder, final int position) {
        holder.valueTextView.setVisibility(View.VISIBLE);
        // Items are the boxed row indices added in initView, not data objects.
        int index = (int) getItem(position);
        if (index == 0) {
            updatePosition = position;
            updateIndex = index;
            holder.titleTextView.setText(flight.airlineCode + flight.ticketNumber + " 航班狀態");
            if (flight.dir.equals("A")) {
                holder.iconImageView.setImageResource(com.evsafen.airport.R.drawable.ic_flight_arrival);
            } else {
                holder.iconImageView.setImageResource(com.evsafen.airport.R.drawable.ic_flight_departure);
            }

            holder.iconImageView.setColorFilter(flight.getStatusColor());
            holder.setValueTextViewBackgroundColor(flight.getStatusColor());
            // An expired status, or one with no estimated time, is shown alone. Otherwise the
            // value takes two lines. A two-character status with estimatedTime "10:30" gives the
            // status, a space, a line break, then "10:30". A status of exactly 3 characters drops
            // the space.
            if (flight.status.equals("已過期") || flight.estimatedTime.equals("")) {
                holder.valueTextView.setText(flight.status);
            } else {
                String statusText = flight.status + " " + "\n" + flight.estimatedTime;
                if (flight.status.length() == 3) {
                    statusText = flight.status + "\n" + flight.estimatedTime;
                }
                holder.valueTextView.setText(statusText);
            }
        } else if (index == 1) {
            // For departures the hotel row names the destination. For any other direction it names
            // the first two characters of the current city's label.
            if (flight.dir.equals("D")) {
                holder.titleTextView.setText(flight.destination + "飯店住宿");
            } else {
                String city = JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity).substring(0, 2);
                holder.titleTextView.setText(city + "飯店住宿");
            }
            holder.iconImageView.setColorFilter(JieColor.blue);
            holder.iconImageView.setImageResource(R.drawable.ic_hotel);
            holder.valueTextView.setText("立即預訂");
            holder.setValueTextViewBackgroundColor(JieColor.cyan);
        } else if (index == 2) {
            holder.titleTextView.setText(flight.airlineName);
            // Resets the filter left on a recycled view and puts up the generic flight icon before
            // loadAirlineIconImage is handed the view and airline code.
            holder.iconImageView.clearColorFilter();
            holder.iconImageView.setColorFilter(JieColor.blue);
            holder.iconImageView.setImageResource(R.drawable.ic_flight);
            JieAirportAirlineDAO.loadAirlineIconImage(holder.iconImageView, flight.airlineCode);
            holder.setValueTextViewBackgroundColor(JieColor.cyan);
            ArrayList<JieAirportAirline> airlineList = JieAirportAirlineDAO.getAirlineList(flight.airlineCode);
            holder.valueTextView.setVisibility(View.VISIBLE);
            // The button text matches what the click handler does. With no airline entries it
            // visits the base record's site, or the button is hidden if there is no base record.
            // With any entries it opens the details.
            if (airlineList.size() == 0) {
                JieAirportAirline airlineBase = JieAirportAirlineDAO.getAirlineBaseByCode(flight.airlineCode);
                if (airlineBase != null) {
                    holder.valueTextView.setText("造訪網站");
                } else {
                    holder.valueTextView.setVisibility(View.GONE);
                }
            } else {
                holder.valueTextView.setText("詳細資訊");
            }
        }
        // Every row hides the arrow and the description, whichever index it shows.
        holder.arrowImageView.setVisibility(View.GONE);
        holder.descTextView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(final JieUIListItemViewHolder holder, final int position) {
        int index = (int) getItem(position);
        if (index == 2) {
            ArrayList<JieAirportAirline> airlineList = JieAirportAirlineDAO.getAirlineList(flight.airlineCode);
            // One airline entry opens its detail screen directly. Several open the airline list,
            // keyed by the first entry's code.
            if (airlineList.size() > 0) {
                if (airlineList.size() == 1) {
                    openActivity(JieAirportAirlineDetailActivity.class, airlineList.get(0));
                } else {
                    openActivity(JieAirportAirlineActivity.class, airlineList.get(0).code);
                }
            } else {
                JieAirportAirline airlineBase = JieAirportAirlineDAO.getAirlineBaseByCode(flight.airlineCode);
                if (airlineBase != null) {
                    EvsaFenTools.openURL(airlineBase.url);
                }
            }
        } else if (index == 1) {
            // The name is cut at "(" with substringTo and reused as the city for the hotel search.
            JieLocation loc = new JieLocation();
            if (flight.dir.equals("D")) {
                loc.name = flight.destination;
            } else {
                loc.name = JieAirportCityDAO.getCityLabel(JieAirportCityDAO.currentCity).substring(0, 2);
            }
            if (loc.name.contains("(")) {
                loc.name = JieStringTools.substringTo(loc.name, "(");
            }
            loc.city = loc.name;
            activity.openHotelSiteActivity(loc);
        } else if (index == 0) {
            // On confirmation it shows a second tip, then restarts the update. If
            // showInterstitialAd returns false, the restart runs here at once. Otherwise the same
            // restart is passed in as its callback.
            JieTips.show("系統每3分鐘會自動更新\n您確定需要立即更新嗎?", "立即更新", JieColor.orange, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    JieTips.show("提醒您：請勿過於頻繁更新，以免連線遭封鎖。", JieColor.orange);
                    if (!activity.showInterstitialAd(new JieCallback() {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            // The host activity must be a JieAirportFlightDetailActivity, or this
                            // cast throws a ClassCastException. The footer timer is stopped and
                            // its last update time reset before startUpdate.
                            JieAirportFlightDetailActivity act = (JieAirportFlightDetailActivity) activity;
                            act.flightUpdateTimerStatusFooter.stop();
                            act.flightUpdateTimerStatusFooter.resetLastUpdateTime();
                            act.startUpdate();
                        }
                    })) {
                        JieAirportFlightDetailActivity act = (JieAirportFlightDetailActivity) activity;
                        act.flightUpdateTimerStatusFooter.stop();
                        act.flightUpdateTimerStatusFooter.resetLastUpdateTime();
                        act.startUpdate();
                    }
                }
            });

        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder holder, int position) {
        super.setNativeAdViewHolder(holder, position);
        // Only an ad in the last position gets the bottom media. An appended ad is last, while an
        // ad inserted at position 1 or 2 is not.
        if (position == getItemListSize() - 1) {
            holder.enableBottimMedia();
        }
    }

    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setAdViewHolder(holder, position);
        // The description is shown only on an ad row at the end of the list, and is explicitly
        // hidden otherwise so a recycled holder is reset.
        if (position == getItemListSize() - 1) {
            holder.descTextView.setVisibility(View.VISIBLE);
        } else {
            holder.descTextView.setVisibility(View.GONE);
        }
    }
}
