/*
 * Gives banner image loaders a rounded ShadowImageView for each image; being abstract, it leaves
 * the other ImageLoaderInterface methods to subclasses.
 */
package com.quavovo.latin100.views;

import android.content.Context;

import com.yinglan.shadowimageview.ShadowImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public abstract class ImageLoaderShop implements ImageLoaderInterface<ShadowImageView> {

    @Override
    public ShadowImageView createImageView(Context context) {
        // Each call builds a new view; none are cached or reused.
        ShadowImageView shadowImageView = new ShadowImageView(context);
        shadowImageView.setImageRadius(30);
        return shadowImageView;
    }
}
