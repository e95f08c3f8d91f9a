/*
 * Intercepts OkHttp calls and retries a request at most once, after a 300 ms pause, when
 * HomeReadRetryPolicy allows its method, host and path and the first attempt met a transient
 * status or failure. Any response that is still non-2xx is closed and turned into
 * HttpStatusException. A success clears NetworkErrorHandler's offline flag. Cancelled calls are
 * rethrown without logging or retrying.
 */
package com.alsabex.base.http;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 对符合重试策略的请求做一次受控重试，并把非 2xx 响应转换为 {@link HttpStatusException}。
 */
public final class NetworkErrorInterceptor implements Interceptor {

    private final Context context;

    public NetworkErrorInterceptor(Context context) {
        // Keeps the application context rather than the caller's, so the interceptor holds no
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean eligible = HomeReadRetryPolicy
                .allows(request.method(), request.url().host(), request.url().encodedPath());
        // Only attempt 0 may be retried, so proceed runs at most twice.
        int attempt = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                if (eligible && attempt == 0
                        && HomeReadRetryPolicy.transientStatus(response.code())) {
                    log(request, response.code(), "retry", attempt);
                    // The discarded response is closed before proceed runs again, which releases
                    // its body and connection.
                    response.close();
                    pauseBeforeRetry();
                } else {
                    if (!response.isSuccessful()) {
                        int statusCode = response.code();
                        response.close();
                        // This is thrown inside the try, so the catch below logs it and rethrows
                        // it unless the policy treats it as a transient failure on the first
                        // attempt.
                        throw new HttpStatusException(statusCode);
                    }
                    NetworkErrorHandler.notifyNetworkRecovered(context);
                    return response;
                }
            } catch (IOException e) {
                // This cancellation test looks only at the top-level exception, unlike
                // NetworkErrorHandler, which walks the cause chain.
                if ("Canceled".equalsIgnoreCase(e.getMessage())
                        || "Cancelled".equalsIgnoreCase(e.getMessage())) {
                    throw e;
                }
                int status = e instanceof HttpStatusException
                        ? ((HttpStatusException) e).statusCode : 0;
                log(request, status, e.getClass().getSimpleName(), attempt);
                if (!eligible || attempt != 0
                        || !HomeReadRetryPolicy.transientFailure(e)) throw e;
                pauseBeforeRetry();
            }
            attempt++;
        }
    }

    private static void pauseBeforeRetry() throws IOException {
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // An interrupted pause restores the interrupt flag and is reported as "Canceled", so
            // NetworkErrorHandler.messageFor returns null for it.
            throw new InterruptedIOException("Canceled");
        }
    }

    /** 只记录方法和路径，不带查询参数。 */
    private static void log(Request request, int code, String cause, int attempt) {
        // attempt is stored 0-based, so the log shows 1 for the first try and 2 for the retry.
        Log.w("ApiFailure", request.method() + " " + request.url().encodedPath()
                + " status=" + code + " kind=" + cause + " attempt=" + (attempt + 1));
    }
}
