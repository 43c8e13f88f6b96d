// Stand-in for Capacitor's WebViewListener (the host's hook on its WebView's events): only the
// render process going away, which a listener handles by answering true.
package com.getcapacitor;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

public abstract class WebViewListener {
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        return false;
    }
}
