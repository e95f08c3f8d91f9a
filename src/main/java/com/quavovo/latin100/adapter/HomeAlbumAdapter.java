/*
 * Fills home-page album cards from AlbumInfoBean items on top of MyBaseAdapter, which supplies the
 * item list (mListData), the context and the click wiring. This class supplies the layout id, the
 * holder type, the item layout params and the per-item binding. Each bind sizes the cover to half
 * of the width left after a 45 dp deduction, loads the cover image, and sets the album name and
 * the picture count.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumInfoBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

/*
 * 首页相册适配器
 * */
public class HomeAlbumAdapter extends MyBaseAdapter<AlbumInfoBean, HomeAlbumAdapter.myViewHolder> {
    public HomeAlbumAdapter(Context context, List<AlbumInfoBean> listData) {
        super(context, listData);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The incoming params are ignored; each item gets fresh WRAP_CONTENT LinearLayout params,
        // which are handed on to the base class.
        return super.addLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new myViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final AlbumInfoBean itemsBean, myViewHolder viewholder) {

        // The cast requires the cover's parent in item_home_album to be a RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.mImgAlbum.getLayoutParams();
        // Example: width 1080 px at density 3 gives 45 dp = 135 px, so (1080 - 135) / 2 = 472 px,
        // and height 472 * 9 / 14 = 303 px.
        param.width = (int) ((DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 45)) / 2f);
        param.height = param.width * 9 / 14;
        param.leftMargin = DensityUtils.dip2px(getBaseContext(), 15);
        // Reset on every bind because holders are recycled, and one that last showed the final
        // item would otherwise keep its extra right margin.
        param.rightMargin = 0;
        // Only the last item gets a 15 dp right margin in addition to the left margin that every
        // item has.
        if (position == (mListData.size() - 1)) {
            param.rightMargin = DensityUtils.dip2px(getBaseContext(), 15);
        }
        viewholder.mImgAlbum.setLayoutParams(param);

        addViewAllClickListener(position,R.id.llayout_album);

        // The cover URL is built from the file name with 800 and 500 as arguments;
        // banner_placeholder is the fallback drawable, and a 4 dp value is passed in pixels.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), ValueUtil.getQiniuUrlByFileName(itemsBean.getPhotosCover(),800,500),
                viewholder.mImgAlbum, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(),4));
        viewholder.mTvName.setText(itemsBean.getPhotosName());
        // Appending "" turns the count into text, since setText with a bare int would treat it as
        // a resource id.
        viewholder.mTvReadAlbumNumberPeople.setText(itemsBean.getPictureNum()+"");

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) viewholder.mTvName.getLayoutParams();
        // The name gets the same width as the cover, so the text is laid out within the card's
        // width.
        param1.width = (int) ((DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 45)) / 2f);
        viewholder.mTvName.setLayoutParams(param1);
    }


    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_home_album;
    }


    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor.
     */
    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_album)
        ImageView mImgAlbum;
        @BindView(R.id.tv_read_album_number_people)
        TextView mTvReadAlbumNumberPeople;
        @BindView(R.id.llayout_album)
        LinearLayout mLlayoutAlbum;
        @BindView(R.id.llayout_pd)
        LinearLayout llayoutPd;
        @BindView(R.id.tv_name)
        TextView mTvName;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
