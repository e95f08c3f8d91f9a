package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.util.SPHelp;

import latin100.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import onez.latin100.R;

/** The home tab: the feed from the backend stand-in, a web banner, and the network error state. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    @After
    public void tearDown() {
        Backend.start();
    }

    /** A new user agrees to the terms and lands on the home tab. */
    private MainActivity openHome() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheStandInFeedAndItsChanges() {
        View home = openHome().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "恰恰练习曲 No.1")));
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.bannerview)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "周末桑巴练习打卡")
                && AppRun.shows(home, "桑巴律动训练")
                && AppRun.shows(home, "春季舞会剪影")
                && AppRun.shows(home, "女士拉丁舞练功服")
                && banners.getAdapter() != null && banners.getAdapter().getCount() == 5));

        Map<String, Object> track = new HashMap<>(Backend.state().find("tracks", "musicid", "501"));
        track.put("musicid", "599");
        track.put("songName", "新上架的伦巴");
        track.put("hot", 100000);
        Backend.state().list("tracks").add(track);
        Intent again = new Intent().putExtra("relink", -1);
        View next = AppRun.start(MainActivity.class, again).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(next, "新上架的伦巴")));
    }

    @Test
    public void webBannerOpensTheInAppBrowser() {
        MainActivity main = openHome();
        ViewGroup banner = main.findViewById(R.id.bannerview);
        assertTrue(AppRun.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null
                && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0));
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = (String) Backend.state().find("banners", "id", "1").get("weburl");
        assertEquals(url, web.getStringExtra("url"));
        WebViewActivity page = AppRun.start(WebViewActivity.class, web);
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertNotNull(webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void homeShowsTheNetworkErrorWhenTheServerIsDown() {
        Backend.stop();
        View home = openHome().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "暂时无法连接服务器，请稍后再试")));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
