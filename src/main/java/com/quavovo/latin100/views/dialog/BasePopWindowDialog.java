/*
 * Shows a PopupWindow as a drop-down below an anchor view. Settings are chained on a shared
 * instance, and show() then builds and displays the window. The window itself is held in a static
 * field, so every instance and every click callback works on whichever window show() created last.
 * Callers should set the view, the anchor and any dismiss listener before show(), and call
 * setBgColor() after it. On dismissal the listener is told whether the window is still showing.
 */
package com.quavovo.latin100.views.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.outsource.base.BaseAdapter;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.interfaces.OnTaskClickListener;

public class BasePopWindowDialog {
    /**
     * Shared instance: getInstance() creates it lazily, and getUnInstance() replaces it.
     */
    public static BasePopWindowDialog basePopWindowDialog;
    /**
     * Static, so each show() overwrites it for all instances. Click callbacks read it when they
     * fire, not when they are registered.
     */
    public static PopupWindow mPopWindow;
    private View view;
    /**
     * Anchor for the drop-down. It must be set before show(), because showMyAsDropDown reads its
     * position on screen.
     */
    private View controlsView;
    /**
     * Width and height in pixels. The default of 0 makes show() use MATCH_PARENT for the width and
     * WRAP_CONTENT for the height.
     */
    private int wight;
    private int hight;
    /**
     * Controls both focus and whether a touch outside the window dismisses it.
     */
    private boolean touchable;
    public OnPoputWindowDismissClickListener dismissClickListener;
    private Activity context;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that passed the first check from both constructing one.
     */
    public static BasePopWindowDialog getInstance() {
        if (basePopWindowDialog == null) {
            synchronized (BasePopWindowDialog.class) {
                if (basePopWindowDialog == null) {
                    basePopWindowDialog = new BasePopWindowDialog();
                }
            }
        }
        return basePopWindowDialog;
    }

    /**
     * Drops the earlier shared instance and its settings and returns a fresh one with defaults.
     * The static mPopWindow is left as it is.
     */
    public static BasePopWindowDialog getUnInstance() {
        basePopWindowDialog = new BasePopWindowDialog();
        return basePopWindowDialog;
    }

    public BasePopWindowDialog setContext(Activity context) {
        this.context = context;
        return this;
    }

    public BasePopWindowDialog setView(View view) {
        this.view = view;
        return this;
    }

    public BasePopWindowDialog setControlsView(View controlsView) {
        this.controlsView = controlsView;
        return this;
    }

    public BasePopWindowDialog setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }

    public BasePopWindowDialog setWightAndHight(int wight, int hight) {
        this.wight = wight;
        this.hight = hight;
        return this;
    }

    /**
     * Builds a new window on every call. For example, setWightAndHight(600, 0) gives a window 600
     * wide with WRAP_CONTENT height. On API 24+ showMyAsDropDown then replaces that height.
     */
    public BasePopWindowDialog show() {
        mPopWindow = new PopupWindow(view, (wight != 0 ? wight : ViewGroup.LayoutParams.MATCH_PARENT), (hight != 0 ? hight : ViewGroup.LayoutParams.WRAP_CONTENT), true);
        // 设置弹出窗体可点击
        mPopWindow.setFocusable(touchable);
        mPopWindow.setOutsideTouchable(touchable);
        // 刷新状态
        mPopWindow.update();
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        showMyAsDropDown(mPopWindow, controlsView, 0, 0);
        // On dismissal, the listener receives mPopWindow.isShowing() as read at that moment.
        if (mPopWindow != null)
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dismissClickListener != null)
                        dismissClickListener.onClick(mPopWindow.isShowing());
                }
            });
        // Reports true at once after showing. This only reaches a listener registered through
        // popWindowIsShowing before show().
        if (dismissClickListener != null)
            dismissClickListener.onClick(true);
        return this;
    }

    /**
     * Does nothing until show() has created a window, and it needs setContext. It dims the
     * activity window to half opacity. It also replaces show()'s dismiss listener with
     * poponDismissListener, which undoes the dimming and still notifies.
     */
    public BasePopWindowDialog setBgColor() {
        if (mPopWindow != null) {
            //设置背景颜色变暗
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 0.5f;
            context.getWindow().setAttributes(lp);
            //添加pop窗口关闭事件
            mPopWindow.setOnDismissListener(new poponDismissListener());
        }
        return this;
    }

    public BasePopWindowDialog dismiss() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        return this;
    }

    /**
     * A click on the given view passes that view and the current static window to the callback.
     */
    public BasePopWindowDialog addOnClickListener(View id, OnClickListener onClickListener) {
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(id, mPopWindow);
            }
        });
        return this;
    }

    /**
     * Forwards the adapter's position and item object, together with the current window.
     */
    public <T extends MyBaseAdapter> BasePopWindowDialog addOnAdapterTClickListener(T t, OnAdapterTClickListener onAdapterTClickListener) {
        t.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int postion, Object obj) {
                onAdapterTClickListener.onClick(postion, mPopWindow, obj);
            }
        });
        return this;
    }

    /**
     * Forwards only the position. The Integer item is dropped.
     */
    public <T extends BaseAdapter> BasePopWindowDialog addOnAdapterClickListener(T t, OnAdapterClickListener onAdapterClickListener) {
        t.setAllItemViewClickListener(new OnTaskClickListener<Integer>() {
            @Override
            public void onClick(int position, Integer item) {
                onAdapterClickListener.onClick(position, mPopWindow);
            }
        });
        return this;
    }

    /**
     * Must run before show(), so that show()'s immediate notification and its dismiss listener can
     * reach this listener.
     */
    public BasePopWindowDialog popWindowIsShowing(OnPoputWindowDismissClickListener dismissClickListener) {
        this.dismissClickListener = dismissClickListener;
        return this;
    }

    /**
     * 以下拉方式显示弹窗; api>=24时先把弹窗高度限制为参照控件底部到屏幕底部的距离
     */
    public static void showMyAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {

        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // This is the space from the anchor's visible bottom edge to the bottom of the screen.
            // For example, 1920 screen pixels minus a bottom of 400 gives a window 1520 tall.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);

            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    //popwindow消失监听方法
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Puts the alpha back to 1 after setBgColor's 0.5, then reports the showing state as
            // show() does.
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 1f;
            context.getWindow().setAttributes(lp);
            if (dismissClickListener != null)
                dismissClickListener.onClick(mPopWindow.isShowing());
        }

    }

    public interface OnAdapterClickListener {
        void onClick(int position, PopupWindow popup);
    }

    public interface OnAdapterTClickListener {
        void onClick(int position, PopupWindow popup, Object obj);
    }

    /**
     * describe:按钮监听回调
     */

    public interface OnClickListener {
        void onClick(View id, PopupWindow popup);
    }

    /**
     * describe:消失操作
     */

    public interface OnPoputWindowDismissClickListener {
        void onClick(boolean isShow);
    }

    /**
     * Returns the window only while it is showing; otherwise returns null.
     */
    public PopupWindow getPopWindowIsShow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            return mPopWindow;
        } else {
            return null;
        }
    }

    /**
     * True once a shared instance and a window exist. Unlike getPopWindowIsShow, it does not ask
     * the window whether it is currently showing.
     */
    public static boolean isShowing() {
        if (basePopWindowDialog == null || mPopWindow == null) {
            return false;
        } else {
            return true;
        }
    }
}
