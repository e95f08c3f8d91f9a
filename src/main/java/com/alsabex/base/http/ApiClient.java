/*
 * Static helpers that send HTTP GET and POST requests through OkGo and deliver the outcome to a
 * ResultListener. Most entry points first check connectivity through SelfAppContext, then show a
 * shared loading dialog when a message is given, and then build the request tagged with the
 * caller's Context. Form parameters pass through getFormatMap and the optional parameterProvider,
 * and most variants also send the stored token header. Successful bodies go through fomartData,
 * which unwraps a ServerData envelope. Errors go through NetworkErrorHandler, and every finish
 * callback calls listener.onFinsh and then hides the dialog.
 */
package com.alsabex.base.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.alsabex.base.base.SelfAppContext;
import com.alsabex.base.json.FastJsonUtil;
import com.alsabex.base.log.XLog;
import com.alsabex.base.util.StringUtil;
import com.alsabex.base.view.Loading_view;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Read once into a local in getFormatMap, so another thread clearing it between the null check
     * and the call cannot cause a NullPointerException; null means parameters are sent unchanged.
     */
    public static volatile ParameterProvider parameterProvider;

    /**
     * One dialog shared by every request: a new request with a message closes and replaces the
     * current one, and any request's onFinish hides whichever dialog is current, even one opened
     * by another request still running.
     */
    static Loading_view progressDialog;

    /**
     * 网络请求POST
     */
    public static void requestNetPost(final Context context, String url, String msg, final Map<String, Object> params, final ResultListener listener) {
        // When offline, the method returns before any dialog or request, so the listener gets only
        // onFailure and never onFinsh.
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            // Shown before the request is built so it covers the whole round trip; showDialog does
            // nothing for an empty message.
            showDialog(msg, context);
            // The Context tag groups the request under that Context, so OkGo can cancel it by tag.
            OkGo.<String>post(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        // Passes the raw body to fomartData, which decides between onSuccess and
                        // onFailure or, if the body cannot be parsed, calls neither.
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        // OkGo calls this after the success or error callback, so onFinsh always
                        // follows the result and the dialog closes last.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        // Reads the response's exception and status code and hands them to
                        // NetworkErrorHandler.
                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求POST json 参数上传
     */
    public static void requestNetJsonPost(final Context context, String url, String msg, final Map<String, Object> params, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            // Sends the params as a JSON body built by org.json instead of form fields, skipping
            // getFormatMap, so the parameter provider is not applied and values keep their JSON
            // types rather than becoming strings.
            OkGo.<String>post(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .upJson(new JSONObject(params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求 缓存POST
     */
    public static void requestNetPost(final Context context, String url, String msg, boolean substitute, final Map<String, Object> params, final ResultListener listener) {
        // With substitute true, the offline check is skipped because a cached response can still
        // be delivered without the network.
        if (!substitute && !SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            // FIRST_CACHE_THEN_REQUEST first delivers any cached copy through onCacheSuccess and
            // then the network result through onSuccess, so the listener may get onSuccess twice
            // for one call; NO_CACHE gives only the network result.
            OkGo.<String>post(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .params(getFormatMap(url, params))
                    .cacheMode(substitute ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        // Hides the dialog as soon as cached data arrives so the screen does not
                        // wait for the network; the later onFinish calls dismiss again, which does
                        // nothing once the dialog is hidden.
                        @Override
                        public void onCacheSuccess(Response<String> response) {
                            super.onCacheSuccess(response);
                            fomartData(response, listener);
                            dismiss();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 增加头部
     */
    public static void requestNetPost(final Context context, String url, String msg, final Map<String, Object> params, final Map<String, String> headerMap, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);

            // Copies the caller's headers into an OkGo HttpHeaders; a null or empty map adds no
            // extra headers.
            HttpHeaders headers = new HttpHeaders();
            if (headerMap != null && headerMap.size() > 0) {
                for (String itemKey : headerMap.keySet()) {
                    headers.put(itemKey, headerMap.get(itemKey));
                }
            }

            // The token header is set before the caller's headers, which are applied second.
            OkGo.<String>post(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .headers(headers)
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }


    /**
     * 网络请求, 不格式化数据
     */
    public static void requestNetPostNoFormat(final Context context, String url, String msg, final Map<String, Object> params, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            // Sends no token header, and the body is handed to onSuccess as is, with an empty
            // message and no envelope check.
            OkGo.<String>post(url)
                    .tag(context)
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Any HTTP success reaches onSuccess here, even if the body reports an
                            // error in its own fields.
                            listener.onSuccess(response.body(), "");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }


    /**
     * 网络请求, 不格式化数据, json 请求
     */
    public static void requestNetPostNoFormatJson(final Context context, String url, String msg, final String json, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            // The caller's string is posted unchanged as the JSON body, with no token header and
            // no parameter provider.
            OkGo.<String>post(url)
                    .tag(context)
                    .upJson(json)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The body is forwarded raw, as in requestNetPostNoFormat.
                            listener.onSuccess(response.body(), "");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求GET
     */
    public static void requestNetGet(final Context context, String url, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {

            // No dialog is shown here, yet onFinish still calls dismiss, which hides whatever
            // dialog another request has open.
            OkGo.<String>get(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求GET
     */
    public static void requestNetGet(final Context context, String url, final Map<String, Object> params, final ResultListener listener) {
        // Has no connectivity check and no dialog; a missing network shows up only as an OkGo
        // error routed to onError, so the listener gets no early offline failure.
        try {
            OkGo.<String>get(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求GET
     */
    public static void requestNetGet(final Context context, String url, String msg, final Map<String, Object> params, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            OkGo.<String>get(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求GET
     */
    public static void requestNetGet(final Context context, String url, String msg, boolean substitute, final Map<String, Object> params, final ResultListener listener) {
        // Same cache rule as the cached POST: substitute true skips the offline check and lets a
        // cached result reach the listener first.
        if (!substitute && !SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            // The cache key is chosen by OkGo from the request, so the cached and network results
            // for the same URL and parameters both pass through fomartData.
            OkGo.<String>get(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .params(getFormatMap(url, params))
                    .cacheMode(substitute ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onCacheSuccess(Response<String> response) {
                            super.onCacheSuccess(response);
                            fomartData(response, listener);
                            dismiss();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * 网络请求GET
     */
    public static void requestNetGet(final Context context, String url, String msg, final Map<String, Object> params, final Map<String, String> headerMap, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);

            // Extra headers are copied the same way as in the POST variant with headers; a null or
            // empty map adds none.
            HttpHeaders headers = new HttpHeaders();
            if (headerMap != null && headerMap.size() > 0) {
                for (String itemKey : headerMap.keySet()) {
                    headers.put(itemKey, headerMap.get(itemKey));
                }
            }

            // Token header first, then the caller's headers, then the formatted query parameters.
            OkGo.<String>get(url)
                    .tag(context)
                    .headers("token", SelfAppContext.getInstance().getToken())
                    .headers(headers)
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            fomartData(response, listener);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        } catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * GET方法获取url数据, 不格式化数据
     *
     * @param url
     * @param msg 请求是提示信息
     * @param listener
     */
    public static void requestNetGetNoFormat(final Context context, String url, String msg, final Map<String, Object> params, final ResultListener listener) {
        if (!SelfAppContext.getInstance().isNetworkConnected()){
            dispatchOffline(context, listener);
            return;
        }
        try {
            showDialog(msg, context);
            // No token header is sent, and the body reaches onSuccess unparsed with an empty
            // message.
            OkGo.<String>get(url)
                    .tag(context)
                    .params(getFormatMap(url, params))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            listener.onSuccess(response.body(), "");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            listener.onFinsh();
                            dismiss();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dispatchNetworkFailure(context, listener, response);
                        }
                    });
        }catch (Exception e) {
            dispatchNetworkFailure(context, listener, e, 0);
        }
    }

    /**
     * A null response is reported as no exception with status code 0, so the handler still gets a
     * call.
     */
    private static void dispatchNetworkFailure(Context context, ResultListener listener, Response<String> response) {
        dispatchNetworkFailure(context, listener, response == null ? null : response.getException(), response == null ? 0 : response.code());
    }

    /**
     * The listener is told only when the handler returns a message; a null result means onFailure
     * is not called.
     */
    private static void dispatchNetworkFailure(Context context, ResultListener listener, Throwable error, int statusCode) {
        String message = NetworkErrorHandler.notify(context, error, statusCode);
        if (message != null) listener.onFailure(message);
    }

    /**
     * Unlike the other failure path, this always calls onFailure, passing whatever the handler
     * returns, including null.
     */
    private static void dispatchOffline(Context context, ResultListener listener) {
        listener.onFailure(NetworkErrorHandler.notifyOffline(context));
    }

    /**
     * map 转换处理,包括增加固定参数
     * @param url 请求地址
     * @param map 参数
     */
    private static Map<String, String> getFormatMap(String url, Map<String, Object> map) {
        // Every value goes through String.valueOf, so for example {"page": 2, "q": null} becomes
        // {"page": "2", "q": "null"}; a null or empty map gives an empty map.
        Map<String, String> m = new HashMap<>();
        if (null != map && map.size() > 0) {
            for (String key : map.keySet()) {
                m.put(key, String.valueOf(map.get(key)));
            }
        }

        // The provider gets the URL and the string map and may add fixed parameters; its returned
        // map is used as the request parameters.
        ParameterProvider provider = parameterProvider;
        return provider != null ? provider.prepare(url, m) : m;
    }

    public interface ParameterProvider {
        Map<String, String> prepare(String url, Map<String, String> sourcMaps);
    }

    /**
     * 弹出dialog
     * @param msg
     */
    private static void showDialog(String msg, Context context) {
        // Only a non-empty message shows a dialog; otherwise the current dialog, if any, is left
        // as it is.
        if (!StringUtil.isEmpty(msg)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            // A new Loading_view is built from the caller's Context every time, so the dialog
            // belongs to the screen that started the latest request.
            progressDialog = new Loading_view(context);
            // Touches outside the dialog do not close it, so it stays until a request finishes or
            // another request replaces it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }

    }

    /**
     *dialog 消失
     */
    private static void dismiss() {
        // Safe to call with no dialog or one already hidden, which lets the several callbacks of
        // one request each call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 返回数据处理
     * @param response
     * @param listener
     */
    private static void fomartData(Response<String> response, ResultListener listener) {
        // Stays null if parsing throws, and then no result callback is made; the listener hears
        // only onFinsh.
        ServerData serverData = null;
        try {
            serverData = FastJsonUtil.getObject(response.body(), ServerData.class);
        } catch (Exception e) {
            e.getStackTrace();
            XLog.e("解析异常", e.getClass().getSimpleName());
        }
        if (null != serverData) {
            try {
                // A response counts as success if state is true or code is 1 or 200. For
                // {"code":200,"msg":"ok","data":{"id":3}}, onSuccess gets "{\"id\":3}" and "ok".
                // For {"code":0,"message":"bad"} with state false and msg null, onFailure gets
                // "bad".
                if (serverData.isState() || serverData.getCode() == 1 || serverData.getCode() == 200) {
                    // The data field is turned back into a JSON string, so callers parse it into
                    // their own types; a null msg becomes "".
                    listener.onSuccess(FastJsonUtil.toJSONString(serverData.getData())
                            , null == serverData.getMsg() ? "" : serverData.getMsg());
                } else {
                    // The failure text prefers msg, then a non-empty message, and otherwise uses
                    // "".
                    listener.onFailure(null == serverData.getMsg() ? (StringUtil.isEmpty(serverData.getMessage()) ? "" : serverData.getMessage()) : serverData.getMsg());
                }
            } catch (Exception e) {
                e.getStackTrace();
                XLog.e("解析异常", e.getClass().getSimpleName());
            }
        }
    }

}
