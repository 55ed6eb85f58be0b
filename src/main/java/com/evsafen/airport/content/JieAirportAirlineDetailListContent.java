/*
 * Builds a detail list for one airline in which each row is an integer code, not an object: 0 is
 * the map, 1 the phone, 2 the website, 3 departures and 4 arrivals. initView decides which codes
 * appear, setItemViewHolder turns each code into icons and text, and clickItemViewHolder maps the
 * same code to an action. Every method reads the public airline field, so it must be set before
 * initView runs. The departure and arrival rows open the flight search screen with a category
 * whose default search text is the airline's code.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.activity.JieAirportSearchFlightActivity;
import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.airport.vo.JieAirportCategory;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieAirportAirlineDetailListContent extends JieUIListContent {

    /**
     * Must be non-null, with non-null map, phone, url and floor strings, before initView runs,
     * because the equals("") checks would otherwise throw NullPointerException.
     */
    public JieAirportAirline airline = null;
    private JieAirportCategory currentSelectedCategory = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Rows 0 to 2 are added only when their field is non-empty, while rows 3 and 4 are always
        // added. For example, an airline with only a phone gives the items [1, 3, 4].
        if (!airline.map.equals("")) {
            addItem(0);
        }

        if (!airline.phone.equals("")) {
            addItem(1);
        }

        if (!airline.url.equals("")) {
            addItem(2);
        }

        addItem(3);
        addItem(4);

        // 廣告
        if (JieRandomTools.getHalFProbability()) {
            // When getHalFProbability returns true, the ad row is inserted at a position taken
            // from getRandomInt(3); otherwise it is appended after the last row.
            insertAdItem(JieRandomTools.getRandomInt(3));
        } else {
            addAdItem();
        }
    }

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_ui_layout_list_item;
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        // Every row type shows the value label and hides the arrow, so these are set before the
        // switch rather than in each case.
        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.arrowImageView.setVisibility(View.GONE);

        // Items hold the Integer codes added in initView, so this cast unboxes them. The numbering
        // here must match initView and clickItemViewHolder.
        int type = (int) getItem(position);
        switch (type) {
            // 位置圖
            case 0:
                holder.titleTextView.setText("機場位置");
                holder.iconImageView.setImageResource(R.drawable.ic_place);
                holder.iconImageView.setColorFilter(JieColor.blue);

                // Example: with terminal "1" and floor "3" outside HKG this gives "機場位置：1航廈3樓". In
                // HKG the suffix is 客運大樓 instead, and an empty floor leaves out the floor part.
                String desc = "機場位置：" + airline.terminal;
                if (JieAirportCityDAO.currentCity.equals("HKG")) {
                    desc += "客運大樓";
                } else {
                    desc += "航廈";
                }
                if (!airline.floor.equals("")) {
                    desc += airline.floor + "樓";
                }

                holder.descTextView.setText(desc);
                holder.valueTextView.setText("位置圖");
                holder.setValueTextViewBackgroundColor(JieColor.cyan);
                break;

            // 電話
            case 1:
                holder.titleTextView.setText("服務電話");
                holder.iconImageView.setImageResource(R.drawable.ic_phone);
                holder.iconImageView.setColorFilter(JieColor.green);

                holder.descTextView.setText(airline.phone);
                holder.valueTextView.setText("撥打電話");
                holder.setValueTextViewBackgroundColor(JieColor.cyan);
                break;

            // 造訪網站
            case 2:
                holder.titleTextView.setText(airline.name);

                holder.iconImageView.setImageResource(R.drawable.ic_flight);
                // The colour filter is cleared and set again to blue. The generic flight icon is
                // then set before the view and the airline code are passed to
                // loadAirlineIconImage.
                holder.iconImageView.clearColorFilter();
                holder.iconImageView.setColorFilter(JieColor.blue);

                holder.iconImageView.setImageResource(R.drawable.ic_flight);
                JieAirportAirlineDAO.loadAirlineIconImage(holder.iconImageView, airline.code);
                holder.descTextView.setText("官方網站");

                holder.valueTextView.setText("造訪網站");
                holder.setValueTextViewBackgroundColor(JieColor.cyan);
                break;

            // 出發班機
            case 3:
                holder.titleTextView.setText("所有出發航班");
                holder.iconImageView.setImageResource(com.evsafen.airport.R.drawable.ic_flight_departure);
                holder.iconImageView.setColorFilter(JieColor.blue);

                holder.descTextView.setText(airline.name + "出發航班");
                holder.valueTextView.setText("查詢");
                holder.setValueTextViewBackgroundColor(JieColor.blue);
                break;

            // 抵達班機
            case 4:
                holder.titleTextView.setText("所有抵達航班");
                holder.iconImageView.setImageResource(com.evsafen.airport.R.drawable.ic_flight_arrival);
                holder.iconImageView.setColorFilter(JieColor.blue);

                holder.descTextView.setText(airline.name + "抵達航班");
                holder.valueTextView.setText("查詢");
                holder.setValueTextViewBackgroundColor(JieColor.blue);
                break;
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        int type = (int) getItem(position);
        switch (type) {
            // 位置圖
            case 0:
                // The map and url rows exist only when these strings are non-empty, so openURL is
                // never reached with an empty value from this list.
                EvsaFenTools.openURL(airline.map);
                break;

            // 電話
            case 1:
                EvsaFenTools.call(airline.phone);
                break;

            // 造訪網站
            case 2:
                EvsaFenTools.openURL(airline.url);
                break;

            // 出發班機
            case 3:
                // Type "D" marks departures and "A" marks arrivals. Setting defaultSearchText to
                // the airline code hands that code to the search screen together with the
                // category.
                currentSelectedCategory = new JieAirportCategory("D", "所有出發航班", "所有時段出發班機時刻表", com.evsafen.airport.R.drawable.ic_flight_departure, JieColor.blue);
                currentSelectedCategory.defaultSearchText = airline.code;
                openActivity(JieAirportSearchFlightActivity.class, currentSelectedCategory);
                break;

            // 抵達班機
            case 4:
                currentSelectedCategory = new JieAirportCategory("A", "所有抵達航班", "所有時段抵達班機時刻表", com.evsafen.airport.R.drawable.ic_flight_arrival, JieColor.blue);
                currentSelectedCategory.defaultSearchText = airline.code;
                openActivity(JieAirportSearchFlightActivity.class, currentSelectedCategory);
                break;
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
