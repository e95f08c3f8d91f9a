/*
 * Shows a list of image URL strings as a three-column grid of square thumbnails. type picks the
 * row background: 0 gives background_color and any other value gives white_color. Each bind loads
 * the image through Glide with center-crop and rounded corners, sizes it square from the screen
 * width, hides the delete icon and registers the image for clicks.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.util.DensityUtils;

import java.util.List;

import onez.latin100.R;

public class DancerDetailImgAdapter extends MyBaseAdapter<String, DancerDetailImgAdapter.myViewHolder> {
    /**
     * Read only when binding to choose the background colour.
     */
    private int type;

    public DancerDetailImgAdapter(Context context, List<String> list) {
        super(context, list);
        // The two-argument constructor defaults to 1, which gives the white background.
        type = 1;
    }

    @Override
    protected int initContentView(int i) {
        return R.layout.item_select_img;
    }

    public DancerDetailImgAdapter(Context context, List<String> list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int i) {
        return new myViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, String bean, myViewHolder viewHolder) {
        // A null or empty string loads the placeholder drawable resource instead of a URL. The
        // Object casts let one load call take either kind of value.
        Glide.with(getBaseContext())
                .asDrawable()
                .apply(new RequestOptions().placeholder(R.drawable.banner_placeholder))
                .load(TextUtils.isEmpty(bean) ? (Object) Integer.valueOf(R.drawable.banner_placeholder) : (Object) bean)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(5)))
                .into(viewHolder.mImgContent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mImgContent.getLayoutParams();
        viewHolder.mLlayoutBg.setBackgroundColor(getBaseContext().getResources().getColor(type==0?R.color.background_color:R.color.white_color));
        // Screen width minus 42 dp, divided by 3 in float and truncated. For example, (1080 - 126)
        // / 3 = 318 px when 42 dp is 126 px.
        params.width = (int) ((DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 42)) / 3f);
        params.height = params.width;
        viewHolder.mImgContent.setLayoutParams(params);
        // The delete icon is always hidden in this adapter.
        viewHolder.mImgDeleted.setVisibility(View.GONE);
        addViewAllClickListener(position, R.id.img_content);
    }

    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_content)
        ImageView mImgContent;
        @BindView(R.id.img_deleted)
        ImageView mImgDeleted;
        @BindView(R.id.llayout_bg)
        LinearLayout mLlayoutBg;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
