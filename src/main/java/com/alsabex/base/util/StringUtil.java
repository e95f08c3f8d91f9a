/*
 * Small text helpers: emptiness checks, date and duration formats and trimming of decimal strings.
 */
package com.alsabex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(android.widget.EditText editText) {
        // The text is trimmed first, so a field holding only spaces also counts as empty.
        return editText == null || isEmpty(editText.getText().toString().trim());
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatDateMinute22(long millis) {
        // Uses the device's default time zone, with a new formatter built on every call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A count of seconds as "HH时mm分ss秒", for example 3725 gives "01时02分05秒"; hours are not
     * capped at 24.
     */
    public static String timeNyr(int seconds) {
        // %02d pads to at least two digits without cutting, so 360000 seconds gives "100时00分00秒".
        return String.format(Locale.US, "%02d时%02d分%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Drops trailing zeros after the decimal point and then a trailing point: "12.50" gives "12.5",
     * "12.00" gives "12"; numbers without a point are unchanged.
     */
    public static String subZeroAndDot(String number) {
        // indexOf > 0 also skips a point at the very start, so ".50" comes back unchanged.
        if (number.indexOf('.') > 0) {
            number = number.replaceAll("0+$", "");
            number = number.replaceAll("\\.$", "");
        }
        return number;
    }
}
