/*
 * Stand-in for KsgLikeView: a layout in which each addFavor() floats one of the added like
 * pictures from the bottom centre up along a random curve, fading out, then removes it.
 * Only the members this app calls.
 */
package com.kaisengao.likeview.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KsgLikeView extends FrameLayout {

    private static final long DURATION_MS = 2500;

    private final List<Integer> likeImages = new ArrayList<>();
    private final Random random = new Random();

    public KsgLikeView(Context context) {
        this(context, null);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLikeImage(int resId) {
        likeImages.add(resId);
    }

    public void addLikeImages(List<Integer> resIds) {
        likeImages.addAll(resIds);
    }

    /** Floats one randomly chosen like picture up through the view. */
    public void addFavor() {
        if (likeImages.isEmpty()) {
            return;
        }
        final ImageView image = new ImageView(getContext());
        image.setImageResource(likeImages.get(random.nextInt(likeImages.size())));
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        addView(image, new LayoutParams(size, size));

        final int width = getWidth();
        final int height = getHeight();
        // A cubic Bezier from the bottom centre to a random point on the top edge.
        final float x0 = (width - size) / 2f;
        final float y0 = height - size;
        final float x1 = random.nextFloat() * (width - size);
        final float y1 = height * (0.5f + random.nextFloat() * 0.5f);
        final float x2 = random.nextFloat() * (width - size);
        final float y2 = height * random.nextFloat() * 0.5f;
        final float x3 = random.nextFloat() * (width - size);
        final float y3 = 0;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                image.setX(u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3);
                image.setY(u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3);
                image.setAlpha(u);
                float scale = t < 0.1f ? 0.5f + t * 5 : 1f;
                image.setScaleX(scale);
                image.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(image);
            }
        });
        animator.start();
    }
}
