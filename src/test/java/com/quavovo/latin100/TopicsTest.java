/*
 * Drives the app's community screens end to end under Robolectric against a local backend whose
 * state is reset before each test. Each test signs a user in through the welcome and main screens,
 * then taps through the topic list, detail, search, release, reminder, menu and member pages. It
 * checks both what the views show and what the backend stored. A click only records the next
 * screen's intent, so each test reads that intent from the shadow of the screen that was tapped
 * and starts the next activity by hand. Recursive helpers walk the view tree to find shown text,
 * lists, video players and images.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.DynamicActivity;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.SearchTopicActivity;
import com.quavovo.latin100.activity.chat.RemindActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.mine.CommentRootActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.activity.topic.TopicReleaseActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.views.PagedListView;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import onez.latin100.R;

/**
 * The community: topic list, a topic with its comments, praise, comment, post, delete. The screen
 * is tall so that every row of a list is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TopicsTest {

    /**
     * Runs before every test in this order, so each test starts from the backend's reset state.
     * The assertions on seeded topics, comments and praise counts rely on that state, and a topic
     * posted or deleted in one test must not leak into another.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /**
     * Copies the user's name and avatar from the backend's users table into a UserBean and stores
     * it through the app's user manager. If find returns null for an unknown id, u.get throws
     * before anything is stored.
     */
    private static void logIn(String userId) {
        Map<String, Object> u = Backend.state().find("users", "userid", userId);
        UserBean user = new UserBean();
        user.setUserid(userId);
        user.setName((String) u.get("name"));
        user.setAvatar((String) u.get("avatar"));
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(user);
    }

    /**
     * Depth-first search that returns the first shown TextView whose text contains the string. It
     * is a substring match, so a shorter query also finds longer labels. Hidden views are skipped,
     * so text on screens that are not shown is never tapped. Returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A new user agrees to the terms, logs in (the user is stored as the sign-in screens store
     * it), and opens 动态 from the home tab.
     */
    private DynamicActivity openCommunity() {
        MainActivity main = signedIn();
        View home = main.getWindow().getDecorView();
        // waitFor polls until the home tab's sort list shows the entry. findText is then called
        // again because the lambda's result is not kept.
        assertTrue(AppRun.waitFor(() -> findText(home.findViewById(R.id.my_rc_sort), "动态") != null));
        findText(home.findViewById(R.id.my_rc_sort), "动态").performClick();
        // The click only queued this intent; getNextStartedActivity takes it off the queue, and
        // the community screen is started with it by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(DynamicActivity.class, next);
    }

    /** A new user agrees to the terms and is logged in as 1001 (林舞者) on the home tab. */
    private static MainActivity signedIn() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        // The terms dialog is taken as the latest dialog shown. Tapping its button lets the
        // welcome screen start the next activity. peekNextStartedActivity is used while waiting so
        // the intent stays queued for the getNextStartedActivity call after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        // Runs after MainActivity has started, so the stored user is in place before any community
        // screen reads it.
        logIn("1001");
        return main;
    }

    /** Opens the topic whose text is shown in the list, as a tap on its text does. */
    private static TopicDetailActivity openTopic(android.app.Activity host, String text) {
        View root = host.getWindow().getDecorView();
        // The text is looked up in the host's whole decor view, so the first shown match is
        // tapped, whichever list row it is in.
        assertTrue(AppRun.waitFor(() -> findText(root, text) != null));
        findText(root, text).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(TopicDetailActivity.class, next);
    }

    @Test
    public void readPraiseAndCommentATopic() {
        DynamicActivity community = openCommunity();
        TopicDetailActivity detail = openTopic(community, "第一次参加拉丁舞比赛，紧张又兴奋！");
        View page = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "表现很棒，继续加油！") && AppRun.shows(page, "谢谢老师！")));
        // The ternary gives 0 when the picture grid has no children. Either way the test expects
        // exactly two shown images in the topic's grid.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.pictureGridLayout)).getChildCount() > 0
                ? countImages(page.findViewById(R.id.pictureGridLayout)) : 0);

        // An empty comment is refused before anything is sent.
        page.findViewById(R.id.send_btn).performClick();
        // The prompt appearing is the only sign of the refusal checked here. The comment typed
        // next must then be the one that shows.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "请输入评论内容")));

        // Praise is tapped before the comment is sent. The reopened screen later expects a count
        // of "3" with the button selected, so the seeded topic must start with two praises from
        // other users.
        page.findViewById(R.id.praise_ll).performClick();
        EditText input = page.findViewById(R.id.review_et);
        input.setText("期待下一场比赛");
        page.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "期待下一场比赛")));

        // A second detail screen is started from the same list row. Its checks show that the
        // comment and praise outlast the first screen's own views.
        TopicDetailActivity again = openTopic(community, "第一次参加拉丁舞比赛，紧张又兴奋！");
        View reopened = again.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(reopened, "期待下一场比赛")
                && ((TextView) reopened.findViewById(R.id.zan_count_btn)).getText().toString().equals("3")
                && reopened.findViewById(R.id.zan_count_btn).isSelected()));
    }

    @Test
    public void postATopicWithTwoPicturesThenDeleteIt() throws Exception {
        // The Qiniu SDK asks the device's DNS server for its upload host.
        ShadowSystemProperties.override("net.dns1", System.getProperty("latin100.backend.address", "127.0.0.1"));
        // The override above must come before any upload starts, so it precedes opening the
        // community.
        DynamicActivity community = openCommunity();
        View root = community.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "求推荐适合初学者的拉丁舞鞋")));
        root.findViewById(R.id.img_release).performClick();
        // The release button shows a popup menu, and the application shadow's latest popup window
        // is that menu.
        PopupWindow publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        publish.getContentView().findViewById(R.id.publish_topic).performClick();
        // The release screen is started for a result, so its intent is read from the for-result
        // queue and its result code can be checked after it finishes.
        ShadowActivity.IntentForResult toRelease = shadowOf(community).getNextStartedActivityForResult();
        assertEquals(TopicReleaseActivity.class.getName(), toRelease.intent.getComponent().getClassName());
        TopicReleaseActivity release = AppRun.start(TopicReleaseActivity.class, toRelease.intent);

        // The add cell opens the system picker, which hands back two pictures.
        ViewGroup grid = release.findViewById(R.id.attachment_grid);
        // While no attachment is chosen, the grid's only child at index 0 is the add cell.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // A ClipData with two items stands for a multi-select from the system picker. The label is
        // left empty since nothing reads it here.
        ClipData clip = ClipData.newRawUri("", picture("first.png", Color.RED));
        clip.addItem(new ClipData.Item(picture("second.png", Color.BLUE)));
        picked.setClipData(clip);
        shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Two pictures plus the add cell that remains make three children.
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 3));

        ((EditText) release.findViewById(R.id.content_et)).setText("周日的伦巴课，收获满满");
        // The title bar's right button sends the post. The screen finishing is the sign that the
        // upload and post completed.
        release.findViewById(R.id.title_right).performClick();
        assertTrue(AppRun.waitFor(release::isFinishing));
        assertEquals(TopicReleaseActivity.RELEASE_SUCCESS, shadowOf(release).getResultCode());
        // (The list's own refresh on that result runs the pull-to-refresh animation, whose
        // scroller never ends under the test's paused clock; the community is opened again.)
        View again = AppRun.start(DynamicActivity.class, new Intent()).getWindow().getDecorView();

        // The new topic heads the list, with both pictures.
        assertTrue(AppRun.waitFor(() -> firstRowShows(again, "周日的伦巴课，收获满满")));
        // firstRow skips header views, so this is the newest topic's row.
        View row = firstRow(again);
        assertEquals(2, countImages(row.findViewById(R.id.pictureGridLayout)));

        row.findViewById(R.id.delete_btn).performClick();
        // The delete confirmation is the latest dialog, and its button is found by its label.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好").performClick();
        // Only the list that is shown is checked, so a hidden list still holding the row cannot
        // make this fail.
        assertTrue(AppRun.waitFor(() -> !AppRun.shows(shownList(again), "周日的伦巴课，收获满满")));
        assertTrue(firstRowShows(again, "求推荐适合初学者的拉丁舞鞋"));
        // Deletion only marks the topic. find by content still returns the stored row, now with
        // delFlag 1.
        assertEquals(1L, ((Number) Backend.state().find("topics", "content", "周日的伦巴课，收获满满").get("delFlag")).longValue());
    }

    @Test
    public void searchFindsOnlyTheMatchingTopics() {
        DynamicActivity community = openCommunity();
        community.findViewById(R.id.img_search).performClick();
        Intent next = shadowOf(community).getNextStartedActivity();
        assertEquals(SearchTopicActivity.class.getName(), next.getComponent().getClassName());
        SearchTopicActivity search = AppRun.start(SearchTopicActivity.class, next);
        ((EditText) search.findViewById(R.id.searchbar_et)).setText("伦巴");
        // The same send_btn id names the search screen's submit button here.
        search.findViewById(R.id.send_btn).performClick();
        View page = search.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "伦巴的胯部动作要点")));
        // Checked once, right after the match appears, because by then the result list has loaded.
        assertFalse(AppRun.shows(page, "求推荐适合初学者的拉丁舞鞋"));
        findText(page, "伦巴的胯部动作要点").performClick();
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** A topic's video plays on in its list after the screen pauses and resumes, and after a short drag of the list. */
    @Test
    public void aListVideoPlaysOnAfterAPauseAndAShortDrag() {
        DynamicActivity community = openCommunity();
        community.findViewById(R.id.img_search).performClick();
        // An ActivityController is kept instead of AppRun.start so the test can pause and resume
        // the search screen.
        ActivityController<SearchTopicActivity> search = Robolectric.buildActivity(SearchTopicActivity.class,
                shadowOf(community).getNextStartedActivity()).setup();
        ((EditText) search.get().findViewById(R.id.searchbar_et)).setText("桑巴");
        search.get().findViewById(R.id.send_btn).performClick();
        GSYBaseVideoPlayer found = play(search.get());
        // Pause then resume in one chain, as a screen going to the background and back; the player
        // found before must still be playing.
        search.pause().resume();
        assertTrue(found.isInPlayingState());

        // The member 1004 page is expected to hold a list video of its own, which play waits for
        // and starts.
        GSYBaseVideoPlayer own = play(AppRun.start(HomePageActivity.class, new Intent().putExtra("hisUserId", "1004")));
        // Climbs parents from the player until it reaches the RecyclerView that scrolls it.
        View list = own;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        // A finger drags the list up a little, slowly, and lifts (no fling).
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Ten moves of 10 px each, 50 ms apart, drag 100 px in 500 ms. The up event comes 500 ms
        // after the last move at the same place, so the release velocity is near zero and no fling
        // follows.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
        // Runs every task queued on the paused main looper so the scroll's callbacks finish before
        // the playing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(own.isInPlayingState());
    }

    /** Waits for the screen's list video, taps its start and waits until it plays. */
    private static GSYBaseVideoPlayer play(Activity screen) {
        // Waits for a shown player, since the list loads asynchronously, then taps the start
        // button.
        View root = screen.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> findPlayer(root) != null));
        GSYBaseVideoPlayer player = findPlayer(root);
        // The start button's id comes from the player library's base resources, not from the app's
        // R.
        player.findViewById(com.alsabex.base.R.id.start).performClick();
        assertTrue(AppRun.waitFor(player::isInPlayingState));
        return player;
    }

    /**
     * Depth-first search returning the first shown GSYBaseVideoPlayer, or null.
     */
    private static GSYBaseVideoPlayer findPlayer(View view) {
        if (view instanceof GSYBaseVideoPlayer && view.isShown()) return (GSYBaseVideoPlayer) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GSYBaseVideoPlayer found = findPlayer(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The reminders screen has no entry in the app's code; it is opened with the extra it reads. */
    @Test
    public void remindersShowOthersCommentsAndPraisesOnMyTopics() {
        // Only the stored login matters here, so the returned main screen is not used.
        signedIn();
        // remindType "1" lists comments and "2" lists praises, the extra the reminders screen
        // reads.
        RemindActivity comments = AppRun.start(RemindActivity.class, new Intent().putExtra("remindType", "1"));
        View page = comments.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "陈老师") && AppRun.shows(page, "表现很棒，继续加油！")
                && AppRun.shows(page, "第一次参加拉丁舞比赛")));
        // These seeded comments must not appear, since the list holds only others' comments on the
        // signed-in user's topics.
        assertFalse(AppRun.shows(page, "谢谢老师！"));
        assertFalse(AppRun.shows(page, "收藏了，回家练习。"));
        PagedListView list = page.findViewById(R.id.paged_listview);
        // performItemClick positions count header views, so the first data row is at
        // getHeaderViewsCount both as child index and position.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(comments).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        // The opened topic is identified only by the topicId extra, which must be the commented
        // topic's id.
        assertEquals("401", open.getStringExtra("topicId"));

        View praises = AppRun.start(RemindActivity.class, new Intent().putExtra("remindType", "2")).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(praises, "小雨点") && AppRun.shows(praises, "陈老师")));
        assertFalse(AppRun.shows(praises, "舞动青春"));
    }

    @Test
    public void signedOutRemindersShowTheServersMessage() {
        signedIn();
        // Clears the stored user after sign-in, so the reminders request goes out without a login
        // and the server's message is shown.
        ITopicApplication.getInstance().getMyUserBeanManager().clean();
        View page = AppRun.start(RemindActivity.class, new Intent().putExtra("remindType", "1")).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "请先登录")));
    }

    @Test
    public void myPraisedAndMyCommentedTopics() {
        DynamicActivity community = openCommunity();
        // Both menu entries open CommentRootActivity. Which list it shows is carried in the intent
        // the menu builds.
        View praised = openMenuEntry(community, "我的点赞");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(praised, "伦巴的胯部动作要点") && AppRun.shows(praised, "周末桑巴练习打卡")));
        assertFalse(AppRun.shows(praised, "第一次参加拉丁舞比赛"));
        assertFalse(AppRun.shows(praised, "孩子学恰恰三个月了"));

        View commented = openMenuEntry(community, "我的评论");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(commented, "第一次参加拉丁舞比赛")));
        assertFalse(AppRun.shows(commented, "伦巴的胯部动作要点"));
    }

    /** Taps the entry of the community's top-right menu and opens the screen it starts. */
    private static View openMenuEntry(DynamicActivity community, String entry) {
        // The top-right menu is a popup window, taken as the application's latest one.
        community.findViewById(R.id.img_more_item).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) findText(menu.getContentView(), entry).getParent()).performClick();
        Intent next = shadowOf(community).getNextStartedActivity();
        assertEquals(CommentRootActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(CommentRootActivity.class, next).getWindow().getDecorView();
    }

    @Test
    public void aMembersPageShowsOnlyTheirTopics() {
        DynamicActivity community = openCommunity();
        View root = community.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "伦巴的胯部动作要点")));
        View row = findText(root, "伦巴的胯部动作要点");
        while (!(row.getParent() instanceof PagedListView)) row = (View) row.getParent();
        row.findViewById(R.id.avator).performClick();
        Intent next = shadowOf(community).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The author of this topic is member 1002, whose page must then list only their topics.
        assertEquals("1002", next.getStringExtra("hisUserId"));
        View page = AppRun.start(HomePageActivity.class, next).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "伦巴的胯部动作要点")));
        assertFalse(AppRun.shows(page, "第一次参加拉丁舞比赛"));
        assertFalse(AppRun.shows(page, "孩子学恰恰三个月了"));
    }

    /** The device decodes a frame of any video (Robolectric decodes none). */
    @Implements(MediaMetadataRetriever.class)
    public static class DecodingRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    @Config(shadows = DecodingRetriever.class)
    public void postAVideoTopic() throws Exception {
        ShadowSystemProperties.override("net.dns1", System.getProperty("latin100.backend.address", "127.0.0.1"));
        DynamicActivity community = openCommunity();
        community.findViewById(R.id.img_release).performClick();
        PopupWindow publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        publish.getContentView().findViewById(R.id.publish_topic).performClick();
        TopicReleaseActivity release = AppRun.start(TopicReleaseActivity.class,
                shadowOf(community).getNextStartedActivityForResult().intent);
        ViewGroup grid = release.findViewById(R.id.attachment_grid);
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        // The file holds 20,000 zero bytes. It is not a playable video; the shadow above supplies
        // the frame the screen needs.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rumba.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[20_000]);
        }
        // A single video comes back as the result's data URI, not as ClipData.
        shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The video fills the grid alone, marked as a video: no add cell is left.
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 1
                && grid.getChildAt(0).findViewById(R.id.attachment_video_mark).getVisibility() == View.VISIBLE));

        ((EditText) release.findViewById(R.id.content_et)).setText("伦巴练习视频");
        release.findViewById(R.id.title_right).performClick();
        assertTrue(AppRun.waitFor(release::isFinishing));
        assertEquals(TopicReleaseActivity.RELEASE_SUCCESS, shadowOf(release).getResultCode());
        Map<String, Object> topic = Backend.state().find("topics", "content", "伦巴练习视频");
        // The stored topic keeps the uploaded video's URL and the signed-in member as its author.
        assertTrue(((String) topic.get("videourl")).endsWith(".mp4"));
        assertEquals("1001", topic.get("memberId"));
        // The community is opened again instead of relying on the list's own refresh after the
        // result, as in the picture test.
        View again = AppRun.start(DynamicActivity.class, new Intent()).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> firstRowShows(again, "伦巴练习视频")));
    }

    /**
     * Writes a 64 by 64 PNG filled with one colour into the app's files directory and returns its
     * file URI, as a picker would hand back.
     */
    private static Uri picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The first topic row of the shown list page. */
    private static View firstRow(View root) {
        PagedListView list = shownList(root);
        // Returns null when no list is shown or the list holds only header views.
        return list == null || list.getChildCount() <= list.getHeaderViewsCount() ? null : list.getChildAt(list.getHeaderViewsCount());
    }

    private static boolean firstRowShows(View root, String text) {
        View row = firstRow(root);
        return row != null && AppRun.shows(row, text);
    }

    /**
     * Depth-first search for the first shown PagedListView, or null.
     */
    private static PagedListView shownList(View view) {
        if (view instanceof PagedListView && view.isShown()) return (PagedListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PagedListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Counts shown ImageViews under the view. Hidden ones count zero, so empty picture slots are
     * not counted.
     */
    private static int countImages(View view) {
        if (view instanceof ImageView) return view.isShown() ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += countImages(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
