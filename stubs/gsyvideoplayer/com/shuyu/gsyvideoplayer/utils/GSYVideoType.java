// Stand-in for GSYVideoPlayer's GSYVideoType: the global display mode of the video picture, used
// when a player lays out its render view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    /** Fills the player. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** A 16:9 picture as wide as the player, centred. */
    public static final int SCREEN_TYPE_16_9 = 1;
    /** Fills the player, cropping if needed. */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    private GSYVideoType() {
    }

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
