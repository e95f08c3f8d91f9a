/*
 * A CommentInputLayout subclass that adds no behavior, so it inherits the layout and the
 * send-button height sync unchanged.
 */
package com.quavovo.latin100.layout;

import android.content.Context;
import android.util.AttributeSet;

public class VideoCommentInputLayout extends CommentInputLayout {

    public VideoCommentInputLayout(Context context) {
        super(context);
    }

    public VideoCommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
