/*
 * Runs the app through its welcome flow and checks three background duties against the backend's
 * state: presence heartbeats, position upload and crash reports. setUp restarts the app and
 * backend and, if no CrashHandler is yet the default, installs a handler that records crashes in
 * PLATFORM_CRASHES. The heartbeat test moves the main looper's clock forward with idleFor and uses
 * settle to let wall-clock replies come in before counting. heartbeats and the position check read
 * the shared state under its lock. The crash test depends on the recorded crash showing up as a
 * report on the next welcome start.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.quavovo.latin100.activity.common.BaiduMapActivity;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.util.CrashHandler;

import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import onez.latin100.R;

/** Presence heartbeats while the app is in front, the position from the map screen, and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class PresenceCrashTest {

    /** Stands for the platform's own crash handler, which the app's handler passes crashes on to. */
    private static final List<Throwable> PLATFORM_CRASHES = new CopyOnWriteArrayList<>();

    /**
     * Restarting the process, starting the backend and resetting state, in that order, gives each
     * test an empty backend.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
        // An already installed CrashHandler is left in place; the recorder is only set when some
        // other handler is the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> PLATFORM_CRASHES.add(e));
        }
    }

    @Test
    public void fromTheFirstStartHeartbeatsComeEveryThirtySecondsWhileInFront() {
        // Clicking through the welcome dialog and signing in makes the welcome screen start the
        // main screen, which is then built from that intent.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.signIn("1003");
        assertTrue(AppRun.waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome.get()).getNextStartedActivity()).setup();
        welcome.pause().stop();
        // The first beat comes with the main screen, before any clock advance.
        assertTrue(AppRun.waitFor(() -> heartbeats("1003") == 1));
        settle();
        // Each 30-second advance must add exactly one beat: 2 after the first, 3 after the second.
        for (int beat = 2; beat <= 3; beat++) {
            final long expected = beat;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue(AppRun.waitFor(() -> heartbeats("1003") == expected));
            settle();
        }
        // Five more seconds is short of the next period, so the count stays 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(3, heartbeats("1003"));

        // Stopped, 90 seconds would otherwise bring three beats; none may come.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        settle();
        assertEquals(3, heartbeats("1003"));
        // Back in front: one at once, long before the next thirty seconds are up.
        main.restart().resume();
        assertTrue(AppRun.waitFor(() -> heartbeats("1003") == 4));
    }

    @Test
    public void theMapScreenShowsTheDevicePositionAndUploadsIt() {
        AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.signIn("1003");
        // Permissions are granted and a GPS fix set before the map screen starts, so its first
        // location request finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        BaiduMapActivity map = AppRun.start(BaiduMapActivity.class, new Intent());
        MapView mapView = map.findViewById(R.id.bmapView);
        assertTrue(AppRun.waitFor(() -> map.findViewById(R.id.complete_btn).getVisibility() == View.VISIBLE));
        // The map centre must equal the fix within 1e-6 degrees.
        assertEquals(31.2304, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(121.4737, mapView.getMap().getMapStatus().target.longitude, 1e-6);
        // The upload stores the coordinates as text, so they are compared as strings.
        assertTrue(AppRun.waitFor(() -> {
            synchronized (Backend.state()) {
                Map<String, Object> position = Backend.state().find("positions", "userid", "1003");
                return position != null && "31.2304".equals(State.str(position, "latitude"))
                        && "121.4737".equals(State.str(position, "longitude"));
            }
        }));
    }

    @Test
    public void anUncaughtExceptionIsReportedOnTheNextStart() throws Exception {
        AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        // The exception goes to the default handler on the worker thread; join returns after that
        // handler has run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("节拍器线程崩溃");
        });
        worker.start();
        worker.join();
        // The last recorded crash carries the thrown message, showing the app's handler passed it
        // on.
        assertEquals("节拍器线程崩溃", PLATFORM_CRASHES.get(PLATFORM_CRASHES.size() - 1).getMessage());

        // The report is sent only on a later start, and must be the only one.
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
        // Runs for half a second of wall time, idling the main looper and yielding so background
        // threads can deliver replies.
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Returns the heartbeat count on user 1003's record, read under the state's lock.
     */
    private static long heartbeats(String userid) {
        synchronized (Backend.state()) {
            return State.num(Backend.state().find("users", "userid", userid), "heartbeats");
        }
    }
}
