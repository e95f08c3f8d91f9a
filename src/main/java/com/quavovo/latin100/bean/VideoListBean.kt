/*
 * Wraps VideoListInfo entries with a page count, where pages is an Int but total is a String.
 */
package com.quavovo.latin100.bean

data class VideoListBean(
        val list: List<VideoListInfo>,
        val pages: Int,
        val total: String
)
