/*
 * Lists PeriodBean items as rows showing title, duration and a cover image. Tapping a row opens
 * VideoCommentsActivity with the whole bean passed as an extra. Context, layout choice and holder
 * creation come through the base adapter's hooks overridden here.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.course.VideoCommentsActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class PeriodSearchAdapter extends MyBaseAdapter<PeriodBean, PeriodSearchAdapter.MyViewHolder> {
    public PeriodSearchAdapter(Context context, List<PeriodBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View itemView, int viewType) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final PeriodBean bean, MyViewHolder holder) {

        // Concatenating with "" makes a null title display as the text "null" instead of throwing.
        holder.mItemName.setText(bean.getTitle() + "");

        // The stored cover value and a 640 by 360 size go through ValueUtil.getQiniuCoverUrl. A
        // failed load shows the placeholder drawable.
        GlideLoadImageUtils.glideLoadImageErrorImgFadeUtils(getBaseContext(), ValueUtil.getQiniuCoverUrl(bean.getCover(), 640, 360), holder.mCoverIv, R.drawable.banner_placeholder);
        holder.mItemDuration.setText(bean.getDuration() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), VideoCommentsActivity.class);
                // For putExtra to accept it, PeriodBean must be Serializable or Parcelable. The
                // receiving screen reads it back under the key "PeriodBean".
                intent.putExtra("PeriodBean", bean);
                getBaseContext().startActivity(intent);
            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover_iv)
        ImageView mCoverIv;
        @BindView(R.id.item_duration)
        TextView mItemDuration;
        @BindView(R.id.item_name)
        TextView mItemName;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.listitem_period;
    }
}
