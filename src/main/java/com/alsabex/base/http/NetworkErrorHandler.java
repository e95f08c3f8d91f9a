/*
 * Maps a failed request's Throwable, plus an optional HTTP status, to one of the fixed message
 * constants, and returns null for cancelled requests. notify wraps messageFor and sends the
 * offline case through notifyOffline, which sets a shared volatile flag under the class lock.
 * notifyNetworkRecovered clears that flag; classification never reads it, and both offline paths
 * return OFFLINE either way. showIfNetworkMessage renders text only when isNetworkMessage
 * recognizes it and a presenter was registered through setMessagePresenter. Every walk along a
 * cause chain is bounded, so cyclic or very long chains cannot loop.
 */
package com.alsabex.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * 全局网络异常提示分发器。
 * <p>
 * 把网络异常归类为统一的提示文案；被取消的请求不产生文案。
 */
public final class NetworkErrorHandler {

    public static final String OFFLINE = "当前无网络连接，请检查网络设置";

    public static final String TIMEOUT = "网络连接超时，请稍后再试";

    public static final String HOST_UNAVAILABLE = "暂时无法连接服务器，请稍后再试";

    public static final String CONNECTION_LOST = "网络连接已中断，请重试";

    public static final String SECURE_CONNECTION_FAILED = "安全连接失败，请检查网络或稍后再试";

    public static final String SERVER_ERROR = "服务器开小差了，请稍后再试";

    public static final String DATA_ERROR = "服务器返回数据异常，请稍后再试";

    public static final String REQUEST_FAILED = "网络请求失败，请稍后再试";

    /** 网络恢复后的轻提示文案。 */
    public static final String NETWORK_RECOVERED = "网络已恢复";

    /**
     * Copied into a local in showIfNetworkMessage, so a concurrent setMessagePresenter(null)
     * cannot clear it between the null check and the show call.
     */
    private static volatile MessagePresenter messagePresenter;

    /** 是否已经给出过离线提示，网络恢复时清除。不参与异常分类。 */
    private static volatile boolean wasOffline;

    public static void setMessagePresenter(MessagePresenter presenter) {
        messagePresenter = presenter;
    }

    private NetworkErrorHandler() {
    }

    public static String notify(Context context, Throwable error) {
        // A status of 0 falls below every status branch in messageFor, so only the exception
        // decides the message unless an HttpStatusException sits in its cause chain.
        return notify(context, error, 0);
    }

    public static String notify(Context context, Throwable error, int statusCode) {
        String message = messageFor(context, error, statusCode);
        if (message == null) return null;
        // Offline results go through notifyOffline so that the shared flag is set; the text
        // returned is OFFLINE in both cases.
        if (OFFLINE.equals(message)) return notifyOffline(context);
        return message;
    }

    public static String notifyOffline(Context context) {
        synchronized (NetworkErrorHandler.class) {
            // Checking and setting the flag inside one lock means only one of several concurrent
            // first offline reports sees the flag as unset.
            if (wasOffline) return OFFLINE;
            wasOffline = true;
        }
        return OFFLINE;
    }

    public static void notifyNetworkRecovered(Context context) {
        synchronized (NetworkErrorHandler.class) {
            // The flag changes only on the first recovery after an offline report; later calls
            // return here without changing anything.
            if (!wasOffline) return;
            wasOffline = false;
        }
    }

    /** 仅当消息是已登记的网络文案且 presenter 已注册时才渲染，避免污染其他层的提示。 */
    public static boolean showIfNetworkMessage(Context context, String message) {
        if (!isNetworkMessage(message)) return false;
        MessagePresenter presenter = messagePresenter;
        if (presenter == null) return false;
        presenter.show(message);
        return true;
    }

