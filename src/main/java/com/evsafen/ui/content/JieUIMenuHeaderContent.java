/*
 * Fills the shared header from a JieMenu with its icon, its title and a description prefixed by a
 * down arrow, then fades them in. Tapping the icon or the title opens the first menu of the
 * hosting JieUIMenuActivity. The menu field must be assigned before initView runs, and the host
 * activity must be a JieUIMenuActivity for the cast in the click handlers to succeed.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;

import com.evsafen.ui.activity.JieUIMenuActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieMenu;

public class JieUIMenuHeaderContent extends JieUIHeaderContent {
    public JieMenu menu = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A local icon is tinted white; a remote icon loaded afterwards clears that tint on
        // success so the downloaded image keeps its own colours.
        if (menu.iconSource != 0) {
            headerIconImageView.setImageResource(menu.iconSource);
            headerIconImageView.setColorFilter(JieColor.white);
        }
        if (menu.iconURL != null && !menu.iconURL.equals("")) {
            JieImageLoader.load(headerIconImageView, menu.iconURL, new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    ((ImageView) result).clearColorFilter();
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {

                }
            });
        }
        headerTitleTextView.setText(menu.title);
        headerDescTextView.setText("▼ " + menu.desc);
        JieAnimation.fadeIn(headerIconImageView);
        JieAnimation.fadeIn(headerTitleTextView);
        JieAnimation.fadeIn(headerDescTextView);
        // The icon and the title share the same action.
        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                ((JieUIMenuActivity) activity).openFirstMenu();
            }
        });
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                ((JieUIMenuActivity) activity).openFirstMenu();
            }
        });
    }
}
