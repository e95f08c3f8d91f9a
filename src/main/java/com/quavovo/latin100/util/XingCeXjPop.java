/*
 * The popup owns its content view and keeps the Activity it was built with. It dims that
 * Activity's window in showPopupWindow and restores it in the dismiss listener. Every way of
 * closing, whether by an item, an outside tap or back, goes through dismiss and so through that
 * listener.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import onez.latin100.R;

/**
 * The "more" sheet of a live or replay room over layout pop_xingce_xj: "举报" (report) and
 * "取消" (cancel). Choosing report closes the sheet and calls payType(REPORT); cancel or a tap
 * outside only closes it. The activity behind is dimmed while it is shown.
 */
public class XingCeXjPop extends PopupWindow {
    public static final int REPORT = 1;

    private final Activity activity;
    /**
     * Read only by showPopupWindow, so setPopupGravity must be called before it to take effect.
     */
    private int popupGravity = Gravity.CENTER;

    /**
     * context must be the Activity the sheet is shown over.
     */
    public XingCeXjPop(Context context, PopClickListener listener) {
        // The last argument makes the window focusable, so it takes key events such as back.
        super(View.inflate(context, R.layout.pop_xingce_xj, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A context that is not an Activity fails here with a ClassCastException.
        this.activity = (Activity) context;
        // A background, even a transparent one, is what lets the window close on outside taps on
        // older Android versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.main_menu_photo_anim);
        View view = getContentView();
        view.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the dim is lifted before the listener acts.
                dismiss();
                listener.payType(REPORT);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Where showPopupWindow places the sheet, a Gravity value such as Gravity.BOTTOM.
     */
    public void setPopupGravity(int gravity) {
        this.popupGravity = gravity;
    }

    public void showPopupWindow() {
        setWindowAlpha(0.5f);
        showAtLocation(activity.getWindow().getDecorView(), popupGravity, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface PopClickListener {
        /**
         * The chosen item; REPORT is the only one.
         */
        void payType(int payType);
    }
}