    /**
     * 只负责分类文案，不负责"是否提示"。
     * 调用方可自行决定是否对同一条消息做低噪音丢弃。
     */
    public static String messageFor(Context context, Throwable error, int statusCode) {
        // Cancellation is tested first, so a cancelled call that also wraps an HttpStatusException
        // still yields null.
        if (isCancelled(error)) return null;

        HttpStatusException httpError = findCause(error, HttpStatusException.class);
        // A status found in the chain overrides the argument: notify(ctx, e, 0), with e wrapping
        // HttpStatusException(503), gives SERVER_ERROR.
        if (httpError != null) statusCode = httpError.statusCode;
        // 408 and 504 are tested before the 5xx range, so 504 reads as TIMEOUT and not as
        // SERVER_ERROR.
        if (statusCode == 408 || statusCode == 504) return TIMEOUT;
        if (statusCode >= 500) return SERVER_ERROR;
        // Every other 4xx status becomes REQUEST_FAILED, while statuses below 400, 0 included,
        // fall through to the exception-based checks.
        if (statusCode >= 400) return REQUEST_FAILED;

        if (findCause(error, SSLException.class) != null) return SECURE_CONNECTION_FAILED;

        Throwable root = rootCause(error);
        // String.valueOf turns a null message into the text "null", so text is never null; it is
        // empty only when error itself is null.
        String text = root == null ? "" : String.valueOf(root.getMessage());
        // The substring test is case-sensitive and runs before the type checks, so an IOException
        // whose message mentions JSON reads as DATA_ERROR even while offline.
        if (text.contains("数据解析失败") || text.contains("parse") || text.contains("JSON")) {
            return DATA_ERROR;
        }

        if (root instanceof SSLException) return SECURE_CONNECTION_FAILED;
        // Connectivity is consulted only for IOException roots, and before the timeout and host
        // checks, so a socket timeout on a device without a network reads as OFFLINE.
        if (root instanceof IOException && !isConnected(context)) return OFFLINE;
        // SocketTimeoutException is itself an InterruptedIOException, so the second test alone
        // would already cover both.
        if (root instanceof SocketTimeoutException || root instanceof InterruptedIOException) {
            return TIMEOUT;
        }
        if (root instanceof UnknownHostException
                || root instanceof ConnectException
                || root instanceof NoRouteToHostException) {
            return HOST_UNAVAILABLE;
        }
        // These are case-sensitive substring matches on the root cause's message.
        if (text.contains("unexpected end of stream")
                || text.contains("connection reset")
                || text.contains("Software caused connection abort")) {
            return CONNECTION_LOST;
        }
        return REQUEST_FAILED;
    }

    /** 判断一条 toast 文案是否来自网络层。 */
    public static boolean isNetworkMessage(String message) {
        if (message == null || message.length() == 0) return false;
        return message.contains("网络请求失败，请稍后再试")
                || message.contains("当前无网络连接，请检查网络设置")
                || message.contains("网络连接超时，请稍后再试")
                || message.contains("服务器开小差了，请稍后再试")
                || message.contains("网络连接已中断，请重试")
                || message.contains("暂时无法连接服务器，请稍后再试")
                || message.contains("安全连接失败，请检查网络或稍后再试")
                || message.contains("服务器返回数据异常，请稍后再试")
                || message.contains("无法连接到网络")
                || message.contains("网络访问失败")
                || message.contains("没有网络")
                || message.contains("网络请求失败");
    }

    private static boolean isConnected(Context context) {
        // With no context the device counts as connected, so IOExceptions fall through to the
        // type-based checks instead of becoming OFFLINE.
        if (context == null) return true;
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) return true;
            // From API 23 on, no active network means offline, while an active network with
            // unknown capabilities counts as connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                if (network == null) return false;
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                return capabilities == null
                        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            // Before API 23 a network that is still connecting also counts as connected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (Exception ignored) {
            // 读取网络状态失败时视为已连接，由 HTTP/Socket 层判断是否真的断网。
            return true;
        }
    }

    private static boolean isCancelled(Throwable error) {
        Throwable current = error;
        // Checks at most 8 links (the error and 7 causes), comparing each whole message with
        // "Canceled" or "Cancelled" while ignoring case.
        for (int i = 0; i < 8 && current != null; i++, current = current.getCause()) {
            String message = current.getMessage();
            if ("Canceled".equalsIgnoreCase(message) || "Cancelled".equalsIgnoreCase(message)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Throwable> T findCause(Throwable error, Class<T> type) {
        Throwable current = error;
        for (int i = 0; i < 8 && current != null; i++, current = current.getCause()) {
            // Returns the outermost match within the first 8 links, or null.
            if (type.isInstance(current)) return type.cast(current);
        }
        return null;
    }

    private static Throwable rootCause(Throwable error) {
        Throwable current = error;
        // Stops on a cause that points to itself or after 4 steps, so the result is at most the
        // fifth link and not necessarily the deepest cause.
        for (int i = 0; i < 4 && current != null && current.getCause() != null
                && current.getCause() != current; i++) {
            current = current.getCause();
        }
        return current;
    }

    /**
     * Registered through setMessagePresenter and called only by showIfNetworkMessage, with text
     * that isNetworkMessage accepted.
     */
    public interface MessagePresenter {
        void show(String message);
    }
}
