/*
 * Adds a search bar above the content for screens that subclass it; they handle query submit and
 * text change through the two abstract methods. setUpSearchLayout shows the search layout, styles
 * the SearchView, and routes its listener into those methods. It then moves the toolbar and header
 * down by the search layout's height. Focus is cleared before any other screen opens, and
 * closeKeyboard clears it on request.
 */
package com.evsafen.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

public abstract class JieUISearchActivity extends JieUIActivity {
	
	protected RelativeLayout searchLayout = null;
	protected SearchView searchView = null;
	
	@Override
	protected void initView(JiePassObject passObject){
		super.initView(passObject);
		
		setUpSearchLayout();
	}
	
	// 設置搜尋
	protected void setUpSearchLayout(){
		searchLayout = findViewById(com.evsafen.ui.R.id.searchLayout);
		searchLayout.setVisibility(View.VISIBLE);
				
		searchView = searchLayout.findViewById(com.evsafen.ui.R.id.searchView);
		// Corner radius is 17dp converted to pixels for the device's density.
		searchView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(17), JieColor.white));
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("請輸入搜尋關鍵字");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				JieUISearchActivity.this.onQueryTextSubmit(query);
				// Returning false lets the SearchView also run its default submit action after the
				// subclass handles the query.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				JieUISearchActivity.this.onQueryTextChange(newText);
				// Returning true tells the SearchView the change is handled, so it shows no
				// suggestions of its own.
				return true;
			}

		});
		
		// Keeps the keyboard hidden when the screen opens, even though the field is not iconified.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// 更新 Toolbar 邊界
		updateToolbarMarginBottom(getSearchLayoutHeight());
		
		// 更新 HeaderContent 高度
		updateHeaderContentHeight(getHeaderContentHeight() + getSearchLayoutHeight());
	}
	
	// 搜尋輸入送出事件
	protected abstract void onQueryTextSubmit(String query);
	
	// 搜尋輸入改變事件
	protected abstract void onQueryTextChange(String newText);
	
	// 收鍵盤
	public void closeKeyboard(){
		searchView.clearFocus();
	}
	
	@Override
	public void openActivity(Class<?> classType, Object ... passObjects){
		if(searchView != null) searchView.clearFocus();
		super.openActivity(classType, passObjects);
	}
	
	protected int getSearchLayoutHeight(){
		// Reads the height from the layout params, so the layout must set a fixed pixel height for
		// the offsets to be right.
		return searchLayout.getLayoutParams().height;
	}
	
}
