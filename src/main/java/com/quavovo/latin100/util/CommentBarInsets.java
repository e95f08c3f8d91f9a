/*
 * On every global layout, sets the bar's bottom margin to its original margin plus the keyboard
 * height. When the keyboard is hidden and gesture navigation is supported, it adds only the part
 * of the navigation bar inset not already below the root view. ADJUST_NOTHING keeps the system
 * from resizing or panning, so this listener alone moves the bar. A full-screen window keeps the
 * original margin.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Keeps bottom comment composers above the IME and the gesture navigation bar. */
public final class CommentBarInsets {
    private CommentBarInsets() {
    }

    public static void install(Activity activity, View bar) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The cast requires the bar's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
        int originalMargin = params.bottomMargin;
        // The keyboard threshold is 100 dp; at density 3 that is 300 px.
        int keyboardThreshold = Math.round(100 * activity.getResources().getDisplayMetrics().density);
        Rect frame = new Rect();
        int[] location = new int[2];
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            root.getWindowVisibleDisplayFrame(frame);
            root.getLocationOnScreen(location);
            int visibleBottom = location[1] + root.getHeight();
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
            // Either check alone marks the keyboard as shown; the frame comparison covers the case
            // where no root insets are available.
            boolean imeVisible = (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())) ||
                    visibleBottom - frame.bottom > keyboardThreshold;
            // Example: a root bottom at 2400 and a visible frame ending at 1500 give an inset of
            // 900.
            int keyboardInset = imeVisible ? Math.max(0, visibleBottom - frame.bottom) : 0;
            if (imeVisible && insets != null) {
                keyboardInset = Math.max(keyboardInset, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
            } else if (!imeVisible && insets != null && GestureNavigation.isSupported()) {
                // Space between the root's bottom and the screen bottom already clears the bar.
                // Example: a 120 px bar with the root reaching 2400 of 2400 gives 120; a root
                // ending 120 px higher gives 0.
                int screenBottom = activity.getWindow().getDecorView().getHeight();
                keyboardInset = Math.max(0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom -
                        Math.max(0, screenBottom - visibleBottom));
            }
            boolean fullscreen = (activity.getWindow().getAttributes().flags &
                    WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            int bottom = originalMargin + (fullscreen ? 0 : keyboardInset);
            // The guard stops a loop, since setLayoutParams triggers a layout that runs this
            // listener again.
            if (params.bottomMargin != bottom) {
                params.bottomMargin = bottom;
                bar.setLayoutParams(params);
            }
        });
    }
}
