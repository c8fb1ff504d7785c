// Stand-in for the Tencent X5 WebSettings: hands each setting on to the settings of the platform WebView inside (not the vendor's code).
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    /** Plug-ins are gone from the platform WebView; the state is only kept. */
    public enum PluginState {
        ON
    }

    private final android.webkit.WebSettings settings;
    private PluginState pluginState;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }
}
