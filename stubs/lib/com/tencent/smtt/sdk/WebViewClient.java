// Stand-in for the Tencent X5 WebViewClient: page callbacks, called by the platform WebView bridge in WebView (not the vendor's code).
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** Returns true when the app handled the link itself; false lets the WebView load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
