/*
 * Pairs a list of Dance entries with a list of Kind entries in one Serializable value.
 */
package com.quavovo.latin100.bean

import java.io.Serializable

data class VideoTabTypeBean(
    val dance: List<Dance>,
    val kind: List<Kind>
) : Serializable
