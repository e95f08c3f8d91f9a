/*
 * Lists shop categories: each row shows the category name and, below it, an inner list of its
 * sub-categories driven by a MallSortChildAdapter. The base adapter takes the row layout from
 * initContentView, builds holders through myViewholder, and hands each item to
 * onBaseBindViewHolder for filling.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.MallSortBean;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.MyRecyclerview;

import java.util.List;

import onez.latin100.R;

public class MallSortAdapter extends MyBaseAdapter<MallSortBean, MallSortAdapter.MyViewHolder> {
    public MallSortAdapter(Context baseContext, List<MallSortBean> myList) {
        super(baseContext, myList);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_mall_sort;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int view_type) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, MallSortBean bean, MyViewHolder baseHolder) {

        // Only builds a child list when the category has sub-items; with none, the inner list
        // is cleared so a recycled holder shows nothing from an earlier category.
        if (bean.getSon() != null && bean.getSon().size() > 0){
            // A new child adapter is built on every bind, so a recycled row never keeps the
            // previous category's sub-items.
            MallSortChildAdapter mallSortChildAdapter = new MallSortChildAdapter(getBaseContext(),bean.getSon());
            RclViewHelp.initRcLmLevel(getBaseContext(),baseHolder.mMyRc,mallSortChildAdapter);
            mallSortChildAdapter.notifyDataSetChanged();
        } else {
            baseHolder.mMyRc.setAdapter(null);
        }

        // A null or empty name shows as blank text rather than the previous row's title.
        baseHolder.mTvTitle.setText(StringUtil.isEmpty(bean.getName())?"":bean.getName());
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.my_rc)
        MyRecyclerview mMyRc;

        MyViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the two annotated fields from itemView; a missing id or a
            // wrong view type throws when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
