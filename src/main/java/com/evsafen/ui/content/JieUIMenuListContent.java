/*
 * List screen of JieMenu rows: initView adds every entry from menuList and then places one ad item
 * among them. Each row shows an icon, a title, a description and one of three right-hand elements:
 * a value badge, an open or install badge for apps, or an arrow. Tapping a row hands its menu to
 * openMenu, which dispatches on the type string. menuList must be filled before initView runs.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIMenuActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMenuListContent extends JieUIListContent {
    public ArrayList<JieMenu> menuList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        super.initView(view);
        addAllItems(menuList);
        insertAdItems();
    }

    /**
     * Places one ad. A short list is one below getVisibleItemCount(80) minus 2. For a short list,
     * a true getHalFProbability picks a random position from menuList's size, and otherwise the ad
     * is appended. A longer list gets a random position from the visible count. Position 1 is
     * never used: it turns into an append in the first branch and position 0 in the second.
     * Example: 3 items with a visible count of 10 gives 3 < 8, so the first branch runs.
     */
    protected void insertAdItems() {
        if (getItemListSize() < activity.getVisibleItemCount(80) - 2) {
            if (JieRandomTools.getHalFProbability()) {
                int randomIndex = JieRandomTools.getRandomInt(menuList.size() - 1);
                if (randomIndex != 1) {
                    insertAdItem(randomIndex);
                } else {
                    addAdItem();
                }
            } else {
                addAdItem();
            }
        } else {
            int randomIndex = JieRandomTools.getRandomInt(activity.getVisibleItemCount(80) - 3);
            if (randomIndex != 1) {
                insertAdItem(randomIndex);
            } else {
                insertAdItem(0);
            }
        }
    }


    protected void addMenu(JieMenu menu) {
        addItem(menu);
    }

    protected void addMenu(String type, String title, String desc, Object data, String iconURL, int iconSource, int iconColor) {
        addItem(new JieMenu(type, title, desc, data, iconURL, iconSource, iconColor));
    }

    /**
     * Type more makes openMenu call the activity's openNavigation; the empty iconURL means only
     * the local drawable tinted with the primary colour is shown.
     */
    protected void addMoreMenu() {
        addMenu("more", JieResource.getString(R.string.more_features), JieResource.getString(R.string.more_features_desc), "", "", R.drawable.ic_more, JieColor.primary);
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        final JieMenu menu = (JieMenu) getItem(position);
        // Holders are reused, so the AD tag's visibility is set in both branches.
        if (menu.isAd) {
            viewHolder.tagTextView.setVisibility(View.VISIBLE);
            viewHolder.tagTextView.setText("AD");
        } else {
            viewHolder.tagTextView.setVisibility(View.GONE);
        }
        if (menu.iconSource != 0) {
            // The tint is cleared before setting a local image so a colour from a previously bound
            // row does not carry over; iconColor reapplies one when it is non-zero.
            viewHolder.iconImageView.clearColorFilter();
            viewHolder.iconImageView.setImageResource(menu.iconSource);
        }
        if (menu.iconColor != 0) {
            viewHolder.iconImageView.setColorFilter(menu.iconColor);
        }
        if (menu.iconURL != null && !menu.iconURL.equals("")) {
            JieImageLoader.load(viewHolder.iconImageView, menu.iconURL, new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    ((ImageView) result).clearColorFilter();
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {

                }
            });
        }
        viewHolder.titleTextView.setText(menu.title);
        viewHolder.descTextView.setText(menu.desc);
        // value must be non-null; a non-empty value takes precedence over the app badge, which
        // reads 開啟 (open) when the package named by data is installed and 安裝 (install) otherwise.
        if (!menu.value.equals("")) {
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
            viewHolder.valueTextView.setText(menu.value);
            if (menu.valueColor != 0) {
                viewHolder.setValueTextViewBackgroundColor(menu.valueColor);
            }
        } else if (menu.type.equals("app")) {
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
            if (EvsaFenTools.isAppInstalled(menu.data.toString())) {
                viewHolder.valueTextView.setText("開啟");
                viewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
            } else {
                viewHolder.valueTextView.setText("安裝");
                viewHolder.setValueTextViewBackgroundColor(JieColor.pink);
            }
        } else {
            viewHolder.arrowImageView.setVisibility(View.VISIBLE);
            viewHolder.valueTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieMenu menu = (JieMenu) getItem(position);
        openMenu(menu);
    }

    public void openMenu(JieMenu menu) {
        // data is read per type: a Class for activity, a package name for app, a URL for url and
        // blankUrl (the latter passing true), and a string for facebook. For menu, the row itself
        // is passed to a new JieUIMenuActivity. Unknown types do nothing.
        switch (menu.type) {
            case "activity":
                openActivity((Class) menu.data);
                break;
            case "app":
                EvsaFenTools.openApp(menu.data.toString());
                break;
            case "url":
                EvsaFenTools.openURL(menu.data.toString());
                break;
            case "blankUrl":
                EvsaFenTools.openURL(menu.data.toString(), true);
                break;
            case "facebook":
                EvsaFenTools.openFacebook(menu.data.toString());
                break;
            case "menu":
                openActivity(JieUIMenuActivity.class, menu);
                break;
            case "more":
                activity.openNavigation();
                break;
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
        super.setNativeAdViewHolder(viewHolder, position);
        // Only an ad bound at the last position gets enableBottimMedia.
        if (position == getItemListSize() - 1) {
            viewHolder.enableBottimMedia();
        }
    }

}
