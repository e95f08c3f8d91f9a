/*
 * Runs the app's video tab end to end under Robolectric, with the app talking to the Backend
 * started in setUp. Every test starts from a new process and reset backend state. openVideoTab
 * accepts the terms dialog, stores a signed-in user and opens MainActivity on the "视频" tab. The
 * tests then reach each screen through open: it clicks a view and starts by hand the activity that
 * the click asked for, because Robolectric only records started intents. find and clickText locate
 * views by the exact text they show.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.MyLikeAndDownLoadActivity;
import com.quavovo.latin100.activity.RecentlyPlayedActivity;
import com.quavovo.latin100.activity.SearchVideoActivity;
import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.fragment.VideoFragment;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;

import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import onez.latin100.R;

/** The video tab: lists, a video's detail, like, comment, download, the user's lists, search. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /**
     * Resetting the backend for each test keeps the likes, comments and downloads of one test from
     * shifting the counts that another test asserts.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /** A new user agrees to the terms, is signed in as user 1001 of the stand-in, opens the video tab. */
    private MainActivity openVideoTab() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        // The dialog click has to come first, because the next screen's intent is only awaited
        // after the terms are accepted.
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        UserBean user = new UserBean();
        user.setUserid("1001");
        user.setName("林舞者");
        // The user is stored before MainActivity is built from the welcome screen's intent, so the
        // main screen is created already signed in.
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(user);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        AppRun.openTab(main, "视频");
        // videoTab stays null until the VideoFragment is attached and has created its view, so the
        // test waits for it.
        AppRun.waitFor(() -> videoTab(main) != null);
        return main;
    }

    /**
     * Returns the view of the first VideoFragment in main's fragment manager, or null when there
     * is none. The view itself can also be null before the fragment has inflated it.
     */
    private static View videoTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void watchLikeCommentDownloadAndFindItInTheLists() {
        MainActivity main = openVideoTab();
        View tab = videoTab(main);
        // The featured tab lists the featured videos.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(tab, "恰恰基本步分解") && AppRun.shows(tab, "全国拉丁舞公开赛牛仔决赛")));
        // The title TextView usually has no click listener, so clickText climbs from it to the
        // list item that has one.
        VideoDetailActivity detail = open(main, clickText(tab, "恰恰基本步分解"), VideoDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "从原地换重心到锁步")
                && AppRun.shows(page, "恰恰追步进阶") && AppRun.shows(page, "锁步的重心讲得很清楚。")));
        // The like count starts at 2, so one click must bring it to exactly 3.
        assertEquals("2", detail.mTvLike.getText().toString());

        detail.findViewById(R.id.llay_like).performClick();
        assertTrue(AppRun.waitFor(() -> "3".equals(detail.mTvLike.getText().toString())));

        EditText input = detail.mLlReview.getEditText();
        input.setText("跟着练了三遍");
        detail.findViewById(R.id.send_btn).performClick();
        // The new comment has to appear in the list, and the comment counter has to read 3.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(detail.mMyRcComment, "跟着练了三遍")
                && "3".equals(detail.mTvMassage.getText().toString())));

        detail.findViewById(R.id.llay_download).performClick();
        // The counter must read 13 after a single download click.
        assertTrue(AppRun.waitFor(() -> "13".equals(detail.mTvDownload.getText().toString())));
        // The file is named after the video title and lives in the app's external Movies folder.
        // It must exist and be non-empty.
        File saved = new File(detail.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "恰恰基本步分解");
        assertTrue(saved.isFile() && saved.length() > 0);

        // Reopened, the video is still liked by this user.
        Intent again = new Intent().putExtra("id", "601");
        // This screen is built from the id extra alone, so it loads the video's state again. The
        // count must stay at 3 rather than rise.
        VideoDetailActivity reopened = AppRun.start(VideoDetailActivity.class, again);
        assertTrue(AppRun.waitFor(() -> reopened.getHttp().getBean().getStatus() == 1
                && "3".equals(reopened.mTvLike.getText().toString())));

        // Each list is opened from the tab view kept since the start. main is the activity whose
        // started intents open reads.
        View liked = open(main, tab.findViewById(R.id.tv_my_like), MyLikeAndDownLoadActivity.class).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(liked, "恰恰基本步分解")));
        View downloads = open(main, tab.findViewById(R.id.tv_my_downLoad), MyLikeAndDownLoadActivity.class).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(downloads, "恰恰基本步分解")));
        View recent = open(main, tab.findViewById(R.id.tv_now_video), RecentlyPlayedActivity.class).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(recent, "恰恰基本步分解")));
    }

    @Test
    public void searchFindsTheMatchingVideos() {
        MainActivity main = openVideoTab();
        View tab = videoTab(main);
        SearchVideoActivity search = open(main, tab.findViewById(R.id.title_right_iv), SearchVideoActivity.class);
        View page = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.et_search)).setText("伦巴");
        search.findViewById(R.id.btn_send).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "伦巴扭胯练习")));
        // This is checked without waiting, after the match is already shown. The missing cha cha
        // title therefore shows filtering, not a list that is still loading.
        assertFalse(AppRun.shows(page, "恰恰基本步分解"));
    }

    /** Clicks the view, then starts the screen the click asked for. */
    private static <T extends Activity> T open(MainActivity main, View clicked, Class<T> expected) {
        assertNotNull(clicked);
        clicked.performClick();
        // getNextStartedActivity consumes the recorded intent, so the next call to open only sees
        // the intent of its own click.
        assertTrue(AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The test fails here if the click started a screen of another class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppRun.start(expected, intent);
    }

    /** The nearest clickable view around the shown text. */
    private static View clickText(View root, String text) {
        View found = find(root, text);
        // This returns null when the text is not found or no ancestor has a click listener. The
        // loop ends at the root, whose parent is not a View.
        while (found != null && !found.hasOnClickListeners()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    private static View find(View view, String text) {
        // An INVISIBLE or GONE view skips its whole subtree, so rows that are not shown never
        // match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matching is exact, with no trimming or substring. For example, "锁步" would not match
        // "锁步的重心讲得很清楚。".
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order, and the first hit wins.
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
