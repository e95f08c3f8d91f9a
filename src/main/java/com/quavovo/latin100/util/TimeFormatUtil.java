/*
 * Static helpers that turn date strings into Date objects or epoch timestamps, turn timestamps
 * back into strings, and turn timestamps or durations into labels such as relative times or clock
 * text. Each formatter is created inside the call that uses it, so calls share no formatter state.
 * Most pattern parameters fall back to "yyyy-MM-dd HH:mm:ss" when null or empty. Many parse
 * failures are caught and become null, 0, 0L or "" instead of an exception. The relative-time
 * methods compare against System.currentTimeMillis at call time, and dynamicTime chains
 * date2TimeStamp into getTimeStateNew.
 */
package com.quavovo.latin100.util;

import android.text.format.Time;
import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化管理
 */
public class TimeFormatUtil {

    /**
     * Used only by parseServerTime when it logs a parse failure.
     */
    private static String TAG = "TimeFormatUtil=====";

    /**
     * 功能描述：格式化服务器返回的时间格式
     * 默认格式为：yyyy-MM-dd HH:mm:ss
     *
     * @param dateStr 时间字符串
     * @param pattern 解析格式
     * @return
     */
    public static Date parseServerTime(String dateStr, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        Date date = null;
        // Unlike the other parsers here, this one fixes the locale and the GMT+8 zone, so the same
        // string gives the same instant whatever the device's zone; on failure the error is logged
        // and null is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINESE);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            date = simpleDateFormat.parse(dateStr);//将时间字符串转换为data
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return date;
    }

