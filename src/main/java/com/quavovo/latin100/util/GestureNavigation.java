/*
 * Sets up edge-to-edge drawing behind the navigation bar and moves the bottom inset onto selected
 * views. install sets transparent bar styling through applyWindow. It also rewrites the content
 * view's insets so the navigation-bar and cutout bottoms are zero, and reports the raw bottom
 * inset to a listener. installScrollableContent feeds that inset into a layout pass that pads
 * bottom bars and scrollable views reaching the bar, and moves a control's bottom margin. Each
 * view's original padding, margin or height is stored once in identity maps, so repeated passes
 * add the inset to that base instead of stacking it.
 */
package com.quavovo.latin100.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Edge-to-edge handling for the navigation bar: keeps the bar transparent, adds the
 * bottom inset as padding to scrollable content and bottom bars that reach the bar,
 * and as margin to a fixed bottom control, so screens do not duplicate this logic.
 */
public final class GestureNavigation {

    /**
     * Base bottom padding of each scrollable view, recorded on the first pass where it reached the
     * bar; keyed by identity so distinct views never share an entry.
     */
    private final Map<View, Integer> scrollPadding = new IdentityHashMap<>();
    /**
     * Base bottom margin of the control view, recorded once so each pass computes base plus inset
     * rather than growing the margin.
     */
    private final Map<View, Integer> controlMargins = new IdentityHashMap<>();
    /**
     * Per bottom bar: index 0 is its original bottom padding, index 1 its original layout height.
     */
    private final Map<View, int[]> bottomBars = new IdentityHashMap<>();
    /**
     * Latest raw bottom inset reported by install's listener; 0 in fullscreen or while the IME is
     * visible.
     */
    private int scrollBottom;
    /**
     * Set by the first successful install; makes later install calls no-ops and lets applyWindow
     * act.
     */
    private boolean installed;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void installScrollableContent(Activity activity) {
        installScrollableContent(activity, 0);
    }

    /**
     * A controlViewId of 0 means no control view; the shorter overload passes 0 and an empty bar
     * list.
     */
    public void installScrollableContent(Activity activity, int controlViewId) {
        installScrollableContent(activity, controlViewId, new int[0]);
    }

