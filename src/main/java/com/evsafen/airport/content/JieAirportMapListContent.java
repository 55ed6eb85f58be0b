/*
 * Builds a list of six location-map rows plus one native ad, and opens a map page in a browser
 * when a row is tapped. initView stores the row values 0 to 5, and both setItemViewHolder and
 * clickItemViewHolder read each value back through activity.getInt and switch on it. Even values
 * are the T1 rows and odd values the T2 rows. Each pair of values (0/1, 2/3, 4/5) shares an icon
 * and a color, and the ad row's place decides whether bottom media is turned on.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieAirportMapListContent extends JieUIListContent {

	/**
	 * 初始化
	 * @param view
	 */
	@Override
	protected void initView(View view) {
		// Every row must be added before the ad, so that insertAdItem(0) can put the ad above all
		// six rows or addAdItem can put it after them.
		super.initView(view);

		// 新增位置圖 列表項目
		addItem(0);
		addItem(1);
		addItem(2);
		addItem(3);
		addItem(4);
		addItem(5);

		// 隨機將廣告插入列表頂部或加在列表底部
		if (JieRandomTools.getHalFProbability()) {
			// With six rows the ad lands at position 0 on this branch and at position 6 on the
			// else branch, which is what setNativeAdViewHolder checks later.
			insertAdItem(0);
		} else {
			addAdItem();
		}
	}

	/**
	 * 設定位置圖 列表項目
	 * @param listItemViewHolder
	 */
	@Override
	protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
		// Turns the stored item back into its 0 to 5 value. Because of this, row order and switch
		// cases are matched by value, not by adapter position, which the ad row shifts.
		int itemPositionInt = activity.getInt(getItem(position).toString());

		// These defaults stay in place for any value the switch does not cover: resource 0, the
		// primary color and empty texts.
		int iconResId = 0;
		int iconColorInt = JieColor.primary;
		String titleStr = "";
		String descStr = "";

		switch (itemPositionInt) {
			case 0:
				// The flight icon comes from the airport module's R, while the train and bus icons
				// come from the imported UI-library R.
				iconResId = com.evsafen.airport.R.drawable.ic_flight_departure;
				iconColorInt = JieColor.cyan;
				titleStr = "桃園機場第一航廈(T1)";
				descStr = "出境大廳服務台";
				break;
			case 2:
				iconResId = R.drawable.ic_train;
				iconColorInt = JieColor.purple;
				titleStr = "桃園機場第一航廈(T1)";
				descStr = "機場捷運服務台";
				break;
			case 4:
				iconResId = R.drawable.ic_bus;
				iconColorInt = JieColor.green;
				titleStr = "桃園機場第一航廈(T1)";
				descStr = "機場巴士售票處";
				break;
			case 1:
				iconResId = com.evsafen.airport.R.drawable.ic_flight_departure;
				iconColorInt = JieColor.cyan;
				titleStr = "桃園機場第二航廈(T2)";
				descStr = "出境大廳服務台";
				break;
			case 3:
				iconResId = R.drawable.ic_train;
				iconColorInt = JieColor.purple;
				titleStr = "桃園機場第二航廈(T2)";
				descStr = "機場捷運服務台";
				break;
			case 5:
				iconResId = R.drawable.ic_bus;
				iconColorInt = JieColor.green;
				titleStr = "桃園機場第二航廈(T2)";
				descStr = "機場巴士售票處";
				break;
		}

		listItemViewHolder.iconImageView.setImageResource(iconResId);
		listItemViewHolder.iconImageView.setColorFilter(iconColorInt);
		listItemViewHolder.titleTextView.setText(titleStr);
		listItemViewHolder.descTextView.setText(descStr);

		// Every row shows the same value label, and its background takes the row's icon color, so
		// label and icon always match.
		listItemViewHolder.valueTextView.setText("位置圖");
		listItemViewHolder.setValueTextViewBackgroundColor(iconColorInt);
	}

	/**
	 * 位置圖 列表項目 點選事件
	 * @param listItemViewHolder
	 */
	@Override
	protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int position) {
		// Uses the same value decoding as setItemViewHolder, so each case here has to stay paired
		// with the row drawn for that value.
		int itemPositionInt = activity.getInt(getItem(position).toString());

		String urlStr = "";
		switch (itemPositionInt) {
			case 0:
				urlStr = "https://www.taoyuan-airport.com/map/?mi=9510E998-8CAA-EC11-BBB8-005056BD475F&l=ch&t=1&f=1#20/25.0817971/121.2379771/-41";
				break;
			case 2:
				urlStr = "https://www.taoyuan-airport.com/map/?mi=E3D8EBED-7394-EC11-80F5-000C29A1B907&l=ch&t=1&f=1#20/25.0807477/121.2370632/-41";
				break;
			case 4:
				urlStr = "https://www.taoyuan-airport.com/map/?mi=DC64B1DE-5D94-EC11-80F5-000C29A1B907&l=ch&t=1&f=-1#20/25.0809505/121.2369727/-41";
				break;
			case 1:
				urlStr = "https://www.taoyuan-airport.com/map/?mi=77A012F5-6E8D-EC11-80F5-000C29A1B907&l=ch&t=2&f=3#20/25.0770532/121.2319019/-41";
				break;
			case 3:
				urlStr = "https://www.taoyuan-airport.com/map/?mi=38177482-DE87-EC11-80F5-000C29A1B907&l=ch&t=2&f=1#20/25.0771911/121.2318067/-41";
				break;
			case 5:
				urlStr = "https://www.taoyuan-airport.com/map/?mi=9637E84F-C587-EC11-80F5-000C29A1B907&l=ch&t=2&f=1#20/25.0781732/121.23203/-41";
				break;
		}

		// A value with no case leaves urlStr empty, and tapping that row then does nothing.
		if (!urlStr.equals("")) {
			EvsaFenTools.openURL(urlStr, true);
		}
	}

	/**
	 * 設定原生廣告，最後一項顯示底部媒體
	 * @param nativeAdViewHolder
	 */
	@Override
	protected void setNativeAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder, int position) {
		super.setNativeAdViewHolder(nativeAdViewHolder, position);

		// Bottom media is enabled only when the ad is the last item. For example, with the ad
		// appended the list size is 7 and the ad is at position 6, so 6 == 7 - 1. When the ad is
		// inserted at 0, the check fails.
		if (position == getItemListSize() - 1) {
			nativeAdViewHolder.enableBottimMedia();
		}
	}

}
