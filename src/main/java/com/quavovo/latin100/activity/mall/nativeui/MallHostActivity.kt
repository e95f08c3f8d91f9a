/*
 * Keeps the whole mall's navigation inside one activity. A list of MallPage views is the back
 * stack, and only its top is attached to the content frame. Each tab's root page is cached in
 * roots so it survives tab switches. start builds the first stack from the intent, restore
 * rebuilds it from saved route names and snapshots, and rebuild does the same when the account
 * changes. Through the shown flag, pages get onShow and onHide in step with resume and pause. They
 * get onResult when a page above closes, and dispose when released or destroyed.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.quavovo.latin100.util.GestureNavigation
import com.quavovo.latin100.util.LoginNavigation
import com.quavovo.latin100.util.ToastUtil
import onez.latin100.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hosts the native mall: a stack of MallPage views, a header and, on a tab root, a bottom tab bar.
 *
 * Extras: "mallTab" (index into the tabs, 0 home, 1 cart), "mallRoute" (a route name such as
 * "product"), "mallArgs" (the route's arguments as a JSON string) and "mallFinishOnRootBack". With
 * the flag the route page is the root, so back from it ends the activity; without it the route
 * page sits on the tab's root page, so back returns to the mall.
 */
open class MallHostActivity : AppCompatActivity() {
    /**
     * Lazy, so it is first built inside buildFrame, after the activity is attached and its
     * resources are usable.
     */
    val ui: MallStyle by lazy { MallStyle(this) }

    private class Tab(val route: String, val title: String, val icon: String)

    // The order fixes the "mallTab" indices: MainMallActivity opens tab 0 for products and tab 1
    // for the cart.
    private val tabs = listOf(Tab("home", "商城", "bag"), Tab("cart", "购物车", "cart"), Tab("search", "搜索", "search"), Tab("me", "我的", "person"))
    /**
     * Filled on demand by root. A slot is null until its tab is first needed, and again after that
     * page is released.
     */
    private val roots = arrayOfNulls<MallPage>(tabs.size)
    /**
     * The last element is the page on screen. present and pop rely on it never being empty once
     * onCreate has built it.
     */
    private val stack = mutableListOf<MallPage>()
    private var tab = 0
    private var finishOnRootBack = false
    /** The account the pages were built for; pages drop replies once it changes. */
    private var builtOwner = ""
    /** True between onResume and onPause: only then is the top page shown. */
    private var shown = false
    private val gestureNavigation = GestureNavigation()
    private var navigationInstalled = false

