/*
 * Browser screen built on DisayActivity's WebView: the title bar starts empty and is rebuilt with
 * each title the page reports, while JavaScript alerts also appear as toasts.
 */
package com.quavovo.latin100.activity.common;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

/**
 * In-app browser for the page given in the "url" extra (banners, pushes, links in topics): the web
 * page of DisayActivity, whose title bar shows the page's own title; back steps through the page
 * history before closing.
 */
public class WebViewActivity extends DisayActivity {

    @Override
    protected void initView() {
        super.initView();
        mViewHight.setVisibility(View.GONE);
        // Empty until the page reports a title through onReceivedTitle.
        showTitle("");
        // The back arrow behaves like the back key: one page back, or close on the first page.
        mTleView.setOnBackClickListener(this::onBackPressed);
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showTitle(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                toast(message);
                // The default result leaves the alert to the WebView as well, so the message shows
                // both as a toast and in the WebView's handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * Each call builds the title bar's whole configuration again, so every setting is repeated and
     * only the title varies.
     */
    private void showTitle(String title) {
        mTleView.build(new TitleView.Builder()
                .setTitleBar(true)
                .setImmersionBar(true)
                .setTitleStr(title)
                .setBackGons(false)
                .setBackImg(R.drawable.back_chevron)
                .setBottomLineGons(false)
        ).refreshUI();
    }
}
