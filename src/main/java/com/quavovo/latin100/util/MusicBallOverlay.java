/*
 * Attaches a floating, draggable music ball and a bottom drop zone to the content view of one
 * resumed activity at a time, and removes them when that activity pauses. onActivityResumed builds
 * the views, a layout listener and a broadcast receiver. Playback broadcasts, size changes and
 * finished position restores all lead into sync, which decides visibility and rotation. Dropping
 * the ball on the zone stores a hidden flag and broadcasts a pause, and a later play or resume
 * broadcast clears the flag.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioPlayerService;

import onez.latin100.R;

/**
 * Floating music player ball shown over the app's activities.
 * It stays hidden while the activity is in fullscreen mode.
 */
public final class MusicBallOverlay {

    private static final String HIDDEN = "hidden_by_user";
    private static final String PREFS = "music_ball_preferences";

    /**
     * State for the single attached activity; all of it is null between onActivityPaused and the
     * next qualifying onActivityResumed.
     */
    private Activity activity;
    private AttachButton ball;
    private TextView dismissZone;
    private FrameLayout content;
    private BroadcastReceiver receiver;
    private boolean positionRestored;
    private boolean insideDismissZone;
    private View.OnLayoutChangeListener layoutListener;

    public void onActivityResumed(Activity next) {
        // Returning here leaves the current attachment untouched.
        if (!(next instanceof BaseActivity)
                || next instanceof MainActivity
                || next instanceof PlayingActivity
                || (next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return;
        }
        // Detaches from the previous activity first. onActivityPaused does nothing when nothing is
        // attached and acts when given the attached one, which this call passes.
        onActivityPaused(activity);
        activity = next;

        content = next.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }

        ball = new AttachButton(next);
        content.addView(ball, new FrameLayout.LayoutParams(dp(60), dp(60)));
        // Invisible until restoreBallPosition finishes, so the ball never shows at its default
        // layout spot.
        ball.setVisibility(View.INVISIBLE);
        ball.setOnClickListener(view -> next.startActivity(new Intent(next, PlayingActivity.class)));
        ball.setOnDragListener(new AttachButton.OnDragListener() {
            @Override
            public void onDragStart() {
                // Saves the spot before the drag, so a drag that ends in the drop zone lets
                // hideByUser put the ball back where the drag began.
                MusicBallPosition.save(next, (ViewGroup) ball.getParent(), ball);
                showDismissZone();
            }

            @Override
            public void onDragMove(float rawX, float rawY) {
                updateDismissZone(rawX, rawY);
            }

            @Override
            public boolean onDragEnd(float rawX, float rawY) {
                updateDismissZone(rawX, rawY);
                // The last hit test decides. Inside hides the ball, and outside stores the
                // position snapped to the left or right edge by finger position.
                boolean remove = insideDismissZone;
                hideDismissZone();
                if (remove) {
                    hideByUser();
                } else {
                    MusicBallPosition.saveSnapped(activity, (ViewGroup) ball.getParent(), ball, rawX);
                }
                return remove;
            }
        });

        dismissZone = new TextView(next);
        dismissZone.setGravity(Gravity.CENTER);
        dismissZone.setText(R.string.music_drag_to_hide);
        dismissZone.setTextColor(Color.WHITE);
        dismissZone.setTextSize(16);
        dismissZone.setTypeface(null, Typeface.BOLD);
        dismissZone.setBackgroundColor(0xFFF22B2B);
        dismissZone.setVisibility(View.INVISIBLE);
        content.addView(dismissZone, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp(64),
                Gravity.BOTTOM
        ));
        // The drop zone was added after the ball and would cover it; bringing the ball forward
        // keeps it on top.
        ball.bringToFront();
        layoutListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Reacts only when the right or bottom edge moves, which covers size changes, and
            // skips layouts that leave them alone.
            if (right != oldRight || bottom != oldBottom) {
                updateDismissZoneInsets();
                sync();
            }
        };
        content.addOnLayoutChangeListener(layoutListener);

        restoreBallPosition();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ball == null || intent == null) {
                    return;
                }
                final String action = intent.getAction();
                if ("com.quavovo.latin100.null.music".equals(action)) {
                    ball.stopRotation();
                    ball.setVisibility(View.INVISIBLE);
                } else if ("com.quavovo.latin100.service.pause.music".equals(action)) {
                    ball.stopRotation();
                } else if ("com.quavovo.latin100.service.play.music".equals(action)
                        || "com.quavovo.latin100.service.resume.music".equals(action)) {
                    // Acts only if the service reports real playback, so the broadcast alone does
                    // not unhide the ball.
                    if (AudioPlayerService.isActuallyPlaying()) {
                        final boolean wasHidden = isHidden();
                        setHidden(false);
                        // After a user hide, the position is applied again and sync runs from the
                        // restore callback once the ball is placed; otherwise sync runs at once.
                        if (wasHidden && content != null && ball.getParent() == content) {
                            restoreBallPosition();
                        } else {
                            sync();
                        }
                    }
                } else if ("com.quavovo.latin100.service.playing.music".equals(action)
                        || "com.quavovo.latin100.init.music".equals(action)) {
                    sync();
                }
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavovo.latin100.null.music");
        filter.addAction("com.quavovo.latin100.init.music");
        filter.addAction("com.quavovo.latin100.service.play.music");
        filter.addAction("com.quavovo.latin100.service.resume.music");
        filter.addAction("com.quavovo.latin100.service.playing.music");
        filter.addAction("com.quavovo.latin100.service.pause.music");
        // Registered with a permission, so only senders holding it can deliver these actions.
        next.registerReceiver(receiver, filter, next.getPackageName() + ".permission.INTERNAL_MUSIC", null);
        // Sets state right away even if no broadcast arrives, though the ball stays invisible
        // until positionRestored is set.
        sync();
    }

    public void onActivityPaused(Activity previous) {
        if (activity == null || previous != activity) {
            return;
        }
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = null;
        if (content != null && layoutListener != null) {
            content.removeOnLayoutChangeListener(layoutListener);
        }
        layoutListener = null;
        if (ball != null) {
            ball.stopRotation();
            // Cancelling also drops hideDismissZone's end action, which would otherwise run after
            // the fields below are cleared.
            ball.animate().cancel();
            content.removeView(ball);
        }
        if (dismissZone != null) {
            dismissZone.animate().cancel();
            content.removeView(dismissZone);
        }
        ball = null;
        dismissZone = null;
        content = null;
        activity = null;
        // Cleared so the next attachment keeps its ball hidden until its own restore completes.
        positionRestored = false;
    }

    private void restoreBallPosition() {
        if (ball == null || content == null || activity == null) {
            return;
        }
        positionRestored = false;
        ball.setVisibility(View.INVISIBLE);
        final AttachButton currentBall = ball;
        MusicBallPosition.restore(activity, content, currentBall, () -> {
            // Drops a late callback if the overlay has since been detached or rebuilt with another
            // ball.
            if (ball != currentBall || activity == null) {
                return;
            }
            positionRestored = true;
            sync();
        });
    }

    private void sync() {
        if (ball == null) {
            return;
        }
        // Any current track counts as music, playing or paused; rotation is decided separately
        // below.
        AudioInfo curAudioInfo = ((ITopicApplication) (activity.getApplication())).getMusicManager().getCurAudioInfo();
        boolean hasMusic = curAudioInfo != null;
        // Checks both the window flag and the decor's system UI flag, so fullscreen set either way
        // hides the ball, while onActivityResumed checks only the window flag.
        boolean fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        boolean visible = hasMusic && !isHidden() && !fullscreen && positionRestored;
        ball.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible && AudioPlayerService.isActuallyPlaying()) {
            ball.startRotation();
        } else {
            ball.stopRotation();
        }
    }

    private boolean isHidden() {
        // Same preferences file as MusicBallPosition, under a separate key, so the hidden flag
        // holds across activities.
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(HIDDEN, false);
    }

    private void setHidden(boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // isHidden sees the change immediately.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(HIDDEN, value).apply();
    }

    private void hideByUser() {
        setHidden(true);
        ball.stopRotation();
        ball.setVisibility(View.INVISIBLE);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the pause reach receivers in packages that are in the
        // stopped state.
        Intent pause = new Intent("com.quavovo.latin100.pause.music");
        pause.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        activity.sendBroadcast(pause);
        // Moves the hidden ball back to the spot saved at drag start; sync keeps it invisible
        // because the hidden flag is set.
        restoreBallPosition();
    }

    private void updateDismissZoneInsets() {
        if (dismissZone == null || content == null) {
            return;
        }
        int extraBottom = 0;
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(content);
        // Extra padding applies only while the keyboard is hidden; with it showing, the zone keeps
        // its base height.
        if (insets != null && !insets.isVisible(WindowInsetsCompat.Type.ime())) {
            final int supportedInsets = Math.max(
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                    insets.getInsets(WindowInsetsCompat.Type.displayCutout()).bottom
            );
            final int[] contentOnScreen = new int[2];
            final int[] decorOnScreen = new int[2];
            final View decorView = activity.getWindow().getDecorView();
            content.getLocationOnScreen(contentOnScreen);
            decorView.getLocationOnScreen(decorOnScreen);
            final int contentBottom = contentOnScreen[1] + content.getHeight();
            // extraBottom is how far the content reaches into the bar area, capped at the bar
            // height. A decor at 0 with height 2400 and a 48 px bar gives a supported top of 2352.
            // Content ending at 2400 then yields 48, and content ending at 2352 yields 0.
            final int supportedTop = decorOnScreen[1] + decorView.getHeight() - supportedInsets;
            extraBottom = Math.max(0, Math.min(supportedInsets, contentBottom - supportedTop));
        }
        // Set only on change, since the layout listener calls this on each size change and
        // needless updates would request more layouts.
        if (dismissZone.getPaddingBottom() != extraBottom) {
            dismissZone.setPadding(0, 0, 0, extraBottom);
        }
        final ViewGroup.LayoutParams params = dismissZone.getLayoutParams();
        final int dismissHeight = dp(64) + extraBottom;
        if (params.height != dismissHeight) {
            params.height = dismissHeight;
            dismissZone.setLayoutParams(params);
        }
    }

    private void showDismissZone() {
        updateDismissZoneInsets();
        insideDismissZone = false;
        dismissZone.animate().cancel();
        dismissZone.setText(R.string.music_drag_to_hide);
        dismissZone.setBackgroundColor(0xFFF22B2B);
        dismissZone.setVisibility(View.VISIBLE);
        // Starts one full height below its place and slides up over 220 ms.
        dismissZone.setTranslationY(dismissZone.getHeight());
        dismissZone.animate().translationY(0f).setDuration(220).start();
        dismissZone.bringToFront();
        // The ball is raised after the zone so the dragged ball stays above it.
        ball.bringToFront();
    }

    private void updateDismissZone(float rawX, float rawY) {
        final int[] location = new int[2];
        dismissZone.getLocationOnScreen(location);
        // A hidden zone never counts as a hit. The bounds are screen based and include their
        // edges, matching the raw touch coordinates.
        final boolean inside = dismissZone.getVisibility() == View.VISIBLE
                && rawX >= location[0] && rawX <= location[0] + dismissZone.getWidth()
                && rawY >= location[1] && rawY <= location[1] + dismissZone.getHeight();
        // Text and color change only when the state flips, not on every move.
        if (inside == insideDismissZone) {
            return;
        }
        insideDismissZone = inside;
        dismissZone.setText(inside ? R.string.music_release_to_hide : R.string.music_drag_to_hide);
        dismissZone.setBackgroundColor(inside ? 0xFFB82417 : 0xFFF22B2B);
    }

    private void hideDismissZone() {
        dismissZone.animate().cancel();
        dismissZone.animate()
                .translationY(dismissZone.getHeight())
                .setDuration(200)
                .withEndAction(() -> dismissZone.setVisibility(View.INVISIBLE))
                .start();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, dp(60) gives 165.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
