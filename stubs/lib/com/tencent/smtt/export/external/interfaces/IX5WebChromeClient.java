// Stand-in for the Tencent X5 IX5WebChromeClient: holds the callback type for full-screen (custom) views (not the vendor's code).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
