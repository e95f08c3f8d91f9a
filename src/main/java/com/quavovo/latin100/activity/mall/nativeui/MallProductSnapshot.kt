/*
 * Holds the cached list state: items, a more-pages flag, categories and the first-page item count.
 */
package com.quavovo.latin100.activity.mall.nativeui

import org.json.JSONObject

internal data class MallProductSnapshot(
    val items: List<JSONObject>,
    val hasMore: Boolean,
    val categories: List<JSONObject>,
    val firstPageCount: Int = items.size
)
