/*
 * Wraps two OkHttp clients behind a lazily created singleton and turns GET, POST and multipart
 * uploads into asynchronous calls whose outcome is delivered to a NetWorkCallback on the main
 * thread. The public methods first run deviceAccessParams, which adds device fields for the app's
 * own API URLs. The callback then either builds the GET URL or signs the POST form, and the
 * finished Request goes to one of three response paths: request lets the callback parse the whole
 * body, requestX passes on only the "data" field, and requestNew reads a SimpleDatabean and checks
 * its success flag. All paths except background posts first scan the body for a deleted-account
 * marker. Every success or failure is posted through one main-looper Handler, and cancelTag stops
 * calls by tag on both clients.
 */
package com.quavovo.latin100.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavovo.latin100.bean.SimpleDatabean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MyUserBeanManager;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.alsabex.base.http.NetworkErrorHandler;
import com.alsabex.base.http.NetworkErrorInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpHelper {
    /**
     * Created once inside getInstance. Creating it also builds both static clients.
     */
    private static OkHttpHelper mOkHttpHelperInstance;
    /**
     * Main client with long timeouts and the NetworkErrorInterceptor. Every method except
     * postBackground sends through it.
     */
    private static OkHttpClient mClientInstance;
    /**
     * Client used only by postBackground. It has its own small dispatcher, and cancelTag also
     * searches it.
     */
    private static OkHttpClient mBackgroundClientInstance;

    /**
     * Bound to the main looper, so every callback method runs on the UI thread rather than on an
     * OkHttp worker thread.
     */
    private Handler mHandler;

    /**
     * Reads ITopicApplication.getInstance(), so the application object must already exist before
     * the first getInstance call.
     */
    private OkHttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(50, TimeUnit.SECONDS);
        builder.readTimeout(50, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new NetworkErrorInterceptor(ITopicApplication.getInstance().getApplicationContext()));
        mClientInstance = builder.build();
        Dispatcher backgroundDispatcher = new Dispatcher();
        // At most two background requests run at once, and only one per host; any further requests
        // wait in this dispatcher's queue.
        backgroundDispatcher.setMaxRequests(2);
        backgroundDispatcher.setMaxRequestsPerHost(1);
        // Short timeouts and no automatic retry make a failed background post end quickly instead
        // of being silently repeated.
        mBackgroundClientInstance = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .dispatcher(backgroundDispatcher)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation, so only the first caller pays the cost of building both clients.
     */
    public static OkHttpHelper getInstance() {
        if (mOkHttpHelperInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mOkHttpHelperInstance == null) {
                    mOkHttpHelperInstance = new OkHttpHelper();
                }
            }
        }

        return mOkHttpHelperInstance;
    }

    /**
     * Default path: main client, deleted-account check on, and failures routed through
     * NetworkErrorHandler.
     */
    private <T> void request(final Request request, final NetWorkCallback<T> callback) {
        request(mClientInstance, request, callback, true, true);
    }

    /**
     * The two flags let postBackground skip both the deleted-account check and the error
     * notification.
     */
    private <T> void request(OkHttpClient client, final Request request, final NetWorkCallback<T> callback,
                             final boolean handleAccountDeletion, final boolean notifyNetworkError) {
        final Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures of cancelled calls are dropped, so a cancelled tag gets no onFailure
                // from here.
                if (!call.isCanceled()) {
                    callbackFailure(request, callback, e, notifyNetworkError);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                T result = null;
                try {
                    // The body can be consumed only once, so this string is used both for the
                    // deletion check and for parsing.
                    String data = response.body().string();
                    // When a deletion is detected, handleDeletedAccount has already posted an
                    // onFailure, and returning here prevents a second callback.
                    if (handleAccountDeletion && handleDeletedAccount(data, request, callback)) {
                        return;
                    }
                    result = callback.parseNetworkResponse(data);
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        callbackFailure(request, callback, e, notifyNetworkError);
                    }
                    return;
                } catch (Exception e) {
                    Log.w("ApiFailure",
                            request.url().encodedPath() + " status=" + response.code() + " kind=DataParseError");
                    result = null;
                }

                // A null result, whether the parser threw or simply returned null, becomes the
                // fixed parse-failure IOException.
                if (result != null) {
                    callbackSuccess(response, result, callback);
                } else {
                    callbackFailure(request, callback,
                            new IOException("数据解析失败"), notifyNetworkError);
                }
            }
        });
    }

    /**
     * Skips parseNetworkResponse and hands the raw "data" field as a String cast to T, so the
     * callback's T must accept a String. Failures always go through NetworkErrorHandler.
     */
    private <T> void requestX(final Request request, final NetWorkCallback<T> callback) {
        final Call call = mClientInstance.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (!call.isCanceled()) {
                    callbackFailure(request, callback, e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                String data = null;
                try {
                    String clean = response.body().string();
                    if (handleDeletedAccount(clean, request, callback)) {
                        return;
                    }
                    data = FastJsonUtil.getString(clean, "data");
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        callbackFailure(request, callback, e);
                    }
                    return;
                } catch (Exception e) {
                    Log.w("ApiFailure",
                            request.url().encodedPath() + " status=" + response.code() + " kind=DataParseError");
                    data = null;
                }

                // Null here covers both a parse exception and FastJsonUtil yielding no value for
                // "data".
                if (data != null) {
                    callbackSuccess(response, (T) data, callback);
                } else {
                    callbackFailure(request, callback, new IOException("数据解析失败"));
                }
            }
        });
    }

    /**
     * Decodes the whole body into SimpleDatabean. The server's success flag decides between
     * onSuccess with the data and message, and onFailure with the message.
     */
    private void requestNew(final Request request, final NetWorkCallback<String> callback) {
        final Call call = mClientInstance.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (!call.isCanceled()) {
                    callbackFailure(request, callback, e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                SimpleDatabean databean = null;
                try {
                    String clean = response.body().string();
                    if (handleDeletedAccount(clean, request, callback)) {
                        return;
                    }
                    databean = FastJsonUtil.getObject(clean, SimpleDatabean.class);
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        callbackFailure(request, callback, e);
                    }
                    return;
                } catch (Exception e) {
                    Log.w("ApiFailure",
                            request.url().encodedPath() + " status=" + response.code() + " kind=DataParseError");
                    databean = null;
                }
                if (databean != null) {
                    // On success the data is passed as its toString(), or as the literal text
                    // "null" when it is absent. On failure, notifyNetworkError is false, so the
                    // server message reaches onFailure unchanged.
                    if (databean.isSuccess()) {
                        callbackSuccess(response, databean.getData() == null ? "null" : databean.getData().toString(), callback, databean.getMsg());
                    } else {
                        callbackFailure(request, callback, new IOException(databean.getMsg()), false);
                    }
                } else {
                    callbackFailure(request, callback, new IOException("数据解析失败"));
                }
            }
        });
    }

    /**
     * Posted instead of called directly, so onSuccess runs on the main thread.
     */
    private <T> void callbackSuccess(final Response response, final T t, final NetWorkCallback<T> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, t);
            }
        });
    }

    /**
     * Variant for requestNew that also forwards the server's message.
     */
    private <T> void callbackSuccess(final Response response, final T t, final NetWorkCallback<T> callback, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, t, msg);
            }
        });
    }

    /**
     * Defaults to notifying the network error handler.
     */
    private <T> void callbackFailure(final Request request, final NetWorkCallback<T> callback, final Exception e) {
        callbackFailure(request, callback, e, true);
    }

    private <T> void callbackFailure(final Request request, final NetWorkCallback<T> callback,
                                     final Exception e, final boolean notifyNetworkError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With notification off, the callback receives the original exception unchanged.
                if (!notifyNetworkError) {
                    callback.onFailure(request, e);
                    return;
                }
                // NetworkErrorHandler turns the exception into a message. When it returns null,
                // the callback is not invoked at all for this failure.
                String message = NetworkErrorHandler.notify(ITopicApplication.getInstance().getApplicationContext(), e);
                if (message == null) {
                    return;
                }
                // Keeps the original exception as the cause of the message-bearing IOException.
                callback.onFailure(request, new IOException(message, e));
            }
        });
    }

    /**
     * The overloads without a tag pass null, so those calls cannot be targeted by cancelTag.
     */
    public <T> void get(String url, Map<String, String> params, NetWorkCallback<T> callback) {
        get(url, params, null, callback);
    }

    public <T> void getX(String url, Map<String, String> params, NetWorkCallback<T> callback) {
        getX(url, params, null, callback);
    }

    public void getNew(String url, Map<String, String> params, NetWorkCallback<String> callback) {
        getNew(url, params, null, callback);
    }

    public <T> void get(String url, Map<String, String> params, Object tag, NetWorkCallback<T> callback) {
        // For GET, the merged params go into the URL through callback.buildRequestUrl, and no body
        // is built.
        Request request = buildRequest(callback.buildRequestUrl(url, deviceAccessParams(url, params)), null, tag, HttpMethodType.GET);
        request(request, callback);
    }

    public <T> void getX(String url, Map<String, String> params, Object tag, NetWorkCallback<T> callback) {
        Request request = buildRequest(callback.buildRequestUrl(url, deviceAccessParams(url, params)), null, tag, HttpMethodType.GET);
        requestX(request, callback);
    }

    public void getNew(String url, Map<String, String> params, Object tag, NetWorkCallback<String> callback) {
        Request request = buildRequest(callback.buildRequestUrl(url, deviceAccessParams(url, params)), null, tag, HttpMethodType.GET);
        requestNew(request, callback);
    }

    public <T> void post(String url, Map<String, String> params, NetWorkCallback<T> callback) {
        post(url, params, null, callback);
    }

    public <T> void postX(String url, Map<String, String> params, NetWorkCallback<T> callback) {
        postX(url, params, null, callback);
    }

    public void postNew(String url, Map<String, String> params, NetWorkCallback<String> callback) {
        postNew(url, params, null, callback);
    }

    /**
     * For POST, the merged params are signed by the callback and sent as a form body.
     */
    public <T> void post(String url, Map<String, String> params, Object tag, NetWorkCallback<T> callback) {
        request(buildRequest(url, callback.buildRequestParamsWithSig(deviceAccessParams(url, params)),
                tag, HttpMethodType.POST), callback);
    }

    /**
     * Background posts skip the deleted-account check and the error notification, so onFailure
     * receives raw exceptions.
     */
    public <T> void postBackground(String url, Map<String, String> params, Object tag, NetWorkCallback<T> callback) {
        Request request = buildRequest(url, callback.buildRequestParamsWithSig(deviceAccessParams(url, params)),
                tag, HttpMethodType.POST);
        request(mBackgroundClientInstance, request, callback, false, false);
    }

    public <T> void postX(String url, Map<String, String> params, Object tag, NetWorkCallback<T> callback) {
        requestX(buildRequest(url, callback.buildRequestParamsWithSig(deviceAccessParams(url, params)),
                tag, HttpMethodType.POST), callback);
    }

    public void postNew(String url, Map<String, String> params, Object tag, NetWorkCallback<String> callback) {
        requestNew(buildRequest(url, callback.buildRequestParamsWithSig(deviceAccessParams(url, params)),
                tag, HttpMethodType.POST), callback);
    }

    /**
     * Defaults each file to PNG under the repeated field name "photo[]".
     */
    public <T> void upload(String url, Map<String, String> params, List<String> files,
                           Object tag, NetWorkCallback<T> callback) {
        upload(url, params, files, tag, "image/png", "photo[]", callback);
    }


    public <T> void upload(String url, Map<String, String> params, List<String> files,
                           Object tag, String mediaType, String fieldName, NetWorkCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> deviceParams = deviceAccessParams(url, params);
        // The returned map is discarded, so only changes this call makes to deviceParams itself
        // reach the form.
        callback.buildRequestParamsWithSig(deviceParams);

        for (String key : deviceParams.keySet()) {
            builder.addFormDataPart(key, deviceParams.get(key));
        }

        // Parsed once and shared by every file part.
        final MediaType MEDIA_TYPE = MediaType.parse(mediaType);

        // Each path becomes one part under the same field name, with the file's own name as the
        // filename. An empty list sends only the form fields.
        for (String filePath : files) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, file);
            builder.addFormDataPart(fieldName, file.getName(), requestBody);
        }

        // Built directly rather than through buildRequest, so uploads are not logged.
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .tag(tag)
                .build();
        request(request, callback);
    }

    // The server flags a deleted account; clear the local user if it is the one logged in.
    private <T> boolean handleDeletedAccount(String data, final Request request, final NetWorkCallback<T> callback) {
        // Only URLs under the app's two API prefixes are checked. Any other URL returns false
        // without the body being parsed.
        String url = request.url().toString();
        if (!url.startsWith("https://api.latin-host.example/api/")
                && !url.startsWith("https://api.latin-host.example/index.php/api/")) {
            return false;
        }
        final String deletedId;
        try {
            JSONObject json = new JSONObject(data);
            // The snake_case key wins and the camelCase key is the fallback. If both are missing
            // the result is "", which fails the pattern. For example, "42" matches, while "0",
            // "042" and "-1" do not. A body that is not a JSON object throws and yields false.
            deletedId = json.optString("deleted_userid", json.optString("deletedUserid", ""));
            if (!deletedId.matches("[1-9][0-9]*")) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }

        // Runs on the main thread. The request is reported as failed even when the deleted id is
        // not the logged-in user.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MyUserBeanManager myUserBeanManager = ITopicApplication.getInstance().getMyUserBeanManager();
                // Compared as strings: deletedId "42" clears the stored user only if getUserId()
                // returns "42".
                if (deletedId.equals(myUserBeanManager.getUserId())) {
                    myUserBeanManager.clean();
                }
                callback.onFailure(request, new IOException("账号已注销，请重新登录"));
            }
        });
        // True tells the response path to stop, because the callback has already been scheduled.
        return true;
    }

    /**
     * A null URL, or any URL outside the API prefixes, gets the caller's map back as the same
     * reference, possibly null. API URLs get a new HashMap, so the caller's map is not changed,
     * and the fixed keys below overwrite any caller entries with the same names.
     */
    public Map<String, String> deviceAccessParams(String url, Map<String, String> params) {
        if (url == null || (!url.startsWith("https://api.latin-host.example/api/")
                && !url.startsWith("https://api.latin-host.example/index.php/api/"))) {
            return params;
        }

        Map<String, String> mergedParams = new HashMap<>();
        if (params != null) {
            mergedParams.putAll(params);
        }

        Context context = ITopicApplication.getInstance().getApplicationContext();
        mergedParams.put("device_id", DeviceStatisticsInfo.getDeviceId(context));
        mergedParams.put("app_version", RegularCheckUtil.getLocalVersionName(context));
        mergedParams.put("device_model", DeviceStatisticsInfo.getDeviceModel());
        mergedParams.put("versystem", "1");
        mergedParams.put("platform_code", "2");
        mergedParams.put("platform_id", "2");

        // The path is compared ignoring case. For the login and phone-binding endpoints, the same
        // three values are also sent under the alternate names device, models and version. For
        // example, a call to /api/user/wxLogin carries both device_id and device with one value.
        String path = Uri.parse(url).getPath();
        if (path != null && (path.equalsIgnoreCase("/api/user/wxLogin")
                || path.equalsIgnoreCase("/api/user/bindingPhone")
                || path.equalsIgnoreCase("/index.php/api/user/wxLogin")
                || path.equalsIgnoreCase("/index.php/api/user/bindingPhone"))) {
            mergedParams.put("device", mergedParams.get("device_id"));
            mergedParams.put("models", mergedParams.get("device_model"));
            mergedParams.put("version", mergedParams.get("app_version"));
        }

        return mergedParams;
    }

    private Request buildRequest(String url, Map<String, String> params, Object tag, HttpMethodType methodType) {
        // Logs only the text before the first '?', so GET query parameters do not appear in the
        // log.
        LogUtil.e(methodType + "  " + url.split("\\?",2)[0]);
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            // A POST body is built even from a null map; it is then an empty form.
            builder.post(buildRequestBody(params));
        }

        builder.tag(tag);
        return builder.build();
    }

    /**
     * Null values are sent as empty strings instead of being left out.
     */
    private RequestBody buildRequestBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), (entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * Checks both clients, since a tagged call may be on either one.
     */
    public void cancelTag(Object tag) {
        cancelTag(mClientInstance, tag);
        cancelTag(mBackgroundClientInstance, tag);
    }

    private void cancelTag(OkHttpClient client, Object tag) {
        // Queued and running calls are both searched because the dispatcher moves a call from the
        // queue to the running list when it starts.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * GET builds no body; POST turns the params map into a form body.
     */
    enum HttpMethodType {
        GET,
        POST
    }
}
