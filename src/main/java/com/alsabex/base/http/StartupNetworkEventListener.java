/*
 * Times the DNS, TCP, TLS, time-to-first-byte and total phases of a fixed set of startup endpoints
 * on two hosts, then writes one line per call to logcat and to an app-private file. The factory
 * builds a new listener for each tracked call and returns EventListener.NONE for all others, so
 * the per-call fields are never shared between calls. Timestamps come from elapsedRealtime; a
 * start value of 0 means the phase never began, and a duration stays -1 unless it was measured.
 * Either callFailed or callEnd writes the line, and the completed flag keeps it to one line per
 * call.
 */
package com.alsabex.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/** 只记录启动关键接口的分阶段耗时：DNS、TCP、TLS、首字节和总耗时。 */
public final class StartupNetworkEventListener extends EventListener {

    private static final String TAG = "StartupNetwork";
    /**
     * Generated once per process and shared by every listener, so the trace id groups all calls of
     * one launch rather than naming a single call.
     */
    private static final String PROCESS_TRACE_ID = UUID.randomUUID().toString().substring(0, 8);

    private final Context context;
    private final String traceId;
    private final String host;
    private final String endpoint;
    private final String network;
    private long callStartMs;
    private long dnsStartMs;
    private long tcpStartMs;
    private long tlsStartMs;
    private long requestSentMs;
    private long responseStartMs;
    /**
     * -1 means the phase was not seen, as when a pooled connection is reused and DNS, TCP and TLS
     * are skipped.
     */
    private long dnsMs = -1L;
    private long tcpMs = -1L;
    private long tlsMs = -1L;
    private long ttfbMs = -1L;
    private int responseCode;
    private String failure = "";
    private boolean completed;

    private StartupNetworkEventListener(Context context, Request request) {
        this.context = context.getApplicationContext();
        traceId = PROCESS_TRACE_ID;
        host = request.url().host();
        endpoint = request.url().encodedPath();
        // The network type is read once, when the call's listener is created.
        network = networkType(this.context);
    }

    public static Factory factory(Context context) {
        final Context appContext = context.getApplicationContext();
        return new Factory() {
            @Override public EventListener create(Call call) {
                Request request = call.request();
                return isTrackedEndpoint(request.url().host(), request.url().encodedPath())
                        ? new StartupNetworkEventListener(appContext, request)
                        : EventListener.NONE;
            }
        };
    }

    /** 只跟踪主站和直播主机上启动阶段的关键接口，其余请求不记录。 */
    private static boolean isTrackedEndpoint(String host, String encodedPath) {
        // Collapsing repeated slashes and lowercasing lets "//api/Home/GetRecommend" match
        // "/api/home/getrecommend".
        String path = encodedPath.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        if (ServiceHosts.MAIN_SITE.equalsIgnoreCase(host)) {
            return path.equals("/api/topic/firstshow")
                    || path.equals("/api/music/firstshow")
                    || path.equals("/api/home/getrecommend")
                    || path.equals("/api/home/getadlist")
                    || path.equals("/api/photos/photoslist")
                    || path.equals("/api/course/getlist");
        }
        if (ServiceHosts.LIVE_API.equalsIgnoreCase(host)) {
            return path.equals("/api/live/category/list")
                    || path.equals("/api/live/live/list")
                    || path.equals("/api/user/live/list")
                    || path.equals("/api/live/live/getvideo")
                    || path.equals("/api/live/live/get")
                    || path.equals("/api/live/config/list")
                    || path.equals("/api/user/wallet/get")
                    || path.equals("/api/live/record/list")
                    || path.equals("/api/live/record/getrecordtotalmoney");
        }
        return false;
    }

    private long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override public void callStart(Call call) {
        callStartMs = now();
    }

    @Override public void dnsStart(Call call, String domainName) {
        dnsStartMs = now();
    }

