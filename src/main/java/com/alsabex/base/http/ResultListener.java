package com.alsabex.base.http;

/**
 * Callback with abstract success and failure handlers and an optional no-op finish hook.
 */
public abstract class ResultListener {
    public abstract void onSuccess(String result, String message);

    public abstract void onFailure(String error);

    public void onFinsh() {
    }
}
