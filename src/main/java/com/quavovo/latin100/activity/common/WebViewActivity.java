package com.quavovo.latin100.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.WebViewSetUtil;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

/**
 * In-app browser for the page given in the "url" extra (banners, pushes, links in topics). The
 * title bar shows the page's own title; back steps through the page history before closing.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.tleView)
    TitleView mTleView;

    @BindView(R.id.web)
    WebView mWeb;

    @BindView(R.id.img_no_wifi)
    ImageView mImgNoWifi;
    @BindView(R.id.rllayout_no_wifi)
    RelativeLayout mRllayoutNoWifi;
    @BindView(R.id.view_hight)
    View mViewHight;

    private String url = "";

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        url = bundle.getString("url", "");
        DisayActivity.synchronousWebCookies(this, url, Constant.getUserID());
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_display;
    }

    @Override
    protected void initView() {
        super.initView();
        mRllayoutNoWifi.setVisibility(ITopicApplication.getInstance().isNetworkConnected() ? View.GONE : View.VISIBLE);
        mViewHight.setVisibility(View.GONE);
        showTitle("");
        // The back arrow behaves like the back key: one page back, or close on the first page.
        mTleView.setOnBackClickListener(this::onBackPressed);

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        WebViewSetUtil.webSet(mWeb);
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment and app links leave the browser for the app that handles them.
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("platformapi/startapp") || url.contains("platformapi/startApp")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showTitle(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                toast(message);
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWeb.loadUrl(url);
    }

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

    @Override
    public void onBackPressed() {
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }
}
