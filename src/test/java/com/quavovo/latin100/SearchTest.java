package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.SearchNewActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;

import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import onez.latin100.R;

/** The search screen opened from the home tab: each tab finds its own kind of thing by the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /** The search screen that search() opened. */
    private ActivityController<SearchNewActivity> screen;

    /** A new user agrees to the terms, taps the home tab's search bar and searches for the keyword. */
    private SearchNewActivity search(String keyword) {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        main.findViewById(R.id.tv_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchNewActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(SearchNewActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SearchNewActivity search = screen.get();
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_new_search).performClick();
        return search;
    }

    /** The page of tab i (用户, 动态, 音乐, 视频, 课程, 商品). */
    private static View tab(SearchNewActivity search, int i) {
        ViewPager pager = search.findViewById(R.id.my_vp);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void eachTabFindsItsOwnMatches() {
        SearchNewActivity search = search("舞");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(tab(search, 0), "林舞者") && AppRun.shows(tab(search, 0), "舞动青春")
                && AppRun.shows(tab(search, 1), "求推荐适合初学者的拉丁舞鞋")
                && topics(search) == 4
                && AppRun.shows(tab(search, 2), "斗牛舞进行曲")
                && AppRun.shows(tab(search, 3), "全国拉丁舞公开赛牛仔决赛")
                && AppRun.shows(tab(search, 4), "少儿拉丁舞启蒙")
                && AppRun.shows(tab(search, 5), "女士拉丁舞练功服")));
        assertFalse(AppRun.shows(tab(search, 0), "陈老师"));
        assertFalse(AppRun.shows(tab(search, 2), "伦巴慢板"));
        assertFalse(AppRun.shows(tab(search, 4), "恰恰基础入门"));
        assertFalse(AppRun.shows(tab(search, 5), "亮片发饰"));

        // A member opens their home page, a course its detail, a track plays and counts one play more.
        tab(search, 0).findViewById(R.id.ll_users).performClick();
        Intent member = shadowOf(search).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), member.getComponent().getClassName());
        assertTrue(member.getStringExtra("hisName").contains("舞"));
        ((RecyclerView) tab(search, 4).findViewById(R.id.rc_list)).getChildAt(0).performClick();
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        long hot = plays();
        tab(search, 2).findViewById(R.id.llay_music_item).performClick();
        assertTrue(AppRun.waitFor(() -> {
            Intent next = shadowOf(search).peekNextStartedActivity();
            return next != null && PlayingActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        assertTrue(AppRun.waitFor(() -> plays() == hot + 1));
    }

    /** The rows of the topic tab (the keyword is in three of the five topics and in the name of the fourth one's author). */
    private static int topics(SearchNewActivity search) {
        RecyclerView list = tab(search, 1).findViewById(R.id.my_rc);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The play counts of the two tracks the keyword finds. */
    private static long plays() {
        synchronized (Backend.state()) {
            return State.num(Backend.state().find("tracks", "musicid", "504"), "hot")
                    + State.num(Backend.state().find("tracks", "musicid", "505"), "hot");
        }
    }

    @Test
    public void aKeywordMatchingNothingShowsEachTabsEmptyState() {
        SearchNewActivity search = search("华尔兹");
        assertTrue(AppRun.waitFor(() -> tab(search, 0).findViewById(R.id.not_data).getVisibility() == View.VISIBLE
                && tab(search, 1).findViewById(R.id.not_data).getVisibility() == View.VISIBLE
                && tab(search, 2).findViewById(R.id.no_data).getVisibility() == View.VISIBLE
                && tab(search, 3).findViewById(R.id.not_data).getVisibility() == View.VISIBLE
                && tab(search, 4).findViewById(R.id.not_data).getVisibility() == View.VISIBLE
                && AppRun.shows(tab(search, 5), "没有找到相关商品")));
    }

    /** A track tapped just before the user leaves the search: nothing plays from the screen that is gone. */
    @Test
    public void aTrackTappedJustBeforeLeavingPlaysNothing() {
        SearchNewActivity search = search("舞");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(tab(search, 2), "斗牛舞进行曲")));
        tab(search, 2).findViewById(R.id.llay_music_item).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(search).peekNextStartedActivity());
    }
}
