/*
 * Inflates a status bar from the footer layout resource and attaches it either to the activity's
 * footer layout or to a given parent layout. Its value text can be turned into a clickable button
 * and back. The public enableValueButton flag records which state is active, and a subclass reads
 * it to decide whether to run its timer.
 */
package com.evsafen.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

public class JieUIStatusFooter
{
    protected JieUIActivity activity;
    public boolean enableValueButton = false;

    public RelativeLayout statusFooterLayout = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;


    /**
     * Attaches the bar to the activity's own footerLayout. This constructor also paints the bar in
     * the primary color.
     */
    public JieUIStatusFooter(JieUIActivity activity)
    {
        this.activity = activity;

        statusFooterLayout = (RelativeLayout)activity.getLayoutInflater(R.layout.jie_ui_layout_status_footer);
        statusFooterLayout.setBackgroundColor(JieColor.primary);

        descTextView = statusFooterLayout.findViewById(R.id.descTextView);
        valueTextView = statusFooterLayout.findViewById(R.id.valueTextView);

        // The footer container is made visible as well, in case it starts hidden.
        this.activity.footerLayout.addView(statusFooterLayout);
        this.activity.footerLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Attaches the bar to the given parentLayout. This constructor does not set a background
     * color, so the bar keeps whatever the layout resource defines.
     */
    public JieUIStatusFooter(JieUIActivity activity, LinearLayout parentLayout)
    {
        this.activity = activity;

        statusFooterLayout = (RelativeLayout)activity.getLayoutInflater(R.layout.jie_ui_layout_status_footer);

        descTextView = statusFooterLayout.findViewById(R.id.descTextView);
        valueTextView = statusFooterLayout.findViewById(R.id.valueTextView);

        parentLayout.addView(statusFooterLayout);
        parentLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Turns the value text into a button by giving it a drawable from JieResource, built from a 15
     * dp value, transparent, a 1 dp value and white. The click is routed through the activity, and
     * the flag is set so callers can tell a button is active.
     */
    public void enableValueButton(JieCallback callback)
    {
        enableValueButton = true;
        valueTextView.setBackground(
                JieResource.getRadiusDrawable(
                        EvsaFenTools.dpToPx(15),
                        JieColor.transparent,
                        EvsaFenTools.dpToPx(1),
                        JieColor.white));
        this.activity.addClickListener(valueTextView, callback);
    }


    /**
     * Undoes enableValueButton: it clears the flag and the background and removes the activity
     * click listener, so later taps do nothing.
     */
    public void disableValueButton()
    {
        enableValueButton = false;
        valueTextView.setBackground(null);
        this.activity.removeClickListener(valueTextView);
    }

}
