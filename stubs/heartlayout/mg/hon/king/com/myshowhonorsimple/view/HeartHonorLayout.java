/*
 * Stand-in for the HeartHonorLayout demo view: each addHeart(color) floats a heart of that colour
 * from the bottom centre up along a random curve, fading out, then removes it.
 * Only the members this app calls.
 */
package mg.hon.king.com.myshowhonorsimple.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

public class HeartHonorLayout extends FrameLayout {

    private static final long DURATION_MS = 3000;

    private final Random random = new Random();

    public HeartHonorLayout(Context context) {
        this(context, null);
    }

    public HeartHonorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Floats one heart filled with the given ARGB colour. */
    public void addHeart(int color) {
        final HeartView heart = new HeartView(getContext(), color);
        int size = Math.round(30 * getResources().getDisplayMetrics().density);
        addView(heart, new LayoutParams(size, size));

        final int width = getWidth();
        final int height = getHeight();
        final float x0 = (width - size) / 2f;
        final float y0 = height - size;
        final float x1 = random.nextFloat() * (width - size);
        final float y1 = height * (0.4f + random.nextFloat() * 0.6f);
        final float x2 = random.nextFloat() * (width - size);
        final float y2 = height * random.nextFloat() * 0.4f;
        final float x3 = random.nextFloat() * (width - size);
        final float y3 = 0;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                heart.setX(u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3);
                heart.setY(u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3);
                heart.setAlpha(u);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }

    /** A heart shape drawn with two cubic curves, filling the view. */
    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            path.moveTo(w / 2, h * 0.3f);
            path.cubicTo(w * 0.15f, -h * 0.05f, -w * 0.25f, h * 0.5f, w / 2, h);
            path.moveTo(w / 2, h * 0.3f);
            path.cubicTo(w * 0.85f, -h * 0.05f, w * 1.25f, h * 0.5f, w / 2, h);
            canvas.drawPath(path, paint);
        }
    }
}
