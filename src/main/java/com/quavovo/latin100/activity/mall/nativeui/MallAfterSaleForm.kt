/*
 * Shows a small form that either files an after-sale request with a reason or records
 * return-parcel shipping, depending on the "returnParcel" argument. init builds one text field per
 * server key into inputs, prefilled from the "values" object in args. snapshot() writes the order
 * number, the mode and the current text back out in that same shape. submit() checks that no field
 * is blank, posts the values plus orderNo to one of two MallOrder endpoints, and pops the page on
 * success.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import org.json.JSONObject

internal class MallAfterSaleForm(host: MallHostActivity, args: JSONObject) :
    MallListPage(
        host,
        MallRoute("afterSaleForm", args),
        if (args.b("returnParcel")) "退货物流" else "申请售后",
    ) {
    /**
     * The keys are the posted field names. Insertion order keeps snapshot() values in on-screen
     * order.
     */
    private val inputs = LinkedHashMap<String, EditText>()
    /**
     * The button label given here is replaced in init to suit the mode.
     */
    private val submit = ui.button("提交申请", true) { submit() }

    init {
        // Pull-to-refresh is disabled because reload() does nothing on this page.
        refresh.isEnabled = false
        body.setPadding(ui.dp(16), ui.dp(20), ui.dp(16), ui.dp(20))
        val returnParcel = args.b("returnParcel")
        val fields = if (returnParcel) {
            listOf("carrier" to "物流公司", "trackingNo" to "物流单号")
        } else listOf("reason" to "申请原因（500字以内）")
        fields.forEachIndexed { index, (key, label) ->
            if (returnParcel && index > 0) ui.space(body, 14)
            body.addView(ui.label(label, 14, ui.text))
            ui.space(body, 14)
            inputs[key] = EditText(host).also { input ->
                input.hint = ""
                // Prefilling from "values" restores text written in the same key layout that
                // snapshot() produces.
                input.setText(args.o("values").s(key))
                input.textSize = 15f
                input.setTextColor(ui.text)
                input.setHintTextColor(ui.secondary)
                input.background = ui.shape(ui.raised, 6, ui.line)
                input.setPadding(ui.dp(8), 0, ui.dp(8), 0)
                // The limits are 500 characters for reason (matching its label), 80 for carrier,
                // and 100 for trackingNo through the else branch.
                input.filters = arrayOf(
                    InputFilter.LengthFilter(
                        when (key) {
                            "reason" -> 500
                            "carrier" -> 80
                            else -> 100
                        },
                    ),
                )
                input.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                // Every field, including the 500-character reason, is single-line.
                input.isSingleLine = true
            }
            // getValue cannot fail here because the key was inserted just above.
            body.addView(inputs.getValue(key), LinearLayout.LayoutParams(-1, ui.dp(46)))
        }
        ui.space(body, 14)
        submit.text = if (returnParcel) "保存" else "提交申请"
        submit.textSize = 17f
        submit.background = ui.shape(ui.blue, 8)
        body.addView(submit, LinearLayout.LayoutParams(-1, ui.dp(48)))
    }

    override fun reload() = Unit

    override fun snapshot(): JSONObject = obj(
        "orderNo" to route.args.s("orderNo"),
        "returnParcel" to route.args.b("returnParcel"),
        "values" to JSONObject().also { out ->
            inputs.forEach { (key, input) -> out.put(key, input.text.toString()) }
        },
    )

    private fun submit() {
        if (busy || !host.login()) return
        // A field containing only whitespace counts as empty and blocks submission.
        if (inputs.values.any { it.text.isNullOrBlank() }) {
            host.alert("请填写完整信息")
            return
        }
        val returnParcel = route.args.b("returnParcel")
        // The post body is the snapshot's values plus orderNo, for example {"carrier":…,
        // "trackingNo":…, "orderNo":…}.
        val post = snapshot().o("values").put("orderNo", route.args.s("orderNo"))
        busy = true
        // Disabling the button together with busy stops double submission while the request runs.
        submit.isEnabled = false
        request(
            if (returnParcel) "MallOrder/returnParcel" else "MallOrder/afterSale",
            post,
            true,
        ) { _, error ->
            busy = false
            // The button is re-enabled before branching, so the user can try again after a
            // failure.
            submit.isEnabled = true
            if (error != null) fail(error) else host.pop()
        }
    }
}
