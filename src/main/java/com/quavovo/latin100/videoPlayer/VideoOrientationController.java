/*
 * Wraps the GSY OrientationUtils so that the rotation sensor is enabled only while four conditions
 * all hold: rotation allowed at construction, playback ready, screen not locked and activity not
 * paused. Each event method updates one flag and then recomputes the listener state in
 * updateSensorListener. After release, calls that would touch OrientationUtils return early,
 * although pause and resume still record their flag.
 */
package com.quavovo.latin100.videoPlayer;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Centralizes sensor-driven orientation changes so the player only reacts
 * when rotation should actually be handled by the app.
 */
public final class VideoOrientationController {

    private final OrientationUtils orientationUtils;
    /** Whether the sensor listener may be enabled at all. */
    private final boolean sensorRotationEnabled;

    /**
     * Set by onPlaybackReady and cleared by onPlaybackEnded and by release.
     */
    private boolean playbackReady;
    private boolean locked;
    private boolean paused;
    private boolean released;

    public VideoOrientationController(Activity activity, GSYBaseVideoPlayer player, boolean sensorRotationEnabled) {
        orientationUtils = new OrientationUtils(activity, player);
        this.sensorRotationEnabled = sensorRotationEnabled;
        orientationUtils.setRotateWithSystem(true);
        // Starts disabled, so the sensor stays off until onPlaybackReady.
        orientationUtils.setEnable(false);
    }

    /**
     * 用初始方向（竖屏/横屏）初始化。
     */
    public void setInitialLandscape(boolean isLandscape) {
        if (released) {
            return;
        }
        // Portrait always resets the value to 0, while landscape sets 1 only from 0 and keeps any
        // other non-zero value.
        if (!isLandscape) {
            orientationUtils.setIsLand(0);
        } else if (orientationUtils.getIsLand() == 0) {
            orientationUtils.setIsLand(1);
        }
    }

    public void onPlaybackReady() {
        playbackReady = true;
        updateSensorListener();
    }

    public void onPlaybackEnded() {
        playbackReady = false;
        updateSensorListener();
    }

    public void enterLandscapeByClick() {
        if (released) {
            return;
        }
        orientationUtils.resolveByClick();
    }

    public int exitToPortrait() {
        if (released) {
            // After release it returns 0 without calling OrientationUtils.
            return 0;
        }
        return orientationUtils.backToProtVideo();
    }

    public void onLockChanged(boolean locked) {
        this.locked = locked;
        updateSensorListener();
    }

    public void onPause() {
        paused = true;
        // The flag is updated even after release, but OrientationUtils is not touched then.
        if (!released) {
            orientationUtils.setIsPause(true);
        }
        updateSensorListener();
    }

    public void onResume() {
        paused = false;
        if (!released) {
            orientationUtils.setIsPause(false);
        }
        updateSensorListener();
    }

    public OrientationUtils getOrientationUtils() {
        return orientationUtils;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        playbackReady = false;
        // Disables the sensor before releasing the listener; the released flag makes repeated
        // calls do nothing.
        orientationUtils.setEnable(false);
        orientationUtils.releaseListener();
    }

    private void updateSensorListener() {
        if (released) {
            return;
        }
        // Traced: rotation allowed, playback ready and screen locked gives false, so the sensor
        // stays off until onLockChanged(false).
        boolean allow = sensorRotationEnabled && playbackReady && !locked && !paused;
        orientationUtils.setEnable(allow);
    }
}
