/*
 * Static helpers that each stand alone and share no state. Two drive the input method manager, one
 * slides a dialog's content view in or out, one sizes a spacer view to the status bar, and two
 * read the installed package's version.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keyboard, dialog animation, status-bar spacer and version helpers.
 */
public class RegularCheckUtil {

    private static final long DIALOG_ANIMATION_MILLIS = 300;

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still belongs to the window, so its token is
            // enough for hideSoftInputFromWindow.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field and shows the soft keyboard for it.
     */
    public static void openKeyboard(Context context, EditText editText) {
        // Focus is taken first, because showSoftInput acts on the focused view.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * type 0: the view slides up from the bottom of the screen (call it before dialog.show()).
     * type 1: the view slides down out of sight, then the dialog is dismissed.
     */
    public static void animation(int type, View view, final Dialog dialog) {
        float screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        // Any type other than 0 takes the slide-out branch.
        if (type == 0) {
            // Starting a full screen height below puts the view out of sight wherever it sits, so
            // the animation to 0 always slides it in from the bottom edge.
            view.setTranslationY(screenHeight);
            view.animate().translationY(0).setDuration(DIALOG_ANIMATION_MILLIS);
        } else {
            // dismiss waits for the end action, so the dialog stays until the slide ends;
            // dismissing at once would cut the animation off.
            view.animate().translationY(screenHeight).setDuration(DIALOG_ANIMATION_MILLIS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Makes the view exactly as high as the status bar, whatever its parent layout.
     */
    public static void setBarHeightToView(Context context, View view) {
        // The view must already have layout params, e.g. from being inflated in a layout.
        // Otherwise params is null and the next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    /**
     * versionName of the installed app, "" if it cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * versionCode of the installed app, 0 if it cannot be read.
     */
    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
