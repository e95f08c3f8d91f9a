/*
 * Blurs a bitmap with a shared RenderScript helper, either in place or on a mutable copy.
 */
package com.quavovo.latin100.easemob;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊处理
 */
public final class StackBlur {

    private static Bitmap buildBitmap(Bitmap bitmap, boolean canReuseInBitmap) {
        // Without reuse, a mutable copy in the same config keeps the caller's bitmap unchanged.
        if (!canReuseInBitmap)
            return bitmap.copy(bitmap.getConfig(), true);
        return bitmap;
    }

    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radiusInPixels,
                                          boolean canReuseInBitmap) {
        // A radius below one returns null; a radius of one returns the bitmap or its copy without
        // blurring.
        if (radiusInPixels < 1)
            return null;
        final Bitmap blurredBitmap = buildBitmap(bitmap, canReuseInBitmap);
        if (radiusInPixels == 1)
            return blurredBitmap;
        StackRenderScript.getInstance(context).blur(blurredBitmap, radiusInPixels);
        return blurredBitmap;
    }

}
