/*
 * Shows tracked (favourite) flights using the parent flight list's flightList, binding and tap
 * handling, and adds three things. Delete mode shows a cancel icon on each row, and a tap there
 * asks for confirmation before removing the flight. Long-press drag reorders rows, and
 * swapItemViewHolder saves the new order. An empty-state button leads to the category screen.
 * flightList, the adapter rows and JieAirportFavoriteDAO must stay in step by position: removal
 * and swapping update all three with the same indices.
 */
package com.evsafen.airport.content;

import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.airport.activity.JieAirportCategoryActivity;
import com.evsafen.airport.data.JieAirportFavoriteDAO;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JieAirportFavoriteListContent extends JieAirportFlightListContent {

    // 刪除模式
    public boolean isDeleteMode = false;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // 拖曳移動
        enableLongPressDrag(true);
    }

    @Override
    public void update() {
        // The parent refresh runs first so that checkDefault sees the current flightList.
        if (isInitView) {
            // 刷新表格
            super.update();

            // 檢查內容
            checkDefault();
        }
    }

    @Override
    protected void setUpAdItem() {
        // 有內容檢查
        if (flightList.size() > 0) {
            // Example: if getVisibleItemCount(80) returns 8, then 7 or more flights use the body
            // banner, enabled only if it is not already visible. Fewer flights turn the banner off
            // and append an ad row. An empty list adds neither, and checkDefault handles that
            // case.
            if (flightList.size() >= (activity.getVisibleItemCount(80) - 1)) {
                // 顯示橫幅廣告
                if (activity.bodyBannerAdLayout.getVisibility() != View.VISIBLE) {
                    activity.enableBodyBannerAd();
                }
            } else {
                activity.disableBodyBannerAd();
                addAdItem();
            }
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setItemViewHolder(holder, position);

        // The parent fills the row first, and delete mode then replaces only the icon and the
        // value label.
        if (isDeleteMode) {
            holder.iconImageView.setImageResource(R.drawable.ic_cancel);
            holder.iconImageView.setColorFilter(JieColor.red);
            holder.valueTextView.setText("取消追蹤");
            holder.setValueTextViewBackgroundColor(JieColor.accent);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        if (isDeleteMode) {
            // 取消追蹤
            final JieAirportFlight flight = (JieAirportFlight) getItem(position);

            String msg = "確定要取消追蹤航班" + flight.airlineCode + flight.ticketNumber + "嗎?";
            // The row position travels through the JieCallback pass object, while the flight is
            // captured as a final local.
            JieTips.show(msg, "取消追蹤", JieColor.red, new JieCallback(position) {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    final int position = (int) passObject.getObject(0);
                    // If showInterstitialAd returns true, the removal runs in its callback after
                    // the ad. If it returns false, the removal runs at once, so it happens exactly
                    // once either way.
                    if (!activity.showInterstitialAd(new JieCallback(position) {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            int position = (int) passObject.getObject(0);
                            cancelFavorite(flight, position);
                        }
                    })) {
                        cancelFavorite(flight, position);
                    }
                }
            });
        } else {
            // 一般模式
            super.clickItemViewHolder(holder, position);
        }
    }

    private void cancelFavorite(JieAirportFlight flight, int position) {
        // Rows and flightList are removed by the same position before the DAO removes the flight
        // by object. refreshAllItems then rebinds the rows, because the positions after the
        // removed row have moved.
        flightList.remove(position);
        removeItem(position);
        JieAirportFavoriteDAO.remove(flight);

        refreshAllItems();

        JieTips.show("已取消追蹤航班" + flight.airlineCode + flight.ticketNumber, JieColor.orange);

        checkDefault();

        // 清空追蹤航班後
        if (getItemListSize() == 0) {
            activity.updateToolbarMenuColor(1, JieColor.white);
        }
    }

    private void checkDefault() {
        // When flightList is empty, all rows including ads are removed. The description text is
        // restyled into a 92×42 dp accent button with rounded corners and a 20 dp top margin,
        // which closes this screen and opens the category screen.
        if (flightList.size() == 0) {
            removeAllItems();

            // 內容
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
            layoutParams.width = EvsaFenTools.dpToPx(92);
            layoutParams.height = EvsaFenTools.dpToPx(42);
            layoutParams.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
            defaultDescTextView.setLayoutParams(layoutParams);
            defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
            defaultDescTextView.setTextColor(JieColor.white);
            defaultDescTextView.setElevation(10);

            addClickListener(defaultDescTextView, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    activity.finish();
                    openActivity(JieAirportCategoryActivity.class);
                }
            });

            updateDefaultLayout(R.drawable.ic_favorite, "目前沒有最愛站點", "按此查詢");

            // 顯示預設圖層
            showDefaultLayout();
            activity.enableBodyBannerAd(1);
            // The footer is hidden together with the empty-state layout and the body banner.
            activity.footerLayout.setVisibility(View.GONE);
        } else {
            // 隱藏預設圖層
            hideDefaultLayout();
        }
    }

    // 切換刪除模式
    public void enableDeleteMode(boolean enable) {
        // refreshAllItems rebinds every row with the new mode. Leaving delete mode also calls
        // update to rebuild the ads and re-run the empty check.
        isDeleteMode = enable;
        refreshAllItems();

        // 離開刪除模式
        if (!isDeleteMode) {
            update();
        }
    }

    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder srcHolder, JieUIListItemViewHolder destHolder, int srcPosition, int destPosition) {
        super.swapItemViewHolder(srcHolder, destHolder, srcPosition, destPosition);

        // The base class swaps the views, then flightList and the stored favourites are swapped at
        // the same positions so the order is kept.
        JieArrayListTools.swap(flightList, srcPosition, destPosition);
        JieAirportFavoriteDAO.swap(srcPosition, destPosition);
    }
}
