/*
 * Shows a paged two-column grid of courses fetched from the course list endpoint, filtered by
 * category, dance type, keyword and a newest/hot toggle. Every filter change, tab tap,
 * pull-to-refresh and load-more ends in getList, which builds the query from this fragment's
 * fields and fills mCourseList, the list the adapter displays. page is the next page to ask for
 * and pageNum the last page requested; page moves past pageNum only when a full page comes back,
 * which is how load-more knows more data exists. isLoadingPage, listRequestSeq and the view
 * request generation together let only the newest request update the list and indicators.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.course.popup.QMUIListPopup
import com.quavovo.latin100.adapter.CourseAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.CourseBean
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.views.NoDataView
import com.quavovo.latin100.views.XRecyclerView

import java.util.concurrent.ConcurrentHashMap

import okhttp3.Request
import okhttp3.Response

import onez.latin100.R

class NewOnlineCourseFragment : BaseFragment<Any>() {

    private var mCourseAdapter: CourseAdapter? = null
    /**
     * 0 shows the filter bar and loads the first page on creation; any other value waits for
     * refreshData to start loading.
     */
    private var viewType: Int = 0

    /**
     * Sent as ishot 0 when true and 1 when false.
     */
    private var isNewCourse: Boolean = true//是否查最新课程
    /**
     * Empty means no category filter; otherwise the zero-based position in the manager's category
     * list, set by the category popup.
     */
    private var categoryId = ""
    private var danceId = ""

    /**
     * Last page number passed to getList, set before the request is sent; compared with page to
     * decide whether load-more should fetch.
     */
    private var pageNum: Int = 1

    /**
     * Kept even when the view is gone, so the next request still uses it.
     */
    private var keyWord = ""

    private var categoryPopup: QMUIListPopup? = null
    private var dancePopup: QMUIListPopup? = null

    override fun setContentView(): Int {
        return R.layout.fragment_new_course
    }

    /**
     * Shared with the adapter by reference: getList clears and appends to it, then notifies the
     * adapter.
     */
    private val mCourseList: MutableList<CourseBean> = ArrayList()


    override fun initBundle(b: Bundle?) {
        // A null bundle throws here; a missing key gives 0.
        viewType = b?.getInt("viewType", 0)!!
    }

    override fun initKView() {
        isLoadingPage = false

        view!!.findViewById<LinearLayout>(R.id.llay_top).visibility = if (viewType == 0) View.VISIBLE else View.GONE
        mCourseAdapter = mCourseList?.let { CourseAdapter().init(context!!, it) as CourseAdapter }

        // The adapter's viewType is fixed to 1 whatever this fragment's viewType is.
        mCourseAdapter?.viewType = 1

        // A callback argument of 0 is treated as a refresh that restarts at page 1; otherwise it
        // fetches only if the last page came back full. Example: page 1 returned a full page, so
        // page is 2 and pageNum 1, and page 2 is requested; had page 1 come back short, page stays
        // 1, 1 > 1 fails and the footer is just closed.
        RclViewHelp.initRcLmGrid(context, view!!.findViewById<XRecyclerView>(R.id.rc_list), view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout), 2, mCourseAdapter) {
            if (it == 0) {
                page = 1
            }
            if (it == 0 || page > pageNum)
                getList(it == 0, page)
            else
                view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
        }

        // Only the filter-bar variant loads on creation.
        if (viewType == 0) {
            page = 1
            getList(true, page)
        }


        // Highlights the newest tab to match the default isNewCourse.
        view!!.findViewById<TextView>(R.id.tv_new_course).setTextColor(resources.getColor(R.color.blue_color))

    }

    override fun initKListener() {
        view!!.findViewById<RelativeLayout>(R.id.llay_course_type).setOnClickListener {
            initCategoryPopupIfNeed()
        }
        view!!.findViewById<RelativeLayout>(R.id.llay_dance).setOnClickListener {
            initDancePopupIfNeed()
        }
        // Switches to newest courses and reloads from page 1; the two tabs differ only in colours
        // and in the ishot value they cause.
        view!!.findViewById<TextView>(R.id.tv_new_course).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_new_course).setTextColor(resources.getColor(R.color.blue_color))
            view!!.findViewById<TextView>(R.id.tv_very_hot).setTextColor(resources.getColor(com.alsabex.base.R.color.text_black))
            isNewCourse = true
            page = 1
            getList(true, page)
            view!!.findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)

        }
        // Mirror of the newest tab, asking for hot courses instead.
        view!!.findViewById<TextView>(R.id.tv_very_hot).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_very_hot).setTextColor(resources.getColor(R.color.blue_color))
            view!!.findViewById<TextView>(R.id.tv_new_course).setTextColor(resources.getColor(com.alsabex.base.R.color.text_black))
            isNewCourse = false
            page = 1
            getList(true, page)
            view!!.findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)
        }

        // Second load-more path: page > 1 means at least one full page has arrived, and page >
        // pageNum means that next page has not been requested yet.
        view!!.findViewById<XRecyclerView>(R.id.rc_list).setPageSize(Constant.pageSize)
                .setPreloadItemCount(4)
                .loadMore {
                    if (page > 1) {
                        if (page > pageNum)
                            getList(false, page)
                    }
                }

    }

    /**
     * Only one list request runs at a time. getList returns early on load-more while this is set,
     * so a load-more during a load is dropped, not queued; a refresh replaces the running request.
     */
    private var isLoadingPage: Boolean = false

    /**
     * Incremented by every getList that passes the busy check; a callback whose captured value no
     * longer matches was superseded and leaves the list and the busy flag alone.
     */
    private var listRequestSeq: Int = 0

    /**
     * Builds the popup once and reuses it; its rows are a copy of the manager's category list
     * taken at that moment, with 全部 inserted at row 0, so later changes to the manager's list do
     * not appear.
     */
    private fun initCategoryPopupIfNeed() {
        if (categoryPopup == null) {
            var list = mutableListOf<String>()
            var cateGoryList = ITopicApplication.getInstance().otherManage.categoryList
            list.addAll(cateGoryList)
            list.add(0, "全部")
            val adapter = ArrayAdapter(mContext, R.layout.popup_list_item, list)
            categoryPopup = QMUIListPopup(context, 2, adapter)
            // Row i maps to categoryId i-1, so row 0 clears the filter; tapping row 3, for
            // example, sets "2". The label falls back to 类别 when the filter is cleared.
            categoryPopup!!.create(ValueUtil.dip2px(context, 120F), ValueUtil.dip2px(context, 260F)) { _, _, i, _ ->
                categoryId = if (i == 0) {
                    ""
                } else {
                    (i - 1).toString()
                }
                categoryPopup!!.dismiss()
                view!!.findViewById<TextView>(R.id.tv_course_type).text = if (list[i] == "全部") {
                    "类别"
                } else {
                    list[i]
                }
                view!!.findViewById<TextView>(R.id.tv_course_type).setTextColor(resources.getColor(if (list[i] == "全部") {
                    com.alsabex.base.R.color.text_black
                } else {
                    R.color.blue_color
                }))
                // Any new filter restarts at page 1 as a refresh.
                page = 1
                getList(true, page)
                view!!.findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)
            }
        }
        // These run on every open, so the dismiss listener is set again each time; the trailing
        // icon is swapped while the popup is open and restored on dismiss.
        categoryPopup!!.setAnimStyle(3)
        categoryPopup!!.setPreferredDirection(0)
        categoryPopup!!.show(view!!.findViewById<RelativeLayout>(R.id.llay_course_type))
        categoryPopup?.setOnDismissListener { view!!.findViewById<TextView>(R.id.tv_course_type).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sanjiao, 0) }
        view!!.findViewById<TextView>(R.id.tv_course_type).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sanjiao1, 0)

    }

    /**
     * Same flow as the category popup, for the dance list: it sets danceId and falls back to the
     * 舞种 label.
     */
    private fun initDancePopupIfNeed() {
        if (dancePopup == null) {
            var list = mutableListOf<String>()
            var danceList = ITopicApplication.getInstance().otherManage.danceList
            list.addAll(danceList)
            list.add(0, "全部")
            var adapter = ArrayAdapter(mContext, R.layout.popup_list_item, list)
            dancePopup = QMUIListPopup(context, 2, adapter)
            dancePopup!!.create(ValueUtil.dip2px(context, 120F), ValueUtil.dip2px(context, 280F)) { _, _, i, _ ->
                danceId = if (i == 0) {
                    ""
                } else {
                    (i - 1).toString()
                }
                dancePopup!!.dismiss()
                view!!.findViewById<TextView>(R.id.tv_dance).text = if (list[i] == "全部") {
                    "舞种"
                } else {
                    list[i]
                }
                view!!.findViewById<TextView>(R.id.tv_dance).setTextColor(resources.getColor(if (list[i] == "全部") {
                    com.alsabex.base.R.color.text_black
                } else {
                    R.color.blue_color
                }))


                page = 1
                getList(true, page)
                view!!.findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)

            }
        }
        dancePopup!!.setAnimStyle(3)
        dancePopup!!.setPreferredDirection(0)
        dancePopup!!.show(view!!.findViewById<RelativeLayout>(R.id.llay_dance))
        dancePopup?.setOnDismissListener { view!!.findViewById<TextView>(R.id.tv_dance).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sanjiao, 0) }
        view!!.findViewById<TextView>(R.id.tv_dance).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.sanjiao1, 0)

    }

    /**
     * isRefresh decides whether the list is cleared and which indicator is closed; p is the page
     * to fetch.
     */
    private fun getList(isRefresh: Boolean, p: Int) {
        // Captured before the busy check so both callbacks compare against the generation current
        // at this call.
        val requestGeneration = getViewRequestGeneration()
        if (isLoadingPage && !isRefresh) {
            return
        }
        isLoadingPage = true
        val requestSeq = ++listRequestSeq

        // Recorded before the response arrives, so a request in flight already counts as
        // requested.
        pageNum = p

        val params = ConcurrentHashMap<String, String>()
        // Filters are sent only when set, while ishot, userid, page and pagesize are always sent.
        if (!StringUtil.isEmpty(categoryId))
            params["categoryid"] = categoryId
        if (!StringUtil.isEmpty(danceId))
            params["danceid"] = danceId
        if (!StringUtil.isEmpty(keyWord)) {
            params["keyword"] = keyWord
        }
        params["ishot"] = if (isNewCourse) "0" else "1"
        // The scene tag goes only with the newest list in the filter-bar variant.
        if (viewType == 0 && isNewCourse) {
            params["scene"] = "course_latest"
        }
        params["userid"] = userID
        params["page"] = p.toString()
        params["pagesize"] = Constant.pageSize.toString()
        OkHttpHelper.getInstance().getX("https://www.course-host.example/api/course/getlist", params, object : CompleteNewNetCallback<String>(String::class.java) {
            override fun onSuccess(okhttpResponse: Response?, t: String?) {
                // A rejected generation skips everything, including closing the indicators.
                if (!isViewRequestCurrent(requestGeneration)) {
                    return
                }
                if (requestSeq != listRequestSeq) {
                    // Replaced by a newer request; a load-more still ends its own footer.
                    if (!isRefresh) view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)?.finishLoadmore()
                    return
                }
                isLoadingPage = false
                if (isRefresh) {
                    // Clearing waits for the response, so old items stay visible while a refresh
                    // is pending.
                    mCourseList.clear()
                }
                // Reads the items field; empty or missing content adds nothing but still notifies
                // the adapter and closes the indicator.
                val content = FastJsonUtil.getString(t, "items")
                if (!StringUtil.isEmpty(content)) {
                    val list = FastJsonUtil.getList(content, CourseBean::class.java)
                    if (list != null && list.size > 0) {
                        mCourseList.addAll(list)
                        // page advances only on a full page; a short page marks the end, so the
                        // next load-more just closes the footer.
                        if (list.size >= Constant.pageSize) {
                            page++
                        }
                    }
                }
                mCourseAdapter?.notifyDataSetChanged()

                view!!.findViewById<NoDataView>(R.id.not_data).setData(NoDataView.NotData.SEARCH)
                // The empty-state view is given the whole accumulated list, not just this page.
                view!!.findViewById<NoDataView>(R.id.not_data).visible(mCourseList)

                if (view!!.findViewById<XRecyclerView>(R.id.rc_list) == null)
                    return
                // A refresh is closed with no delay; a load-more closes the footer.
                if (isRefresh)
                    view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh(0)
                else
                    view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()


            }

            override fun onFailure(request: Request?, e: Exception?) {
                if (!isViewRequestCurrent(requestGeneration)) {
                    return
                }
                if (requestSeq != listRequestSeq) {
                    // Replaced by a newer request; a load-more still ends its own footer.
                    if (!isRefresh) view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)?.finishLoadmore()
                    return
                }
                // On failure page and the list stay as they were; only the busy flag is cleared
                // and the error message is shown as a toast.
                isLoadingPage = false
                toast(e?.message)
                if (view!!.findViewById<XRecyclerView>(R.id.rc_list) == null)
                    return
                if (isRefresh)
                    view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh(0)
                else
                    view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()

            }

        })

    }

    /**
     * Stores the keyword first; only when the view and both widgets exist does it scroll to the
     * top and ask the refresh layout to refresh after 100 ms. With no view, the keyword waits for
     * the next request.
     */
    fun refreshData(keyWord: String) {
        this.keyWord = keyWord
        if (view == null || view?.let { it.findViewById<XRecyclerView>(R.id.rc_list) } == null || view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout) == null)
            return
        view!!.findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)
        view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout).autoRefresh(100)

    }

    /**
     * Unlike refreshData, this only stores the keyword and scrolls; no request is made here.
     */
    fun refresh(keyWord: String) {
        this.keyWord = keyWord
        if (view?.let { it.findViewById<XRecyclerView>(R.id.rc_list) } == null)
            return

        view!!.findViewById<XRecyclerView>(R.id.rc_list).smoothScrollToPosition(0)
    }
}
