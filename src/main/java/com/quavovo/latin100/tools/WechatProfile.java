/*
 * Converts profile values of any type to text and never returns null.
 */
package com.quavovo.latin100.tools;

/**
 * Reads fields of a WeChat profile (authorisation map, platform data or Bundle extras).
 */
public class WechatProfile {

    /**
     * The value as text; a missing value (null) becomes "".
     */
    public static String text(Object value) {
        // Example: 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }
}
