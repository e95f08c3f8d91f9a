/*
 * Loads a page from the "url" extra in a WebView, with a title bar only when a title is given.
 * initBundle reads the title and url and writes the user's key as a cookie for that url. initView
 * shows an offline banner, sets up the title bar or a spacer, configures the WebView and loads the
 * page. Links with the weixin scheme or an Alipay-style path are handed to other apps, and all
 * other links stay in the WebView. Back steps through the WebView's history before it closes the
 * screen.
 */
package com.quavovo.latin100.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.WebViewSetUtil;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

/**
 * <p>
 * 标题加载展示
 */
public class DisayActivity extends BaseActivity {
    @BindView(R.id.tleView)
    protected TitleView mTleView;

    @BindView(R.id.web)
    protected WebView mWeb;

    @BindView(R.id.img_no_wifi)
    ImageView mImgNoWifi;
    @BindView(R.id.rllayout_no_wifi)
    RelativeLayout mRllayoutNoWifi;
    @BindView(R.id.view_hight)
    protected View mViewHight;


    private String url = "";
    private String title = "";
    private String h5Value = "";
    private int mTag;


    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        title = bundle.getString("title", "");
        // There is no default here, so url may be null; synchronousWebCookies returns early on
        // null or empty values.
        url = bundle.getString("url");
        // Does nothing if either the url or the user id is empty, so a signed-out user loads the
        // page without this cookie.
        synchronousWebCookies(DisayActivity.this, url, Constant.getUserID());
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
        // Checked once at creation; the page is loaded whether or not the banner is shown.
        if (!ITopicApplication.getInstance().isNetworkConnected()) {
            mRllayoutNoWifi.setVisibility(View.VISIBLE);
        } else {
            mRllayoutNoWifi.setVisibility(View.GONE);
        }
        // The title bar and immersion flags are on only when the title is non-empty, and the
        // bottom-line flag is on only when it is empty.
        mTleView.build(new TitleView.Builder()
                .setTitleBar(!StringUtil.isEmpty(title))
                .setImmersionBar(!StringUtil.isEmpty(title))
                .setTitleStr(title)
                .setBackGons(false)
                .setBackImg(R.drawable.back_chevron)
                .setBottomLineGons(StringUtil.isEmpty(title))
        ).refreshUI();
        // The spacer is shown exactly when the title is empty; for example, a title of "" makes it
        // VISIBLE while the title bar is off.
        mViewHight.setVisibility(StringUtil.isEmpty(title) ? View.VISIBLE : View.GONE);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);//将图片调整到适合 WebView 的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);//支持缩放，是否显示缩放按钮，默认 false
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when no copy is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setDefaultTextEncodingName("utf-8");
        // Runs after the settings above, so anything it sets takes precedence over them.
        WebViewSetUtil.webSet(mWeb);
        WebView.setWebContentsDebuggingEnabled(true);
        mWeb.setInitialScale(100);// 初始缩放比例
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是微信支付
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
// 支付宝
                } else if (parseScheme(url)) {
                    try {
                        // The URL is parsed as an intent URI. Clearing the component and selector,
                        // and adding BROWSABLE, means the intent can resolve only through its
                        // action, data and categories.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        // A bad URI or an unhandled intent is only logged, and the URL still
                        // counts as handled, so the WebView stays on its current page.
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Below Android O the URL is loaded into this WebView by hand. From O on,
                    // returning false lets the WebView load it itself.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is also shown as a toast, and the default alert handling still
                // runs.
                toast(message);
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWeb.loadUrl(url);
    }

    /**
     * Both capitalizations of the path are accepted, so "startapp" and "startApp" both match.
     */
    protected boolean parseScheme(String url) {
        return url.contains("platformapi/startapp") || url.contains("platformapi/startApp");
    }

    @Override
    public void onBackPressed() {

        // Back first walks the WebView's history, and the activity finishes only when there is no
        // earlier page.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }

    /**
     * Static, so it can be called without an instance. It sets loginKey, unchanged, as the cookie
     * string for url.
     */
    public static void synchronousWebCookies(Activity activity, String url, String loginKey) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(loginKey)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session and persistent cookies are cleared first, so after this call the key is the only
        // cookie stored for the url.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, "" + loginKey);
        // Syncs the cookie store so the new cookie is written through before the page requests it.
        CookieSyncManager.createInstance(activity).sync();
        cookieManager.getCookie(url);

    }

}
