package com.quavovo.latin100.util;

/**
 * The app's name for com.alsabex.base.util.Utils; the methods are inherited.
 */
public class Utils extends com.alsabex.base.util.Utils {
}
