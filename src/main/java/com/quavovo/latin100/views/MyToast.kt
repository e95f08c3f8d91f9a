/*
 * Shows a centred toast with a custom layout, using the application's stored context so callers
 * need no Context of their own. show and showLong pass 0 and 1, the values of Toast.LENGTH_SHORT
 * and Toast.LENGTH_LONG.
 */
package com.quavovo.latin100.views

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.quavovo.latin100.manager.ITopicApplication
import onez.latin100.R

object MyToast {

    fun show(msg: String) {
        show(msg,0)
    }

    fun showLong(msg: String) {
        show(msg,1)
    }

    private fun show(massage: String,show_length: Int) {
        val xContext = ITopicApplication.getInstance().xContext
        // The view is inflated without a parent because it is handed directly to the toast as its
        // content.
        val inflate = LayoutInflater.from(xContext)
                .inflate(R.layout.view_toast, null)
        (inflate.findViewById<TextView>(R.id.tv_toast) as TextView).text = massage
        val toast = Toast(xContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = show_length
        toast.view = inflate
        toast.show()
    }

}
