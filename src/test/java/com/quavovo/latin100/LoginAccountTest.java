/*
 * Drives the app's login, account and settings screens under Robolectric by tapping views as a
 * user would, then checks both the screens and the records held in Backend.state(). Every test
 * starts from a fresh app process and reset backend state, passes the welcome dialog to reach the
 * home tab, and opens login through the login-gated avatar. Phone login reads the SMS code the
 * backend recorded for the number, so requestCode first drops older codes for that number. Tests
 * run in name order, and confirmDialog keeps a static set of dialogs it has already confirmed,
 * shared by all tests in the class.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavovo.latin100.activity.AccountManagementActivity;
import com.quavovo.latin100.activity.BindPhoneActivity;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.UpdatePhoneActivity;
import com.quavovo.latin100.activity.ZhuxiaoPhoneActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.UserRegInfoPersonalActivity;
import com.quavovo.latin100.activity.login.UserRegMobileActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.mine.setting.AboutUsActivity;
import com.quavovo.latin100.activity.mine.setting.MineSystemActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MyUserBeanManager;
import com.quavovo.latin100.util.Constant;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import latin100.backend.AccountRoutes;
import latin100.backend.Backend;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import onez.latin100.R;

/** Log in (phone and SMS code, WeChat), account management and settings, as a user would. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginAccountTest {

    /**
     * Runs before each test so no user, code or session from an earlier test carries over. The
     * reset state still holds known users such as userid 1001 with mobile 13800000001, which the
     * account tests log in as.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /**
     * Accepts the welcome screen's dialog, which must be the latest one shown. It waits until the
     * welcome screen has asked to start its next activity, then starts MainActivity from that same
     * intent so any extras it carries reach the home tab.
     */
    private MainActivity openHome() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    /** The avatar on the home tab is login-gated: it opens the login screen, set to come back. */
    private UserRegMobileActivity openLoginFromHome(MainActivity main) {
        // While nobody is logged in, this tap must launch the login screen; the assert below
        // checks which component the intent names.
        main.findViewById(R.id.img_heard).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UserRegMobileActivity.class.getName(), login.getComponent().getClassName());
        // The screen is started from the launching intent itself, so it keeps what that intent
        // says about returning to the caller. It is handed back with the agreement checkbox
        // already ticked.
        UserRegMobileActivity screen = AppRun.start(UserRegMobileActivity.class, login);
        ((CheckBox) screen.findViewById(R.id.cb_box)).setChecked(true);
        return screen;
    }

    /** Types the number, asks for a new code and returns the code the stand-in logged. */
    private static String requestCode(Activity screen, int phoneId, int sendId, String mobile) {
        ((TextView) screen.findViewById(phoneId)).setText(mobile);
        // Every access to the backend lists in these tests locks on the state object. Removing
        // this number's old codes means the wait below can only pass on a code logged for this
        // request, not one left by an earlier login in the same test.
        synchronized (Backend.state()) {
            Backend.state().list("smsCodes").removeIf(c -> mobile.equals(c.get("mobile"))); // not the last login's code
        }
        screen.findViewById(sendId).performClick();
        // If waitFor gives up without a new code, the assert fails instead of the test reading a
        // null code.
        assertTrue(AppRun.waitFor(() -> AccountRoutes.lastSmsCode(Backend.state(), mobile) != null));
        return AccountRoutes.lastSmsCode(Backend.state(), mobile);
    }

    /**
     * The app's stored user id. An empty string means nobody is logged in, as the refusal,
     * deletion and logout tests check.
     */
    private static String userId() {
        return Constant.getUserID();
    }

    /** A known number signs in from the home tab and the login screen closes back to it. */
    private void logInAs(MainActivity main, String mobile) {
        // The number must already belong to a user. A new number leads on to the profile screen
        // instead, and the login screen would not finish, so the final wait would fail.
        UserRegMobileActivity login = openLoginFromHome(main);
        String code = requestCode(login, R.id.phone_et, R.id.btn_get_code, mobile);
        ((TextView) login.findViewById(R.id.check_pw_et)).setText(code);
        login.findViewById(R.id.next_btn).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing));
    }

    /**
     * Static, so it lives across all tests of the class and is never cleared. A dialog still
     * reported as shown after its button was tapped is therefore never picked twice.
     */
    private static final java.util.Set<android.app.Dialog> confirmed = new java.util.HashSet<>();

    /** Confirms the newest confirmation dialog not confirmed before, once it shows. */
    private static void confirmDialog() {
        // One-element array so the lambda below can hand out the dialog it chose.
        android.app.Dialog[] next = new android.app.Dialog[1];
        AppRun.waitFor(() -> {
            // Only dialogs that are showing, not yet confirmed and have a tv_sure button qualify.
            // The loop keeps the last match in the shown list.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !confirmed.contains(d) && d.findViewById(R.id.tv_sure) != null) {
                    next[0] = d;
                }
            }
            return next[0] != null;
        });
        // The dialog is recorded before its button is tapped, so a later call skips it even if it
        // stays on screen.
        confirmed.add(next[0]);
        next[0].findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void newNumberLogsInAsksTheProfileAndStaysLoggedIn() {
        MainActivity main = openHome();
        UserRegMobileActivity login = openLoginFromHome(main);
        String mobile = "13912345678";
        String code = requestCode(login, R.id.phone_et, R.id.btn_get_code, mobile);
        ((TextView) login.findViewById(R.id.check_pw_et)).setText(code);
        login.findViewById(R.id.next_btn).performClick();
        // A number with no user makes login continue to the profile screen rather than finish.
        assertTrue(AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));

        Intent profileIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(UserRegInfoPersonalActivity.class.getName(), profileIntent.getComponent().getClassName());
        UserRegInfoPersonalActivity profile = AppRun.start(UserRegInfoPersonalActivity.class, profileIntent);
        ((TextView) profile.findViewById(R.id.et_name)).setText("新舞友");
        profile.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRun.waitFor(profile::isFinishing));
        // The profile screen finishes with RESULT_OK and starts nothing, so control goes back to
        // its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Back to the caller (the home tab), not a new MainActivity.
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Robolectric does not hand results back by itself. The test delivers the profile's
        // RESULT_OK to login, which must then finish.
        shadowOf(login).receiveResult(profileIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        Map<String, Object> user = Backend.state().find("users", "mobile", mobile);
        assertEquals("新舞友", user.get("name"));
        // The id the app stored matches the userid the backend gave the new user.
        assertEquals(user.get("userid"), userId());

        // A later start reads the user and its mall session back from the device.
        UserBean again = new MyUserBeanManager(RuntimeEnvironment.getApplication()).getInstance();
        // A fresh MyUserBeanManager reads what login saved on the device, so these asserts show
        // the login survives beyond the running screens.
        assertEquals(user.get("userid"), again.getUserid());
        assertEquals(mobile, again.getMobile());
        assertNotNull(again.mallSession);
        // The saved mall session token resolves, through AccountRoutes.sessionUser, to the same
        // user, so the session was issued for this login.
        assertEquals(AccountRoutes.sessionUser((String) again.mallSession.get("token"), Backend.state()), again.getUserid());
    }

    @Test
    public void wrongCodeAndEmptyNumberAreRefused() {
        UserRegMobileActivity login = openLoginFromHome(openHome());
        View screen = login.getWindow().getDecorView();
        // With the number field empty, tapping next only shows the prompt.
        login.findViewById(R.id.next_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "请输入手机号")));

        String code = requestCode(login, R.id.phone_et, R.id.btn_get_code, "13800000001");
        ((TextView) login.findViewById(R.id.check_pw_et)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.next_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "验证码错误，请重新输入")));
        assertFalse(login.isFinishing());
        // A refused login leaves no stored user id.
        assertEquals("", userId());
    }

    @Test
    public void wechatLoginBindsAPhone() throws Exception {
        // Registering a package under WeChat's package name makes the app see WeChat as installed,
        // so the WeChat button proceeds.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        UserRegMobileActivity login = openLoginFromHome(openHome());
        // Sets what the next WeChat authorization returns: openid wx-open-9 and the profile built
        // below.
        ShareSDK.setNextResult(Wechat.NAME, "wx-open-9", wechatProfile("wx-open-9", "wx-union-9", "微信舞友"));
        login.findViewById(R.id.img_wechat_login).performClick();
        // This WeChat account has no phone yet, so login goes on to BindPhoneActivity rather than
        // finishing.
        assertTrue(AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));

        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindPhoneActivity bind = AppRun.start(BindPhoneActivity.class, bindIntent);
        String code = requestCode(bind, R.id.et_phone, R.id.btn_get_code, "13900000009");
        ((TextView) bind.findViewById(R.id.et_code)).setText(code);
        bind.findViewById(R.id.btn_login_bind).performClick();
        assertTrue(AppRun.waitFor(bind::isFinishing));

        // The user is found by the WeChat unionid, and it now carries the bound mobile, so binding
        // wrote the phone onto that user.
        Map<String, Object> user = Backend.state().find("users", "unionid", "wx-union-9");
        assertEquals("13900000009", user.get("mobile"));
        assertEquals(user.get("userid"), userId());
    }

    /**
     * Builds the profile map used for WeChat logins and bindings, with an empty avatar URL and
     * fixed province and city.
     */
    private static Map<String, Object> wechatProfile(String openid, String unionid, String nickname) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("openid", openid);
        profile.put("unionid", unionid);
        profile.put("nickname", nickname);
        profile.put("headimgurl", "");
        profile.put("province", "上海");
        profile.put("city", "上海");
        return profile;
    }

    @Test
    public void accountBindsWechatAndChangesPhone() {
        MainActivity main = openHome();
        logInAs(main, "13800000001");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The map is read once and checked again after each action, so the asserts below rely on
        // it being the same record the backend updates.
        Map<String, Object> user = Backend.state().find("users", "userid", "1001");

        AccountManagementActivity account = AppRun.start(AccountManagementActivity.class, new Intent());
        View screen = account.getWindow().getDecorView();
        // The account screen shows the logged-in number.
        assertTrue(AppRun.shows(screen, "13800000001"));
        ShareSDK.setNextResult(Wechat.NAME, "wx-open-1", wechatProfile("wx-open-1", "wx-union-1", "林的微信"));
        // tv_bda starts a WeChat binding that uses the result set just above. The nickname
        // appearing shows the bind completed.
        account.findViewById(R.id.tv_bda).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "林的微信")));
        assertEquals("wx-union-1", user.get("unionid"));
        // tv_jba unbinds WeChat only after a confirmation dialog. Afterwards the unionid is an
        // empty string and the tv_wxbd view is shown again.
        account.findViewById(R.id.tv_jba).performClick();
        confirmDialog();
        assertTrue(AppRun.waitFor(() -> "".equals(user.get("unionid")) && account.findViewById(R.id.tv_wxbd).isShown()));

        // tv_ghzh opens the change-phone screen. A code for the new number must be entered before
        // the change is saved.
        account.findViewById(R.id.tv_ghzh).performClick();
        UpdatePhoneActivity update = AppRun.start(UpdatePhoneActivity.class, shadowOf(account).getNextStartedActivity());
        String code = requestCode(update, R.id.phone_et, R.id.btn_get_code, "13700000001");
        ((TextView) update.findViewById(R.id.check_pw_et)).setText(code);
        update.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(update::isFinishing));
        assertEquals("13700000001", user.get("mobile"));
        // A newly started account screen shows the changed number, so it reads the updated phone
        // rather than the old one.
        View reopened = AppRun.start(AccountManagementActivity.class, new Intent()).getWindow().getDecorView();
        assertTrue(AppRun.shows(reopened, "13700000001"));
    }

    @Test
    public void accountDeletes() {
        logInAs(openHome(), "13800000001");
        AccountManagementActivity account = AppRun.start(AccountManagementActivity.class, new Intent());
        // tv_zhzx opens the deletion screen, which needs a code for the current number and then a
        // confirmation.
        account.findViewById(R.id.tv_zhzx).performClick();
        ZhuxiaoPhoneActivity delete = AppRun.start(ZhuxiaoPhoneActivity.class, shadowOf(account).getNextStartedActivity());
        String code = requestCode(delete, R.id.phone_et, R.id.btn_get_code, "13800000001");
        ((TextView) delete.findViewById(R.id.check_pw_et)).setText(code);
        delete.findViewById(R.id.submit).performClick();
        confirmDialog();
        assertTrue(AppRun.waitFor(delete::isFinishing));
        // After deletion nobody is logged in, and the backend no longer has user 1001.
        assertEquals("", userId());
        assertNull(Backend.state().find("users", "userid", "1001"));
    }

    @Test
    public void settingsClearCacheShowAgreementsAboutUsAndLogOut() throws Exception {
        MainActivity main = openHome();
        logInAs(main, "13800000002");
        // Writes 4096 bytes into the cache directory, so the settings screen has a non-zero size
        // to show in K.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MineSystemActivity settings = AppRun.start(MineSystemActivity.class, new Intent());
        TextView cache = settings.findViewById(R.id.tv_all_cache);
        assertTrue(cache.getText().toString().endsWith("K"));
        settings.findViewById(R.id.setting_clear).performClick();
        // Clearing waits for the confirmation dialog, then sets the size text to 0M and deletes
        // the cache file.
        confirmDialog();
        assertEquals("0M", cache.getText().toString());
        assertFalse(cached.exists());

        TextView service = settings.findViewById(R.id.tv_service);
        // Clickable spans in tv_service's text, in text order. The second one opens DisayActivity
        // with the privacy-policy title.
        ClickableSpan[] links = ((Spanned) service.getText()).getSpans(0, service.length(), ClickableSpan.class);
        links[1].onClick(service);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(DisayActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));

        // setting_ll5 opens the about-us screen, whose contact line is waited for because it may
        // fill in after start.
        settings.findViewById(R.id.setting_ll5).performClick();
        View about = AppRun.start(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(about, "客服邮箱：service@app.example")));

        // No wait: logging out must finish the settings screen and clear both the stored id and
        // the manager's user in the same tap.
        settings.findViewById(R.id.setting_logout_btn).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", userId());
        assertNull(ITopicApplication.getInstance().getMyUserBeanManager().getInstance());
    }
}
