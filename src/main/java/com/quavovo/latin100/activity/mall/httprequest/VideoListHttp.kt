/*
 * Loads a paged video list into a fragment's grid, driven by pull-to-refresh, load-more and a
 * scroll listener. Paging rests on two counters: pageNum is the page last requested, and
 * fragment.page is the next page to ask for. fragment.page advances only when a reply brings a
 * full page, so load-more proceeds only while fragment.page exceeds pageNum. Each request
 * remembers its fragment and view generation, and drops its reply if either has changed.
 */
package com.quavovo.latin100.activity.mall.httprequest

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.fragment.VideoListFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.VideoListBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R
import java.util.concurrent.ConcurrentHashMap

class VideoListHttp : OnBaseFragmentHttp<VideoListFragment>() {
    /**
     * getList sets this to each requested page, and a failed load-more rolls it back by one.
     */
    var pageNum=1
    override fun getHttp(f: Fragment, vararg o: Any?) {
        super.getHttp(f, *o)
        val refreshLayout =f.view?.findViewById(R.id.sl_layout) as SmartRefreshLayout?
        val recyclerView = f.view?.findViewById(R.id.my_rc) as RecyclerView?
        RclViewHelp.initRcLmGrid(
            context,
            recyclerView,
            refreshLayout,
            2, fragment.mAdapter
        ) { i: Int ->
            if (i==0){
                // A refresh restarts both counters at page 1 before requesting it.
                pageNum=1
                fragment.page=1
            }
            // Example: page 2 came back full, so fragment.page is 3 and pageNum is 2, and page 3
            // is fetched. After a short page both are equal, and the footer is closed without a
            // request.
            if (i == 0 || fragment.page > pageNum) {
                getList(i, fragment.page)
            } else {
                refreshLayout?.finishLoadmore()
            }

        }
        getList(0, pageNum)
    }


    private fun getList(status:Int,page: Int) {
        val requestFragment = fragment
        // Captured so that a reply arriving after the fragment or its view has been replaced is
        // ignored rather than written into the new view.
        val requestGeneration = requestFragment.viewRequestGeneration
        this.pageNum=page
        val map = ConcurrentHashMap<String, String>()
        // kind and dance are added only when their ids differ from -100.
        map["type"] = fragment.index.toString()
        map["page"] = page.toString()
        map["limit"] = Constant.pageSize.toString()
        if (fragment.sortId != -100) {
            map["kind"] = fragment.sortId.toString()
        }
        if (fragment.dancerId!=-100){
            map["dance"]=fragment.dancerId.toString()
        }
        OkHttpHelper.getInstance().getX(HttpUtil.VIDEO_LIST, map,
            object : CompleteNewNetCallback<String>(String::class.java) {
                override fun onSuccess(okhttpResponse: Response?, t: String?) {
                    val current = fragment
                    if (current !== requestFragment || !requestFragment.isViewRequestCurrent(requestGeneration)) return
                    // A refresh replaces the list; a load-more appends to it.
                    if (status == 0){
                        fragment.videoListInfoList.clear()
                    }
                    Log.e("视频列表===",t!!)
                    val videoList = FastJsonUtil.getObject(t, VideoListBean::class.java)
                    if (videoList?.list != null) {
                        fragment.videoListInfoList.addAll(videoList.list)
                        // Only a full page advances fragment.page, which keeps it above pageNum
                        // and so allows the next load-more.
                        if (videoList.list.size >= Constant.pageSize){
                            fragment.page++
                        }

                    }
                    fragment.mAdapter.notifyDataSetChanged()
                    val refreshLayout =fragment.view?.findViewById(R.id.sl_layout) as SmartRefreshLayout?
                    if (status==0){
                        // Status 0 ends the pull-to-refresh with no delay; any other status ends
                        // the load-more footer.
                        refreshLayout!!.finishRefresh(0)
                    }else{
                        refreshLayout!!.finishLoadmore()
                    }
                }

                override fun onFailure(okhttpRequest: Request?, e: Exception?) {
                    val current = fragment
                    if (current !== requestFragment || !requestFragment.isViewRequestCurrent(requestGeneration)) return
                    fragment.toast(e?.message)
                    val refreshLayout =fragment.view?.findViewById(R.id.sl_layout) as SmartRefreshLayout?
                    if (status==0){
                        refreshLayout!!.finishRefresh(0)
                    }else{
                        refreshLayout!!.finishLoadmore()
                        // Rolling back lets the same page be requested again: if page 3 fails,
                        // pageNum becomes 2 while fragment.page stays 3. The check skips the
                        // rollback when a newer request has already changed pageNum.
                        if (pageNum == page) pageNum = page - 1
                    }
                }
            })
    }

    /**
     * Flipped on every qualifying scroll event rather than cleared by a reply; the listener
     * requests a page only while it is false.
     */
    var isLoadingMore = false
    protected override fun initListener() {
        fragment.view!!
            .findViewById<RecyclerView>(R.id.my_rc)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.e("====", "onScrolled: dx$dx---dy$dy")
                    val lastVisibleItem =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val totalItemCount =
                        (recyclerView.layoutManager as LinearLayoutManager).itemCount
                    //根据需求调整开始下拉刷新的临界点
                    if (lastVisibleItem >= totalItemCount - 5 && dy > 0 ) {
                        // This fires when the last visible item is within five of the end while
                        // scrolling down. It requests a page only when a further page is expected,
                        // the same gate the load-more callback uses.
                        if (!isLoadingMore && fragment.page>pageNum){
                            getList(1,fragment.page)
                        }
                        isLoadingMore=!isLoadingMore
                    }
                }
            })
    }
}
