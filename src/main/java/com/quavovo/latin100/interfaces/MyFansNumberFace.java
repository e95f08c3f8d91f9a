/*
 * Declares fansNum, which returns an integer count computed from a supplied Context.
 */
package com.quavovo.latin100.interfaces;

import android.content.Context;

public interface MyFansNumberFace {
    int fansNum(Context context);
}
