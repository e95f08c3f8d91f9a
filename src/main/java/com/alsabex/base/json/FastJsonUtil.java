package com.alsabex.base.json;

/**
 * The base module's name for the app's FastJsonUtil; the methods are inherited.
 */
public class FastJsonUtil extends com.quavovo.latin100.util.FastJsonUtil {
}
