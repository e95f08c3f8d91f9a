/*
 * Captures crashes and later uploads the report. init installs the singleton as the process-wide
 * uncaught exception handler and remembers the handler it replaced. On a crash it builds a
 * plain-text report (app name, package, version, time, OS release, model, message and stack
 * trace), hands it to Storage.saveBenkui, and then either passes the crash to the earlier handler
 * or kills the process. sendError later reads the stored report, wraps it in a JSON text message,
 * posts it to a fixed URL and clears the report only when the post succeeds. init must run first,
 * because both the report and the upload use the Context it stores.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quavovo.latin100.base.Storage;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.alsabex.base.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常统一处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler crashHandler = new CrashHandler();
    /**
     * The handler that was the default before init; crashes are chained on to it after the report
     * is saved.
     */
    private Thread.UncaughtExceptionHandler defaultCrashHandler;
    private Context mContext;
    private boolean initialized;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return crashHandler;
    }

    /**
     * A second call returns at once, so the handler never records itself as the earlier handler
     * and the first Context is kept.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        mContext = context;
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        initialized = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while building or saving the report is only printed, so the crash still
        // reaches the earlier handler or the kill below.
        try {
            saveErrorInfo(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check against this stops the handler from calling itself in an endless loop.
        if (defaultCrashHandler != null && defaultCrashHandler != this) {
            defaultCrashHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler to end the process, it is killed directly, and System.exit
            // also ends the JVM.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 保存异常信息
     */
    private void saveErrorInfo(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append(getAppInfo(mContext));
        // Formatted in the device's default time zone as year-month-day and 24-hour time.
        sb.append("崩溃时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n");
        try {
            sb.append("手机系统：").append(Build.VERSION.RELEASE).append("\n");
        } catch (Exception e) {
            sb.append("手机系统：获取系统异常\n");
        }
        try {
            sb.append("手机型号：").append(Build.MODEL).append("\n");
        } catch (Exception e) {
            sb.append("手机型号：获取系统异常\n");
        }


        // getMessage can be null, and StringBuilder then appends the text "null".
        sb.append("崩溃信息：").append(ex.getMessage()).append("\n");
        sb.append("堆栈信息：").append(exception(ex)).append("\n");
        Storage.saveBenkui(sb.toString());

    }

    /**
     * Returns the full printStackTrace text, including any causes. Returns null for a null
     * throwable, or if writing to the in-memory stream fails.
     */
    private static String exception(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            throwable.printStackTrace(new PrintStream(baos));
            return baos.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取app信息：应用名、包名和版本
     *
     * @param context
     * @return
     */
    public String getAppInfo(Context context) {
        // Any failure, such as a package lookup error, gives an empty string, so the crash report
        // is still built without the app lines.
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String app_name = SystemUtil.getAppName(context);
            String packageName = pkg.packageName;
            String versionName = pkg.versionName;
            String str = "应用名：" + app_name + "\n包名：" + packageName + "\n版本：" + versionName + "\n";
            return str;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Does nothing when the stored report is empty. The body has the shape
     * {"msgtype":"text","text":{"content":report}}. The report is cleared only in onSuccess, so
     * after a failed post it is sent again on the next call.
     */
    public void sendError() {
        String content = Storage.getBenkui();
        if (!StringUtil.isEmpty(content)) {
            JSONObject postData = new JSONObject();
            try {
                postData.put("msgtype", "text");
                JSONObject text = new JSONObject();
                text.put("content", content);
                postData.put("text", text);
                String t = postData.toJSONString();
                ApiClient.requestNetPostNoFormatJson(mContext, "https://oapi.dingtalk.com/robot/send?access_token=xxxxxx", "", t, new ResultListener() {
                    @Override
                    public void onSuccess(String returnData, String successHintMsg) {
                        Storage.clearBenkui();
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
