/*
 * Applies two settings to a WebView's WebSettings; call it before loading a page so the first load
 * already uses them.
 */
package com.quavovo.latin100.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSetUtil {

    /**
     * Lets H5 pages keep local storage and load http images inside https pages.
     */
    public static void webSet(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
