/*
 * A RecyclerView that keeps its own reference to the LinearLayoutManager it is given, so it can
 * bring a chosen position into view, either at the top or by one item height.
 * setLinearLayoutManager must be called before either move method, since both ask the stored
 * manager for the visible range.
 */
package com.quavovo.latin100.activity.music.sheet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import onez.latin100.R;

public class LinearLayoutRecyclerView extends RecyclerView {
    private LinearLayoutManager linearLayoutManager;

    public LinearLayoutRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRecyclerView(Context context) {
        super(context);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayout) {
        linearLayoutManager = linearLayout;
        setLayoutManager(linearLayoutManager);
    }

    public void moveToPosition(int index) {
        // 向上移动到指定的index，那么，指定的item项就是置于屏幕最顶部
        // 第一个可见的位置
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见的位置
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (index <= firstItem) { // 说明index位于第一个可见项之前
            // 那么，只要让index置于屏幕的最顶部即可，则应该重定位到目标项
            scrollToPosition(index);
        } else if (index <= lastItem) { // 说明位于屏幕中
            // 计算index与第一项之间隔了多少个position，然后让第index个item项处于屏幕的最顶部。
            int top = getChildAt(index - firstItem).getTop();
            scrollBy(0, top);
        } else { // 说明此时index位于最后一个可见项之后
            // 那么，只要重定位到目标项，就会让该目标项处于屏幕的最顶部了。
            scrollToPosition(index);
        }
    }

    public void moveToMiddle(int index) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // Only indexes from the middle of the visible range to the last visible item scroll by one
        // songitem_height. With 0 to 8 visible, middle is 4, so index 6 scrolls one row while
        // index 2 goes through scrollToPosition.
        int middle = (firstItem + lastItem) / 2;
        if (index <= firstItem) {
            scrollToPosition(index);
        } else if (middle <= index && index <= lastItem) {
            int bottom = (int) getResources().getDimension(R.dimen.songitem_height);
            scrollBy(0, bottom);
        } else {
            scrollToPosition(index);
        }
    }
}
