/*
 * Shows the mall's product grid, either as the home feed with a category strip and a banner, or as
 * a search page with a keyword box. reset() clears the list, shows any MallProductCache entry at
 * once and then calls load(), which fetches "Mall/home" one page at a time. refreshFirstPage()
 * re-fetches only page one when the page is shown again and keeps later pages. Every request
 * callback checks the generation counter, so results from an abandoned category, keyword or reset
 * are dropped. The adapter builds its rows from the shared products list and the more, failed and
 * message fields, so each state change ends with notifyDataSetChanged().
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.UUID
import org.json.JSONObject

/**
 * searching picks the route name and the title; args carries the same category, keyword and
 * searched keys that snapshot() writes, so a restored page resumes its filter.
 */
internal class MallHomePage(
    host: MallHostActivity,
    private val searching: Boolean,
    args: JSONObject = obj()
) : MallPage(
    host,
    MallRoute(if (searching) "search" else "home", args),
    if (searching) "搜索商品" else "商城"
) {
    private val products = mutableListOf<JSONObject>()
    private var categories = listOf<JSONObject>()
    /**
     * Category id "0" is the unfiltered feed: renderCategories() always puts it first, and load()
     * only tracks a visit for it.
     */
    private var category = args.s("category").ifEmpty { "0" }
    private var keyword = args.s("keyword")
    private var searched = args.b("searched")
    private var page = 1
    private var more = false
    private var loaded = false
    private var failed = false
    /**
     * Set only when refreshFirstPage() fails, so tapping the footer retries that call instead of
     * load().
     */
    private var retryFirstPage = false
    /**
     * Counts the leading products that came from page one; refreshFirstPage() uses it to split the
     * list into page one and the pages loaded after it.
     */
    private var firstPageCount = 0
    /**
     * Bumped by reset(); each request captures it and ignores its reply if it has changed since.
     */
    private var generation = 0
    private val strip = ui.row()
    private val refresh = SwipeRefreshLayout(host)
    private val grid = RecyclerView(host)
    /**
     * Footer text: a prompt, a loading or empty notice, an error, or the end-of-list label.
     */
    private var message = if (searching) "输入关键词搜索商品\n下拉查看全部商品" else "加载中…"
    private val input = EditText(host)
    private val adapter = ProductsAdapter()

    private inner class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // The home page has one banner row at position 0; the search page has none.
        private val hero get() = if (searching) 0 else 1
        // A footer row is added when the list is empty, more pages exist or a load failed; for
        // example, home with 10 products and more true gives 1 + 10 + 1 = 12 rows.
        override fun getItemCount() = hero + products.size + if (products.isEmpty() || more || failed) 1 else 0
        // Type 0 is the banner, 1 is a product card and 2 is the footer.
        override fun getItemViewType(position: Int) = when {
            hero == 1 && position == 0 -> 0
            position >= hero + products.size -> 2
            else -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            when (viewType) {
                0 -> ui.column().apply {
                    val banner = ui.column(20).apply {
                        background = GradientDrawable(
                            GradientDrawable.Orientation.TL_BR,
                            intArrayOf(Color.rgb(255, 84, 82), Color.rgb(212, 26, 46))
                        ).apply { cornerRadius = ui.dp(18).toFloat() }
                        addView(ui.label("示例商城  ·  精选好物", 11, Color.WHITE, true))
                        ui.space(this, 12)
                        addView(ui.label("舞出你的风格", 29, Color.WHITE, true))
                        ui.space(this, 9)
                        addView(ui.label("舞服 · 舞鞋 · 训练装备", 13, Color.WHITE))
                    }
                    val visual = FrameLayout(host).apply {
                        // The gradient moves from the banner to the frame, so the banner text and
                        // the large star drawn after it sit on one rounded background.
                        background = banner.background
                        banner.background = null
                        addView(banner, FrameLayout.LayoutParams(-1, -1))
                        addView(ui.label("✦", 110, 0x33FFFFFF).apply { gravity = Gravity.CENTER }, FrameLayout.LayoutParams(ui.dp(110), ui.dp(120), Gravity.END or Gravity.CENTER_VERTICAL).apply { rightMargin = ui.dp(12) })
                    }
                    addView(visual, LinearLayout.LayoutParams(-1, ui.dp(140)).apply { setMargins(ui.dp(5), ui.dp(14), ui.dp(5), ui.dp(14)) })
                    addView(ui.label("为您精选", 21, ui.text, true).apply { setPadding(ui.dp(5), ui.dp(4), 0, 0) })
                    ui.space(this, 6)
                    addView(ui.label("发现适合您的舞蹈好物", 12, ui.secondary).apply { setPadding(ui.dp(5), 0, 0, ui.dp(18)) })
                }

                1 -> MallProductCard.create(ui, parent)
                else -> ui.label("", 14, ui.secondary).apply { gravity = Gravity.CENTER; setPadding(ui.dp(16), ui.dp(30), ui.dp(16), ui.dp(30)) }
            }.apply {
                // The banner is fixed at 234dp high; other rows wrap their content, and only
                // product cards get side and bottom margins.
                layoutParams = RecyclerView.LayoutParams(-1, if (viewType == 0) ui.dp(234) else -2).apply {
                    leftMargin = if (viewType == 1) ui.dp(5) else 0
                    rightMargin = if (viewType == 1) ui.dp(5) else 0
                    bottomMargin = if (viewType == 1) ui.dp(12) else 0
                }
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                1 -> {
                    // Subtracting hero maps the adapter position to a list index; on home,
                    // position 3 is products[2].
                    val item = products[position - hero]
                    val card = holder.itemView as LinearLayout
                    MallProductCard.bind(ui, card, item) {
                        host.push("product", obj("id" to item.s("id")))
                    }
                }

                2 -> (holder.itemView as TextView).apply {
                    visibility = TextView.VISIBLE
                    // An empty list always shows the message; otherwise the footer shows the error
                    // with a retry hint, the load-more label, or nothing.
                    text = if (products.isEmpty()) "$message${if (failed) "\n点击重试" else ""}"
                    else if (failed) "$message\n点击重试"
                    else if (more) "加载更多" else ""
                    gravity = Gravity.CENTER
                    // Taps on a footer that is neither failed nor has more pages do nothing.
                    setOnClickListener { if (failed && retryFirstPage) refreshFirstPage() else if (failed || more) load() }
                    (layoutParams as? RecyclerView.LayoutParams)?.let {
                        // On an empty list the footer fills the grid's inner height, but at least
                        // 120dp, so the message sits centred in the page.
                        it.height = if (products.isEmpty()) (grid.height - grid.paddingTop - grid.paddingBottom).coerceAtLeast(ui.dp(120)) else -2
                        layoutParams = it
                    }
                }
            }
        }
    }

    init {
        if (searching) {
            addView(ui.row().apply {
                setPadding(ui.dp(16), ui.dp(10), ui.dp(16), ui.dp(10))
                input.setText(keyword)
                input.hint = "搜索舞服、舞鞋和训练装备"
                input.textSize = 14f
                input.isSingleLine = true
                input.imeOptions = EditorInfo.IME_ACTION_SEARCH
                input.setTextColor(ui.text)
                input.setHintTextColor(ui.secondary)
                input.background = ui.shape(ui.raised, 20, ui.red)
                input.setPadding(ui.dp(40), 0, ui.dp(12), 0)
                input.filters = arrayOf(InputFilter.LengthFilter(100))
                // The keyboard's search action runs the same search() as the button.
                input.setOnEditorActionListener { _, action, _ -> if (action == EditorInfo.IME_ACTION_SEARCH) { search(); true } else false }
                input.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Clearing the box after a search goes back to the idle prompt without
                        // fetching anything.
                        if (s.isNullOrEmpty() && searched) {
                            keyword = ""; searched = false; reset(fetch = false)
                        }
                    }
                    override fun afterTextChanged(s: Editable?) = Unit
                })
                addView(FrameLayout(host).apply {
                    addView(input, FrameLayout.LayoutParams(-1, -1))
                    addView(MallIcon(host, "search", ui.red), FrameLayout.LayoutParams(ui.dp(16), ui.dp(16), Gravity.CENTER_VERTICAL or Gravity.START).apply { leftMargin = ui.dp(14) })
                }, LinearLayout.LayoutParams(0, ui.dp(40), 1f))
                addView(ui.button("搜索", true) { search() }, LinearLayout.LayoutParams(ui.dp(62), ui.dp(40)).apply { leftMargin = ui.dp(8) })
            })
        } else {
            addView(HorizontalScrollView(host).apply {
                isHorizontalScrollBarEnabled = false
                strip.setPadding(ui.dp(16), ui.dp(8), ui.dp(16), ui.dp(8))
                addView(strip, ViewGroup.LayoutParams(-2, -1))
            }, LinearLayout.LayoutParams(-1, ui.dp(52)).apply { topMargin = ui.dp(5) })
            renderCategories()
        }
        val gridLayout = GridLayoutManager(host, 2)
        gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Product cards take one of the two spans, so they sit in pairs; the banner and footer
            // span the full width.
            override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == 1) 1 else 2
        }
        grid.layoutManager = gridLayout
        grid.adapter = adapter
        grid.setPadding(ui.dp(11), 0, ui.dp(11), ui.dp(12))
        grid.clipToPadding = false
        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = gridLayout.findLastVisibleItemPosition()
                // Starts the next page while scrolling down within 5 rows of the end; the more and
                // busy checks stop duplicate or useless requests.
                if (dy > 0 && more && !busy && last >= adapter.itemCount - 5) load()
            }
        })
        refresh.setColorSchemeColors(ui.red)
        refresh.addView(grid)
        // On the search page, pulling down clears the keyword but marks it searched, so reset()
        // fetches the unfiltered list and later shows refetch it.
        refresh.setOnRefreshListener { if (searching) { input.setText(""); keyword = ""; searched = true }; reset() }
        addView(refresh, LinearLayout.LayoutParams(-1, 0, 1f))
    }

    /**
     * Saved state holds only the filter, not the loaded products.
     */
    override fun snapshot() = obj("category" to category, "keyword" to keyword, "searched" to searched)

    override fun onShow() {
        super.onShow()
        // A search page with no search yet stays on its prompt.
        if (searching && !searched) return
        // The first show does a full reset; later shows refresh page one in place.
        if (!loaded) reset() else refreshFirstPage()
    }

    private fun search() {
        keyword = input.text.toString().trim()
        // An empty or blank keyword makes searched false, so reset() shows the prompt instead of
        // fetching.
        searched = keyword.isNotEmpty()
        (host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(input.windowToken, 0)
        input.clearFocus()
        reset(fetch = searched)
    }

    private fun renderCategories() {
        strip.removeAllViews()
        // The built-in "0" entry always leads the strip, ahead of the categories from the server
        // or cache.
        val items = listOf(obj("id" to "0", "name" to "精选推荐")) + categories
        items.forEachIndexed { index, item ->
            val selected = category == item.s("id")
            strip.addView(ui.button(item.s("name"), selected) {
                // Tapping the category that is already selected does nothing.
                if (category != item.s("id")) { category = item.s("id"); renderCategories(); reset() }
            }.apply {
                if (!selected) { setTextColor(ui.secondary); background = ui.shape(ui.raised, 18, ui.line) }
                minWidth = 0
                minHeight = 0
                setPadding(ui.dp(15), 0, ui.dp(15), 0)
                maxLines = 1
                isSelected = selected
                // Long names shrink from 14sp down to 10sp to fit the 36dp chip.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            }, LinearLayout.LayoutParams(-2, ui.dp(36)).apply { if (index > 0) leftMargin = ui.dp(10) })
        }
    }

    private fun reset(fetch: Boolean = true) {
        // busy is cleared here so the new load() is not blocked by an older request; the
        // generation bump makes that request's reply be ignored.
        generation += 1; busy = false; page = 1; more = false; products.clear(); failed = false; retryFirstPage = false; grid.scrollToPosition(0)
        message = if (fetch) "加载中…" else "输入关键词搜索商品\n下拉查看全部商品"
        if (fetch) {
            // Cached items appear at once; the fetch below still replaces them with fresh data.
            MallProductCache.get(category, keyword)?.let { cache ->
                products.addAll(cache.items); more = cache.hasMore; categories = cache.categories; firstPageCount = cache.firstPageCount; page = 2; loaded = true
                message = if (products.isEmpty()) "暂无商品，稍后再来看看" else if (more) "加载更多" else "已经到底了"
                if (!searching) renderCategories()
            }
        }
        adapter.notifyDataSetChanged()
        // page goes back to 1 after the cache branch set it to 2, so load() always fetches page
        // one again.
        if (fetch) { page = 1; load() } else refresh.isRefreshing = false
    }

    private fun load() {
        if (busy) return
        // The page number is captured with the token, so the reply is applied to the page it asked
        // for even if fields change meanwhile.
        busy = true; failed = false; retryFirstPage = false; val token = generation; val target = page
        // Only the unfiltered first page of the home feed counts as a visit
        val trackVisit = if (!searching && target == 1 && category == "0" && keyword.isEmpty()) 1 else 0
        request("Mall/home", obj("categoryId" to category, "keyword" to keyword, "page" to target, "visitId" to homeVisitId, "trackVisit" to trackVisit)) { value, error ->
            if (token != generation) return@request
            busy = false; refresh.isRefreshing = false
            // Products already loaded stay visible; the footer shows the error and offers a retry
            // through load().
            if (error != null) { failed = true; message = error.message; adapter.notifyDataSetChanged(); return@request }
            val data = value as? JSONObject ?: obj()
            loaded = true
            // Categories come only with page one of the home feed.
            if (!searching && target == 1) { categories = objects(data.a("categories")); renderCategories() }
            val featured = data.o("products")
            val items = objects(featured.a("items"))
            more = featured.b("hasMore")
            if (target == 1) {
                // Page one replaces the list and the cache entry; later pages are appended to
                // both.
                products.clear(); products.addAll(items); firstPageCount = items.size
                MallProductCache.replace(category, keyword, items, more, categories, firstPageCount)
            } else {
                products.addAll(items)
                MallProductCache.append(category, keyword, items, more)
            }
            // Only a successful reply moves to the next page, so a failed page is requested again
            // on retry.
            page = target + 1
            // An empty list with a keyword reports no match; without one it reports that there are
            // no products yet.
            message = if (products.isEmpty()) if (keyword.isNotEmpty()) "没有找到相关商品" else "暂无商品，稍后再来看看" else if (more) "加载更多" else "已经到底了"
            adapter.notifyDataSetChanged()
        }
    }

    private fun refreshFirstPage() {
        // This request sends no visitId and always sends trackVisit 0, so refreshes are never
        // counted as visits.
        if (busy) return; busy = true; failed = false; val token = generation
        request("Mall/home", obj("categoryId" to category, "keyword" to keyword, "page" to 1, "trackVisit" to 0)) { value, error ->
            if (token != generation) return@request
            busy = false
            if (error != null) { failed = true; retryFirstPage = true; message = error.message; adapter.notifyDataSetChanged(); return@request }
            retryFirstPage = false
            val data = value as? JSONObject ?: obj()
            if (!searching) { categories = objects(data.a("categories")); renderCategories() }
            val featured = data.o("products")
            val firstItems = objects(featured.a("items"))
            // Keep the already loaded later pages, minus items that moved onto the fresh first page
            val firstIds = firstItems.map { it.s("id") }.toSet()
            // Example: with firstPageCount 20, 40 products and a fresh page one of 20 items that
            // includes 2 ids from the later pages, appended keeps 18 items, the list becomes 38
            // and firstPageCount stays 20.
            val appended = products.drop(firstPageCount).filterNot { firstIds.contains(it.s("id")) }
            products.clear(); products.addAll(firstItems); products.addAll(appended)
            firstPageCount = firstItems.size
            // more stays true whenever later pages were kept, even if the server reports no more.
            more = featured.b("hasMore") || appended.isNotEmpty()
            MallProductCache.replace(category, keyword, products, more, categories, firstPageCount)
            message = if (products.isEmpty()) if (keyword.isNotEmpty()) "没有找到相关商品" else "暂无商品，稍后再来看看" else if (more) "加载更多" else "已经到底了"
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * One random id per page instance, sent with every load() request.
     */
    private val homeVisitId = UUID.randomUUID().toString()
}