    @Override public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // A start of 0 means dnsStart never fired, so no DNS duration is recorded.
        if (dnsStartMs != 0) dnsMs = now() - dnsStartMs;
    }

    @Override public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        tcpStartMs = now();
    }

    @Override public void secureConnectStart(Call call) {
        // For TLS connections the TCP time ends where the handshake begins, so tcpMs never
        // includes the handshake.
        if (tcpStartMs != 0) tcpMs = now() - tcpStartMs;
        tlsStartMs = now();
    }

    @Override public void secureConnectEnd(Call call, Handshake handshake) {
        if (tlsStartMs != 0) tlsMs = now() - tlsStartMs;
    }

    @Override public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, Protocol protocol) {
        // Without TLS, TCP time runs until connectEnd; with TLS it was already measured in
        // secureConnectStart.
        if (tcpStartMs != 0 && tlsStartMs == 0) tcpMs = now() - tcpStartMs;
    }

    @Override public void requestHeadersEnd(Call call, Request request) {
        requestSentMs = now();
    }

    @Override public void requestBodyEnd(Call call, long byteCount) {
        // The end of the body overwrites the end of the headers, so first-byte time counts from
        // the last byte sent; requests without a body keep the header time.
        requestSentMs = now();
    }

    @Override public void responseHeadersStart(Call call) {
        responseStartMs = now();
        // Example: request sent at 1000 ms and headers starting at 1180 ms give ttfb = 180.
        if (requestSentMs != 0) ttfbMs = responseStartMs - requestSentMs;
    }

    @Override public void responseHeadersEnd(Call call, Response response) {
        responseCode = response.code();
    }

    @Override public void callFailed(Call call, IOException ioe) {
        failure = ioe.getClass().getSimpleName();
        // Marking the call complete keeps any later callEnd from writing a second line.
        completed = true;
        log(0, failure);
    }

    @Override public void callEnd(Call call) {
        if (completed) return;
        completed = true;
        // responseCode stays 0 when responseHeadersEnd never fired, and that case is labeled
        // no_response_headers.
        log(responseCode, responseCode == 0 ? "no_response_headers" : "");
    }

    /** 这里只输出结构化耗时和脱敏端点，不记录查询参数、响应体或敏感字段。 */
    private void log(int status, String error) {
        // total is -1 when callStart was never recorded.
        long total = callStartMs == 0 ? -1L : now() - callStartMs;
        String line = "trace=" + traceId + " net=" + network
                + " host=" + host + " endpoint=" + endpoint
                + " dns=" + dnsMs + "ms tcp=" + tcpMs
                + "ms tls=" + tlsMs + "ms ttfb=" + ttfbMs
                + "ms total=" + total + "ms status=" + status
                + " error=" + (error.length() == 0 ? "none" : error);
        Log.i(TAG, line);
        appendToPrivateLog(context, line);
    }

    /** 写入应用私有目录，文件超过 128KB 时轮转为一份旧文件。 */
    private static synchronized void appendToPrivateLog(Context context, String line) {
        try {
            File file = new File(context.getFilesDir(), "startup-network.log");
            // Rotation happens before this append once the file exceeds 131072 bytes; the older
            // copy is deleted first, so at most one rotated file remains.
            if (file.length() > 128 * 1024) {
                File older = new File(context.getFilesDir(), "startup-network.log.1");
                if (older.exists()) older.delete();
                file.renameTo(older);
            }
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                // Only the file line gets a wall-clock millisecond prefix, because logcat stamps
                // its own entries.
                out.write((System.currentTimeMillis() + " " + line + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException ignored) {
            // 日志写入失败时忽略，不影响请求。
        }
    }

    private static String networkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that is only connecting counts as offline here, unlike in
            // NetworkErrorHandler.isConnected.
            if (active == null || !active.isConnected()) return "offline";
            if (active.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
            if (active.getType() != ConnectivityManager.TYPE_MOBILE) return "other";
            // NR is checked only from API 29 on, where that subtype constant exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && active.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) return "5G";
            switch (active.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                default:
                    // LTE gives 4G and the listed HSPA/UMTS/EHRPD family gives 3G; every other
                    // mobile subtype, including 2G ones, is reported as plain mobile.
                    return "mobile";
            }
        } catch (Exception ignored) {
            // Any exception while reading the network state is reported as unknown instead of
            // breaking listener creation.
            return "unknown";
        }
    }
}
