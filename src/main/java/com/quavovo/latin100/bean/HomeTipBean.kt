/*
 * Holds one tip record as a data class, so equality, hashing, copy and toString cover every
 * constructor property, whether String, Int or Long.
 */
package com.quavovo.latin100.bean

/**
 * Only url is var, so it alone can change after construction, and changing it changes equals and
 * hashCode results.
 */
data class HomeTipBean(
    val categoryid: Int,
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
    val musicId: String,
    val photoId: String,
    val pictureurl: String,
    val songName: String,
    val status: String,
    val topicid: String,
    val type: Int,
    val uid: String,
    var url: String,
    val weburl: String,
)
