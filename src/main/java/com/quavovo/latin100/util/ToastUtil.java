/*
 * Shows short status messages as an overlay on the foreground Activity's content or a showing
 * Dialog's window, falling back to a system Toast when neither can host it. initialize must run
 * first so the lifecycle callbacks can track the resumed Activity. Every render runs on the main
 * looper through the shared handler, which also owns the 2-second auto-dismiss. Each render
 * removes the previous overlay, so only one exists at a time. Network messages are throttled and
 * reworded before rendering.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovo.latin100.manager.ITopicApplication;
import com.alsabex.base.http.NetworkErrorHandler;

import java.lang.ref.WeakReference;

import onez.latin100.R;

/**
 * Low-frequency status messages are rendered by the currently visible Activity,
 * falling back to a system Toast when no usable Activity is available.
 */
public class ToastUtil {

    /**
     * Held weakly so the reference never keeps a paused or finished Activity alive; it is set on
     * resume and cleared on pause.
     */
    private static WeakReference<Activity> foregroundActivity = new WeakReference<>(null);
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static View compactToastView;
    private static Runnable dismissCompactToast;
    private static Toast fallbackToast;

    /**
     * Starting at -4000 lets the first network message pass the 4000 ms gap check, because
     * elapsedRealtime is never negative.
     */
    private static long lastNetworkToast = -4000L;
    /**
     * While home is visible, homeNetworkShown allows one network message per batch instead of
     * applying the time gap.
     */
    private static boolean homeVisible;
    private static boolean homeNetworkShown;

    public static void initialize(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                foregroundActivity = new WeakReference<>(activity);
            }
            @Override public void onActivityPaused(Activity activity) {
                // The reference is cleared only if the pausing Activity is the tracked one, so a
                // late pause of an older Activity keeps the newly resumed one. Any overlay is
                // removed wherever it was attached.
                if (foregroundActivity.get() == activity) foregroundActivity.clear();
                removeCompactToastView();
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void setHomeNetworkVisible(boolean visible) {
        // Switching between home and other screens starts a fresh batch, so the first message on
        // the new side is shown.
        if (homeVisible != visible) homeNetworkShown = false;
        homeVisible = visible;
    }

    /** Starts a home-page refresh cycle where only the first network issue is shown. */
    public static void beginHomeNetworkBatch() {
        homeNetworkShown = false;
    }

    public static void showNetworkToast(String message) {
        main.post(() -> {
            String text = message;
            long now = SystemClock.elapsedRealtime();
            // On home, two failures in one batch show only the first. Elsewhere, a message 3 s
            // after the last is dropped and one 4 s later is shown. The timestamp updates in both
            // modes, so after leaving home the gap still counts from the last home message.
            if (homeVisible) {
                if (homeNetworkShown) return;
                homeNetworkShown = true;
            } else if (now - lastNetworkToast < 4000L) {
                return;
            }
            lastNetworkToast = now;
            // Messages containing either no-network phrase are replaced by one fixed wording.
            if (text.contains("无法连接到网络") || text.contains("没有网络")) {
                text = "当前无网络连接，请检查网络设置";
            } else if (text.startsWith("网络访问失败")) {
                // Drops the six-character prefix and any leading colons or spaces. A remainder the
                // classifier does not treat as a network message becomes a generic request-failed
                // wording.
                text = text.substring(6).replaceFirst("^[：: ]+", "");
                if (!NetworkErrorHandler.isNetworkMessage(text)) text = "网络请求失败，请稍后再试";
            }
            renderCompactToast(text);
        });
    }

    public static void showCompactToast(String message) {
        if (message == null || message.length() == 0) return;
        // When the classifier handles the message itself, nothing is rendered here, so the same
        // text never shows twice.
        if (NetworkErrorHandler.showIfNetworkMessage(null, message)) return;
        main.post(() -> renderCompactToast(message));
    }

    /**
     * Dialog requests are displayed in the dialog's own window while it is showing;
     * network messages still pass through the shared network classifier.
     */
    public static void showCompactToast(Dialog host, String message) {
        if (message == null || message.length() == 0) return;
        if (NetworkErrorHandler.showIfNetworkMessage(null, message)) return;
        main.post(() -> {
            Window window = host == null ? null : host.getWindow();
            View dialogRoot = window == null ? null : window.getDecorView();
            // The dialog's decor view is used only while the dialog is showing. Otherwise the
            // message goes to the foreground Activity, as in the single-argument variant.
            if (host != null && host.isShowing() && dialogRoot instanceof ViewGroup) {
                renderCompactToast(message, (ViewGroup) dialogRoot);
            } else {
                renderCompactToast(message);
            }
        });
    }

    private static void renderCompactToast(String message) {
        Activity activity = foregroundActivity.get();
        // A missing, finishing or destroyed Activity, or a content view that is not a ViewGroup,
        // leaves nowhere to host the overlay.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            showSystemFallback(message);
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            showSystemFallback(message);
            return;
        }
        renderCompactToast(message, (ViewGroup) content);
    }

    private static void renderCompactToast(String message, ViewGroup container) {
        try {
            // Removing first keeps at most one overlay and cancels its pending dismiss, so the new
            // one gets the full 2 seconds.
            removeCompactToastView();
            Context context = container.getContext();
            TextView toast = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.toast_compact, container, false);
            toast.setText(message.replace('\n', ' ').replace('\r', ' '));
            float density = context.getResources().getDisplayMetrics().density;
            // Leaves 48 dp of margin, never less than 1 px: at density 3 and 1080 px wide, the
            // maximum width is 1080 - 144 = 936 px.
            int screenWidth = Math.max(1, context.getResources().getDisplayMetrics().widthPixels
                    - Math.round(48 * density));
            toast.setMaxWidth(screenWidth);
            toast.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            toast.setElevation(8 * density);
            container.addView(toast, params);
            compactToastView = toast;
            dismissCompactToast = ToastUtil::removeCompactToastView;
            main.postDelayed(dismissCompactToast, 2000L);
        } catch (RuntimeException e) {
            removeCompactToastView();
            showSystemFallback(message);
        }
    }

    private static void showSystemFallback(String message) {
        // Cancelling the previous fallback makes a new message replace it instead of queuing
        // behind it.
        if (fallbackToast != null) fallbackToast.cancel();
        fallbackToast = Toast.makeText(ITopicApplication.getInstance().getApplicationContext(),
                message.replace('\n', ' ').replace('\r', ' '), Toast.LENGTH_SHORT);
        fallbackToast.show();
    }

    private static void removeCompactToastView() {
        // Both the pending dismiss and the view are cleared, so a second call, or a call after the
        // auto-dismiss has run, does nothing.
        if (dismissCompactToast != null) main.removeCallbacks(dismissCompactToast);
        dismissCompactToast = null;
        if (compactToastView == null) return;
        ViewGroup parent = (ViewGroup) compactToastView.getParent();
        if (parent != null) parent.removeView(compactToastView);
        compactToastView = null;
    }

    /**
     * Both aliases behave exactly like the single-argument showCompactToast, including the empty
     * check and network classification.
     */
    public static void showToast(String message) {
        showCompactToast(message);
    }

    public static void toast(String message) {
        showCompactToast(message);
    }
}
