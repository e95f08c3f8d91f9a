/*
 * Searches mall products by keyword and shows them in a two-column grid, with pull-to-refresh and
 * paging on scroll. setSearch waits before searching, submitSearch searches at once, and both
 * reach search, which bumps generation, clears the list and asks loadPage for page 1. loadPage
 * calls MallApi.get, and its callback drops any response whose captured version no longer equals
 * generation or that arrives once the fragment is not added. The scroll listener calls loadMore
 * near the end of the list, which appends the next page. The adapter reads products and message
 * directly, so each change to them is followed by notifyDataSetChanged.
 */
package com.quavovo.latin100.activity.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.mall.activity.MainMallActivity
import com.quavovo.latin100.activity.mall.nativeui.MallApi
import com.quavovo.latin100.activity.mall.nativeui.MallStyle
import com.quavovo.latin100.activity.mall.nativeui.money
import com.quavovo.latin100.activity.mall.nativeui.o
import com.quavovo.latin100.activity.mall.nativeui.obj
import com.quavovo.latin100.activity.mall.nativeui.s

import org.json.JSONObject

class SearchMallFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())
    private val red = Color.rgb(240, 51, 56)
    /**
     * Shared by the request callbacks and the adapter; when it is empty the adapter shows one
     * message row instead of cards.
     */
    private val products = mutableListOf<JSONObject>()
    private lateinit var mallStyle: MallStyle
    private lateinit var refresh: SmartRefreshLayout
    private lateinit var grid: RecyclerView
    private lateinit var adapter: ProductAdapter
    /**
     * Starts from the "search" argument and is replaced, trimmed, by each search entry point;
     * searchTask and loadPage read it when they run, not when they are scheduled.
     */
    private var keyword = ""
    // Bumped on every new search so that responses to older requests are ignored.
    private var generation = 0
    /**
     * The last page requested; loadPage sets it before the response arrives and winds it back if
     * an append fails.
     */
    private var currentPage = 0
    private var hasMore = false
    /**
     * Set while a request is in flight and blocks loadMore and the scroll trigger; cleared only by
     * a response with the current generation or by an empty-keyword reset.
     */
    private var requestPending = false
    private var message = ""
    private val searchTask = Runnable { search(keyword) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = arguments?.getString("search").orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        mallStyle = MallStyle(context)
        refresh = SmartRefreshLayout(context).apply {
            setEnableLoadmore(false)
            // Passing allowEmpty lets a pull with a blank keyword still request page 1 with an
            // empty keyword.
            setOnRefreshListener { search(keyword, true) }
        }
        grid = RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            setPadding(dp(11), 0, dp(11), dp(12))
            clipToPadding = false
        }
        adapter = ProductAdapter()
        grid.adapter = adapter
        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can page, and only when the last response reported more
                // items and nothing is loading.
                if (dy > 0 && hasMore && !requestPending && grid.layoutManager is GridLayoutManager) {
                    val last = (grid.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    // With 20 products, itemCount is 20, so the next page is requested once item
                    // 16 or later is visible.
                    if (last >= adapter.itemCount - 4) loadMore()
                }
            }
        })
        refresh.addView(grid)
        // The first search runs here, not in onCreate, because search returns early until the
        // adapter exists.
        if (keyword.isNotBlank()) search(keyword)
        return refresh
    }

    fun setSearch(value: String) {
        keyword = value.trim()
        handler.removeCallbacks(searchTask)
        // An empty keyword resets every paging field and bumps generation so a response still in
        // flight is discarded.
        if (keyword.isEmpty()) {
            generation += 1
            requestPending = false
            hasMore = false
            currentPage = 0
            products.clear()
            message = ""
            if (::adapter.isInitialized) adapter.notifyDataSetChanged()
            if (::refresh.isInitialized) refresh.finishRefresh()
        } else {
            // Debounce typing before searching.
            handler.postDelayed(searchTask, 350L)
        }
    }

    /**
     * Behaves like setSearch, except that a non-empty keyword is searched at once and an empty one
     * does not finish the refresh indicator.
     */
    fun submitSearch(value: String) {
        keyword = value.trim()
        handler.removeCallbacks(searchTask)
        if (keyword.isEmpty()) {
            generation += 1
            requestPending = false
            hasMore = false
            currentPage = 0
            products.clear()
            message = ""
            if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        } else {
            search(keyword)
        }
    }

    private fun search(value: String, allowEmpty: Boolean = false) {
        keyword = value.trim()
        // && binds tighter than ||, so this returns when the keyword is empty without allowEmpty,
        // when the fragment is detached, or before onCreateView has built the adapter.
        if (!allowEmpty && keyword.isEmpty() || !isAdded || !::adapter.isInitialized) return
        generation += 1
        products.clear()
        hasMore = false
        requestPending = true
        // The loading text stays visible because the list is empty until page 1 arrives.
        message = if (keyword.isEmpty()) "" else "加载中…"
        adapter.notifyDataSetChanged()
        loadPage(generation, 1, append = false)
    }

    private fun loadMore() {
        // Paging needs a keyword, at least one loaded product, no request in flight and hasMore
        // from the last response.
        if (keyword.isBlank() || requestPending || products.isEmpty() || !hasMore) return
        loadPage(generation, currentPage + 1, append = true)
    }

    /**
     * version is the generation at call time; the callback compares it again so that only the
     * newest search updates the list.
     */
    private fun loadPage(version: Int, page: Int, append: Boolean) {
        requestPending = true
        currentPage = page
        MallApi.get(
            "Mall/home",
            obj("categoryId" to "0", "keyword" to keyword, "page" to page, "trackVisit" to 0),
        ) { root, error ->
            if (!isAdded || version != generation) return@get
            requestPending = false
            refresh.finishRefresh()
            if (error != null) {
                // A failed append of page 3 sets currentPage back to 2, and hasMore stays true, so
                // the next scroll retries page 3.
                if (append) currentPage = page - 1
                message = error.message.orEmpty()
                adapter.notifyDataSetChanged()
                return@get
            }
            // A missing "products" object or "items" array yields no items and hasMore false.
            val paged = (root as? JSONObject)?.o("products")
            val items = paged?.optJSONArray("items")
            // A first page replaces the list, which also covers a refresh that kept old items.
            if (!append) products.clear()
            for (i in 0 until (items?.length() ?: 0)) {
                items?.optJSONObject(i)?.let { products += it }
            }
            hasMore = paged?.optBoolean("hasMore", false) ?: false
            // The message row only shows while products is empty, so a blank keyword shows nothing
            // and a real keyword shows the not-found text.
            message = when {
                products.isEmpty() && keyword.isEmpty() -> ""
                products.isEmpty() -> "没有找到相关商品"
                else -> "已经到底了"
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(11) is 30.25 + 0.5, truncated to 30.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    override fun onDestroyView() {
        // Bumping generation here makes callbacks that arrive after the view is gone return before
        // touching refresh or adapter.
        handler.removeCallbacks(searchTask)
        generation += 1
        super.onDestroyView()
    }

    private inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * An empty list still has one row, so the message is always visible.
         */
        override fun getItemCount(): Int = if (products.isEmpty()) 1 else products.size
        override fun getItemViewType(position: Int): Int = if (products.isEmpty()) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val empty = TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    setTextColor(Color.GRAY)
                    textSize = 14f
                    setPadding(dp(20), dp(36), dp(20), dp(36))
                }
                return object : RecyclerView.ViewHolder(empty) {}
            }
            // Children are added in the order image, title, price row, and onBindViewHolder finds
            // them by these indexes.
            val card = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                background = mallStyle.shape(mallStyle.soft, 8)
                clipToOutline = true
            }
            // Screen width minus 42dp, made up of the grid's 22dp side padding and each card's 5dp
            // margins, split over two columns: 1080px at density 3 gives (1080 - 126) / 2 = 477px.
            val imageSize = (resources.displayMetrics.widthPixels - dp(42)) / 2
            card.addView(
                ImageView(parent.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    background = mallStyle.shape(mallStyle.soft, 8)
                    clipToOutline = true
                },
                LinearLayout.LayoutParams(MATCH_PARENT, imageSize),
            )
            card.addView(
                mallStyle.label("", 14, mallStyle.text, true).apply {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(dp(11), dp(9), dp(11), 0)
                },
                LinearLayout.LayoutParams(MATCH_PARENT, dp(48)),
            )
            card.addView(
                LinearLayout(parent.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(dp(11), 0, dp(11), dp(8))
                    // The price takes the free width through weight 1, and the second label holds
                    // the stock note.
                    addView(mallStyle.label("", 19, mallStyle.red, true), LinearLayout.LayoutParams(0, dp(32), 1f))
                    addView(mallStyle.label("", 11, mallStyle.secondary))
                },
            )
            card.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = dp(5)
                rightMargin = dp(5)
                bottomMargin = dp(12)
            }
            return object : RecyclerView.ViewHolder(card) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (products.isEmpty()) {
                (holder.itemView as TextView).text = message
                // The message row fills the grid's inner height but never drops below 140dp, which
                // also covers a grid height of 0 before layout.
                val minHeight = grid.height - grid.paddingTop - grid.paddingBottom
                holder.itemView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, minHeight.coerceAtLeast(dp(140)))
                return
            }
            val product = products[position]
            val card = holder.itemView as LinearLayout
            Glide.with(this@SearchMallFragment).load(product.s("cover")).into(card.getChildAt(0) as ImageView)
            (card.getChildAt(1) as TextView).text = product.s("title")
            val price = card.getChildAt(2) as LinearLayout
            (price.getChildAt(0) as TextView).text = money(product.optLong("priceFen"))
            (price.getChildAt(1) as TextView).text = if (product.optLong("availableStock") > 0L) "" else "已售罄"
            card.setOnClickListener {
                val context = requireContext()
                // The click handler captures this bound product, so a recycled card opens whatever
                // product it shows now.
                startActivity(MainMallActivity.productIntent(context, product.s("id"), true))
            }
        }
    }
}
