/*
 * Exercises the courses tab: filtering by dance, keyword search, the user's footprint, comments
 * and likes, and praising a lesson. coursesTab passes consent, optionally signs a user in before
 * MainActivity starts, and switches to the 课程 tab. It waits for 王老师 to show as the sign that data
 * has loaded. Screens are followed through recorded intents with tapOpen, and assertions check
 * both the views and the Backend State lists, such as periodReads and praisedBy, under the State
 * lock.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavovo.latin100.activity.ClassesCommentActivity;
import com.quavovo.latin100.activity.ClassesLikeFootprintActivity;
import com.quavovo.latin100.activity.ClassesSearchActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.course.SearchPeriodActivity;
import com.quavovo.latin100.activity.course.VideoCommentsActivity;
import com.quavovo.latin100.activity.login.UserRegMobileActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.bean.PeriodBean;

import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import onez.latin100.R;

/** The courses tab's filters and searches, and the user's own lesson comments, likes and footprint. */
@RunWith(RobolectricTestRunner.class)
public class CourseBrowseTest {

    /**
     * This is the same reset order as the other tests: app process first, then Backend state reset
     * to its seed.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /** A new user agrees to the terms, is signed in as the user when one is given, and opens the courses tab. */
    private static MainActivity coursesTab(String userid) {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // Signing in before MainActivity starts means its screens are created with that user.
        // Passing null leaves the user signed out.
        if (userid != null) {
            AppRun.signIn(userid);
        }
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        AppRun.openTab(main, "课程");
        // 王老师 showing is the sign that the tab's data has arrived.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(main.getWindow().getDecorView(), "王老师")));
        return main;
    }

    /** Taps the view and opens the screen it starts. */
    private static <T extends Activity> T tapOpen(Activity from, View view, Class<T> cls) {
        // The started intent's class is checked before starting it, so a wrong destination fails
        // here with both class names.
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return AppRun.start(cls, next);
    }

