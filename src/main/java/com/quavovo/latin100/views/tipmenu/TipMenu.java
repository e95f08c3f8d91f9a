/*
 * Sets up a popup whose content is a vertical LinearLayout with a rounded, coloured background.
 * Callers add item views to the layout returned by getContentView() and show it with the usual
 * PopupWindow calls.
 */
package com.quavovo.latin100.views.tipmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Tip-style popup menu: a dark rounded bubble that closes on an outside tap or Back. Items are
 * views added to its vertical content layout.
 */
public class TipMenu extends PopupWindow {

    /**
     * cornerRadiusDp rounds the bubble; animationStyle is a window animation style, 0 for none.
     * Example: new TipMenu(context, 2, 0) gives 2dp corners and no animation.
     */
    public TipMenu(Context context, int cornerRadiusDp, int animationStyle) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xE6333333);
        // Corner radius in pixels is the dp value times the screen density, so 2dp at density 3
        // gives 6px.
        bubble.setCornerRadius(cornerRadiusDp * context.getResources().getDisplayMetrics().density);
        content.setBackground(bubble);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fully transparent window background leaves only the rounded bubble visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focus lets the popup receive the Back key, and outside-touchable lets a tap elsewhere
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(animationStyle);
    }
}
