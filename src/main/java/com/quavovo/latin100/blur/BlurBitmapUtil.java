/*
 * Blurs a bitmap by shrinking it to five percent of its size and running the RenderScript blur
 * intrinsic on that small copy. If RenderScript throws, it falls back to a coarser
 * shrink-then-stretch. Either way the result has the small size, not the source size.
 */
package com.quavovo.latin100.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {
    /**
     * 用RenderScript模糊，失败时退回缩放模糊
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // A 1000 by 800 source gives 50 by 40. The max(1, ...) keeps a tiny source from rounding
        // to a zero dimension, which createScaledBitmap rejects.
        int targetWidth = Math.max(1, Math.round(bitmap.getWidth() * BITMAP_SCALE));
        int targetHeight = Math.max(1, Math.round(bitmap.getHeight() * BITMAP_SCALE));
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        boolean blurApplied = false;
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;

        try {
            rs = RenderScript.create(context);
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            input = Allocation.createFromBitmap(rs, inputBitmap);
            output = Allocation.createFromBitmap(rs, outputBitmap);
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(outputBitmap);
            blurApplied = true;
        } catch (Throwable ignored) {
            // RenderScript failed; the scaled fallback below is used instead.
        } finally {
            // Each RenderScript object that was created is released on both the success and the
            // failure paths, before either return.
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
            // The identity check keeps the caller's bitmap from being recycled when scaling handed
            // back the same object.
            if (inputBitmap != bitmap && !inputBitmap.isRecycled()) {
                inputBitmap.recycle();
            }
        }

        if (blurApplied) {
            return outputBitmap;
        }

        // After a failure the unused output copy is recycled before the fallback builds its own
        // bitmap.
        if (!outputBitmap.isRecycled()) {
            outputBitmap.recycle();
        }

        return fastBlur(bitmap, targetWidth, targetHeight);
    }

    // 缩小的比例（数越小，图片越模糊）
    private static final float BITMAP_SCALE = 0.05f;

    private static Bitmap fastBlur(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Shrinks a further twentyfold, so 50 by 40 becomes 2 by 2. That is then stretched back to
        // 50 by 40 with filtering, which smears pixels in place of a true blur.
        int smallWidth = Math.max(1, targetWidth / 20);
        int smallHeight = Math.max(1, targetHeight / 20);
        Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, smallWidth, smallHeight, true);
        Bitmap outputBitmap = Bitmap.createScaledBitmap(smallBitmap, targetWidth, targetHeight, true);
        if (!smallBitmap.isRecycled()) {
            smallBitmap.recycle();
        }
        return outputBitmap;
    }
}
