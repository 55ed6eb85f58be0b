/*
 * Adds no behavior beyond the base screen's setup.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.util.JiePassObject;

public class JieUIPermissionActivity extends JieUIActivity{
	
	@Override
	protected void initView(JiePassObject passObject){
		super.initView(passObject);
	}
	
}
