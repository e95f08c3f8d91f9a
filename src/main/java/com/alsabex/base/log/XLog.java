/*
 * Sends log messages to Logcat through a single gate. Every public entry point checks the static
 * LOG flag, formats its input with LogFormat (as JSON, XML, a throwable or a format string with
 * arguments), wraps the result in a border and passes it to XPrinter. The one exception is
 * error(), which hands the throwable to CrashReport before it checks LOG.
 */
package com.alsabex.base.log;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class XLog {
    /**
     * Master switch, false by default. While it is false, the formatting calls are skipped
     * entirely and nothing reaches XPrinter.
     */
    public static boolean LOG=false;
    // 根 Tag
    public static String TAG_ROOT = "ZDS_TAG";

    /**
     * Json Format Log
     *
     * @param log string
     */
    public static void json(String log) {
        json(Log.DEBUG, null, log);
    }

    /**
     * Json Format Log
     *
     * @param priority log level
     * @param tag      log tag
     * @param log      string
     */
    public static void json(int priority, String tag, String log) {
        if (LOG) {
            log = LogFormat.formatJson(log);
            log = LogFormat.formatBorder(new String[]{log});
            // A null or empty tag falls back to TAG_ROOT, so the single-argument overloads, which
            // pass null, always log under TAG_ROOT.
            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, log);
        }
    }

    /**
     * Xml Format Log
     *
     * @param log xml string
     */
    public static void xml(String log) {
        xml(Log.DEBUG, null, log);
    }

    /**
     * Xml Format Log
     *
     * @param priority log level
     * @param tag      log tag
     * @param log      xml string
     */
    public static void xml(int priority, String tag, String log) {
        if (LOG) {
            log = LogFormat.formatXml(log);
            log = LogFormat.formatBorder(new String[]{log});
            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, log);
        }
    }

    /**
     * print an error log
     *
     * @param throwable an exception to log
     */
    public static void error(Throwable throwable) {
        error(null, throwable);
    }

    /**
     * print an error log
     *
     * @param tag       log tag
     * @param throwable an exception to log
     */
    public static void error(String tag, Throwable throwable) {
        // Reporting runs outside the LOG check, so a caught exception reaches CrashReport even
        // when console logging is disabled.
        reportCaughtException(throwable);
        if (LOG) {
            String body = LogFormat.formatThrowable(throwable);
            body = LogFormat.formatBorder(new String[]{body});
            XPrinter.println(Log.ERROR, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, body);
        }
    }

    private static void reportCaughtException(Throwable caught) {
        if (caught == null) {
            return;
        }
        try {
            // A RuntimeException from the reporter is swallowed, so the caller's error path
            // carries on; checked errors and Errors are not caught here.
            CrashReport.postCatchedException(caught);
        } catch (RuntimeException e) {
            // 上报失败时忽略
        }
    }

    private static void msg(int priority, String tag, String msg, Object... args) {
        if (LOG) {
            msg = LogFormat.formatArgs(msg, args);
            msg = LogFormat.formatBorder(new String[]{msg});
            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msg);
        }
    }

    public static void d(String msg, Object... args) {
        msg(Log.DEBUG, null, msg, args);
    }

    /**
     * Java overload resolution treats this overload as more specific, so a call like d("T", "x")
     * lands here and uses "T" as the tag, not as a message formatted with one argument.
     */
    public static void d(String tag, String msg, Object... args) {
        msg(Log.DEBUG, tag, msg, args);
    }

    public static void e(String msg, Object... args) {
        msg(Log.ERROR, null, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        msg(Log.ERROR, tag, msg, args);
    }


}
