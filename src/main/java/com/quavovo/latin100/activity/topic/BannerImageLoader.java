/*
 * Shows one banner slide in an ImageView and picks how to load it from the runtime type of the
 * item it is given. The constructors fix three settings, all in dp: the side padding, whether the
 * placeholder drawable is shown, and the corner radius. Each call to displayImage applies the
 * padding, drops any earlier Glide request on the view and shows the placeholder or a transparent
 * background before it starts the new load. A String is turned into a URL first, and a
 * MallBannerBean loads its thumb.
 */
package com.quavovo.latin100.activity.topic;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.youth.banner.loader.ImageLoader;
import com.quavovo.latin100.bean.MallBannerBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.GlideRoundedCornersTransform;

import onez.latin100.R;

/**
 * description: 轮播图加载器
 */
public class BannerImageLoader extends ImageLoader {
    private final int horizontalPaddingDp;
    private final boolean showPlaceholder;
    private final int roundingRadiusDp;

    /**
     * Defaults are 12 dp padding with the placeholder on, and the chained constructor adds a 14 dp
     * radius.
     */
    public BannerImageLoader() {
        this(12, true);
    }

    public BannerImageLoader(int horizontalPaddingDp) {
        this(horizontalPaddingDp, true);
    }

    public BannerImageLoader(int horizontalPaddingDp, boolean showPlaceholder) {
        this(horizontalPaddingDp, showPlaceholder, 14);
    }

    public BannerImageLoader(int horizontalPaddingDp, boolean showPlaceholder, int roundingRadiusDp) {
        // Negative padding is clamped, so -4 becomes 0; the radius is stored unchecked.
        this.horizontalPaddingDp = Math.max(0, horizontalPaddingDp);
        this.showPlaceholder = showPlaceholder;
        this.roundingRadiusDp = roundingRadiusDp;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        DisplayImageOptions deleteOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.banner_placeholder) //设置图片Uri为空时显示的图片
                .showImageOnFail(R.drawable.banner_placeholder) //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.banner_placeholder)// 设置图片在下载期间显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)//设置缩放方式
                .cacheInMemory(true)//设置下载的图片缓存在内存中
                .cacheOnDisk(true)//设置下载的图片缓存在磁盘中
                .build();

        int paddingPx = DensityUtils.dip2px(context, horizontalPaddingDp);
        imageView.setPadding(paddingPx, 0, paddingPx, 0);
        // Clearing the view's pending Glide request first stops a slower, earlier load from
        // overwriting the image started below.
        Glide.with(context).clear(imageView);
        imageView.setImageResource(showPlaceholder
                ? R.drawable.banner_placeholder
                : R.drawable.transparent_background);

        if (path instanceof String) {
            String newPath = ValueUtil.getQiniuUrlByFileName((String) path, false);
            // Only with the placeholder on is it also passed as the error image.
            if (showPlaceholder) {
                GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                        context,
                        newPath,
                        imageView,
                        R.drawable.banner_placeholder,
                        DensityUtils.dip2px(context, roundingRadiusDp));
            } else {
                GlideLoadImageUtils.glideLoadFilletImageUtils(
                        context,
                        newPath,
                        imageView,
                        DensityUtils.dip2px(context, roundingRadiusDp));
            }
        } else if (path instanceof MallBannerBean) {
            // This radius of 8 is passed as a raw number, while the String branch converts its
            // radius from dp.
            GlideLoadImageUtils.glideLoadTopFilletErrorImageUtils(context,
                    ((MallBannerBean) path).getThumb(),
                    imageView,
                    R.drawable.banner_placeholder,
                    8,
                    GlideRoundedCornersTransform.CornerType.ALL);
        } else {
            // A non-null item that is not a String, MallBannerBean or Integer throws
            // ClassCastException at this cast.
            GlideLoadImageUtils.glideLoadImageUtils(context, (Integer) path, imageView);
        }
    }
}
