// Stand-in for OkGo 3.x cache modes: NO_CACHE, or FIRST_CACHE_THEN_REQUEST (the last successful
// body for the same request, kept in memory, is delivered through onCacheSuccess before the request).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
