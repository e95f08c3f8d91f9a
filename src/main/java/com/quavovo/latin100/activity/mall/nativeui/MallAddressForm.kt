/*
 * Builds a form that creates or edits a mall delivery address and saves it. The constructor lays
 * out the receiver and mobile fields, a region button and a detail field in that order, and keeps
 * each EditText in fields under its key. Province, city and district start from the route args and
 * change afterwards only through the bottom-sheet picker's confirm button. snapshot reads the
 * fields and these vars into one object. submit checks that object before sending
 * Mall/addressSave, and busy stops a second submit, or the picker, while a request is running.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONObject

/**
 * An empty id in the args means a new address, so the title is picked from the same check that
 * submit uses to drop the id.
 */
internal class MallAddressForm(host: MallHostActivity, args: JSONObject) : MallListPage(host, MallRoute("addressEdit", args), if (args.s("id").isEmpty()) "新增地址" else "编辑地址") {
    /**
     * A linkedMapOf keeps insertion order. snapshot reads receiver, mobile and detail with !!, so
     * field must have run for each of those keys before snapshot is called.
     */
    private val fields = linkedMapOf<String, EditText>()
    private var province = args.s("province")
    private var city = args.s("city")
    private var district = args.s("district")
    private val region = ui.button("请选择省 / 市 / 区") { selectRegion() }
    private val submit = ui.button("保存", true) { submit() }

