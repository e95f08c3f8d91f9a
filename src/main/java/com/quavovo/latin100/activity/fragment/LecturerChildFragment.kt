/*
 * Shows a paged list of teachers in a vertical list with pull-to-refresh and load-more, fetched
 * over HTTP with an optional keyword. initBundle reads viewType and isSearch, then initKView
 * builds the adapter over the shared mLecturerList, wires the refresh and load-more callbacks, and
 * loads page one straight away only when viewType is 0. getList clears or extends mLecturerList
 * and advances page only when a full page comes back. Both the load-more listener and refreshData
 * lead back into getList. A response is ignored when isViewRequestCurrent rejects the generation
 * captured when its request was sent.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.adapter.LecturerChildAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.TeacherBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.NoDataView
import com.quavovo.latin100.views.XRecyclerView
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R

class LecturerChildFragment : BaseFragment<Any?>() {
    private var mLecturerAdapter: LecturerChildAdapter? = null
    private var viewType = 0
    /**
     * Page number of the most recent request, set in getList; the load-more guard compares page
     * against it so the same page is not requested twice.
     */
    private var pageNum: Int = 1
    private var isSearch = false
    /**
     * Sent as the "keyword" request parameter on every call; refreshData and refresh replace it
     * before the list is reloaded.
     */
    var keyWord = ""
    private var mLecturerList: MutableList<TeacherBean>? = ArrayList()
    override fun setContentView(): Int {
        return R.layout.fragment_new_online_classes
    }

    override fun initBundle(bundle: Bundle?) {
        // Without a bundle, viewType falls back to 0 and isSearch to false, so the list loads on
        // its own in initKView.
        viewType = if (bundle != null) bundle.getInt("viewType", 0) else 0
        isSearch = if (bundle != null) bundle.getBoolean("isSearch", false) else false
    }

    override fun initKView() {
        requireView().findViewById<LinearLayout>(R.id.llay_top).visibility = View.GONE
        // The adapter wraps the same list instance that getList mutates, so new data appears once
        // notifyDataSetChanged is called.
        mLecturerAdapter = mLecturerList?.let {
            LecturerChildAdapter().init(
                requireContext(),
                it
            )
        } as LecturerChildAdapter?
        RclViewHelp.initRcLmVertical(
            context,
            requireView().findViewById<XRecyclerView>(R.id.rc_list),
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout),
            mLecturerAdapter
        ) { refreshType: Int ->
            if (refreshType == 0) page = 1
            // A refreshType of 0 is a pull-to-refresh: page goes back to 1 and the list is cleared
            // when the response arrives; any other value appends the next page.
            getList(refreshType == 0, page)
        }
        // For other view types nothing loads until refreshData triggers a refresh or the user
        // pulls down.
        if (viewType == 0) getList(true, page)
    }

    fun getList(isRefresh: Boolean, pageNum: Int) {
        // Captured before the request so that a response arriving after the view has changed can
        // be recognised and dropped.
        val requestGeneration = viewRequestGeneration
        this.pageNum = pageNum
        val params: MutableMap<String, String> = mutableMapOf()
        params["page"] = "" + pageNum
        params["pagesize"] = Constant.pageSize.toString() + ""
        params["keyword"] = keyWord
        OkHttpHelper.getInstance()
            .getX("https://www.dance-school.example/api/teacher/getlist", params, object : CompleteNewNetCallback<String>(
                String::class.java
            ) {
                override fun onSuccess(response: Response?, t: String?) {
                    // Returning here keeps a stale response away from requireView and the shared
                    // list.
                    if (!isViewRequestCurrent(requestGeneration)) return
                    if (isRefresh) {
                        // The list is cleared only after the generation check, so an outdated
                        // refresh never wipes current data.
                        mLecturerList?.clear()
                    }
                    val itemsStr = FastJsonUtil.getString(t, "items")
                    if (!StringUtil.isEmpty(itemsStr)) {
                        XLog.e("教师列表===", itemsStr)
                        val lecturerLists: MutableList<TeacherBean>? =
                            FastJsonUtil.getList(itemsStr, TeacherBean::class.java)
                        if (lecturerLists != null && lecturerLists.size > 0) {
                            mLecturerList?.addAll(lecturerLists)
                            // page advances only on a full page: after requesting page 2 (pageNum
                            // 2), a full page makes page 3 so the next load-more passes page >
                            // pageNum, while a short page leaves page at 2 and stops further
                            // loading.
                            if (lecturerLists.size >= Constant.pageSize) {
                                page++
                            }
                        }
                    }
                    mLecturerAdapter?.notifyDataSetChanged()
                    mLecturerList?.let { requireView().findViewById<NoDataView>(R.id.not_data).visible(it) }
                    requireView().findViewById<NoDataView>(R.id.not_data).setData(NoDataView.NotData.SEARCH)

                    // Ends whichever indicator started this request: the refresh header for a
                    // refresh, the load-more footer otherwise.
                    if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout)
                        .finishRefresh() else requireView().findViewById<SmartRefreshLayout>(
                        R.id.sl_layout
                    ).finishLoadmore()
                }

                override fun onFailure(request: Request?, e: Exception?) {
                    if (!isViewRequestCurrent(requestGeneration)) return
                    // On failure the list, page and pageNum keep their values; only the message is
                    // shown and the indicator is closed.
                    toast(e?.message)
                    if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout)
                        .finishRefresh() else requireView().findViewById<SmartRefreshLayout>(
                        R.id.sl_layout
                    ).finishLoadmore()
                }
            })
    }

    override fun initKListener() {
        //初始化下拉上啦框架
        requireView().findViewById<XRecyclerView>(R.id.rc_list).setPageSize(Constant.pageSize)
            .loadMore {
                // page equal to 1 means no full page has arrived since the last reset, so there is
                // nothing further to load.
                if (page != 1 && page > pageNum) {  //只加载尚未请求过的页
                    getList(false, page)
                }
            }
    }

    fun refreshData(s: String) {
        // The keyword is stored before autoRefresh, so the refresh that fires after the 100 ms
        // delay sends the new keyword through the refresh callback.
        keyWord = s
        if (view != null && requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout) != null) requireView().findViewById<SmartRefreshLayout>(
            R.id.sl_layout
        )
            .autoRefresh(100)
        if (view != null && requireView().findViewById<XRecyclerView>(R.id.rc_list) != null) requireView().findViewById<XRecyclerView>(
            R.id.rc_list
        )
            .smoothScrollToPosition(0)
    }

    /**
     * Only stores the keyword and scrolls to the top; no request is made here, so the keyword
     * takes effect on the next load.
     */
    fun refresh(s: String) {
        keyWord = s
        if (view != null && requireView().findViewById<XRecyclerView>(R.id.rc_list) != null) requireView().findViewById<XRecyclerView>(
            R.id.rc_list
        )
            .smoothScrollToPosition(0)
    }
}
