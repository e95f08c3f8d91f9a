/*
 * Shows the signed-in user's liked courses, lessons and liked teachers as three swipeable tabs,
 * each a pull-to-refresh list loaded page by page from the backend. Each tab's views and paging
 * state live in a Page object. fetch stamps every request with that page's generation counter and
 * the current viewer id, and the callback applies the result only while both still match. The host
 * calls refreshSelected to (re)load and destroy when done. Unliking goes through confirmRemoval,
 * then remove, then a reload of that tab.
 */
package com.quavovo.latin100.views

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.adapter.ClassesAdapter
import com.quavovo.latin100.adapter.LikedCourseAdapter
import com.quavovo.latin100.adapter.LikedTeacherAdapter
import com.quavovo.latin100.bean.CourseBean
import com.quavovo.latin100.bean.LikedTeacherBean
import com.quavovo.latin100.bean.PeriodBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.ToastUtil
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R

/**
 * userId is a function, so every check reads the current signed-in id instead of one captured at
 * construction.
 */
class CourseLikesPager(
    private val activity: Activity,
    tabs: TabLayout,
    private val userId: () -> String
) {
    val view = ViewPager(activity)
    private val courses = arrayListOf<CourseBean>()
    private val lessons = arrayListOf<PeriodBean>()
    private val teachers = arrayListOf<LikedTeacherBean>()
    /**
     * Holds keys of the form "viewer:destination:targetId" for unlike requests in flight, so the
     * same unlike cannot be sent twice at once.
     */
    private val pending = hashSetOf<String>()
    /**
     * The account the lists were loaded for; refreshSelected compares it with userId() to detect a
     * user switch.
     */
    private var account = userId()
    private var disposed = false
    /**
     * Index 0 is courses, 1 lessons and 2 teachers; this index is the destination argument
     * everywhere below.
     */
    private val pages = List(3) { Page() }
    private val courseAdapter = LikedCourseAdapter(courses) { item, _ -> confirmRemoval(0, item.courseid, "课程") }
    private val lessonAdapter = ClassesAdapter().init(activity, lessons) as ClassesAdapter
    private val teacherAdapter = LikedTeacherAdapter(teachers) { item, _ -> confirmRemoval(2, item.teacherid, "讲师") }

    init {
        view.id = View.generateViewId()
        // Keeps all three pages attached, so their scroll position and list state survive swiping
        // between tabs.
        view.offscreenPageLimit = 2
        pages.forEachIndexed { destination, page ->
            val panel = FrameLayout(activity)
            panel.setBackgroundResource(R.color.settings_background)
            page.list.layoutManager = LinearLayoutManager(activity)
            page.list.adapter = when (destination) {
                0 -> courseAdapter
                1 -> lessonAdapter
                else -> teacherAdapter
            }
            page.list.clipToPadding = false
            panel.addView(page.list, FrameLayout.LayoutParams(-1, -1))
            // The empty view is stacked over the list in the same frame; notifyPage decides which
            // one shows.
            panel.addView(page.empty, FrameLayout.LayoutParams(-1, -1))
            page.empty.visibility = View.GONE
            page.refresh.addView(panel, ViewGroup.LayoutParams(-1, -1))
            // Paging comes from the scroll listener below, not from the refresh layout's
            // load-more.
            page.refresh.setEnableLoadmore(false)
            page.refresh.setOnRefreshListener { fetch(destination, true) }
            page.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Asks for the next page only when scrolling down has reached the bottom, the
                    // page may have more rows and no request is running.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && page.more && !page.loading) {
                        fetch(destination, false)
                    }
                }
            })
            page.empty.setOnClickListener { fetch(destination, true) }
        }
        view.adapter = object : PagerAdapter() {
            override fun getPageTitle(position: Int): CharSequence =
                arrayOf("课程", "课时", "讲师")[position]

            // The refresh layout itself is the page key, so isViewFromObject can compare by
            // identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].refresh.also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, value: Any) {
                container.removeView(value as View)
            }

            override fun getCount() = 3

            override fun isViewFromObject(owner: View, value: Any) = owner === value
        }
        tabs.setupWithViewPager(view)
        // The listener is added after this line, so selecting the initial tab triggers no load;
        // nothing in init fetches, and refreshSelected does.
        view.currentItem = 1
        view.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Loads a tab the first time it is shown, or again after refreshSelected marked it
                // stale.
                if (!pages[position].loaded) fetch(position, true)
            }
        })
    }

    fun refreshSelected() {
        // On an account switch, all lists are emptied and paging restarts; bumping each generation
        // makes any response for the old user be ignored.
        if (account != userId()) {
            account = userId()
            courses.clear()
            lessons.clear()
            teachers.clear()
            pages.forEach {
                it.generation++
                it.loading = false
                it.loaded = false
                it.next = 1
                it.more = true
            }
            notifyPage(0)
            notifyPage(1)
            notifyPage(2)
        }
        // Other tabs are marked stale so they reload when next selected, while the visible tab
        // reloads page 1 now.
        pages.forEachIndexed { destination, page -> if (destination != view.currentItem) page.loaded = false }
        fetch(view.currentItem, true)
    }

    /**
     * Redraws a tab and shows its empty view only when that tab's list has no rows.
     */
    private fun notifyPage(destination: Int) {
        pages[destination].list.adapter?.notifyDataSetChanged()
        val data = when (destination) {
            0 -> courses
            1 -> lessons
            else -> teachers
        }
        pages[destination].empty.visible(data)
        pages[destination].empty.setData(NoDataView.NotData.NOT_DATA)
    }

    private fun fetch(destination: Int, first: Boolean) {
        val page = pages[destination]
        // A first-page call is skipped only after destroy, and it still ends the spinner so a pull
        // does not hang; a load-more is skipped while loading or when no pages remain.
        if (disposed || !first && (page.loading || !page.more)) {
            if (first) page.refresh.finishRefresh()
            return
        }
        page.loading = true
        // Taking a new generation also invalidates any older request on this page, so a refresh
        // started during a load-more wins.
        val token = ++page.generation
        val viewer = userId()
        val pageNo = if (first) 1 else page.next
        val body = hashMapOf("userid" to viewer, "page" to "$pageNo", "pagesize" to "${Constant.pageSize}")
        if (destination == 1) body["onlypraise"] = "1"
        val callback = object : CompleteNewNetCallback<String>(String::class.java) {
            override fun onSuccess(response: Response, value: String) {
                if (!valid(page, token, viewer)) return
                // size counts the rows in this response; the items array is parsed into the tab's
                // bean type and replaces the list only for page 1, otherwise it is appended.
                val size = try {
                    val parsed = JSON.parseObject(value)
                    val array = parsed?.get("items") as? JSONArray
                        ?: throw IllegalArgumentException("Missing list items")
                    val text = array.toJSONString()
                    when (destination) {
                        0 -> JSON.parseArray(text, CourseBean::class.java).also {
                            if (first) courses.clear()
                            if (it != null) courses.addAll(it)
                        }?.size ?: 0
                        1 -> JSON.parseArray(text, PeriodBean::class.java).also {
                            if (first) lessons.clear()
                            if (it != null) lessons.addAll(it)
                        }?.size ?: 0
                        else -> JSON.parseArray(text, LikedTeacherBean::class.java).also {
                            if (first) teachers.clear()
                            if (it != null) teachers.addAll(it)
                        }?.size ?: 0
                    }
                } catch (_: Exception) {
                    page.loading = false
                    page.refresh.finishRefresh()
                    ToastUtil.showToast("列表数据解析失败，请重试")
                    return
                }
                page.loading = false
                page.loaded = true
                page.next = pageNo + 1
                // With a page size of 20, a reply of 20 rows keeps more true and sets next to 2; a
                // reply of 13 sets more false and stops scroll loading.
                page.more = size >= Constant.pageSize
                notifyPage(destination)
                page.refresh.finishRefresh()
            }

            override fun onFailure(request: Request, error: Exception?) {
                // loaded is left unchanged, so a tab that never loaded is fetched again when it is
                // next selected.
                if (!valid(page, token, viewer)) return
                page.loading = false
                page.refresh.finishRefresh()
                ToastUtil.showToast(error?.message ?: "加载失败，请重试")
            }
        }
        when (destination) {
            0 -> OkHttpHelper.getInstance().getNew("https://www.backend.example/api/course/likedList", body, this, callback)
            1 -> OkHttpHelper.getInstance().getX("https://www.backend.example/api/period/course_list", body, this, callback)
            else -> OkHttpHelper.getInstance().getNew("https://www.backend.example/api/teacher/likedList", body, this, callback)
        }
    }

    // Drops responses that arrive after the page was reset or the signed-in user changed.
    private fun valid(page: Page, token: Int, viewer: String): Boolean =
        !disposed && !activity.isFinishing && !activity.isDestroyed &&
                page.generation == token && viewer == userId()

    /**
     * Does nothing after destroy, while the activity is ending, for a blank id, when not logged
     * in, or while the same unlike is pending.
     */
    private fun confirmRemoval(destination: Int, targetId: String, label: String) {
        if (disposed || activity.isFinishing || activity.isDestroyed || targetId.isBlank() ||
            !Constant.checkLogined(activity) || pending.contains("${userId()}:$destination:$targetId")
        ) return
        // The viewer is captured so that confirming after an account switch sends nothing.
        val viewer = userId()
        AlertDialog.Builder(activity)
            .setTitle("取消喜欢")
            .setMessage("确定取消喜欢这${if (destination == 2) "位" else "门"}${label}吗？")
            .setNegativeButton("保留", null)
            .setPositiveButton("取消喜欢") { _, _ ->
                if (viewer == userId() && !disposed) remove(destination, targetId, viewer)
            }
            .show()
    }

    private fun remove(destination: Int, targetId: String, viewer: String) {
        val key = "$viewer:$destination:$targetId"
        // add returns false if this exact unlike is already pending.
        if (!pending.add(key)) return
        val page = pages[destination]
        // Bumping the generation discards any list load in flight for this tab, so it cannot bring
        // back the row being removed.
        page.loading = false
        page.generation++
        page.refresh.finishRefresh()
        // Any destination other than 2 uses the course endpoint.
        val endpoint = if (destination == 2) "teacher" else "course"
        val body = hashMapOf("userid" to viewer, "${endpoint}id" to targetId, "liked" to "0")
        OkHttpHelper.getInstance().postNew(
            "https://www.backend.example/api/$endpoint/like",
            body,
            this,
            object : CompleteNewNetCallback<String>(String::class.java) {
                override fun onSuccess(response: Response, value: String) {
                    // The key is released before the guards, so it never stays pending even when
                    // the result is ignored.
                    pending.remove(key)
                    if (disposed || activity.isFinishing || activity.isDestroyed || viewer != userId()) return
                    // Success counts only when the reply reports liked as "0"; the row is removed
                    // locally, then page 1 is reloaded to bring paging back in line.
                    if (FastJsonUtil.getString(value, "liked") == "0") {
                        page.loading = false
                        page.generation++
                        page.refresh.finishRefresh()
                        if (destination == 2) teachers.removeAll { it.teacherid == targetId }
                        else courses.removeAll { it.courseid == targetId }
                        notifyPage(destination)
                        fetch(destination, true)
                    } else ToastUtil.showToast("取消喜欢未成功，请重试")
                }

                override fun onFailure(request: Request, error: Exception?) {
                    pending.remove(key)
                    // Failures are ignored after destroy or once the viewer has changed.
                    if (disposed || viewer != userId()) return
                    ToastUtil.showToast(error?.message ?: "保存失败，请重试")
                }
            }
        )
    }

    /**
     * After this, valid rejects every response, and cancelTag matches the tag this object passes
     * with each request.
     */
    fun destroy() {
        disposed = true
        OkHttpHelper.getInstance().cancelTag(this)
    }

    /**
     * Per-tab views and paging state; generation only ever increases, and a response is applied
     * only if it still matches the value taken when its request was sent.
     */
    private inner class Page {
        val refresh = SmartRefreshLayout(activity)
        val list = RecyclerView(activity)
        val empty = NoDataView(activity)
        /**
         * Page number requested by the next load-more.
         */
        var next = 1
        var more = true
        var loading = false
        var loaded = false
        var generation = 0
    }
}
