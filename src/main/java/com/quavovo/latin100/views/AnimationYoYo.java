/*
 * Starts a translationX keyframe animation on the given view; the animator is not kept.
 */
package com.quavovo.latin100.views;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations used to point the user at a field.
 */
public class AnimationYoYo {

    /**
     * Shakes the view sideways with a swing that dies down, e.g. on a field that still needs input.
     */
    public static void shakeView(View view) {
        float d = view.getResources().getDisplayMetrics().density;
        // Offsets are dp times density, so on density 3 the first swing is 30 px. The last
        // keyframe, 0, puts the view back where it was.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0, 10 * d, -10 * d, 8 * d, -8 * d, 5 * d, -5 * d, 2 * d, 0);
        animator.setDuration(500);
        animator.start();
    }
}
