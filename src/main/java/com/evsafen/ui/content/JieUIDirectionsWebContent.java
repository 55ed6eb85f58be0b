/*
 * Opens a directions page in a mobile-mode WebView and builds its query from the JieDirections
 * destination and travel mode. A default loading layout and loading dialog cover the page until
 * injected JavaScript has run. After the page finishes or reaches full progress, delayed passes
 * hide the page's left panel, remove the cover, and half a second later click away a promotion
 * button. Links the page tries to follow open through EvsaFenTools.openURL instead of the WebView.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.webkit.WebView;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieDirections;

public class JieUIDirectionsWebContent extends JieUIWebContent {
    public JieDirections directions = new JieDirections();

    @Override
    protected void initView(View view) {
        super.initView(view);

        showDefaultLoading = false;

        if (!checkMobileMode()) {
            setMobileMode(true);
        }
    }

    @Override
    public void loadUrl(String URL) {
        String destination = directions.destination;

        // Prefer non-zero coordinates over the destination text
        if (directions.destinationLat >= 0 && directions.destinationLng >= 0) {
            // Coordinates are used only when both are non-negative and at least one is non-zero.
            // For example, 25.03 and 121.56 give "25.03,121.56", while 0,0 or any negative value
            // keeps the destination text.
            if (directions.destinationLat != 0 || directions.destinationLng != 0) {
                destination = directions.destinationLat + "," + directions.destinationLng;
            }
        }

        // With no destination at all, the city nearest to JieLocationTools.userLocation is used
        // and a tip asks the user to enter one.
        if (destination.equals("")) {
            destination =  JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(JieLocationTools.userLocation).city;
            JieTips.show("請在上方欄位輸入您的出發/目的地", JieColor.getColor("#4285F4"));
        }

        // Parameters are appended with "&", so the given URL must already contain a query string;
        // the destination is URL-encoded.
        super.loadUrl(URL + "&destination=" + JieStringTools.encodeURL(destination) + "&travelmode=" + directions.mode);

        updateDefaultLayout(R.drawable.ic_directions, "正在開啟路線規劃中", "請稍候");
        // This cover stays up until a hideBackButton pass finishes its script.
        showDefaultLayout();
        activity.showLoading();
    }

    @Override
    protected void onPageStarted(WebView view, String url) {}

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        JiePrint.print(url);
        EvsaFenTools.openURL(url);
        // Returning true stops the WebView from loading the URL, which opens externally instead.
        return true;
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        JiePrint.print(url);
        // Passes are scheduled at 2 and 4 seconds. onProgressComplete schedules the same pair, so
        // one load can queue four passes, each of which hides the cover again.
        hideBackButton(2);
        hideBackButton(4);
    }

    /**
     * After the delay, injects a script hiding the left panel. When that script completes, it
     * hides the cover, closes the loading dialog and schedules the promotion dismissal.
     */
    private void hideBackButton(double second) {
        JieDelayCall.delay(second, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // hide back button
                addJavaScript(hideElement(getElementByClassName("ml-directions-left-panel")));

                runJavaScript(new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        // hide page
                        hideDefaultLayout();
                        activity.closeLoading();

                        hideOpenGoogleMapButton();
                    }
                });
            }
        });
    }

    /**
     * After half a second, injects a click on the promotion's "no thanks" element.
     */
    private void hideOpenGoogleMapButton() {
        JieDelayCall.delay(0.5, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // hide google map app button
                addJavaScript(clickElement(getElementByClassName("ml-promotion-action-button ml-promotion-no-button ml-promotion-no-thanks")));

                runJavaScript();
            }
        });
    }

    @Override
    protected void onProgressComplete(WebView view, String url, String title) {
        super.onProgressComplete(view, url, title);
        JiePrint.print(url);

        hideBackButton(2);
        hideBackButton(4);
    }
}
