/*
 * Runs a keyword video search into a fragment's grid, paging by fragment.page, which each
 * successful reply with a non-null list advances. The keyword is stored by setSearchData or refush
 * and sent with every request. loadInitial and refush start from page 1 as a refresh, while the
 * refresh layout's callback and the scroll listener request fragment.page. Load-more from the
 * scroll listener is limited by isLoadingMore, which the listener sets and the load-more reply
 * clears on success or failure.
 */
package com.quavovo.latin100.activity.mall.httprequest

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.fragment.VideoSearchFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.VideoListBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.views.NoDataView
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R
import java.util.concurrent.ConcurrentHashMap

class VideoSearchHttp : OnBaseFragmentHttp<VideoSearchFragment>() {
    var pageNum=1
    /**
     * This is sent as the kws parameter. setSearchData changes it without starting a request, so
     * the next getList picks it up.
     */
    var keyWord=""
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
                fragment.page=1
            }
            // Every refresh or load-more from the helper requests fragment.page.
            getList(i, fragment.page)
        }

    }

    fun setSearchData(searchKey:String){
        keyWord=searchKey
    }
    fun loadInitial() {
        getList(0, 1)
    }

    /**
     * Stores the keyword and immediately requests page 1 as a refresh, so the current results are
     * cleared when the reply arrives.
     */
    fun refush(searchKey: String) {
        keyWord=searchKey
        getList(0, 1)
    }
    private fun getList(status:Int,page: Int) {
        pageNum=page
        val map = ConcurrentHashMap<String, String>()
        map["kws"]=keyWord
        map["page"] = page.toString()
        map["limit"] = Constant.pageSize.toString()
        // Unlike the list request, this reply has no fragment or generation check, so it writes to
        // whatever fragment is current and skips the view updates once its view is gone.
        OkHttpHelper.getInstance().getX("https://www.dance-video.example/api/media/mediaSearch", map,
            object : CompleteNewNetCallback<String>(String::class.java) {
                override fun onSuccess(okhttpResponse: Response?, t: String?) {
                    // Cleared only for load-more replies, matching the listener, which sets the
                    // flag only before status 1 requests.
                    if (status == 1) isLoadingMore = false
                    if (status == 0){
                        fragment.videoListInfoList.clear()
                    }
                    val videoList = FastJsonUtil.getObject(t, VideoListBean::class.java)
                    if (videoList?.list != null) {
                        fragment.videoListInfoList.addAll(videoList.list)
                        // The page advances however many items came back, so fragment.page counts
                        // successful replies since it was last set. Example: a helper refresh sets
                        // it to 1 and the reply makes it 2; a load-more then requests 2 and, on
                        // success, makes it 3.
                        fragment.page++
                    }
                    fragment.mAdapter.notifyDataSetChanged()
                    val view = fragment.view ?: return
                    // The empty-state view is set to its search mode and given the result list
                    // after every successful reply, including one that leaves the list empty.
                    view.findViewById<NoDataView>(R.id.not_data).setData(NoDataView.NotData.SEARCH);
                    view.findViewById<NoDataView>(R.id.not_data).visible(fragment.videoListInfoList)
                    val refreshLayout =fragment.view?.findViewById(R.id.sl_layout) as SmartRefreshLayout?
                    if (status==0){
                        // Unlike the video list, finishRefresh is called here with its default
                        // delay.
                        refreshLayout!!.finishRefresh()
                    }else{
                        refreshLayout!!.finishLoadmore()
                    }
                }

                override fun onFailure(okhttpRequest: Request?, e: Exception?) {
                    // A failed load-more also clears the flag, so scrolling can retry the same
                    // fragment.page, which a failure never advances.
                    if (status == 1) isLoadingMore = false
                    fragment.toast(e?.message)
                    val view = fragment.view ?: return
                    val refreshLayout =view.findViewById(R.id.sl_layout) as SmartRefreshLayout?
                    if (status==0){
                        refreshLayout!!.finishRefresh()
                    }else{
                        refreshLayout!!.finishLoadmore()
                    }
                }
            })
    }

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
                        // No page check here, unlike the video list; only the loading flag limits
                        // repeat loads while a request is in flight.
                        if (!isLoadingMore) {
                            // Set before the request so that further scroll events during the
                            // request do not start another load-more.
                            isLoadingMore = true
                            getList(1,fragment.page)
                        }
                    }
                }
            })
    }
}
