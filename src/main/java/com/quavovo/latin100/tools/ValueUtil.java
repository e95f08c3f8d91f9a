/*
 * Static helpers with no state; the Qiniu address builders all go through getQiNiuAddress, and the
 * date helpers go through getTimeLong.
 */
package com.quavovo.latin100.tools;

import android.content.Context;

import com.quavovo.latin100.bean.NameIDBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.TimeFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns server values into what the screens show: media addresses on the Qiniu host, times and
 * the sex codes.
 */
public class ValueUtil {

    /**
     * Full address of a file stored on the media host; a full URL passes unchanged, and null or ""
     * gives "".
     */
    public static String getQiNiuAddress(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return "";
        }
        // The "http" prefix also matches "https"; any other name is appended to HttpUtil.QINIU_URL
        // as it is.
        return fileName.startsWith("http") ? fileName : HttpUtil.QINIU_URL + fileName;
    }

    /**
     * Address of a stored file; thumbnail asks the host for a 360x360 crop (avatars, previews),
     * otherwise the original file (covers, videos) is addressed.
     */
    public static String getQiniuUrlByFileName(String fileName, boolean thumbnail) {
        String url = getQiNiuAddress(fileName);
        // An empty address gets no crop parameter, so a missing file stays "".
        return thumbnail && !url.isEmpty() ? url + "?imageView2/1/w/360/h/360" : url;
    }

    /**
     * Address of a stored image cropped by the host to width x height pixels.
     */
    public static String getQiniuUrlByFileName(String fileName, int width, int height) {
        String url = getQiNiuAddress(fileName);
        // Example: width 200 and height 100 append "?imageView2/1/w/200/h/100".
        return url.isEmpty() ? url : url + "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static String getQiniuCoverUrl(String fileName, int width, int height) {
        return getQiniuUrlByFileName(fileName, width, height);
    }

    /**
     * Milliseconds of a server time: "yyyy-MM-dd HH:mm:ss", or a timestamp in seconds (up to 10
     * digits) or milliseconds; 0 when there is none or it does not parse.
     */
    public static long getTimeLong(String time) {
        if (StringUtil.isEmpty(time)) {
            return 0;
        }
        // Only a plain run of digits counts as a timestamp; a sign or a decimal point goes to the
        // date parser.
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            // Up to 10 digits are read as seconds, so "12345" gives 12345000; longer runs are
            // already milliseconds.
            return time.length() <= 10 ? value * 1000 : value;
        }
        return TimeFormatUtil.dateTimeStamp(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "刚刚", "n分钟前", "n小时前", "n天前" or, three days back and more, the date and minute.
     */
    public static String getTimeStringFromNow(long millis) {
        // The milliseconds are handed over as decimal text.
        return TimeFormatUtil.getTimeStateNew(String.valueOf(millis));
    }

    /**
     * The day of a server time as yyyy-MM-dd, for example an expiry date.
     */
    public static String getDayFromTime(String time) {
        // A time that gives 0 is formatted as the epoch day in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(getTimeLong(time)));
    }

    /**
     * The choices of the sex picker; the id is what the server stores.
     */
    public static List<NameIDBean> getSexTypeList() {
        // A new list on every call, so a caller may change it freely.
        List<NameIDBean> list = new ArrayList<>();
        list.add(new NameIDBean("1", "男"));
        list.add(new NameIDBean("2", "女"));
        return list;
    }

    /**
     * The label of a stored sex code; "未填" when it is not set.
     */
    public static String getSexString(String sex) {
        for (NameIDBean bean : getSexTypeList()) {
            // A null or unknown code matches nothing and falls through to the default label.
            if (bean.getId().equals(sex)) {
                return bean.getName();
            }
        }
        return "未填";
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
