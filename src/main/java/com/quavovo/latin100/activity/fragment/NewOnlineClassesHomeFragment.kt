/*
 * Shows the online-classes home screen: a horizontal list of lecturers and a two-column grid of
 * courses, each filled from a paged network request. Pull-to-refresh reloads page 1 of both lists.
 * Scrolling down near the bottom of the scroll view loads the next course page. Three fields
 * coordinate course paging: a loading flag, the last page that loaded and whether more pages
 * exist. Each response checks the generation it captured at request time, and a stale response is
 * ignored.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import com.quavovo.latin100.activity.ClassesCommentActivity
import com.quavovo.latin100.activity.ClassesLikeFootprintActivity
import com.quavovo.latin100.activity.PurchaseListActivity
import com.quavovo.latin100.adapter.CourseAdapter
import com.quavovo.latin100.adapter.LecturerAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.CourseBean
import com.quavovo.latin100.bean.TeacherBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import kotlinx.android.synthetic.main.fragment_new_classes_home.*
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R

class NewOnlineClassesHomeFragment : BaseFragment<Any>(), View.OnClickListener {

    private var mCourseAdapter: CourseAdapter? = null
    private var mLecturerAdapter: LecturerAdapter? = null
    /**
     * Cleared on refresh and appended in place by the teacher response, then the lecturer adapter
     * is notified.
     */
    private var mLecturerList: MutableList<TeacherBean>? = mutableListOf()
    private var mCourseList: MutableList<CourseBean>? = mutableListOf()
    /**
     * Set only after a successful load, so after a failure the next scroll asks for the same page
     * again.
     */
    private var currentCoursePage: Int = 0
    /**
     * Stops overlapping course requests. The refresh path and the scroll path both check it before
     * sending.
     */
    private var isLoadingCoursePage: Boolean = false
    private var courseHasNextPage: Boolean = true

    override fun initKView() {
        // Reset here because a response dropped as stale never clears the flag, which would
        // otherwise block paging for the new view.
        isLoadingCoursePage = false
        mLecturerAdapter = mLecturerList?.let { LecturerAdapter().init(requireContext(), it) as LecturerAdapter }
        RclViewHelp.initRcLmLevel(getContext(), rc_lecturer, mLecturerAdapter)
        mCourseAdapter = mCourseList?.let { CourseAdapter().init(requireContext(), it) as CourseAdapter }
        RclViewHelp.initRcLmGrid(getContext(), rc_course, 2, mCourseAdapter)
        sl_layout.setOnRefreshListener { initKData() }
        // The layout's own load-more is turned off; the scroll listener below handles paging.
        sl_layout.setEnableLoadmore(false)
        scroll_content.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (scrollY <= oldScrollY) return@setOnScrollChangeListener
            val child = v.getChildAt(0) ?: return@setOnScrollChangeListener
            // Preload the next page when within two course rows of the bottom
            val distanceToEnd = ((60 * resources.displayMetrics.density +
                (v.width - 45 * resources.displayMetrics.density) / 2f * 9f / 16f) * 2).toInt()
            // Remaining content height below the visible window, compared to the threshold.
            // Repeated scroll events here are absorbed by the guards in loadNextCoursePage.
            val isBottom = child.measuredHeight - (v.height + scrollY) <= distanceToEnd
            if (isBottom) loadNextCoursePage()
        }
    }

    override fun initKData() {
        // Both requests call finishRefresh, so whichever response arrives first ends the refresh
        // indicator.
        getTeacherList(true, 1)
        getCourseList(true, 1)
    }

    override fun initKListener() {
        tv_my_comment.setOnClickListener(this)
        tv_more_lecturer.setOnClickListener(this)
        tv_more_course.setOnClickListener(this)
        tv_vip_center.setOnClickListener(this)
        tv_my_footprint.setOnClickListener(this)
        tv_my_withdraw.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var bundle: Bundle
        when (v?.id) {
            R.id.tv_more_lecturer -> sendMassage("NEW_COURSE_TAB", 3)
            R.id.tv_more_course -> sendMassage("NEW_COURSE_TAB", 1)
            R.id.tv_vip_center -> {
                // Each entry below returns early when the user is not logged in.
                if (!isLogin()) return
                startXActivity(getContext(), PurchaseListActivity::class.java)
            }
            R.id.tv_my_comment -> {
                if (!isLogin()) return
                startXActivity(getContext(), ClassesCommentActivity::class.java)
            }
            R.id.tv_my_footprint -> {
                if (!isLogin()) return
                bundle = Bundle()
                bundle.putInt("viewType", 0)
                // Footprint and withdraw open the same screen and differ only by viewType, 0 here
                // and 1 below.
                startXActivity(getContext(), ClassesLikeFootprintActivity::class.java, bundle)
            }
            R.id.tv_my_withdraw -> {
                if (!isLogin()) return
                bundle = Bundle()
                bundle.putInt("viewType", 1)
                startXActivity(getContext(), ClassesLikeFootprintActivity::class.java, bundle)
            }
        }
    }

    // 老师列表
    private fun getTeacherList(isRefresh: Boolean, pageNum: Int) {
        // Captured before the request so the callbacks can tell whether the view has changed in
        // the meantime.
        val requestGeneration = viewRequestGeneration
        val params: Map<String, String> = mapOf(
            "page" to pageNum.toString(),
            "pagesize" to 15.toString()
        )
        OkHttpHelper.getInstance().getX("https://www.dance-school.example/api/teacher/getlist", params,
            object : CompleteNewNetCallback<String?>(String::class.java) {
                override fun onSuccess(okhttpResponse: Response, t: String?) {
                    if (!isViewRequestCurrent(requestGeneration)) return
                    // Clearing happens only once a response arrives, so the old list stays visible
                    // while the refresh is in flight.
                    if (isRefresh) mLecturerList?.clear()
                    var mList: MutableList<TeacherBean>?
                    val items = FastJsonUtil.getString(t, "items")
                    // If "items" is empty or parses to nothing, the list keeps whatever is left,
                    // which is empty after a refresh.
                    if (!StringUtil.isEmpty(items)) {
                        mList = FastJsonUtil.getList(items, TeacherBean::class.java)
                        if (mList != null && mList.size > 0) {
                            mLecturerList?.addAll(mList)
                        }
                    }
                    mLecturerAdapter?.notifyDataSetChanged()
                    sl_layout.finishRefresh(0)
                }

                override fun onFailure(request: Request, e: Exception?) {
                    if (!isViewRequestCurrent(requestGeneration)) return
                    toast(e?.message)
                    sl_layout.finishRefresh(0)
                }
            })
    }

    // 课程列表
    private fun getCourseList(isRefresh: Boolean, pageNum: Int) {
        val requestGeneration = viewRequestGeneration
        // A refresh that arrives during a page load does not queue. It only stops the indicator
        // and keeps the in-flight results.
        if (isLoadingCoursePage) {
            if (isRefresh) sl_layout.finishRefresh(0)
            return
        }
        isLoadingCoursePage = true
        // A refresh assumes more pages again; the response then sets the real value.
        if (isRefresh) courseHasNextPage = true
        val params: Map<String, String> = mapOf(
            "categoryid" to (-1).toString(),
            "danceid" to (-1).toString(),
            "ishot" to 0.toString(),
            "first" to 1.toString(),
            "scene" to "home",
            "page" to pageNum.toString(),
            "pagesize" to HOME_COURSE_PAGE_SIZE.toString()
        )
        OkHttpHelper.getInstance().getX("https://www.dance-school.example/api/course/getlist", params,
            object : CompleteNewNetCallback<String?>(String::class.java) {
                override fun onSuccess(okhttpResponse: Response, t: String?) {
                    if (!isViewRequestCurrent(requestGeneration)) return
                    isLoadingCoursePage = false
                    if (isRefresh) mCourseList?.clear()
                    var mList: MutableList<CourseBean>?
                    var currentMaxPage = 0
                    val items = FastJsonUtil.getString(t, "items")
                    if (!StringUtil.isEmpty(items)) {
                        mList = FastJsonUtil.getList(items, CourseBean::class.java)
                        if (mList != null && mList.size > 0) {
                            // Despite its name, this holds the number of items on the page. It is
                            // used as a fallback when the server sends no page counts.
                            currentMaxPage = mList.size
                            mCourseList?.addAll(mList)
                        }
                    }
                    currentCoursePage = pageNum
                    val currentpage = FastJsonUtil.getInt(t, "currentpage")
                    val totalpage = FastJsonUtil.getInt(t, "totalpage")
                    // When both counts are positive, the counts decide: currentpage 2 of totalpage
                    // 3 gives true. Otherwise a full page suggests more: 20 items gives true and
                    // 12 gives false.
                    courseHasNextPage = if (currentpage > 0 && totalpage > 0) currentpage < totalpage else currentMaxPage >= HOME_COURSE_PAGE_SIZE
                    mCourseAdapter?.notifyDataSetChanged()
                    sl_layout.finishRefresh(0)
                }

                override fun onFailure(request: Request, e: Exception?) {
                    if (!isViewRequestCurrent(requestGeneration)) return
                    // The flag is cleared so the next scroll can retry the same page.
                    isLoadingCoursePage = false
                    toast(e?.message)
                    sl_layout.finishRefresh(0)
                }
            })
    }

    private fun loadNextCoursePage() {
        // Scroll events can fire many times near the bottom. This guard sends at most one request
        // at a time and none after the last page.
        if (isLoadingCoursePage || !courseHasNextPage) return
        getCourseList(false, currentCoursePage + 1)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_new_classes_home
    }

    companion object {
        /**
         * Sent as "pagesize" and also used as the full-page test when the server sends no page
         * counts.
         */
        private const val HOME_COURSE_PAGE_SIZE = 20
    }
}
