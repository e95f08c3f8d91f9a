/*
 * Holds a user's comment on a period; periodInfo must be Serializable as well for Java
 * serialization to succeed.
 */
package com.quavovo.latin100.bean

import java.io.Serializable

data class ClassesMyCommentBean(
    val avatar: String,
    val content: String,
    val cover: String,
    val createdAt: String,
    val img: String,
    val name: String,
    val periodInfo: PeriodBean,
    val periodid: String,
    val title: String
) : Serializable {
}
