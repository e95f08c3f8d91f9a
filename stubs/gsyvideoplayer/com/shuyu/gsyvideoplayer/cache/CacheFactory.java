// Stand-in for GSYVideoPlayer's CacheFactory: the cache-manager class handed to the player manager
// of every video prepared after it is set (none unless the app sets one).
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    private static Class<? extends ICacheManager> cacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<? extends ICacheManager> cacheManager) {
        CacheFactory.cacheManager = cacheManager;
    }

    /** A new instance of the chosen cache-manager class, or null when none is set. */
    public static ICacheManager getCacheManager() {
        // With none set, this stub gives null. GSYVideoPlayer's CacheFactory falls back to its
        // ProxyCacheManager.
        if (cacheManager == null) {
            return null;
        }
        try {
            return cacheManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create cache manager " + cacheManager, e);
        }
    }
}
