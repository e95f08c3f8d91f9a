/*
 * Immutable flat record carrying string ids, URLs, titles, a numeric type code, and a media
 * duration and file size for one payload.
 */
package com.quavovo.latin100.bean

/**
 * Only musicsetid and noticeId have defaults, both the string "0", so every other field must be
 * supplied when constructing it.
 */
data class JpushBean(
    val categoryid: Int,
    val topicid: String,
    val comments: String,
    val courseid: String,
    val createdAt: String,
    val downloadUrl: String,
    val duration: Long,
    val fileSize: Long,
    val goodId: String,
    val id: String,
    val liveId: String,
    val liveRoom: String,
    val liveStatus: String,
    val mediaId: String,
    val musicId:String,
    val photoId:String,
    val pictureurl: String,
    val songName: String,
    val status: String,
    val title: String,
    val type: Int,
    val uid: String,
    val weburl: String,
    val musicsetid:String = "0",
    val noticeId:String="0"
)
