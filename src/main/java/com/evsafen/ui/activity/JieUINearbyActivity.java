/*
 * Shows navigation, street view, and nearby services for a location passed in slot 0. An optional
 * second location in slot 1 is used for street view; without it, street view uses the same
 * location. The header is grown by 120dp, and both locations are given to the list content.
 * Opening hotel sites from here always uses the screen's own location.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.content.JieUINearbyHeaderContent;
import com.evsafen.ui.content.JieUINearbyListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieUINearbyActivity extends JieUIActivity {
	
	// 位置資料
	private JieLocation location = null;
	
	// 街景定位
	private JieLocation streetViewLocation = null;
	
	private JieUINearbyHeaderContent nearbyHeaderContent = null;
	private JieUINearbyListContent nearbyListContent = null;

	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		// 設定標題
		setTitle("導航/街景與周邊服務");
		
		// 取得傳入的位置資料
		location = (JieLocation) passObject.getObject(0);
		
		// Without slot 1, both fields point to the same location object.
		if(passObject.contains(1)){
			streetViewLocation = (JieLocation) passObject.getObject(1);
		}else{
			streetViewLocation = location;
		}
		
		// 設置 HeaderContent 高度
		updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));
		
		// 加入 HeaderContent (導航/街景與周邊服務)
		nearbyHeaderContent = new JieUINearbyHeaderContent();
		nearbyHeaderContent.location = location;
		addHeaderContent(nearbyHeaderContent);
		
		// 加入 BodyContent (周邊服務)
		nearbyListContent = new JieUINearbyListContent();
		nearbyListContent.location = location;
		nearbyListContent.streetViewLocation = streetViewLocation;
		addBodyContent(nearbyListContent);
		
	}
	
	@Override
	public void openHotelSiteActivity(JieLocation location){
		// Ignores the argument and passes the location from slot 0.
		super.openHotelSiteActivity(this.location);
	}
	
}
