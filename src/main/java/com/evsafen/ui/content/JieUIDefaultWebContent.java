/*
 * Web page content that keeps the activity title in step with loading. It shows a loading message
 * when a page starts; once the page's HTML arrives, it uses the configured title, else the page's
 * title tag, else the URL. The WebView follows links itself.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.webkit.WebView;

import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;
import com.evsafen.ui.vo.JieWeb;

public class JieUIDefaultWebContent extends JieUIWebContent {
    public JieWeb web = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        showDefaultLoading = false;

        // Title priority: a non-empty web.title wins, then the text between <title> and </title>,
        // then the page URL. For example, with an empty web.title and data "<title>Map</title>",
        // the title becomes "Map".
        addHTMLCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                JieHTML html = (JieHTML)object;

                // web must be assigned before HTML arrives, or this dereference throws.
                if (!web.title.equals("")) {
                    activity.setTitle(web.title);
                    return;
                }

                if (html.data.contains("<title>") && html.data.contains("</title>")) {
                    String title = JieStringTools.substringAfterFromTo(html.data, "<title>", "</title>");

                    if (!title.equals("")) {
                        activity.setTitle(title);
                        return;
                    }
                }

                activity.setTitle(html.url);
            }
        });
    }

    @Override
    protected void onPageStarted(WebView view, String url) {
        activity.setTitle("正在載入中，請稍候...");
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself.
        return false;
    }

    @Override
    protected void onPageFinished(WebView view, String url) {}

    @Override
    protected void onProgressComplete(WebView view, String url, String title) {
        super.onProgressComplete(view, url, title);
        this.printHtml("", url);
    }
}
