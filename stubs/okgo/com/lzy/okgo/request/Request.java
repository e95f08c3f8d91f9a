// Stand-in for OkGo 3.x: the request builder shared by GET and POST. execute() sends the request with
// OkHttp 3.14.9 and delivers the callbacks on the Android main thread: onCacheSuccess first when the
// cache mode asks for it and a cached body exists, then onSuccess or onError, then onFinish.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request<T, R>> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The last successful answer of each request sent with FIRST_CACHE_THEN_REQUEST, by cache key. */
    private static final Map<String, Cached> CACHE = new ConcurrentHashMap<>();

    private static final class Cached {
        final Object body;
        final int code;

        Cached(Object body, int code) {
            this.body = body;
            this.code = code;
        }
    }

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String name, String value) {
        headers.put(name, value);
        return self();
    }

    public R headers(HttpHeaders more) {
        headers.putAll(more);
        return self();
    }

    /** Null names and values are left out. */
    public R params(Map<String, String> more) {
        for (Map.Entry<String, String> entry : more.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    public String getUrl() {
        return url;
    }

    /** Method, URL and body of the OkHttp request; the headers and tag are added by generateRequest. */
    protected abstract okhttp3.Request.Builder requestBuilder();

    /** Text that tells this request apart from others to the same URL, for the cache. */
    protected abstract String cacheKey();

    public okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = requestBuilder();
        for (Map.Entry<String, String> header : headers.toMap().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    public Call newCall(okhttp3.Request request) {
        return CLIENT.newCall(request);
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        // This stub never calls Callback.onStart, while OkGo calls it on the main thread before
        // the request is sent.
        final Handler main = new Handler(Looper.getMainLooper());
        final okhttp3.Request request = generateRequest();
        final String key = cacheKey();
        // Only FIRST_CACHE_THEN_REQUEST reads or writes the cache here, so every other OkGo cache
        // mode acts like NO_CACHE in this stub.
        final boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
        if (useCache) {
            final Cached cached = CACHE.get(key);
            if (cached != null) {
                main.post(() -> callback.onCacheSuccess(new Response<>((T) cached.body, cached.code, null)));
            }
        }
        newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onError(new Response<>(null, 0, e));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final int code = response.code();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + code + " " + response.message() + " for " + request.url());
                    }
                    final T body = callback.convertResponse(response);
                    if (useCache && body != null) {
                        CACHE.put(key, new Cached(body, code));
                    }
                    main.post(() -> {
                        callback.onSuccess(new Response<>(body, code, null));
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    main.post(() -> {
                        callback.onError(new Response<>(null, code, t));
                        callback.onFinish();
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
