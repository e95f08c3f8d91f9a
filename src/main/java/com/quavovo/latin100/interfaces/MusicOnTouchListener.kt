/*
 * Base listener whose musicVip hook reports false unless a subclass overrides it.
 */
package com.quavovo.latin100.interfaces

abstract class MusicOnTouchListener {
    open fun musicVip(): Boolean {
        return false
    }
}
