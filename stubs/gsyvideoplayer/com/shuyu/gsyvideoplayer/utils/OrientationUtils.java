// Stand-in for GSYVideoPlayer's OrientationUtils: turns the Activity between portrait and landscape,
// on a click or, while enabled, when the device is turned (following the system auto-rotate setting
// when asked to). isLand: 0 portrait, 1 landscape, 2 reverse landscape.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener orientationListener;

    private int isLand = 0;
    private boolean rotateWithSystem = true;
    private boolean enable = true;
    private boolean isPause = false;

    /** The player is the one whose screen is turned; turning is done on the Activity alone. */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                onDeviceRotated(rotation);
            }
        };
        orientationListener.enable();
    }

    private void onDeviceRotated(int rotation) {
        if (!enable || isPause || rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (rotateWithSystem && Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        if (rotation >= 0 && rotation <= 30 || rotation >= 330) {
            if (isLand != 0) {
                setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (rotation >= 230 && rotation <= 310) {
            if (isLand != 1) {
                setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (rotation >= 50 && rotation <= 130) {
            if (isLand != 2) {
                setLand(2, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    private void setLand(int land, int requestedOrientation) {
        isLand = land;
        activity.setRequestedOrientation(requestedOrientation);
    }

    /** Toggles between portrait and landscape. */
    public void resolveByClick() {
        if (isLand == 0) {
            setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Back to portrait; returns the landscape value that was left, 0 when already portrait. */
    public int backToProtVideo() {
        int previous = isLand;
        if (isLand > 0) {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return previous;
    }

    public int getIsLand() {
        return isLand;
    }

    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public void releaseListener() {
        orientationListener.disable();
    }
}
