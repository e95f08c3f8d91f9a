/*
 * Player manager that behaves like the ExoPlayer manager but, for sources marked as cached,
 * replaces ExoPlayer's load control. Buffering then targets a minimum and maximum of 50000 ms,
 * starts playback after 1000 ms of buffer, and resumes after a rebuffer once 2000 ms is buffered.
 */
package com.quavovo.latin100.videoPlayer;

import android.content.Context;
import android.os.Message;

import androidx.media3.exoplayer.DefaultLoadControl;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;

/**
 * ExoPlayer buffer tuning for cached VOD playback.
 */
public final class VodExoPlayerManager extends Exo2PlayerManager {

    @Override
    public void initVideoPlayer(
            Context context,
            Message msg,
            List<VideoOptionModel> optionModelList,
            ICacheManager cacheManager) {
        // The base call creates the media player that the checks below inspect.
        super.initVideoPlayer(context, msg, optionModelList, cacheManager);
        // A null or non-GSYModel msg.obj fails instanceof, so the default load control stays in
        // place.
        if (msg.obj instanceof GSYModel
                && ((GSYModel) msg.obj).isCache()
                && getMediaPlayer() instanceof IjkExo2MediaPlayer) {
            ((IjkExo2MediaPlayer) getMediaPlayer()).setLoadControl(
                    new DefaultLoadControl.Builder()
                            .setBufferDurationsMs(
                                    50000,
                                    50000,
                                    1000,
                                    2000
                            )
                            .build());
        }
    }
}
