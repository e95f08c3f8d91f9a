/*
 * Every way of setting the user (storeUserInfo, storeUserInfoAndNotity and the reply handled in
 * startEditInfoRun) ends in store. store writes the profile JSON without the session, saves or
 * clears the session in AppSessionStore and then reads it back, so userBean changes only after
 * everything is persisted. The constructor runs the reverse path once, rebuilding the bean from
 * the JSON and the stored session. Listeners are told only after userBean is updated, so
 * getInstance inside a callback already returns the new state. Login, session expiry and clean
 * each increment sessionGeneration; a plain information change leaves it as it is.
 */
package com.quavovo.latin100.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.bean.UserResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * Holds the signed-in user. The profile is kept as JSON in SharedPreferences; the mall session map
 * (UserBean.mallSession) is kept apart, encrypted, in AppSessionStore, bound to the user id, so the
 * in-memory bean always carries exactly the session that was persisted.
 * <p>
 * sessionGeneration changes whenever the session identity changes (login of another user, logout,
 * session expiry), so replies to requests started under the old identity can be told apart.
 */
public class MyUserBeanManager {

    /**
     * Preference file and key of the profile JSON; clean removes the key and store overwrites it.
     */
    private static final String PREF = "my_user_bean";
    private static final String KEY_USER = "user";
    private static final String EDIT_INFO_URL = "https://www.service.example/api/user/editinfo";

    public interface UserStateChangeListener {
        void onUserLogin(UserBean bean);

        void onUserInfoChanged(UserBean bean);

        void onUserLogout();
    }

    public interface EditInfoListener {
        void onEditSuccess();

        void onEditFail(String msg);
    }

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback; the running
     * loop keeps iterating over the snapshot it started with.
     */
    private final List<UserStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private UserBean userBean;
    /**
     * Kept only in memory: a new manager starts at 0, so generations can only be compared within
     * one instance.
     */
    private long sessionGeneration;

    public MyUserBeanManager(Context context) {
        // Keeps the application context so the manager does not hold on to an activity, and falls
        // back to the given context when that call returns null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_USER, null);
        if (json != null) {
            UserBean stored = FastJsonUtil.getObject(json, UserBean.class);
            // A stored bean without a user id is ignored and userBean stays null, so the app
            // starts signed out.
            if (stored != null && !StringUtil.isEmpty(stored.getUserid())) {
                stored.mallSession = AppSessionStore.read(this.context, stored.getUserid());
                userBean = stored;
            }
        }
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public UserBean getInstance() {
        return userBean;
    }

    /**
     * "" when nobody is signed in.
     */
    public String getUserId() {
        return userBean == null || userBean.getUserid() == null ? "" : userBean.getUserid();
    }

    public long getSessionGeneration() {
        return sessionGeneration;
    }

    public void addOnUserStateChangeListener(UserStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUserStateChangeListener(UserStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Persists the bean and makes it the current user, without telling listeners.
     */
    public void storeUserInfo(UserBean bean) {
        store(bean, false);
    }

    /**
     * Persists the bean and tells listeners: a bean for a different user than the current one is a
     * login (the session it carries is enrolled), the same user is an information change.
     */
    public void storeUserInfoAndNotity(UserBean bean) {
        String newId = bean.getUserid() == null ? "" : bean.getUserid();
        // Example: signed out ("") with a bean for "42" is a login; current "42" with a bean for
        // "42" is an information change; a bean with a null id while signed out is also an
        // information change.
        boolean login = !newId.equals(getUserId());
        // Stored before any notification, so listeners read the persisted bean; the carried
        // session is enrolled only for a login.
        store(bean, login);
        if (login) {
            // Incremented after store, so a callback that reads getSessionGeneration sees the new
            // value.
            sessionGeneration++;
            for (UserStateChangeListener listener : listeners) {
                listener.onUserLogin(userBean);
            }
        } else {
            notityUserInfoChanged(userBean);
        }
    }

    public void notityUserInfoChanged(UserBean bean) {
        for (UserStateChangeListener listener : listeners) {
            listener.onUserInfoChanged(bean);
        }
    }

    /**
     * The mall session was rejected by the server: it is dropped, the user stays signed in.
     */
    public void expireSession() {
        if (userBean != null) {
            userBean.mallSession = null;
        }
        // Clears the stored session even when nobody is signed in; the profile JSON is left
        // untouched.
        AppSessionStore.clear(context);
        sessionGeneration++;
    }

    /**
     * Logout: the device is unregistered from pushes while the session token is still known, then
     * the user and the session are removed.
     */
    public void clean() {
        if (userBean != null) {
            // Runs only when someone is signed in, and before the session is cleared below.
            JPushDeviceRegistrar.unregister(context);
        }
        userBean = null;
        preferences.edit().remove(KEY_USER).apply();
        AppSessionStore.clear(context);
        sessionGeneration++;
        // Runs after everything is cleared, so getInstance already returns null inside
        // onUserLogout.
        for (UserStateChangeListener listener : listeners) {
            listener.onUserLogout();
        }
    }

    /**
     * Sends one profile field (name, intro, sex, birth, cityid, avatar, personal_tags) to the
     * server; the user the server answers with replaces the stored one and listeners are told.
     */
    public void startEditInfoRun(String field, String value, final EditInfoListener listener) {
        // Captured now and compared when the reply arrives.
        final String requestUserId = getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userid", requestUserId);
        params.put(field, value == null ? "" : value);
        OkHttpHelper.getInstance().post(EDIT_INFO_URL, params, new CompleteCallback<UserResponse>(UserResponse.class) {
            @Override
            public void onComplete(Response response, UserResponse result) {
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    String message = result == null ? null : result.getMessage();
                    // Shows the server's message when it sends one, otherwise a fixed text.
                    listener.onEditFail(StringUtil.isEmpty(message) ? "修改失败，请稍后再试" : message);
                    return;
                }
                // The reply belongs to the account that sent it; after a logout or account switch
                // it must not overwrite the current user.
                if (userBean == null || !requestUserId.equals(getUserId())) {
                    listener.onEditFail("登录状态已变化，请重新登录");
                    return;
                }
                UserBean updated = result.getData();
                // A profile reply carries no session; the current one stays.
                updated.mallSession = userBean.mallSession;
                // No enrollment: the kept session is saved again under the same user id.
                store(updated, false);
                notityUserInfoChanged(userBean);
                listener.onEditSuccess();
            }
        });
    }

    /**
     * enrollment is passed on to AppSessionStore.save and is true only for a login from
     * storeUserInfoAndNotity.
     */
    private void store(UserBean bean, boolean enrollment) {
        Map<String, Object> session = bean.mallSession;
        // The session never goes into the plain profile JSON.
        bean.mallSession = null;
        String json;
        try {
            json = FastJsonUtil.toJSONString(bean);
        } finally {
            bean.mallSession = session;
        }
        preferences.edit().putString(KEY_USER, json).apply();
        String userId = bean.getUserid() == null ? "" : bean.getUserid();
        if (session != null) {
            AppSessionStore.save(context, session, userId, enrollment);
        } else {
            // A bean without a session removes any stored one.
            AppSessionStore.clear(context);
        }
        // What was persisted is what the app uses: a session the store refused (wrong owner, bad
        // token, expired) is not kept in memory either.
        bean.mallSession = session == null ? null : AppSessionStore.read(context, userId);
        // Assigned last, so getUserId still returns the previous user while the bean is being
        // stored.
        userBean = bean;
    }
}
