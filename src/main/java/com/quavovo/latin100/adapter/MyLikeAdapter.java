/*
 * Shows video rows for two kinds of item in one layout: liked or now-playing entries, and download
 * entries. onBaseBindViewHolder picks a branch by the item's runtime class. Items of any other
 * class leave the recycled row as it was last bound. Liked entries show a cover and title and open
 * the video detail screen. Download entries also show progress and a selection mark. Tapping a
 * download row either reports the position to OnSelectListener while the item's select flag is
 * set, or opens the detail screen with id, path and cover.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.LikeOrNowPalyBean;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.SpannableStringUtil;

import java.util.List;

import onez.latin100.R;

/**
 * 视频适配器 也适用于下载页
 */
public class MyLikeAdapter<T> extends MyBaseAdapter<T, MyLikeAdapter.myViewHolder> {

    /**
     * Used only by a download row tapped while that item's select flag is true. If it is null,
     * such a tap does nothing.
     */
    public OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }


    public MyLikeAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View itemView, int viewType) {
        return new myViewHolder(itemView);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final T bean, myViewHolder holder) {
        // Liked/now-playing branch. Every download-only view is set here because a recycled row
        // may last have shown a download item.
        if (bean instanceof LikeOrNowPalyBean.ListBean) {
            LikeOrNowPalyBean.ListBean bean1 = (LikeOrNowPalyBean.ListBean) bean;
            // The cover goes through Glide with the placeholder drawable and a 5 dp value
            // converted to pixels by DensityUtils for the current screen.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), bean1.getImg(), holder.mImgTitle, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 5));
            // TextUtils.isEmpty covers both null and "", which show an empty string. Any other
            // title passes through SpannableStringUtil.getShieldId before display.
            holder.mTvSearchName.setText(TextUtils.isEmpty(bean1.getTitle()) ? "" : SpannableStringUtil.getShieldId(getBaseContext(), bean1.getTitle()));
            holder.mTvLabel.setVisibility(View.GONE);
            holder.mTvMyDownLoadSize.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mImgSelect.setVisibility(View.GONE);
            holder.mViewLength.setVisibility(View.VISIBLE);
            holder.mTvLabel.setVisibility(View.GONE);
            holder.mLlayoutPb.setVisibility(View.GONE);
            // The listener captures bean1 and is replaced on each bind, so a recycled row opens
            // the item it was most recently bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Only the id is passed here, whereas the download branch also passes url and
                    // imgPath.
                    bundle.putString("id", bean1.getId());
                    startActivity(VideoDetailActivity.class, bundle);
                }
            });

        } else if (bean instanceof VideoDetailBean) {
            // Download branch. It starts from the in-progress state and the checks further down
            // narrow it.
            VideoDetailBean bean1 = (VideoDetailBean) bean;

            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), bean1.getImg(), holder.mImgTitle, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 5));
            // In-progress defaults: percentage text, bar and bar container are all visible.
            holder.mTvMyDownLoadSize.setVisibility(View.VISIBLE);
            holder.mTvSearchName.setText(TextUtils.isEmpty(bean1.getTitle()) ? "" : SpannableStringUtil.getShieldId(getBaseContext(), bean1.getTitle()));
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mLlayoutPb.setVisibility(View.VISIBLE);
            // For example, a bar size of 42 shows the text "42%" and sets progress 42 on the bar.
            holder.mTvMyDownLoadSize.setText(bean1.getBarSize() + "%");
            holder.mProgressBar.setProgress(bean1.getBarSize());
            holder.mTvLabel.setVisibility(View.GONE);
            // isClick chooses which check image is shown, while isSelect decides whether the mark
            // appears at all.
            holder.mImgSelect.setImageResource(bean1.isClick() ? R.drawable.xz : R.drawable.weuxuanz);
            holder.mImgSelect.setVisibility(bean1.isSelect() ? View.VISIBLE : View.GONE);
            // Index 1 hides the percentage text and the bar container while keeping the bar itself
            // VISIBLE. The select mark is reapplied with the same rules as above.
            if (bean1.getIndex() == 1) {
                holder.mTvMyDownLoadSize.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mLlayoutPb.setVisibility(View.GONE);
                holder.mImgSelect.setImageResource(bean1.isClick() ? R.drawable.xz : R.drawable.weuxuanz);
                holder.mImgSelect.setVisibility(bean1.isSelect() ? View.VISIBLE : View.GONE);

            }
            // Runs after the index check, so a bar size of 0 hides the container for any index.
            if (bean1.getBarSize() == 0) {
                holder.mLlayoutPb.setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While isSelect is true, a tap only reports the position to the listener and
                    // does not open the detail screen.
                    if (bean1.isSelect()) {
                        if (onSelectListener != null)
                            onSelectListener.select(position);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean1.getId());
                        bundle.putString("url", bean1.getPath());
                        bundle.putString("imgPath", bean1.getImg());
                        startActivity(VideoDetailActivity.class, bundle);
                    }
                }
            });
            // The select mark is also registered with the base adapter's click handling for this
            // position.
            addViewAllClickListener(position, R.id.img_select);
        }


    }

    /**
     * Fields are package-private so the binding class in the same package can assign them
     * directly.
     */
    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_title)
        ImageView mImgTitle;
        @BindView(R.id.rllayout_play)
        RelativeLayout mRllayoutPlay;
        @BindView(R.id.tv_search_name)
        TextView mTvSearchName;
        @BindView(R.id.tv_label)
        TextView mTvLabel;
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        @BindView(R.id.tv_my_downLoad_size)
        TextView mTvMyDownLoadSize;
        @BindView(R.id.llayout_pb)
        LinearLayout mLlayoutPb;
        @BindView(R.id.img_select)
        ImageView mImgSelect;
        @BindView(R.id.view_length)
        View mViewLength;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_my_like;
    }

    /**
     * Receives the adapter position of a download row tapped while that item's select flag is set.
     */
    public interface OnSelectListener {
        void select(int position);
    }
}
