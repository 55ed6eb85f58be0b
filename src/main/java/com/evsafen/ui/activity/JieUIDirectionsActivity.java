/*
 * Shows a web page of driving directions from the user's current position, with a hidden status
 * footer and a toolbar item that closes the screen. initView reads an optional directions object,
 * styles the app bar, and adds the web content. Once that content reports it is complete, the
 * screen asks for the device location. A last-known fix loads the map page, a change event stops
 * location updates, and a failure replaces the page with an error layout and a red tip.
 */
package com.evsafen.ui.activity;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIDirectionsWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIStatusFooter;
import com.evsafen.ui.vo.JieDirections;

public class JieUIDirectionsActivity extends JieUIActivity {
	
	/**
	 * Starts as an empty object, so the web content always receives a non-null value even when
	 * nothing is passed in.
	 */
	private JieDirections directions = new JieDirections();
	
	private JieUIDirectionsWebContent directionWebContent = null;
	
	public JieUIStatusFooter statusFooter = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		// 取得傳入的路線規劃資料
		if(passObject.contains(0) && passObject.getObject(0) instanceof JieDirections){
			directions = (JieDirections) passObject.getObject(0);
		}
		
		setTitle("   路線規劃");
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setIcon(R.drawable.ic_directions);
		}
		appBarLayout.setBackgroundColor(JieColor.getColor("#4285F4"));
		
		// The footer is built with its waiting text, but the footer area is hidden just below.
		statusFooter = new JieUIStatusFooter(this);
		statusFooter.descTextView.setText("正在查詢路線規劃中，請稍候...");
		
		footerLayout.setVisibility(View.GONE);
		
		directionWebContent = new JieUIDirectionsWebContent();
		directionWebContent.directions = directions;
		addBodyContent(directionWebContent);
		
		addBodyContentCompleteCallback(new JieCallback() {

			@Override
			public void onComplete(Object value, JiePassObject completePassObject) {
				
				// Runs only after the body content is complete, so directionWebContent can already
				// load a URL when the location arrives.
				JieLocationTools.getLocation(new JieResponse() {

					@Override
					public void onSuccess(Object resultObject, JiePassObject passObject) {
						// resultObject is a status string; only these two values are handled and
						// any other value is ignored.
						if(resultObject.equals("lastLocation")){
							// Builds the directions URL from JieLocationTools.userLocation, e.g.
							// lat 25.03 and lng 121.56 give origin=25.03,121.56.
							directionWebContent.loadUrl("https://www.google.com/maps/dir/?api=1&origin=" + JieLocationTools.userLocation.lat + "," + JieLocationTools.userLocation.lng + "&dir_action=navigate");
						}else if(resultObject.equals("changedLocation")){
							JieLocationTools.stopUpdate();
						}
						
					}

					@Override
					public void onFailure(String errorMessage, JiePassObject passObject) {
						directionWebContent.updateDefaultLayout(R.drawable.ic_error, "定位失敗", "無法取得目前所在位置");
						directionWebContent.showDefaultLayout();
						
						JieTips.show("定位失敗，無法取得目前所在位置。", JieColor.red);
					}

				});
				
			}
			
		});
		
	}

	// 新增 ToolbarMenu
	@Override
	protected void addToolbarMenu(){
		super.addToolbarMenu();
		
		addToolbarMenu("關閉路線規劃", R.drawable.ic_close);
	}

	// 點擊 ToolbarMenu
	@Override
	protected void clickToolbarMenu(int index, String title){
		super.clickToolbarMenu(index, title);
		
		// Matched by title text, so this string must stay equal to the one added in
		// addToolbarMenu.
		if(title.equals("關閉路線規劃")){
			finish();
		}
	}
	
}
