/*
 * Music home screen: a header of shortcuts and category images sits above a three-column grid of
 * song lists that are loaded page by page. initKView sets up the grid, wraps MusicSongListAdapter
 * in MusicHomeAdapter so the header occupies position 0 across all columns, and starts the first
 * load. Pull-to-refresh leads to refreshPlaylist, and a scroll listener near the bottom leads to
 * loadNextPlaylistPage, both ending in getPlaylistPage. The flags isLoadingPage and hasNextPage,
 * together with currentPage, keep at most one page request in flight and stop paging after a short
 * page. Header clicks are attached in initKListener only if initKView has already inflated the
 * header.
 */
package com.quavovo.latin100.activity.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.outsource.base.BaseAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.MyNewSongListActivity
import com.quavovo.latin100.activity.SongListSquareActivity
import com.quavovo.latin100.activity.music.FavRootActivity
import com.quavovo.latin100.activity.music.MusicActivity
import com.quavovo.latin100.activity.music.MusicRootActivity
import com.quavovo.latin100.activity.music.SearchMusicActivity
import com.quavovo.latin100.adapter.MusicSongListAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.Item
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.log.XLog
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import onez.latin100.R

class NewMusicFragment : BaseFragment<Any?>(), View.OnClickListener {
    /**
     * LinkedList shared with the content adapter; getPlaylistPage fills it and the adapter reads
     * it.
     */
    private var mListData: MutableList<Item>? = null
    private var mAdapter: MusicSongListAdapter? = null
    private var homeHeaderView: View? = null
    /**
     * Last page that loaded successfully; 0 before the first response, so the first scroll-driven
     * load asks for page 1.
     */
    private var currentPage = 0
    /**
     * True from the moment a request is sent until either callback runs; it blocks overlapping
     * refreshes and scroll loads.
     */
    private var isLoadingPage = false
    /**
     * Cleared when a page returns fewer than SERVER_PAGE_SIZE items and set again by
     * refreshPlaylist.
     */
    private var hasNextPage = true
    override fun setContentView(): Int {
        return R.layout.fragment_music
    }


    override fun initKView() {
        mListData = LinkedList()
        mAdapter = MusicSongListAdapter().init(
            requireContext(),
            mListData!!
        ) as MusicSongListAdapter
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 is the header and spans all 3 columns; every song list takes a single
                // column.
                return if (position == 0) 3 else 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.my_list).layoutManager = layoutManager

