/*
 * Shows a list row advertising other apps, which is replaced by a stored default ad when one
 * exists, and loads a banner or native ad into the row's ad area on request. The constructor sets
 * the fallback texts and click action, then setUpDefaultAd overrides them from JieDefaultAdDAO.
 * Both loadAd variants share the isLoading flag, so only one load runs at a time. A successful
 * load hides the content row through loadAdComplete.
 */
package com.evsafen.ui.view;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieDefaultAdDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieMenu;

public class JieUIDefaultAdViewHolder extends JieUIListItemViewHolder {
    /**
     * Set while a load is pending; a loadAd call made during that time is ignored and its response
     * is never called.
     */
    protected boolean isLoading = false;
    /**
     * Row position handed back with a native ad; -1 means no position was given.
     */
    public int position = -1;
    public JieUINativeAdViewHolder nativeAdViewHolder = null;

    public JieUIDefaultAdViewHolder(View view) {
        // Relies on the parent having found contentLayout, iconImageView and the three text views,
        // plus tagTextView when a default ad exists; only arrowImageView is checked for null.
        super(view);

        itemLayout.setBackgroundColor(JieColor.adBackground);
        iconImageView.clearColorFilter();
        iconImageView.setImageResource(R.drawable.ic_get_app);
        iconImageView.setColorFilter(JieColor.primary);
        titleTextView.setText(JieResource.getString(R.string.more_apps));
        descTextView.setText(JieResource.getString(R.string.default_ad_desc));
        valueTextView.setVisibility(View.VISIBLE);
        valueTextView.setText(JieResource.getString(R.string.install));
        setValueTextViewBackgroundColor(JieColor.pink);
        if (arrowImageView!=null) arrowImageView.setVisibility(View.GONE);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvsaFenTools.openMoreApp();
            }
        });

        setUpDefaultAd();
    }

    private void setUpDefaultAd(){
        final JieMenu defaultAdMenu = JieDefaultAdDAO.getDefaultADMenu();

        if (defaultAdMenu != null) {
            tagTextView.setVisibility(View.VISIBLE);
            tagTextView.setText(" AD ");

            // If the remote icon fails to load, the menu's bundled icon is shown instead; a
            // successful load needs no action here.
            JieImageLoader.load(iconImageView, defaultAdMenu.iconURL, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {

                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    iconImageView.setImageResource(defaultAdMenu.iconSource);
                }
            });

            // Removes the primary tint the constructor put on the placeholder, so the ad icon
            // shows in its own colors.
            iconImageView.clearColorFilter();
            titleTextView.setText(defaultAdMenu.title);
            descTextView.setText(defaultAdMenu.desc);

            // An app-type ad keeps the pink install label and opens the app named by data; any
            // other type shows its own value and color and opens data as a URL.
            if (defaultAdMenu.type.equals("app")) {
                valueTextView.setText("安裝");
                setValueTextViewBackgroundColor(JieColor.pink);
            } else {
                valueTextView.setText(defaultAdMenu.value);
                setValueTextViewBackgroundColor(defaultAdMenu.valueColor);
            }

            contentLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (defaultAdMenu.type.equals("app")) {
                                EvsaFenTools.openApp(defaultAdMenu.data.toString());
                            } else {
                                EvsaFenTools.openURL(defaultAdMenu.data.toString());
                            }
                        }
                    }
            );
        }
    }

    public void loadAd(final int page, final boolean isTest, final JieResponse response) {
        if (isLoading == false) {
            isLoading = true;

            new JieAdTools().loadAd(
                    adLayout,
                    page,
                    isTest,
                    new JieResponse() {
                        @Override
                        public void onSuccess(Object object, JiePassObject passObject) {
                            loadAdComplete(object, response);
                        }

                        @Override
                        public void onFailure(String errorMessage, JiePassObject passObject) {
                            isLoading = false;
                            // The flag is cleared before reporting, so the caller can retry from
                            // onFailure.
                            response.onFailure(errorMessage);
                        }
                    }
            );
        }
    }

    public void loadAd(final int position, final int page, final boolean isTest, final JieResponse response) {
        if (isLoading == false) {
            isLoading = true;
            // Stored so loadAdComplete can hand it back; the other loadAd overload does not reset
            // it.
            this.position = position;

            new JieAdTools().loadNativeAd(
                    adLayout,
                    page,
                    isTest,
                    new JieResponse() {
                        @Override
                        public void onSuccess(Object object, JiePassObject passObject) {
                            loadAdComplete(object, response);
                        }

                        @Override
                        public void onFailure(String errorMessage, JiePassObject passObject) {
                            isLoading = false;
                            response.onFailure(errorMessage);
                        }
                    }
            );
        }
    }

    protected void loadAdComplete(Object object, JieResponse response) {
        isLoading = false;

        // The loaded ad takes the place of the row's own content, which stays hidden afterwards.
        contentLayout.setVisibility(View.GONE);

        if (object instanceof JieUINativeAdViewHolder) {
            this.nativeAdViewHolder = (JieUINativeAdViewHolder) object;

            // For example, a native ad loaded for position 4 is reported with a JiePassObject
            // holding 4.
            if (position != -1) {
                response.onSuccess(this.nativeAdViewHolder, new JiePassObject(position));
            } else {
                response.onSuccess(this.nativeAdViewHolder);
            }
        } else {
            response.onSuccess(object);
        }
    }
}
