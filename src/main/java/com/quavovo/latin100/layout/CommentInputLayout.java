/*
 * Comment input bar that supplies the video_review_layout resource through the parent's layout
 * hook. After the parent's initView wiring, it keeps the send button's height equal to the edit
 * text's height. The height check runs on every layout pass of the edit text, so the button
 * follows the field as it grows or shrinks.
 */
package com.quavovo.latin100.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import onez.latin100.R;

public class CommentInputLayout extends InputLinearLayout {

    public CommentInputLayout(Context context) {
        super(context);
    }

    public CommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int commentLayoutResource() {
        return R.layout.video_review_layout;
    }

    @Override
    public void initView(Activity activity, boolean isCheckVideo, final SendClickListener sendClickListener) {
        super.initView(activity, isCheckVideo, sendClickListener);
        final View view = findViewById(R.id.send_btn);
        // Keep the send button as tall as the edit text
        getEditText().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int height = bottom - top;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A height of 0 is skipped, so an unmeasured field never collapses the button. The
            // equality check avoids a needless relayout: with bottom 180 and top 60 the height is
            // 120, and the button is updated only if it is not already 120.
            if (height > 0 && lp.height != height) {
                lp.height = height;
                view.setLayoutParams(lp);
            }
        });
    }
}
