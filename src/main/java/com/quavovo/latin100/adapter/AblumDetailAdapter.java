/*
 * Shows album detail pictures as a grid of portrait covers, three to a row, on top of
 * MyBaseAdapter. The subclass supplies the item layout, a ButterKnife-bound holder and
 * per-position binding. Binding sizes each cover from the screen width, hides the spacer after
 * every third item and after the last one, loads the picture with a placeholder, and registers the
 * cover for clicks.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumDetailInfo;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class AblumDetailAdapter extends MyBaseAdapter<AlbumDetailInfo.ItemsBean, AblumDetailAdapter.MyViewHolder> {
    public AblumDetailAdapter(Context context, List<AlbumDetailInfo.ItemsBean> list) {
        super(context, list);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams params) {
        // The incoming params are ignored; -2 is WRAP_CONTENT, so each item wraps its content in
        // both directions.
        return super.addLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    }

    @Override
    protected int initContentView(int i) {
        return R.layout.item_ablum_detail;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int i) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, AlbumDetailInfo.ItemsBean item, MyViewHolder viewHolder) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mImgCover.getLayoutParams();
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder.mViewIndex.getLayoutParams();
        // Screen width minus 4 dp, split three ways. For example, on a 1080 px screen where dip2px
        // gives 12 for 4 dp, the width is (1080 - 12) / 3 = 356 px.
        params.width = (int) (DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 4)) / 3;
        // Gives a 3:4 portrait cover with integer division, so 356 becomes 356 * 4 / 3 = 474.
        params.height = params.width * 4 / 3;
        viewHolder.mImgCover.setLayoutParams(params);
        // The spacer takes the cover's height and a 4 dp width, making it the gap between columns.
        params1.height = params.height;
        params1.width = DensityUtils.dip2px(getBaseContext(), 4);
        viewHolder.mViewIndex.setLayoutParams(params1);
        // Positions 2, 5, 8 and so on close a row, because (position + 1) % 3 == 0, so they get no
        // trailing gap. The item isLastPosition reports loses its gap too.
        viewHolder.mViewIndex.setVisibility((((position + 1) % 3 == 0 || isLastPosition(position)) ? View.GONE : View.VISIBLE));
        GlideLoadImageUtils.glideLoadImageErrorImgUtils(getBaseContext(), ValueUtil.getQiNiuAddress(item.getPictureUrl()), viewHolder.mImgCover, R.drawable.banner_placeholder);
        // Passes this position and the cover's id to the base adapter's click registration.
        addViewAllClickListener(position, R.id.img_cover);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        ImageView mImgCover;
        @BindView(R.id.view_index)
        View mViewIndex;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
