/*
 * Opens a full-screen image pager through PhotoPagerConfig at a given index. The list size and
 * start position go in a Bundle for the custom pager page cls. The two working overloads differ in
 * whether the caller supplies the Bundle and whether swipe-down-to-close is on.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.os.Bundle;

import com.awen.photo.photopick.controller.PhotoPagerConfig;

import java.util.ArrayList;
import java.util.List;

public class ReadBigImageUtil {

    //查看大图


    public static void readingBigImage(final Activity mContext, List<?> bigimagelist, int position, Class<?> cls, Bundle bd){
        // Writes into the caller's Bundle, replacing any existing "size" and "position" entries.
        bd.putInt("size",bigimagelist.size());
        bd.putInt("position",position);
        // bigimagelist must be an ArrayList at run time because of the cast below.
        new PhotoPagerConfig.Builder(mContext, cls)
                .setBigImageUrls((ArrayList) bigimagelist) // 大图片地址
                .setPosition(position) // 当前点击的图片所在位置（在整个图片地址集合中的下标位置）
                .setOpenDownAnimate(true) // 开启下滑手势隐藏页面功能
                .setBundle(bd) // （可选）传递参数，自定义ViewPager需要
                .build();
    }

    /**
     * @param mContext
     * @param bigimagelist
     * @param position
     * @param cls          自定义的ViewPager页面
     */
    public static void readingBigImage(final Activity mContext, List<?> bigimagelist, int position, Class<?> cls){
        Bundle bd = new Bundle();
        bd.putInt("size",bigimagelist.size());
        bd.putInt("position",position);
        new PhotoPagerConfig.Builder(mContext, cls)
                .setBigImageUrls((ArrayList) bigimagelist) // 大图片地址
                .setPosition(position) // 当前点击的图片所在位置（在整个图片地址集合中的下标位置）
                .setOpenDownAnimate(false) // 下滑手势隐藏页面功能
                .setBundle(bd) // （可选）传递参数，自定义ViewPager需要
                .build();
    }

    // 空实现，不做任何操作
    public static void readingBigImage(final Activity mContext, List<?> bigimagelist, int position){
    }
}
