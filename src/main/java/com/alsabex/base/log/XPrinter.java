/*
 * Writes already formatted text to Logcat in pieces of at most MAX_LENGTH_OF_SINGLE_MESSAGE
 * characters, so each Log.println call gets a bounded chunk.
 */
package com.alsabex.base.log;

import android.util.Log;

public class XPrinter {

    static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;

    /**
     * 系统换行符号
     */
    public static String lineSeparator = lineSeparator();

    /**
     * 打印调试信息
     *
     * @param priority 调试级别
     * @param tag      调试标记
     * @param content  调试需要展示的
     */
    public static void println(int priority, String tag, String content) {
        if (content.length() <= MAX_LENGTH_OF_SINGLE_MESSAGE) {
            printChunk(priority, tag, content);
            return;
        }
        // Example: an 8000-character string prints as [0,3500), [3500,7000) and [7000,8000). The
        // split falls on character index, so a line can be cut across two entries.
        for (int i = 0, len = content.length(); i < len; i += MAX_LENGTH_OF_SINGLE_MESSAGE) {
            int end = Math.min(i + MAX_LENGTH_OF_SINGLE_MESSAGE, len);
            String sub = content.substring(i, end);
            printChunk(priority, tag, sub);
        }
    }

    // print to LogCat
    private static void printChunk(int priority, String type, String msg) {
        Log.println(priority, type, msg);
    }


    // get system line separator
    private static String lineSeparator() {
        String separator;
        try {
            // On Android this lookup succeeds and the system separator is used. Elsewhere it
            // throws, and a plain newline is used instead.
            Class.forName("android.os.Build");
            separator = System.lineSeparator();
        } catch (Exception e) {
            separator = "\n";
        }
        return separator;
    }
}
