/*
 * Holds six non-null String fields, including teacherid, name and avatar.
 */
package com.quavovo.latin100.bean

data class TeacherBean(
        val avatar: String,
        val createdAt: String,
        val intro: String,
        val name: String,
        val remark: String,
        val teacherid: String
)
