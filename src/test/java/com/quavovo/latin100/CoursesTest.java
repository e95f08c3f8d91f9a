/*
 * Drives the app's course screens under Robolectric against the Backend that setUp starts. Each
 * test begins with a new app process and a reset Backend state, then signs a user in by storing a
 * UserBean built from that user's row. open() starts activities directly. Screens fill in from
 * backend replies over time, so results are polled with AppRun.waitFor. A flow across screens is
 * chained by hand: the intent an activity queued is read from its Robolectric shadow and then
 * started. Assertions check both the drawn views and the Backend's tables.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.PayErrorActivity;
import com.quavovo.latin100.activity.PurchaseListActivity;
import com.quavovo.latin100.activity.ShouYinTaiActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.course.TeacherDetailActivity;
import com.quavovo.latin100.activity.course.VideoCommentsActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import onez.latin100.R;

/** The courses tab, a course and its lessons, the watch gate, comments, buying and bought courses. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        // reset() comes after start(), so the test runs on the state the running Backend serves
        // once it has been reset.
        Backend.start();
        Backend.state().reset();
    }

    /**
     * A user who agreed to the terms (the app's deferred set-up has run) and signed in as a user of
     * the stand-in's data, stored the way the app stores a logged-in user.
     */
    static void signIn(String userid) {
        // initApp runs before the user is stored. The bean gets only the id passed in plus the
        // row's name and mobile; no other column reaches the app.
        ITopicApplication.getInstance().initApp();
        Map<String, Object> u = Backend.state().find("users", "userid", userid);
        UserBean bean = new UserBean();
        bean.setUserid(userid);
        bean.setName((String) u.get("name"));
        bean.setMobile((String) u.get("mobile"));
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(bean);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass points the caller's intent at cls, with the application as context, so callers
        // only add extras.
        return AppRun.start(cls, intent.setClass(ITopicApplication.getInstance(), cls));
    }

    @Test
    public void coursesTabListsTheStandInsCoursesAndTeachers() {
        // No user is signed in here: the welcome screen's dialog is dismissed, and the main screen
        // is started from the intent the welcome screen queued after that click.
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        AppRun.openTab(main, "课程");
        View root = main.getWindow().getDecorView();
        // All four texts must show in the same poll, so it passes only once both the teacher list
        // and the course list have loaded.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "王老师") && AppRun.shows(root, "李老师")
                && AppRun.shows(root, "桑巴律动训练") && AppRun.shows(root, "恰恰基础入门")));
    }

    @Test
    public void aFreeLessonPlaysTakesCommentsAndACourseLikeStays() {
        signIn("1003");
        CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent().putExtra("courseid", "206"));
        ListView lessons = detail.findViewById(R.id.paged_listview);
        // The ListView count includes header and footer views, so both are subtracted; course 206
        // must show exactly two lessons.
        assertTrue(AppRun.waitFor(() -> lessons.getCount() - lessons.getHeaderViewsCount() - lessons.getFooterViewsCount() == 2));
        ImageView like = detail.findViewById(R.id.course_like_button);
        // The like is tapped only once the screen has enabled the button.
        assertTrue(AppRun.waitFor(like::isEnabled));
        like.performClick();
        // The content description switching to the unlike text is how the test sees that the like
        // took effect.
        assertTrue(AppRun.waitFor(() -> "取消喜欢课程".contentEquals(like.getContentDescription())));
        // A second detail screen for the same course must read the like back, so it has to have
        // been stored, not only drawn.
        CourseDetailActivity again = open(CourseDetailActivity.class, new Intent().putExtra("courseid", "206"));
        assertTrue(AppRun.waitFor(() -> "取消喜欢课程".contentEquals(
                ((ImageView) again.findViewById(R.id.course_like_button)).getContentDescription())));

        // The position equals the header count, so this taps the first lesson row; the lesson is
        // expected to open without a gate.
        lessons.performItemClick(null, lessons.getHeaderViewsCount(), 0);
        Intent watch = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoCommentsActivity.class.getName(), watch.getComponent().getClassName());
        VideoCommentsActivity video = AppRun.start(VideoCommentsActivity.class, watch);
        ListView comments = video.findViewById(R.id.paged_listview);
        assertTrue(AppRun.waitFor(() -> rowShows(comments, "弹动要从膝盖开始")));
        GSYBaseVideoPlayer player = video.findViewById(R.id.videoplayer);
        player.findViewById(com.alsabex.base.R.id.start).performClick();
        // The speed bar shows once the player reports the lesson prepared.
        assertTrue(AppRun.waitFor(() -> video.findViewById(R.id.sb_index).getVisibility() == View.VISIBLE));
        // Back in full screen only leaves full screen: the lesson plays on and the page stays.
        player.getFullscreenButton().performClick();
        video.onBackPressed();
        assertTrue(player.isInPlayingState() && !video.isFinishing());

        // Sending with an empty box must show the prompt, and the comment count below must stay at
        // 2, proving nothing was stored.
        video.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(video.getWindow().getDecorView(), "请输入评论内容")));
        // The state is read while holding its monitor, as the other reads of Backend state in
        // these tests do.
        synchronized (Backend.state()) {
            assertEquals(2, Backend.state().list("periodComments").size());
        }
        ((EditText) video.findViewById(R.id.review_et)).setText("跟着练了三遍");
        video.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> rowShows(comments, "跟着练了三遍")));
    }

    @Test
    public void aPaidLessonIsHeldAtTheGateAndBuyingEndsUnpaid() {
        signIn("1003");
        Intent watch = new Intent().putExtra("PeriodBean", period("801"));
        VideoCommentsActivity video = open(VideoCommentsActivity.class, watch);
        GSYBaseVideoPlayer player = video.findViewById(R.id.videoplayer);
        // This is a fixed wait rather than a condition, because nothing on screen can be polled
        // until start is tapped.
        long until = System.currentTimeMillis() + 1500; // the gate's reply arrives
        AppRun.waitFor(() -> System.currentTimeMillis() > until);
        player.findViewById(com.alsabex.base.R.id.start).performClick();
        // The gate is whichever dialog opened last; while it shows, the player must not be
        // playing.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertNotNull(gate);
        assertTrue(gate.isShowing());
        assertFalse(player.isInPlayingState());

        // The checkout screen is opened directly for course 201, with its title and price passed
        // as extras.
        ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, new Intent().putExtra("courseid", "201")
                .putExtra("title", "恰恰基础入门").putExtra("price", "39.90"));
        pay.findViewById(R.id.zfb).performClick();
        ((CheckBox) pay.findViewById(R.id.tv_ty)).setChecked(true);
        // A payment option is chosen and the agreement box ticked before submitting.
        pay.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(() -> {
            // peek rather than get, so a poll that runs before the intent exists does not consume
            // it.
            Intent next = shadowOf(pay).peekNextStartedActivity();
            return next != null && PayErrorActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        synchronized (Backend.state()) {
            // The order row for course 201 must still be unpaid after the failed payment.
            Map<String, Object> order = Backend.state().find("courseOrders", "courseid", "201");
            assertEquals("unpaid", order.get("status"));
        }
    }

    @Test
    public void aBoughtCourseOpensFromThePurchaseList() {
        signIn("1001");
        PurchaseListActivity list = open(PurchaseListActivity.class, new Intent());
        View root = list.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "伦巴身体控制")));
        // Only bought courses are listed: user 1001's course shows, and the course checked here
        // must not.
        assertFalse(AppRun.shows(root, "恰恰基础入门"));
        RecyclerView bought = list.findViewById(R.id.recycle);
        // A holder for position 0 is created and bound by hand, so the click does not depend on
        // the RecyclerView having laid out children.
        RecyclerView.ViewHolder row = bought.getAdapter().createViewHolder(bought, 0);
        bought.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The first bought row must open the detail screen for course 202.
        assertEquals("202", course.getStringExtra("courseid"));
    }

    @Test
    public void aTeacherLikeShowsAfterReopening() {
        signIn("1003");
        // The same intent, with its teacher id and title, is reused for the second screen below,
        // so both screens show the same teacher.
        Intent intent = new Intent().putExtra("teacherid", "702").putExtra("title", "王老师");
        TeacherDetailActivity teacher = open(TeacherDetailActivity.class, intent);
        ImageView like = teacher.findViewById(R.id.teacher_like_button);
        assertTrue(AppRun.waitFor(like::isEnabled));
        like.performClick();
        assertTrue(AppRun.waitFor(() -> "取消喜欢讲师".contentEquals(like.getContentDescription())));
        TeacherDetailActivity again = open(TeacherDetailActivity.class, intent);
        // A fresh teacher screen must show the unlike text, so the like has to have been stored.
        assertTrue(AppRun.waitFor(() -> "取消喜欢讲师".contentEquals(
                ((ImageView) again.findViewById(R.id.teacher_like_button)).getContentDescription())));
    }

    /** True when a data row of the list, as its adapter draws it, shows the text. */
    static boolean rowShows(ListView list, String text) {
        // Each data row is drawn fresh by the adapter (null convertView), so rows not laid out are
        // checked too. Adapter positions include headers, so the loop starts after them and stops
        // before the footers. An empty list returns false.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (AppRun.shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static com.quavovo.latin100.bean.PeriodBean period(String id) {
        // The bean handed to VideoCommentsActivity: the id fills both id and periodid, courseid,
        // title and url come from the periods row, and the comment count is fixed at "0".
        Map<String, Object> p = Backend.state().find("periods", "periodid", id);
        com.quavovo.latin100.bean.PeriodBean bean = new com.quavovo.latin100.bean.PeriodBean();
        bean.setId(id);
        bean.setPeriodid(id);
        bean.setCourseid((String) p.get("courseid"));
        bean.setTitle((String) p.get("title"));
        bean.setUrl((String) p.get("url"));
        bean.setCommentcount("0");
        return bean;
    }
}
