/*
 * Declares numComment, which returns an integer count computed from a Context.
 */
package com.quavovo.latin100.interfaces;

import android.content.Context;

public interface ChatCommentMassageNumFace {
    int numComment(Context context);
}
