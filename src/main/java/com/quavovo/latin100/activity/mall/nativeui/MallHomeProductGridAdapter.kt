/*
 * RecyclerView adapter for a product grid. replaceAll swaps in the whole list and redraws every
 * cell. Each cell is a MallProductCard built and bound with one shared MallStyle. Tapping a card
 * starts the activity from MainMallActivity.productIntent with the product's id.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.quavovo.latin100.activity.mall.activity.MainMallActivity

import org.json.JSONObject

internal class MallHomeProductGridAdapter(context: Context) : RecyclerView.Adapter<MallHomeProductGridAdapter.Holder>() {
    private val ui = MallStyle(context)
    private val appContext = context
    private val products = mutableListOf<JSONObject>()

    fun replaceAll(items: List<JSONObject>) {
        products.clear()
        products.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(MallProductCard.create(ui, parent))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        MallProductCard.bind(ui, holder.card, product) {
            // The product is captured at bind time, so a recycled holder opens the product it
            // currently shows.
            appContext.startActivity(MainMallActivity.productIntent(appContext, product.s("id"), true))
        }
    }

    class Holder(val card: LinearLayout) : RecyclerView.ViewHolder(card)
}
