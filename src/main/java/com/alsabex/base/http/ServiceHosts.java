/*
 * Host names that StartupNetworkEventListener compares, ignoring case, when it decides which calls
 * to time.
 */
package com.alsabex.base.http;

/** API 主机名。 */
public final class ServiceHosts {

    public static final String MAIN_SITE = "www.main-site.example";
    public static final String LIVE_API = "api.live-site.example";

    private ServiceHosts() {
    }
}
