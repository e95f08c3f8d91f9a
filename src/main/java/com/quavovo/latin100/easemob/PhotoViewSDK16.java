/*
 * Posts a runnable to run on the view's next animation frame.
 */
package com.quavovo.latin100.easemob;

import android.view.View;

class PhotoViewSDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
