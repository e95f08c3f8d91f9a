/*
 * Tests sharing a course to WeChat friends and the update offer the home screen makes at start,
 * against a reset Backend. Sharing opens the course's share popup, which popupView finds among the
 * window views, and the share count is read from the Backend's courses table. The update tests set
 * the installed versionCode before home starts, and the version check compares against it. For the
 * newer version, FileDownloader's service is bound by hand, the downloaded file is checked as a
 * zip, and the Backend counts the download.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import onez.latin100.R;

/** Sharing a course through the share sheet, and the app update offered at the start. */
@RunWith(RobolectricTestRunner.class)
public class ShareUpdateTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    @Test
    public void aCourseSharedToWechatShowsSuccessAndCounts() {
        // Sign-in as user 1003 and the opening of course 206 both use CoursesTest's helpers.
        CoursesTest.signIn("1003");
        CourseDetailActivity detail = CoursesTest.open(CourseDetailActivity.class, new Intent().putExtra("courseid", "206"));
        View root = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "桑巴律动训练")));

        // The user backs out of WeChat: nothing is shown or counted.
        detail.findViewById(R.id.img_address).performClick();
        // No result is queued for the first share. waitFor serves only to let one second of wall
        // time pass, and its result is ignored.
        popupView(R.id.share_weixin_friends_ll).performClick();
        long until = System.currentTimeMillis() + 1000; // the platform's answer arrives
        AppRun.waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(AppRun.shows(root, "分享成功"));
        assertEquals(0, shares("206"));

        // setNextResult makes the next WeChat share succeed. The sheet is opened again, and both
        // the success text and a count of 1 for course 206 must appear.
        ShareSDK.setNextResult(Wechat.NAME, null, null);
        detail.findViewById(R.id.img_address).performClick();
        popupView(R.id.share_weixin_friends_ll).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "分享成功") && shares("206") == 1));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // 10076 is below the version the Backend offers, while 10077 in the next test is not, so
        // the same start-up check offers an update only here.
        installedVersion(10076);
        // The download service is bound before home starts, so it is ready once the offer is
        // confirmed.
        serveDownloads();
        MainActivity main = openHome();
        // The offer is matched by its title, and its dialog must also show the release notes.
        Dialog offer = awaitDialog("发现新版本7.7");
        assertTrue(AppRun.shows(offer.getWindow().getDecorView(), "新增商城售后"));
        // Confirming downloads the package. When the download is done, the app starts an
        // ACTION_VIEW intent with the package-archive MIME type.
        offer.findViewById(R.id.publicdialogconfirm).performClick();

        assertTrue(AppRun.waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is expected at tmpdir1/.apk under the external files dir. Opening it as a zip
        // that holds assets/package.txt shows the whole package arrived.
        File apk = new File(main.getExternalFilesDir(null), "tmpdir1/.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("assets/package.txt") != null);
        }
        // The Backend's versions record 12 must count exactly one download.
        assertTrue(AppRun.waitFor(() -> downloads("12") == 1));
    }

    @Test
    public void theSameVersionOffersNothing() {
        installedVersion(10077);
        View home = openHome().getWindow().getDecorView();
        // Home content showing means start-up is under way. A further 1.5 s of wall time lets the
        // version reply arrive before the check.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(home, "恰恰练习曲 No.1")));
        long until = System.currentTimeMillis() + 1500; // the version reply arrives
        AppRun.waitFor(() -> System.currentTimeMillis() > until);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The check passes when there is no dialog, when the latest dialog is hidden, or when it
        // shows other text.
        assertFalse(latest != null && latest.isShowing() && AppRun.shows(latest.getWindow().getDecorView(), "发现新版本"));
    }

    private static MainActivity openHome() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    /** The version code of the installed app, as the package manager reports it. */
    private static void installedVersion(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // The versionCode is changed on the package info Robolectric's package manager already
        // holds for this app, so the app's own lookups see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    /**
     * Robolectric binds no service by itself: FileDownloader's download service (declared by the
     * library's manifest) answers its bind the way Android would in the app's process.
     */
    private static void serveDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        // The binder from SeparateProcessService's onBind is registered for that component, so a
        // bindService call from the app connects to this service instance.
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        FileDownloadService service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                service.onBind(new Intent(app, cls)));
    }

    private static Dialog awaitDialog(String text) {
        // The wait polls until the most recent dialog is showing with the text. An older dialog
        // carrying the text does not count.
        assertTrue(AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppRun.shows(d.getWindow().getDecorView(), text);
        }));
        return ShadowDialog.getLatestDialog();
    }

    /** The view of that id in a shown popup window. */
    static View popupView(int id) {
        // The main looper is idled so a just-requested popup is attached. Every window root is
        // then searched, and the first shown view with the id wins. No match fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = window.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }

    private static long shares(String courseid) {
        // The Backend state is read under its monitor, in the same way as in downloads.
        synchronized (Backend.state()) {
            return State.num(Backend.state().find("courses", "courseid", courseid), "shares");
        }
    }

    private static long downloads(String versionId) {
        synchronized (Backend.state()) {
            return State.num(Backend.state().find("versions", "id", versionId), "downloads");
        }
    }
}
