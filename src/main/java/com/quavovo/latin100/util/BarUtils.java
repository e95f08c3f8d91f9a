package com.quavovo.latin100.util;

/**
 * The app's name for com.alsabex.base.util.BarUtils; the methods are inherited.
 */
public class BarUtils extends com.alsabex.base.util.BarUtils {
}
