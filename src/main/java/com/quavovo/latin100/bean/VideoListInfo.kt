/*
 * Holds one entry of VideoListBean.list, and all six fields, views included, are non-null Strings.
 */
package com.quavovo.latin100.bean

data class VideoListInfo(
        val ctime: String,
        val id: String,
        val img: String,
        val title: String,
        val schis: String,
        val views: String
)
