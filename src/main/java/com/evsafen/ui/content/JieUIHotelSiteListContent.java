/*
 * List of hotel booking sites plus one native ad. initView fills the list from hotelSiteArray and
 * places the ad. Each site row shows its icon, title, description and a colored value, tagged AD.
 * A click opens that site's city URL for location, which may be null.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteListContent extends JieUIListContent {
    public JieHotelSite[] hotelSiteArray = null;
    public JieLocation location = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // hotelSiteArray must be set before the view is created.
        addAllItems(JieArrayListTools.arrayToList(hotelSiteArray));

        // Place the ad at the top, at index 2 or at the end, at random
        if (JieRandomTools.getHalFProbability()) {
            // The two coin flips give the top a 1/4 chance, index 2 a 1/4 chance and the end a 1/2
            // chance.
            if (JieRandomTools.getHalFProbability()) {
                insertAdItem(0);
            }
            else {
                insertAdItem(2);
            }
        }
        else {
            addAdItem();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, final int position) {
        JieHotelSite hotelSite = (JieHotelSite)getItem(position);

        viewHolder.tagTextView.setVisibility(View.VISIBLE);
        // Every site row carries the AD tag, and the arrow is hidden.
        viewHolder.tagTextView.setText(" AD ");

        viewHolder.iconImageView.setImageResource(hotelSite.iconResource);
        viewHolder.titleTextView.setText(hotelSite.title);
        viewHolder.descTextView.setText(hotelSite.desc);

        viewHolder.valueTextView.setVisibility(View.VISIBLE);
        viewHolder.valueTextView.setText(hotelSite.value);
        viewHolder.setValueTextViewBackgroundColor(hotelSite.valueBackgroundColor);

        viewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, final int position) {
        JieHotelSite hotelSite = (JieHotelSite)getItem(position);

        // Both branches pass location, which is null when unset.
        if (location != null) {
            EvsaFenTools.openURL(hotelSite.getHotelSiteCityURL(location));
        }
        else {
            EvsaFenTools.openURL(hotelSite.getHotelSiteCityURL(null));
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
        super.setNativeAdViewHolder(viewHolder, position);

        // Bottom media is enabled only when the ad sits at the last position, getItemListSize() -
        // 1.
        if (position == getItemListSize() - 1) {
            viewHolder.enableBottimMedia();
        }
    }
}
