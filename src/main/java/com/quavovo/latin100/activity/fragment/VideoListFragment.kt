package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import com.quavovo.latin100.activity.VideoDetailActivity
import com.quavovo.latin100.activity.mall.httprequest.VideoListHttp
import com.quavovo.latin100.adapter.VideoListAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.VideoListInfo
import com.quavovo.latin100.interfaces.OnTaskClickListener

import onez.latin100.R

/**
 * One tab of the video page (VideoFragment): the videos of list type "index" (2 featured,
 * 1 newest, 3 popular) in a two-column grid, filtered by category (sortId) and dance (dancerId),
 * -100 meaning no filter. VideoListHttp does the requests and fills videoListInfoList, mAdapter
 * and page; it starts loading as soon as the view exists.
 */
class VideoListFragment : BaseFragment<VideoListHttp>() {

    var mAdapter: VideoListAdapter = VideoListAdapter()
    var videoListInfoList: MutableList<VideoListInfo> = ArrayList()

    /**
     * The "type" sent to Media/mediaList.
     */
    var index: Int = 0
    var sortId: Int = -100
    var dancerId: Int = -100

    override fun setContentView(): Int {
        return R.layout.fragment_user
    }

    override fun initHttp(): VideoListHttp {
        return VideoListHttp()
    }

    override fun initBundle(extras: Bundle?) {
        index = extras?.getInt("index", 0) ?: 0
    }

    /**
     * Runs from onViewCreated: VideoListHttp looks its views up through the fragment's view.
     */
    override fun initKView() {
        mAdapter.init(context!!, videoListInfoList)
        mAdapter.setAllItemViewClickListener(object : OnTaskClickListener<Any> {
            override fun onClick(position: Int, t: Any?) {
                val bundle = Bundle()
                bundle.putString("id", videoListInfoList[position].id)
                startXActivity(context!!, VideoDetailActivity::class.java, bundle)
            }
        })
        getHttp()!!.getHttp(this)
    }

    /**
     * Takes the host's filters and reloads from page 1 through the pull-to-refresh path. Before
     * the view exists only the filters are stored; the first load then uses them.
     */
    fun refershList(sortId: Int, dancerId: Int) {
        this.sortId = sortId
        this.dancerId = dancerId
        view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)?.autoRefresh(100)
    }
}
