/*
 * Hosts a WebView inside a content screen, with a fallback layout (icon, title, description) that
 * can replace the page when loading fails. initView builds and configures the WebView and binds
 * the fallback views, so it must run before any other method here. loadUrl starts a load and
 * installs a WebViewClient and WebChromeClient that forward page, progress and error events to the
 * overridable hooks at the end of the class. A certificate error is accepted without asking only
 * when the certificate's SHA-256 digest matches an entry of sslSha256HashList; otherwise the user
 * decides. Script snippets built by the string helpers are queued with addJavaScript and sent
 * together by runJavaScript.
 */
package com.evsafen.ui.content;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.view.JieUILollipopFixedWebView;
import com.evsafen.ui.vo.JieHTML;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subclasses must supply the page-start, page-finish and URL-override hooks; the other hooks
 * default to doing nothing or passing the default response through.
 */
public abstract class JieUIWebContent extends JieUIContent {

    //外部取得js字串後，加入javaScriptList中
    private final ArrayList<String> javaScriptList = new ArrayList<>();
    /**
     * URL from the latest onPageStarted. It is empty until the first page starts, and error and
     * completion hooks report it instead of the failing request's URL.
     */
    private String pageStartedUrl = "";

    /**
     * Fallback views are bound in setUpDefaultLayout during initView and stay null before that, so
     * every default-layout method depends on initView having run.
     */
    protected RelativeLayout defaultLayout = null;
    protected RelativeLayout defaultIconImageLayout = null;
    protected ImageView defaultIconImageView = null;
    protected TextView defaultTitleTextView = null;
    protected TextView defaultDescTextView = null;

    /**
     * Created in initView and null until then.
     */
    public WebView webView = null;

    /**
     * Lowercase hex SHA-256 digests of whole DER certificates. onReceivedSslError reads the list
     * when the error happens, so entries added any time before that still count.
     */
    public ArrayList<String> sslSha256HashList = new ArrayList<>();

    //是否呈現loading
    public boolean showDefaultLoading = true;

