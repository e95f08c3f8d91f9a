package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.activity.DynamicActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;

import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import onez.latin100.R;

/**
 * The community: topic list, a topic with its comments, praise, comment, post, delete. The screen
 * is tall so that every row of a list is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TopicsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    private static void logIn(String userId) {
        java.util.Map<String, Object> u = Backend.state().find("users", "userid", userId);
        UserBean user = new UserBean();
        user.setUserid(userId);
        user.setName((String) u.get("name"));
        user.setAvatar((String) u.get("avatar"));
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(user);
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)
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

    /** A new user agrees to the terms, logs in, and opens 动态 from the home tab. */
    private DynamicActivity openCommunity() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        logIn("1001");
        View home = main.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> findText(home.findViewById(R.id.my_rc_sort), "动态") != null));
        findText(home.findViewById(R.id.my_rc_sort), "动态").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(DynamicActivity.class, next);
    }

    /** Opens the topic whose text is shown in the list, as a tap on its text does. */
    private static TopicDetailActivity openTopic(android.app.Activity host, String text) {
        View root = host.getWindow().getDecorView();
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
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.pictureGridLayout)).getChildCount() > 0
                ? countImages(page.findViewById(R.id.pictureGridLayout)) : 0);

        // An empty comment is refused before anything is sent.
        page.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "请输入评论内容")));

        page.findViewById(R.id.praise_ll).performClick();
        EditText input = page.findViewById(R.id.review_et);
        input.setText("期待下一场比赛");
        page.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "期待下一场比赛")));

        TopicDetailActivity again = openTopic(community, "第一次参加拉丁舞比赛，紧张又兴奋！");
        View reopened = again.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(reopened, "期待下一场比赛")
                && ((TextView) reopened.findViewById(R.id.zan_count_btn)).getText().toString().equals("3")
                && reopened.findViewById(R.id.zan_count_btn).isSelected()));
    }

    static void dump(View v, String indent) {
        System.out.println("DUMP" + indent + v.getClass().getSimpleName() + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static int countImages(View view) {
        if (view instanceof ImageView) return view.isShown() ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += countImages(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
