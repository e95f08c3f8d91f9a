/*
 * Adapts NetWorkCallback so that subclasses handle success and failure in a single onComplete
 * method, which receives a response object and a data object in both cases.
 */
package com.quavovo.latin100.tools;

import com.quavovo.latin100.bean.BaseResponse;
import com.alsabex.base.http.NetworkErrorHandler;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public abstract class CompleteCallback<T extends BaseResponse> extends NetWorkCallback<T> {
    public CompleteCallback(Class<T> clazz) {
        super(clazz);
    }

    public abstract void onComplete(Response response, T data);

    @Override
    public void onSuccess(Response response, T data, String result) {
        onSuccess(response, data);
    }

    @Override
    public void onSuccess(Response response, T data) {
        onComplete(response, data);
    }

    @Override
    public void onFailure(Request req, Exception e) {
        try {
            // On failure an empty response object is built by reflection, so T needs an accessible
            // no-argument constructor; if that throws, the trace is printed and onComplete is not
            // called.
            T data = clazz.newInstance();
            String message = e == null ? "网络请求失败，请稍后再试" : e.getMessage();
            data.setMessage(NetworkErrorHandler.isNetworkMessage(message) ? message
                    : "网络访问失败: " + message);
            // A synthetic HTTP 500 response tied to the failed request lets callers branch on the
            // status code alone.
            onComplete(new Response.Builder()
                            .request(req)
                            .protocol(Protocol.HTTP_1_1)
                            .code(500)
                            .message(message == null ? "网络请求失败，请稍后再试" : message)
                            .build(),
                    data);
        } catch (Exception e_internal) {
            e_internal.printStackTrace();
        }
    }
}
