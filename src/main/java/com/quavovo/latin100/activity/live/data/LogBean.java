/*
 * Pairs a log message with its time, formatted as HH:mm:ss in the default time zone.
 */
package com.quavovo.latin100.activity.live.data;

import java.text.SimpleDateFormat;

public class LogBean {
    public String mTime;
    public String mLog;

    public LogBean(long time, String log) {
        mTime = new SimpleDateFormat("HH:mm:ss").format(time);
        mLog = log;
    }
}
