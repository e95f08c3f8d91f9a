/*
 * Tests push handling against a reset Backend: the device registration sent after a phone login,
 * notifications posted through PushService.deliver and opened by firing their content intent, and
 * a payload passed in the launch intent. welcomeThrough accepts the terms and returns the intent
 * the welcome screen queues for home. tap fires a notification's PendingIntent, idles the main
 * looper and returns the activity the application then started.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.login.UserRegMobileActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.Constant;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;
import latin100.backend.AccountRoutes;
import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import onez.latin100.R;

/** Push registration after a login, and pushes delivered through the push stand-in and tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application object supplies the registration id, the NotificationManager and the record
     * of activities started outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    @Test
    public void afterLoginTheHomeTabRegistersTheDevice() {
        // buildActivity keeps the controller so the test can later pause, stop and restart the
        // home screen through its lifecycle.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, welcomeThrough(new Intent())).setup();
        MainActivity main = home.get();
        // img_heard opens the login screen while no one is signed in. Its intent is consumed and
        // started as UserRegMobileActivity.
        main.findViewById(R.id.img_heard).performClick();
        UserRegMobileActivity login = AppRun.start(UserRegMobileActivity.class, shadowOf(main).getNextStartedActivity());
        // Home is paused and stopped while login is in front, so its later restart runs the return
        // path that follows a login.
        home.pause().stop();
        ((CheckBox) login.findViewById(R.id.cb_box)).setChecked(true);
        ((TextView) login.findViewById(R.id.phone_et)).setText("13800000001");
        // The code sent to the phone is polled from the Backend with AccountRoutes.lastSmsCode
        // until it exists, then typed into the code field.
        login.findViewById(R.id.btn_get_code).performClick();
        assertTrue(AppRun.waitFor(() -> AccountRoutes.lastSmsCode(Backend.state(), "13800000001") != null));
        ((TextView) login.findViewById(R.id.check_pw_et)).setText(AccountRoutes.lastSmsCode(Backend.state(), "13800000001"));
        login.findViewById(R.id.next_btn).performClick();
        // The login screen finishing marks a completed login.
        assertTrue(AppRun.waitFor(login::isFinishing));

        // Bringing home back to the front must make the app register the device. The id is the one
        // JPushInterface reports for this application.
        home.restart().start().resume();
        String id = JPushInterface.getRegistrationID(app);
        // The pushDevices record for that registration id must belong to user 1001, which is also
        // the app's current user id afterwards.
        assertTrue(AppRun.waitFor(() -> device(id) != null));
        assertEquals("1001", device(id).get("userid"));
        assertEquals("1001", Constant.getUserID());
    }

    @Test
    public void aTappedPushOpensTheScreenOfItsType() {
        // deliver posts a notification with a title, a text and a JSON extra, and returns its id
        // for tap. The type field selects the screen: 1 with topicid opens a topic, 2 with
        // courseid a course, 8 a song.
        Intent topic = tap(PushService.deliver(app, "新动态", "陈老师发布了新动态", "{\"type\":1,\"topicid\":\"401\"}"));
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The extra names differ from the JSON keys: topicid arrives as topicId, while courseid
        // keeps its name.
        assertEquals("401", topic.getStringExtra("topicId"));

        Intent course = tap(PushService.deliver(app, "新课上线", "恰恰基础入门", "{\"type\":2,\"courseid\":\"201\"}"));
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("201", course.getStringExtra("courseid"));

        // A song push carries the song's fields, as the push history does; the song is queued to play.
        Intent track = tap(PushService.deliver(app, "本周热门", "恰恰练习曲 No.1", "{\"type\":8,\"musicId\":\"501\","
                + "\"songName\":\"恰恰练习曲 No.1\",\"downloadUrl\":\"http://media.appserver.example/music/501.mp3\","
                + "\"duration\":185000,\"fileSize\":2960000,\"categoryid\":1,\"createdAt\":\"2025-04-01 10:00:00\",\"topicid\":\"\","
                + "\"comments\":\"\",\"courseid\":\"\",\"goodId\":\"\",\"id\":\"3\",\"liveId\":\"\",\"liveRoom\":\"\",\"liveStatus\":\"\","
                + "\"mediaId\":\"\",\"photoId\":\"\",\"pictureurl\":\"\",\"status\":\"\",\"title\":\"\",\"uid\":\"\",\"weburl\":\"\",\"musicsetid\":\"0\",\"noticeId\":\"0\"}"));
        assertEquals(PlayingActivity.class.getName(), track.getComponent().getClassName());
        // The song from the push is placed first in the music manager's current list, so the
        // player has it queued.
        assertEquals("501", ITopicApplication.getInstance().getMusicManager().getCurAudioInfos().get(0).getMusicid());
    }

    @Test
    public void aPushThatLaunchedTheAppOpensItsScreenOverHome() {
        // Here type is the string "2", not a number, and the JSON travels in the launch intent's
        // json extra. It must reach MainActivity through the intent the welcome screen starts, and
        // home then opens the course itself.
        Intent launch = new Intent().putExtra("json", "{\"type\":\"2\",\"courseid\":\"201\"}");
        MainActivity main = AppRun.start(MainActivity.class, welcomeThrough(launch));
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("201", course.getStringExtra("courseid"));
    }

    /** A new user starts the app with the launch intent and agrees to the terms; the home intent. */
    private static Intent welcomeThrough(Intent launch) {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, launch);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** Taps the shown notification; the screen the app starts from it. */
    private Intent tap(int notificationId) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        try {
            // send fires the PendingIntent as a tap would. Any exception is rethrown as an
            // AssertionError, so the test fails instead of needing a throws clause.
            shadowOf(manager).getNotification(notificationId).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The main looper is idled so the activity start caused by the intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity is started from a notification, outside any activity, so its intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started != null && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private static Map<String, Object> device(String registrationId) {
        // The lookup holds the state object's monitor, so it cannot interleave with other code
        // that synchronizes on that same object.
        synchronized (Backend.state()) {
            return Backend.state().find("pushDevices", "registrationId", registrationId);
        }
    }
}
