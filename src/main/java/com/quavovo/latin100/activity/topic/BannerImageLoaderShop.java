/*
 * Loads a MallBannerBean's thumb as a Bitmap through Glide into a ShadowImageView. The path
 * argument must be a MallBannerBean, or the cast throws. The view's first child is cast to
 * RoundImageView and set to center-crop, but only once the bitmap has arrived.
 */
package com.quavovo.latin100.activity.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yinglan.shadowimageview.RoundImageView;
import com.yinglan.shadowimageview.ShadowImageView;
import com.quavovo.latin100.bean.MallBannerBean;
import com.quavovo.latin100.views.ImageLoaderShop;

/**
 * description: 轮播图加载器
 */
public class BannerImageLoaderShop extends ImageLoaderShop {
    @Override
    public void displayImage(Context context, Object path, final ShadowImageView imageView) {
        final ShadowImageView finalImageView = imageView;
        Glide.with(context).asBitmap().load(((MallBannerBean) path).getThumb()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The bitmap and the scale type are set together inside the callback, so nothing
                // changes on the view until Glide delivers.
                finalImageView.setImageBitmap(resource);
                ((RoundImageView) finalImageView.getChildAt(0)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });
    }
}
