/*
 * Saves and restores the music ball's place as ratios of the room it can move in, which is the
 * parent size minus the ball size, so a spot carries over between parents of different sizes. save
 * and saveSnapped write the ratios to shared preferences. restore reads them once both views have
 * a size and then runs an optional callback.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

public final class MusicBallPosition {

    private static final String PREFERENCES = "music_ball_preferences";
    private static final String HAS_POSITION = "has_saved_position";
    private static final String X_RATIO = "position_x_ratio";
    private static final String Y_RATIO = "position_y_ratio";

    private MusicBallPosition() {
    }

    public static void restore(Context context, ViewGroup parent, AttachButton ball) {
        restore(context, parent, ball, null);
    }

    /**
     * Posts even when sizes are already known, so the position and the callback run on a later
     * pass of the message queue rather than inside the caller.
     */
    public static void restore(Context context, ViewGroup parent, AttachButton ball, Runnable onRestored) {
        final Runnable applyPosition = () -> {
            final int maximumX = Math.max(0, parent.getWidth() - ball.getWidth());
            final int maximumY = Math.max(0, parent.getHeight() - ball.getHeight());
            final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            if (preferences.getBoolean(HAS_POSITION, false)) {
                // Missing values fall back to the right edge and three quarters down; clamping
                // keeps the ratios within 0 to 1.
                final float xRatio = clamp(preferences.getFloat(X_RATIO, 1f));
                final float yRatio = clamp(preferences.getFloat(Y_RATIO, 0.75f));
                ball.setX(maximumX * xRatio);
                ball.setY(maximumY * yRatio);
                // Passes true only when the ball sits in the left half.
                ball.resetAttachedRightStyle(xRatio < 0.5f);
            } else {
                ball.resetAttachedRightStyle(false);
                ball.setX(maximumX);
                // Without a saved spot the ball goes to the right edge with its center at 75% of
                // the parent height, never above the top.
                ball.setY(Math.max(0f, parent.getHeight() * 0.75f - ball.getHeight() * 0.5f));
            }
            if (onRestored != null) {
                onRestored.run();
            }
        };

        if (parent.getWidth() > 0 && parent.getHeight() > 0 && ball.getWidth() > 0 && ball.getHeight() > 0) {
            ball.post(applyPosition);
            return;
        }

        // One listener watches both views because either may be the last to get a size. It
        // detaches from both before applying, so the position is set once.
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (parent.getWidth() <= 0 || parent.getHeight() <= 0 || ball.getWidth() <= 0 || ball.getHeight() <= 0) {
                    return;
                }
                parent.removeOnLayoutChangeListener(this);
                ball.removeOnLayoutChangeListener(this);
                applyPosition.run();
            }
        };
        parent.addOnLayoutChangeListener(listener);
        ball.addOnLayoutChangeListener(listener);
    }

    public static void save(Context context, ViewGroup parent, View ball) {
        saveCoordinates(context, parent, ball, ball.getX(), ball.getY());
    }

    private static void saveCoordinates(Context context, ViewGroup parent, View ball, float x, float y) {
        final int maximumX = Math.max(0, parent.getWidth() - ball.getWidth());
        final int maximumY = Math.max(0, parent.getHeight() - ball.getHeight());
        // Zero travel falls back to the defaults to avoid dividing by zero. With a parent of 1080
        // by 1920 and a 165 px ball, a y of 877.5 over 1755 stores 0.5.
        final float xRatio = maximumX == 0 ? 1f : clamp(x / maximumX);
        final float yRatio = maximumY == 0 ? 0.75f : clamp(y / maximumY);
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(HAS_POSITION, true)
                .putFloat(X_RATIO, xRatio)
                .putFloat(Y_RATIO, yRatio)
                .apply();
    }

    public static void saveSnapped(Context context, ViewGroup parent, View ball, float rawX) {
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);
        final float localCenterX = rawX - location[0];
        final int maximumX = Math.max(0, parent.getWidth() - ball.getWidth());
        // The finger's side decides. For a parent at screen x 0 and 1080 wide, rawX 400 snaps to x
        // 0 and rawX 700 snaps to 915; the current y is kept.
        final float x = localCenterX < parent.getWidth() / 2f ? 0f : maximumX;
        saveCoordinates(context, parent, ball, x, ball.getY());
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
