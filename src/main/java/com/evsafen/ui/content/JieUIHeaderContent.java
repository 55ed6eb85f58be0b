/*
 * Fragment with a header holding an icon, a title and a description above a content area, inflated
 * from jie_ui_layout_header. initView looks up these views so subclasses can fill them.
 * setHeaderBackgroundColor paints the content area, the activity's app bar and its toolbar in one
 * color and works only after initView.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;

public class JieUIHeaderContent extends JieUIContent {
    protected RelativeLayout headerLayout = null;
    protected LinearLayout contentLayout = null;
    protected RelativeLayout headerIconImageLayout = null;
    protected ImageView headerIconImageView = null;
    protected TextView headerTitleTextView = null;
    protected TextView headerDescTextView = null;

    @Override
    protected void initView(View view) {
        headerLayout = view.findViewById(R.id.headerLayout);
        contentLayout = view.findViewById(R.id.contentLayout);
        headerIconImageLayout = view.findViewById(R.id.iconImageLayout);
        // The icon, title and description are looked up inside headerLayout, so their ids must sit
        // under it.
        headerIconImageView = headerLayout.findViewById(R.id.imageView);
        headerTitleTextView = headerLayout.findViewById(R.id.titleTextView);
        headerDescTextView = headerLayout.findViewById(R.id.descTextView);
    }

    public void setHeaderBackgroundColor(int color) {
        contentLayout.setBackgroundColor(color);
        activity.appBarLayout.setBackgroundColor(color);
        activity.setToolbarColor(color);
    }

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_header;
    }
}
