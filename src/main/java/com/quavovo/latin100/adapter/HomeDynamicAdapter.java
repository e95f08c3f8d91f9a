/*
 * Shows home-page topic (post) cards from TopicBeanInfo.ItemsBean items on top of MyBaseAdapter,
 * which provides mListData, the context and the click wiring. Each bind sizes a 16:9 cover to half
 * of the width left after a 45 dp deduction. It shows the first attached picture if there is one,
 * and otherwise shows the topic cover with a play tag. A tap opens TopicDetailActivity, passing
 * the topic id and the item converted to a TopicBean.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicBeanInfo;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.io.Serializable;
import java.util.List;

import onez.latin100.R;

/*
 * 话题（动态）
 * */
public class HomeDynamicAdapter extends MyBaseAdapter<TopicBeanInfo.ItemsBean, HomeDynamicAdapter.myViewHolder> {
    public HomeDynamicAdapter(Context context, List<TopicBeanInfo.ItemsBean> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new myViewHolder(view);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Any params passed in are replaced by new WRAP_CONTENT LinearLayout params before the
        // base class receives them.
        return super.addLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onBaseBindViewHolder(int position, final TopicBeanInfo.ItemsBean itemsBean, myViewHolder viewholder) {
        // Requires the image's parent in item_home_video to be a RelativeLayout, or this cast
        // throws.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.mImgVideo.getLayoutParams();
        param.width = (int) ((DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 45)) / 2f);
        // Example: (1080 - 135) / 2 = 472 px wide at density 3, and 472 * 9 / 16 = 265 px high
        // after integer division.
        param.height = param.width * 9 / 16;
        param.leftMargin = DensityUtils.dip2px(getBaseContext(), 15);
        // Cleared on each bind so a recycled holder does not keep the last item's extra 15 dp
        // right margin.
        param.rightMargin = 0;
        if (position == (mListData.size() - 1)) {
            param.rightMargin = DensityUtils.dip2px(getBaseContext(), 15);
        }
        viewholder.mImgVideo.setLayoutParams(param);

        addViewAllClickListener(position, R.id.llayout_item);

        // The duration label stays hidden for every item.
        viewholder.mTvVideoTime.setVisibility(View.GONE);

        // Covers both null and empty picture lists: either one falls through to the cover branch.
        if (itemsBean.getPicture() != null && itemsBean.getPicture().size() > 0) {
            viewholder.mImgPlayTag.setVisibility(View.GONE);
            viewholder.mTvReadNumberPeople.setVisibility(View.GONE);

            // Only the first picture is used, by its real file name.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), itemsBean.getPicture().get(0).getRealFilename(),
                    viewholder.mImgVideo, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 4));
        } else {
            viewholder.mImgPlayTag.setVisibility(View.VISIBLE);
            viewholder.mTvReadNumberPeople.setVisibility(View.GONE);

            // Without pictures, the cover file name goes through Constant.setPicAddress with an
            // empty second argument, and the play tag is shown.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), Constant.setPicAddress(itemsBean.getCover(), ""),
                    viewholder.mImgVideo, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 4));
        }
        // The read count is hidden in both branches above, but it is still filled, using "0" for a
        // null or empty count.
        viewholder.mTvReadNumberPeople.setText(TextUtils.isEmpty(itemsBean.getReadcount()) ? "0" : itemsBean.getReadcount());
        viewholder.mTvName.setText(!TextUtils.isEmpty(itemsBean.getContent()) ? itemsBean.getContent() : "");

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item becomes a TopicBean by writing it to JSON and parsing that JSON as
                // TopicBean, so only the fields both classes share carry over; position is always
                // 1.
                getBaseContext().startActivity(new Intent(getBaseContext(), TopicDetailActivity.class)
                        .putExtra("topicId", itemsBean.getTopicId())
                        .putExtra("position", 1)
                        .putExtra("TopicBean", (Serializable) FastJsonUtil.getObject(FastJsonUtil.toJSONString(itemsBean), TopicBean.class)));
            }
        });

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) viewholder.mTvName.getLayoutParams();
        // Matches the name's width to the cover's width calculated above.
        param1.width = (int) ((DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 45)) / 2f);
        viewholder.mTvName.setLayoutParams(param1);
    }


    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_home_video;
    }


    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_video)
        ImageView mImgVideo;
        @BindView(R.id.img_play_tag)
        ImageView mImgPlayTag;
        @BindView(R.id.tv_read_number_people)
        TextView mTvReadNumberPeople;
        @BindView(R.id.llayout_video)
        LinearLayout mLlayoutVideo;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_video_time)
        TextView mTvVideoTime;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
