/*
 * Holds one user profile record; counts, age and dates are nullable strings that callers must
 * null-check and parse, while friendship and userid are non-null Ints.
 */
package com.quavovo.latin100.bean

data class Info(
    val active: String?,
    val age: String?,
    val avatar: String?,
    val background: String?,
    val birth: String?,
    val cityid: String?,
    val cityname: String?,
    val fansCount: String?,
    val followsCount: String?,
    val friendship: Int,
    val intro: String?,
    val lastloginAt: String?,
    val name: String?,
    val personalTags: String?,
    val sex: String?,
    val userid: Int
)
