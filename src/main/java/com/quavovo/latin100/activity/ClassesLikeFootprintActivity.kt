/*
 * Shows one of two per-user course lists, chosen by viewType from the launch extras. Browsing
 * history is a paged, refreshable list with a select-and-delete edit mode. Liked courses are
 * handed wholly to a tabbed pager. initView and initListener both branch on viewType, so
 * initBundle has to set it first. In history mode the refresh and load-more callbacks call
 * getList, which appends fetched items to classesList; page and pageNum together decide whether
 * another page may be requested. The title's right-hand text also serves as the edit-mode flag:
 * "编辑" turns on selection, and "删除" deletes the selected items and then switches back to "编辑".
 */
package com.quavovo.latin100.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.adapter.ClassesAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.PeriodBean
import com.quavovo.latin100.interfaces.OnOftenClickListener
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.ListUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.util.ToastUtil
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.CourseLikesPager
import com.quavovo.latin100.views.NoDataView
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.XRecyclerView

import java.util.concurrent.ConcurrentHashMap

import okhttp3.Request
import okhttp3.Response

import onez.latin100.R

class ClassesLikeFootprintActivity : BaseActivity<Any>() {
    // 0: browsing history, 1: liked courses
    var viewType :Int = 0
    /**
     * The one list that getList fills, delete prunes and the adapter is built over. initView
     * replaces it with a fresh list before building the adapter.
     */
    var classesList : MutableList<PeriodBean> ?= arrayListOf()
    var classesAdapter : ClassesAdapter ?= null
    /**
     * Only created in liked mode, so it stays null in history mode and the later safe calls do
     * nothing there.
     */
    private var likesPager: CourseLikesPager? = null

    override fun initBundle(extras: Bundle?) {
        // Expects non-null extras: if extras is null, the safe call yields null and !! throws. A
        // missing key falls back to 0, history mode.
        viewType = extras?.getInt("viewType",0)!!
    }

