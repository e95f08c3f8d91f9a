/*
 * Formats a double with exactly two decimals, for example 3.14159 to "3.14" and 2 to "2.00".
 */
package com.quavovo.latin100.util;

import java.text.DecimalFormat;

public class NumberFormatUtil {
    /**
     * double 保留2位小数
     * @param value
     * @return string
     */
    public static String getFormatValue2(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }
}
