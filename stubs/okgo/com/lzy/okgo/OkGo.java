// Stand-in for OkGo 3.x: the members this app calls, as a small HTTP client over OkHttp 3.14.9.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {

    private OkGo() {
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
