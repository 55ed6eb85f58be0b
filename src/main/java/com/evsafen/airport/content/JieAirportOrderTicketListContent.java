/*
 * Shows a one-row list with a fare-search entry followed by a native ad. Tapping the row calls the
 * host JieAirportOrderTicketActivity's openSkyscannerURL. The ad always comes after the single
 * row, so it is always last and always gets bottom media.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.R;
import com.evsafen.airport.activity.JieAirportOrderTicketActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieAirportOrderTicketListContent extends JieUIListContent {

	/**
	 * 初始化
	 * @param view
	 */
	@Override
	protected void initView(View view) {
		// Only one row exists, so setItemViewHolder and clickItemViewHolder ignore position and
		// hard-code that row's content and action.
		super.initView(view);

		// 新增比價查詢 列表項目
		addItem(0);

		// 新增廣告
		addAdItem();
	}

	/**
	 * 設定比價查詢 列表項目
	 * @param listItemViewHolder
	 */
	@Override
	protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
		int iconResId = R.drawable.ic_skyscanner;
		String titleStr = "Skyscanner 比價查詢";
		String descStr = "搜尋、比價及預訂便宜機票";
		String valueStr = "比價查詢";
		int valueColorInt = JieColor.cyan;

		// The tag view is made visible here, so this row always shows the "AD" tag.
		listItemViewHolder.tagTextView.setVisibility(View.VISIBLE);
		listItemViewHolder.tagTextView.setText("AD");
		listItemViewHolder.iconImageView.setImageResource(iconResId);
		listItemViewHolder.titleTextView.setText(titleStr);
		listItemViewHolder.descTextView.setText(descStr);
		listItemViewHolder.valueTextView.setText(valueStr);
		listItemViewHolder.setValueTextViewBackgroundColor(valueColorInt);
	}

	/**
	 * 比價查詢 列表項目 點選事件
	 * @param listItemViewHolder
	 */
	@Override
	protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
		// This has the same host-type requirement as the header content: the activity must be a
		// JieAirportOrderTicketActivity or the cast throws.
		JieAirportOrderTicketActivity activity = ((JieAirportOrderTicketActivity) JieAirportOrderTicketListContent.this.activity);
		activity.openSkyscannerURL();
	}

	/**
	 * 設定原生廣告並顯示底部媒體
	 * @param nativeAdViewHolder
	 */
	@Override
	protected void setNativeAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder, int position) {
		super.setNativeAdViewHolder(nativeAdViewHolder, position);
		// Unlike the map list, no position check is needed here: the ad is always appended after
		// the single row.
		nativeAdViewHolder.enableBottimMedia();
	}

}
