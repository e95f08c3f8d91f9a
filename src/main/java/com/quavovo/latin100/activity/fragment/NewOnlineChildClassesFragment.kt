/*
 * Shows a paged, pull-to-refresh list of period items with four filter tabs and a like toggle on
 * each row. initBundle reads the arguments first. initKView then builds the adapter over
 * mClassesList and may start the first load, and initKData and initKListener wire up load-more and
 * the click handlers. Every list request goes through getList, which stores the requested page in
 * pageNum; the shared page counter advances only after a full page arrives, and load-more sends a
 * request only while page is ahead of pageNum.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.adapter.ClassesAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.PeriodBean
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

class NewOnlineChildClassesFragment : BaseFragment<Any>(), View.OnClickListener {

    /**
     * When true, the tab row is hidden, and neither initKView (unless loadOnStart is set) nor tab
     * clicks start a load.
     */
    private var isSearch = false
    /**
     * Forces the first load in initKView, even in search mode or for a non-zero viewType.
     */
    private var loadOnStart = false
    /**
     * Sent as the keyword on every list request; of the two setters below, only refreshData
     * reloads after changing it.
     */
    var keyWord = ""
    /**
     * Extra query parameters from the arguments; when non-empty they replace statusid and override
     * same-named defaults, except an "api" key.
     */
    private var requestParams = hashMapOf<String, String>()

    private var mClassesAdapter: ClassesAdapter? = null
    /**
     * The same list instance backs the adapter: a refresh clears it and each successful page
     * appends to it, so the adapter is notified after every change.
     */
    private var mClassesList: MutableList<PeriodBean>? = mutableListOf()

    /**
     * Sent as statusid only while requestParams is empty; onClick sets it to 0, 2, 3 and 1 for the
     * four tabs in order.
     */
    private var statusId = 0

    /**
     * Only the value 0 lets initKView and tab clicks load automatically.
     */
    private var viewType = 0

    /**
     * The last page passed to getList; once page moves ahead of it, the previous page came back
     * full.
     */
    private var pageNum = 1

    override fun initBundle(bundle: Bundle?) {
        // A missing bundle or key falls back to 0, false, an empty keyword, false and an empty
        // map.
        viewType = bundle?.getInt("viewType") ?: 0
        isSearch = bundle?.getBoolean("isSearch") ?: false
        keyWord = bundle?.getString(ARG_KEYWORD) ?: ""
        loadOnStart = bundle?.getBoolean(ARG_LOAD_ON_START) ?: false
        // The map is copied, so later edits to the argument map do not reach requestParams; a
        // value that is not a HashMap gives an empty map.
        requestParams = (bundle?.getSerializable(ARG_REQUEST_PARAMS) as? HashMap<String, String>)
            ?.let { HashMap(it) }
            ?: hashMapOf()
    }

    override fun setContentView(): Int = R.layout.fragment_new_online_classes

    override fun initKView() {
        findViewById<LinearLayout>(R.id.llay_top).visibility = if (isSearch) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The adapter holds mClassesList itself, so appended rows appear once notifyDataSetChanged
        // runs.
        mClassesAdapter = mClassesList?.let {
            ClassesAdapter().init(context!!, it) as ClassesAdapter
        }
        RclViewHelp.initRcLmVertical(
            context,
            findViewById(R.id.rc_list),
            findViewById(R.id.sl_layout),
            mClassesAdapter
        ) {
            // A callback value of 0 is a pull-to-refresh, which restarts from page 1 and clears
            // the list when the reply arrives.
            if (it == 0) {
                page = 1
            }
            // For example, after page 1 returns a full page, page is 2 and pageNum is 1, so page 2
            // is fetched; if page 2 is short, page stays 2 and the indicator is simply closed.
            if (it == 0 || page > pageNum) {
                getList(it == 0, page)
            } else {
                findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
            }
        }
        // Highlights tab 0, matching the default statusId of 0.
        updateTabStatus(
            0,
            findViewById(R.id.tv_new_course),
            findViewById(R.id.tv_like),
            findViewById(R.id.tv_praise),
            findViewById(R.id.tv_hot)
        )
        if (loadOnStart || ((viewType == 0) && !isSearch)) {
            page = 1
            getList(true, page)
        }
    }


    /**
     * 课程课时列表
     */
    fun getList(isRefresh: Boolean, pageNum: Int) {
        // Both callbacks drop the reply when isViewRequestCurrent rejects this captured value, so
        // a stale reply never touches the list or the views.
        val requestGeneration = viewRequestGeneration
        // Set before the reply arrives, so another load-more while this request is pending finds
        // page no longer ahead of pageNum and is not sent.
        this.pageNum = pageNum
        val map = hashMapOf(
            "page" to pageNum.toString(),
            "pagesize" to Constant.pageSize.toString(),
            "userid" to userID,
            "keyword" to keyWord
        )
        if (requestParams.isEmpty()) {
            map["statusid"] = statusId.toString()
        } else {
            // Copied entries overwrite the defaults; for example, a "page" key replaces the
            // computed page number.
            requestParams.forEach { (key, value) ->
                if (key != "api") {
                    map[key] = value
                }
            }
        }
        (OkHttpHelper.getInstance().getX(
            "https://courses.example/api/period/course_list",
            map as Map<String, String>,
            object : CompleteNewNetCallback<String>(String::class.java) {
                override fun onSuccess(okhttpResponse: Response, result: String) {
                    if (!isViewRequestCurrent(requestGeneration)) {
                        return
                    }
                    // The list is cleared on the reply, not when the request is sent, so old rows
                    // stay visible until new data arrives and remain after a failed refresh.
                    if (isRefresh) {
                        mClassesList?.clear()
                    }
                    val items = FastJsonUtil.getString(result, "items")
                    // An empty "items" string adds nothing, but the adapter, empty view and the
                    // refresh or load-more indicator below are still updated.
                    if (!StringUtil.isEmpty(items)) {
                        XLog.e("========", items)
                        val mAppList = FastJsonUtil.getList(items, PeriodBean::class.java)
                        if (mAppList != null && mAppList.size > 0) {
                            mClassesList?.addAll(mAppList)
                            // With a page size of 10, ten items move page from 1 to 2, while seven
                            // items leave it at 1 and so end load-more.
                            if (mAppList.size >= Constant.pageSize) {
                                page += 1
                            }
                        }

                    }
                    mClassesAdapter?.notifyDataSetChanged()
                    // The empty view is updated after every successful reply, including one with
                    // no items.
                    findViewById<NoDataView>(R.id.not_data).visible(mClassesList)
                    findViewById<NoDataView>(R.id.not_data).setData(NoDataView.NotData.SEARCH)
                    // Closes whichever indicator started this request.
                    if (isRefresh) {

                        findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh(0)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                    }
                }

                override fun onFailure(request: Request, e: Exception?) {
                    if (!isViewRequestCurrent(requestGeneration)) {
                        return
                    }
                    // The list and page stay unchanged, but pageNum already holds the failed page,
                    // so load-more stays idle until a refresh resets the counters.
                    toast(e?.message)
                    if (isRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh(0)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                    }
                }
            }
        )
                )
    }


    override fun initKData() {


        // A second load-more path with the same rule, except that it never fires while page is 1.
        findViewById<XRecyclerView>(R.id.rc_list).let {
            it.setPageSize(Constant.pageSize)
                .setPreloadItemCount(4)
                .loadMore {
                    if (page != 1) {
                        if (page > pageNum) {
                            XLog.e("页码====", page)
                            getList(false, page)
                        }
                    }

                }
        }
    }

    override fun initKListener() {

        // Only logged-in users can toggle; the row's praise state at click time is passed along.
        mClassesAdapter?.setAllItemViewClickListener { position, _ ->
            if (isLogin()) likeThisClasses(position, mClassesList?.getOrNull(position)?.isPraised)
        }

        findViewById<TextView>(R.id.tv_new_course).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_like).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_praise).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hot).setOnClickListener(this)
    }

    /**
     * 喜欢课程
     */
    private fun likeThisClasses(position: Int, isLike: Boolean?) {
        // A position no longer in the list, a null praise state or a null periodid sends nothing.
        val likeList = mClassesList ?: return
        val item = likeList.getOrNull(position) ?: return
        if (isLike != null) {
            val targetLike: Boolean = isLike
            val periodId = item.periodid ?: return
            val map = mapOf(
                "periodid" to periodId,
                "userid" to userID,
            )
            OkHttpHelper.getInstance()
                .postX(
                    "https://courses.example/api/period/praise",
                    map,
                    object : CompleteNewNetCallback<String>(String::class.java) {
                        override fun onSuccess(okhttpResponse: Response, result: String) {
                            val updatedList = mClassesList ?: return
                            val targetPeriodId = periodId
                            // The row is looked up again by periodid because the list may have
                            // been refreshed since the click; if it is gone, the whole adapter is
                            // redrawn instead.
                            val targetIndex = updatedList.indexOfFirst { it.periodid == targetPeriodId }
                            if (targetIndex < 0) {
                                mClassesAdapter?.notifyDataSetChanged()
                                return
                            }
                            val targetBean = updatedList[targetIndex]
                            // Toggles relative to the state at click time; for example, isPraised
                            // true with a count of 5 becomes false with 4.
                            targetBean.isPraised = !targetLike
                            targetBean.praiseCount =
                                if (targetLike) targetBean.praiseCount - 1 else targetBean.praiseCount + 1
                            mClassesAdapter?.notifyXItemChanged(targetIndex)
                        }

                        override fun onFailure(request: Request, e: Exception?) {
                            // On failure, only the message is shown and the row is left as it was.
                            toast(e?.message)
                        }
                    })


        }

    }


    /**
     * Sets the keyword, reloads from page 1 and scrolls to the top; any exception from the list
     * lookup or the scroll is ignored.
     */
    fun refreshData(s: String) {
        keyWord = s
        page = 1
        getList(true, page)
        try {
            findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)
        } catch (e: Exception) {

        }
    }

    /**
     * Stores the keyword and scrolls without sending a request, so the keyword takes effect on the
     * next getList.
     */
    fun refresh(s: String) {
        keyWord = s
        try {
            findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)
        } catch (e: Exception) {

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_new_course -> {
                statusId = 0
                updateTabStatus(
                    0,
                    findViewById<TextView>(R.id.tv_new_course) as TextView,
                    findViewById<TextView>(R.id.tv_like) as TextView,
                    findViewById<TextView>(R.id.tv_praise) as TextView,
                    findViewById<TextView>(R.id.tv_hot) as TextView,
                )
            }

            R.id.tv_like -> {
                statusId = 2
                updateTabStatus(
                    1,
                    findViewById<TextView>(R.id.tv_new_course) as TextView,
                    findViewById<TextView>(R.id.tv_like) as TextView,
                    findViewById<TextView>(R.id.tv_praise) as TextView,
                    findViewById<TextView>(R.id.tv_hot) as TextView,
                )
            }

            R.id.tv_praise -> {
                statusId = 3
                updateTabStatus(
                    2,
                    findViewById<TextView>(R.id.tv_new_course) as TextView,
                    findViewById<TextView>(R.id.tv_like) as TextView,
                    findViewById<TextView>(R.id.tv_praise) as TextView,
                    findViewById<TextView>(R.id.tv_hot) as TextView,
                )
            }

            R.id.tv_hot ->{
                statusId = 1
                updateTabStatus(
                    3,
                    findViewById<TextView>(R.id.tv_new_course) as TextView,
                    findViewById<TextView>(R.id.tv_like) as TextView,
                    findViewById<TextView>(R.id.tv_praise) as TextView,
                    findViewById<TextView>(R.id.tv_hot) as TextView,
                )
            }

        }
        // Reloads only for viewType 0 outside search mode; otherwise the new statusId is used on
        // the next request.
        if ((viewType == 0) && !isSearch) {
            page = 1
            getList(true, page)
        }
    }

    /**
     * The TextView whose index in the argument order equals position is coloured blue, and all
     * others gray.
     */
    private fun updateTabStatus(position: Int, vararg view: TextView) {
        view.forEachIndexed { index, v ->
            v.setTextColor(resources.getColor(if (position == index) R.color.blue_color else R.color.type_select_gray))
        }

    }


    /**
     * Argument keys read by initBundle; viewType and isSearch use literal keys instead.
     */
    companion object {
        const val ARG_KEYWORD = "period_list_keyword"
        const val ARG_LOAD_ON_START = "period_list_load_on_start"
        const val ARG_REQUEST_PARAMS = "period_list_request_params"
    }

}
