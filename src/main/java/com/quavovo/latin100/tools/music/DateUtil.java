/*
 * Turns a Date into the fixed text form used for the create time of download records by passing
 * PATTERN to TimeFormatUtil.getDateStr.
 */
package com.quavovo.latin100.tools.music;

import com.quavovo.latin100.util.TimeFormatUtil;

import java.util.Date;

/**
 * Time stamps of the music records, in the form "yyyy-MM-dd HH:mm:ss" (device time zone).
 * The formatting itself is util.TimeFormatUtil.getDateStr.
 */
public class DateUtil {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String parseDateToString(Date date) {
        return TimeFormatUtil.getDateStr(date, PATTERN);
    }
}
