/*
 * Plain holder for one dialog entry: icon, label, resource id and click listener.
 */
package com.quavovo.latin100.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogItem {
    public Drawable drawable;
    public CharSequence text;
    public int resourceId;
    public View.OnClickListener listener;
}
