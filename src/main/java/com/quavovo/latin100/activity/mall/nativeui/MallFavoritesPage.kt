/*
 * Loads favorite products from Mall/favorites each time the page is shown and lists them sorted by
 * title. Each row opens its product on tap and offers a swipe action that removes the favorite.
 * The inherited busy flag is shared by loading and removal. It blocks a second load, disables
 * swiping while set, and a successful removal reloads the whole list.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import java.text.Collator
import java.util.Locale

import org.json.JSONObject

internal class MallFavoritesPage(host: MallHostActivity) : MallListPage(host, MallRoute("favorites"), "我的收藏") {
    init { body.setPadding(0, 0, 0, 0) }
    override fun onShow() { super.onShow(); reload() }
    override fun reload() {
        // Skips the request when session() fails or a request is still running, but stops the
        // refresh indicator so it does not stay on.
        if (!session() || busy) { refresh.isRefreshing = false; return }
        busy = true
        request("Mall/favorites") { data, error ->
            busy = false; refresh.isRefreshing = false
            if (error != null) { empty(error.message) { reload() }; return@request }
            body.removeAllViews()
            // SECONDARY strength ignores case but keeps accents, so "apple" and "Apple" compare
            // equal.
            val collator = Collator.getInstance(Locale.getDefault()).apply { strength = Collator.SECONDARY }
            val items = (data as? JSONObject)?.a("items")?.objects().orEmpty().sortedWith(Comparator { a, b -> collator.compare(a.s("title"), b.s("title")) })
            // An empty list shows the placeholder without a retry action, and the loop below then
            // adds nothing.
            if (items.isEmpty()) empty("还没有收藏商品")
            items.forEach { item ->
                val row = ui.row().apply {
                    setPadding(ui.dp(16), ui.dp(7), ui.dp(16), ui.dp(7)); setBackgroundColor(ui.bg)
                    addView(ui.image(item.s("cover"), 78).apply { background = ui.shape(ui.soft, 10) })
                    addView(ui.column().apply {
                        setPadding(0, ui.dp(5), 0, ui.dp(6))
                        addView(ui.label(item.s("title"), 15, if (ui.dark) ui.secondary else 0xFF5C5C5C.toInt(), true).apply { maxLines = 2; ellipsize = TextUtils.TruncateAt.END })
                        addView(View(host), LinearLayout.LayoutParams(1, 0, 1f))
                        addView(ui.label(money(item.optLong("priceFen")), 16, ui.red, true).apply { typeface = Typeface.DEFAULT_BOLD })
                    }, LinearLayout.LayoutParams(0, ui.dp(78), 1f).apply { leftMargin = ui.dp(12) })
                    setOnClickListener { host.push("product", obj("id" to item.s("productId"))) }
                    contentDescription = "${item.s("title")}，左滑取消收藏"
                }
                // Swiping is allowed only while nothing is loading. A failed removal goes to fail
                // and leaves the rows as they are.
                val swipeRow = MallSwipeRow(ui, row, { !busy }, "取消收藏", 96) {
                    busy = true
                    request("Mall/favoriteAction", obj("productId" to item.s("productId"), "action" to "remove"), true) { _, actionError ->
                        busy = false
                        if (actionError != null) fail(actionError) else reload()
                    }
                }
                body.addView(swipeRow, LinearLayout.LayoutParams(-1, -2))
            }
        }
    }
}
