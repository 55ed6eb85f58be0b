/*
 * Builds a fixed menu of map actions for one place: directions, map, street view, an optional
 * shared-bike lookup and hotel booking. initView fills the list with integer item codes and may
 * insert an ad. setItemViewHolder and clickItemViewHolder both switch on the code stored at a
 * position rather than on the position itself, so an inserted ad does not change what the other
 * rows mean. location and streetViewLocation drive the labels and actions, and when they are null
 * each row falls back to a default or the user's position.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

/**
 * 搜尋在附近
 */
public class JieUINearbyListContent extends JieUIListContent {

    /**
     * Item codes stored as list data that both switch statements dispatch on. The first three also
     * equal the positions they are added at, and initView relies on that when it picks the ad
     * slot.
     */
    private static final int LIST_ITEM_DIRECTIONS = 0;
    private static final int LIST_ITEM_GOOGLE_MAP = 1;
    private static final int LIST_ITEM_STREET_VIEW = 2;
    private static final int LIST_ITEM_UBIKE = 3;
    private static final int LIST_ITEM_HOTEL_SITE = 4;

    /**
     * Target place for the directions, map, bike and hotel rows. When null, each row falls back to
     * transit mode, the plain map or the user's location.
     */
    public JieLocation location = null;
    /**
     * Kept apart from location and read only by the street view click. When null, street view
     * opens at the user's position.
     */
    public JieLocation streetViewLocation = null;

