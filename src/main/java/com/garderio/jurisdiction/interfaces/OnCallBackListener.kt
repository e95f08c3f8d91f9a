/*
 * Consent dialog callbacks; each hook defaults to doing nothing, so subclasses override only what
 * they need.
 */
package com.garderio.jurisdiction.interfaces

abstract class OnCallBackListener {
   open fun outApp(){}
   open fun agree(){}
    open fun jump(name: String): Unit {}
}
