/*
 * Names the four sides: left, top, right and bottom.
 */
package com.quavovo.latin100.enums

enum class IconEnum {
    LEFT,TOP,RIGHT,BOTTOM
}
