/*
 * Stand-in for ShadowImageView (com.yinglan.shadowimageview): a frame holding one RoundImageView
 * (child 0) with rounded corners, raised so the system draws a shadow under it.
 * Only the members this app calls.
 */
package com.yinglan.shadowimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ShadowImageView extends FrameLayout {

    private final RoundImageView imageView;

    public ShadowImageView(Context context) {
        super(context);
        int shadow = Math.round(6 * getResources().getDisplayMetrics().density);
        setPadding(shadow, shadow, shadow, shadow);
        setClipToPadding(false);
        imageView = new RoundImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The shadow here is the system's elevation shadow; ShadowImageView paints its own, tinted
        // from the picture's colours.
        imageView.setElevation(shadow);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Corner radius of the picture, in pixels. */
    public void setImageRadius(int radius) {
        imageView.setRadius(radius);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