    private lateinit var frame: FrameLayout
    private lateinit var content: FrameLayout
    private lateinit var headerTitle: TextView
    private lateinit var headerAction: ImageView
    private lateinit var tabArea: LinearLayout
    private val tabViews = arrayOfNulls<LinearLayout>(tabs.size)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before start, which uses it to decide whether the tab root goes under the route
        // page.
        finishOnRootBack = intent.getBooleanExtra("mallFinishOnRootBack", false)
        setContentView(buildFrame())
        // Every back press goes to pop, so the stack decides when the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = pop()
        })
        // Recorded before any page is built; onResume rebuilds only when the account differs from
        // this one.
        builtOwner = MallApi.owner()
        // A saved state that is not valid JSON is ignored, and the intent is used as on a fresh
        // start.
        val state = savedInstanceState?.getString(STATE)?.let { runCatching { JSONObject(it) }.getOrNull() }
        if (state != null) restore(state) else start()
        // Runs after the stack exists. It calls root for every tab, so each tab that has a page
        // gets its root built here.
        buildTabs()
        // shown is still false here, so the top page is only attached; its onShow comes from
        // onResume.
        present()
    }

    override fun onResume() {
        super.onResume()
        // Pages built for another account (or none) drop every reply, so after a login or a
        // switch of account the same routes are rebuilt for the current one.
        if (MallApi.owner() != builtOwner) rebuild()
        shown = true
        stack.lastOrNull()?.onShow()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Installed once, on the first post-resume when the views exist; the window part is
        // applied on every resume.
        if (!navigationInstalled) {
            navigationInstalled = true
            gestureNavigation.installScrollableContent(this, 0, intArrayOf(R.id.gesture_mall_footer, R.id.gesture_mall_tabs))
        }
        gestureNavigation.applyWindow(this)
    }

    override fun onPause() {
        super.onPause()
        shown = false
        // Only the top page is hidden; the pages below were hidden when something was pushed over
        // them.
        stack.lastOrNull()?.onHide()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The state is plain JSON text, so the bundle holds no page objects.
        outState.putString(STATE, state().toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        (stack + roots.filterNotNull()).distinct().forEach { it.dispose() }
        stack.clear()
        roots.fill(null)
    }

    /** Opens the page for route on top of the current one, or in its place when replace is set. */
    fun push(route: String, args: JSONObject = JSONObject(), replace: Boolean = false) {
        // An unknown route is ignored, and the current page stays on screen.
        val next = page(route, args) ?: return
        stack.lastOrNull()?.let { top ->
            if (replace) {
                // Replacing disposes the old top. A plain push only hides it and keeps it for pop.
                stack.removeAt(stack.lastIndex)
                release(top)
            } else if (shown) top.onHide()
        }
        stack += next
        present()
    }

    /**
     * Closes the top page and hands result to the page below before it is shown again; at the
     * root the activity ends.
     */
    fun pop(result: JSONObject? = null) {
        // Example: with [home, product], pop removes product and hands result to home. With only
        // [home], the activity finishes.
        if (stack.size <= 1) {
            finish()
            return
        }
        // Released before onResult, so the closing page is already detached and disposed when the
        // page below reacts.
        release(stack.removeAt(stack.lastIndex))
        stack.last().onResult(result)
        present()
    }

    fun alert(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show()
    }

    fun confirm(message: String, onOk: () -> Unit) {
        AlertDialog.Builder(this).setMessage(message)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onOk() }
            .show()
    }

    fun toast(message: String) = ToastUtil.showCompactToast(message)

    /** A check mark over the message in the middle of the screen, gone after 1.5 seconds. */
    fun successToast(message: String) {
        val view = ui.column(18).apply {
            gravity = Gravity.CENTER
            minimumWidth = ui.dp(132)
            background = ui.shape(0xCC000000.toInt(), 12)
            addView(MallIcon(this@MallHostActivity, "check", Color.WHITE), LinearLayout.LayoutParams(ui.dp(36), ui.dp(36)))
            ui.space(this, 10)
            addView(ui.label(message, 14, Color.WHITE).apply { gravity = Gravity.CENTER })
        }
        frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Added to the root frame so it covers the header and tab bar; a delayed post on the view
        // itself removes it.
        view.postDelayed({ frame.removeView(view) }, 1500)
    }

    /**
     * True when a mall session exists. Otherwise false: a signed-out user is sent to the login
     * page, a signed-in one gets the session renewed, or the login page when that is refused.
     */
    fun login(): Boolean {
        if (MallApi.hasSession()) return true
        // An empty owner means no app account is signed in, so renewing the mall session cannot
        // help.
        if (MallApi.owner().isEmpty()) {
            LoginNavigation.openLogin(this, true)
            return false
        }
        // Renewal is asynchronous, so this returns false at once and the caller must stop. The
        // callback resumes the flow by showing the page again.
        MallApi.renewIfNeeded { error ->
            if (isDestroyed) return@renewIfNeeded
            when {
                // The page is shown again so it loads with the renewed session.
                error == null -> if (shown) stack.lastOrNull()?.onShow()
                // A 401 means the account was refused and the user must sign in again; any other
                // error only shows its message.
                error.code == 401 -> LoginNavigation.openLogin(this, true)
                else -> alert(error.message)
            }
        }
        return false
    }

    fun header(title: String) {
        headerTitle.text = title
        // Resets the action, so a page that calls header does not inherit the previous page's icon
        // or click handler.
        headerAction.visibility = View.GONE
        headerAction.setOnClickListener(null)
    }

    fun headerIcon(title: String, iconRes: Int, contentDescription: String, onClick: () -> Unit) {
        header(title)
        headerAction.setImageResource(iconRes)
        headerAction.contentDescription = contentDescription
        headerAction.visibility = View.VISIBLE
        headerAction.setOnClickListener { onClick() }
    }

    fun copy(label: String, text: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
        toast("${label}已复制")
    }

    /**
     * Each call builds a new page; only root caches pages.
     */
    private fun page(route: String, args: JSONObject): MallPage? = when (route) {
        "home" -> MallHomePage(this, false, args)
        "search" -> MallHomePage(this, true, args)
        "me" -> MallMePage(this)
        "product" -> MallProductPage(this, args)
        "checkout" -> MallCheckoutPage(this, args)
        "order" -> MallOrderPage(this, args)
        "orders" -> MallOrdersPage(this, args)
        "addresses" -> MallAddressesPage(this, args)
        "addressEdit" -> MallAddressForm(this, args)
        "afterSales" -> MallAfterSalesPage(this)
        "afterSaleForm" -> MallAfterSaleForm(this, args)
        "favorites" -> MallFavoritesPage(this)
        "cart" -> MallCartPage(this, args)
        "support" -> MallSupportPage(this, args)
        else -> null
    }

    private fun root(index: Int): MallPage? {
        roots[index]?.let { return it }
        // When the tab's route has no page this returns null and caches nothing.
        return page(tabs[index].route, JSONObject())?.also { roots[index] = it }
    }

    private fun start() {
        // An out-of-range index is clamped, so 7 opens the last tab and -1 the first.
        tab = intent.getIntExtra("mallTab", 0).coerceIn(tabs.indices)
        // A tab without a page opens the home tab instead.
        val base = root(tab) ?: root(0).also { tab = 0 }!!
        val route = intent.getStringExtra("mallRoute").orEmpty()
        // Missing or malformed arguments become an empty object, so the route still opens, with no
        // arguments.
        val args = runCatching { JSONObject(intent.getStringExtra("mallArgs").orEmpty()) }.getOrDefault(JSONObject())
        val target = if (route.isEmpty()) null else page(route, args)
        // Example: route product with the flag gives [product], and without it [tab root,
        // product]. A route with no page keeps the tab root even with the flag, so the stack is
        // never empty.
        if (target == null || !finishOnRootBack) stack += base
        target?.let { stack += it }
    }

    /** Each page of the stack is kept as its route name and snapshot, plus the tab. */
    private fun state(): JSONObject = JSONObject()
        .put("tab", tab)
        .put("rootIsTab", stack.firstOrNull() != null && stack.first() === roots[tab])
        .put("pages", JSONArray().apply { stack.forEach { put(JSONObject().put("name", it.route.name).put("args", it.snapshot())) } })

    private fun restore(state: JSONObject) {
        tab = state.optInt("tab").coerceIn(tabs.indices)
        // Pages whose route no longer resolves are skipped, and the rest keep their order.
        state.a("pages").objects().forEachIndexed { index, entry ->
            val page = page(entry.s("name"), entry.o("args")) ?: return@forEachIndexed
            // Only the first page can become a tab root again, and only if it was one and its
            // route still matches the tab.
            if (index == 0 && state.b("rootIsTab") && entry.s("name") == tabs[tab].route) roots[tab] = page
            stack += page
        }
        // An empty result falls back to the home tab root, so present always has a top page.
        if (stack.isEmpty()) {
            tab = 0
            stack += root(0)!!
        }
    }

    /** Rebuilds every page from its snapshot for the account now signed in. */
    private fun rebuild() {
        // Taken before disposing, because state() reads the snapshots of the live pages.
        val state = state()
        (stack + roots.filterNotNull()).distinct().forEach { it.dispose() }
        stack.clear()
        roots.fill(null)
        // Updated before restore, so later resumes with the same account do not rebuild again.
        builtOwner = MallApi.owner()
        restore(state)
        // Called from onResume before shown is set, so present skips onShow and onResume calls it
        // once.
        present()
    }

    private fun release(page: MallPage) {
        (page.parent as? ViewGroup)?.removeView(page)
        // A released tab root is forgotten, so root builds a new one the next time that tab is
        // needed.
        roots.indexOfFirst { it === page }.takeIf { it >= 0 }?.let { roots[it] = null }
        page.dispose()
    }

    /** Puts the top page on screen; the tab bar shows only while a tab root is alone on the stack. */
    private fun present() {
        val top = stack.last()
        content.removeAllViews()
        (top.parent as? ViewGroup)?.removeView(top)
        content.addView(top, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Example: [home root] shows the bar. [home root, product], or a stack whose only page is
        // a route page, hides it.
        tabArea.visibility = if (stack.size == 1 && top === roots[tab]) View.VISIBLE else View.GONE
        tabViews.forEachIndexed { index, view ->
            val color = if (index == tab) ui.red else ui.secondary
            // Tabs without a button have no view and are skipped; their colour is simply unused.
            view ?: return@forEachIndexed
            (view.getChildAt(0) as MallIcon).apply { tint = color; invalidate() }
            (view.getChildAt(view.childCount - 1) as TextView).setTextColor(color)
        }
        if (shown) top.onShow()
    }

    private fun selectTab(index: Int) {
        val next = root(index) ?: return
        // Tapping the tab that is already shown alone does nothing.
        if (stack.size == 1 && stack[0] === next) return
        // The bar is only shown on a lone tab root, so the stack holds just that root, which is
        // kept for when its tab is chosen again.
        if (shown) stack.lastOrNull()?.onHide()
        stack.clear()
        tab = index
        stack += next
        present()
    }

    private fun buildFrame(): View {
        frame = FrameLayout(this)
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ui.bg)
        }
        val header = FrameLayout(this).apply { setBackgroundColor(ui.raised) }
        header.addView(FrameLayout(this).apply {
            contentDescription = "返回"
            setOnClickListener { pop() }
            addView(MallIcon(this@MallHostActivity, "back", ui.text), FrameLayout.LayoutParams(ui.dp(20), ui.dp(20), Gravity.CENTER))
        }, FrameLayout.LayoutParams(ui.dp(48), ui.dp(48), Gravity.START or Gravity.CENTER_VERTICAL))
        headerTitle = ui.label("", 17, ui.text, true).apply {
            gravity = Gravity.CENTER
            maxLines = 1
        }
        header.addView(headerTitle, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = ui.dp(56)
            rightMargin = ui.dp(56)
        })
        // The header icon is tinted with the text colour, so white artwork stays visible.
        headerAction = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(ui.dp(13), ui.dp(13), ui.dp(13), ui.dp(13))
            imageTintList = ColorStateList.valueOf(ui.text)
            visibility = View.GONE
        }
        header.addView(headerAction, FrameLayout.LayoutParams(ui.dp(48), ui.dp(48), Gravity.END or Gravity.CENTER_VERTICAL))
        column.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(48)))
        column.addView(View(this).apply { setBackgroundColor(ui.line) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        content = FrameLayout(this)
        // Zero height with weight 1 gives content all the space between the header and the tab
        // bar.
        column.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        tabArea = LinearLayout(this).apply {
            // This id, passed in onPostResume, is how GestureNavigation finds the tab bar.
            id = R.id.gesture_mall_tabs
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ui.raised)
            addView(View(this@MallHostActivity).apply { setBackgroundColor(ui.line) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        }
        column.addView(tabArea, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        frame.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return frame
    }

    /** One button per tab that has a page; a tab without one gets no button. */
    private fun buildTabs() {
        val bar = ui.row()
        tabs.forEachIndexed { index, item ->
            if (root(index) == null) return@forEachIndexed
            val icon = MallIcon(this, item.icon, ui.secondary).apply { layoutParams = LinearLayout.LayoutParams(ui.dp(22), ui.dp(22)) }
            val view = ui.iconCaption(icon, item.title, 11, gap = 3).apply {
                setPadding(0, ui.dp(6), 0, ui.dp(6))
                setOnClickListener { selectTab(index) }
            }
            tabViews[index] = view
            bar.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        tabArea.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private companion object {
        /**
         * Bundle key for the JSON state that onSaveInstanceState writes and onCreate reads.
         */
        const val STATE = "mallHostState"
    }
}
