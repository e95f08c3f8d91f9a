/*
 * Wraps each loaded bitmap in a circular RoundedBitmapDrawable and hands it to the target view;
 * where the image came from is ignored.
 */
package com.quavovo.latin100.views;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader displayer that shows the loaded bitmap as a circle (used for avatars).
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // System resources, not the app's own, supply the display density for the drawable.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
        drawable.setCircular(true);
        imageAware.setImageDrawable(drawable);
    }
}
