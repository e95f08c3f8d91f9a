/*
 * Shows one mall product as a native page. reload fetches the product by id with a per-screen
 * visit id, and render rebuilds the body from it: an image pager, a price and favorite row, a SKU
 * selector, the description, detail images and an optional size guide. updateButtons recomputes
 * the footer whenever busy, the selector or the stored "cartMutation" record changes. Favorite
 * state is fetched and toggled on its own path, guarded by favoriteBusy and a generation counter.
 * Adding to the cart first saves a record with an idempotency key, then sends it, and keeps the
 * record for a retry unless the call succeeds or fails definitively.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quavovo.latin100.tools.ShareUtil

import java.util.UUID

import onez.latin100.R

import org.json.JSONArray
import org.json.JSONObject

internal class MallProductPage(host: MallHostActivity, args: JSONObject) :
    MallListPage(host, MallRoute("product", args), "商品详情") {
    private val add: TextView
    private val buy: TextView
    private var priceView: TextView? = null
    private var product: JSONObject? = null
    private var selector: MallSkuSelector? = null
    /**
     * Created once per page instance, so every reload of this screen sends the same visit id.
     */
    private val visitId = UUID.randomUUID().toString()
    private var favorite = false
    private var favoriteBusy = false
    private var favoriteView: ImageView? = null
    /**
     * Counter bumped by each favorite sync and each toggle; a favorites response is applied only
     * if the counter is unchanged when it arrives.
     */
    private var favoriteGeneration = 0

    init {
        body.setPadding(0, 0, 0, ui.dp(16))
        val footerLayout = footer()
            add = ui.button("加入购物车") { purchase(false) }.apply {
                textSize = 16f
                background = ui.shape(ui.bg, 22, ui.red)
            }
            buy = ui.button("立即购买", true) { purchase(true) }.apply { textSize = 16f }
        footerLayout.addView(add, LinearLayout.LayoutParams(0, ui.dp(44), 1f))
        footerLayout.addView(buy, LinearLayout.LayoutParams(0, ui.dp(44), 1f).apply { leftMargin = ui.dp(10) })
        // With no product loaded yet, ready is false, so buy starts disabled and add is enabled
        // only when a saved cart record is waiting for a retry.
        updateButtons()
    }

    override fun onShow() {
        super.onShow()
        host.headerIcon(pageTitle, R.drawable.music_share_white, "分享商品") {
            ShareUtil(host).apply {
                setTitle("拉丁一百-拉丁舞者必备的App")
                setUrl("https://www.dance-app.example/app.html")
                setImageUrl(null)
                setUseExactUrlForMoments(true)
                showBottomPopupWin()
            }
        }
        // The first show loads the product; later shows keep the rendered page and only refresh
        // favorite and button state, for example after a login elsewhere.
        if (product == null) reload() else {
            syncFavorite()
            updateButtons()
        }
    }

    override fun reload() {
        // A reload while a request is in flight only stops the refresh spinner, so no second
        // product request is sent.
        if (busy) {
            refresh.isRefreshing = false
            return
        }
        busy = true
        request(
            "Mall/product",
            obj("id" to route.args.s("id"), "visitId" to visitId),
        ) { data, error ->
            busy = false
            refresh.isRefreshing = false
            if (error != null) {
                // Before any product has loaded, an error replaces the body with an empty state
                // whose action retries; once a product is shown, the page stays and the error goes
                // through fail.
                if (product == null) empty(error.message) { reload() } else fail(error)
                return@request
            }
            product = data as? JSONObject
            render()
            syncFavorite()
        }
    }

    private fun render() {
        val p = product ?: return
        body.removeAllViews()
        // The cover comes first, blanks are dropped and duplicates keep their first position;
        // cover "a" with images ["a","b",""] gives ["a","b"].
        val images = (listOf(p.s("cover")) + strings(p.a("images"))).filter { it.isNotEmpty() }.distinct()
        val gallery = FrameLayout(host)
        val pager = ViewPager(host)
        // maxOf makes the initial text "1/1" when there are no images, but the badge is only
        // attached when there are two or more.
        val badge = ui.label("1/${maxOf(1, images.size)}", 12, Color.WHITE)
        badge.setPadding(ui.dp(10), ui.dp(5), ui.dp(10), ui.dp(5))
        badge.background = ui.shape(0x66000000, 14)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(host).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setBackgroundColor(ui.bg)
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                container.addView(image, ViewGroup.LayoutParams(-1, -1))
                // Before layout the container width is 0, so the screen width is used; the square
                // request matches the gallery height, which is set to the screen width below.
                val width = container.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
                Glide.with(host)
                    .load(images[position])
                    .apply(RequestOptions().override(width, width).centerCrop())
                    .into(image)
                return image
            }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Clearing the Glide request for this view before removing it cancels any load
                // still in flight for that page.
                Glide.with(host).clear(item as ImageView)
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                badge.text = "${position + 1}/${images.size}"
            }
        })
        gallery.addView(pager, FrameLayout.LayoutParams(-1, -1))
        if (images.size > 1) gallery.addView(badge, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END)
            .apply { setMargins(0, 0, ui.dp(16), ui.dp(16)) })
        body.addView(gallery, LinearLayout.LayoutParams(-1, resources.displayMetrics.widthPixels))

        val summary = ui.column(16).apply {
            setPadding(ui.dp(16), ui.dp(16), ui.dp(16), ui.dp(6))
            addView(ui.row().apply {
                addView(
                    ui.label("", 29, ui.red, true).also { priceView = it },
                    LinearLayout.LayoutParams(0, -2, 1f),
                )
                addView(
                    ImageView(host).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setPadding(ui.dp(11), ui.dp(10), ui.dp(11), ui.dp(10))
                        setOnClickListener { toggleFavorite() }
                        favoriteView = this
                    },
                    LinearLayout.LayoutParams(ui.dp(48), ui.dp(46)),
                )
                // Runs after favoriteView is assigned, so the new icon shows the current favorite
                // state straight away.
                updateFavoriteUI()
            })
            ui.space(this, 12)
            addView(ui.label(p.s("title"), 18, ui.text, true))
            ui.space(this, 10)
            addView(ui.label(p.s("categoryName"), 12, ui.secondary))
            body.addView(this)
        }

        // Read before the selector is built; a stored record adds the unconfirmed-change warning
        // to the summary.
        val record = saved("cartMutation")
        // The selector is seeded from the route's skuId and quantity (default 1), which snapshot
        // writes back, so a restored page reselects the same choice; every selection change reruns
        // updateButtons.
        selector = MallSkuSelector(ui, p, route.args.s("skuId"), route.args.optInt("quantity", 1)) { updateButtons() }
        // An unconfirmed cart change from an earlier attempt is still stored
        if (record != null) summary.addView(ui.label("上次购物车操作结果未确认，请重试确认", 12, ui.red))
        ui.column(16).apply {
            setPadding(ui.dp(16), ui.dp(6), ui.dp(16), ui.dp(12))
            addView(selector!!.view)
            body.addView(this)
        }

        ui.column(16).apply {
            setPadding(ui.dp(16), ui.dp(12), ui.dp(16), ui.dp(12))
            addView(ui.label("商品介绍", 17, ui.text, true))
            ui.space(this, 12)
            addView(ui.label(p.s("description").ifEmpty { "暂无商品介绍" }, 14, ui.secondary))
            body.addView(this)
        }
        strings(p.a("detailImages")).filter { it.isNotBlank() }.forEach {
            val image = ImageView(host).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                minimumHeight = ui.dp(80)
            }
            body.addView(image, LinearLayout.LayoutParams(-1, -2).apply {
                leftMargin = ui.dp(16)
                rightMargin = ui.dp(16)
                topMargin = ui.dp(4)
                bottomMargin = ui.dp(4)
            })
            // Subtracts the 16dp side margins from the body width, or from the screen width before
            // layout; for example 1080px minus 96px gives 984. coerceAtLeast keeps the override
            // positive, and SIZE_ORIGINAL lets the height follow the image's aspect ratio.
            val width = (body.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels) - ui.dp(32)
            Glide.with(host)
                .load(it)
                .apply(RequestOptions().override(width.coerceAtLeast(1), Target.SIZE_ORIGINAL)
                    .fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888))
                .into(image)
        }
        if (p.s("sizeGuide").isNotEmpty()) ui.column(16).apply {
            setPadding(ui.dp(16), ui.dp(12), ui.dp(16), ui.dp(16))
            addView(ui.label("尺码说明", 17, ui.text, true))
            ui.space(this, 12)
            addView(ui.label(p.s("sizeGuide"), 14, ui.secondary))
            body.addView(this)
        }
        updateButtons()
    }

    /**
     * Before the selector exists this saves an empty skuId and quantity 1.
     */
    override fun snapshot() = obj(
        "id" to route.args.s("id"),
        "skuId" to (selector?.sku?.s("id") ?: ""),
        "quantity" to (selector?.quantity ?: 1),
    )

    private fun updateButtons() {
        val pending = saved("cartMutation") != null
        // The selector is locked while a request runs or a record is pending, so the SKU and
        // quantity on screen cannot drift from what a retry would resend.
        selector?.locked = busy || pending
        selector?.update()
        val ready = product?.b("purchasable") == true && selector?.sku != null && !busy
        // Add stays usable for a pending retry even when the product is no longer purchasable; buy
        // needs a purchasable SKU and no pending record.
        add.isEnabled = !busy && (ready || pending)
        buy.isEnabled = ready && !pending
        add.alpha = if (add.isEnabled) 1f else 0.45f
        buy.alpha = if (buy.isEnabled) 1f else 0.45f
        add.text = if (pending) "重试购物车操作" else "加入购物车"
        buy.text = if (product?.b("purchasable") == false) "暂不可售" else "立即购买"
        // Takes the lowest priceFen among enabled SKUs; enabled prices 1990 and 2590 show
        // money(1990) with a "from" suffix, and with no enabled SKU the price falls through to the
        // not-for-sale text.
        val fallback = product?.a("skus")?.objects()?.filter { it.b("enabled") }?.minOfOrNull { it.optLong("priceFen") }
        priceView?.text = selector?.sku?.let { money(it.optLong("priceFen")) } ?: fallback?.let { "${money(it)} 起" } ?: "暂不可售"
    }

    fun updateFavoriteUI() {
        favoriteView?.apply {
            setImageResource(if (favorite) R.drawable.mall_favorite_selected else R.drawable.mall_favorite_unselected)
            // The tint is removed when favorited so the selected drawable keeps its own colours.
            imageTintList = if (favorite) null else ColorStateList.valueOf(
                if (ui.dark) ui.text else Color.rgb(44, 44, 44)
            )
            contentDescription = if (favorite) "取消收藏" else "收藏商品"
            isSelected = favorite
        }
    }

    // A single per-screen epoch keeps an older GET from overwriting a later successful mutation.
    private fun syncFavorite() {
        // While a toggle is in flight, its completion decides the state, so the sync is skipped.
        if (favoriteBusy) return
        // The bump happens even without a session, so any favorites request still outstanding is
        // discarded.
        val generation = ++favoriteGeneration
        if (!MallApi.hasSession()) {
            favorite = false
            updateFavoriteUI()
            return
        }
        request("Mall/favorites") { data, error ->
            if (generation != favoriteGeneration || error != null) return@request
            favorite = (data as? JSONObject)?.a("items")?.objects()
                ?.any { it.s("productId") == route.args.s("id") } == true
            updateFavoriteUI()
        }
    }

    private fun toggleFavorite() {
        // Returns early when host.login() is false or a toggle is already running.
        if (favoriteBusy || !host.login()) return
        favoriteBusy = true
        // Invalidates any sync already in flight so its response cannot undo this action.
        favoriteGeneration += 1
        val next = !favorite
        favoriteView?.isEnabled = false
        request(
            "Mall/favoriteAction",
            obj("productId" to route.args.s("id"), "action" to if (next) "add" else "remove"),
            true,
        ) { _, error ->
            favoriteBusy = false
            favoriteView?.isEnabled = true
            if (error != null) {
                fail(error)
                // favoriteBusy is already cleared, so this sync actually runs and reloads the
                // server's state.
                syncFavorite()
            } else {
                favorite = next
                updateFavoriteUI()
                host.toast(if (favorite) "收藏成功" else "已取消收藏")
            }
        }
    }

    private fun purchase(now: Boolean) {
        if (busy || !host.login()) return
        val picked = selector ?: return
        if (now) {
            // Buy now does nothing while a cart record is pending or no SKU is chosen; the return
            // below always keeps it off the cart path.
            if (saved("cartMutation") == null && picked.sku != null) {
                host.push(
                    "checkout",
                    obj(
                        "items" to JSONArray().put(
                            obj("skuId" to picked.sku!!.s("id"), "quantity" to picked.quantity)
                        )
                    ),
                )
            }
            return
        }
        // A stored record is resent unchanged, keeping its SKU, quantity and idempotency key;
        // otherwise a new record gets a fresh key, and with no SKU the method returns.
        val pending = saved("cartMutation") ?: picked.sku?.let {
            obj("action" to "add", "skuId" to it.s("id"), "quantity" to picked.quantity, "idempotencyKey" to requestKey())
        } ?: return
        // The record is saved before the request, so if no answer ever arrives it stays available
        // for the retry button and the warning on the next render.
        if (!save("cartMutation", pending)) {
            host.alert("无法保存操作记录，请稍后重试")
            return
        }
        busy = true
        updateButtons()
        request("Mall/cartChange", pending, true) { _, error ->
            busy = false
            // A non-definitive error keeps the record, so the add button turns into the retry
            // action with the same key.
            if (error == null || error.definitive) save("cartMutation", null)
            updateButtons()
            if (error != null) fail(error) else host.successToast("添加购物车成功")
        }
    }
}
