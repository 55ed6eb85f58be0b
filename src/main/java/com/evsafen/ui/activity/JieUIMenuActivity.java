/*
 * Shows a menu screen whose title, header, and list come from a menu object passed in slot 0. The
 * menu's raw data list is parsed into menu entries for the list content. The header is grown by
 * 120dp before it is added. openFirstMenu opens the first parsed entry.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.content.JieUIMenuHeaderContent;
import com.evsafen.ui.content.JieUIMenuListContent;
import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMenuActivity extends JieUIActivity {
	
	// 目錄資料
	private JieMenu menu = null;
	
	private JieUIMenuHeaderContent menuHeaderContent = null;
	
	private JieUIMenuListContent menuListContent = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		Object object = passObject.getObject(0);
		// Stops setup when slot 0 is null, leaving menu and both contents null.
		if(!checkPassObjectNotNull(object)) return;
		
		// 取得傳入的目錄資料
		menu = (JieMenu) object;
		
		// 設置標題
		setTitle(menu.title);
		
		menuHeaderContent = new JieUIMenuHeaderContent();
		menuHeaderContent.menu = menu;
		
		// 設置 HeaderContent 高度
		updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));
		
		// 加入 HeaderContent
		addHeaderContent(menuHeaderContent);
		
		menuListContent = new JieUIMenuListContent();
		// menu.data is cast to a raw ArrayList before parsing, so it must hold a list.
		menuListContent.menuList = JieConfigDAO.parseMenuList((ArrayList) menu.data);
		
		// 加入 BodyContent
		addBodyContent(menuListContent);
	}
	
	/**
	 * Requires initView to have built a non-empty list; with no entries, get(0) throws.
	 */
	public void openFirstMenu(){
		menuListContent.openMenu(menuListContent.menuList.get(0));
	}
	
}
