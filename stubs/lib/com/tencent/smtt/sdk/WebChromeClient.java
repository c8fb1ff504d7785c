// Stand-in for the Tencent X5 WebChromeClient: browser-chrome callbacks, called by the platform WebView bridge in WebView (not the vendor's code).
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public View getVideoLoadingProgressView() {
        return null;
    }

    /** Returns true when the app answered the alert itself; false lets the platform show it. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