    init {
        refresh.isEnabled = false
        body.setPadding(ui.dp(16), ui.dp(20), ui.dp(16), ui.dp(20))
        // Mobile gets a length cap of 11, which matches the eleven-digit check in submit. Receiver
        // gets a cap of 60.
        listOf("receiver" to "收货人", "mobile" to "手机号").forEach { (key, label) -> field(key, label, args.s(key), if (key == "mobile") 11 else 60) }
        body.addView(ui.label("所在地区", 14, ui.text))
        ui.space(body, 14)
        region.gravity = Gravity.CENTER_VERTICAL
        region.textSize = 15f
        region.typeface = Typeface.DEFAULT
        region.setPadding(ui.dp(8), 0, ui.dp(8), 0)
        body.addView(region, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(46)))
        ui.space(body, 14)
        updateRegion()
        field("detail", "详细地址（街道、门牌号）", args.s("detail"), 300)
        submit.background = ui.shape(ui.blue, 8)
        submit.textSize = 17f
        body.addView(submit, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(48)))
    }

    /**
     * The form is filled only from the route args, so there is nothing to reload. Pull-to-refresh
     * is turned off in init for the same reason.
     */
    override fun reload() = Unit

    private fun field(key: String, label: String, value: String, max: Int) {
        body.addView(ui.label(label, 14, ui.text))
        ui.space(body, 14)
        val view = EditText(host).apply {
            setText(value)
            textSize = 15f
            setTextColor(ui.text)
            setHintTextColor(ui.secondary)
            setPadding(ui.dp(8), 0, ui.dp(8), 0)
            background = ui.shape(ui.raised, 6, ui.line)
            filters = arrayOf(InputFilter.LengthFilter(max))
            inputType = if (key == "mobile") InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            isSingleLine = true
        }
        fields[key] = view
        body.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(46)))
        ui.space(body, 14)
    }

    private fun updateRegion() {
        // Empty parts are skipped, so province "A" alone shows "A". When all three parts are
        // empty, the placeholder is shown. The text colour depends on province only.
        region.text = listOf(province, city, district).filter(String::isNotEmpty).joinToString(" / ").ifEmpty { "请选择省 / 市 / 区" }
        region.setTextColor(if (province.isEmpty()) ui.secondary else ui.text)
        region.background = ui.shape(ui.raised, 6, ui.line)
    }

    private fun selectRegion() {
        if (busy) return
        // The region data is read from assets each time the picker opens. If reading or parsing
        // fails, an alert is shown and no sheet opens.
        val data = runCatching { host.assets.open("mall-regions.json").bufferedReader().use { JSONObject(it.readText()) } }.getOrNull() ?: return host.alert("地区数据加载失败，请重新打开页面")
        val provinces = strings(a(data, "province"))
        val dialog = BottomSheetDialog(host)
        val wrapper = ui.column(16).apply { setBackgroundColor(ui.raised) }
        val header = ui.row()
        val pickerRow = ui.row()
        val provincePicker = NumberPicker(host)
        val cityPicker = NumberPicker(host)
        val districtPicker = NumberPicker(host)
        fun fill(picker: NumberPicker, values: List<String>, selected: String = "") {
            // displayedValues is cleared before min and max change, so the old array never has to
            // cover the new range.
            picker.displayedValues = null; picker.minValue = 0; picker.maxValue = maxOf(0, values.size - 1)
            // An empty list still shows one placeholder row. When selected is missing, indexOf
            // returns -1, which is clamped to row 0.
            picker.displayedValues = (values.ifEmpty { listOf("请选择") }).toTypedArray(); picker.value = maxOf(0, values.indexOf(selected))
            picker.wrapSelectorWheel = false; picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        }
        // "city" is indexed by province, "district" by province and then city
        fun cities() = a(data, "city").optJSONArray(provincePicker.value)?.let(::strings).orEmpty()
        fun districts() = a(data, "district").optJSONArray(provincePicker.value)?.optJSONArray(cityPicker.value)?.let(::strings).orEmpty()
        fill(provincePicker, provinces, province)
        fill(cityPicker, cities(), city)
        fill(districtPicker, districts(), district)
        // Cities are refilled before districts because districts() reads cityPicker.value. With no
        // selection passed, both pickers reset to row 0.
        provincePicker.setOnValueChangedListener { _, _, _ -> fill(cityPicker, cities()); fill(districtPicker, districts()) }
        cityPicker.setOnValueChangedListener { _, _, _ -> fill(districtPicker, districts()) }
        header.addView(ui.button("取消") { dialog.dismiss() }.apply { background = null })
        header.addView(ui.label("所在地区", 16, ui.text, true).apply { gravity = Gravity.CENTER }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(ui.button("完成") {
            province = provinces[provincePicker.value]
            // The range check turns the placeholder row of an empty list into "", since that row
            // has no matching entry.
            city = cities().let { if (cityPicker.value in it.indices) it[cityPicker.value] else "" }
            district = districts().let { if (districtPicker.value in it.indices) it[districtPicker.value] else "" }
            updateRegion(); dialog.dismiss()
        }.apply { background = null })
        wrapper.addView(header)
        listOf(provincePicker, cityPicker, districtPicker).forEach { pickerRow.addView(it, LinearLayout.LayoutParams(0, ui.dp(210), 1f)) }
        wrapper.addView(pickerRow)
        dialog.setContentView(wrapper)
        dialog.show()
    }

    override fun snapshot() = obj(
        "id" to route.args.s("id"),
        "receiver" to fields["receiver"]!!.text.toString().trim(),
        "mobile" to fields["mobile"]!!.text.toString().trim(),
        "detail" to fields["detail"]!!.text.toString().trim(),
        "province" to province,
        "city" to city,
        "district" to district
    )

    private fun submit() {
        if (busy || !host.login()) return
        val params = snapshot()
        if (params.s("id").isEmpty()) params.remove("id")
        // Mobile is left out here because it gets its own check next. A blank city or district
        // also blocks saving.
        if (listOf("receiver", "detail", "province", "city", "district").any { params.s(it).isBlank() }) return host.alert("请填写完整的收货信息")
        val mobile = params.s("mobile")
        // matches needs the whole string to fit: "1" followed by ten digits passes, while a
        // leading "+" or a twelfth digit fails.
        if (!Regex("1[0-9]{10}").matches(mobile)) return host.alert("请输入11位手机号")
        // busy and the disabled button block repeat taps until the callback runs. The callback
        // re-enables both, then reports the error or leaves the page.
        busy = true
        submit.isEnabled = false
        request("Mall/addressSave", params, true) { _, error ->
            busy = false
            submit.isEnabled = true
            if (error != null) fail(error) else host.pop()
        }
    }
}
