/*
 * Drives the album screens end to end under Robolectric against the in-process Backend, whose
 * State is reset before each test so the seeded albums, pictures and counts always start the same.
 * Each screen is reached by starting the activity from the Intent the previous screen recorded as
 * its next started activity. AppRun.waitFor then polls until the asynchronous replies have filled
 * the RecyclerViews. Assertions check both what the views show and what Backend State now holds,
 * such as a picture's download count or an album's forwarding count. Private helpers find cards
 * and labels by their text and collect the picture ids a detail list shows.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.latin100.activity.AblumDetailActivity;
import com.quavovo.latin100.activity.AlbumActivity;
import com.quavovo.latin100.activity.ReadBigThumeActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.fragment.AlbumFragment;
import com.quavovo.latin100.activity.login.WelcomeActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import onez.latin100.R;

/**
 * Photo albums: by category from the home tab, an album by label, a picture large and saved.
 * Native graphics: saving copies the picture to the gallery through ImageDecoder on a file,
 * which Robolectric's legacy graphics cannot decode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /**
     * The order matters. newProcess drops the cached preferences and marks the device online
     * before any activity starts. Backend.start and reset then give each test fresh seeded data,
     * so counts such as 5 pictures or downloads going from 3 to 4 never carry over from an earlier
     * test.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /** A new user agrees to the terms and lands on the home tab. */
    private MainActivity openHome() {
        // Starting WelcomeActivity shows the consent dialog, and agreeing makes it start
        // MainActivity. The wait uses peek so that the intent stays queued for the
        // getNextStartedActivity call below.
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    /** The album with this id, opened as the app opens it (extra id). */
    private AblumDetailActivity openAlbum(String id) {
        return AppRun.start(AblumDetailActivity.class, new Intent().putExtra("id", id));
    }

    @Test
    public void browseAlbumsOpenOneAndSaveAPicture() {
        MainActivity main = openHome();
        // Robolectric only records the started intent and does not launch it, so the test starts
        // AlbumActivity itself from that intent.
        main.findViewById(R.id.rllayouy_more_album).performClick();
        Intent albums = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albums.getComponent().getClassName());
        AlbumActivity albumActivity = AppRun.start(AlbumActivity.class, albums);

        // The "赛事" tab (category 1) lists the competition albums with their picture counts.
        ViewPager pager = albumActivity.findViewById(R.id.my_vp);
        // Page index 1 is the 赛事 category. The test reads that fragment's mMyRc directly and waits
        // until two cards are bound.
        AlbumFragment events = (AlbumFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // waitFor returns false after thirty seconds instead of throwing, so assertTrue turns a
        // timeout into a test failure.
        assertTrue(AppRun.waitFor(() -> events.mMyRc.getChildCount() == 2));
        View card = cardOf(events.mMyRc, "全国拉丁舞公开赛");
        assertEquals("5", ((TextView) card.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("4", ((TextView) cardOf(events.mMyRc, "春季舞会剪影").findViewById(R.id.tv_num)).getText().toString());
        // The child count of 2 alone would not show which albums are listed, so this checks that
        // one seeded album title is absent from this category.
        assertFalse(AppRun.shows(events.mMyRc, "少儿拉丁舞汇报演出"));

        // Tapping the card's cover passes the album id as the "id" extra. Here that is "601", the
        // same id openAlbum uses in the label test.
        card.findViewById(R.id.img_fans_portrait).performClick();
        Intent detailIntent = shadowOf(albumActivity).getNextStartedActivity();
        assertEquals("601", detailIntent.getStringExtra("id"));
        AblumDetailActivity detail = AppRun.start(AblumDetailActivity.class, detailIntent);
        // Five bound rows match the "5" the card showed as its picture count.
        assertTrue(AppRun.waitFor(() -> detail.mMyRc.getChildCount() == 5));

        // Row index 2 is the third picture. That is why the viewer should read "3/5" and why
        // picture "60103" is looked up afterwards.
        detail.mMyRc.getChildAt(2).findViewById(R.id.img_cover).performClick();
        ReadBigThumeActivity big = AppRun.start(ReadBigThumeActivity.class, shadowOf(detail).getNextStartedActivity());
        View screen = big.getWindow().getDecorView();
        TextView downloads = big.findViewById(R.id.tv_read_download);
        // Opening the picture counted a view; the counts shown are the stand-in's.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "3/5") && "34".equals(text(big, R.id.tv_read_count))));
        // This is the download count before saving; the tap below must raise it to 4.
        assertEquals("3", downloads.getText().toString());

        // One tap must update both the label and the Backend count. Both are checked in the same
        // poll, so neither can pass on its own.
        downloads.performClick();
        File folder = big.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertTrue(AppRun.waitFor(() -> "4".equals(downloads.getText().toString()) && State.num(picture("60103"), "download") == 4));
        // Only .jpg names are counted. Exactly one file means one tap saved one copy, and a
        // nonzero length shows that decoded bytes were written, which needs the native graphics
        // mode.
        File[] saved = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aCompletedShareFromTheDancersTabIsCounted() {
        MainActivity main = openHome();
        main.findViewById(R.id.rllayouy_more_album).performClick();
        AlbumActivity albumActivity = AppRun.start(AlbumActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager pager = albumActivity.findViewById(R.id.my_vp);
        pager.setCurrentItem(3); // 全部, 赛事, 活动, 舞者
        // mMyRc is checked for null because the page's views exist only once the pager has created
        // that fragment's view after setCurrentItem.
        AlbumFragment dancers = (AlbumFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        assertTrue(AppRun.waitFor(() -> dancers.mMyRc != null && dancers.mMyRc.getChildCount() == 1));
        // The result is set before tapping share, because the share is started by the popup click
        // below.
        ShareSDK.setNextResult(Wechat.NAME, null, null);
        cardOf(dancers.mMyRc, "练功房日常").findViewById(R.id.tv_share).performClick();
        ShareUpdateTest.popupView(R.id.share_weixin_friends_ll).performClick();
        // Album 604's forwarding count reaching 3 in Backend State is the proof that the completed
        // share was counted.
        assertTrue(AppRun.waitFor(() -> State.num(Backend.state().find("albums", "id", "604"), "forwarding") == 3));
    }

    @Test
    public void anotherLabelShowsItsOwnPictures() {
        AblumDetailActivity detail = openAlbum("601");
        // Both the pictures and the three labels must have arrived before the label list is
        // opened.
        assertTrue(AppRun.waitFor(() -> detail.mMyRc.getChildCount() == 5 && detail.mLableListData.size() == 3));

        // img_right reveals the label list, which is waited for until it is shown and holds all
        // three labels.
        detail.findViewById(R.id.img_right).performClick();
        ViewGroup labels = detail.findViewById(R.id.my_rc_lable);
        assertTrue(AppRun.waitFor(() -> labels.isShown() && labels.getChildCount() == 3));
        // The 成人组 label narrows the list to 60103 and 60104. ids compares their order as well.
        labelView(labels, "成人组").performClick();
        assertTrue(AppRun.waitFor(() -> ids(detail).equals("60103,60104")));

        // A different label replaces the filter instead of adding to it, so only 60105 remains.
        labelView(labels, "颁奖典礼").performClick();
        assertTrue(AppRun.waitFor(() -> ids(detail).equals("60105")));

        // The selected label again clears the filter.
        labelView(labels, "颁奖典礼").performClick();
        assertTrue(AppRun.waitFor(() -> detail.mListData.size() == 5));
    }

    /**
     * This returns "" until the RecyclerView has bound as many rows as mListData holds, so a
     * waitFor on it passes only when the screen matches the data. For example, data of [60103,
     * 60104] while 5 old rows are still bound gives "".
     */
    private static String ids(AblumDetailActivity detail) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < detail.mListData.size(); i++) {
            out.append(i == 0 ? "" : ",").append(detail.mListData.get(i).getId());
        }
        return detail.mMyRc.getChildCount() == detail.mListData.size() ? out.toString() : "";
    }

    /**
     * This matches a label's exact text, unlike cardOf, and returns the tv_lable TextView that
     * gets clicked. A missing label fails the test with the label's name.
     */
    private static View labelView(ViewGroup labels, String name) {
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView label = labels.getChildAt(i).findViewById(R.id.tv_lable);
            if (label.getText().toString().equals(name)) {
                return label;
            }
        }
        throw new AssertionError("no label " + name);
    }

    /**
     * This uses AppRun.shows, a substring match over visible TextViews, so the first card whose
     * text contains the name wins.
     */
    private static View cardOf(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no album card " + name);
    }

    /**
     * The text is read afresh on every call, so inside waitFor it reflects each poll.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This holds the State lock while walking every album's pictures list, the same lock the other
     * tests take when reading State. The first picture with the id is returned, so ids are
     * expected to be unique across albums.
     */
    private static Map<String, Object> picture(String id) {
        State s = Backend.state();
        synchronized (s) {
            for (Map<String, Object> album : s.list("albums")) {
                for (Object p : (List<?>) album.get("pictures")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> picture = (Map<String, Object>) p;
                    if (id.equals(picture.get("id"))) {
                        return picture;
                    }
                }
            }
        }
        throw new AssertionError("no picture " + id);
    }
}
