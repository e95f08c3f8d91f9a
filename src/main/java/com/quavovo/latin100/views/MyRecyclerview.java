/*
 * RecyclerView whose height measurement ignores the height limit handed down by its parent.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerview extends androidx.recyclerview.widget.RecyclerView {
    public MyRecyclerview(Context context) {
        super(context);
    }

    public MyRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the incoming height spec. The size is shifted right by two because a MeasureSpec
     * stores its mode in the top two bits, which leaves 30 bits for the size.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 以极大的 AT_MOST 高度测量，使列表按全部内容展开
        heightSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
