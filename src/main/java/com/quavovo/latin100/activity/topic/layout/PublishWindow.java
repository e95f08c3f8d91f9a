/*
 * Shows a full-screen PopupWindow with a publish menu over a blurred, scaled-down snapshot of the
 * host activity. init() must run before showMoreWindow(), because it creates the content view and
 * sets mBackground. showMoreWindow() takes a fresh snapshot on every call, so the background
 * matches the screen at that moment. The publish button checks for a user id before starting the
 * release screen, and that screen's result returns to the host activity.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quavovo.latin100.activity.topic.TopicReleaseActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.LoginNavigation;

import onez.latin100.R;

/**
 * Full-screen publish menu over a blurred copy of the screen. "发布动态" opens TopicReleaseActivity
 * for result with request code 1 (the host refreshes its topic list on result 35); the close
 * button or a tap on the background dismisses it. init() builds the views once; showMoreWindow()
 * refreshes the blurred background and shows the window over the anchor's window.
 */
public class PublishWindow extends PopupWindow {
    /**
     * Request code the hosts check in onActivityResult.
     */
    private static final int REQUEST_RELEASE = 1;

    /**
     * The host activity inflates the layout, supplies the snapshot and starts the release screen,
     * so the result arrives in its onActivityResult.
     */
    private final Activity mActivity;
    private ImageView mBackground;

    public PublishWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void init() {
        View root = LayoutInflater.from(mActivity).inflate(R.layout.publish_window, null);
        mBackground = root.findViewById(R.id.publish_bg);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable PopupWindow receives key events, so the back key reaches it while it is
        // shown.
        setFocusable(true);
        setOutsideTouchable(true);
        // With clipping off, the window may extend past the screen edges, so the blurred
        // background can also reach under the status bar area.
        setClippingEnabled(false);

        // A tap on the background closes the window. Taps on the buttons are handled by their own
        // listeners instead.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.publish_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.publish_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed before either path, so it is gone whether the login
                // screen or the release screen opens.
                dismiss();
                // Same rule as BaseActivity.checkLogined: no user id opens the login screen.
                UserBean userBean = ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
                if (userBean == null || userBean.getUserid() == null || "".equals(userBean.getUserid())) {
                    LoginNavigation.openLogin(mActivity, true);
                    return;
                }
                mActivity.startActivityForResult(new Intent(mActivity, TopicReleaseActivity.class), REQUEST_RELEASE);
            }
        });
    }

    public void showMoreWindow(View anchor) {
        mBackground.setImageDrawable(new BitmapDrawable(mActivity.getResources(), blurScreen()));
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Draws the activity's window at one eighth of its size and blurs it; null when the window
     * has no size yet.
     */
    private Bitmap blurScreen() {
        // For example, a 1080 x 1920 decor view gives a 135 x 240 bitmap. The canvas scale of one
        // eighth makes decor.draw fit the whole screen into it, and the ImageView stretches the
        // blurred result back to full size.
        View decor = mActivity.getWindow().getDecorView();
        int width = decor.getWidth() / 8;
        int height = decor.getHeight() / 8;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / 8f, 1 / 8f);
        decor.draw(canvas);
        // Passing true blurs this new, mutable bitmap in place, with no second copy.
        return PublishFastBlur.doBlur(bitmap, 10, true);
    }
}
