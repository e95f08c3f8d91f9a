/*
 * Builds and fills product tiles: create lays out an image, a two-line title and a price row, and
 * bind finds those views by child position to show one product's JSON.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.json.JSONObject

internal object MallProductCard {
    /**
     * Children are added in a fixed order that bind casts by index: image 0, title 1, price row 2,
     * and inside the row the price first and then the stock note. Reordering here breaks bind.
     */
    fun create(ui: MallStyle, parent: ViewGroup) = ui.column().apply {
        background = ui.shape(ui.soft, 8)
        clipToOutline = true
        addView(ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(ui.soft)
            clipToOutline = false
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, productImageSize(ui)))
        addView(ui.label("", 14, ui.text, true).apply {
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(ui.dp(11), ui.dp(9), ui.dp(11), 0)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(48)))
        addView(ui.row().apply {
            setPadding(ui.dp(11), 0, ui.dp(11), ui.dp(8))
            addView(ui.label("", 19, ui.red, true),
                LinearLayout.LayoutParams(0, ui.dp(32), 1f))
            addView(ui.label("", 11, ui.secondary))
        })
        // RecyclerView.LayoutParams let the card serve directly as a RecyclerView item view; the
        // margins set the gaps between tiles.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = ui.dp(5)
            rightMargin = ui.dp(5)
            bottomMargin = ui.dp(12)
        }
    }

    fun bind(ui: MallStyle, card: LinearLayout, product: JSONObject, click: () -> Unit) {
        Glide.with(ui.c).load(product.s("cover")).into(card.getChildAt(0) as ImageView)
        (card.getChildAt(1) as TextView).text = product.s("title")
        val pricing = card.getChildAt(2) as LinearLayout
        (pricing.getChildAt(0) as TextView).text = product.optLong("priceFen").money()
        (pricing.getChildAt(1) as TextView).text = if (product.optLong("availableStock") > 0) "" else "已售罄"
        // Setting the listener on every bind keeps a recycled card from running the previous
        // product's callback.
        card.setOnClickListener { click() }
    }

    /**
     * Screen width minus ui.dp(42), halved: with 1080 px and ui.dp(42) at 126, each image is 477
     * px tall.
     */
    fun productImageSize(ui: MallStyle): Int =
        (ui.c.resources.displayMetrics.widthPixels - ui.dp(42)) / 2
}
