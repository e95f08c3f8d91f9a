// Stand-in for OkGo 3.x: the callback of a request. convertResponse runs on the network thread;
// the other methods run on the main thread, onFinish last.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
