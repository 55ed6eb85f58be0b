/*
 * Loads a page through JieHTMLLoader inside a JieUIActivity and calls the WebView's client and
 * chrome client directly through shadows. An untrusted-certificate error must raise a dialog whose
 * confirm button cancels the load. A geolocation prompt must wait for the dialog, then grant the
 * origin without retaining the grant. tapConfirm presses the latest dialog's positive button and
 * runs the main looper so that the outcome is recorded.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.activity.JieUIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieWebViewClientTest {

    private WebView webView;
    /**
     * Shared by both tests; the SSL handler and the geolocation callback each append their outcome
     * here.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        Robolectric.buildActivity(JieUIActivity.class).setup();
        JieHTMLLoader loader = new JieHTMLLoader();
        loader.loadUrl("https://app-site.example/page.html");
        webView = loader.webView;
    }

    // 使用者點對話框的確認鍵
    private void tapConfirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unverifiedCertificateIsCancelled() {
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                results.add("proceed");
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        };
        SslCertificate certificate = new SslCertificate("app-site.example", "issuer", "20240101000000Z", "20340101000000Z");
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://app-site.example/page.html"));
        tapConfirm();
        // Exactly one entry: confirming leads to cancel, and proceed is never called.
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void geolocationAsksTheUser() {
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app-site.example/",
                (origin, allow, retain) -> results.add(origin + " " + allow + " " + retain));
        // Still empty before the tap, so the prompt never grants on its own.
        assertTrue(results.isEmpty());
        tapConfirm();
        assertEquals("[https://app-site.example/ true false]", results.toString());
    }
}
