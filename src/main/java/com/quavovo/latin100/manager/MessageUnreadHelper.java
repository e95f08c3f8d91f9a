package com.quavovo.latin100.manager;

import android.content.Context;

import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Unread message counts of the signed-in user and the session token the message endpoints are
 * authenticated with. fetch asks notifications/unread for the counts and hands them to every
 * observer; an observer added later gets the last counts of the same session at once.
 */
public final class MessageUnreadHelper {

    private static final String UNREAD_URL = "https://www.app-server.example/api/notifications/unread";

    /**
     * total: all unread messages that count for the red dot; categories: per message category
     * (official, recommendation, interaction, membership, order); interaction: per interaction
     * kind (praise, comment, follow).
     */
    public static class Unread {
        public int total;
        public Map<String, Integer> categories;
        public Map<String, Integer> interaction;
    }

    public static class UnreadResponse extends BaseResponse {
        public Unread data;
    }

    /**
     * Told the counts after every successful fetch and when the session ends.
     */
    public interface Listener {
        void onUnread(Unread data);
    }

    /**
     * Answer of one fetch: the total unread count, or -1 when it could not be had.
     */
    public interface CountCallback {
        void onCount(int count);
    }

    private static final List<Listener> listeners = new ArrayList<>();
    private static Unread last;
    /**
     * The token the last counts belong to.
     */
    private static String lastToken = "";
    /**
     * Number of the latest fetch; only its reply may replace the counts.
     */
    private static int requestNumber;

    private MessageUnreadHelper() {
    }

    /**
     * The session token of the signed-in user, "" when nobody is signed in or the session is gone.
     * It changes when the account or its session changes.
     */
    public static String token() {
        return ITopicApplication.getInstance().getToken();
    }

    public static void observe(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        String token = token();
        if (token.isEmpty()) {
            listener.onUnread(new Unread());
        } else if (last != null && lastToken.equals(token)) {
            listener.onUnread(last);
        } else {
            fetch(null, null);
        }
    }

    public static void remove(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server for the counts. The caller's context is not kept; callback may be null.
     */
    public static void fetch(Context context, final CountCallback callback) {
        final String token = token();
        final int number = ++requestNumber;
        if (token.isEmpty()) {
            // No session: nothing is unread for anyone.
            publish(new Unread(), "");
            if (callback != null) {
                callback.onCount(-1);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", token);
        OkHttpHelper.getInstance().post(UNREAD_URL, params, new CompleteCallback<UnreadResponse>(UnreadResponse.class) {
            @Override
            public void onComplete(Response response, UnreadResponse result) {
                // A reply for a session that has ended counts as failed.
                boolean ok = result != null && result.isSuccess() && result.data != null && token.equals(token());
                // One overtaken by a newer fetch is only handed to its own caller.
                if (ok && number == requestNumber) {
                    publish(result.data, token);
                }
                if (callback != null) {
                    callback.onCount(ok ? result.data.total : -1);
                }
            }
        });
    }

    private static void publish(Unread data, String token) {
        last = data;
        lastToken = token;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onUnread(data);
        }
    }
}