    public void installScrollableContent(Activity activity, int controlViewId, int[] bottomBarViewIds) {
        if (!isSupported()) {
            return;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // One layout pass, run on every inset change and every global layout; each step sets a
        // value only when it differs, so a pass that changes nothing triggers no further layout.
        Runnable contentLayout = () -> {
            int[] contentLocation = new int[2];
            contentView.getLocationOnScreen(contentLocation);
            // Screen y of the content's bottom edge, e.g. top 0 and height 2000 gives 2000; with a
            // 48 px inset, views ending at or below 1952 count as reaching the bar.
            int contentBottom = contentLocation[1] + contentView.getHeight();
            for (int viewId : bottomBarViewIds) {
                View bottomBar = contentView.findViewById(viewId);
                if (bottomBar != null) {
                    ViewGroup.LayoutParams barLayoutParams = bottomBar.getLayoutParams();
                    // Recording the base only once keeps later passes from reading back padding or
                    // height that already include the inset.
                    if (!bottomBars.containsKey(bottomBar)) {
                        bottomBars.put(bottomBar, new int[]{
                                bottomBar.getPaddingBottom(), barLayoutParams.height});
                    }
                    int[] bottomBarStates = bottomBars.get(bottomBar);
                    // 底部栏要贴到导航栏上方时使用
                    int[] barLocation = new int[2];
                    bottomBar.getLocationOnScreen(barLocation);
                    int bottomInset = 0;
                    // A hidden bar, or one ending above the inset band, gets 0 and so returns to
                    // its base; e.g. bar bottom 2000 >= 2000 - 48 means padding becomes base + 48.
                    if (bottomBar.isShown() && barLocation[1] + bottomBar.getHeight() >= contentBottom - scrollBottom) {
                        bottomInset = scrollBottom;
                    }

                    int barBottom = bottomBarStates[0] + bottomInset;
                    if (bottomBar.getPaddingBottom() != barBottom) {
                        bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(),
                                bottomBar.getPaddingRight(), barBottom);
                    }
                    // Only a fixed positive height grows; MATCH_PARENT, WRAP_CONTENT and 0 are
                    // skipped, leaving padding alone to make room. A 56 px bar with a 48 px inset
                    // becomes 104 px.
                    if (bottomBarStates[1] > 0) {
                        int targetHeight = bottomBarStates[1] + bottomInset;
                        if (barLayoutParams.height != targetHeight) {
                            barLayoutParams.height = targetHeight;
                            bottomBar.setLayoutParams(barLayoutParams);
                        }
                    }
                }
            }
            updateScrollViews(contentView, contentBottom);

            if (controlViewId == 0) {
                return;
            }
            View control = contentView.findViewById(controlViewId);
            // Without MarginLayoutParams there is no bottom margin to shift, so the control is
            // left as it is.
            if (control == null || !(control.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) control.getLayoutParams();
            if (!controlMargins.containsKey(control)) {
                controlMargins.put(control, layoutParams.bottomMargin);
            }
            // Unlike bars and lists, the control gets the inset whatever its position on screen.
            int bottomMargin = controlMargins.get(control) + scrollBottom;
            if (layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                control.setLayoutParams(layoutParams);
            }
        };

        // If this instance is already installed, install returns at once and this listener is not
        // registered.
        install(activity, bottomInset -> {
            scrollBottom = bottomInset;
            contentLayout.run();
        });
        // Re-running on global layout catches views that appear, resize or change visibility after
        // the last inset dispatch.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(contentLayout::run);
    }

    /**
     * Walks the whole tree depth-first, padding each vertically scrollable view whose bottom
     * reaches the inset band.
     */
    private void updateScrollViews(View view, int contentBottom) {
        boolean scrollable = view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView;
        // A RecyclerView counts only when it has a layout manager that scrolls vertically; a
        // horizontal list is never padded.
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
            scrollable = layoutManager != null && layoutManager.canScrollVertically();
        }
        // A zero height means the view has not been laid out, so its position would be
        // meaningless.
        if (scrollable && view.getHeight() > 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            boolean extendsToBar = location[1] + view.getHeight() >= contentBottom - scrollBottom;
            // A view recorded earlier is still handled after it stops reaching the bar, so its
            // padding drops back to the base (0 is added).
            if (extendsToBar || scrollPadding.containsKey(view)) {
                if (!scrollPadding.containsKey(view)) {
                    scrollPadding.put(view, view.getPaddingBottom());
                }
                int targetBottom = scrollPadding.get(view) + (extendsToBar ? scrollBottom : 0);
                if (view.getPaddingBottom() != targetBottom) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                            view.getPaddingRight(), targetBottom);
                }
                // Every scrollable type here is a ViewGroup. Turning off clipToPadding lets
                // content scroll under the added padding and show behind the bar.
                ViewGroup group = (ViewGroup) view;
                if (group.getClipToPadding()) {
                    group.setClipToPadding(false);
                }
            }
        }
        // Recursion also enters scrollable views, so lists nested inside a scroll view are checked
        // too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                updateScrollViews(group.getChildAt(index), contentBottom);
            }
        }
    }

    /**
     * Sets the raw scroll inset and applies content insets to the activity root.
     * The raw inset is 0 in fullscreen, 0 while IME is expanded, and >=0 elsewhere.
     */
    public void install(Activity activity, BottomInsetListener listener) {
        // Runs once per instance, and only on API 26 or later.
        if (installed || !isSupported()) {
            return;
        }
        installed = true;
        // Called after installed is set, because applyWindow returns early until then.
        applyWindow(activity);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // 非全屏时去掉导航栏和刘海的底部 insets，底部避让由本类处理。
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
            // Fullscreen is checked on every dispatch, so switching modes changes the result on
            // the next inset pass.
            boolean fullscreen = isFullscreen(activity);
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            // Takes the larger of the navigation-bar and cutout bottoms, e.g. 48 and 0 gives 48;
            // fullscreen or a visible IME reports 0.
            listener.onBottomInset(fullscreen || imeVisible ? 0 : Math.max(
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                    insets.getInsets(WindowInsetsCompat.Type.displayCutout()).bottom));
            // In fullscreen, children receive the insets unchanged.
            if (fullscreen) {
                return insets;
            }

            // Children see zero bottom navigation-bar and cutout insets, both visible and ignoring
            // visibility, so views fitting system windows add no bottom space of their own; the
            // IME inset is set again to its received value.
            return new WindowInsetsCompat.Builder(insets)
                    .setInsets(WindowInsetsCompat.Type.navigationBars(),
                            withoutBottom(insets.getInsets(WindowInsetsCompat.Type.navigationBars())))
                    .setInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars(),
                            withoutBottom(insets.getInsetsIgnoringVisibility(
                                    WindowInsetsCompat.Type.navigationBars())))
                    .setInsets(WindowInsetsCompat.Type.displayCutout(),
                            withoutBottom(insets.getInsets(WindowInsetsCompat.Type.displayCutout())))
                    .setInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout(),
                            withoutBottom(insets.getInsetsIgnoringVisibility(
                                    WindowInsetsCompat.Type.displayCutout())))
                    .setInsets(WindowInsetsCompat.Type.ime(), insets.getInsets(WindowInsetsCompat.Type.ime()))
                    .build();
        });
        // Forces a dispatch so the listener runs now rather than at the next inset change.
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Applies the normal-mode window state; does nothing in fullscreen.
     */
    @SuppressLint("NewApi")
    public void applyWindow(Activity activity) {
        // Before install, or while fullscreen, the window is left as it is.
        if (!installed || isFullscreen(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // Existing flags are kept. LAYOUT_STABLE plus LAYOUT_HIDE_NAVIGATION lets content lay out
        // beneath the navigation bar.
        int visibility = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // In night mode the light-bar flag is cleared so the bar uses light icons; otherwise
            // it is set for dark icons on a light background.
            boolean duringNightMode = (activity.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            visibility = duringNightMode
                    ? visibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    private static Insets withoutBottom(Insets insets) {
        return Insets.of(insets.left, insets.top, insets.right, 0);
    }

    /**
     * Fullscreen means the window has FLAG_FULLSCREEN, or the decor requests a hidden navigation
     * bar or fullscreen.
     */
    private static boolean isFullscreen(Activity activity) {
        int navigationFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (navigationFlags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN)) != 0;
    }

    public interface BottomInsetListener {
        void onBottomInset(int inset);
    }
}
