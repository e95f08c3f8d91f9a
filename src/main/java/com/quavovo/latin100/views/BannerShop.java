/*
 * Both constructors end in the two-argument one, so a banner made from code or from layout XML has
 * its image loader set before it is given any pages.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;

import com.quavovo.latin100.activity.topic.BannerImageLoaderShop;
import com.youth.banner.Banner;

/**
 * The banner of the shop home: its pages are MallBannerBean pictures in rounded shadow frames,
 * drawn by BannerImageLoaderShop. update(list) shows a new list from its first page.
 */
public class BannerShop extends Banner {

    public BannerShop(Context context) {
        this(context, null);
    }

    public BannerShop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageLoader(new BannerImageLoaderShop());
    }
}
