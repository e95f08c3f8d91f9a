/*
 * Builds an untitled, transparent, wrap-content dialog around a view the caller inflated. Builder
 * collects the view, gravity, animation and cancelability. create passes the builder to the
 * private constructor, which applies them to the window, and the builder keeps the dialog so later
 * builder calls reach it. Call setView before setOnClickListener and before create.
 */
package com.quavovo.latin100.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog around a caller-inflated view, made through Builder. The builder keeps the view and the
 * dialog it created, so click listeners, cancelability, isShowing and dismiss given to the builder
 * also apply after create.
 */
public class CommonDialog extends Dialog {
    private final View contentView;

    private CommonDialog(Builder builder) {
        super(builder.context);
        this.contentView = builder.view;
        // This must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        Window window = getWindow();
        // The transparent background lets the content view's own shape show instead of the theme's
        // dialog background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(builder.gravity);
        if (builder.animation) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    /**
     * A view of the dialog's content by id, null if there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) contentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int gravity = Gravity.CENTER;
        private boolean animation;
        private boolean cancelable = true;
        /**
         * Set by create and null before it, so isShowing, dismiss and setCancelable do nothing to
         * a dialog before create.
         */
        private CommonDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder center() {
            gravity = Gravity.CENTER;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Gives the dialog the system's dialog enter and exit animation.
         */
        public Builder loadAniamtion() {
            animation = true;
            return this;
        }

        /**
         * false: neither back nor a tap outside closes the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            // Stored for a later create and also applied at once to a dialog that was already
            // created.
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
            }
            return this;
        }

        /**
         * Sets the click listener of the view with this id inside the dialog's view.
         */
        public Builder setOnClickListener(int id, View.OnClickListener listener) {
            // Looks the id up in the builder's view, so setView must come first and the id must
            // exist in that view.
            view.findViewById(id).setOnClickListener(listener);
            return this;
        }

        public CommonDialog create() {
            // Each create makes a new dialog, and the builder then tracks only the newest one.
            dialog = new CommonDialog(this);
            return dialog;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
