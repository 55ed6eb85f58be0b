/*
 * Shows a hotel booking price-comparison screen for an optional location, with a header and a list
 * of three booking sites. initView reads the location, grows the header by 120dp, and hands the
 * location to both contents. The list order depends on whether a location was given. That order
 * matters because the toolbar search item always opens the site at index 0 of the list's array.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIHotelSiteHeaderContent;
import com.evsafen.ui.content.JieUIHotelSiteListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteActivity extends JieUIActivity {
	
	// 位置資料
	private JieLocation location = null;
	
	// 飯店網站
	private final JieHotelSite agoda = new JieHotelSite(JieHotelSite.TYPE_AGODA), booking = new JieHotelSite(JieHotelSite.TYPE_BOOKING), klook = new JieHotelSite(JieHotelSite.TYPE_KLOOK);
	
	private JieUIHotelSiteHeaderContent hotelHeaderContent = null;
	private JieUIHotelSiteListContent hotelListContent = null;

	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		// 設定標題
		setTitle("飯店訂房比價查詢");
		
		// 取得傳入的位置資料
		if(passObject.contains(0)){
			// Slot 0 is cast directly; without slot 0 the location stays null and the screen uses
			// the no-location path.
			location = (JieLocation) passObject.getObject(0);
		}
		
		// 設置 HeaderContent 高度
		updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));
		
		// 加入 HeaderContent (飯店訂房比價查詢)
		hotelHeaderContent = new JieUIHotelSiteHeaderContent();
		hotelHeaderContent.location = location;
		addHeaderContent(hotelHeaderContent);
		
		// 加入 BodyContent (飯店網站列表)
		hotelListContent = new JieUIHotelSiteListContent();		
		if(location != null){
			
			// With a location, the site field declared second comes first, so openURL opens that
			// site's city page.
			hotelListContent.hotelSiteArray = new JieHotelSite[]{booking, agoda, klook};
			hotelListContent.location = location;
			
		}else{
			
			// Without a location, the declaration order is kept and the site field declared first
			// is at index 0.
			hotelListContent.hotelSiteArray = new JieHotelSite[]{agoda, booking, klook};
			
		}
		
		addBodyContent(hotelListContent);
		
	}

	// 新增 ToolbarMenu
	@Override
	protected void addToolbarMenu(){
		// Unlike the other screens, super is not called, so this is the only toolbar item this
		// class adds.
		addToolbarMenu("飯店訂房比價價詢", R.drawable.ic_search);
	}
	
	// 點擊 ToolbarMenu
	@Override
	protected void clickToolbarMenu(int index, String title){
		super.clickToolbarMenu(index, title);
		
		// Matches the item by position rather than by title.
		if(index == 0){
			openURL();
		}
	}
	
	// 點擊搜尋圖示
	public void openURL(){
		// Requires initView to have set hotelListContent; a location picks the city URL, otherwise
		// the site's base url is used.
		if(location != null){
			EvsaFenTools.openURL(hotelListContent.hotelSiteArray[0].getHotelSiteCityURL(location));
		}else{
			EvsaFenTools.openURL(hotelListContent.hotelSiteArray[0].url);
		}
	}
	
}
