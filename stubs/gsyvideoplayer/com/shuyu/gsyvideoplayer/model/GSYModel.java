// Stand-in for GSYVideoPlayer's GSYModel: what is to be played, as handed to the player manager in
// Message.obj.
package com.shuyu.gsyvideoplayer.model;

public class GSYModel {

    private final String url;
    private final boolean looping;
    private final float speed;
    private final boolean cache;

    public GSYModel(String url, boolean looping, float speed, boolean cache) {
        this.url = url;
        this.looping = looping;
        this.speed = speed;
        this.cache = cache;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLooping() {
        return looping;
    }

    public float getSpeed() {
        return speed;
    }

    /** Whether the video is to be cached while it plays. */
    public boolean isCache() {
        return cache;
    }
}
