/*
 * Wraps a hidden WebView that is attached to the current activity's footer, loads a page there and
 * reports its lifecycle to subclass hooks, so a subclass can drive a page with generated
 * JavaScript and read its HTML back. loadUrl starts the load on the UI thread and installs a
 * WebViewClient and a WebChromeClient. These forward page events, let SSL errors proceed only for
 * certificates whose SHA-256 fingerprint is listed in sslSha256HashList, and track progress per
 * URL. String helpers build JavaScript fragments that callers queue with addJavaScript and flush
 * with runJavaScript. addHTMLCallback must be registered before printHtml, which sends page HTML
 * back through the JavaScript bridge.
 */
package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.vo.JieHTML;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class JieWebViewClient {
    /**
     * Scripts queued by addJavaScript, kept in insertion order; runJavaScript concatenates them
     * and then empties the list.
     */
    private final ArrayList<String> javaScriptList = new ArrayList<>();
    public WebView webView = null;
    /**
     * Accepted certificate fingerprints, compared in onReceivedSslError; entries must be lowercase
     * hex to match, since hexToBytes only recognizes the digits 0-9 and a-f.
     */
    public ArrayList<String> sslSha256HashList = new ArrayList<>();

    public JieWebViewClient() {
        // Requires JieActivity.currentActivity to be a JieUIActivity, because the view is added to
        // its footerLayout; the view stays GONE, so pages load without being shown.
        webView = new WebView(JieActivity.currentActivity);

        ((JieUIActivity)JieActivity.currentActivity).footerLayout.addView(webView);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.clearFormData();
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Network images stay blocked until a load reaches 100 percent, when onProgressChanged
        // unblocks them.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setInitialScale(1);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Starts the fingerprint list with one entry; callers append their server fingerprints to
        // this public list.
        sslSha256HashList.add("初始化檢查用");
    }

    /**
     * Each call installs fresh clients, so the progress tracking state in the chrome client
     * restarts with every call.
     */
    public void loadUrl(String url) {
        JieActivity.currentActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // A URL containing ".pdf" anywhere, including in its query, is opened
                        // through the Google Docs viewer, with the original URL encoded by
                        // JieStringTools.encodeURL as a parameter.
                        if (url.contains(".pdf")) {
                            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + JieStringTools.encodeURL(url));
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                }
        );

        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // Hands the platform's default response to the overridable hook, which
                        // returns it unchanged unless a subclass replaces it.
                        return JieWebViewClient.this.shouldInterceptRequest(
                                super.shouldInterceptRequest(view, request), view, request);
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);

                        JieWebViewClient.this.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                        JieWebViewClient.this.onPageStarted(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        ((JieUIActivity) JieActivity.currentActivity).footerLayout.removeView(webView);

                        JieWebViewClient.this.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return JieWebViewClient.this.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        JiePrint.print("開始驗證SSL");

                        // The handler is held until the user confirms the alert and is then
                        // cancelled; only a fingerprint match lets the load proceed.
                        if (checkSSLCertificate(error.getCertificate(), sslSha256HashList)) {
                            JiePrint.print("SSL驗證通過");
                            handler.proceed();
                        } else {
                            JieAlert.show(
                                    "SSL 憑證錯誤"
                                    , "無法驗證伺服器SSL憑證。\n(將無法查詢)"
                                    , null
                                    , "確定"
                                    , new JieCallback() {
                                        @Override
                                        public void onComplete(Object object, JiePassObject passObject) {
                                            handler.cancel();
                                        }
                                    }
                            );
                        }
                    }
                }
        );

        webView.setWebChromeClient(
                new WebChromeClient() {
                    // URL whose load last reached 100 percent, and how many 100 percent events
                    // have arrived for it since; both restart each time loadUrl installs a new
                    // client.
                    private String progressUrl = "";
                    private int progressCount = 0;

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);

                        // Progress is forwarded only while no completion has been counted for the
                        // current URL. It is reported with progressUrl, which still holds the
                        // previous URL (empty on the first load) until the new page reaches 100.
                        if (progressCount == 0){
                            JieWebViewClient.this.onProgressChanged(webView, progressUrl, newProgress);
                        }

                        if (newProgress == 100) {
                            webView.getSettings().setBlockNetworkImage(false);

                            progressCount++;

                            // Trace: the first load of A reaches 100 and count becomes 1; A
                            // differs from "", so progressUrl becomes A, count resets to 0 and
                            // onProgressComplete fires. Reloading A then leaves count at 1, so
                            // neither completion nor further progress is reported until another
                            // URL reaches 100.
                            if (webView.getOriginalUrl() != null && webView.getOriginalUrl().equals(progressUrl) == false) {
                                progressUrl = webView.getOriginalUrl();
                                progressCount = 0;
                            }

                            if (progressCount == 0){
                                onProgressComplete(webView, progressUrl);
                            }
                        }
                    }

                    @Override
                    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                        JieAlert.show("位置權限", origin + " 要求取得您的位置", "拒絕", "允許", new JieCallback() {
                            @Override
                            public void onComplete(Object object, JiePassObject passObject) {
                                // The alert result is mapped to a boolean, where 1 grants the
                                // origin and any other value denies it; the false argument means
                                // the choice is not remembered.
                                callback.invoke(origin, JieActivity.currentActivity.getInt(object) == 1, false);
                            }
                        });

                        // Runs right after the alert is shown, without waiting for the user's
                        // answer.
                        super.onGeolocationPermissionsShowPrompt(origin, callback);
                    }
                }
        );
    }

    /**
     * Hooks called from the installed clients; the three abstract ones must be implemented, and
     * the rest default to pass-through or no-op.
     */
    protected WebResourceResponse shouldInterceptRequest(WebResourceResponse response, WebView view, WebResourceRequest request) {
        return response;
    }

    protected void onLoadResource(WebView view, String url) {

    }

    protected abstract void onPageStarted(WebView view, String url);

    protected abstract void onPageFinished(WebView view, String url);

    protected abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    protected void onProgressChanged(WebView webView, String url, int newProgress){

    }

    protected void onProgressComplete(WebView webView, String url){

    }

    /**
     * Returns true at the first matching entry; an empty list returns false, in which case every
     * SSL error leads to the alert and a cancel.
     */
    public static boolean checkSSLCertificate(SslCertificate sslCertificate, ArrayList<String> sslSha256HashList) {
        for (String sslSha256Hash : sslSha256HashList) {
            if (checkSSLCertificate(sslCertificate, sslSha256Hash) == true) {
                return true;
            }
        }

        return false;
    }

    private static boolean checkSSLCertificate(final SslCertificate sslCertificate, String sslSha256Hash) {
        byte[] expectedSslByteArray = hexToBytes(sslSha256Hash);
        // The certificate is read back from the bundle SslCertificate.saveState produces under the
        // x509-certificate key, re-parsed as X.509 and hashed over its DER encoding, so the digest
        // is the usual SHA-256 certificate fingerprint.
        Bundle bundle = SslCertificate.saveState(sslCertificate);

        if (bundle == null) {
            return false;
        }

        byte[] sslByteArray = bundle.getByteArray("x509-certificate");

        if (sslByteArray == null) {
            return false;
        }

        try {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(sslByteArray));
            byte[] cert = certificate.getEncoded();
            byte[] sslByte = MessageDigest.getInstance("SHA-256").digest(cert);

            JiePrint.print("SSLCertificate = " + bytesToHex(sslByte));

            return Arrays.equals(sslByte, expectedSslByteArray);
        } catch (Exception ex) {
            JiePrint.print(ex.getMessage());
        }

        return false;
    }

    /**
     * Each pair of characters maps to one byte: "0aff" gives 0x0A from 0<<4|10, and 0xFF from
     * 15<<4|15 = 255. An odd trailing character is ignored, null or blank input returns null, and
     * a second digit outside 0-9a-f returns null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.trim().length() == 0) {
            return null;
        }

        int length = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[length];
        String hexDigital = "0123456789abcdef";

        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int h = (hexDigital.indexOf(hexChars[pos]) << 4);
            int l = hexDigital.indexOf(hexChars[pos + 1]);

            if (l == -1) {
                return null;
            }

            bytes[i] = (byte) (h | l);
        }

        return bytes;
    }

    /**
     * Masks each byte to 0-255 before splitting its nibbles, so (byte)-1 becomes 255 and yields
     * "ff"; the result is lowercased to match the form hexToBytes reads.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars).toLowerCase();
    }

    /**
     * These helpers only build JavaScript text for addJavaScript. Element arguments are
     * expressions such as those from getElementById, and names and ids are inserted into
     * single-quoted literals as given.
     */
    public String insertElementToTop(String element){
        return "document.body.insertBefore(" + element + ", document.body.firstChild);";
    }

    public String getElementById(String id){
        return "document.getElementById('" + id + "')";
    }

    public String getElementsByName(String name, int index){
        // For example, getElementsByName("q", 2) yields document.getElementsByName('q')[2].
        return "document.getElementsByName('" + name + "')" + "[" + index + "]";
    }

    public String getElementByName(String name){
        return getElementsByName(name, 0);
    }

    public String getElementByClassName(String className){
        return getElementsByClassName(className, 0);
    }

    public String getElementsByClassName(String className, int index){
        return "document.getElementsByClassName('" + className + "')" + "[" + index + "]";
    }

    public String getElementsByTagName(String tagName, int index){
        return "document.getElementsByTagName('" + tagName + "')" + "[" + index + "]";
    }

    public String getElementByTagName(String tagName){
        return getElementsByTagName(tagName, 0);
    }

    public String setElementZoom(String element, int zoom){
        return element + ".style.zoom=" + zoom + ";";
    }

    public String setElementValue(String element, String value){
        // Backslashes are doubled before quotes are escaped, so it's becomes it\'s and the
        // inserted backslash is not doubled again.
        return element + ".value='" + value.replace("\\", "\\\\").replace("'", "\\'") + "';";
    }

    public String setElementSelectedIndex(String element, int index){
        return element + ".selectedIndex=" + index + ";";
    }

    public String setElementBackgroundColor(String element, String color){
        return element + ".style.backgroundColor=" + "\"" + color +  "\"" + ";";
    }

    public String clickElement(String element){
        return element + ".click();";
    }

    public String hideElement(String element){
        return element + ".style.display=\"none\";";
    }

    public String removeElement(String element){
        return element + ".remove();";
    }

    public void addJavaScript(String javaScript) {
        javaScriptList.add(javaScript);
    }

    public void runJavaScript() {
        runJavaScript(null);
    }

    public void runJavaScript(final JieCallback callback) {
        // All queued scripts run as one evaluation, joined without separators, so each fragment
        // must end with its own semicolon, as the statement-building helpers do.
        StringBuilder javaScript = new StringBuilder("javascript:");

        for (String script : javaScriptList) {
            javaScript.append(script);
        }

        // The queue is emptied before evaluation, so scripts added afterwards wait for the next
        // call.
        javaScriptList.clear();

        webView.evaluateJavascript(
                javaScript.toString(),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            Thread.sleep(1);

                            if (callback != null) {
                                // The callback receives only whether the result was non-null, not
                                // the result itself.
                                callback.onComplete(value != null);
                            }
                        } catch (InterruptedException e) {
                            JiePrint.print(e);
                        }
                    }
                }
        );
    }

    public void printHtml(final String tag, final String url){
        // The default payload wraps the html element's innerHTML in '<head>' and '</head>' text.
        printHtml(tag, url, "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'");
    }

    public void printHtml(final String tag, final String url, String html){
        // tag and url are placed inside single-quoted JavaScript literals while html is inserted
        // as an expression; the call reaches Java only after addHTMLCallback has registered
        // javaScriptInterface.
        webView.loadUrl(
                "javascript:window.javaScriptInterface.printHTML('" + tag + "','" + url + "'," + html + ");"
        );
    }

    public void addHTMLCallback(final JieCallback callback) {
        class JavaScriptInterface {
            @JavascriptInterface
            public void printHTML(final String tag, final String url, final String html) {
                // Bridge methods are called off the UI thread, so the result is posted back to it
                // before the callback receives a JieHTML built from tag, url and html.
                JieActivity.currentActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                JieHTML jieHTML = new JieHTML(tag, url, html);
                                callback.onComplete(jieHTML);
                            }
                        }
                );
            }
        }

        // Registering again under the same name replaces the previous interface, so only the
        // latest callback receives printHtml results.
        webView.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
    }
}