    @Test
    public void coursesFilterByDanceAndSearchByWord() {
        MainActivity main = coursesTab(null);
        ViewPager pages = main.findViewById(R.id.vp_page);
        pages.setCurrentItem(1);
        View courses = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(courses, "恰恰基础入门")));
        courses.findViewById(R.id.llay_dance).performClick();
        // The popup opened by llay_dance is the latest popup window, and its content is the dance
        // list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 2, 0); // 全部, 恰恰, 伦巴
        // The filter has applied once the 恰恰 course disappears, and then the 伦巴 course must be
        // shown.
        assertTrue(AppRun.waitFor(() -> !AppRun.shows(courses, "恰恰基础入门")));
        assertTrue(AppRun.shows(courses, "伦巴身体控制"));
        assertEquals("伦巴", ((TextView) courses.findViewById(R.id.tv_dance)).getText().toString());

        // The search icon in the main title opens the course search.
        ClassesSearchActivity search = tapOpen(main, main.findViewById(R.id.title_right_iv), ClassesSearchActivity.class);
        View found = search.findViewById(R.id.fragment_container);
        ((EditText) search.findViewById(R.id.searchbar_et)).setText("桑巴");
        search.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(found, "桑巴律动训练")));
        assertFalse(AppRun.shows(found, "恰恰基础入门"));
    }

    @Test
    public void aLessonFoundBySearchShowsInTheFootprint() {
        MainActivity main = coursesTab("1003");
        // This screen is started directly with an empty intent instead of through a tap.
        SearchPeriodActivity search = AppRun.start(SearchPeriodActivity.class, new Intent());
        ListView lessons = search.findViewById(R.id.paged_listview);
        EditText word = search.findViewById(R.id.searchbar_et);
        word.setText("恰恰");
        // The keyboard's search key (the send button's pull-down animation never ends under Robolectric's clock).
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.waitFor(() -> CoursesTest.rowShows(lessons, "恰恰追步")));
        assertFalse(CoursesTest.rowShows(lessons, "伦巴重心转移"));
        // Position getHeaderViewsCount is the first data row, whatever headers the list has.
        lessons.performItemClick(null, lessons.getHeaderViewsCount(), 0);
        Intent watch = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoCommentsActivity.class.getName(), watch.getComponent().getClassName());
        // The title comes from the intent's PeriodBean, so the footprint is checked for the same
        // lesson that was opened.
        String title = ((PeriodBean) watch.getSerializableExtra("PeriodBean")).getTitle();
        AppRun.start(VideoCommentsActivity.class, watch);
        // A non-empty periodReads shows that opening the lesson recorded a read on the Backend. It
        // is read under the State lock.
        assertTrue(AppRun.waitFor(() -> {
            synchronized (Backend.state()) {
                return !Backend.state().list("periodReads").isEmpty();
            }
        }));

        ClassesLikeFootprintActivity footprint = tapOpen(main, main.findViewById(R.id.tv_my_footprint), ClassesLikeFootprintActivity.class);
        View root = footprint.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, title)));

        // 编辑, the lesson's row, 删除: the footprint is gone on the stand-in and on the screen.
        TextView edit = root.findViewById(R.id.tv_right);
        // In edit mode the title button reads 删除 and deletes the selected rows on the next tap.
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("删除", edit.getText().toString());
        RecyclerView rows = root.findViewById(R.id.rv_list);
        View row = rows.getChildAt(0);
        assertTrue(AppRun.shows(row, title));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the title's clicks are debounced until the next frame
        edit.performClick();
        // Deletion is complete when the row is gone and the button is back to 编辑.
        assertTrue(AppRun.waitFor(() -> !AppRun.shows(root, title) && "编辑".equals(edit.getText().toString())));
        synchronized (Backend.state()) {
            // No periodReads row may remain for user 1003.
            assertTrue(Backend.state().list("periodReads").stream().noneMatch(x -> "1003".equals(x.get("userid"))));
        }
    }

    @Test
    public void myCommentsAndLikesOpenFromTheCoursesTab() {
        // The likes are added under the lock and before coursesTab, so the screens load them on
        // first show. add replaces each field with a new list holding only that user.
        synchronized (Backend.state()) {
            add("courses", "courseid", "202", "likedBy", "1003");
            add("periods", "periodid", "809", "praisedBy", "1003");
            add("teachers", "teacherid", "702", "likedBy", "1003");
        }
        MainActivity main = coursesTab("1003");
        ClassesCommentActivity comments = tapOpen(main, main.findViewById(R.id.tv_my_comment), ClassesCommentActivity.class);
        View mine = comments.getWindow().getDecorView();
        // Both texts come from user 1003's comments in the seeded state.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(mine, "谢谢老师，明白了！") && AppRun.shows(mine, "桑巴弹动练习")));

        ClassesLikeFootprintActivity likes = tapOpen(main, main.findViewById(R.id.tv_my_withdraw), ClassesLikeFootprintActivity.class);
        View root = likes.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "桑巴律动组合")));
        ((TabLayout) likes.findViewById(R.id.course_like_tabs)).getTabAt(0).select();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "伦巴身体控制")));
        ((TabLayout) likes.findViewById(R.id.course_like_tabs)).getTabAt(2).select();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "王老师")));
    }

    @Test
    public void aLessonsLikeCountAsksASignInThenPraisesAndUnpraises() {
        MainActivity main = coursesTab(null);
        ViewPager pages = main.findViewById(R.id.vp_page);
        pages.setCurrentItem(2); // 课时
        RecyclerView rows = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.rc_list);
        // firstLesson returns null until a row with a like button is bound.
        assertTrue(AppRun.waitFor(() -> firstLesson(rows) != null));
        String title = ((TextView) firstLesson(rows).findViewById(R.id.tv_classes_name)).getText().toString();
        // praisedBy is read once. The checks below see changes only if the Backend changes this
        // same List in place rather than replacing it.
        List<?> praisedBy = (List<?>) Backend.state().find("periods", "title", title).get("praisedBy");
        int count = praisedBy.size();

        firstLesson(rows).findViewById(R.id.tv_like).performClick();
        // While signed out, a like opens registration and leaves the count unchanged.
        assertEquals(UserRegMobileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(count, praisedBy.size());

        // The session is stored while MainActivity is already running, so only the next tap sees
        // it.
        AppRun.signIn("1004");
        firstLesson(rows).findViewById(R.id.tv_like).performClick();
        // The like toggles: with count 2, the first tap shows 3 with 1004 added, and the next
        // shows 2 with 1004 removed.
        assertTrue(AppRun.waitFor(() -> likes(rows, praisedBy, count + 1) && praisedBy.contains("1004")));
        firstLesson(rows).findViewById(R.id.tv_like).performClick();
        assertTrue(AppRun.waitFor(() -> likes(rows, praisedBy, count) && !praisedBy.contains("1004")));
    }

    /**
     * This returns the first bound child that has tv_like, skipping rows without one, or null when
     * none is bound.
     */
    private static View firstLesson(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_like) != null) return rows.getChildAt(i);
        }
        return null;
    }

    /** The first lesson's like count shows the count, and the stand-in holds as many praises. */
    private static boolean likes(RecyclerView rows, List<?> praisedBy, int count) {
        // The size is read under the State lock, and the shown count must match it, so the screen
        // and the Backend agree.
        synchronized (Backend.state()) {
            return praisedBy.size() == count
                    && String.valueOf(count).equals(((TextView) firstLesson(rows).findViewById(R.id.tv_like)).getText().toString());
        }
    }

    /** Adds the user to the item's list of ids under the key. */
    private static void add(String list, String key, String id, String field, String userid) {
        // The item found is changed in place, so callers hold the State lock, as the test above
        // does.
        Map<String, Object> item = Backend.state().find(list, key, id);
        item.put(field, new ArrayList<>(List.of(userid)));
    }
}