    override fun initView() {
        // Only history mode gets the right-hand "编辑" text, which initListener later reads to tell
        // which edit step the user is on.
        setTpTitle(findViewById(R.id.tle_view),if (viewType ==0) "浏览足迹" else "我的喜欢" ,R.color.white_color,R.color.text_black_color,false,true,R.drawable.fanh,if (viewType ==0) "编辑" else "",R.color.blue_color)
        if (viewType == 1) {
            findViewById<SmartRefreshLayout>(R.id.sl_layout).visibility = View.GONE
            findViewById<TabLayout>(R.id.course_like_tabs).visibility = View.VISIBLE
            // The lambda lets the pager ask for the user id when it needs it. The pager's view is
            // then added under the tabs with height 0 and weight 1, so it fills the rest of the
            // LinearLayout.
            likesPager = CourseLikesPager(
                this,
                findViewById<TabLayout>(R.id.course_like_tabs)
            ) { getUserID() }
            (findViewById<TabLayout>(R.id.course_like_tabs).parent as LinearLayout).addView(
                likesPager!!.view,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
                )
            )
        }else{
            classesList = arrayListOf()
            // classesList is passed with !! because it was assigned just above.
            classesAdapter = ClassesAdapter().init(this, classesList!!) as ClassesAdapter
            RclViewHelp.initRcLmVertical(
                this,
                findViewById(R.id.rv_list),
                findViewById(R.id.sl_layout),
                classesAdapter,
                false
            ) {
                // Index 0 is a pull-to-refresh, which restarts at page 1. Any other value loads
                // more at the current page.
                if (it == 0) page = 1
                getList(it == 0, page)
            }
            // First load on entry, done as a refresh so the list starts empty.
            page = 1
            getList(true, page)
        }

    }

    private fun getList(isRefresh: Boolean,pageNum: Int) {
        // Records which page is in flight. The load-more guard compares this with page, so a
        // second request for the same page is not sent.
        this.pageNum = pageNum

        val map: MutableMap<String, String> = ConcurrentHashMap()
        map["userid"] = getUserID()
        map["page"] = pageNum.toString()
        map["pagesize"] = Constant.pageSize.toString()
        // Only liked mode asks the server for praised items, through this extra parameter and the
        // course_list endpoint.
        if (viewType == 1) map["onlypraise"] = "1"
        OkHttpHelper.getInstance().getX(
            if (viewType == 0) "https://www.app-server.example/api/period/recentReadList" else "https://www.app-server.example/api/period/course_list",
            map,
            object : CompleteNewNetCallback<String>(String::class.java){
                override fun onSuccess(okhttpResponse: Response?, t: String?) {
                    // A refresh replaces the list and resets the title's right text to "编辑".
                    if (isRefresh) {
                        classesList?.clear()
                        if (viewType == 0) {
                            findViewById<TitleView>(R.id.tle_view).setRightText("编辑")
                            findViewById<TitleView>(R.id.tle_view).setRightTextColor(R.color.blue_color)
                            findViewById<TitleView>(R.id.tle_view).refreshUI()
                        }
                    }
                    XLog.e("列表====",t)
                    // Reads the "items" array from the reply. A missing or empty value adds
                    // nothing but still falls through to the adapter and empty-view updates.
                    val stringData =FastJsonUtil.getString(t,"items")
                    if (!StringUtil.isEmpty(stringData)){
                        val list =FastJsonUtil.getList(stringData,PeriodBean::class.java)
                        if (list !=null && list.size > 0){
                            classesList?.addAll(list)
                            // page only advances after a full page. With a page size of 10: a full
                            // page 1 moves page to 2. If page 2 then returns 7 items, page stays 2
                            // while pageNum is 2, so no more load-more requests follow.
                            if (list.size >= Constant.pageSize) page=page+1
                        }
                    }
                    classesAdapter?.notifyDataSetChanged()
                    // Runs on every success, so the empty-state view follows the list after both
                    // refreshes and appends.
                    findViewById<NoDataView>(R.id.not_data).visible(classesList)
                    findViewById<NoDataView>(R.id.not_data).setData(NoDataView.NotData.NOT_DATA)
                    // Whichever refresh or load-more animation started this request is stopped,
                    // matching isRefresh.
                    if (isRefresh) findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh()
                    else findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                }

                override fun onFailure(request: Request?, e: Exception?) {
                    ToastUtil.showToast(e?.message)
                    if (isRefresh) findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh()
                    else findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                    // A failed load-more sets pageNum one below page; for example, page 3 failing
                    // gives pageNum 2. The guard page > pageNum then holds again, so the same page
                    // can be retried.
                    if (!isRefresh) this@ClassesLikeFootprintActivity.pageNum = page - 1
                }
            })
    }

    override fun initListener() {
        // Liked mode has no list, adapter or edit mode here; the pager handles its own
        // interaction.
        if (viewType ==1) return
        findViewById<XRecyclerView>(R.id.rv_list).setPageSize(Constant.pageSize).loadMore {
            // page > 1 means at least one full page has arrived, and page > pageNum means the next
            // page has not been requested yet.
            if ((page > 1) && (page > pageNum)){
                getList(false,page)
            }
        }
        classesAdapter?.setAllItemViewClickListener { pos, obj ->
            when (obj as Int) {
                R.id.ll_select -> {
                    // Flips the item's selection. isSelect() is forced with !!, so a null there
                    // throws.
                    classesList?.get(pos)?.setSelect(!classesList?.get(pos)?.isSelect()!!)
                    classesAdapter?.notifyDataSetChanged()
                }
                R.id.ll_navigation ->{
                    val periodid =classesList!!.get(pos).isPraised()
                }
            }
        }
        // A plain item click also toggles selection, the same as tapping the select area.
        classesAdapter?.setOnOftenClickListener(object : OnOftenClickListener{
            override fun onClick(position: Int) {
                classesList?.get(position)?.setSelect(!classesList?.get(position)?.isSelect()!!)
                classesAdapter?.notifyDataSetChanged()
            }
        })
        findViewById<TitleView>(R.id.tle_view).setOnRightTitleClickListener {
            if (viewType ==0){
                // The displayed right text decides the action: "编辑" turns on selection, and any
                // other text sends the delete.
                if(findViewById<TitleView>(R.id.tle_view).getRightText() =="编辑"){
                    // Shows a checkbox on every loaded item. New items from a later page are not
                    // changed by this loop.
                    classesList?.withIndex()?.forEach { (_, data) ->
                        data.selectVisible = true
                    }
                    classesAdapter?.notifyDataSetChanged()
                    findViewById<TitleView>(R.id.tle_view).setRightText("删除")
                    findViewById<TitleView>(R.id.tle_view).setRightTextColor(R.color.red_color)
                    findViewById<TitleView>(R.id.tle_view).refreshUI()
                }else {
                    delete()
                }
            }
        }
    }

    private fun delete(){
        var stringAppend: MutableList<String> = arrayListOf()
        (classesList?.indices)?.forEach {
            // Collects the ids of selected items only. ListUtil joins them into the single "id"
            // parameter.
            if (classesList?.get(it)?.isSelect()!!) stringAppend.add(classesList?.get(it)?.id!!)
        }
        val map = mapOf("id" to ListUtil.listToString(stringAppend))
        OkHttpHelper.getInstance().getX("https://www.app-server.example/api/period/readDel", map, object :
            CompleteNewNetCallback<String>(String::class.java){
            override fun onSuccess(okhttpResponse: Response?, t: String?) {
                // Uses the iterator's remove so items can be dropped while walking the list
                // without breaking the iteration.
                classesList?.iterator()?.let {
                    while (it.hasNext()){
                        val bean = it.next()
                        if (bean.isSelect()) it.remove()
                    }
                }
                classesAdapter?.notifyDataSetChanged()
                // Sets the right title text back to "编辑" and hides the checkboxes, leaving edit mode.
                findViewById<TitleView>(R.id.tle_view).setRightText("编辑")
                findViewById<TitleView>(R.id.tle_view).setRightTextColor(R.color.blue_color)
                findViewById<TitleView>(R.id.tle_view).refreshUI()
                classesList?.withIndex()?.forEach { (_, data) ->
                    data.selectVisible = false
                }
                classesAdapter?.notifyDataSetChanged()
            }

            // On failure the list and title are left as they were, so the screen stays in "删除"
            // mode and the user can try again.
            override fun onFailure(request: Request?, e: Exception?) {
                ToastUtil.showToast(e?.message)
            }

        })
    }

    private fun likeClasses(position: Int, like: Boolean?) {
        val list = classesList ?: return
        val bean = list.getOrNull(position) ?: return
        like ?: return
        val isLike = like
        val periodid = bean.periodid ?: return
        val map = mapOf(
            "periodid" to periodid,
            "userid" to getUserID()
        )
        OkHttpHelper.getInstance().postX("https://www.app-server.example/api/period/praise", map, object :
            CompleteNewNetCallback<String>(String::class.java){
            override fun onSuccess(okhttpResponse: Response?, t: String?) {
                val currentList = classesList ?: return
                var index = -1
                for ((idx, item) in currentList.withIndex()) {
                    if (item.periodid == periodid) {
                        index = idx
                        break
                    }
                }
                if (index < 0) {
                    classesAdapter?.notifyDataSetChanged()
                    return
                }
                val targetBean = currentList[index]
                targetBean.isPraised = !isLike
                targetBean.praiseCount = if (isLike) targetBean.praiseCount - 1 else targetBean.praiseCount + 1
                if (viewType == 1) {
                    currentList.removeAt(index)
                    classesAdapter?.notifyDataSetChanged()
                } else {
                    classesAdapter?.notifyXItemChanged(index)
                }
            }

            override fun onFailure(request: Request?, e: Exception?) {
                toast(e?.message)
            }
        })
    }

    override fun isImmersionBar(): Boolean {
        return true;
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true;
    }

    override fun onResume() {
        super.onResume()
        // Only liked mode has a pager, so in history mode this safe call does nothing on resume.
        likesPager?.refreshSelected()
    }

    override fun onDestroy() {
        // The pager is released before the base class tears down the activity.
        likesPager?.destroy()
        super.onDestroy()
    }


    override fun isBarColor(): Boolean {
        return true
    }

    override fun initContentView(): Int {
        return R.layout.activity_classes_like_footprint

    }
    /**
     * The page number sent in the most recent getList call. It is set before the request and
     * lowered on a failed load-more.
     */
    private var pageNum = 1
}
