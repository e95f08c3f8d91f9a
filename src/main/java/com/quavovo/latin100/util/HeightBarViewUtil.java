/*
 * Sizes a placeholder view so it spans its parent's width and matches the status bar height
 * reported by BarUtils. The method that handles two parent types tries LinearLayout params first
 * and falls back to RelativeLayout params if anything in that attempt throws. The FrameLayout
 * variant casts its params directly.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 状态栏的高度
 */
public class HeightBarViewUtil {

    public static void barHeight(Context context, View view) {
        int statusBarHeight = BarUtils.getStatusBarHeight(context);
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // This is reached when the params are not LinearLayout params. A parent whose params
            // are neither LinearLayout nor RelativeLayout makes this second cast throw to the
            // caller.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void barHeightFrameLayout(Context context, View view) {
        int statusBarHeight = BarUtils.getStatusBarHeight(context);
        // The params must be FrameLayout.LayoutParams or a subclass, or this throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = statusBarHeight;
        view.setLayoutParams(params);
    }
}
