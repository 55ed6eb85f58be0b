/*
 * Shows the list of reference sources with an info view in the footer and a body banner ad. The
 * banner's view holder is changed so media appears at the top.
 */
package com.evsafen.ui.activity;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIReferenceListContent;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieUIReferenceActivity extends JieUIActivity {
	
	private JieUIReferenceListContent referenceListContent = null;

	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		setTitle(R.string.reference_sources);
		
		// 顯示 BodyContent (參考資料列表)
		referenceListContent = new JieUIReferenceListContent();
		addBodyContent(referenceListContent);
		
		View referenceInfoView = getLayoutInflater(R.layout.jie_ui_layout_reference_info);
		
		// The info view is added and the footer made visible here, since the base layout's footer
		// is not otherwise used on this screen.
		footerLayout.addView(referenceInfoView);
		footerLayout.setVisibility(View.VISIBLE);
		
		// 啟用 BodyBanner 廣告
		enableBodyBannerAd(1);
	}
	
	@Override
	protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder){
		super.setBodyBannerAdViewHolder(adViewHolder);
		// Runs after the base setup, so top media is turned on for the holder the base class
		// prepared.
		adViewHolder.enableTopMedia();
	}

}
