package com.alsabex.base.Toast;

/**
 * The base module's name for the app's ToastUtil; the methods are inherited.
 */
public class ToastUtil extends com.quavovo.latin100.util.ToastUtil {
}