    /**
     * 将时间转化为时间戳
     *
     * @param dateStr 时间字符串
     * @param format  时间格式
     * @return
     */
    public static long dateTimeStamp(String dateStr, String format) {
        format = (format == null || format.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : format;
        long timeStamp = 0;
        try {
            // Parses in the device's default zone and returns milliseconds, unlike date2TimeStamp,
            // which returns seconds; an unparseable or null string leaves the result at 0.
            SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat(format);
            Date data = sdfSimpleDateFormat.parse(dateStr);
            timeStamp = data.getTime();  //时间戳
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 将秒转换为时分秒
     *
     * @param second
     * @return
     */
    public static String convertSecToTimeString(long second) {
        //秒
        long seconds = second % 60;
        //分钟
        long minutes = second / 60;

        // Minutes are reduced modulo 60 but hours are not, so 3725 gives 5 seconds, 62 % 60 = 2
        // minutes and 1 hour, which prints as "01小时02分钟05秒"; 100 hours or more prints with more
        // than two digits.
        minutes = minutes % 60;
        //小时
        long hour = second / 60 / 60;

        return String.format("%02d小时%02d分钟%02d秒", hour, minutes, seconds);
    }

    /**
     * 功能描述：根据Data获取时间字符串
     *
     * @param time    时间
     * @param pattern 解析规则，默认值:yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getDateStr(Date time, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(time);
    }

    /**
     * 时间戳转换成字符窜
     *
     * @param time    时间戳
     * @param pattern 解析规则，默认值:yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String timeStamp2Date(long time, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The long argument is read as epoch milliseconds and formatted in the device's default
        // zone.
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 时间戳转换成字符串
     *
     * @param createTime
     * @param pattern
     * @return
     */
    public static String timeStamp2Date(String createTime, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The string must hold millisecond digits; text that is not a number makes Long.parseLong
        // throw, and that exception is not caught here.
        return simpleDateFormat.format(new Date(Long.parseLong(createTime)));
    }

    /**
     * 功能描述：根据时间串获取对应时间时间戳
     *
     * @param time    时间字串
     * @param pattern 解析规则,默认:yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String date2TimeStamp(String time, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // Milliseconds are divided by 1000, so an instant of 1700000000123 ms becomes
            // "1700000000"; on any failure the method returns "".
            return String.valueOf(simpleDateFormat.parse(time).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 功能描述：根据时间串获取对应时间时间戳
     *
     * @param time    时间字串
     * @param pattern 解析规则
     * @return
     */
    public static Long date2TimeLtamp(String time, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // Same seconds value as date2TimeStamp, returned as a Long, with 0L on failure.
            return simpleDateFormat.parse(time).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 功能描述：获取前几天或后几天的时间
     *
     * @param date    时间
     * @param day     前几天或后几天(-向前，+向后)
     * @param pattern 时间格式化规则
     * @return
     */
    public static String getOldDateByDay(Date date, int day, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd" : pattern;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // This relies on Calendar's default leniency, which carries an out-of-range day into the
        // month and year, so January 30 plus 5 days becomes February 4.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day);
        Date temp = null;
        try {
            // The format and parse round trip drops any fields the pattern does not show before
            // the final format.
            temp = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(temp);
    }

    /**
     * 功能描述：获取前几月或后几月的时间
     *
     * @param date    时间
     * @param month   前几月或后几月(-向前，+向后)
     * @param pattern 时间格式化规则
     * @return
     */
    public static String getOldDateByMonth(Date date, int month, String pattern) {
        pattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd" : pattern;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A lenient month overflow carries into the year, so January minus 1 month becomes
        // December of the previous year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + month);
        Date temp = null;
        try {
            temp = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(temp);
    }

    /**
     * 功能描述：判断当前时间是否在时间内
     *
     * @param hour   开始的小时
     * @param minute 开始的分钟
     * @return
     */
    public static boolean isCurrentInTimeScope(int hour, int minute) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        // The start is today at the given hour and minute, but it keeps the current seconds.
        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = hour;
        startTime.minute = minute;

        Time now = new Time();
        now.set(currentTimeMillis);

        Date date = new Date(currentTimeMillis);
        // The end of the window is now plus 20 minutes, computed in whole seconds.
        long time = date.getTime() / 1000 + 20 * 60;//20分钟
        date.setTime(time * 1000);

        Time endTime = new Time();
        endTime.set(time * 1000);
        // When now is not before the end, now is moved back one day for the range test, and true
        // is also returned if the start is not before that earlier time plus one day.
        if (!now.before(endTime)) {
            now.set(now.toMillis(true) - aDayInMillis);
            result = !startTime.before(now) && !startTime.after(endTime);
            Time nextDay = new Time();
            nextDay.set(now.toMillis(true) + aDayInMillis);
            if (!startTime.before(nextDay))
                return true;
        } else {
            // In this branch the result is true when the start lies between now and 20 minutes
            // later; at 10:45, a start of 10:50 gives true and 10:40 gives false.
            result = !startTime.before(now) && !startTime.after(endTime);
        }

        return result;
    }

    /**
     * 功能描述：时间转换
     *
     * @param dateInMilliseconds
     * @return
     */
    public static String format(long dateInMilliseconds) {

        String dateFormat = "yyyy-MM-dd";
        String result = "";

        long c = System.currentTimeMillis();

        Date tempDate = new Date(c);
        // Midnight today in local time is found by subtracting the hours, minutes and seconds
        // elapsed today; the current second's milliseconds are kept.
        long zeroDateMillins = c - (tempDate.getHours() * 60 * 60 + tempDate.getMinutes() * 60 + tempDate.getSeconds()) * 1000;

        // The thresholds step back one day at a time from midnight, so a time at 23:00 yesterday
        // gives "昨天", and any later time, even in the future, gives "今天"; the int products peak at
        // 172800000, which fits in an int.
        if (dateInMilliseconds >= zeroDateMillins - 0 * 24 * 60 * 60 * 1000) {
            result = "今天";
        } else if (dateInMilliseconds >= zeroDateMillins - 1 * 24 * 60 * 60 * 1000) {
            result = "昨天";
        } else if (dateInMilliseconds >= zeroDateMillins - 2 * 24 * 60 * 60 * 1000) {
            result = "前天";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            result = sdf.format(new Date(dateInMilliseconds));
        }
        return result;
    }

    public static String getTimeStateNew(String creatAtTime) {
        //不同长度的时间戳转换成标准13位时间戳 单位毫秒
        if (Long.valueOf(creatAtTime) / Long.valueOf("1000000000000") < 1 && Long.valueOf(creatAtTime) / Long.valueOf("1000000000") >= 1) {
            creatAtTime = creatAtTime + "000";
        }
        Timestamp createAt = new Timestamp(Long.valueOf(creatAtTime));
        Timestamp nowAt = new Timestamp(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long diff = nowAt.getTime() - createAt.getTime();
        // Whole days are truncated, so a difference of 90 minutes gives 0 days and then "1小时前"; 1
        // or 2 days give "N天前"; 3 or more fall through to the "yyyy-MM-dd HH:mm" date; a future
        // time gives a negative difference and "刚刚".
        long diffDays = diff / (24 * 60 * 60 * 1000);
        if (diffDays < 3) {
            if (diffDays <= 2 && diffDays >= 1) {
                return diffDays + "天前";
            }
            long howManyHours = diff / (1 * 60 * 60 * 1000);
            if (howManyHours >= 1) {
                return howManyHours + "小时前";
            }
            long howManyMinutes = diff / (60 * 1000);
            if (howManyMinutes >= 1) {
                return howManyMinutes + "分钟前";
            }
            return "刚刚";
        }
        return simpleDateFormat.format(createAt);
    }

    public static String formatTime(String timeStamp) {


        // The input is epoch seconds, and the subtraction gives the seconds elapsed since then.
        Long sinceTime = -(new Long(timeStamp)) + System.currentTimeMillis() / 1000;
        // Because 119 / 60 is 1, anything up to 119 seconds old shows "刚刚"; 150 seconds gives
        // "2分钟前"; from 2592000 seconds (30 days) the plain date is shown.
        if (sinceTime / 60 <= 1) return "刚刚";
        else if (sinceTime / 60 > 1 && (sinceTime / 3600) < 1)
            return sinceTime / 60 + "分钟前";
        else if (sinceTime / 3600 >= 1 && sinceTime / 86400 < 1)
            return sinceTime / 3600 + "小时前";
        else if (sinceTime / 86400 >= 1 && sinceTime / (24 * 3600 * 30) < 1)
            return sinceTime / 86400 + "天前";
        else {
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(new Date(new Long(timeStamp) * 1000));
        }
    }

    public static String formatTimeStr(String format) {


        // Reads the string as epoch seconds and scales it to milliseconds; text that is not a
        // number throws NumberFormatException.
        Long sinceTime = new Long(format);
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(sinceTime * 1000));

    }

    public static String formatTimeStr(String format, String pattern) {

        // Falls back to the full date-time pattern whenever StringUtil.isEmpty reports the pattern
        // empty.
        pattern=StringUtil.isEmpty(pattern)?"yyyy-MM-dd HH:mm:ss":pattern;

        Long sinceTime = new Long(format);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(sinceTime * 1000));

    }
    /**
     * 动态显示时间
     *
     * @param time
     * @return
     */
    public static String dynamicTime(String time) {
        // date2TimeStamp yields a 10-digit seconds string for current dates, which getTimeStateNew
        // then scales to milliseconds before choosing its label.
        String timeStr = getTimeStateNew(date2TimeStamp(time, ""));
        if ("今天".equals(timeStr) || "昨天".equals(timeStr) || "前天".equals(timeStr)) {
            return timeStr + date2TimeStamp(time, "HH:mm");
        } else {
            return getTimeStateNew(date2TimeStamp(time, ""));
        }
    }


    /**
     * 设置播放时间
     *
     * @param duration
     * @return
     */
    public static String setLivePlayTime(long duration) {
        // The duration in milliseconds is truncated to whole seconds and zero-padded to HH:MM:SS,
        // so 3725000 ms gives 3725 s, which is 1 h, 2 m and 5 s, printed as "01:02:05".
        long timeLive = duration / 1000;// 秒
        String time = "";
        if (timeLive < 60) {// 小于60秒
            String sec = "";
            if (timeLive < 10) {
                sec = "00:00:0" + timeLive;
            } else {
                sec = "00:00:" + timeLive;
            }
            time = sec;
        } else if (timeLive >= 60 && timeLive < 3600) {// 大于60秒小于1小时
            int min = (int) (timeLive / 60);
            int sec = (int) (timeLive % 60);
            String minS = "" + min;
            String secS = "" + sec;
            if (min < 10) {
                minS = "0" + min;
            }
            if (sec < 10) {
                secS = "0" + sec;
            }
            time = "00:" + minS + ":" + secS;
        } else if (timeLive >= 3600) {// 大于1小时
            int h = (int) (timeLive / 3600);
            // The hour remainder is split into minutes and seconds; 100 hours or more prints the
            // hour with three or more digits.
            int m = (int) (timeLive % 3600) / 60;
            int s = (int) (timeLive % 3600) % 60;

            String hS = "" + h;
            String mS = "" + m;
            String sS = "" + s;

            if (h < 10) {
                hS = "0" + h;
            }
            if (m < 10) {
                mS = "0" + m;
            }
            if (s < 10) {
                sS = "0" + s;
            }
            time = hS + ":" + mS + ":" + sS;
        } else {
            time = "";
        }
        return time;
    }

}
