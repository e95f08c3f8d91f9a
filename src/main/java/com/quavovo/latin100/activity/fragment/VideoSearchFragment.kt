package com.quavovo.latin100.activity.fragment

import android.os.Bundle

import com.quavovo.latin100.activity.VideoDetailActivity
import com.quavovo.latin100.activity.mall.httprequest.VideoSearchHttp
import com.quavovo.latin100.adapter.VideoListAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.VideoListInfo
import com.quavovo.latin100.interfaces.OnTaskClickListener

import onez.latin100.R

/**
 * Video search results in a two-column grid. VideoSearchHttp does the requests and fills
 * videoListInfoList, mAdapter and page; a keyword given in the "search" argument is searched at
 * once, otherwise the list waits for refush (search key / send button) from the host.
 */
class VideoSearchFragment : BaseFragment<VideoSearchHttp>() {

    var mAdapter: VideoListAdapter = VideoListAdapter()
    var videoListInfoList: MutableList<VideoListInfo> = ArrayList()

    /**
     * The keyword typed so far; kept here too because the host may report text before the view
     * (and with it the request helper) exists.
     */
    private var search: String = ""
    private var type: Int = 0

    override fun setContentView(): Int {
        return R.layout.fragment_user
    }

    override fun initHttp(): VideoSearchHttp {
        return VideoSearchHttp()
    }

    override fun initBundle(extras: Bundle?) {
        search = extras?.getString("search", "") ?: ""
        type = extras?.getInt("type", 0) ?: 0
    }

    /**
     * Runs from onViewCreated: VideoSearchHttp looks its views up through the fragment's view.
     */
    override fun initKView() {
        mAdapter.init(context!!, videoListInfoList)
        mAdapter.type = type
        mAdapter.setAllItemViewClickListener(object : OnTaskClickListener<Any> {
            override fun onClick(position: Int, t: Any?) {
                val bundle = Bundle()
                bundle.putString("id", videoListInfoList[position].id)
                startXActivity(context!!, VideoDetailActivity::class.java, bundle)
            }
        })
        getHttp()!!.getHttp(this)
        getHttp()!!.setSearchData(search)
        if (search.isNotEmpty()) {
            getHttp()!!.loadInitial()
        }
    }

    /**
     * Only stores the keyword; the next refresh, load-more or refush uses it.
     */
    fun setSearch(s: String) {
        search = s
        getHttp()?.setSearchData(s)
    }
}
