/*
 * Builds a bottom sheet of options from a layout through a Builder, which collects labels,
 * colours, visibility flags and a callback. show() inflates the layout, applies only the values
 * that were set, and hands the view to BaseDialog. The edit and delete options report their view
 * IDs to the callback and then run RegularCheckUtil.animation. A fourth option closes the dialog.
 */
package com.quavovo.latin100.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavovo.latin100.interfaces.OnCallBackMoreListener;
import com.quavovo.latin100.util.RegularCheckUtil;

import onez.latin100.R;

public class TipDialog {
    private Context mContext;//环境
    private String oneBtnStr;
    /**
     * Colour fields hold resource IDs that show() resolves through getResources().getColor. A
     * value of 0 keeps the layout's own colour.
     */
    private int oneBtnColor;
    private String twoBtnStr;
    private int twoBtnColor;
    private String threeBtnStr;
    private int threeBtnColor;
    private String fourBtnStr;
    private int fourBtnColor;
    /**
     * Both options are visible unless the builder turns them off.
     */
    private boolean editViewVisible = true;
    private boolean deleteViewVisible = true;
    private OnCallBackMoreListener mOnCallBackListener;

    /**
     * Copies every builder field, so the builder can be changed or reused afterwards without
     * affecting this dialog.
     */
    public TipDialog(Builder builder) {
        this.mContext = builder.mContext;
        this.oneBtnStr = builder.oneBtnStr;
        this.oneBtnColor = builder.oneBtnColor;
        this.twoBtnStr = builder.twoBtnStr;
        this.twoBtnColor = builder.twoBtnColor;
        this.threeBtnStr = builder.threeBtnStr;
        this.threeBtnColor = builder.threeBtnColor;
        this.fourBtnStr = builder.fourBtnStr;
        this.fourBtnColor = builder.fourBtnColor;
        this.deleteViewVisible = builder.deleteViewVisible;
        this.editViewVisible = builder.editViewVisible;
        this.mOnCallBackListener = builder.mOnCallBackListener;
    }

    public void show() {
        // Inflates the layout again on each call, so each show() gets fresh views.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tip, null);
        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_modify_playlist);
        TextView tv_three = (TextView) view.findViewById(R.id.tv_deleted_playlist);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        View view_edit = (View) view.findViewById(R.id.view_edit);
        // editViewVisible hides both the edit option and view_edit. deleteViewVisible hides only
        // the delete option. tv_one has no visibility flag.
        tv_two.setVisibility(editViewVisible?View.VISIBLE:View.GONE);
        view_edit.setVisibility(editViewVisible?View.VISIBLE:View.GONE);
        tv_three.setVisibility(deleteViewVisible?View.VISIBLE:View.GONE);
        if (oneBtnColor != 0)
            tv_one.setTextColor(mContext.getResources().getColor(oneBtnColor));
        // A null or empty string keeps the layout's text.
        if (!TextUtils.isEmpty(oneBtnStr))
            tv_one.setText(oneBtnStr);
        if (twoBtnColor != 0)
            tv_two.setTextColor(mContext.getResources().getColor(twoBtnColor));
        if (!TextUtils.isEmpty(twoBtnStr))
            tv_two.setText(twoBtnStr);
        if (threeBtnColor != 0)
            tv_three.setTextColor(mContext.getResources().getColor(threeBtnColor));
        if (!TextUtils.isEmpty(threeBtnStr))
            tv_three.setText(threeBtnStr);
        // The fourth label and colour are applied to the cancel view.
        if (fourBtnColor != 0)
            tv_cancel.setTextColor(mContext.getResources().getColor(fourBtnColor));
        if (!TextUtils.isEmpty(fourBtnStr))
            tv_cancel.setText(fourBtnStr);
        // Uses a new BaseDialog each time, at width factor 0.9, cancelable, with tv_cancel as its
        // close control. No click listener is attached to tv_one here.
        BaseDialog.getUnInstance().setLayoutView(view, mContext)
                .setWindow(0.9, 0)
                .isCancelable(true)
                .setOnCancelClickListener(tv_cancel)
                .setOnClickListener(tv_two, new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(View id, Dialog baseDialog) {
                        // The callback gets the dialog and the clicked option's view ID before the
                        // animation runs. With no listener set, only the animation runs.
                        if (mOnCallBackListener != null)
                            mOnCallBackListener.onCallBcak(baseDialog, R.id.tv_modify_playlist);
                        RegularCheckUtil.animation(1, id, baseDialog);
                    }
                }).setOnClickListener(tv_three, new BaseDialog.OnClickListener() {
            @Override
            public void onClick(View id, Dialog baseDialog) {
                if (mOnCallBackListener != null)
                    mOnCallBackListener.onCallBcak(baseDialog, R.id.tv_deleted_playlist);
                RegularCheckUtil.animation(1, id, baseDialog);
            }
        }).bottomShow();
    }

    /**
     * Defaults: both options visible, colours 0 and strings null, so show() leaves the layout's
     * values alone.
     */
    public static class Builder {
        private Context mContext;
        private String oneBtnStr;
        private String twoBtnStr;
        private String threeBtnStr;
        private String fourBtnStr;
        private int oneBtnColor;
        private int twoBtnColor;
        private int threeBtnColor;
        private int fourBtnColor;
        private boolean editViewVisible = true;
        private boolean deleteViewVisible = true;
        private OnCallBackMoreListener mOnCallBackListener;

        /**
         * Required, because show() both inflates the layout and resolves colours through this
         * context.
         */
        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setEditViewVisible(boolean editViewVisible) {
            this.editViewVisible = editViewVisible;
            return this;
        }

        public Builder setDeleteViewVisible(boolean deleteViewVisible) {
            this.deleteViewVisible = deleteViewVisible;
            return this;
        }

        public Builder setOneBtnStr(String str) {
            this.oneBtnStr = str;
            return this;
        }

        public Builder setTwoBtnStr(String str) {
            this.twoBtnStr = str;
            return this;
        }

        public Builder setThreeBtnStr(String str) {
            this.threeBtnStr = str;
            return this;
        }

        public Builder setFourBtnStr(String str) {
            this.fourBtnStr = str;
            return this;
        }

        /**
         * Takes a colour resource ID, not an ARGB value. Passing 0 keeps the layout colour.
         */
        public Builder setOneBtnColor(int color) {
            this.oneBtnColor = color;
            return this;
        }

        public Builder setTwoBtnColor(int color) {
            this.twoBtnColor = color;
            return this;
        }

        public Builder setThreeBtnColor(int color) {
            this.threeBtnColor = color;
            return this;
        }

        public Builder setFourBtnColor(int color) {
            this.fourBtnColor = color;
            return this;
        }

        public Builder setOnCallBackListener(OnCallBackMoreListener onCallBackListener) {
            this.mOnCallBackListener = onCallBackListener;
            return this;
        }

        /**
         * Performs no checks. A missing context only shows up when show() runs.
         */
        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
