/*
 * Lays a dialog window out behind a transparent navigation bar, then on each insets pass raises a
 * content view's bottom padding, and grows a fixed height, by the bottom system inset. Both entry
 * points do nothing unless GestureNavigation.isSupported() is true. install calls applyWindow
 * first and records the view's starting padding and height once per view, so later passes and
 * repeated install calls add the inset to those first values instead of stacking it. The listener
 * then consumes the bottom inset so nested views do not pad for it again.
 */
package com.quavovo.latin100.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.WeakHashMap;

/**
 * Pads bottom dialog content above gesture navigation and extends its
 * height into the inset.
 */
public final class BottomDialogInsets {
    /**
     * Keyed weakly by view so an entry goes away once its view is collected; slot 0 holds the
     * first-seen bottom padding, slot 1 the first-seen layout height.
     */
    private static final WeakHashMap<View, int[]> originals = new WeakHashMap<>();

    private BottomDialogInsets() {
    }

    /** Makes the dialog's navigation bar transparent and lets the window draw behind it. */
    public static void applyWindow(Window window, Context context) {
        if (!GestureNavigation.isSupported() || window == null) {
            return;
        }

        // A translucent navigation flag makes the system draw its own scrim, and
        // setNavigationBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both
        // are needed for a clear bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        View decor = window.getDecorView();
        // Existing visibility bits are kept by OR; the stable and hide-navigation layout flags let
        // content extend under the bar while the bar itself stays visible.
        int visibility = decor.getSystemUiVisibility() |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        boolean darkTheme = (context.getResources().getConfiguration().uiMode &
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES;
        // The light navigation bar flag asks for dark icons, which suit the day theme; in night
        // mode it is cleared so the icons are light.
        visibility = darkTheme
                ? visibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(visibility);
    }

    /** Pads the view by the larger of the navigation-bar and cutout bottom insets and consumes them for children. */
    public static void install(Dialog dialog, View content) {
        if (!GestureNavigation.isSupported() || content == null) {
            return;
        }
        applyWindow(dialog.getWindow(), dialog.getContext());
        int[] base = originals.get(content);
        if (base == null) {
            // Requires content to already have layout params, because their height is read here.
            base = new int[]{content.getPaddingBottom(), content.getLayoutParams().height};
            originals.put(content, base);
        }
        final int[] original = base;
        ViewCompat.setOnApplyWindowInsetsListener(content, (view, insets) -> {
            // Example: a 48 px navigation bar and a 0 px cutout give bottom 48, so an original
            // padding of 16 becomes 64.
            int bottom = Math.max(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                    insets.getInsets(WindowInsetsCompat.Type.displayCutout()).bottom);
            // Padding is only set when it differs, which avoids a relayout on every insets pass.
            if (view.getPaddingBottom() != original[0] + bottom) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                        original[0] + bottom);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only a positive fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative and
            // left as they are. Example: 300 plus 48 gives 348.
            if (original[1] > 0 && params.height != original[1] + bottom) {
                params.height = original[1] + bottom;
                view.setLayoutParams(params);
            }
            // Returns the insets with both bottom values zeroed, so children do not add the same
            // space a second time.
            return new WindowInsetsCompat.Builder(insets)
                    .setInsets(WindowInsetsCompat.Type.navigationBars(),
                            withoutBottom(insets.getInsets(WindowInsetsCompat.Type.navigationBars())))
                    .setInsets(WindowInsetsCompat.Type.displayCutout(),
                            withoutBottom(insets.getInsets(WindowInsetsCompat.Type.displayCutout())))
                    .build();
        });
        // Forces an insets pass, so the listener runs even when insets were dispatched before it
        // was set.
        ViewCompat.requestApplyInsets(content);
    }

    private static Insets withoutBottom(Insets insets) {
        return Insets.of(insets.left, insets.top, insets.right, 0);
    }
}
