package com.quavovo.latin100.util.log;

/**
 * The app's name for com.alsabex.base.log.XLog; the methods are inherited.
 */
public class XLog extends com.alsabex.base.log.XLog {
}
