/*
 * Plays a pop effect on a view: scale X and Y fall together from 1.6 to 1 over 400 ms with an
 * overshoot. Each new start stops the run before it.
 */
package com.quavovo.latin100.activity.live.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class NumAnim {

    /**
     * The set most recently started, kept so the next start() can stop it.
     */
    private Animator lastAnimator = null;

    public NumAnim() {

    }

    public void start(final View target) {
        // Listeners are removed first so that end() fires no callbacks; end() jumps the old run to
        // its final scale of 1 before the new run begins.
        if (lastAnimator != null) {
            lastAnimator.removeAllListeners();
            lastAnimator.end();
            lastAnimator.cancel();
        }
        float value = 1.6f;
        ObjectAnimator gAnimator = ObjectAnimator.ofFloat(target, "scaleX", value, 1f);
        ObjectAnimator hAnimator = ObjectAnimator.ofFloat(target, "scaleY", value, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        lastAnimator = animatorSet;
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(gAnimator,hAnimator);

        animatorSet.start();
    }

}
