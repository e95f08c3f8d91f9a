/*
 * Shows live broadcast entries in item_live_broadcast rows, with row creation and click plumbing
 * taken from MyBaseAdapter. For each LiveBroadcastInfo it sizes the cover to a 16:9 box as wide as
 * the screen minus 32dp, loads the image, maps the type string to a status badge and sets the
 * title. A row tap opens LiveDetailActivity with the bean, but only once Constant.checkLogined
 * passes.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.LiveDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.LiveBroadcastInfo;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class LiveBroadcastAdapter extends MyBaseAdapter<LiveBroadcastInfo, LiveBroadcastAdapter.myViewHolder> {
    public LiveBroadcastAdapter(Context context, List<LiveBroadcastInfo> beans) {
        super(context, beans);
    }
    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new myViewHolder(view);
    }
    @Override
    protected void onBaseBindViewHolder( int position,LiveBroadcastInfo bean,myViewHolder holder) {
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)holder.mImgBg.getLayoutParams();
        // The width is the screen width minus 32dp, and the height is width * 9 / 16 with integer
        // division. On a 1080px screen where 32dp is 96px, a width of 984 gives a height of 553.
        layoutParams.width =  (int) (DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 32));
        layoutParams.height = layoutParams.width * 9 / 16;
        holder.mImgBg.setLayoutParams(layoutParams);
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), Constant.setPicAddress(bean.getImg(),""), holder.mImgBg, R.drawable.banner_placeholder,DensityUtils.dip2px(getBaseContext(),6));
        // Type "2" gives the blue badge and "1" the green one. Every other value, including an
        // empty type, falls through to the orange badge.
        if(!StringUtil.isEmpty(bean.getType())&&bean.getType().equals("2")){
            holder.mTvLiveStatus.setBackgroundResource(R.drawable.bg_live_blue);
            holder.mTvLiveStatus.setText("回放");
        }else if(!StringUtil.isEmpty(bean.getType())&&bean.getType().equals("1")){
            holder.mTvLiveStatus.setBackgroundResource(R.drawable.bg_live_green);
            holder.mTvLiveStatus.setText("直播中");
        }else {
            holder.mTvLiveStatus.setBackgroundResource(R.drawable.bg_live_orange);
            holder.mTvLiveStatus.setText("敬请期待");
        }
        holder.mTvLiveIntroduction.setText(!StringUtil.isEmpty(bean.getTitle())?bean.getTitle():"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap stops here. Otherwise the bean goes into the Bundle
                // through putSerializable, which requires LiveBroadcastInfo to be Serializable.
                if(!Constant.checkLogined(getBaseContext())){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                startActivity(LiveDetailActivity.class,bundle);
            }
        });
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_live_broadcast;
    }

    static class myViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.llay_live_item)
        RelativeLayout mLlayItem;
        @BindView(R.id.img_bg)
        ImageView mImgBg;
        @BindView(R.id.tv_live_status)
        TextView mTvLiveStatus;
        @BindView(R.id.tv_live_introduction)
        TextView mTvLiveIntroduction;
        myViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
