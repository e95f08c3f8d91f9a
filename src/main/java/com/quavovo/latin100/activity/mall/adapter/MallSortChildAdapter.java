/*
 * Shows sub-categories as square tiles with a cover image and a name; tapping a tile opens
 * MallSortListActivity for that sub-category. Each bind first resizes the cover to a quarter of
 * the screen width left after 128 dp, then sets the click handler, then fills the text and image.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.mall.activity.MallSortListActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.MallSortBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class MallSortChildAdapter extends MyBaseAdapter<MallSortBean.SonBean, MallSortChildAdapter.MyViewHolder> {

    public MallSortChildAdapter(Context baseContext, List<MallSortBean.SonBean> myList) {
        super(baseContext, myList);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_child_mall_sort;
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The layout params passed in are discarded and replaced with wrap-content LinearLayout
        // params before the base class handles them, so each tile sizes to its content.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return super.addLayoutParams(layoutParams);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int view_type) {
        return new MyViewHolder(view);
    }


    @Override
    protected void onBaseBindViewHolder(int position, MallSortBean.SonBean bean, MyViewHolder baseHolder) {

        // The cast needs the cover's parent in item_child_mall_sort to be a LinearLayout; any
        // other parent throws a ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baseHolder.mImgCover.getLayoutParams();

        // ▼▼▼▼固定宽度▼▼▼▼
        params.width = (int) (DensityUtils.getWidthInPx(getBaseContext()) -
                DensityUtils.dip2px(getBaseContext(), 128)) / 4;
        // ▼▼▼▼根据宽度修改高度▼▼▼▼
        params.height = params.width ;
        // Example: on a 1080 px wide screen at density 3, 128 dp is 384 px, so width and height
        // become (1080 - 384) / 4 = 174 px; integer division drops any remainder.
        baseHolder.mImgCover.setLayoutParams(params);



        baseHolder.mLlayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras "id" and "name" carry the tapped sub-category to the list screen.
                getBaseContext().startActivity(new Intent(getBaseContext(), MallSortListActivity.class)
                .putExtra("id",bean.getId()).putExtra("name",bean.getName()));
            }
        });

        baseHolder.mTvName.setText(StringUtil.isEmpty(bean.getName())?"":bean.getName());
        GlideLoadImageUtils.glideLoadImageErrorImgUtils(getBaseContext(),bean.getThumb(),baseHolder.mImgCover,R.drawable.banner_placeholder);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        ImageView mImgCover;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.ll_item)
        LinearLayout mLlayItem;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
