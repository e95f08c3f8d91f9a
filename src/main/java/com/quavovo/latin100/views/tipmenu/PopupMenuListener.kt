/*
 * Callback for a popup menu click, given the clicked item's position.
 */
package com.quavovo.latin100.views.tipmenu

interface PopupMenuListener {
    fun onPopupMenuClick(position: Int)
}
