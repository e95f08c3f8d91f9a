/*
 * Fills the sort-category rows. The base adapter asks this class for the row layout and a holder.
 * Then, for each position, this class writes the item's name and top icon into the single text
 * view and registers a click for that view through the base adapter.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.HomeSortInfo;

import java.util.List;

import onez.latin100.R;

/**
 * 排序分类
 */
public class HomeSortAdapter extends MyBaseAdapter<HomeSortInfo, HomeSortAdapter.myViewHolder> {

    public HomeSortAdapter(Context mBaseContext, List<HomeSortInfo> mListData) {
        super(mBaseContext, mListData);
    }

    /**
     * 加载默认的item布局
     */
    protected int initContentView(int viewType) {
        return R.layout.item_home_sort;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View contentView, int viewType) {
        return new myViewHolder(contentView);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final HomeSortInfo bean, final myViewHolder holder) {
        // A null or empty name becomes "", so a recycled row never keeps the text of the item it
        // showed before.
        holder.mTvSort.setText(TextUtils.isEmpty(bean.getSortname()) ? "" : bean.getSortname());
        // The icon resource id goes into the top slot and 0 clears the left, right and bottom
        // slots. A sort icon of 0 shows no drawable.
        holder.mTvSort.setCompoundDrawablesWithIntrinsicBounds(0, bean.getSorticon(), 0, 0);
        // Registers the tv_sort view for this position with the base adapter's click handling.
        addViewAllClickListener(position, R.id.tv_sort);
    }

    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_sort)
        TextView mTvSort;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
