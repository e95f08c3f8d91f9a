// Stand-in for GSYVideoPlayer's ExoPlayer cache manager. The stand-in player loads no media, so
// there is nothing to cache; the class only marks which cache the app chose.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;

public class ExoPlayerCacheManager implements ICacheManager {
}
