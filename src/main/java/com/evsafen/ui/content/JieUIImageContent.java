/*
 * Content page that shows the jie_ui_layout_image layout with no view setup.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;

public class JieUIImageContent extends JieUIContent {
    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_image;
    }

    @Override
    protected void initView(View view) {}
}
