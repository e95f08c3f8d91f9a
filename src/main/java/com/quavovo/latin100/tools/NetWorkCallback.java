/*
 * Base for HTTP callbacks. It holds the target class used to parse JSON bodies into T, and offers
 * helpers that append encoded query parameters to a URL and add a sig entry to a parameter map.
 */
package com.quavovo.latin100.tools;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class NetWorkCallback<T> {

    protected Class<T> clazz;

    public NetWorkCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 网络访问成功
     */
    public abstract void onSuccess(Response response, T data, String result);

    public abstract void onSuccess(Response response, T data);

    /**
     * 网络访问失败
     */
    public abstract void onFailure(Request request, Exception e);

    protected T parseNetworkResponse(String json) {
        T result = JsonUtil.getObject(json, clazz);
        return result;
    }

    protected String buildRequestUrl(String url, Map<String, String> params) {
        try {
            // If HttpUtil throws while encoding, the exception is printed and the bare URL is
            // returned without any parameters.
            return url + "?" + HttpUtil.getData(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return url;
    }

    protected Map<String, String> buildRequestParamsWithSig(Map<String, String> params) {
        try {
            // Mutates and returns the same map; the signature is computed over the entries present
            // before sig is put.
            params.put("sig", HttpUtil.getSig(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return params;
    }
}
