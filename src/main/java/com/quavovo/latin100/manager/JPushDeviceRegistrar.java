/*
 * Registers and unregisters this device's push registration id with the backend for the signed-in
 * user. Both calls read the current user's mallSession and do nothing unless it holds a String
 * token, which is sent as auth_token. sync sends the given id with user id, platform, app version
 * and device model, while unregister sends the id that JPushInterface reports. Requests run in the
 * background, and only sync logs a failed result.
 */
package com.quavovo.latin100.manager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public final class JPushDeviceRegistrar {
    private static final String TAG = "JPushDeviceRegistrar";

    private JPushDeviceRegistrar() {
    }

    public static void sync(Context context, String registrationId) {
        // Null, empty and blank ids are ignored, and the id is trimmed before sending.
        if (context == null || registrationId == null || registrationId.trim().isEmpty()) {
            return;
        }
        UserBean user = ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
        // The instanceof test also rejects a null token.
        if (user == null || user.mallSession == null || !(user.mallSession.get("token") instanceof String)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", Constant.getUserID());
        params.put("auth_token", (String) user.mallSession.get("token"));
        params.put("registration_id", registrationId.trim());
        params.put("platform", "android");
        params.put("app_version", getAppVersion(context));
        params.put("model", Build.MODEL == null ? "" : Build.MODEL);

        OkHttpHelper.getInstance().postBackground("https://www.app-backend.example/api/push/registerDevice", params,
                JPushDeviceRegistrar.class, new CompleteCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onComplete(Response response, BaseResponse result) {
                        // A null result is logged as "empty response" and an unsuccessful one with
                        // its message.
                        if (result == null || !result.isSuccess()) {
                            Log.w(TAG, "device registration failed: "
                                    + (result == null ? "empty response" : result.getMessage()));
                        }
                    }
                });
    }

    public static void unregister(Context context) {
        UserBean user = ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
        if (user == null || user.mallSession == null || !(user.mallSession.get("token") instanceof String)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", (String) user.mallSession.get("token"));
        // Uses the id the SDK reports now, not one passed earlier to sync.
        params.put("registration_id", JPushInterface.getRegistrationID(context));
        OkHttpHelper.getInstance().postBackground("https://www.app-backend.example/api/notifications/unregister", params,
                JPushDeviceRegistrar.class, new CompleteCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onComplete(Response response, BaseResponse unused) {
                    }
                });
    }

    private static String getAppVersion(Context context) {
        // Any lookup failure gives an empty version, so sync still sends.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            return "";
        }
    }
}
