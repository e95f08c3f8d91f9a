/*
 * Fixes LoadingDialog's second constructor argument at true, so callers pass only a context.
 */
package com.alsabex.base.view;

import android.content.Context;

import com.quavovo.latin100.layout.LoadingDialog;

/**
 * The base module's name for the app's loading dialog; Back closes it.
 */
public class Loading_view extends LoadingDialog {

    public Loading_view(Context context) {
        super(context, true);
    }
}
