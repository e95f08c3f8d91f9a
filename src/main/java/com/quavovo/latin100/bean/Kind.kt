/*
 * Id-name pair whose mutable click flag defaults to false and takes part in equals and hashCode.
 */
package com.quavovo.latin100.bean

data class Kind(val id:String,val name:String,var click:Boolean?=false)
