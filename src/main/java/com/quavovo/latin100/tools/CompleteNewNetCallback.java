/*
 * Generic callback base that forwards the three-argument success to the two-argument one, dropping
 * the raw result string, and ignores failures unless onFailure is overridden.
 */
package com.quavovo.latin100.tools;

import okhttp3.Request;
import okhttp3.Response;

public abstract class CompleteNewNetCallback<T> extends NetWorkCallback<T> {
    public CompleteNewNetCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void onSuccess(Response response, T data, String result) {
        onSuccess(response, data);
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }
}
