/*
 * Configures a WebView and loads a server HTML fragment into it, after wrapping the fragment in a
 * page with a viewport and CSS width limits. The two-argument form loads without a callback. The
 * four-argument form also installs a WebViewClient that reports each finished load.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an HTML fragment from the server (a live room's introduction) in a WebView, scaled to the
 * screen width: images and tables never grow wider than the view.
 */
public class HtmlUtils {

    public static void initRichText(Context context, WebView webView, String html) {
        initRichText(context, webView, html, null);
    }

    /**
     * onPageFinished, if given, runs each time the page has finished loading, so the caller can
     * apply scripts to the loaded document.
     */
    public static void initRichText(Context context, WebView webView, String html, Runnable onPageFinished) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        // Wide view port together with overview mode makes the WebView honor the viewport meta tag
        // that wrap adds, so the page is laid out at device width.
        settings.setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Replaces any WebViewClient already set on this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onPageFinished != null) {
                    onPageFinished.run();
                }
            }
        });
        // With a null base URL, relative links and images in the fragment have no base to resolve
        // against.
        webView.loadDataWithBaseURL(null, wrap(html), "text/html", "utf-8", null);
    }

    private static String wrap(String body) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:0;padding:8px;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}table{max-width:100%;}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }
}