    @Override
    protected void initView(View v) {
        super.initView(v);

        addItem(LIST_ITEM_DIRECTIONS);
        addItem(LIST_ITEM_GOOGLE_MAP);
        addItem(LIST_ITEM_STREET_VIEW);

        // Skipped for any package whose name contains "bike", so the list holds four or five
        // action rows before any ad.
        if (!EvsaFenTools.getPackageName().contains("bike")) { // UBike App（排除包名有「bike」字串的所有 APP）
            addItem(LIST_ITEM_UBIKE);
        }

        addItem(LIST_ITEM_HOTEL_SITE);

        // On each pass either an in-list ad at a random index or a header/body banner is enabled,
        // never both.
        if (JieRandomTools.getHalFProbability()) {
            int adIndex = JieRandomTools.getRandomInt(getItemListSize());
            // A draw of 1, the Google Map row's position, is bumped to 2, so the ad is never
            // inserted at index 1. Any other draw is used as it is.
            if (adIndex == LIST_ITEM_GOOGLE_MAP) {
                adIndex = LIST_ITEM_STREET_VIEW;
            }
            insertAdItem(adIndex); // 於隨機位置插入廣告
        } else {
            activity.enableHeaderOrBodyBannerAd();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        Object itemData = getItem(position);

        // Defaults used when the code matches no case: a cyan value background, no icon resource,
        // no tint and empty texts.
        int backgroundColor = JieColor.cyan;
        int backgroundDrawable = 0;
        int tintColor = 0;
        String title = "";
        String desc = "";
        String value = "";
        switch (activity.getInt(itemData)) {
            case LIST_ITEM_DIRECTIONS: // 路線規劃「Google 地圖導航」
                // Without a location the label falls back to transit, which is the same mode the
                // click handler passes in that case.
                String directionsMode = "transit";
                if (location != null) {
                    directionsMode = location.directionsMode;
                }
                backgroundDrawable = R.drawable.ic_directions;
                tintColor = JieColor.purple;

                switch (directionsMode) {
                    case "driving": // 行車
                        title = "行車路線規劃";
                        desc = "(行駛建議路線規劃導航)";

                        break;
                    case "walking": // 步行
                        title = "步行路線規劃";
                        desc = "(步行建議路線規劃導航)";

                        break;
                    case "bicycling": // 單車
                        title = "騎行路線規劃";
                        desc = "(單車騎行建議路線規劃導航)";

                        break;
                    case "transit": // 大眾運輸
                        title = "大眾運輸路線規劃";
                        desc = "(公車+捷運+鐵路)";

                        break;
                    // An unrecognised mode leaves both title and desc empty, while the icon and
                    // value label still show.
                    default:
                        desc = "";

                        break;
                }

                backgroundColor = JieColor.purple;
                value = "路線規劃";

                break;
            case LIST_ITEM_GOOGLE_MAP: // 開啟地圖「Google 地圖」
                backgroundDrawable = R.drawable.ic_map;
                tintColor = JieColor.green;
                if (location != null) {
                    // Desc shows the distance and walking time from the user's position to the
                    // location.
                    desc = JieLocationTools.getDistanceAndWalkTimeString(JieLocationTools.getDistanceFromUser(
                            location.lat,
                            location.lng
                    ));
                } else {
                    // With no location there is nothing to measure, so the description line is
                    // hidden instead of showing an empty string.
                    holder.descTextView.setVisibility(View.GONE);
                }

                backgroundColor = JieColor.lightGreen;
                title = "開啟地圖導航";
                value = "開啟導航";

                break;
            case LIST_ITEM_STREET_VIEW: // 開啟街景
                backgroundDrawable = R.drawable.ic_streetview;
                tintColor = JieColor.yellowDark;

                holder.descTextView.setVisibility(View.GONE);

                backgroundColor = JieColor.lightGreen;
                title = "開啟街景服務";
                value = "查看街景";

                break;
            case LIST_ITEM_UBIKE: // 開啟UBike
                backgroundDrawable = R.drawable.ic_bike;
                tintColor = JieColor.orange;

                holder.descTextView.setVisibility(View.GONE);

                backgroundColor = JieColor.cyan;
                title = "附近共享單車查詢";
                value = "站點查詢";

                break;
            case LIST_ITEM_HOTEL_SITE: // 預訂飯店住宿
                backgroundDrawable = R.drawable.ic_hotel;
                tintColor = JieColor.blue;

                if (location != null) {
                    desc = "預訂『" + location.name + "』住宿";
                } else {
                    holder.descTextView.setVisibility(View.GONE);
                }

                backgroundColor = JieColor.cyan;
                title = "附近飯店住宿查詢";
                value = "訂房比價";

                break;
        }

        // All fields are applied together after the switch, so each branch only has to set values.
        holder.iconImageView.setImageResource(backgroundDrawable);
        holder.iconImageView.setColorFilter(tintColor);

        holder.titleTextView.setText(title);
        holder.descTextView.setText(desc);

        holder.valueTextView.setText(value);
        holder.setValueTextViewBackgroundColor(backgroundColor);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        switch (activity.getInt(getItem(position))) {
            case LIST_ITEM_DIRECTIONS: // 路線規劃「Google 地圖導航」
                // Passes the location's own directionsMode, so navigation uses the same mode the
                // label was built from.
                if (location != null) {
                    EvsaFenTools.openGoogleMapDirections(
                            location.lat,
                            location.lng,
                            location.directionsMode
                    );
                } else {
                    EvsaFenTools.openGoogleMapDirections("transit");
                }

                break;
            case LIST_ITEM_GOOGLE_MAP: // 開啟地圖「Google 地圖」
                if (location != null) {
                    EvsaFenTools.openGoogleMap(location.lat, location.lng);
                } else {
                    EvsaFenTools.openGoogleMap();
                }

                break;
            case LIST_ITEM_STREET_VIEW: // 開啟街景
                if (streetViewLocation != null) {
                    EvsaFenTools.openStreetView(streetViewLocation.lat, streetViewLocation.lng);
                } else {
                    EvsaFenTools.openStreetView(
                            JieLocationTools.userLocation.lat,
                            JieLocationTools.userLocation.lng
                    );
                }

                break;
            case LIST_ITEM_UBIKE: // 開啟UBike
                if (location != null) {
                    EvsaFenTools.openUbikeApp(location);
                } else {
                    EvsaFenTools.openUbikeApp(JieLocationTools.userLocation);
                }

                break;
            case LIST_ITEM_HOTEL_SITE: // 預訂飯店住宿
                JieLocation jieLocation = location;
                if (jieLocation != null) {
                    // Writes the nearest Taiwan city into the shared location object itself before
                    // the hotel screen opens. The user-location fallback is passed on without this
                    // lookup.
                    jieLocation.city = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(jieLocation).city;
                } else {
                    jieLocation = JieLocationTools.userLocation;
                }

                openActivity(JieUIHotelSiteActivity.class, jieLocation);

                break;
        }
    }

}
