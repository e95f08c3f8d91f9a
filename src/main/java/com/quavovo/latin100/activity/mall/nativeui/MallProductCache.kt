/*
 * Keeps up to 24 product-list snapshots keyed by category and keyword in a least-recently-used
 * map. Callers store a first page with replace, extend it with append and read deep copies back
 * with get. All three are synchronized on the object.
 */
package com.quavovo.latin100.activity.mall.nativeui

import org.json.JSONObject

internal object MallProductCache {
    /**
     * Access order is true, so get also refreshes recency; inserting a 25th key drops the least
     * recently used one.
     */
    private val entries = object : LinkedHashMap<String, MallProductSnapshot>(MAX_ENTRIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, MallProductSnapshot>?): Boolean =
            size > MAX_ENTRIES
    }

    @JvmStatic @Synchronized fun get(category: String, keyword: String): MallProductSnapshot? =
        entries[key(category, keyword)]?.copySafe()

    @JvmStatic @Synchronized fun replace(
        category: String,
        keyword: String,
        items: List<JSONObject>,
        hasMore: Boolean,
        categories: List<JSONObject>,
        firstPageCount: Int = items.size
    ) {
        entries[key(category, keyword)] = MallProductSnapshot(items.cloneItems(), hasMore, categories.cloneItems(), firstPageCount)
    }

    @JvmStatic @Synchronized fun append(category: String, keyword: String, items: List<JSONObject>, hasMore: Boolean) {
        val key = key(category, keyword)
        // Appending to a missing key does nothing, so replace must run first; categories and
        // firstPageCount keep their stored values.
        val current = entries[key] ?: return
        entries[key] = current.copy(items = current.items + items.cloneItems(), hasMore = hasMore)
    }

    /**
     * The NUL separator keeps category and keyword apart, and trimming makes "tea " and "tea"
     * share one entry.
     */
    private fun key(category: String, keyword: String) = "$category\u0000${keyword.trim()}"
    /**
     * Each JSON string round trip yields fresh objects, so callers editing returned or passed
     * items never change cached ones.
     */
    private fun List<JSONObject>.cloneItems() = map { JSONObject(it.toString()) }
    private fun MallProductSnapshot.copySafe() = copy(items = items.cloneItems(), categories = categories.cloneItems())
    private const val MAX_ENTRIES = 24
}
