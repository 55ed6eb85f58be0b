/*
 * Hosts Page, a JieUIDefaultWebContent subclass that records reported load errors, inside a
 * JieUIWebActivity, and calls its WebView clients directly through Robolectric shadows. setUp
 * stores a JieWeb in JieActivity.openActivityPassObject, builds the activity, attaches the page
 * with commitNow and loads the JieWeb URL, so every test starts with a live webView. The tests
 * cover the geolocation prompt, the mixed-content mode, mobile mode and which HTTP errors reach
 * onReceivedError.
 */
package com.evsafen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIWebActivity;
import com.evsafen.ui.vo.JieWeb;
import com.pelnerix.taoyuanairport.AppScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JieUIWebContentTest {

    // 記下回報的載入失敗
    public static class Page extends JieUIDefaultWebContent {
        /**
         * Filled by onReceivedError; onlyMainFrameHttpErrorFailsPage counts the entries to see
         * which HTTP errors reached the page.
         */
        final List<String> errors = new ArrayList<String>();

        @Override
        protected void onReceivedError(WebView view, String url, String error) {
            errors.add(error);
        }
    }

    private Page page;

    @Before
    public void setUp() throws Exception {
        JieWeb web = new JieWeb("網頁", "", "https://app-site.example/a.html", null);
        web.showAd = false;
        // Stored before buildActivity(...).setup() runs, so the JieWeb is already in place while
        // the activity is created.
        JieActivity.openActivityPassObject.setPassObjects(new Object[]{web});
        JieUIWebActivity activity = Robolectric.buildActivity(JieUIWebActivity.class).setup().visible().get();
        page = new Page();
        page.web = web;
        // commitNow attaches the fragment synchronously, so its view exists before loadUrl is
        // called on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.loadUrl(web.url);
        AppScreens.idle(500);
    }

    @Test
    public void locationAskedAndSecurePagesStaySecure() {
        final List<Boolean> allowed = new ArrayList<Boolean>();
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app-site.example",
                (origin, allow, retain) -> allowed.add(allow && !retain));
        // Nothing is recorded before the dialog is answered, so the prompt waits for the user
        // instead of granting at once.
        assertTrue(allowed.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), allowed);

        // MIXED_CONTENT_NEVER_ALLOW means an https page never loads http subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void mobileModeIsMobile() {
        page.setMobileMode(true);
        assertTrue(page.checkMobileMode());
    }

    @Test
    public void onlyMainFrameHttpErrorFailsPage() {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The same 404 response is used for both calls; only the isForMainFrame flag of the
        // request differs.
        WebResourceResponse notFound = new WebResourceResponse("image/png", "UTF-8", 404, "Not Found", Collections.<String, String>emptyMap(), null);
        client.onReceivedHttpError(page.webView, request("https://app-site.example/icon.png", false), notFound);
        assertEquals(0, page.errors.size());
        client.onReceivedHttpError(page.webView, request("https://app-site.example/a.html", true), notFound);
        assertEquals(1, page.errors.size());
    }

    /**
     * Only the URL and the main-frame flag vary; every other getter reports a plain GET with no
     * redirect, gesture or headers.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
