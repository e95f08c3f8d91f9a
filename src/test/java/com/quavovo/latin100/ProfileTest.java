/*
 * Drives the profile screens through Robolectric against the local Backend, whose state is reset
 * before every test. Each test signs in by accepting the terms on the welcome screen and storing a
 * UserBean in the app's user manager. It then starts the screen under test with AppRun and waits
 * with AppRun.waitFor until the expected text shows or the Backend records change. Dialogs are
 * read through ShadowDialog.getLatestDialog, so the click that opens one must come before the
 * lookup. The private helpers turn picker wheels with synthetic touches and search view trees for
 * a view by its text or its type.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.common.AlbumImageActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.mine.ActiveCalendarActivity;
import com.quavovo.latin100.activity.mine.FansActivity;
import com.quavovo.latin100.activity.mine.MineInviterActivity;
import com.quavovo.latin100.activity.mine.MineNearMemberActivity;
import com.quavovo.latin100.activity.mine.edit.MinePersonalInfoDetailActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.views.wheelview.WheelView;

import latin100.backend.Backend;
import latin100.backend.State;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import onez.latin100.R;

/**
 * A member's home page, editing my profile (nickname, avatar from the album, sex, birthday and city
 * pickers), and my fans, nearby, inviter and active-day screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // The steps run in this order: a fresh app process, a started Backend, then a reset of its
        // state. Seeded records are restored, and changes made by an earlier test never reach this
        // one.
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /** A new user agrees to the terms and is signed in as the stand-in's user. */
    private MainActivity signIn(String userid, String name) {
        // The welcome screen first shows a terms dialog, and clicking tv_i_know accepts it. The
        // screen then queues its next activity, which waitFor polls for with
        // peekNextStartedActivity without consuming it.
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // Only userid and name are set. The user is stored straight into the user manager instead
        // of through a login, so the home screen starts with that user already known to the app.
        UserBean user = new UserBean();
        user.setUserid(userid);
        user.setName(name);
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(user);
        // getNextStartedActivity consumes the intent the welcome screen queued, and MainActivity
        // is started from that same intent.
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aMembersPageShowsProfileVideosAndTracks() {
        // A favourite linking user 1002 to track 501 is seeded before sign-in, so the member's
        // page has a kept track to list when it loads.
        Map<String, Object> fav = new LinkedHashMap<>();
        fav.put("userid", "1002");
        fav.put("musicid", "501");
        Backend.state().list("musicFavs").add(fav);
        MainActivity main = signIn("1001", "林舞者");
        // jumpToHisInfoActivity only queues an intent on main. The test checks that the intent
        // names HomePageActivity, then starts that screen itself from it.
        Constant.jumpToHisInfoActivity(main, "1002", "陈老师", "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        HomePageActivity page = AppRun.start(HomePageActivity.class, intent);
        View root = page.getWindow().getDecorView();
        // Header and profile tab from user/profile_detail; videos he liked; tracks he keeps.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "国标舞教练") && AppRun.shows(root, "广州市")
                && AppRun.shows(root, "男") && AppRun.shows(root, "2天")));
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "恰恰基本步分解")));
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "恰恰练习曲 No.1")));
        // The tab titles are checked without waiting, because the page's loaded content has
        // already shown by this point.
        assertTrue(AppRun.shows(root, "资料") && AppRun.shows(root, "视频"));
    }

    @Test
    public void nicknameIsSavedAndABlankOneIsRefused() {
        signIn("1001", "林舞者");
        // The screen is started with an empty intent, so the profile it edits is that of the user
        // stored by signIn.
        MinePersonalInfoDetailActivity edit = AppRun.start(MinePersonalInfoDetailActivity.class, new Intent());
        edit.findViewById(R.id.realname_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's input is taken as the first EditText in a depth-first search of its view
        // tree.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // Three spaces count as blank, so the screen shows its refusal text and the dialog stays
        // open. The same input and button are then reused for the valid name.
        input.setText("   ");
        button(dialog, "确定").performClick();
        View screen = edit.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "名字不能为空")));
        assertTrue(dialog.isShowing());
        input.setText("舞动青春");
        button(dialog, "确定").performClick();
        // Success needs both the success text on the screen and the new value in the name row.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "修改成功")
                && AppRun.shows(edit.findViewById(R.id.realname_tv), "舞动青春")));

        // A second instance is read right after it starts, with no wait, so the new name must be
        // there as soon as the screen opens.
        MinePersonalInfoDetailActivity reopened = AppRun.start(MinePersonalInfoDetailActivity.class, new Intent());
        assertEquals("舞动青春", ((TextView) reopened.findViewById(R.id.realname_tv)).getText().toString());
        // The saved reply carries the rest of the profile from the stand-in.
        assertEquals("1995-03-12", ((TextView) reopened.findViewById(R.id.age_tv)).getText().toString());
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsUploadedAndShown() throws Exception {
        // The Qiniu SDK asks the device's DNS server for its upload host.
        ShadowSystemProperties.override("net.dns1", System.getProperty("latin100.backend.address", "127.0.0.1"));
        signIn("1001", "林舞者");
        MinePersonalInfoDetailActivity edit = AppRun.start(MinePersonalInfoDetailActivity.class, new Intent());
        // The avatar row opens a choice dialog, and clickable finds its album entry by exact text.
        // Robolectric records the album activity started for a result instead of launching it.
        edit.findViewById(R.id.avatar_ll).performClick();
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AlbumImageActivity.class.getName(), toAlbum.intent.getComponent().getClassName());

        // The album opens the system picker, which hands back one picture.
        AlbumImageActivity album = AppRun.start(AlbumImageActivity.class, toAlbum.intent);
        // A 64x64 solid magenta PNG is written to the app's files dir. Its bytes are hashed later,
        // so the file must stay unchanged until then.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Starting the album screen made it ask the system picker for a result. Answering that
        // request with the file's URI plays the user's pick, and the album then finishes with its
        // own result.
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppRun.waitFor(album::isFinishing));
        // Robolectric does not pass a finished activity's result back, so the album's result code
        // and intent are handed to the edit screen by hand, keyed to the original request.
        shadowOf(edit).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // Uploaded to the stand-in's upload host, then saved as the avatar.
        assertTrue(AppRun.waitFor(() -> String.valueOf(ITopicApplication.getInstance().getMyUserBeanManager()
                .getInstance().getAvatar()).startsWith("avatar/")));
        // The avatar saved on user 1001 is used as the key into the uploads table. The hash
        // recorded for that upload must equal the SHA-1 of the picture's bytes.
        String avatar = State.str(Backend.state().find("users", "userid", "1001"), "avatar");
        Map<String, Object> upload = Backend.state().find("uploads", "key", avatar);
        assertTrue(avatar.startsWith("avatar/"));
        assertEquals(sha1(Files.readAllBytes(picture.toPath())), State.str(upload, "hash"));
        assertEquals(avatar, ITopicApplication.getInstance().getMyUserBeanManager().getInstance().getAvatar());

        // Reopened, the screen loads the new avatar from the media host (not the stand-by picture).
        MinePersonalInfoDetailActivity reopened = AppRun.start(MinePersonalInfoDetailActivity.class, new Intent());
        // user_photo is the drawable shown before any avatar loads. The wait ends once the shown
        // drawable was created from any other resource id, or from none.
        ImageView head = reopened.findViewById(R.id.user_head);
        assertTrue(AppRun.waitFor(() -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.user_photo));
    }

    @Test
    public void sexBirthdayAndCityArePickedAndShowAfterReopening() {
        signIn("1001", "林舞者");
        MinePersonalInfoDetailActivity edit = AppRun.start(MinePersonalInfoDetailActivity.class, new Intent());
        View screen = edit.getWindow().getDecorView();
        // All three rows are checked after each pick, because every reply refreshes the whole
        // profile, not just the edited field.
        TextView sex = edit.findViewById(R.id.sex_tv);
        TextView birth = edit.findViewById(R.id.age_tv);
        TextView city = edit.findViewById(R.id.city_tv);

        edit.findViewById(R.id.sex_ll).performClick();
        // The sex choices are the list of an AndroidX AlertDialog. performItemClick picks item 0
        // with no view, and that item is expected to give 男.
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
        // The reply carries the whole profile: a woman born 1995-03-12 in Shanghai, now a man.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(sex, "男") && AppRun.shows(birth, "1995-03-12")
                && AppRun.shows(city, "上海市")));

        // The year wheel turned one row on: 1996.
        edit.findViewById(R.id.age_ll).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // turn drags the year wheel one row. 1996 is expected only because the wheel opens on the
        // stored birth year.
        turn(picker.findViewById(R.id.wheel_time), "1996年");
        // tv_sure saves the date. Only the year changed, so the month and day in the saved value
        // stay the same.
        picker.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(birth, "1996-03-12") && AppRun.shows(screen, "修改成功")));

        // The province wheel turned from Shanghai to Guangdong; its first city is Guangzhou.
        edit.findViewById(R.id.city_ll).performClick();
        View area = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        turn(area.findViewById(R.id.wheel_province), "广东省");
        // Turning the province reloads the city wheel. Its selection is read right after the turn
        // and before tv_ok, and must be the new province's first city.
        assertEquals("广州市", ((WheelView) area.findViewById(R.id.wheel_city)).getSelectedItem());
        area.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(city, "广州市")));

        // The values are read with no wait after reopening, so all three must be present as soon
        // as the screen starts.
        MinePersonalInfoDetailActivity reopened = AppRun.start(MinePersonalInfoDetailActivity.class, new Intent());
        assertEquals("男", text(reopened, R.id.sex_tv));
        assertEquals("1996-03-12", text(reopened, R.id.age_tv));
        assertEquals("广州市", text(reopened, R.id.city_tv));
    }

    @Test
    public void fansNearbyInviterAndActiveDaysOfTheUser() {
        signIn("1001", "林舞者");
        ActiveCalendarActivity calendar = AppRun.start(ActiveCalendarActivity.class, new Intent());
        // active_count shows the number followed by a space and 天. The expected string is rebuilt
        // from the Backend on every poll, so it keeps up with a day added during the wait.
        TextView active = calendar.findViewById(R.id.active_count);
        // The seed's three active days, plus today once the app's heartbeat has marked it.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(active, latin100.backend.State.strings(
                Backend.state().find("users", "userid", "1001"), "activeDays").size() + " 天")));

        // FansActivity gets an empty intent, so it lists the fans of the signed-in user 1001.
        View fans = AppRun.start(FansActivity.class, new Intent()).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(fans, "陈老师")));

        MineInviterActivity invites = AppRun.start(MineInviterActivity.class, new Intent());
        // The pull frame is found in this activity's views, so the activity must be started before
        // its animations are shortened and before the wait.
        noPullAnimation(invites);
        View inviter = invites.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(inviter, "小雨点")));

        MineNearMemberActivity near = AppRun.start(MineNearMemberActivity.class, new Intent());
        View nearRoot = near.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(nearRoot, "陈老师") && AppRun.shows(nearRoot, "小雨点")));
        // Removing my position closes the screen, and the others no longer see me nearby.
        near.findViewById(R.id.img_address).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_remove_1).performClick();
        assertTrue(AppRun.waitFor(near::isFinishing));
        // The app's user is switched to 1003 by storing a new UserBean, with no new sign-in. A
        // fresh nearby screen then lists members as that user sees them.
        UserBean other = new UserBean();
        other.setUserid("1003");
        other.setName("小雨点");
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(other);
        View otherNear = AppRun.start(MineNearMemberActivity.class, new Intent()).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(otherNear, "陈老师")));
        // This check has no wait. Once another member shows, the list has loaded, so the removed
        // user's absence is final.
        assertFalse(AppRun.shows(otherNear, "林舞者"));
    }

    /**
     * The pull frame animates its header by re-posting itself until its scroller ends; under the
     * test's paused clock that never ends, so the animations take no time, as with animations off.
     */
    private static void noPullAnimation(Activity activity) {
        // Both durations are zeroed, the one for closing and the one for closing the header, so
        // neither starts a scroller that keeps re-posting.
        PtrFrameLayout frame = activity.findViewById(R.id.rotate_header_list_view_frame);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
    }

    /**
     * A finger drags the wheel up by one row, slowly (no fling), and lifts; the screen then draws
     * frames, as a device does, until the wheel has settled on the next row.
     */
    private static void turn(WheelView wheel, String expected) {
        // One row is 40dp converted to pixels with the wheel's display metrics. The drag covers
        // exactly that distance so the wheel lands on the next row rather than a neighbour.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, wheel.getResources().getDisplayMetrics());
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // All events share the down time t. The moves come 50 ms apart, and the up comes at t +
        // 1000 at the same position as the last move, so the lift velocity is near zero and no
        // fling starts.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move adds a tenth of a row. With row = 80 px, y goes from the centre minus 8 to the
        // centre minus 80.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - row * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - row, 0));
        // Frames are drawn onto an offscreen bitmap after each 16 ms of main-looper time. Math.max
        // keeps the bitmap at least 1x1 when the parent has no size yet.
        View parent = (View) wheel.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()), Bitmap.Config.ARGB_8888));
        // The loop runs at most 100 frames, which is 1.6 s of looper time, and stops as soon as
        // the selection matches. The assert after it reports a wheel that never got there.
        for (int frame = 0; frame < 100 && !expected.equals(wheel.getSelectedItem()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            parent.draw(canvas);
        }
        assertEquals(expected, wheel.getSelectedItem());
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView on that activity, and its current text is returned as a
        // String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The digest is written as lower-case hex, two digits per byte, so leading zeros are kept. A
     * byte of 0x0a gives "0a", and the 20-byte digest gives 40 characters.
     */
    private static String sha1(byte[] bytes) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) out.append(String.format("%02x", b));
        return out.toString();
    }

    private static Button button(Dialog dialog, String text) {
        // The first view whose text matches is cast to Button. The result is null when no view has
        // that text.
        return (Button) clickable(dialog.getWindow().getDecorView(), text);
    }

    /**
     * The search is depth-first, parent before children, and finds the first TextView whose whole
     * text equals text. Button subclasses TextView, so buttons match too. Only the text is
     * compared, not clickability, and null means no match.
     */
    private static View clickable(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = clickable(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first, parent before children, and returns the first view of that
        // type, or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T hit = find(((ViewGroup) view).getChildAt(i), type);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
