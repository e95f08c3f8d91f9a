/*
 * Sends a presence heartbeat to the backend while at least one activity is started. Activity start
 * and stop callbacks keep a count: the first start sends at once and schedules a repeat every 30
 * seconds on the main looper, and the last stop cancels the schedule and any pending request. send
 * skips while a request is marked in flight. requestGeneration lets stop and user changes stop the
 * callbacks of earlier requests from clearing that mark. The session id is created once,
 * persisted, and reused by every heartbeat.
 */
package com.quavovo.latin100.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.RegularCheckUtil;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Response;

public class AppPresenceManager {
    private static final long HEARTBEAT_INTERVAL_MS = 30_000L;

    private final ITopicApplication app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object requestTag = new Object();
    /**
     * Re-posts itself after each send, forming a 30-second loop that stop breaks by removing
     * callbacks; the started check ends the loop if it runs while stopped.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            send();
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };
    /**
     * Clamped at zero in onActivityStopped, so an unmatched stop cannot push it negative and block
     * the next start.
     */
    private int startedActivities;
    private boolean started;
    private boolean requestInFlight;
    /**
     * Bumped by stop and onUserChanged; each send captures it, so only the latest request's
     * completion clears requestInFlight.
     */
    private long requestGeneration;

    public AppPresenceManager(ITopicApplication app) {
        this.app = app;
    }

    public void onActivityStarted() {
        startedActivities++;
        // Only the 0 to 1 transition starts; with two activities started the count is 2, and one
        // stop leaves 1, so the heartbeat keeps running.
        if (startedActivities == 1) {
            start();
        }
    }

    public void onActivityStopped() {
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0) {
            stop();
        }
    }

    /**
     * Cancels the old user's request and bumps the generation so its late callback cannot touch
     * the flag, then sends for the new user right away if running.
     */
    public void onUserChanged() {
        requestGeneration++;
        OkHttpHelper.getInstance().cancelTag(requestTag);
        requestInFlight = false;
        if (started) {
            send();
        }
    }

    public void onNetworkAvailable() {
        // Runs send on the main looper, the same thread that runs the heartbeat, instead of the
        // caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    send();
                }
            }
        });
    }

    private void start() {
        if (started) {
            return;
        }
        started = true;
        send();
        // The first heartbeat goes out immediately and the next one 30 seconds later.
        handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
    }

    private void stop() {
        started = false;
        requestGeneration++;
        handler.removeCallbacks(heartbeat);
        OkHttpHelper.getInstance().cancelTag(requestTag);
        requestInFlight = false;
    }

    private void send() {
        // A tick that arrives while the previous request is unanswered is dropped, not queued.
        if (!started || requestInFlight) {
            return;
        }
        String userId = app.getMyUserBeanManager().getUserId();
        // Without a user id nothing is sent, but the loop keeps running and retries on the next
        // tick.
        if (userId == null || userId.length() == 0) {
            return;
        }
        SharedPreferences prefs = app.getSharedPreferences("APP_PRESENCE", Context.MODE_PRIVATE);
        String sessionId = prefs.getString("SESSION_ID", "");
        // A UUID without dashes gives 32 hex characters, generated only when none is stored.
        if (sessionId.length() == 0) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("SESSION_ID", sessionId).apply();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("session_id", sessionId);
        params.put("platform", "2");
        params.put("version", RegularCheckUtil.getLocalVersionName(app));
        requestInFlight = true;
        // Responses from an older generation (after stop or user change) must not clear the flag.
        final long generation = requestGeneration;
        OkHttpHelper.getInstance().postBackground("https://www.app-backend.example/api/user/heartbeat", params, requestTag, new CompleteCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onComplete(Response response, BaseResponse result) {
                // The result is not inspected; any completion of the current generation frees the
                // next send.
                if (generation == requestGeneration) {
                    requestInFlight = false;
                }
            }
        });
    }
}
