/*
 * Stand-in for Tencent Bugly (com.tencent.bugly.crashreport): no crash-report service can be
 * reached here, so a caught exception handed to postCatchedException is written to the log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void postCatchedException(Throwable thr) {
        // This stub only writes to the log; Bugly itself uploads the exception.
        Log.e(TAG, "caught exception", thr);
    }
}
