package com.quavovo.latin100.util;

/**
 * The app's name for com.alsabex.base.util.DensityUtils; the methods are inherited.
 */
public class DensityUtils extends com.alsabex.base.util.DensityUtils {
}
