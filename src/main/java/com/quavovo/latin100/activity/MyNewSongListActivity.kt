/*
 * Shows the user's playlists on two pages of a ViewPager, one for playlists they created and one
 * for playlists they collected, with tab labels that switch pages and show counts. initView builds
 * two adapters over LinkedLists that the network callbacks clear and refill in place, then fires
 * three independent requests for the counts and both lists, and each one refreshes the labels
 * through updateCounts when it returns. The created list can enter a sorting mode with drag
 * reordering, and every move saves the id order to SharedPreferences, which sortData reapplies
 * after each reload. A reload requested during sorting is deferred through pendingRefresh until
 * sorting ends. Item clicks open a dialog leading to edit, delete or uncollect, and the last two
 * refetch on success.
 */
package com.quavovo.latin100.activity

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quavovo.latin100.activity.music.AddPlayListActivity
import com.quavovo.latin100.adapter.MyNewSongListAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.ItemX
import com.quavovo.latin100.bean.ItemXX
import com.quavovo.latin100.bean.MusicPlayListInfo
import com.quavovo.latin100.bean.MyCollectSongListBean
import com.quavovo.latin100.bean.MySongListBean
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.EventMassage
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.GestureNavigation
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.dialog.GeneralTipDialog
import com.quavovo.latin100.views.dialog.TipDialog
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener

import java.io.Serializable
import java.util.HashMap
import java.util.LinkedList

import onez.latin100.R

import org.json.JSONArray

class MyNewSongListActivity : BaseActivity<Any?>(), View.OnClickListener {
    private val gestureNavigation = GestureNavigation()
    private lateinit var pager: ViewPager
    private lateinit var tabCreated: TextView
    private lateinit var tabCollected: TextView
    private lateinit var addButton: View
    /**
     * Headings indexed by page position (0 created, 1 collected), filled only when the pager
     * instantiates each page, so they stay null until then and are always accessed with ?.
     */
    private val headings = arrayOfNulls<TextView>(2)
    /**
     * True while the created-list request is in flight; it blocks a second request and keeps the
     * sort button disabled.
     */
    private var loadingCreated = false
    /**
     * Drag-reorder mode for the created list; it gates drag flags, pager touches, the tabs and the
     * add button, and defers reloads.
     */
    private var sorting = false
    /**
     * Set when getMySongList is called during sorting; showSortDialog performs the skipped reload
     * once sorting ends.
     */
    private var pendingRefresh = false
    /**
     * Created only when page 0 is instantiated, so updateSortButton is a no-op before then.
     */
    private var sortButton: TextView? = null
    /**
     * Server-reported counts; updateCounts shows the larger of these and the loaded list sizes.
     */
    private var mySongListNum = 0
    private var myCollectSongListNum = 0

    /**
     * 我创建的歌单
     */
    var mMySongListAdapter: MyNewSongListAdapter? = null
        private set
    var mMySongListData: MutableList<Any>? = null
        private set

    private var mMyCollectListAdapter: MyNewSongListAdapter? = null
    private var mMyCollectListData: MutableList<Any>? = null

    override fun onPostResume() {
        super.onPostResume()
        gestureNavigation.applyWindow(this)
    }

