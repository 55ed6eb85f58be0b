/*
 * Configures a list row view holder to show an advertisement. The constructor shows the tag text
 * as " AD ", shows the value text and hides the arrow if the layout has one. The media methods
 * switch between a media area and the divider line held in lineLayout.
 */
package com.evsafen.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.ui.R;

public class JieUINativeAdViewHolder extends JieUIListItemViewHolder
{

    protected LinearLayout mediaLayout = null;


    public JieUINativeAdViewHolder(View itemView)
    {
        super(itemView);

        tagTextView.setVisibility(View.VISIBLE);
        tagTextView.setText(" AD ");

        valueTextView.setVisibility(View.VISIBLE);

        if(arrowImageView != null)
            arrowImageView.setVisibility(View.GONE);
    }


    public void enableTopMedia()
    {
        enableMedia(R.id.topMediaLayot, R.id.topMediaView);
    }


    public void enableBottimMedia()
    {
        enableMedia(R.id.bottomMediaLayot, R.id.bottomMediaView);
    }


    /**
     * Both IDs are received, but only the divider line is hidden here. No media view is looked up
     * or shown.
     */
    protected void enableMedia(int mediaLayoutID, int mediaViewID)
    {
        lineLayout.setVisibility(View.GONE);
    }


    public void disableMedia()
    {
        // This does nothing until mediaLayout has been assigned.
        if(mediaLayout != null)
        {
            mediaLayout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.VISIBLE);
        }
    }

}
