package com.quavovo.latin100.bean

import java.io.Serializable

data class Dance(
    val id:String,
    val name:String,
    var click:Boolean? = false
) : Serializable {
}
