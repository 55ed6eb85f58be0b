/*
 * Lists the airlines in the public airlineList, and each row shows the name, code, icon and
 * terminal location and opens the airline detail screen when tapped. initView loads the rows once.
 * After that, callers change airlineList and call update, which refills the rows, adds ads again,
 * and switches between the rows and an empty-state layout. update does nothing until the view has
 * been initialised (isInitView).
 */
package com.evsafen.airport.content;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.airport.activity.JieAirportAirlineDetailActivity;
import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieAirportAirlineListContent extends JieUIListContent {

    /**
     * This is the source for the rows and for the empty check in checkDefaultLayout, so callers
     * change this list before calling update.
     */
    public ArrayList<JieAirportAirline> airlineList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        super.initView(view);

        updateDefaultLayout(R.drawable.ic_flight, "查無此航空公司", "請輸入其他關鍵字");

        addAllItems(airlineList);
        insertAdItems();
    }

    protected void insertAdItems() {
        insertRepeatAdItem();
    }

    public void update() {
        // Skipped before initView has run, because the rows and the default layout do not exist
        // yet.
        if (isInitView) {
            updateAllItems(airlineList);
            updateAdItems();
            checkDefaultLayout();
        }
    }

    protected void updateAdItems() {
        // If the list holds exactly one row after updateAllItems, a single ad goes at index 1,
        // right after it; otherwise the repeating ad insertion is used.
        if (getItemListSize() == 1) {
            insertAdItem(1);
        } else {
            insertAdItems();
        }
    }

    protected void checkDefaultLayout() {
        // An empty airlineList clears every row, including ads that were just inserted, and shows
        // the "not found" layout with a body banner. A non-empty list hides that layout and turns
        // the banner off.
        if (airlineList.size() == 0) {
            removeAllItems();
            showDefaultLayout();
            activity.enableBodyBannerAd(1);
        } else {
            hideDefaultLayout();
            activity.disableBodyBannerAd();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieAirportAirline airline = (JieAirportAirline) getItem(position);

        // icon
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
        iconLayoutParams.width = EvsaFenTools.dpToPx(45);
        iconLayoutParams.height = EvsaFenTools.dpToPx(65);
        holder.iconLayout.setLayoutParams(iconLayoutParams);

        holder.iconImageView.clearColorFilter();
        holder.iconImageView.setColorFilter(JieColor.blue);
        holder.iconImageView.setImageResource(R.drawable.ic_flight);
        JieAirportAirlineDAO.loadAirlineIconImage(holder.iconImageView, airline.code);

        // title
        holder.titleTextView.setTextColor(JieColor.primary);
        holder.titleTextView.setTypeface(null, Typeface.BOLD);
        // Example: the name followed by a space and the code, such as "<name> <code>".
        holder.titleTextView.setText(airline.name + " " + airline.code);

        // desc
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

        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.valueTextView.setText("詳細資訊");
        holder.setValueTextViewBackgroundColor(JieColor.cyan);

        holder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieAirportAirline airline = (JieAirportAirline) getItem(position);
        // The detail activity opens with this airline object only when the item is non-null.
        if (airline != null) {
            openActivity(JieAirportAirlineDetailActivity.class, airline);
        }
    }

    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        // After the base class builds the ad row, it gets the same icon size and bold
        // primary-coloured title as airline rows.
        super.setAdViewHolder(holder, position);

        // icon
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
        iconLayoutParams.width = EvsaFenTools.dpToPx(45);
        iconLayoutParams.height = EvsaFenTools.dpToPx(65);
        holder.iconLayout.setLayoutParams(iconLayoutParams);

        // title
        holder.titleTextView.setTextColor(JieColor.primary);
        holder.titleTextView.setTypeface(null, Typeface.BOLD);
    }
}
