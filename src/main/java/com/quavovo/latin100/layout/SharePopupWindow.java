/*
 * Wraps a supplied layout in a focusable, full-width popup pinned to the bottom of the activity's
 * window. show dims the activity window to half opacity first, and the dismiss listener sets it
 * back to full. Every way the sheet closes (cancel, outside tap, Back, a platform tap) therefore
 * undoes the dimming. The four platform rows share this class's onClick.
 */
package com.quavovo.latin100.layout;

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
 * Bottom share sheet over bottom_share_popupwindow: QQ friends, Qzone, WeChat friends and WeChat
 * Moments. A tap on one of them closes the sheet and hands the tapped view to the listener, which
 * tells the platforms apart by view id.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private ShareClickedListener shareClickedListener;

    /**
     * context must be the Activity the sheet is shown over.
     */
    public SharePopupWindow(View layout, Context context) {
        // Focusable, so Back closes it; with the transparent background and the outside-touchable
        // flag set below, a tap outside closes it too.
        super(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A context that is not an Activity fails this cast. The activity's window is needed both
        // to anchor the sheet and to dim it.
        this.activity = (Activity) context;
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.main_menu_photo_anim);
        layout.findViewById(R.id.share_QQfriends_ll).setOnClickListener(this);
        layout.findViewById(R.id.share_qzone_ll).setOnClickListener(this);
        layout.findViewById(R.id.share_weixin_friends_ll).setOnClickListener(this);
        layout.findViewById(R.id.share_weixin_moments_ll).setOnClickListener(this);
        layout.findViewById(R.id.share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The activity behind is dimmed while the sheet is up and restored when it closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void show() {
        setWindowAlpha(0.5f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * May be set after show(); the listener is read at tap time.
     */
    public void setOnShareClickedListener(ShareClickedListener shareClickedListener) {
        this.shareClickedListener = shareClickedListener;
    }

    @Override
    public void onClick(View v) {
        // Closing comes first, so the listener runs with the sheet already gone; with no listener,
        // a tap only closes the sheet.
        dismiss();
        if (shareClickedListener != null) {
            shareClickedListener.onShareClicked(v);
        }
    }

    private void setWindowAlpha(float alpha) {
        // The alpha applies to the whole activity window: 0.5 while the sheet is up, 1 after.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface ShareClickedListener {
        void onShareClicked(View v);
    }
}
