/*
 * Shows a web page described by a web object passed in slot 0, with its title and subtitle in the
 * toolbar. The page URL is loaded only after the body content reports it is complete. A body
 * banner ad is shown when the object asks for it. A toolbar item opens the same URL in the
 * browser.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIDefaultWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieWeb;

public class JieUIWebActivity extends JieUIActivity {
	
	private JieWeb web = null;
	
	private JieUIDefaultWebContent webContent = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		Object webObject = passObject.getObject(0);
		// Stops setup when slot 0 is null, leaving web null.
		if(!checkPassObjectNotNull(webObject)) return;
		
		// 取得傳入的 web
		web = (JieWeb) webObject;
		
		// 設置標題與子標題
		setTitle(web.title);
		setSubtitle(web.subTitle);
		
		// 設置資料與顯示 BodyContent
		webContent = new JieUIDefaultWebContent();
		webContent.web = web;
		webContent.loadingBlockNetworkImage = web.loadingBlockNetworkImage;
		addBodyContent(webContent);
		
		addBodyContentCompleteCallback(new JieCallback() {

			@Override
			public void onComplete(Object value, JiePassObject completePassObject) {
				// Loading waits for this callback, so the web content is ready before the URL is
				// set.
				webContent.loadUrl(web.url);
			}
			
		});
		
		if(web.showAd){
			// 顯示 BodyBanner 廣告
			enableBodyBannerAd();
		}
	}

	// 新增 ToolbarMenu
	@Override
	protected void addToolbarMenu(){
		super.addToolbarMenu();
		
		addToolbarMenu("以瀏覽器開啟", R.drawable.ic_public);
	}

	// 點擊 ToolbarMenu
	@Override
	protected void clickToolbarMenu(int index, String title){
		super.clickToolbarMenu(index, title);
		
		// Matched by title text, so this must equal the string added in addToolbarMenu.
		if(title.equals("以瀏覽器開啟")){
			// 使用瀏覽器開啟
			EvsaFenTools.openURL(web.url, true);
		}
	}
	
}
