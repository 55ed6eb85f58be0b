/*
 * Lists the cities from JieAirportCityDAO.getCityArray. Each item is a short city name used as the
 * key for its label, description and colour. Tapping a row stores the city in the shared
 * JieAirportCityDAO.currentCity, clears loaded flights when the city changes, and then opens the
 * screen chosen by the title field.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.activity.JieAirportAirlineActivity;
import com.evsafen.airport.activity.JieAirportCategoryActivity;
import com.evsafen.airport.activity.JieAirportFavoriteActivity;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieAirportCitySelectorListContent extends JieUIListContent {

    /**
     * Must be one of the three titles checked in clickItemViewHolder; with any other value a tap
     * still changes the city but opens no screen.
     */
    public String title = "";

    @Override
    protected void initView(View view) {
        super.initView(view);
        addAllItems(JieArrayListTools.arrayToList(JieAirportCityDAO.getCityArray()));

        // Ads appear either as an activity banner or as repeated rows in the list, never both.
        if (JieRandomTools.getHalFProbability()) {
            activity.enableHeaderOrBodyBannerAd();
        } else {
            insertRepeatAdItem();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        String cityShortName = getItem(position).toString();
        // The same colour tints the icon and the value label background.
        int color = JieAirportCityDAO.getCityColor(cityShortName);

        holder.iconImageView.setColorFilter(color);
        holder.iconImageView.setImageResource(R.drawable.ic_flight);

        holder.titleTextView.setText(JieAirportCityDAO.getCityLabel(cityShortName));
        holder.descTextView.setText(JieAirportCityDAO.getCityDesc(cityShortName));

        holder.valueTextView.setText("查詢");
        holder.setValueTextViewBackgroundColor(color);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        String cityShortName = getItem(position).toString();

        // 檢查切換機場
        if (!JieAirportCityDAO.currentCity.equals(cityShortName)) {
            JieAirportCityDAO.currentCity = cityShortName;
            JieAirportFlightDAO.clearFlightList();
        }

        JiePrint.print("目前查詢機場：" + JieAirportCityDAO.currentCity);

        // The title must match exactly to select the next screen. For example, "追蹤航班" opens the
        // favourites screen for the city just chosen.
        if (title.equals("航班時刻表查詢")) {
            openActivity(JieAirportCategoryActivity.class);
        } else if (title.equals("追蹤航班")) {
            openActivity(JieAirportFavoriteActivity.class);
        } else if (title.equals("航空公司")) {
            openActivity(JieAirportAirlineActivity.class);
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder holder, int position) {
        super.setNativeAdViewHolder(holder, position);

        // 置底媒體
        if (position == getItemListSize() - 1) {
            holder.enableBottimMedia();
        }
    }
}
