/*
 * Sets up the flight-fare search header with an icon, a title and a description. It also makes
 * both the icon and the title open the host activity's search page through openSkyscannerURL.
 */
package com.evsafen.airport.content;

import android.view.View;

import com.evsafen.airport.activity.JieAirportOrderTicketActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;

public class JieAirportOrderTicketHeaderContent extends JieUIHeaderContent {

	/**
	 * 初始化
	 * @param view
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);

		headerIconImageView.setImageResource(R.drawable.ic_search);
		headerTitleTextView.setText("機票比價查詢");
		headerDescTextView.setText("▼ 全球機票比價搜尋引擎搶訂便宜機票");
		
		// 新增標題 圖片 點選事件
		addClickListener(headerIconImageView, new JieCallback() {
			@Override
			public void onComplete(Object value, JiePassObject passObject) {
				// The cast requires the host activity to be a JieAirportOrderTicketActivity; any
				// other host makes this callback throw ClassCastException when tapped. The title
				// listener below relies on the same requirement.
				JieAirportOrderTicketActivity activity = ((JieAirportOrderTicketActivity) JieAirportOrderTicketHeaderContent.this.activity);
				activity.openSkyscannerURL();
			}
		});
		// 新增標題 文字 點選事件
		addClickListener(headerTitleTextView, new JieCallback() {
			@Override
			public void onComplete(Object value, JiePassObject passObject) {
				JieAirportOrderTicketActivity activity = ((JieAirportOrderTicketActivity) JieAirportOrderTicketHeaderContent.this.activity);
				activity.openSkyscannerURL();
			}
		});
	}

}
