/*
 * Base for callbacks whose data is a String; its two-argument success handler and its failure
 * handler do nothing unless a subclass overrides them.
 */
package com.quavovo.latin100.tools;

import okhttp3.Request;
import okhttp3.Response;

public abstract class CompleteNewCallback extends NetWorkCallback<String> {
    public CompleteNewCallback(Class<String> clazz) {
        super(clazz);
    }

    @Override
    public void onSuccess(Response response, String data) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
