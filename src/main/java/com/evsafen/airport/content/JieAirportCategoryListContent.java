/*
 * Lists the flight search categories in the public categoryList, and tapping a row opens the
 * flight search screen with that category. initView adds one ad row, either at the top or at the
 * end of the list.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.activity.JieAirportSearchFlightActivity;
import com.evsafen.airport.vo.JieAirportCategory;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieAirportCategoryListContent extends JieUIListContent {

    /**
     * Must be filled before initView, because rows are added only there; later changes to the list
     * are not shown.
     */
    public ArrayList<JieAirportCategory> categoryList = new ArrayList<>();
    private JieAirportCategory currentSelectedCategory = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        for (JieAirportCategory category : categoryList) {
            addItem(category);
        }

        // 廣告
        if (JieRandomTools.getHalFProbability()) {
            // Half the time the ad goes first at index 0; otherwise it is appended, and only then
            // does the bottom media in setNativeAdViewHolder apply.
            insertAdItem(0);
        } else {
            addAdItem();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieAirportCategory category = (JieAirportCategory) getItem(position);
        holder.iconImageView.setImageResource(category.iconSource);
        // The category's icon colour also sets the background of the "查詢" label, so each row is
        // coloured by its category.
        holder.iconImageView.setColorFilter(category.iconColor);
        holder.titleTextView.setText(category.title);
        holder.descTextView.setText(category.desc);

        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.valueTextView.setText("查詢");
        holder.setValueTextViewBackgroundColor(category.iconColor);

        holder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        // The tapped category is kept in a field and passed to the search activity unchanged.
        currentSelectedCategory = ((JieAirportCategory) getItem(position));

        openActivity(JieAirportSearchFlightActivity.class, currentSelectedCategory);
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