        // The RecyclerView is passed as the parent so the header gets proper layout params, but it
        // is not attached because the RecyclerView adds it itself.
        homeHeaderView = LayoutInflater.from(requireContext()).inflate(
            R.layout.layout_music_home_header,
            requireView().findViewById<RecyclerView>(R.id.my_list),
            false
        )
        val wrapperAdapter = MusicHomeAdapter(homeHeaderView!!, mAdapter!!)
        requireView().findViewById<RecyclerView>(R.id.my_list).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.my_list).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.my_list).adapter = wrapperAdapter
        // The library's load-more is turned off because paging is driven by the scroll listener
        // below.
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).isEnableLoadmore = false
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout)
            .setOnRefreshListener { refreshPlaylist() }
        requireView().findViewById<RecyclerView>(R.id.my_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // Upward scrolls and layout passes with no vertical movement never trigger a
                    // load.
                    if (dy <= 0) return
                    // 接近底部时预加载下一页
                    if (layoutManager.findLastVisibleItemPosition() >= wrapperAdapter.getItemCount() - 12) {
                        loadNextPlaylistPage()
                    }
                }
            })

        refreshPlaylist()
    }

    private fun refreshPlaylist() {
        // A refresh during a page load only closes the indicator, which avoids a second concurrent
        // request.
        if (isLoadingPage) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh(0)
            return
        }
        // Reset so that a refresh works again after a short page had ended paging.
        hasNextPage = true
        getPlaylistPage(1, true)
    }

    fun loadNextPlaylistPage() {
        // Skips the call while a request is in flight or after a short page; otherwise asks for
        // the page after currentPage.
        if (isLoadingPage || !hasNextPage) return
        getPlaylistPage(currentPage + 1, false)
    }

    private fun getPlaylistPage(page: Int, resetsList: Boolean) {
        // Set before the request goes out and cleared at the start of both callbacks.
        isLoadingPage = true
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["page"] = page
        params["pagesize"] = REQUEST_PAGE_SIZE
        ApiClient.requestNetGet(
            context,
            "https://www.dance-school.example/api/music/home",
            params,
            object : ResultListener() {
                override fun onSuccess(json: String?, msg: String?) {
                    isLoadingPage = false
                    // Clearing happens only for a refresh and only when the response arrives, so
                    // the old lists stay visible while it loads.
                    if (resetsList) mListData?.clear()
                    XLog.d("====音乐歌单广场第" + page + "页===", json)
                    var pageSize = 0
                    if (!json.isNullOrEmpty()) {
                        val items = FastJsonUtil.getList(json, Item::class.java)
                        // Number of parsed items; it stays 0 when json is null or empty or when
                        // parsing yields null.
                        pageSize = items?.size ?: 0
                        items?.let { mListData?.addAll(it) }
                    }
                    currentPage = page
                    // With 18 items hasNextPage stays true; with 10 it turns false, and scrolling
                    // requests nothing more until a refresh.
                    hasNextPage = pageSize >= SERVER_PAGE_SIZE
                    mAdapter?.notifyDataSetChanged()
                    // Uses the nullable view, so this step is skipped when the fragment has no
                    // view at that moment.
                    view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)
                        ?.finishRefresh(0)
                }

                override fun onFailure(msg: String?) {
                    // currentPage and hasNextPage are left unchanged, so the next scroll near the
                    // bottom asks for the same page again.
                    isLoadingPage = false
                    toast(msg)
                    view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)
                        ?.finishRefresh(0)
                }
            })
    }

    override fun initKListener() {
        requireView().findViewById<ImageButton>(R.id.title_right_iv).setOnClickListener(this)
        // The header only exists after initKView has inflated it; without it only the search
        // button gets a listener.
        val headerView = homeHeaderView ?: return
        listOf(
            R.id.fav_ll,
            R.id.download_ll,
            R.id.recently_ll,
            R.id.recently_play_list,
            R.id.tv_more_music_list,
            R.id.img_precisely,
            R.id.img_rumba,
            R.id.img_cowboy,
            R.id.img_samba,
            R.id.img_bullfight,
            R.id.img_other
        ).forEach { id -> headerView.findViewById<View>(id).setOnClickListener(this) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_right_iv -> startXActivity(context, SearchMusicActivity::class.java)
            R.id.fav_ll -> {
                // Favourites, downloads, recent plays and own song lists open only when isLogin()
                // returns true, whereas search, more lists and categories have no such check.
                if (isLogin()) {
                    startXActivity(context, FavRootActivity::class.java)
                }
            }

            R.id.download_ll -> {
                if (isLogin()) {
                    // Opens the same screen as favourites, with the isDownload flag set.
                    val downIntent = Intent(activity, FavRootActivity::class.java)
                    downIntent.putExtra("isDownload", true)
                    startActivity(downIntent)
                }
            }

            R.id.recently_ll -> {
                if (isLogin()) {
                    val recentlyIntent = Intent(activity, MusicActivity::class.java)
                    val recentlyMap: MutableMap<String, Any> = HashMap()
                    recentlyIntent.putExtra("isRecent", true)
                    // An empty map is sent as "params" together with the isRecent flag.
                    recentlyIntent.putExtra("params", recentlyMap as Serializable?)
                    startActivity(recentlyIntent)
                }
            }

            R.id.recently_play_list -> {
                if (isLogin()) startActivity(Intent(activity, MyNewSongListActivity::class.java))
            }

            R.id.tv_more_music_list -> {
                startXActivity(context, SongListSquareActivity::class.java)
            }


            // Each category image opens MusicRootActivity with its own fixed categoryid passed
            // inside the "params" map.
            R.id.img_precisely -> musicSortJump("1")
            R.id.img_rumba -> musicSortJump("2") //伦巴
            R.id.img_cowboy -> musicSortJump("3") //牛仔
            R.id.img_samba -> musicSortJump("4") //桑巴
            R.id.img_bullfight -> musicSortJump("5") //斗牛
            R.id.img_other -> musicSortJump("6") //其他
        }
    }

    private fun musicSortJump(category: String) {
        val intentItem = Intent(activity, MusicRootActivity::class.java)
        val mapItem: MutableMap<String, String> = HashMap()
        mapItem["categoryid"] = category
        // HashMap is cast to Serializable so it fits the putExtra overload that takes a
        // Serializable.
        intentItem.putExtra("params", mapItem as Serializable?)
        startActivity(intentItem)
    }

    /**
     * Puts the single header view in front of the content adapter, shifting every content position
     * by one in both directions.
     */
    private class MusicHomeAdapter(
        private val headerView: View,
        private val contentAdapter: MusicSongListAdapter
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View type reserved for the header; a content view type with the same value would be
         * treated as the header.
         */
        private val headerType = Int.MIN_VALUE

        init {
            // Every content change is forwarded as a full refresh instead of shifting each range
            // by one to account for the header.
            contentAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    notifyDataSetChanged()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    notifyDataSetChanged()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    notifyDataSetChanged()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    notifyDataSetChanged()
                }
            })
        }

        override fun getItemCount(): Int {
            // One more than the content count, for the header.
            return contentAdapter.getItemCount() + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                headerType
            } else {
                // Content positions are shifted down by one so that position 1 maps to content
                // item 0.
                contentAdapter.getItemViewType(position - 1)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == headerType) {
                // The same header view instance is wrapped every time, since the list only ever
                // shows one header.
                HeaderViewHolder(headerView)
            } else {
                contentAdapter.onCreateViewHolder(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header has nothing to bind; content holders are cast to the type
            // MusicSongListAdapter expects, because it created them.
            if (position > 0) {
                contentAdapter.onBindViewHolder(
                    holder as BaseAdapter.MyViewHolder,
                    position - 1
                )
            }
        }

        private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        /**
         * Page size sent with each request; SERVER_PAGE_SIZE is the count a page must reach for
         * another page to be expected.
         */
        private const val REQUEST_PAGE_SIZE: Int = 18
        private const val SERVER_PAGE_SIZE: Int = 18
    }
}
