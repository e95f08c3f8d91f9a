/*
 * Sets the global GSY player and cache factories to the ExoPlayer-based classes.
 */
package com.quavovo.latin100.videoPlayer;

import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

/** Registers the ExoPlayer player manager and cache manager. */
final class VodPlaybackConfiguration {

    private VodPlaybackConfiguration() {
    }

    static void apply() {
        // The factory settings are global, so they affect players created after this call.
        PlayerFactory.setPlayManager(VodExoPlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
    }
}
