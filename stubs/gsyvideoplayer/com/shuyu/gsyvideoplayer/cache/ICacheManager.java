// Stand-in for GSYVideoPlayer's cache-manager interface. The stand-in players load no media, so a
// cache manager has nothing to do; the type names the cache the app chose.
package com.shuyu.gsyvideoplayer.cache;

/**
 * Declares no methods here. GSYVideoPlayer's ICacheManager declares the cache calls a player
 * manager makes.
 */
public interface ICacheManager {
}
