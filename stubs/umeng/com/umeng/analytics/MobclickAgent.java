/*
 * Stand-in for Umeng analytics (com.umeng.analytics): no analytics service can be reached here,
 * so the page-session calls this app makes record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Start of a page session; nothing is sent. */
    public static void onResume(Context context) {
    }

    /** End of a page session; nothing is sent. */
    public static void onPause(Context context) {
    }
}
