/*
 * Static no-ops for screens that call them on back and when leaving. backPress always returns
 * false, so callers carry on with their normal back handling.
 */
package com.quavovo.latin100.activity.video.jcvideoplayer_lib;

/**
 * The inline video player's static controls that screens call on back and on leaving: the app
 * creates no player of this kind, so there is never a full-screen player to leave or a video to
 * release.
 */
public class JCVideoPlayer {

    /**
     * True when a full-screen player consumed the back press.
     */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
    }
}
