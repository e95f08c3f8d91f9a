/*
 * Shared helpers for the Robolectric tests. newProcess resets the preferences singleton and the
 * network so that each test starts as a fresh install. start builds an activity through its
 * lifecycle and drains the main looper, and waitFor polls a condition while moving the looper's
 * clock on. shows and openTab search views by their text, and signIn writes one session into both
 * Backend State and the app's user manager, so the app and the backend hold the same token.
 */
package com.quavovo.latin100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.latin100.util.SPUtils;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import latin100.backend.Backend;
import latin100.backend.State;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: a new process for each test, and waiting for the app's network replies. */
final class AppRun {

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private AppRun() {
    }

    /** The app keeps its preferences in a process-wide singleton; each test is a new process. */
    static void newProcess() throws Exception {
        // Reflection sets the static mSpUtils to null, so an instance cached by an earlier test's
        // application is not reused.
        Field cached = SPUtils.class.getDeclaredField("mSpUtils");
        cached.setAccessible(true);
        cached.set(null, null);
        onlineDevice();
        TestKeyStore.install();
    }

    /** The device is online (Robolectric's default network reports no internet capability). */
    static void onlineDevice() {
        // The ConnectivityManager is looked up from the current application, since Robolectric
        // gives each test its own application.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network gets capabilities that include internet, so the app's connectivity
        // check passes.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Runs the main looper, with its clock moving on as the app's delayed work expects, until the
     * condition holds or thirty seconds pass.
     */
    static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass moves the looper 100 ms of virtual time and
        // then sleeps 50 ms of real time so background replies can post back. Within 30 s that can
        // add up to roughly 60 s of looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is tested only after idling, so even a condition that already holds
            // costs one 100 ms advance.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, which the callers' assertTrue reports.
                return false;
            }
        }
        return false;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle then runs work
        // posted during those steps, such as the dialog WelcomeActivity shows.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps MainActivity's tab that carries the title. */
    static void openTab(Activity main, String title) {
        // Every child of main_tab_bar is cast to TextView, so the bar must hold only TextViews.
        // The first exact title match is clicked.
        ViewGroup tabs = main.findViewById(onez.latin100.R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** True when a shown TextView in the tree holds the text. */
    static boolean shows(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree. The match is contains,
        // so "3/5" would also match "13/50".
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A session the stand-in issued for the user, stored in the app the way a login stores it. */
    static void signIn(String userId) {
        // This builds 64 hex characters, one digit per nextInt(16) draw.
        StringBuilder token = new StringBuilder();
        java.util.Random random = new java.security.SecureRandom();
        while (token.length() < 64) {
            token.append(Integer.toHexString(random.nextInt(16)));
        }
        // Expiry is in seconds: now/1000 plus 30 days, which is 2,592,000 seconds.
        long expiresAt = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        Map<String, Object> user;
        // The session row is added and the user looked up under the State lock, the lock other
        // readers of State take.
        synchronized (Backend.state()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("token", token.toString());
            entry.put("userId", userId);
            entry.put("expiresAt", expiresAt);
            entry.put("createdAt", System.currentTimeMillis() / 1000);
            Backend.state().list("sessions").add(entry);
            user = Backend.state().find("users", "userid", userId);
        }
        UserBean bean = new UserBean();
        bean.setUserid(userId);
        bean.setName(State.str(user, "name"));
        bean.setMobile(State.str(user, "mobile"));
        Map<String, Object> session = new HashMap<>();
        // userId must be numeric, for example "1003", or parseLong throws. The Backend row keeps
        // it as a String while the app's session holds a Long.
        session.put("userId", Long.parseLong(userId));
        session.put("token", token.toString());
        session.put("expiresAt", expiresAt);
        bean.mallSession = session;
        // Storing the bean the way a login does means screens created afterwards see a signed-in
        // user.
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(bean);
    }
}
