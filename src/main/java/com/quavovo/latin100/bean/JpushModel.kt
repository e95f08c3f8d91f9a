package com.quavovo.latin100.bean

/**
 * A push payload whose type arrives as a string ("0" main screen, "1" topic, "2" course, "3" web
 * page, "4" live, "5" album, "6" video, "7" mall product, "9"/"10" VIP month/year, "11" song
 * sheet, "12" notice). Every field has a default, so a payload that leaves one out still parses;
 * an omitted id reads as "0", meaning no target.
 */
data class JpushModel(
    var type: String = "0",
    var topicid: String = "0",
    var courseid: String = "0",
    var weburl: String = "",
    var liveId: String = "0",
    var photoId: String = "0",
    var mediaId: String = "0",
    var goodId: String = "0",
    var musicsetid: String = "0",
    var noticeId: String = "0"
)
