/*
 * WebView subclass whose four constructors all pass their context through getFixedContext, which
 * returns it unchanged, so the view behaves as a plain WebView built with the same arguments.
 */
package com.evsafen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class JieUILollipopFixedWebView extends WebView {
    public JieUILollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public JieUILollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public JieUILollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public JieUILollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The single place where every constructor's context is chosen, so a change here affects all
     * four constructors.
     */
    private static Context getFixedContext(Context context) {
        return context;
    }
}
