/*
 * These Robolectric tests drive the message center through its real screens, with every test
 * starting a fresh app process and resetting the backend's data. A test signs a user in, clicks a
 * view, and `open` starts whichever activity the click asked for, read from the shadow's next
 * started intent. Views are found by their exact visible text, and the helpers walk up from there
 * to the nearest ancestor that has a click listener. The backend answers asynchronously, so every
 * check on the screen polls through `AppRun.waitFor`, and the backend's own records are read
 * directly from `Backend.state()`.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.activity.NewMassageDetailActivity;
import com.quavovo.latin100.activity.NewMessageActivity;
import com.quavovo.latin100.activity.chat.MessagePlayingActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.mine.setting.MineSystemActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;

import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import onez.latin100.R;

/** The message center from the home tab's message icon, the notices, and the push preferences. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Before
    public void setUp() throws Exception {
        // A fresh process and a reset state keep every count, read mark and saved preference from
        // leaking out of an earlier test, since the badge numbers asserted below depend on the
        // seeded data alone.
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    @Test
    public void categoriesShowUnreadCountsOpeningOneReadsItAndReadAllClearsThem() {
        // The home screen is reached through the welcome flow, so the center opens as it would
        // from a real start.
        MainActivity main = openHomeAs("1001");
        AddFragmentActivity center = open(main, main.findViewById(R.id.img_massage), AddFragmentActivity.class);
        View root = center.getWindow().getDecorView();
        // The initial counts are 2 recommendations, 3 interactions and 1 order message, compared
        // as text because `badge` returns the badge's label.
        assertTrue(AppRun.waitFor(() -> "2".equals(badge(root, "内容推荐")) && "3".equals(badge(root, "互动消息"))
                && "1".equals(badge(root, "订单消息"))));

        // A recommendation opens its course and counts as read.
        AddFragmentActivity recommended = open(center, row(root, "内容推荐"), AddFragmentActivity.class);
        View list = recommended.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(list, "新课上线：恰恰基础入门") && AppRun.shows(list, "本周热门：恰恰练习曲 No.1")));
        // `clickItem` goes through the list's item-click path, which is how these rows start their
        // screens.
        Intent course = clickItem(recommended, list, "新课上线：恰恰基础入门");
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("201", course.getStringExtra("courseid"));
        // Opening one of the two recommendations marks it read, so the center's count drops from 2
        // to 1.
        assertTrue(AppRun.waitFor(() -> "1".equals(badge(root, "内容推荐"))));
        // A song opens the player.
        Intent song = clickItem(recommended, list, "本周热门：恰恰练习曲 No.1");
        assertEquals(MessagePlayingActivity.class.getName(), song.getComponent().getClassName());

        // A comment opens the topic commented on.
        AddFragmentActivity interaction = open(center, row(root, "互动消息"), AddFragmentActivity.class);
        View tabs = interaction.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(tabs, "赞了你的动态")));
        // The interaction screen opens on its likes tab, and the comments only show once the 收到的评论
        // tab is chosen.
        clickText(tabs, "收到的评论");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(tabs, "表现很棒，继续加油！")));
        Intent topic = clickItem(interaction, tabs, "表现很棒，继续加油！");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("401", topic.getStringExtra("topicId"));
        // Reading one comment takes the interaction count from 3 to 2.
        assertTrue(AppRun.waitFor(() -> "2".equals(badge(root, "互动消息"))));

        // After 全部已读 every asserted badge is hidden, so `badge` returns null rather than "0".
        clickText(root, "全部已读");
        assertTrue(AppRun.waitFor(() -> badge(root, "互动消息") == null && badge(root, "订单消息") == null
                && badge(root, "系统消息") == null));
    }

    @Test
    public void officialNoticeOpensItsDetailAndCountsAsRead() {
        AppRun.signIn("1001");
        // The `messageCategory` extra opens the official category directly, without passing
        // through the center.
        Intent intent = new Intent().putExtra("messageCategory", "official");
        AddFragmentActivity official = AppRun.start(AddFragmentActivity.class, intent);
        View root = official.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "欢迎加入拉丁100")));
        // The view with the id `message_read_all` is what leads to the list of notices here.
        NewMessageActivity notices = open(official, official.findViewById(R.id.message_read_all), NewMessageActivity.class);
        View list = notices.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(list, "端午节课程安排通知") && AppRun.shows(list, "7.7 版本更新说明")));
        NewMassageDetailActivity detail = open(notices, clickable(find(list, "端午节课程安排通知")), NewMassageDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "直播课暂停") && AppRun.shows(page, "祝大家节日快乐！")));
        // The lookup holds the state's monitor, as the other file's direct writes to the state do.
        synchronized (Backend.state()) {
            // Opening the detail alone must leave a read record for notice "1" in the backend.
            assertNotNull(find("noticeReads", "noticeId", "1"));
        }
    }

    @Test
    public void aPushPreferenceSwitchedOffStaysOff() {
        AppRun.signIn("1001");
        MineSystemActivity settings = AppRun.start(MineSystemActivity.class, new Intent());
        AddFragmentActivity prefs = open(settings, settings.findViewById(R.id.setting_push_preferences), AddFragmentActivity.class);
        Switch interaction = switchOf(prefs, "互动消息");
        // The switch is only enabled once the saved preferences have loaded, and it then starts
        // out on.
        assertTrue(AppRun.waitFor(() -> interaction.isEnabled() && interaction.isChecked()));
        // Turning the switch off triggers the save, and the screen confirms it with 设置已保存.
        interaction.setChecked(false);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(prefs.getWindow().getDecorView(), "设置已保存")));
        prefs.finish();

        // A copy of the first screen's intent reopens the same screen, so its state can only come
        // from what was saved, not from the finished screen's views.
        AddFragmentActivity reopened = AppRun.start(AddFragmentActivity.class, new Intent(prefs.getIntent()));
        Switch after = switchOf(reopened, "互动消息");
        assertTrue(AppRun.waitFor(() -> after.isEnabled()));
        assertFalse(after.isChecked());
        // Only the switched preference changes, and the order switch stays on.
        assertTrue(switchOf(reopened, "订单消息").isChecked());
    }

    // ---- helpers ----

    /** A new user agrees to the terms and is signed in with a mall session the stand-in knows. */
    private static MainActivity openHomeAs(String userId) {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        // The welcome screen shows the terms dialog first, and the agree button lets it move on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        // The wait's result is not asserted here, because the next line's `getNextStartedActivity`
        // fails anyway if nothing was started.
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        AppRun.signIn(userId);
        // Signing in before MainActivity starts means the home screen loads as that user.
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }


    private static Map<String, Object> find(String list, String key, String value) {
        return Backend.state().find(list, key, value);
    }

    /** Clicks the view, then starts the screen the click asked for. */
    private static <T extends Activity> T open(Activity from, View clicked, Class<T> expected) {
        // A null view means the text or its clickable ancestor was not found, so the test fails
        // here rather than with a NullPointerException.
        assertNotNull(clicked);
        clicked.performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started screen must be of the expected class before it is launched, so a wrong
        // navigation fails at the click that caused it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppRun.start(expected, intent);
    }

    /** Clicks the list row showing the text; the intent of the screen it starts. */
    private static Intent clickItem(Activity activity, View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        // `performItemClick` calls the list's item listener with the row's position and id, which
        // a plain click on the row view would not do.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        assertTrue(AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The unread badge of a category row, null when none shows. */
    private static String badge(View root, String label) {
        // The row is the nearest clickable ancestor of the label, or null if the label is not
        // shown.
        View row = row(root, label);
        if (row == null) return null;
        ViewGroup group = (ViewGroup) row;
        // The badge is taken to be the row's third child, so a change to the row layout breaks
        // this cast or the value it reads.
        TextView badge = (TextView) group.getChildAt(2);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static View row(View root, String label) {
        return clickable(find(root, label));
    }

    private static Switch switchOf(Activity activity, String label) {
        View found = find(activity.getWindow().getDecorView(), label);
        assertTrue(label, found instanceof Switch);
        return (Switch) found;
    }

    private static void clickText(View root, String text) {
        View found = clickable(find(root, text));
        assertNotNull(text, found);
        found.performClick();
    }

    private static View clickable(View found) {
        // The climb stops at the first view with a click listener, and returns null once it passes
        // the root without finding one.
        while (found != null && !found.hasOnClickListeners()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    private static View find(View view, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in drawing order wins
            // when a text appears twice.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
