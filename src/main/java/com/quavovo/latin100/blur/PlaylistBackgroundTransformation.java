/*
 * Glide transformation that turns an image into a dark blurred background. It draws the image over
 * a solid fill into a pooled bitmap at most 64 pixels on its longer side. It blurs that bitmap in
 * place with PublishFastBlur, then lays translucent black on top. The output size ignores outWidth
 * and outHeight, so whatever displays it must scale it up.
 */
package com.quavovo.latin100.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.quavovo.latin100.activity.topic.layout.PublishFastBlur;

import java.security.MessageDigest;

public final class PlaylistBackgroundTransformation extends BitmapTransformation {
    private static final String ID = "latin100.playlist-background.software.v1";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A 640 by 480 source gives scale 0.1 and a 64 by 48 work bitmap. A source under 64 pixels
        // keeps its size because the scale is capped at 1.
        float scale = Math.min(1f, 64f / Math.max(source.getWidth(), source.getHeight()));
        int workWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int workHeight = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap output = pool.get(workWidth, workHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(output);
            // The fill shows through transparent source pixels, and the alpha-107 black drawn
            // after the blur darkens the result by about 42 percent.
            canvas.drawColor(Color.rgb(46, 57, 87));
            canvas.drawBitmap(source, null, new Rect(0, 0, workWidth, workHeight), new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            PublishFastBlur.doBlur(output, 25, true);
            canvas.drawColor(Color.argb(107, 0, 0, 0));
            return output;
        } catch (RuntimeException error) {
            // Returns the pooled bitmap for reuse before rethrowing, so a failed transform does
            // not hold it.
            pool.put(output);
            throw error;
        }
    }

    /**
     * All instances are equal and share one hash and one cache key, so Glide reuses cached results
     * across them. Changing what is drawn needs a new ID, or old disk entries will be served.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof PlaylistBackgroundTransformation;
    }

    @Override
    public int hashCode() {
        return 894390332;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
