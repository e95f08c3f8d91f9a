/*
 * Each builder wraps one instance of the app's BaseDialog and forwards every call to it. Each call
 * returns the builder through apply, so the calls chain, and Kotlin function types are adapted to
 * the app's listener types in lambdas.
 */
package com.garderio.jurisdiction.base

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * This module's fluent dialog builder. It drives the app's views.dialog.BaseDialog and adds a
 * window sized by width alone.
 */
class BaseDialog private constructor() {

    /**
     * Taken from the app's getUnInstance when this builder is constructed; every call of this
     * builder goes to it.
     */
    private val dialog = com.quavovo.latin100.views.dialog.BaseDialog.getUnInstance()

    companion object {
        /**
         * A fresh builder each time.
         */
        fun getUnInstance() = BaseDialog()
    }

    fun isCancelable(cancelable: Boolean) = apply { dialog.isCancelable(cancelable) }

    fun setLayoutView(view: View, context: Context?) = apply { dialog.setLayoutView(view, context) }

    /**
     * The window takes widthRatio of the screen width (0.8 = 80%); its height follows the content.
     */
    fun setWindow(widthRatio: Double) = apply { dialog.setWindow(widthRatio, 0.0) }

    /**
     * A tap hands the tapped view and the shown dialog to the listener, which closes it if it wants.
     */
    fun setOnClickListener(view: View, listener: (View, Dialog) -> Unit) =
        apply { dialog.setOnClickListener(view) { clicked, shown -> listener(clicked, shown) } }

    /**
     * A tap only closes the dialog.
     */
    fun setOnCancelClickListener(view: View) = apply { dialog.setOnCancelClickListener(view) }

    /**
     * A tap hands the shown dialog to the listener, which closes it if it wants.
     */
    fun setOnCancelClickListener(view: View, listener: (Dialog) -> Unit) =
        apply { dialog.setOnCancelClickListener(view) { shown -> listener(shown) } }

    /**
     * Same shape as the listener form of setOnCancelClickListener, forwarded to the app's
     * sure-click setter.
     */
    fun setOnSureClickListener(view: View, listener: (Dialog) -> Unit) =
        apply { dialog.setOnSureClickListener(view) { shown -> listener(shown) } }

    /**
     * Shows the dialog centred on the screen.
     */
    fun show() = apply { dialog.show() }
}