    override fun initContentView(): Int {
        return R.layout.activity_my_song_list
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBarColor(): Boolean {
        return true
    }

    override fun initView() {
        // Full screen is requested only where gesture navigation is supported.
        if (GestureNavigation.isSupported()) {
            immersionBar.fullScreen(true)
        }
        gestureNavigation.installScrollableContent(this)
        val playListTitle = findViewById<TitleView>(R.id.title_my_song_list)
        setTitle(playListTitle, "我的歌单", R.color.white_color, false)
        pager = findViewById(R.id.playlist_pager)
        tabCreated = findViewById(R.id.tab_created)
        tabCollected = findViewById(R.id.tab_collected)
        // A 48dp button with 12dp padding on each side leaves 24dp for the icon.
        addButton = playListTitle.findViewById<ImageView>(R.id.img_right).apply {
            this as ImageView
            setImageResource(R.mipmap.tianjia_songlist)
            imageTintList = ContextCompat.getColorStateList(this@MyNewSongListActivity, R.color.settings_primary_text)
            visibility = View.VISIBLE
            contentDescription = "新建歌单"
            // Reassigning layoutParams is what makes the view pick up the changed width and
            // height.
            layoutParams = layoutParams.apply {
                width = dp(48)
                height = dp(48)
            }
            setPadding(dp(12), dp(12), dp(12), dp(12))
        }
        findViewById<View>(R.id.playlist_tabs).background =
            rounded(themeColor(R.color.playlist_tabs_background), 9f)

        // Each adapter is given the list instance that the callbacks later clear and refill, which
        // is why these lists are never reassigned.
        mMySongListData = LinkedList()
        mMySongListAdapter = MyNewSongListAdapter().init(this, mMySongListData!!) as MyNewSongListAdapter
        mMyCollectListData = LinkedList()
        mMyCollectListAdapter = MyNewSongListAdapter().init(this, mMyCollectListData!!) as MyNewSongListAdapter
        // Builds each page from code: a heading row above a RecyclerView. Position 0 also gets the
        // sort button and drag support.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            // instantiateItem returns the page root itself, so identity is the match test.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val root = LinearLayout(this@MyNewSongListActivity)
                root.orientation = LinearLayout.VERTICAL
                root.addView(LinearLayout(this@MyNewSongListActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(dp(20), 0, dp(12), 0)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(48)
                    )
                    addView(TextView(this@MyNewSongListActivity).apply {
                        text = if (position == 0) "我创建的歌单" else "我收藏的歌单"
                        textSize = 13f
                        setTextColor(themeColor(R.color.settings_secondary_text))
                        gravity = Gravity.CENTER_VERTICAL
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    }.also { heading -> headings[position] = heading })
                    // Called here because the headings only exist once a page has been built.
                    updateCounts()
                    if (position == 0) {
                        sortButton = TextView(this@MyNewSongListActivity).apply {
                            text = "排序"
                            textSize = 14f
                            setTextColor(themeColor(R.color.settings_secondary_text))
                            gravity = Gravity.CENTER
                            setPadding(dp(12), 0, dp(12), 0)
                            minWidth = dp(56)
                            isSingleLine = true
                            includeFontPadding = false
                            contentDescription = "歌单排序"
                            setOnClickListener { showSortDialog() }
                        }
                        addView(sortButton, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        ))
                        // Syncs the new button with whatever sorting or loading state already
                        // holds when the page is built.
                        updateSortButton()
                    }
                })
                root.addView(RecyclerView(this@MyNewSongListActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                    )
                    adapter = if (position == 0) mMySongListAdapter else mMyCollectListAdapter
                    layoutManager = LinearLayoutManager(this@MyNewSongListActivity)
                    if (position == 0) {
                        // Drag directions are up and down only, and swipe directions are 0, so
                        // onSwiped never fires.
                        val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                            // Both long-press and handle drags are refused outside sorting because
                            // the movement flags drop to 0.
                            override fun isLongPressDragEnabled() = sorting

                            override fun getMovementFlags(
                                recyclerView: RecyclerView,
                                viewHolder: RecyclerView.ViewHolder
                            ) = if (sorting) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

                            override fun onMove(
                                recyclerView: RecyclerView,
                                source: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder
                            ): Boolean {
                                // Moves the item in the backing list, then notifies the adapter.
                                // From 3 to 1: removeAt(3) takes the item out, and add(1, item)
                                // shifts the old items 1 and 2 down one place. The index check
                                // rejects NO_POSITION (-1) holders.
                                val from = source.adapterPosition
                                val to = target.adapterPosition
                                val data = mMySongListData ?: return false
                                if (from !in data.indices || to !in data.indices) return false
                                data.add(to, data.removeAt(from))
                                mMySongListAdapter?.notifyItemMoved(from, to)
                                // The whole order is rewritten after every single step of a drag.
                                saveOrder()
                                return true
                            }

                            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
                            // Lifts the dragged row with a pressed background, a slight scale and
                            // elevation; clearView undoes this when the drag ends.
                            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                                super.onSelectedChanged(viewHolder, actionState)
                                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                                    viewHolder?.itemView?.apply {
                                        setBackground(rounded(themeColor(R.color.settings_row_pressed_background), 6f))
                                        scaleX = 1.015f
                                        scaleY = 1.015f
                                        translationZ = dp(10).toFloat()
                                    }
                                }
                            }
                            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                                super.clearView(recyclerView, viewHolder)
                                viewHolder.itemView.apply {
                                    // Restores a plain settings background color rather than the
                                    // row's previous drawable.
                                    setBackgroundColor(themeColor(R.color.settings_background))
                                    scaleX = 1f
                                    scaleY = 1f
                                    translationZ = 0f
                                }
                            }
                        })
                        helper.attachToRecyclerView(this)
                        // The adapter reports touches on a row's handle, and a drag starts only in
                        // sorting mode.
                        mMySongListAdapter?.onDragHandleTouch = { holder -> if (sorting) helper.startDrag(holder) }
                        // While sorting, the pager is told not to intercept touches so vertical
                        // drags are not taken as page swipes. Returning false lets the
                        // RecyclerView still handle the event.
                        setOnTouchListener { _, _ ->
                            if (sorting) parent.requestDisallowInterceptTouchEvent(true)
                            false
                        }
                    }
                })
                container.addView(root)
                return root
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                container.removeView(obj as View)
        }
        // Tab styling follows the selected page whether it changes by swipe or by tab click.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateTabs(position)
        })
        tabCreated.setOnClickListener { pager.currentItem = 0 }
        tabCollected.setOnClickListener { pager.currentItem = 1 }
        addButton.setOnClickListener(this)
        updateTabs(0)
        // These requests run independently and may finish in any order; each success calls
        // updateCounts.
        getSongListNum()
        getMySongList()
        getMyCollectSongList()
    }


    /**
     * 获取我创建的歌单
     */
    private fun getMySongList() {
        // Reloading clears and refills the list, so it is postponed while the user is reordering
        // it.
        if (sorting) {
            pendingRefresh = true
            return
        }
        if (loadingCreated) return
        loadingCreated = true
        // Disables the sort button for the duration of the load.
        updateSortButton()
        val params = mapOf("userid" to Constant.getUserID())
        ApiClient.requestNetPost(
            this,
            HttpUtil.MY_SONG_LIST_LIST,
            "",
            params,
            object : ResultListener() {
                override fun onSuccess(res: String, msg: String) {
                    XLog.e("我的歌单===", res)
                    // The list is cleared before parsing, so an unparsable response leaves it
                    // empty.
                    mMySongListData?.clear()
                    FastJsonUtil.getObject(res, MySongListBean::class.java)?.let {
                        mMySongListData?.addAll(it.items)
                    }
                    loadingCreated = false
                    // The saved local order is applied before the adapter is notified.
                    sortData(mMySongListData)
                    updateSortButton()
                    mMySongListAdapter?.notifyDataSetChanged()
                    updateCounts()
                }

                override fun onFailure(msg: String) {
                    loadingCreated = false
                    updateSortButton()
                    toast(msg)
                }
            })
    }

    /**
     * 获取我收藏的歌单
     */
    private fun getMyCollectSongList() {
        val params = mapOf("userid" to Constant.getUserID())
        ApiClient.requestNetPost(
            this,
            HttpUtil.MY_COLLECT_SONG_LIST_LIST,
            "",
            params,
            object : ResultListener() {
                override fun onSuccess(res: String, msg: String) {
                    XLog.e("我收藏的歌单===", res)
                    mMyCollectListData?.clear()
                    FastJsonUtil.getObject(res, MyCollectSongListBean::class.java)?.let {
                        mMyCollectListData?.addAll(it.items)
                    }
                    // sortData returns early for this list because it only reorders
                    // mMySongListData, so collected playlists keep the server's order.
                    sortData(mMyCollectListData)
                    mMyCollectListAdapter?.notifyDataSetChanged()
                    updateCounts()
                }

                override fun onFailure(msg: String) {
                    toast(msg)
                }
            })
    }

    /**
     * 获取我的歌单数量
     */
    private fun getSongListNum() {
        val params = mapOf("userid" to Constant.getUserID())
        ApiClient.requestNetPost(
            this,
            HttpUtil.MY_SONG_LIST_NUM,
            "",
            params,
            object : ResultListener() {
                override fun onSuccess(res: String, msg: String) {
                    // Counts are read from the "musiclist" and "musicset" keys of the response.
                    mySongListNum = FastJsonUtil.getInt(res, "musiclist")
                    myCollectSongListNum = FastJsonUtil.getInt(res, "musicset")
                    updateCounts()
                }

                override fun onFailure(msg: String) {
                    toast(msg)
                }
            })
    }

    override fun initListener() {
        // The click callback's position is passed to the dialog, which later indexes the matching
        // list with it.
        mMySongListAdapter?.setAllItemViewClickListener { position, _ ->
            showTipDialog(position, 0)
        }
        mMyCollectListAdapter?.setAllItemViewClickListener { position, _ ->
            showTipDialog(position, 1)
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            // Opens the playlist editor in create mode.
            R.id.img_right -> {
                val bundle = Bundle()
                bundle.putBoolean("isEdit", false)
                startActivity(AddPlayListActivity::class.java, bundle)
            }
            R.id.tab_created, R.id.tab_collected ->
                pager.setCurrentItem(if (view.id == R.id.tab_created) 0 else 1)
        }
    }
    /**
     * 弹出框  type : 0 我创建的歌单  1 我收藏的歌单
     */
    private fun showTipDialog(position: Int, type: Int) {
        // The edit option is shown only for created playlists. Delete and uncollect both go
        // through a confirmation dialog first.
        val tipDialog = TipDialog.Builder()
            .setContext(this@MyNewSongListActivity)
            .setThreeBtnStr(if (type == 0) "删除歌单" else "取消收藏")
            .setEditViewVisible(type == 0)
            .setOnCallBackListener { _, id ->
                when (id as Int) {
                    R.id.tv_deleted_playlist -> caveatDialog(
                        position,
                        type
                    )
                    R.id.tv_modify_playlist -> {
                        val bundle = Bundle()
                        bundle.putBoolean("isEdit", true)
                        mMySongListData?.let {
                            // The item is turned into a MusicPlayListInfo by a JSON round trip so
                            // it can travel in the Bundle as Serializable.
                            bundle.putSerializable(
                                "bean", (FastJsonUtil.getObject(FastJsonUtil.toJSONString(it[position]), MusicPlayListInfo::class.java) as Serializable?)
                            )
                        }
                        startActivity(AddPlayListActivity::class.java, bundle)
                    }
                }
            }
            .build()
        tipDialog.show()
    }

    /**
     * 取消收藏
     * @param position
     */
    private fun unCollectSongList(position: Int) {
        // The item is looked up by the position captured when the dialog opened.
        val listBean = mMyCollectListData?.get(position) as ItemX
        val params = mapOf(
            "userid" to Constant.getUserID(),
            "musicsetid" to listBean.musicsetid
        )
        ApiClient.requestNetGet(
            this,
            HttpUtil.SONG_LIST_SQUARE_LIST_COLLECT,
            params,
            object : ResultListener() {
                override fun onSuccess(res: String, msg: String) {
                    toast("取消收藏成功")
                    // The local count drops right away and the list is then refetched;
                    // updateCounts keeps whichever is larger.
                    myCollectSongListNum -= 1
                    updateCounts()
                    getMyCollectSongList()
                }

                override fun onFailure(msg: String) {
                    toast(msg)
                }
            })
    }

    /**
     * 删除我的歌单
     *
     * @param position 位置
     */
    private fun deleteMySongList(position: Int, type: Int) {
        // Created playlists are deleted by their id field.
        val listBean = mMySongListData?.get(position) as ItemXX
        val params = mapOf("id" to listBean.id)
        ApiClient.requestNetPost(this, HttpUtil.USER_MUSIC_PLAYLIST_DELETE, "", params, object : ResultListener() {
            override fun onSuccess(res: String, msg: String) {
                toast("删除成功")
                mySongListNum -= 1
                updateCounts()
                getMySongList()
            }

            override fun onFailure(msg: String) {
                toast(msg)
            }

        })
    }

    /**
     * Toggles sorting directly, with no dialog. Entering requires no load in flight and at least
     * two items, so with one item it just returns. Leaving is always allowed.
     */
    private fun showSortDialog() {
        if (!sorting && (loadingCreated || (mMySongListData?.size ?: 0) < 2)) return
        sorting = !sorting
        mMySongListAdapter?.sorting = sorting
        // Rebinds every row so the adapter's new sorting flag takes effect.
        mMySongListAdapter?.notifyDataSetChanged()
        tabCreated.isEnabled = !sorting
        tabCollected.isEnabled = !sorting
        addButton.isEnabled = !sorting
        addButton.alpha = if (sorting) 0.4f else 1f
        // While sorting, the pager consumes every touch, which blocks page swipes. Passing null
        // restores normal paging.
        pager.setOnTouchListener(if (sorting) View.OnTouchListener { _, _ -> true } else null)
        headings[0]?.text = "我创建的歌单"
        updateSortButton()
        // Runs the reload skipped during sorting, plus a count refresh.
        if (!sorting && pendingRefresh) {
            pendingRefresh = false
            getMySongList()
            getSongListNum()
        }
    }

    private fun updateSortButton() {
        sortButton?.text = if (sorting) "完成" else "排序"
        // While sorting, the button stays enabled so the user can finish. Otherwise it needs no
        // load in flight and more than one item; disabled buttons are drawn at 0.4 alpha.
        sortButton?.isEnabled = if (sorting) true else !loadingCreated && (mMySongListData?.size ?: 0) > 1
        sortButton?.alpha = if (sortButton?.isEnabled == true) 1f else 0.4f
    }

    /**
     * Stores the created list's ids as a JSON array string under the user ID key in
     * "playlist_order". Only ItemXX items are written, and apply() writes asynchronously.
     */
    fun saveOrder() =
        getSharedPreferences("playlist_order", MODE_PRIVATE).edit().putString(
            Constant.getUserID(),
            org.json.JSONArray().also {
                mMySongListData?.forEach { item ->
                    if (item is ItemXX) it.put(item.id)
                }
            }.toString()
        ).apply()

    /**
     * Orders the created list by each id's index in the saved array. Unknown ids rank -1 and come
     * first, and sortBy is stable so they keep their server order. Example: saved ["b","a"] and
     * data [a,c,b] give ranks 1, -1, 0, which yields [c,b,a].
     */
    private fun sortData(data: MutableList<Any>?) {
        if (data == null || data !== mMySongListData) return
        val raw = getSharedPreferences("playlist_order", MODE_PRIVATE).getString(Constant.getUserID(), "[]")
        // Unparsable saved data falls back to an empty order, which ranks every item -1 and leaves
        // the list unchanged.
        val order = try { org.json.JSONArray(raw) } catch (_: Exception) { org.json.JSONArray() }
        val rank = HashMap<String, Int>()
        // If an id appears twice in the saved array, its later index wins.
        for (i in 0 until order.length()) rank[order.optString(i)] = i
        data.sortBy { rank[(it as ItemXX).id] ?: -1 }
    }

    override fun initEvent(msg: EventMassage<*>?) {
        // An external refresh event reloads the created list and the counts, and is deferred like
        // any reload during sorting.
        if (msg?.massage == "REFRESH_MY_MUSIC_LISY") {
            getMySongList()
            getSongListNum()
        }
    }

    /**
     * 警告的弹框
     *
     * @param position 条目所对应的下标
     * @param type     0 我创建的歌单  1 我收藏的歌单
     */
    private fun caveatDialog(position: Int, type: Int) {
        // The confirm callback sends type 0 to deletion and any other type to uncollecting.
        val dialog = GeneralTipDialog(
            GeneralTipDialog.Builder().context(this@MyNewSongListActivity)
                .sureText("确定")
                .contentText("确定要${if (type == 0) "删除歌单" else "取消收藏"}吗？")
                .callBackListener {
                    if (type == 0) {
                        deleteMySongList(position, type)
                    } else {
                        unCollectSongList(position)
                    }
                }
        )
        dialog.show()
    }

    /**
     * Only the tab at the given position gets primary text, the rounded selected background, bold
     * type and 1dp elevation.
     */
    private fun updateTabs(position: Int) {
        tabCreated.setTextColor(themeColor(if (position == 0) R.color.settings_primary_text else R.color.settings_secondary_text))
        tabCollected.setTextColor(themeColor(if (position == 1) R.color.settings_primary_text else R.color.settings_secondary_text))
        tabCreated.background = if (position == 0) rounded(themeColor(R.color.playlist_tabs_selected_background), 7f) else null
        tabCollected.background = if (position == 1) rounded(themeColor(R.color.playlist_tabs_selected_background), 7f) else null
        tabCreated.setTypeface(null, if (position == 0) Typeface.BOLD else Typeface.NORMAL)
        tabCollected.setTypeface(null, if (position == 1) Typeface.BOLD else Typeface.NORMAL)
        tabCreated.isSelected = position == 0
        tabCollected.isSelected = position == 1
        tabCreated.elevation = if (position == 0) dp(1).toFloat() else 0f
        tabCollected.elevation = if (position == 1) dp(1).toFloat() else 0f
    }

    fun themeColor(color: Int) = resources.getColor(color)
    fun rounded(color: Int, radius: Float) = GradientDrawable().apply {
        setColor(color)
        // The radius is given in dp and converted to pixels: 9f at density 2 gives 18px.
        cornerRadius = radius * resources.displayMetrics.density
    }

    /**
     * Rounds to the nearest pixel: dp(48) at density 2.625 is 126 + 0.5, which truncates to 126.
     */
    fun dp(value: Int) = (value * resources.displayMetrics.density + .5f).toInt()

    private fun updateCounts() {
        // The page headings keep plain labels; the counts appear only on the tabs.
        headings[0]?.text = "我创建的歌单"
        headings[1]?.text = "我收藏的歌单"
        // Network callbacks can arrive here, so this returns without touching the tabs until
        // initView has assigned them.
        if (!::tabCreated.isInitialized) return
        // Shows the larger figure. A server count of 5 with 6 loaded items displays 6, which also
        // covers the local decrement before a refetch lands.
        val created = maxOf(mySongListNum, mMySongListData?.size ?: 0)
        val collected = maxOf(myCollectSongListNum, mMyCollectListData?.size ?: 0)
        tabCreated.text = "我创建的 $created"
        tabCollected.text = "我收藏的 $collected"
    }
}
