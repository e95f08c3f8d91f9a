/*
 * Draws the source bitmap into a pooled bitmap of the same size through a rounded-rectangle path,
 * leaving the cut corners transparent. The radius is converted to pixels once, in the constructor.
 * The radius and the corner type together make the cache identity that equals, hashCode and
 * updateDiskCacheKey must agree on, so Glide reuses a cached result only for the same look.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds all corners of the image, or only the top two.
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.quavovo.latin100.util.GlideRoundedCornersTransform";

    public enum CornerType {
        ALL,
        TOP
    }

    private final float radius;
    private final CornerType cornerType;

    /**
     * radius is in dp.
     */
    public GlideRoundedCornersTransform(Context context, float radius, CornerType cornerType) {
        // E.g. 8 dp on a display of density 3 gives 24 px, so the same dp yields a different cache
        // key on a display of another density.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source at its own coordinates, so filling the path copies the
        // source pixels that lie inside it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With TOP the bottom corners get radius 0 and stay square.
        float bottom = cornerType == CornerType.TOP ? 0 : radius;
        // Radii run top-left, top-right, bottom-right, bottom-left, each as an x, y pair.
        float[] radii = {radius, radius, radius, radius, bottom, bottom, bottom, bottom};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        return other.radius == radius && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
