/*
 * Builds and shows a plain Android Dialog around a view the caller inflated. The chained setters
 * only store settings and wire click handlers, and show() or bottomShow() passes them all to
 * createDialog, which makes the Dialog, sizes and places its window, and shows it. Click handlers
 * read the dialog field when the tap happens, not when they are set, so they act on the dialog
 * made by the latest show call.
 */
package com.quavovo.latin100.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavovo.latin100.interfaces.OnCallBackListener;

import onez.latin100.R;

/**
 * Chained builder around a plain Dialog that shows a caller-inflated view. The dialog itself is only
 * created in show()/bottomShow(), so the setters may be called in any order before that.
 */
public class BaseDialog {
    /**
     * Used both to construct the Dialog and to read the screen size for the ratio-based window
     * size.
     */
    private Context context;
    private View view;
    /**
     * Null until show() or bottomShow() runs; each of those calls builds a new Dialog and stores
     * it here.
     */
    private Dialog dialog;
    /**
     * One flag drives both Back-key cancelling and cancelling by a tap outside the window.
     */
    private boolean cancelable = true;
    /**
     * Fractions of the screen width and height; 0 leaves that side to the content.
     */
    private double widthRatio;
    private double heightRatio;
    /**
     * Set by dissmissDialog(): taps on views registered with setOnClickListener or
     * setOnSureClickListener also close the dialog after the listener ran.
     */
    private boolean dismissOnClick;

    /**
     * Always a fresh builder, so one dialog's settings never leak into the next.
     */
    public static BaseDialog getUnInstance() {
        return new BaseDialog();
    }

    /**
     * Must be called before show(), because createDialog reads both fields. The view becomes the
     * dialog's content, so it should not already have a parent.
     */
    public BaseDialog setLayoutView(View view, Context context) {
        this.view = view;
        this.context = context;
        return this;
    }

    public BaseDialog isCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Example: setWindow(0.85, 0.45) gives a window 85% of the screen wide and 45% high.
     */
    public BaseDialog setWindow(double widthRatio, double heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        return this;
    }

    /**
     * The flag is read at tap time, so it works whether it is called before or after the listener
     * setters.
     */
    public BaseDialog dissmissDialog() {
        this.dismissOnClick = true;
        return this;
    }

    /**
     * The listener gets the tapped view and the shown dialog; it decides itself whether to close it
     * unless dissmissDialog() was called.
     */
    public BaseDialog setOnClickListener(View id, final OnClickListener onClickListener) {
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog closes afterwards, so the listener still
                // sees the dialog showing.
                onClickListener.onClick(v, dialog);
                if (dismissOnClick) {
                    dissmiss();
                }
            }
        });
        return this;
    }

    /**
     * A tap only closes the dialog.
     */
    public BaseDialog setOnCancelClickListener(View id) {
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss();
            }
        });
        return this;
    }

    /**
     * A tap hands the dialog to the listener, which closes it when it wants to.
     */
    public BaseDialog setOnCancelClickListener(View id, final OnCallBackListener<Dialog> onCallBackListener) {
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBackListener.callBack(dialog);
            }
        });
        return this;
    }

    public BaseDialog setOnSureClickListener(View id, final OnCallBackListener<Dialog> onCallBackListener) {
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBackListener.callBack(dialog);
                if (dismissOnClick) {
                    dissmiss();
                }
            }
        });
        return this;
    }

    /**
     * Shows the dialog centred on the screen.
     */
    public BaseDialog show() {
        createDialog(Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Shows the dialog at the bottom of the screen, sliding in; without a width ratio it spans the
     * whole width.
     */
    public BaseDialog bottomShow() {
        createDialog(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    /**
     * Does nothing before the first show or when the dialog is already closed, so repeated taps
     * are harmless.
     */
    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * gravity places the window, and defaultWidth is the width used when no width ratio was set.
     */
    private void createDialog(int gravity, int defaultWidth) {
        dialog = new Dialog(context);
        // Android requires window features to be requested before content is added, so this call
        // must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // A transparent window background lets the caller's view draw its own background and
        // corners instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a widthRatio of 0.85 on a 1080px-wide screen gives (int) 918.0 = 918px. A ratio
        // of 0 falls back to WRAP_CONTENT for show() and to MATCH_PARENT for bottomShow().
        lp.width = widthRatio > 0 ? (int) (metrics.widthPixels * widthRatio) : defaultWidth;
        lp.height = heightRatio > 0 ? (int) (metrics.heightPixels * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        // The edited attributes only take effect once they are set back on the window.
        window.setAttributes(lp);
        if (gravity == Gravity.BOTTOM) {
            // The slide animation is applied only to the bottom variant, so centred dialogs keep
            // the default window animation.
            window.setWindowAnimations(R.style.main_menu_photo_anim);
        }
        dialog.show();
    }

    /**
     * describe:按钮监听回调
     */
    public interface OnClickListener {
        /**
         * id is the tapped view, and baseDialog is the dialog that was showing at the moment of
         * the tap.
         */
        void onClick(View id, Dialog baseDialog);
    }
}