    //webView載入時是否阻擋網路圖片
    public boolean loadingBlockNetworkImage = true;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_web;
    }

    /**
     * The WebView is created in code rather than inflated, and it is added to webLayout to fill
     * it. Every setting below applies only to this instance.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view) {

        setUpDefaultLayout(view);

        RelativeLayout webLayout = view.findViewById(R.id.webLayout);
        webView = new JieUILollipopFixedWebView(getActivity());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(this.webView);

        //啟用javascript
        webView.getSettings().setJavaScriptEnabled(true);

        //縮放至適合螢幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // Together with setInitialScale(1) below, pages are laid out at their wide viewport width
        // and then zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);

        //滾動及縮放
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);

        //水平滾動
        webView.setHorizontalScrollBarEnabled(true);

        //記錄表單資料
        webView.clearFormData();
        // Stored form data is cleared, and new entries are not saved.
        webView.getSettings().setSaveFormData(false);

        //允許WebView檔案存取
        webView.getSettings().setAllowFileAccess(true);

        //瀏覽器快取與資料儲存啟用
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        //快取模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //設定block network image
        webView.getSettings().setBlockNetworkImage(loadingBlockNetworkImage);

        //初始縮放
        webView.setInitialScale(1);

        // HTTPS pages may not load any HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //SSL憑證清單
        sslSha256HashList.add("初始化檢查用");
    }

    //確認user agent是否為mobile
    public boolean checkMobileMode() {
        // Requires "Mobile" plus "Android" or "iPhone" in the UA. The mobile string from
        // setMobileMode passes (it has both Mobile and iPhone), while its desktop string fails and
        // gets logged.
        String userAgent = webView.getSettings().getUserAgentString();
        if (userAgent.contains("Mobile") && (userAgent.contains("Android") || userAgent.contains("iPhone"))) {
            return true;
        } else {
            JiePrint.print("WebView is Desktop mode");
        }
        return false;
    }

    //切換webView使用user agent模式
    public void setMobileMode(boolean isMobile) {
        String userAgent;
        // Replaces the whole UA string with one of two fixed browser strings, chosen by the flag.
        if (!isMobile) {
            userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 11_0_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.67 Safari/537.36";
        } else {
            userAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_5_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.1.1 Mobile/15E148 Safari/604.1";
        }
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * The inner views are looked up under defaultLayout, not the root view, and the icon is tinted
     * gray once here.
     */
    private void setUpDefaultLayout(View view) {
        defaultLayout = view.findViewById(R.id.defaultLayout);
        defaultIconImageLayout = defaultLayout.findViewById(R.id.iconImageLayout);
        defaultIconImageView = defaultLayout.findViewById(R.id.imageView);
        defaultIconImageView.setColorFilter(JieColor.gray);

        defaultTitleTextView = defaultLayout.findViewById(R.id.titleTextView);
        defaultDescTextView = defaultLayout.findViewById(R.id.descTextView);
    }

    //Set default web layout
    public void updateDefaultLayout(int imageResource, String titleString, String descString) {
        // Only sets contents; visibility is left unchanged until showDefaultLayout is called.
        defaultIconImageView.setImageResource(imageResource);
        defaultTitleTextView.setText(titleString);
        defaultDescTextView.setText(descString);
    }

    //show defalut web layout
    public void showDefaultLayout() {
        showDefaultLayout(true);
    }

    /**
     * The WebView is set to GONE so it takes no space, and the fallback is shown. With the flag
     * set, 250 and 250 are passed to JieAnimation.fadeIn.
     */
    public void showDefaultLayout(boolean needFadeIn) {
        webView.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);
        if (needFadeIn) {
            JieAnimation.fadeIn(defaultLayout, 250, 250);
        }
    }

    //hide defalut web layout
    public void hideDefaultLayout() {
        // Reverses showDefaultLayout, without any animation.
        webView.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.GONE);
    }

    //顯示error連結提示
    public void showErrorDefaultLayout(String errorTitle, String errorDesc) {
        // When the network check fails, the caller's title and description are replaced by a fixed
        // no-connection message. The layout then always fades in.
        if (EvsaFenTools.isConnectedNetwork()) {
            updateDefaultLayout(R.drawable.ic_error, errorTitle, errorDesc);
        } else {
            updateDefaultLayout(R.drawable.ic_error, "沒有網路連線", "請連線網路後再試");
        }
        showDefaultLayout();
    }

    //圓角按鈕(Radius button)
    public void enableDefaultLayoutDescButton(JieCallback callback) {
        // Restyles the description text into a pill button of 92×42 dp with a 20 dp top margin.
        // The 21 dp corner radius is half the height, which makes the ends fully round. The cast
        // requires the description view to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        params.width = EvsaFenTools.dpToPx(92);
        params.height = EvsaFenTools.dpToPx(42);
        params.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
        defaultDescTextView.setLayoutParams(params);

        defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
        defaultDescTextView.setTextColor(JieColor.white);
        defaultDescTextView.setElevation(10f);

        // A click calls the no-argument onComplete of the callback captured here, so that callback
        // must be non-null.
        JieUIWebContent.this.addClickListener(defaultDescTextView, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                callback.onComplete();
            }
        });
    }

    public void disableDefaultLayoutDescButton() {
        // Returns the description to wrap-content size, zero margins, no background and gray text,
        // and drops the click listener.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, 0);
        defaultDescTextView.setLayoutParams(params);

        defaultDescTextView.setBackground(null);
        defaultDescTextView.setTextColor(JieColor.gray);

        JieUIWebContent.this.removeClickListener(defaultDescTextView);
    }

    //Load Url
    public void loadUrl(final String url) {

        // The load is handed to runOnUiThread, but the loading indicator and both clients below
        // are set on every call, regardless of the URL. Each call replaces the clients from the
        // previous call.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only strings containing "http" (which includes https) are loaded; null or any
                // other string skips the load.
                if (url != null && url.contains("http")) {
                    String urlString = url;
                    //判斷副檔名有無PDF
                    if((url.contains(".pdf") || url.contains(".PDF"))){ //主要讀取pdf功能
                        urlString = "https://docs.google.com/gview?embedded=true&url=" + JieStringTools.encodeURL(url);
                    }

                    webView.loadUrl(urlString);
                }
            }
        });

        // The flag is read on each call, and closeLoading is called when progress reaches 100.
        if (showDefaultLoading) {
            activity.showLoading();
        }

        //執行webView網頁載入
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both overloads funnel into one hook and pass the superclass's default response,
                // so a single override in a subclass covers both callback forms. Such an override
                // runs off the UI thread.
                return JieUIWebContent.this.shouldInterceptRequest(super.shouldInterceptRequest(view, request), view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return JieUIWebContent.this.shouldInterceptRequest(super.shouldInterceptRequest(view, url), view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                JieUIWebContent.this.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Stored before the hook runs, so later errors and completions can report this
                // URL.
                pageStartedUrl = url;
                JieUIWebContent.this.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                JieUIWebContent.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the string overload is forwarded. The hook's return value goes straight
                // back to WebView, and returning true stops WebView from loading the URL itself.
                return JieUIWebContent.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Fires for subresources too, with no main-frame filter here. The hook is deferred
                // through JieDelayCall with 0.1, and the message names the failing request URL.
                JieDelayCall.delay(0.1, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        JieUIWebContent.this.onReceivedError(view, pageStartedUrl, "WebResource載入失敗 = " +request.getUrl().toString());
                    }
                });
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) { //圖片等子資源失敗不算整頁失敗
                    JieUIWebContent.this.onReceivedError(view, pageStartedUrl, "Ｈttp載入失敗");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                JiePrint.print("開始驗證SSL");
                // When a pinned digest matches, the load proceeds silently. Otherwise the handler
                // is held until the dialog answers: a result of 1 proceeds and any other value
                // cancels.
                if (checkSSLCertificate(error.getCertificate(), sslSha256HashList)) { //通過SSL驗證
                    JiePrint.print("SSL驗證通過");
                    handler.proceed();
                } else {
                    JieAlert.show("SSL 憑證錯誤", "無法驗證伺服器SSL憑證。\n仍要繼續嗎?(不繼續將無法查詢)", "取消", "繼續", new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            if (activity.getInt(result) == 1) {
                                handler.proceed();
                            } else {
                                handler.cancel();
                            }
                        }
                    });
                }
            }
        });

        // Page loading call backs
        webView.setWebChromeClient(new WebChromeClient() {

            // These counters belong to this client instance, so each loadUrl call starts them
            // fresh.
            private String progressUrl = "";
            private int progressCount = 0;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The progress hook fires only while progressCount is 0. It reports progressUrl,
                // which is the last completed URL and is empty before the first completion.
                if (progressCount == 0) {
                    JieUIWebContent.this.onProgressChanged(webView, progressUrl, newProgress);
                }

                // Trace: when a new original URL first reaches 100, the count goes 0 to 1, the URL
                // differs, so progressUrl is updated, the count resets to 0 and onProgressComplete
                // fires. If the same URL reaches 100 again, the count becomes 1 and stays above 0,
                // so neither hook fires until the URL changes.
                if (newProgress == 100 ) {
                    // This undoes the image block applied from loadingBlockNetworkImage in
                    // initView; nothing in this class turns the block back on.
                    webView.getSettings().setBlockNetworkImage(false);

                    if (showDefaultLoading) {
                        activity.closeLoading();
                    }
                    if (webView.getOriginalUrl() != null) {
                        progressCount++;

                        //網址改變時重新計數
                        if (!webView.getOriginalUrl().equals(progressUrl)) {
                            progressUrl = webView.getOriginalUrl();
                            progressCount = 0;
                        }
                        if (progressCount == 0) {
                            onProgressComplete(webView, pageStartedUrl, progressUrl);
                        }

                    } else {
                        JiePrint.print("載入失敗");
                        // WebChromeClient has no onReceivedError, so this call resolves to the
                        // enclosing class's hook, which is also how onProgressComplete above
                        // resolves.
                        onReceivedError(webView, pageStartedUrl, "載入失敗");
                    }

                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //詢問使用者是否允許網頁取得位置，不保留授權
                JieAlert.show("位置存取", origin + "\n要求取得您的位置", "拒絕", "允許", new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        // A result of 1 grants access. The final false means the decision is not
                        // retained, so the next request asks again.
                        callback.invoke(origin, activity.getInt(result) == 1, false);
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

    }

    //SSL檢查
    public static boolean checkSSLCertificate(SslCertificate sslCert, ArrayList<String> sslSha256HashList) {
        // Tries each pinned digest in order and stops at the first match. An empty list returns
        // false, which always leads to the prompt.
        for (String sslSha256Hash: sslSha256HashList){
            if (checkSSLCertificate(sslCert, sslSha256Hash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the DER bytes from the "x509-certificate" entry of the saved-state bundle, parses
     * them as X.509, re-encodes them and hashes them with SHA-256. A missing bundle, missing bytes
     * or any exception returns false.
     */
    private static boolean checkSSLCertificate(SslCertificate sslCert, String sslSha256Hash) {
        byte[] sha256Fingerprint = hexToBytes(sslSha256Hash);
        Bundle certificateBundle = SslCertificate.saveState(sslCert);
        if (certificateBundle == null) {
            return false;
        }
        byte[] bytes = certificateBundle.getByteArray("x509-certificate");

        if (bytes == null) {
            return false;

        } else {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                Certificate certificate = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                byte[] certBytes = certificate.getEncoded();

                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(certBytes);

                // The hex digest is logged in the same lowercase form that sslSha256HashList
                // expects.
                JiePrint.print("SSLCertificate = " + bytesToHex(digest));
                // Returns false when the fingerprint is null or has a different length from the
                // digest.
                return Arrays.equals(digest, sha256Fingerprint);

            } catch (Exception e) {
                JiePrint.print(e.getMessage());
                return false;
            }
        }
    }

    //輸入官方給的SSL憑證HEX後面空格拿掉串起來，然後使用這method進行轉換(ex:5c1cddd3fab68b7e70b5b1fac032db631b801c39b6a7ae7c3c66eebd90802d68）
    public static byte[] hexToBytes(String s) {
        // Null or blank input gives null. Otherwise len is length/2 rounded down, so an odd
        // trailing character is ignored.
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        int len = s.length()/2;
        char[] chars = s.toCharArray();
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++){
            int pos = i*2;
            // Only lowercase digits are looked up. For example "5c" gives 5<<4 = 0x50 OR 12 =
            // 0x5c.
            int high =  "0123456789abcdef".indexOf(chars[pos]) << 4;
            int low = "0123456789abcdef".indexOf(chars[pos+1]);
            if (low == -1) {
                return null;
            }
            data[i] = ((byte) (low | high));
        }
        return data;
    }

    /**
     * Produces 2n characters for n bytes. Each byte is masked with 0xFF to avoid sign extension,
     * so byte -1 becomes 255, then "FF", and finally "ff" after lowercasing.
     */
    public static String bytesToHex(byte[] data) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        char[] out = new char[data.length*2];
        for (int i = 0; i < data.length; i++) {
            int pos = i << 1;
            int value = data[i] & 0xFF;
            out[pos] = hexDigits[value >>> 4];
            out[pos+1] = hexDigits[value & 0x0F];
        }
        return new String(out).toLowerCase();
    }


    //WebView javascript
    //insert任意內容到網頁最上方
    public String insertElementToTop(String insertObject) {
        // These helpers only build JavaScript source and execute nothing. insertObject must be an
        // expression that evaluates to a node, such as the output of getElementById.
        return "document.body.insertBefore(" + insertObject + ", document.body.firstChild);";
    }

    public String getElementById(String id) {
        // The id is placed raw inside single quotes, so it must not contain a quote character.
        return "document.getElementById('" + id + "')";
    }

    public String getElementsByName(String name, int index) {
        // An out-of-range index yields undefined in the page, and any statement chained onto it
        // throws there.
        return "document.getElementsByName('" + name + "')[" + index + "]";
    }

    //單一
    public String getElementByName(String name) {
        return getElementsByName(name, 0);
    }

    public String getElementByClassName(String name) {
        return getElementsByClassName(name, 0);
    }

    public String getElementsByClassName(String name, int index) {
        return "document.getElementsByClassName('" + name + "')[" + index + "]";
    }

    public String getElementsByTagName(String name, int index) {
        return "document.getElementsByTagName('" + name + "')[" + index + "]";
    }

    //單一
    public String getElementByTagName(String name) {
        return getElementsByTagName(name, 0);
    }

    //設定樣式
    //等比
    public String setElementZoom(String element, int zoom) {
        return element + ".style.zoom=" + zoom + ";";
    }

    //設定值
    public String setElementValue(String element, String value) {
        // Backslashes are escaped before quotes, so the backslash added for a quote is not
        // doubled. For example, O'Neil becomes O\'Neil.
        return element + ".value='" + value.replace("\\", "\\\\").replace("'", "\\'") + "';";
    }

    //選取下拉式的第n個
    public String setElementSelectedIndex(String element, int selectedIndex) {
        return element + ".selectedIndex=" + selectedIndex + ";";
    }

    //設定顏色
    public String setElementBackgroundColor(String element, String colorStr) {
        // colorStr goes inside double quotes without escaping.
        return element + ".style.backgroundColor=\"" + colorStr + "\";";
    }

    //點擊
    public String clickElement(String element) {
        return element + ".click();";
    }

    //隱藏元素
    public String hideElement(String element) {
        return element + ".style.display=\"none\";";
    }

    //刪除於dom
    public String removeElement(String element) {
        return element + ".remove();";
    }

    //執行呼叫字串，記得加分號
    public void addJavaScript(String jsString) {
        // Snippets are joined with no separator, so each must end with ';'. The setter helpers add
        // one, but the element getters do not.
        javaScriptList.add(jsString);
    }

    //執行javaScript
    public void runJavaScript() {
        runJavaScript(null);
    }

    public void runJavaScript(final JieCallback callback) {
        StringBuilder javaScript = new StringBuilder();
        // All queued snippets run as one script. The queue is cleared before evaluation, so
        // snippets added afterwards wait for the next run.
        javaScript.append("javascript:");
        for (String javaScriptStr: javaScriptList) {
            javaScript.append(javaScriptStr);
        }

        javaScriptList.clear();

        // The callback receives whether the script result was non-null, after a 1 ms sleep on the
        // thread delivering the result. The no-argument overload passes no callback.
        webView.evaluateJavascript(javaScript.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    Thread.sleep(1);
                    if (callback != null) {
                        callback.onComplete(value != null);
                    }
                } catch (InterruptedException e) {
                    JiePrint.print(e);
                }

            }
        });
    }




    //WebView javascript
    //printHtml
    public void printHtml(String callbackName, String contentName) {
        // The default value is a JS expression that wraps the html element's innerHTML in head
        // tags. addHTMLCallback must have registered the bridge first, or
        // window.javaScriptInterface is undefined in the page.
        printHtml(callbackName, contentName, "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'");
    }

    public void printHtml(String callbackName, String contentName, String value) {
        // The two names are quoted and must not contain quotes, while value is inserted as a raw
        // JS expression.
        webView.loadUrl("javascript:window.javaScriptInterface.printHTML('" + callbackName + "','" + contentName + "'," + value + ");");
    }

    protected void addHTMLCallback(final JieCallback callback) {
        // The page calls the bridge off the UI thread, so the call hops to the UI thread before
        // wrapping its arguments in JieHTML. WebView exposes the object as
        // window.javaScriptInterface, and pages loaded after registration can see it.
        class JavaScriptInterface {

            @JavascriptInterface
            public void printHTML(final String callbackName, final String contentName, final String value) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JieHTML jieHTML = new JieHTML(callbackName, contentName, value);
                        callback.onComplete(jieHTML);
                    }
                });
            }
        }
        webView.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
    }



    /**
     * Runs after pageStartedUrl has been updated.
     */
    protected abstract void onPageStarted(WebView view, String url);

    protected abstract void onPageFinished(WebView view, String url);

    protected abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * Returning the given default (null from the base client) lets WebView load the resource
     * normally. Returning a response serves it instead.
     */
    public WebResourceResponse shouldInterceptRequest (WebResourceResponse defaultResponse, WebView view, String urlString){
        return defaultResponse;
    }

    protected void onLoadResource(WebView view, String url) {

    }

    /**
     * Receives the last completed URL, not the loading one; see the gating in onProgressChanged.
     */
    protected void onProgressChanged(WebView view, String url, int progress) {

    }

    //progress加載後100%時回傳
    protected void onProgressComplete(WebView view, String currentUrl, String progressUrl) {

    }

    /**
     * Called after a delay for any resource load error, directly for main-frame HTTP errors, and
     * when progress reaches 100 with no original URL. It can fire several times for one page, and
     * url is always pageStartedUrl.
     */
    protected void onReceivedError(WebView view, String url, String error) {

    }

}
