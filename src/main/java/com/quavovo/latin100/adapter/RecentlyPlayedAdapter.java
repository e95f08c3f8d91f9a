/*
 * Binds recently played video entries to rows of item_recently_played and opens the video detail
 * screen on tap. The base adapter asks initContentView for the layout and myViewholder for a
 * holder, whose constructor binds the annotated fields. onBaseBindViewHolder then fills those
 * fields for each position from the list passed to the constructor.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.LikeOrNowPalyBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class RecentlyPlayedAdapter extends MyBaseAdapter<LikeOrNowPalyBean.ListBean, RecentlyPlayedAdapter.myViewHolder> {
    public RecentlyPlayedAdapter(Context mBaseContext, List<LikeOrNowPalyBean.ListBean> mListData) {
        super(mBaseContext, mListData);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View mItemView, int mViewType) {
        return new myViewHolder(mItemView);
    }

    @Override
    protected void onBaseBindViewHolder(int mPosition, LikeOrNowPalyBean.ListBean mData, myViewHolder mViewHolder) {
        // The timer block and the label are hidden for every row, so only the cover image and the
        // title remain visible.
        mViewHolder.mLlayoutTimer.setVisibility(View.GONE);
        // The cover is drawn with rounded corners of 5dp converted to pixels for the current
        // screen density. banner_placeholder is the image passed for the error case.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(),
                mData.getImg(),
                mViewHolder.mImgTitle,
                R.drawable.banner_placeholder,
                DensityUtils.dip2px(getBaseContext(), 5F));
        // A null or empty title shows as an empty string, which also overwrites any text left from
        // a recycled row.
        mViewHolder.mTvSearchName.setText(TextUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle());
        mViewHolder.mTvLabel.setVisibility(View.GONE);
        mViewHolder.mTvLabel.setVisibility(View.GONE);
        // A new listener is set at every bind and replaces the one from the row's previous item,
        // so a tap always carries the id of the item currently shown.
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // VideoDetailActivity receives the item id under the key "id".
                mBundle.putString("id", mData.getId());
                startActivity(VideoDetailActivity.class, mBundle);
            }
        });
    }

    @Override
    protected int initContentView(int mViewType) {
        return R.layout.item_recently_played;
    }

    static class myViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.llayout_timer)
        LinearLayout mLlayoutTimer;
        @BindView(R.id.img_title)
        ImageView mImgTitle;
        @BindView(R.id.rllayout_play)
        RelativeLayout mRllayoutPlay;
        @BindView(R.id.tv_search_name)
        TextView mTvSearchName;
        @BindView(R.id.tv_label)
        TextView mTvLabel;
        @BindView(R.id.view_line)
        LinearLayout mViewLine;

        myViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
