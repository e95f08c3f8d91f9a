// Stand-in for GSYVideoPlayer's VideoAllCallBack: the playback events a player reports. objects[0]
// is the video title and objects[1] the player that raised the event.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Carries only these seven events. GSYVideoPlayer's VideoAllCallBack declares more, such as
 * onStartPrepared and onClickStop.
 */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
