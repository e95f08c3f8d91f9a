/*
 * Expands and collapses a view by animating its layout height, or its width when the level flag is
 * set, over one second with deceleration. A companion view is rotated 180 degrees over 300 ms at
 * the same time. The factories set the static axis flag before construction, and the constructor
 * converts the given dp size to pixels for that axis only. Toggling reads the hidden view's
 * visibility to pick a direction: opening makes it visible and grows it from 0 to the stored size,
 * and closing shrinks it from its current size to 0, then marks it GONE.
 */
package com.quavovo.latin100.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class HiddenAnimUtils {
    /**
     * Only one of these is set, in pixels, for the axis chosen at construction. The other stays 0.
     */
    private int mHeight, mWidth; // The height and width of layout
    private View hideView; // The layout will be hidden
    private View down; // Following the layout
    private RotateAnimation animation;
    /**
     * Static, so one value is shared by every instance, and the last factory or setLevel call
     * decides the axis for all of them. It is read at construction and on every animation frame.
     */
    private static boolean isLevel;

    public HiddenAnimUtils setLevel(boolean isLevel) {
        HiddenAnimUtils.isLevel = isLevel;
        return this;
    }

    public static HiddenAnimUtils newOInstance(Context context,
                                               View hideView, View down, int measureHeight) {
        // The vertical factory always resets the shared flag, even if an earlier instance set it.
        isLevel = false;
        return new HiddenAnimUtils(context, hideView, down, measureHeight);
    }

    public static HiddenAnimUtils newHInstance(Context context,
                                               View hideView, View down, int measureHeight, boolean isLevel) {
        HiddenAnimUtils.isLevel = isLevel;
        return new HiddenAnimUtils(context, hideView, down, measureHeight);
    }

    private HiddenAnimUtils(Context context, View hideView, View down,
                            int measureHeight) {
        super();
        this.hideView = hideView;
        this.down = down;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        if (!isLevel) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 1.5
            // gives 67.5 + 0.5 = 68.
            mHeight = (int) (measureHeight * density + 0.5);
        } else {
            mWidth = (int) (measureHeight * density + 0.5);
        }
    }

    /**
     * Open and Close
     */
    public void toggle(int... integers) {
        // The rotation runs before the visibility check, so its direction is chosen from the same
        // pre-toggle state as the size animation.
        startAnimation();
        if (hideView.getVisibility() == View.VISIBLE) {
            closeAnimate(hideView);
            // When exactly two values are passed, they are drawable ids: the first is shown when
            // closing and the second when opening. Any other count leaves the image unchanged.
            if (down instanceof ImageView && integers.length == 2) {
                ((ImageView) down).setImageResource(integers[0]);
            }
        } else {
            openAnim(hideView);
            if (down instanceof ImageView && integers.length == 2) {
                ((ImageView) down).setImageResource(integers[1]);
            }
        }
    }

    private void startAnimation() {
        // With no companion view, toggle still animates the size and skips the rotation.
        if (down == null)
            return;
        if (hideView.getVisibility() == View.VISIBLE) {
            // A visible view means closing, so the arrow turns back from 180 to 0 degrees. A
            // hidden view means opening, 0 to 180. Both pivot on the view's centre.
            this.animation = new RotateAnimation(180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            this.animation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        // Fill-after keeps the final angle once the rotation ends, so the arrow stays turned
        // between toggles.
        animation.setFillAfter(true);
        down.startAnimation(animation);
    }

    private void openAnim(View v) {
        // The view is made visible first so the growing size shows from the first frame.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0, !isLevel ? mHeight : mWidth);
        ValueAnimatorUtil.resetDurationScale();
        animator.start();
    }

    private void closeAnimate(View v) {
        // The animation starts from the current on-screen size, not the stored one, so a close
        // during an open shrinks from wherever the view is.
        int origHeight = !isLevel ? v.getHeight() : v.getWidth();
        ValueAnimator animator = createDropAnimator(v, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the shrink completes, and toggle reads it later to choose
                // the opening path.
                v.setVisibility(View.GONE);
            }
        });
        ValueAnimatorUtil.resetDurationScale();
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated pixel value into the axis chosen by the static
                // flag. Re-setting the params triggers a new layout.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (!isLevel) {
                    layoutParams.height = value;
                } else {
                    layoutParams.width = value;
                }
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
