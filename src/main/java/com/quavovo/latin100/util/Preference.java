package com.quavovo.latin100.util;

/**
 * The app's name for com.alsabex.base.util.Preference; the methods are inherited.
 */
public class Preference extends com.alsabex.base.util.Preference {
}
