/*
 * Shared membership prompt: get() returns one lazily created instance, setContext() attaches a
 * context and a BaseDialog, and show() inflates the layout and wires its two buttons.
 */
package com.quavovo.latin100.views.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.quavovo.latin100.interfaces.OnCallBackListener
import onez.latin100.R

class OpenVipDialog private constructor(){

    var baseDialog : BaseDialog? = null
    var mContext: Context? = null
    var onClickListener: OnCallBackListener<String>? = null

    fun setContext(context : Context):OpenVipDialog{
        baseDialog = BaseDialog.getUnInstance()
        mContext = context
        return this
    }



    /**
     * setContext must be called first; without it baseDialog is null and every safe call is
     * skipped.
     */
    fun show():OpenVipDialog{
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_music_vip, null)
        // Does nothing unless onClickListener is set; it then passes a fixed string to the
        // listener and closes the dialog.
        view.findViewById<TextView>(R.id.tv_open_vip).setOnClickListener {
            if(onClickListener != null){
                onClickListener?.callBack("音乐")
                baseDialog?.dissmiss()
            }
        }
        view.findViewById<TextView>(R.id.tv_no_open).setOnClickListener {
            baseDialog ?: return@setOnClickListener
            baseDialog?.dissmiss()
        }
        baseDialog?.isCancelable(true)?.setLayoutView(view,mContext)?.setWindow(0.7,0.0)?.show()
        return this
    }

    companion object{
        /**
         * The getter creates the instance on first read, so the non-null assertion in get() cannot
         * fail.
         */
        private var instance: OpenVipDialog? = null
            get() {
                if (field == null) {
                    field = OpenVipDialog()
                }
                return field
            }

        @Synchronized
        fun get(): OpenVipDialog {
            return instance!!
        }
    }


}
