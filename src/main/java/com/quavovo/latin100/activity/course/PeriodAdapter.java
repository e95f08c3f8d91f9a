/*
 * Binds lesson records to list rows showing a cover, the title and the duration. When built with
 * contentClick set, each bound row gets a click handler that opens VideoCommentsActivity with that
 * row's record. Otherwise this adapter sets no row handler, and clicks are left to the hosting
 * list. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.quavovo.latin100.activity.course;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

/**
 * 课时列表适配器
 */
public class PeriodAdapter extends BaseAdapter {

    private BaseActivity mContext;
    private List<PeriodBean> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;

    private static class ViewHolder {
        private ImageView cover_iv;
        private TextView header_name;
        private TextView content;
    }

    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it false.
     */
    private boolean contentClick;

    public PeriodAdapter(BaseActivity mContext, List<PeriodBean> list, boolean contentClick) {
        this.list = list;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.contentClick = contentClick;
    }

    /**
     * Leaves mContext null and contentClick false, so getView never installs the click handler
     * that needs mContext.
     */
    public PeriodAdapter(Context context, List<PeriodBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.listitem_period, null);

            holder.cover_iv = (ImageView) convertView.findViewById(R.id.cover_iv);
            holder.header_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.content = (TextView) convertView.findViewById(R.id.item_duration);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final PeriodBean period = list.get(position);
        // Concatenating with an empty string makes the argument a String, so setText takes the
        // text overload whatever type the getter returns; a null value shows as the text null.
        holder.header_name.setText("" + period.getTitle());
        // Requests a 640 by 360 cover and falls back to the banner placeholder on error. The
        // inflater's context is used because mContext is null when the two-argument constructor
        // was used.
        String cover = ValueUtil.getQiniuCoverUrl(period.getCover(), 640, 360);
        GlideLoadImageUtils.glideLoadImageErrorImgFadeUtils(mInflater.getContext(), cover, holder.cover_iv, R.drawable.banner_placeholder);
        holder.content.setText("" + period.getDuration());
        if (contentClick) {
            // The listener is set again on every bind, so a recycled row opens the record now at
            // its position, not the one it first showed; period is final so the anonymous class
            // can capture it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoCommentsActivity.class);
                    intent.putExtra("PeriodBean", period);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
