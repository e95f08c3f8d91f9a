/*
 * setAdapter wraps the cell adapter in RowAdapter, which is what the underlying list actually
 * sees. Its count is the number of rows, and each row view is a horizontal LinearLayout of
 * equal-width FrameLayout slots filled from the cell adapter. Changes in the cell adapter reach
 * the list through the observer RowAdapter registers; a new setAdapter unregisters the old one
 * first. Taps never use the list's item-click path: rows are disabled, and each slot carries its
 * own click listener that calls the listener stored by setOnItemClickListener.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Grid twin of PagedListView with the same paging (OnLoadMoreListener, onFinishLoading) and
 * header views spanning the full width. It is a PagedListView whose rows each hold numColumns
 * cells of the given adapter, so addHeaderView and the loading footer work as in the list.
 * Reads android:numColumns (default 2), android:horizontalSpacing and android:verticalSpacing
 * from the layout. Item clicks report the adapter position of the tapped cell; taps on headers
 * are not reported.
 */
public class PagedGridView extends PagedListView {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires.
     */
    private static final int[] GRID_ATTRS = {
            android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing,
            android.R.attr.numColumns
    };

    /**
     * Two columns and no spacing remain when the view is built from code, because only the
     * AttributeSet constructors call readAttrs.
     */
    private int numColumns = 2;
    private int horizontalSpacing;
    private int verticalSpacing;
    private OnItemClickListener onCellClickListener;
    private RowAdapter rowAdapter;

    public PagedGridView(Context context) {
        super(context);
        setDivider(null);
    }

    public PagedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public PagedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, GRID_ATTRS);
        horizontalSpacing = a.getDimensionPixelSize(0, 0);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        int columns = a.getInt(2, 2);
        // auto_fit (-1) is not supported and falls back to two columns.
        numColumns = columns > 0 ? columns : 2;
        a.recycle();
        // Rows are separated by verticalSpacing, not by list dividers.
        setDivider(null);
    }

    /**
     * The adapter provides one view per cell, as for a GridView.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) {
            rowAdapter.release();
        }
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        // A null adapter clears the list and leaves no cell adapter observed.
        super.setAdapter(rowAdapter);
    }

    /**
     * The listener gets the cell's position in the adapter given to setAdapter.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // super is never called, so the list itself keeps no item-click listener; only the slot
        // listeners in RowAdapter.getView use this one.
        this.onCellClickListener = listener;
    }

    /**
     * Groups the cells of the grid adapter into rows of numColumns.
     */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter cells;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter cells) {
            this.cells = cells;
            cells.registerDataSetObserver(observer);
        }

        void release() {
            cells.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Ceiling division: 5 cells in 2 columns give (5 + 1) / 2 = 3 rows, and 0 cells give
            // 0.
            return (cells.getCount() + numColumns - 1) / numColumns;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are not list items; the cells take the taps.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; its slot count was fixed by numColumns when newRow
            // built it.
            LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
            // The vertical gap is top padding on every row but the first.
            rowView.setPadding(0, row > 0 ? verticalSpacing : 0, 0, 0);
            for (int column = 0; column < numColumns; column++) {
                FrameLayout slot = (FrameLayout) rowView.getChildAt(column);
                // This is the slot's cell position: row 2, column 1 with 2 columns gives 2 * 2 + 1
                // = 5. With 5 cells, that slot is past the end and stays empty.
                final int position = row * numColumns + column;
                if (position >= cells.getCount()) {
                    // Empty slots keep their width so the last row lines up with the others.
                    slot.setVisibility(INVISIBLE);
                    // A recycled slot may still hold a listener for a cell from an earlier row, so
                    // it is cleared.
                    slot.setOnClickListener(null);
                    slot.setClickable(false);
                    continue;
                }
                slot.setVisibility(VISIBLE);
                int viewType = cells.getItemViewType(position);
                View old = slot.getChildCount() > 0 ? slot.getChildAt(0) : null;
                // A cell view is handed back for reuse only to a cell of the same view type.
                View reusable = old != null && Integer.valueOf(viewType).equals(slot.getTag()) ? old : null;
                final View cell = cells.getView(position, reusable, slot);
                // The cell adapter may return the offered view or a new one; only a new one
                // replaces the slot's child.
                if (cell != old) {
                    slot.removeAllViews();
                    slot.addView(cell);
                }
                // Tagged after filling, so the next getView for this slot knows which view type
                // its child was made for.
                slot.setTag(viewType);
                slot.setOnClickListener(v -> {
                    // position and cell are captured per getView call, so a reused slot reports
                    // its current cell. Cells the cell adapter marks disabled are ignored.
                    if (onCellClickListener != null && cells.isEnabled(position)) {
                        // The listener receives PagedGridView as the parent and the cell's own id
                        // from the cell adapter.
                        onCellClickListener.onItemClick(PagedGridView.this, cell, position, cells.getItemId(position));
                    }
                });
            }
            return rowView;
        }

        private LinearLayout newRow() {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < numColumns; column++) {
                // Zero width with weight 1 makes all slots share the width left after margins
                // equally. In a 320 px row with 3 columns and 10 px spacing, each slot gets (320 -
                // 20) / 3 = 100 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                params.leftMargin = column > 0 ? horizontalSpacing : 0;
                rowView.addView(new FrameLayout(getContext()), params);
            }
            return rowView;
        }
    }
}
