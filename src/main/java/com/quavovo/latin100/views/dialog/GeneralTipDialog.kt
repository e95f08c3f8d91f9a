/*
 * Builds and shows confirm-or-cancel dialogs from values collected by a nested builder. Builder
 * setters store the text, context and callback, and build() copies them in. Each show method
 * inflates its own layout, hands it to the BaseDialog from getUnInstance() and wires the cancel
 * and confirm views. On confirm, the stored callback receives the Dialog before it is dismissed.
 */
package com.quavovo.latin100.views.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.quavovo.latin100.interfaces.OnCallBackListener
import onez.latin100.R

class GeneralTipDialog(b: Builder) {

        /**
         * Copied once at construction, so later Builder changes do not reach a dialog that is
         * already built.
         */
        private var contentText : String = b.contentText
        private var sureText : String = b.sureText
        /**
         * LayoutInflater.from needs a non-null context, so context() must be set before any show
         * call.
         */
        private var context: Context? = b.context
        private var mOnCallBackListener : OnCallBackListener<Any>? = b.mOnCallBackListener


    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_dialog, null)
        // An empty contentText selects the built-in message and, on the next line, the built-in
        // confirm label; otherwise the given texts are used.
        view.findViewById<TextView>(R.id.tv_content).text = if (contentText.isEmpty()) "音乐已下载，是否导出?" else contentText
        view.findViewById<TextView>(R.id.tv_sure).text = if (contentText.isEmpty()) "导出" else sureText
        BaseDialog.getUnInstance().setLayoutView(view, context)
            .isCancelable(true)
            .setOnCancelClickListener(view.findViewById<TextView>(R.id.tv_cancel))
            .setOnSureClickListener(view.findViewById<TextView>(R.id.tv_sure), object : OnCallBackListener<Dialog>{
                // The callback runs before dismiss, so the listener receives the dialog while it
                // is still open.
                override fun callBack(type: Dialog) {
                    mOnCallBackListener?.callBack(type)
                    type.dismiss()
                }
            }).show()
    }

    /**
     * Same flow as show() but inflates dialog_tip_dialog1, so that layout must also contain
     * tv_content, tv_sure and tv_cancel.
     */
    fun show1() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_dialog1, null)
        view.findViewById<TextView>(R.id.tv_content).text = if (contentText.isEmpty()) "音乐已下载，是否导出?" else contentText
        view.findViewById<TextView>(R.id.tv_sure).text = if (contentText.isEmpty()) "导出" else sureText
        BaseDialog.getUnInstance().setLayoutView(view, context)
            .isCancelable(true)
            .setOnCancelClickListener(view.findViewById<TextView>(R.id.tv_cancel))
            .setOnSureClickListener(view.findViewById<TextView>(R.id.tv_sure), object : OnCallBackListener<Dialog>{
                override fun callBack(type: Dialog) {
                    mOnCallBackListener?.callBack(type)
                    type.dismiss()
                }
            }).show()
    }

    /**
     * Keeps the layout's own text, ignoring contentText and sureText, and displays it with
     * bottomShow instead of show.
     */
    fun removeAddressShow(){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_remove_address, null)
        BaseDialog.getUnInstance().setLayoutView(view, context)
            .isCancelable(true)
            .setOnCancelClickListener(view.findViewById<TextView>(R.id.tv_cancel_1))
            .setOnSureClickListener(view.findViewById<TextView>(R.id.tv_remove_1), object : OnCallBackListener<Dialog>{
                override fun callBack(type: Dialog) {
                    mOnCallBackListener?.callBack(type)
                    type.dismiss()
                }
            }).bottomShow()
    }

    class Builder {
        var context: Context? = null
        var mOnCallBackListener : OnCallBackListener<Any>? = null
        var contentText : String = ""
        var sureText : String = ""

        fun contentText(contentText : String) : Builder {
            this.contentText = contentText
            return this
        }

        fun context(context: Context) : Builder {
            this.context = context
            return this
        }

        fun sureText(sureText : String) : Builder {
            this.sureText = sureText
            return this
        }

        fun callBackListener(mOnCallBackListener : OnCallBackListener<Any>) : Builder {
            this.mOnCallBackListener = mOnCallBackListener
            return this
        }


        /**
         * No field is checked here, so an unset context only fails when a show method inflates.
         */
        fun build() : GeneralTipDialog {
            return GeneralTipDialog(this)
        }
    }

}
