/*
 * Pure checks used to decide whether a failed home page read may be retried: allows accepts only
 * GET requests to one fixed host and a fixed set of paths. transientFailure and transientStatus
 * classify network exceptions and gateway status codes.
 */
package com.alsabex.base.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Decides which home page read requests and which failures count as retryable.
 */
public final class HomeReadRetryPolicy {

    private HomeReadRetryPolicy() {}

    public static boolean allows(String method, String host, String path) {
        if (!"GET".equals(method) || !"www.app-host.example".equalsIgnoreCase(host)) return false;
        // Repeated slashes collapse and case is ignored before the exact match, so
        // "//API//Home/GetRecommend" becomes "/api/home/getrecommend" and is allowed.
        String normalized = path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        return normalized.equals("/api/topic/firstshow")
                || normalized.equals("/api/music/firstshow")
                || normalized.equals("/api/home/getrecommend")
                || normalized.equals("/api/home/getadlist")
                || normalized.equals("/api/photos/photoslist")
                || normalized.equals("/api/course/getlist");
    }

    /**
     * Treats DNS, connect, timeout and socket errors as retryable; other IOExceptions are not.
     */
    public static boolean transientFailure(IOException error) {
        return error instanceof UnknownHostException
                || error instanceof ConnectException
                || error instanceof SocketTimeoutException
                || error instanceof SocketException;
    }

    /**
     * Only 502, 503 and 504 count as retryable.
     */
    public static boolean transientStatus(int code) {
        return code == 502 || code == 503 || code == 504;
    }
}
