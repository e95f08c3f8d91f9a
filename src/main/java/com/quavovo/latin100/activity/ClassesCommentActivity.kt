/*
 * Lists the user's own comments page by page from the myComment endpoint, sending uid, page and
 * limit. page holds the next page to request and pageNum the last one requested. A refresh resets
 * page to 1 and clears the list, and page grows only when a full page arrives. Loading more is
 * triggered by the XRecyclerView in initListener rather than by the refresh layout.
 */
package com.quavovo.latin100.activity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.adapter.ClassesCommentAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.ClassesMyCommentBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.views.NoDataView
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R

class ClassesCommentActivity : BaseActivity<Any>() {

    var classesCommentAdapter: ClassesCommentAdapter? = null
    private var  pageNum=1
    var classesCommentList: MutableList<ClassesMyCommentBean>? = ArrayList()
    override fun initContentView(): Int {
        return R.layout.activity_classes_like_footprint
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBarColor(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }

    override fun initView() {
        setTpTitle(
            findViewById(R.id.tle_view),
            "我的评论",
            R.color.white_color,
            R.color.text_black_color,
            false,
            true,
            R.drawable.fanh,
            "",
           R.color.blue_color)
        classesCommentAdapter = classesCommentList?.let { ClassesCommentAdapter().init(this, it) as ClassesCommentAdapter }
        // The refresh layout's own load-more is turned off, so paging depends only on the
        // XRecyclerView callback.
        findViewById<SmartRefreshLayout>(R.id.sl_layout).setEnableLoadmore(false)
         RclViewHelp.initRcLmVertical(
            this,
            findViewById<com.quavovo.latin100.views.XRecyclerView>(R.id.rv_list),
            findViewById<SmartRefreshLayout>(R.id.sl_layout),
             classesCommentAdapter,
            false
        ) {
            // A callback value of 0 is treated as a refresh: page restarts at 1 and the list is
            // cleared on success.
            if (it == 0) {
                page = 1
            }
            getCommentList(it == 0, page)
        }
        // The initial load is a refresh of page 1.
        page = 1
        getCommentList(true, page)

    }

    private fun getCommentList(b: Boolean, pageNum: Int) {
        this.pageNum=pageNum
         val map = mapOf(
            Pair("uid", getUserID()),
            Pair("page", "$pageNum"),
            Pair("limit", "${Constant.pageSize}")
        )
         OkHttpHelper.getInstance()
            .getX("https://www.backend.example/api/period/myComment", map, object : CompleteNewNetCallback<String>(String::class.java) {
                 override fun onSuccess(okhttpResponse: Response?, t: String?) {
                     // A refresh clears the old items before the empty checks, so an empty
                     // response leaves an empty list, and the notify, finishRefresh and
                     // no-data view below still run.
                     if(b){ classesCommentList?.clear()
                    }
                    // The labeled run lets the empty checks skip parsing without leaving
                    // onSuccess, so the adapter, the no-data view and the refresh layout are still
                    // updated.
                    run parse@{
                    if (StringUtil.isEmpty(t)) return@parse
                    val jsonArray = FastJsonUtil.getString(t, "list")
                    if (StringUtil.isEmpty(jsonArray)) return@parse
                    val pi = FastJsonUtil.getList(jsonArray, ClassesMyCommentBean::class.java)
                    if (pi != null && pi.size > 0) {
                         classesCommentList?.addAll(pi)
                        // A short page means there is no more data. With pageSize 10, receiving 10
                        // items moves page from 1 to 2. Receiving 4 items leaves page at 1, so
                        // loadMore stops.
                        if (pi.size >= Constant.pageSize) {
                            page++
                        }
                    }
                    }
                     classesCommentAdapter?.notifyDataSetChanged()

                     findViewById<NoDataView>(R.id.not_data).visible(classesCommentList)
                     findViewById<NoDataView>(R.id.not_data).setData(NoDataView.NotData.NOT_DATA)
                     if (b) {
                         findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh()
                     } else {
                         findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                     }
                }

                 override fun onFailure(request: Request?, e: Exception?) {
                     toast(e?.message)
                     if (b) {
                         findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh()
                     } else {
                         findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                         // Setting pageNum one below page reopens the gate in loadMore: a failed
                         // page 2 leaves pageNum at 1, so the next scroll retries page 2.
                         this@ClassesCommentActivity.pageNum = page - 1
                     }

                 }


           		})
    }



    override fun initListener() {
        findViewById<com.quavovo.latin100.views.XRecyclerView>(R.id.rv_list)
            .setPageSize(Constant.pageSize)
            .loadMore {

                // A request is made only when a page beyond the first is pending and has not been
                // requested yet. This blocks duplicate calls while one is in flight, since pageNum
                // is set at request time, and blocks them after a short page.
                if (page > 1)
                    if (page > pageNum) {
                        getCommentList(false, page)
                    }
            }



    }
}
