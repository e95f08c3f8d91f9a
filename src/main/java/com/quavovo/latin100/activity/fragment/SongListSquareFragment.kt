/*
 * Pages song sheets from HttpUtil.SONG_LIST_SQUARE into mListData, which MusicSongListAdapter
 * shows in the grid that RclViewHelp wires to the refresh layout. Pull-down, load-more and the
 * host's refresh calls all end in getPage, which reads the filter fields when it sends. setType
 * and the arguments must therefore be set before the view is created, or the first load ignores
 * them. Every reply is checked against the view's request generation before it touches the list.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.adapter.MusicSongListAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.Item
import com.quavovo.latin100.bean.SongListBean
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener

import java.util.LinkedHashMap
import java.util.LinkedList

import onez.latin100.R

/**
 * One page of song sheets (musicset/getList) in a three-column grid, with pull-to-refresh and
 * paging. In the square (type 0) the "index" argument is the sort (0 newest, 1 selected, 2 hot)
 * and the list loads at once; refresh(series, year) reloads it filtered. In the search (type 1)
 * nothing loads until refresh(keyword, series, year) names a keyword.
 */
class SongListSquareFragment : BaseFragment<Any>() {

    private var type = 0
    private var sortIndex = 0
    private var keyword = ""
    private var seriesId = ""
    private var yearsId = ""

    private var mListData: MutableList<Item> = LinkedList()
    private var mAdapter: MusicSongListAdapter? = null
    /**
     * Page of the last successful reply. A failed load leaves it unchanged, so the next load-more
     * asks for the same page again.
     */
    private var currentPage = 0

    override fun setContentView(): Int {
        return R.layout.fragment_song_list_square
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun initBundle(extras: Bundle?) {
        sortIndex = extras?.getInt("index", 0) ?: 0
    }

    override fun initKView() {
        mAdapter = MusicSongListAdapter().init(requireContext(), mListData) as MusicSongListAdapter
        // Status 0 is a pull-down and reloads page 1. Any other status loads the page after
        // currentPage, e.g. page 3 once page 2 has arrived.
        RclViewHelp.initRcLmGrid(
            context,
            requireView().findViewById<RecyclerView>(R.id.my_list),
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout),
            3,
            mAdapter
        ) { status ->
            if (status == 0) getPage(1) else getPage(currentPage + 1)
        }
        // The search waits for a keyword; the square (or a search already asked for) loads now.
        if (type != 1 || keyword.isNotEmpty()) {
            getPage(1)
        }
    }

    /** Square filters: series and year ids, empty for all. */
    fun refresh(seriesId: String, yearsId: String) {
        // Keeps whatever keyword was last set.
        refresh(keyword, seriesId, yearsId)
    }

    /** Search: the keyword with the series and year ids, empty for all. */
    fun refresh(keyword: String, seriesId: String, yearsId: String) {
        this.keyword = keyword
        this.seriesId = seriesId
        this.yearsId = yearsId
        // Before the view exists the values are kept and initKView loads with them.
        if (view != null) {
            getPage(1)
        }
    }

    private fun getPage(page: Int) {
        // Empty ids and an empty keyword are still sent as parameters, not left out.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["page"] = page
        params["sort"] = sortIndex
        params["series"] = seriesId
        params["year"] = yearsId
        params["keyword"] = keyword
        // Captured at send time. A reply whose generation is no longer current is dropped before
        // it touches the list or the view.
        val generation = viewRequestGeneration
        ApiClient.requestNetGet(context, HttpUtil.SONG_LIST_SQUARE, params, object : ResultListener() {
            override fun onSuccess(json: String?, msg: String?) {
                if (!isViewRequestCurrent(generation)) return
                // A null or empty body gives no bean. Page 1 then ends with an empty list, and
                // load-more is switched off below.
                val bean = if (json.isNullOrEmpty()) null else FastJsonUtil.getObject(json, SongListBean::class.java)
                // A first page replaces the list; a later page is added after it.
                if (page == 1) mListData.clear()
                bean?.items?.let { mListData.addAll(it) }
                // Set even when the bean is null.
                currentPage = page
                mAdapter?.notifyDataSetChanged()
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout)
                // Both are finished because the reply does not know whether a pull-down or a
                // load-more started it.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                // More pages are offered only while the server's current page is below its total,
                // e.g. page 2 of 3 keeps load-more on and page 3 of 3 ends it.
                refreshLayout.isEnableLoadmore = bean != null && bean.currentpage < bean.totalpage
            }

            override fun onFailure(msg: String?) {
                if (!isViewRequestCurrent(generation)) return
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                // On failure the list stays as it was.
                toast(msg)
            }
        })
    }
}
