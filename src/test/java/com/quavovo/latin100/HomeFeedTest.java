/*
 * Robolectric tests for the home tab: the feed loaded from the Backend server, its banners, track,
 * album and video entries, pull-to-refresh and the error shown when the server is down. Every test
 * opens the app the way a new user does, through the welcome screen and its terms dialog, into
 * MainActivity. It then polls views with AppRun.waitFor and edits Backend.state() rows to add
 * tracks or banners before loading or refreshing. Clicks are checked through the intents captured
 * by shadowOf, or through the play broadcasts the app sends, which playedTrack reads back.
 * tearDown restarts the server because one test stops it.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.latin100.activity.AblumDetailActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.common.VideoListActivity;
import com.quavovo.latin100.activity.fragment.NewMusicFragment;
import com.quavovo.latin100.activity.fragment.VideoFragment;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.util.SPHelp;

import latin100.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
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
        // The network error test stops the server; starting it again here leaves it running for
        // whatever runs next.
        Backend.start();
    }

    /** A new user agrees to the terms and lands on the home tab. */
    private MainActivity openHome() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        // The welcome screen shows a terms dialog first; its tv_i_know button is the agreement
        // that lets the app go on to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        // The wait is not asserted: a missing intent makes the start call on the next line fail.
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheStandInFeedAndItsChanges() {
        View home = openHome().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "恰恰练习曲 No.1")));
        // The bannerview container's first child is its ViewPager; the starting banner data is
        // expected to give five pages.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.bannerview)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "周末桑巴练习打卡")
                && AppRun.shows(home, "桑巴律动训练")
                && AppRun.shows(home, "春季舞会剪影")
                && AppRun.shows(home, "女士拉丁舞练功服")
                && banners.getAdapter() != null && banners.getAdapter().getCount() == 5));

        // The row is copied into a new map so the original 501 row stays as it was; the copy gets
        // a new id, name and a much higher hot count.
        Map<String, Object> track = new HashMap<>(Backend.state().find("tracks", "musicid", "501"));
        track.put("musicid", "599");
        track.put("songName", "新上架的伦巴");
        track.put("hot", 100000);
        // Adding to the tracks list changes what the backend serves next, without any call through
        // the app.
        Backend.state().list("tracks").add(track);
        // A second MainActivity started with relink set to -1 loads the feed again, and must now
        // show the added track.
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
        // ViewPager keeps neighbouring pages as children too; the child whose left edge equals
        // scrollX is the page in view, so only it gets clicked. With scrollX 0 that is the child
        // whose left is 0.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Banner id 1 is expected to be the page in view; its weburl must travel as the url extra
        // and be the last URL the WebView loaded.
        String url = (String) Backend.state().find("banners", "id", "1").get("weburl");
        assertEquals(url, web.getStringExtra("url"));
        WebViewActivity page = AppRun.start(WebViewActivity.class, web);
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertNotNull(webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void homeShowsTheNetworkErrorWhenTheServerIsDown() {
        // The server is stopped before the home screen opens, so its very first feed request fails
        // and the error text shows.
        Backend.stop();
        View home = openHome().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "暂时无法连接服务器，请稍后再试")));
    }

    @Test
    public void moreButtonsSwitchToTheMusicAndVideoTabs() {
        MainActivity main = openHome();
        main.findViewById(R.id.rllayouy_more_music).performClick();
        // The result of each wait is checked on the next line through shownTab, which reports the
        // first fragment that is visible.
        AppRun.waitFor(() -> shownTab(main) instanceof NewMusicFragment);
        assertTrue(shownTab(main) instanceof NewMusicFragment);
        main.findViewById(R.id.rllayouy_more_video).performClick();
        AppRun.waitFor(() -> shownTab(main) instanceof VideoFragment);
        assertTrue(shownTab(main) instanceof VideoFragment);
    }

    @Test
    public void theVideoEntryOpensTheVideoListWithItsTabs() {
        MainActivity main = openHome();
        View home = main.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home.findViewById(R.id.my_rc_sort), "视频")));
        // findText matches the whole text exactly, so only the entry labelled exactly that way in
        // the sort list is clicked.
        findText(home.findViewById(R.id.my_rc_sort), "视频").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        View page = AppRun.start(VideoListActivity.class, next).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "精选") && AppRun.shows(page, "最新") && AppRun.shows(page, "热门")));
    }

    @Test
    public void aTappedAlbumRowOpensThatAlbum() {
        MainActivity main = openHome();
        View home = main.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "春季舞会剪影")));
        View row = findText(home.findViewById(R.id.my_rc_album), "春季舞会剪影");
        while (row.getId() != R.id.llayout_album) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AblumDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is mapped back through the albums table to check it names the clicked
        // album.
        assertEquals("春季舞会剪影", Backend.state().find("albums", "id", next.getStringExtra("id")).get("photosName"));
    }

    @Test
    public void aTappedTrackRowPlaysThatTrackAlsoAfterARefresh() {
        MainActivity main = openHome();
        View home = main.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "恰恰练习曲 No.1")));
        // Copies row 502 this time; the new row's high hot count is what lets the test find it in
        // the first row after refresh.
        Map<String, Object> track = new HashMap<>(Backend.state().find("tracks", "musicid", "502"));
        track.put("musicid", "599");
        track.put("songName", "新上架的伦巴");
        track.put("hot", 100000);
        Backend.state().list("tracks").add(track);
        ((SmartRefreshLayout) home.findViewById(R.id.sl_layout)).autoRefresh();
        RecyclerView rows = home.findViewById(R.id.my_rc_music);
        // Child 0 of the track RecyclerView is the first row on screen, which must show the newly
        // added track.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() > 0 && AppRun.shows(rows.getChildAt(0), "新上架的伦巴")));
        rows.getChildAt(0).findViewById(R.id.llayout_bg).performClick();
        // Tapping the row must both broadcast a play request for track 599 and start
        // PlayingActivity.
        assertTrue(AppRun.waitFor(() -> "599".equals(playedTrack())));
        assertEquals(PlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTrackBannerPlaysThatTrack() {
        // A copy of banner 1 is turned into a track banner: new id, sort 0, no weburl and a
        // musicId of 504. Inserting it at index 0 makes it the page in view and raises the banner
        // count from 5 to 6.
        Map<String, Object> banner = new HashMap<>(Backend.state().find("banners", "id", "1"));
        banner.put("id", "7");
        banner.put("sort", 0);
        banner.remove("weburl");
        banner.put("musicId", "504");
        Backend.state().list("banners").add(0, banner);
        MainActivity main = openHome();
        View home = main.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "恰恰练习曲 No.1")));
        ViewGroup bannerView = main.findViewById(R.id.bannerview);
        assertTrue(AppRun.waitFor(() -> ((ViewPager) bannerView.getChildAt(0)).getAdapter() != null
                && ((ViewPager) bannerView.getChildAt(0)).getAdapter().getCount() == 6));
        ViewPager pages = (ViewPager) bannerView.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        assertTrue(AppRun.waitFor(() -> "504".equals(playedTrack())));
    }

    /** The fragment of MainActivity's tab that shows. */
    private static Fragment shownTab(MainActivity main) {
        // Returns the first visible fragment in the manager's order, or null when none is visible.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The track of the latest play request that the app sent its player. */
    private static String playedTrack() {
        // Broadcasts are scanned from newest to oldest, so the musicid returned is that of the
        // latest play request; null if none was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.quavovo.latin100.play.music".equals(sent.get(i).getAction())) {
                return ((AudioMessage) sent.get(i).getSerializableExtra("com.quavovo.latin100.key")).getAudioInfo().getMusicid();
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order for a TextView whose entire text equals the given text;
     * the first match wins and null means none.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first WebView under the view, or null.
     */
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
