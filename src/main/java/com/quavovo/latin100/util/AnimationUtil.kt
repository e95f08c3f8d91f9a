/*
 * Plays a one-shot scale animation on a view, growing it from normal size to 1.3 times about its
 * center.
 */
package com.quavovo.latin100.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

class AnimationUtil {
    companion object{

        fun scale(v: View){
            // The pivot values of 0.5 relative to self put the scale origin at the view's center,
            // so it grows evenly on all sides over 400 ms.
            val scaleAnimation = ScaleAnimation(1f, 1.3f, 1f,1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,
                0.5f)
            scaleAnimation.duration = 400
            scaleAnimation.setRepeatCount(0)
            scaleAnimation.setRepeatMode(Animation.REVERSE)

            v.startAnimation(scaleAnimation)
        }
    }
}
