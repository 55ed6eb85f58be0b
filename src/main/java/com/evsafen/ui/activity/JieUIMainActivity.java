/*
 * Serves as the app's home screen, holding back view creation until the privacy check completes
 * and adding ads around navigation and exit. initView starts the ad tools before the base setup,
 * then loads an interstitial ad and an exit ad. Each openActivity call shows the interstitial
 * afterward unless the caller uses the variant without ads. Back opens a quit menu unless the
 * navigation drawer is open.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

public class JieUIMainActivity extends JieUIActivity {
	
	// 結束退出廣告
	private JieAdTools exitAdTools = null;
	
	@Override
	protected void createView(JiePassObject passObject) {
		// 檢查隱私政策
		EvsaFenTools.checkPrivacy(new JieCallback() {

			@Override
			public void onComplete(Object value, JiePassObject completePassObject) {
				// The base createView runs only from this callback, so nothing is built until the
				// privacy check completes.
				JieUIMainActivity.super.createView(completePassObject);
			}
			
		});
	}
	
	@Override
	protected void initView(JiePassObject passObject) {
		// 初始化廣告
		JieAdTools adTools = new JieAdTools();
		adTools.initAd(this);
		
		super.initView(passObject);
		
		enableNavigationButton();
		
		// 讀取插頁廣告
		loadInterstitialAd();
		
		// 讀取結束退出廣告
		loadExitAd();
	}
	
	@Override
	public void openActivity(Class<?> classType, Object ... passObjects){
		super.openActivity(classType, passObjects);
		
		// 顯示插頁廣告
		showInterstitialAd();
	}
	
	/**
	 * Same as openActivity but skips the interstitial, for callers that must not show an ad.
	 */
	public void openActivityWithoutShowInterstitialAd(Class<?> classType, Object ... passObjects){
		super.openActivity(classType, passObjects);
	}
	
	protected void loadExitAd(){
		exitAdTools = new JieAdTools();
		// Sets exitAdTools, which the quit choice in onBackPressed uses later.
		exitAdTools.loadExitAd();
	}
	
	@Override
	public void onBackPressed() {
		// While the navigation is open, back goes to the base handler instead of the quit menu.
		if(isNavigetionOpen()){
			super.onBackPressed();
		}else{
			JieAlert.showItems(JieResource.getString(R.string.quit) + " " + EvsaFenTools.getAppName() + "?", new String[]{JieResource.getString(R.string.quit_bug_report), JieResource.getString(R.string.quit_rate_us), JieResource.getString(R.string.quit)}, new JieCallback() {
				
				@Override
				public void onComplete(Object value, JiePassObject completePassObject) {
					int index = JieUIMainActivity.this.getInt(value);
					// Items are report, rate, quit; index 0 opens the report, 1 opens the store
					// page, and any other index, including 2, shows the exit ad.
					if(index == 0){
						EvsaFenTools.openReport();
					}else if(index == 1){
						EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
					}else{
						exitAdTools.showExitAd(JieUIMainActivity.this);
					}
				}
					
			});
		}
	}
	
}
