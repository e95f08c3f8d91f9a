/*
 * Lays out product rows from item_sure_order's sibling layout item_mall_sort_list for a list of
 * strings; each bind only resizes the cover image to a square half the screen width less 39 dp.
 * The holder keeps the cover, name and price views found by ButterKnife.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.util.DensityUtils;

import java.util.List;

import onez.latin100.R;

public class MallSortListAdapter extends MyBaseAdapter<String, MallSortListAdapter.MyViewHolder> {
    public MallSortListAdapter(Context baseContext, List<String> myList) {
        super(baseContext, myList);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_mall_sort_list;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int view_type) {
        return new MyViewHolder(view);
    }


    @Override
    protected void onBaseBindViewHolder(int position, final String data, MyViewHolder baseHolder) {

        // The cast assumes the cover sits directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baseHolder.mImgCover.getLayoutParams();

        // ▼▼▼▼固定宽度▼▼▼▼
        params.width = (int) (DensityUtils.getWidthInPx(getBaseContext()) -
                DensityUtils.dip2px(getBaseContext(),  39 )) / 2;
        // ▼▼▼▼根据宽度修改高度▼▼▼▼
        params.height = params.width ;
        // Example: a 1080 px screen at density 3 gives 39 dp = 117 px, so (1080 - 117) / 2 = 481
        // px after integer division drops the half; height equals width to keep the cover square.
        baseHolder.mImgCover.setLayoutParams(params);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        ImageView mImgCover;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_price)
        TextView mTvPrice;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
