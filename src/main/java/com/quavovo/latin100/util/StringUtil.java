package com.quavovo.latin100.util;

/**
 * The app's name for com.alsabex.base.util.StringUtil; the methods are inherited.
 */
public class StringUtil extends com.alsabex.base.util.StringUtil {
}
