/*
 * Shows a non-cancelable consent dialog built from optional settings collected by the nested
 * Builder. show() inflates the layout, writes the welcome text with powerName inserted, then
 * passes that text and regex to SpannableStringUtil so that a tapped match reports its name
 * through callBack.jump. The decline view calls outApp, while the agree view stores the
 * isFirst_Jurisdiction flag, calls agree and dismisses; Constant.getJurisdiction reads that flag
 * later. Every setting is nullable, so a missing callBack silently skips its calls.
 */
package com.garderio.jurisdiction.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.garderio.jurisdiction.R
import com.garderio.jurisdiction.base.BaseDialog
import com.garderio.jurisdiction.interfaces.OnCallBackListener
import com.garderio.jurisdiction.utils.SPHelp
import com.garderio.jurisdiction.utils.SpannableStringUtil

class JurisdictionDialog(private val context: Context?, private val callBack: OnCallBackListener?,
                         private val regex: String?, private val powerName: String?, private val agreeButtonBackGround: Int?, private val dealColor: Int?) {

    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_jurisdiction, null)
        view.findViewById<TextView>(R.id.tv_jurisdiction).text = "欢迎使用拉丁一百APP。我们非常重视您的个人信息和隐私保护，在您使用‘拉丁一百’服务之前，请您务必审慎阅读${powerName}，并充分理解协议内容。我们将严格按照您同意的各项条款使用您的个人信息，为您提供更好的服务。"

        if (agreeButtonBackGround != null) {
            view.findViewById<TextView>(R.id.tv_i_know).setBackgroundResource(agreeButtonBackGround)
        }

        // The spans are built from the text set just above, trimmed, and are applied back onto the
        // same TextView.
        val msgStr = view.findViewById<TextView>(R.id.tv_jurisdiction).text.toString().trim()
        // dealColor falls back to colorPrimary only when it is null, which the Builder's
        // colorAccent default prevents unless the constructor is called directly with null.
        SpannableStringUtil.SpannableClick(context, regex, msgStr, view.findViewById(R.id.tv_jurisdiction), dealColor
                ?: R.color.colorPrimary) { widget, position, name, matcher ->
            callBack?.jump(name)
        }

        BaseDialog.getUnInstance()
                .isCancelable(false)
                .setLayoutView(view, context)
                .setWindow(0.8)
                .setOnClickListener(view.findViewById(R.id.tv_no_know)) { clickedView, dialog -> callBack?.outApp() }
                .setOnCancelClickListener(view.findViewById(R.id.tv_i_know)) { dialog ->
                    SPHelp.putBoolean("isFirst_Jurisdiction", context, true)
                    // agree runs after the flag is written, so a listener that checks
                    // Constant.getJurisdiction already sees true.
                    callBack?.agree()
                    dialog.dismiss()
                }
                .show()
    }


    class Builder {

        private var dealColor: Int? = R.color.colorAccent
        private var powerName: String? = null
        private var regex: String? = null
        private var context: Context? = null
        private var callBack: OnCallBackListener? = null
        private var agreeButtonBackGround: Int? = null

        fun dealColor(dealColor: Int): Builder {
            this.dealColor = dealColor
            return this
        }
        fun agreeButtonBackGround(agreeButtonBackGround: Int): Builder {
            this.agreeButtonBackGround = agreeButtonBackGround
            return this
        }

        fun powerName(powerName: String): Builder {
            this.powerName = powerName
            return this
        }
        fun regex(regex: String): Builder {
            this.regex = regex
            return this
        }

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun callBack(callBack: OnCallBackListener): Builder {
            this.callBack = callBack
            return this
        }

        fun build(): JurisdictionDialog {
            return JurisdictionDialog(context, callBack, regex, powerName, agreeButtonBackGround, dealColor)
        }
    }


    /**
     * Sends an explicit Intent carrying the bundle's extras; nothing is started when context is
     * null.
     */
    private fun startActivity(c: Class<*>, bundle: Bundle) {
        context?.startActivity(Intent(context, c).putExtras(bundle))
    }

}
