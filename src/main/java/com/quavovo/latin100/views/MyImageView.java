/*
 * ImageView that remembers the resource id last passed to setImgResource, so callers can read it
 * back with getImgResource.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    /**
     * Stays 0 until setImgResource is called; plain setImageResource calls do not update it.
     */
    public int imgResource;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
        setImageResource(imgResource);
    }

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
