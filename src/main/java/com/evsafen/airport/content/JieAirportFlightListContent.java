/*
 * Shows a list of flights from a search or category, with an optional mix of list ads. The caller
 * fills flightList and calls update, which either shows the flights or a no-results placeholder,
 * then sets up ads and the footer. updating marks every flight as loading before redrawing. Each
 * row shows the airline, flight number, time line, terminal and a status badge. A click opens the
 * detail activity with that flight.
 */
package com.evsafen.airport.content;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.airport.activity.JieAirportFlightDetailActivity;
import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieAirportFlightListContent extends JieUIListContent {
    /**
     * Filled by the caller. update reads it, and nothing in this class adds to it.
     */
    public ArrayList<JieAirportFlight> flightList = new ArrayList<JieAirportFlight>();

    private boolean enableListAd = false;


    @Override
    protected void initView(View view) {
        // Decided once before super.initView and kept for the view's lifetime, so repeated updates
        // keep the same ad mode.
        enableListAd = JieRandomTools.getHalFProbability();
        super.initView(view);
        updateDefaultLayout(R.drawable.ic_flight, "正在載入航班中", "請稍等");
        showDefaultLayout();
    }

    public void updating() {
        if (isInitView) {
            for (JieAirportFlight flight : flightList) {
                flight.status = "載入中";
            }
            update();
        }
    }

    public void update() {
        if (isInitView) {
            if (flightList.size() > 0) {
                hideDefaultLayout();
                updateAllItems(flightList);
            } else {
                updateDefaultLayout(R.drawable.ic_flight, "查無航班", "請輸入其他關鍵字");
                showDefaultLayout();
            }
            // Runs after the items are set, so any ads are placed among the current flights.
            setUpAdItem();
        }
    }

    protected void setUpAdItem() {
        if (flightList.size() > 0) {
            if (enableListAd) {
                // A single flight gets one appended ad. More flights get repeated ads inserted,
                // then a full refresh. The body banner is turned off when list ads are on, and on
                // otherwise.
                if (flightList.size() == 1) {
                    addAdItem();
                } else {
                    insertRepeatAdItem();
                    refreshAllItems();
                }
                activity.disableBodyBannerAd();
            } else {
                activity.enableBodyBannerAd();
            }
            activity.footerLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty result turns the body banner on with argument 1 and hides the footer.
            activity.enableBodyBannerAd(1);
            activity.footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieAirportFlight flight = (JieAirportFlight) getItem(position);
        // Fixes the icon area at 45 by 65 dp. setAdViewHolder applies the same size, so ad rows
        // line up with flight rows.
        final RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
        iconLayoutParams.width = EvsaFenTools.dpToPx(45);
        iconLayoutParams.height = EvsaFenTools.dpToPx(65);
        holder.iconLayout.setLayoutParams(iconLayoutParams);
        holder.iconImageView.clearColorFilter();
        holder.iconImageView.setColorFilter(JieColor.blue);
        holder.iconImageView.setImageResource(R.drawable.ic_flight);
        JieAirportAirlineDAO.loadAirlineIconImage(holder.iconImageView, flight.airlineCode);
        holder.titleTextView.setTextColor(JieColor.primary);
        holder.titleTextView.setTypeface(null, Typeface.BOLD);
        holder.titleTextView.setText(flight.airlineName + " " + flight.airlineCode + flight.ticketNumber);
        // The date is shortened with substringAfterFrom at "/".
        String date = JieStringTools.substringAfterFrom(flight.date, "/");
        String desc = "";
        if (flight.dir.equals("A")) {
            desc = "由" + flight.destination + " " + date + " " + flight.scheduledTime + "抵達";
        } else {
            desc = date + " " + flight.scheduledTime + " 前往" + flight.destination;
        }
        // An empty terminal adds nothing. Otherwise the terminal is appended in parentheses, with
        // a suffix chosen by whether the current city is "HKG".
        if (!flight.terminal.equals("")) {
            if (JieAirportCityDAO.currentCity.equals("HKG")) {
                desc = desc + "(" + flight.terminal + "大樓)";
            } else {
                desc = desc + "(" + flight.terminal + "航廈)";
            }
        }
        holder.descTextView.setText(desc);
        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.setValueTextViewBackgroundColor(flight.getStatusColor());
        // Same status formatting as the detail list: the status alone, or two lines with the
        // estimated time, and no space before the break for a 3-character status.
        if (flight.status.equals("已過期") || flight.estimatedTime.equals("")) {
            holder.valueTextView.setText(flight.status);
        } else {
            String statusText = flight.status + " " + "\n" + flight.estimatedTime;
            if (flight.status.length() == 3) {
                statusText = flight.status + "\n" + flight.estimatedTime;
            }
            holder.valueTextView.setText(statusText);
        }
        holder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieAirportFlight flight = (JieAirportFlight) getItem(position);
        // Opens the detail screen only when getItem yields a non-null flight, which is passed to
        // it.
        if (flight != null) {
            openActivity(JieAirportFlightDetailActivity.class, flight);
        }
    }


    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setAdViewHolder(holder, position);
        final RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
        iconLayoutParams.width = EvsaFenTools.dpToPx(45);
        iconLayoutParams.height = EvsaFenTools.dpToPx(65);
        holder.iconLayout.setLayoutParams(iconLayoutParams);
        holder.titleTextView.setTextColor(JieColor.primary);
        holder.titleTextView.setTypeface(null, Typeface.BOLD);
    }
}
