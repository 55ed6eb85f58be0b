/*
 * Shows a single location on a map and links to the navigation and nearby-services screen.
 * initView stops early when slot 0 is empty, loads an interstitial ad, and titles the screen from
 * an optional label in slot 1 or from the location name. Coordinates of exactly 0,0 are treated as
 * unsupported: an alert closes the screen and then shows the ad. Otherwise a body banner ad is
 * enabled.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUILocationMapContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieUILocationMapActivity extends JieUIActivity {
	
	private JieLocation location = null;
	
	private JieUILocationMapContent locationMapContent = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		if(!checkPassObjectNotNull(passObject.getObject(0))) return;
		
		// 讀取插頁廣告
		loadInterstitialAd();
		
		// 取得傳入的 location
		location = (JieLocation) passObject.getObject(0);
		if(!checkPassObjectNotNull(location)) return;
		
		// 設置標題與子標題
		if(passObject.contains(1)){
			// With a label in slot 1, the label becomes the title and the location name moves to
			// the subtitle.
			setTitle(passObject.getString(1));
			setSubtitle(location.name);
		}else{
			setTitle(location.name);
		}
		
		// 設置資料與顯示 BodyContent
		locationMapContent = new JieUILocationMapContent();
		locationMapContent.location = location;
		addBodyContent(locationMapContent);
		
		// Both values must be zero; a location at lat 0 and lng 12 still gets a map.
		if(location.lat == 0 && location.lng == 0){
			
			JieAlert.show("很抱歉", "此地點不支援地圖", null, "返回", new JieCallback() {

				@Override
				public void onComplete(Object value, JiePassObject passObject) {
					JieUILocationMapActivity.this.finish();
					
					// 顯示插頁廣告
					JieUILocationMapActivity.this.showInterstitialAd();
				}

			});
			
			// Skips the banner ad, because this screen closes when the alert is dismissed.
			return;
		}
		
		// 啟用 BodyBanner 廣告
		enableBodyBannerAd();
	}

	// 新增 ToolbarMenu
	@Override
	protected void addToolbarMenu(){
		super.addToolbarMenu();
		
		addToolbarMenu("導航/街景與周邊服務", R.drawable.ic_directions);
	}

	// 點擊 ToolbarMenu
	@Override
	protected void clickToolbarMenu(int index, String title){
		super.clickToolbarMenu(index, title);
		
		if(title.equals("導航/街景與周邊服務")){
			openActivity(JieUINearbyActivity.class, location);
			// The ad is shown after the next screen is opened.
			showInterstitialAd();
		}
	}
	
	@Override
	public void openHotelSiteActivity(JieLocation location){
		// Ignores the argument and always passes this screen's own location.
		super.openHotelSiteActivity(this.location);
	}
	
}
