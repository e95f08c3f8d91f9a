package com.quavovo.latin100.bean

//通知bean
data class NewNoticeBean(
        val content: String?,
        val ctime: String?,
        val id: String,
        val status: Int,
        val title: String?
)
