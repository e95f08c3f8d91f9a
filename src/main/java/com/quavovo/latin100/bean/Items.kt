/*
 * Bundles two integer fields with a nullable AudioInfo list, so a missing list is distinct from an
 * empty one.
 */
package com.quavovo.latin100.bean

import com.quavovo.latin100.tools.music.AudioInfo

data class Items(
        val fav: Int,
        val favstatus: Int,
        val musiclist: List<AudioInfo>?
)
