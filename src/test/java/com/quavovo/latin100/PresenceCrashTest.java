package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.CrashHandler;

import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import onez.latin100.R;

/** Presence heartbeats while the app is in front, and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class PresenceCrashTest {

    /** Stands for the platform's own crash handler, which the app's handler passes crashes on to. */
    private static final List<Throwable> PLATFORM_CRASHES = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> PLATFORM_CRASHES.add(e));
        }
    }

    @Test
    public void heartbeatsEveryThirtySecondsOnlyWhileInFront() {
        ITopicApplication.getInstance().initApp();
        AppRun.signIn("1003");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertTrue(AppRun.waitFor(() -> heartbeats("1003") == 1));
        settle();
        assertEquals(1, heartbeats("1003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppRun.waitFor(() -> heartbeats("1003") == 2));
        settle();

        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        settle();
        assertEquals(2, heartbeats("1003"));
    }

    @Test
    public void anUncaughtExceptionIsReportedOnTheNextStart() throws Exception {
        AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("节拍器线程崩溃");
        });
        worker.start();
        worker.join();
        assertEquals("节拍器线程崩溃", PLATFORM_CRASHES.get(PLATFORM_CRASHES.size() - 1).getMessage());

        AppRun.start(WelcomeActivity.class, new Intent());
        assertTrue(AppRun.waitFor(() -> {
            synchronized (Backend.state()) {
                List<Map<String, Object>> reports = Backend.state().list("crashReports");
                return reports.size() == 1 && State.str(reports.get(0), "content").contains("节拍器线程崩溃");
            }
        }));
    }

    /** Lets replies already on their way reach the app. */
    private static void settle() {
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static long heartbeats(String userid) {
        synchronized (Backend.state()) {
            return State.num(Backend.state().find("users", "userid", userid), "heartbeats");
        }
    }
}
