/*
 * Loads a URL through a new JieWebViewClient subclass after registering the caller's callback.
 * When a page finishes, it hands the URL to printHtml. Page starts are ignored, and it returns
 * false for URL-loading overrides.
 */
package com.evsafen.ui.util;

import android.webkit.WebView;

import com.evsafen.ui.handler.JieCallback;

public class JieHTMLLoader extends JieWebViewClient {

    public static void loadUrl(String url, JieCallback callback) {

        JieHTMLLoader jieHTMLLoader = new JieHTMLLoader();

        jieHTMLLoader.addHTMLCallback(callback);

        jieHTMLLoader.loadUrl(url);
    }

    @Override
    protected void onPageStarted(WebView webView, String url) {
    }

    @Override
    protected void onPageFinished(WebView webView, String url) {

        printHtml("JieHTMLLoader", url);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {

        return false;
    }

}
