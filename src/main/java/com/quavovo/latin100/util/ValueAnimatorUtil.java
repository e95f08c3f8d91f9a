/*
 * Writes 1 by reflection into a hidden static field of ValueAnimator; the value then holds for the
 * whole process.
 */
package com.quavovo.latin100.util;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;

/**
 * Puts ValueAnimator's global duration scale back to 1. With "animator duration scale" switched
 * off in the developer options the scale is 0, every ValueAnimator ends at once and views that
 * expand or collapse step by step would jump.
 */
public class ValueAnimatorUtil {

    public static void resetDurationScale() {
        try {
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            // The field is static, so the target object is null.
            field.setFloat(null, 1f);
        } catch (Exception e) {
            // The field is hidden API; where it is missing or blocked the system scale stays.
            e.printStackTrace();
        }
    }
}
