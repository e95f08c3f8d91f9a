/*
 * Thin wrappers that send error, info and debug messages to the Android log under one shared tag.
 */
package com.quavovo.latin100.tools;

import android.util.Log;

public class LogUtil {
    public static void e(String s) {
        Log.e("dz", s);
    }
    public static void i(String s) {
        Log.i("dz", s);
    }
    public static void d(String s) {
        Log.d("dz", s);
    }
}
