/*
 * Every data change throws all child views away and builds them again from the adapter, one new
 * view per item, so the layout suits only a handful of rows. setAdapter moves the single observer
 * from the old adapter to the new one before rebuilding.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter, for short lists inside a scrolling
 * page (search results, the comments under a topic). Rows are separated by a thin line unless
 * dividers are disabled; the rows are rebuilt when the adapter reports a change.
 */
public class LinearLayoutForListView extends LinearLayout {

    private static final int DIVIDER_COLOR = 0xFFEEEEEE;

    private BaseAdapter adapter;

    private boolean disableDivider;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from still rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindRows();
    }

    public void setDisableDivider(boolean disableDivider) {
        this.disableDivider = disableDivider;
        bindRows();
    }

    private void bindRows() {
        removeAllViews();
        // With no adapter, the layout stays empty.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Dividers go only between rows: three items give five children, in the order row,
            // line, row, line, row.
            if (i > 0 && !disableDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(DIVIDER_COLOR);
                // The line is 1 px high whatever the screen density.
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            // No view is recycled; each rebuild asks the adapter for a fresh row.
            View row = adapter.getView(i, null, this);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
