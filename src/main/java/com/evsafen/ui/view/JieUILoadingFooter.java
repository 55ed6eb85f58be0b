/*
 * Inflates the loading footer layout, appends it to the given activity's footerLayout and makes
 * that footer visible, all in the constructor.
 */
package com.evsafen.ui.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;

public class JieUILoadingFooter {
    public RelativeLayout loadingFooterLayout = null;
    protected JieUIActivity activity;

    public JieUILoadingFooter(JieUIActivity activity){
        this.activity = activity;

        loadingFooterLayout =
                (RelativeLayout)activity.getLayoutInflater(
                        R.layout.jie_ui_layout_loading_footer
                );

        // Each new instance appends another copy; removing it is left to the caller through
        // loadingFooterLayout.
        this.activity.footerLayout.addView(this.loadingFooterLayout);
        this.activity.footerLayout.setVisibility(View.VISIBLE);
    }
}
