/*
 * Adds a tab strip linked to the body ViewPager2 for screens that use pages. setUpTabLayout shows
 * the tabs, shifts the toolbar and header by the tab strip's height, and posts the linking so tab
 * titles are read from the body adapter's page titles. addBodyContentChangePageCallback passes
 * each selected page position to a caller's callback.
 */
package com.evsafen.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;

public class JieUITabActivity extends JieUIActivity {
	
	protected TabLayout tabLayout;
	
	@Override
	protected void initView(JiePassObject passObject){
		super.initView(passObject);
		
		setUpTabLayout();
	}
	
	// 設置選項
	protected void setUpTabLayout(){
		tabLayout = findViewById(com.evsafen.ui.R.id.tabLayout);
		tabLayout.setVisibility(View.VISIBLE);
		
		// Posting defers the linking until after the current setup call returns, so pages a
		// subclass adds after super.initView are counted.
		bodyContentViewPager.post(new Runnable() {
			
			@Override
			public void run() {
				new TabLayoutMediator(tabLayout, bodyContentViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
					
					@Override
					public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
						// Each tab's text is the adapter title for the same position, e.g. tab 2
						// shows getPageTitle(2).
						tab.setText(bodyContentAdapter.getPageTitle(position));
					}
					
				}).attach();
			}

		});
		
		// 更新 Toolbar 邊界
		updateToolbarMarginBottom(getTabLayoutHeight());
		
		// 更新 HeaderContent 高度
		updateHeaderContentHeight(getHeaderContentHeight() + getTabLayoutHeight());
	}
	
	protected int getTabLayoutHeight(){
		// Uses the layout param height, so the tab strip needs a fixed pixel height in its layout.
		return tabLayout.getLayoutParams().height;
	}
	
	protected void addBodyContentChangePageCallback(final JieCallback callback){
		bodyContentViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
			
	        @Override
	        public void onPageSelected(int position) {
	            // The position is passed as the callback value, e.g. selecting the third page
	            // sends 2.
	            callback.onComplete(position);
	        }
	        
		});
	}
	
}
