package com.quavovo.latin100.activity.mall.nativeui

import org.json.JSONObject

/**
 * A missing userId reads as 0. The token must be 64 lowercase hex characters.
 */
internal fun validMallSession(session: JSONObject, owner: String, now: Long): Boolean {
    val ownerId = owner
    return ownerId.isNotEmpty() && session.optLong("userId").toString() == ownerId &&
        session.s("token").matches(Regex("[a-f0-9]{64}")) && session.optLong("expiresAt") > now
}

/** Quantity is capped at 99 and by stock; zero is invalid, decreases clamp down to the cap. */
internal fun nextMallCartQuantity(current: Int, delta: Int, stock: Int): Int? {
    // Example: current 5, delta -1, stock 3 gives 3. A stock of zero or less always gives null.
    val cap = minOf(99, stock)
    val next = if (delta < 0) minOf(current + delta, cap) else current + delta
    return next.takeIf { it in 1..cap && it != current }
}
