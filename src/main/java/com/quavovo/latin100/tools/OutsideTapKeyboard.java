/*
 * Hides the soft keyboard and clears focus when the user taps outside every text editor while one
 * is focused. beforeDispatch must see each event of a gesture in order: ACTION_DOWN arms a
 * candidate, while movement past the touch slop, a cancel or an extra pointer disarms it.
 * ACTION_UP acts only if the gesture stayed a tap.
 */
package com.quavovo.latin100.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public final class OutsideTapKeyboard {
    /**
     * Focused editor armed on ACTION_DOWN; null means the current gesture will not dismiss the
     * keyboard.
     */
    private View editor;
    private float downX;
    private float downY;

    public void beforeDispatch(Activity activity, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                editor = null;
                View focused = activity.getCurrentFocus();
                if (focused == null || !focused.onCheckIsTextEditor()) {
                    return;
                }
                downX = event.getRawX();
                downY = event.getRawY();
                // Arming only when the press lands off every editor means that a tap into another
                // field keeps the keyboard open.
                if (!touchesEditor(activity.getWindow().getDecorView(), downX, downY)) {
                    editor = focused;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downX) > ViewConfiguration.get(activity).getScaledTouchSlop()
                        || Math.abs(event.getRawY() - downY) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    editor = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                View target = editor;
                editor = null;
                // Focus may have moved during the gesture, and clearing it then would affect a
                // view the user is no longer editing.
                if (target == null || activity.getCurrentFocus() != target) {
                    return;
                }
                if (Math.abs(event.getRawX() - downX) > ViewConfiguration.get(activity).getScaledTouchSlop()
                        || Math.abs(event.getRawY() - downY) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    return;
                }
                // Checked again at the release point, which may differ from the press point by up
                // to the touch slop.
                if (touchesEditor(activity.getWindow().getDecorView(), event.getRawX(), event.getRawY())) {
                    return;
                }
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
                }
                target.clearFocus();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                editor = null;
                break;
        }
    }

    private boolean touchesEditor(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        if (!view.getGlobalVisibleRect(bounds)) {
            return false;
        }
        // getGlobalVisibleRect gives coordinates relative to the root view, so the root's screen
        // position is added to compare them with the raw screen coordinates of the event.
        int[] origin = new int[2];
        view.getRootView().getLocationOnScreen(origin);
        bounds.offset(origin[0], origin[1]);
        if (!bounds.contains((int) x, (int) y)) {
            return false;
        }
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        // Children are scanned from last to first, the reverse of drawing order, so views on top
        // are tested first; a hit anywhere in the subtree returns true.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (touchesEditor(group.getChildAt(i), x, y)) {
                return true;
            }
        }
        return false;
    }
}
