/*
 * Shows the mall category list in a MallSortFragment through a pull-to-refresh list. Only when the
 * sl_layout view exists, getHttp hands my_rc, sl_layout and the fragment's adapter to RclViewHelp
 * together with a listener, then starts a refresh after 100 ms. Each initData call from that
 * listener runs getList. getList fetches the full category list, replaces mListData and ends the
 * refresh or load-more indicator that matches the status it was called with.
 */
package com.quavovo.latin100.activity.mall.httprequest

import androidx.fragment.app.Fragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.mall.fragment.MallSortFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.MallSortBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.views.XRecyclerView

import java.util.concurrent.ConcurrentHashMap

import okhttp3.Request
import okhttp3.Response

import onez.latin100.R

class MallSortHttp : OnBaseFragmentHttp<MallSortFragment>() {

    override fun getHttp(f: Fragment, vararg o: Any?) {
        super.getHttp(f, *o)


        if(fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout)!=null) {
            RclViewHelp.initRcLmVertical(context, fragment.requireView().findViewById<XRecyclerView>(R.id.my_rc), fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout), fragment.mAdapter, object : RclViewHelp.OnStatusListener {

                // A status of 0 is treated as a refresh and resets fragment.page to 1; any other
                // value leaves page unchanged and is handled as load-more.
                override fun initData(staust: Int) {

                    if (staust == 0) {
                        fragment.page = 1
                    }
                    getList(staust)
                }
            })

            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).autoRefresh(100)
        }

    }

     private fun getList(staust: Int) {
         // No query parameters are sent, so staust only decides which indicator is finished below,
         // not what data comes back.
         OkHttpHelper.getInstance().getX("http://www.mall.example/index.php/api/home/getCategoryInfo", ConcurrentHashMap(), object : CompleteNewNetCallback<String>(String::class.java) {

             override fun onSuccess(okhttpResponse: Response, s: String) {
                 if (StringUtil.isEmpty(s)) return

                 // The endpoint returns the whole list, so every response replaces what is shown.
                 fragment.mListData.clear()


                 var list=FastJsonUtil.getList(s,MallSortBean::class.java)

                 if(list!=null && list.size>0){
                     fragment.mListData.addAll(list)
                 }

                 fragment.mAdapter.notifyDataSetChanged()


                 // The finish call must match the status: 0 ends the refresh and any other value
                 // ends the load-more, e.g. initData(1) leads to finishLoadmore.
                 if (staust == 0) {
                     if (fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout) != null) {
                         fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh()
                     }
                 } else {
                     if (fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout) != null) {
                         fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                     }
                 }
             }

             // A failure still ends the matching indicator so the list does not stay in its
             // loading state; the data already shown is left as it was.
             override fun onFailure(okhttpRequest: Request, e: Exception) {
                 toast(e.message?:"请求异常")
                 if (staust == 0) {
                     if (fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout) != null) {
                         fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).finishRefresh()
                     }
                 } else {
                     if (fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout) != null) {
                         fragment.requireView().findViewById<SmartRefreshLayout>(R.id.sl_layout).finishLoadmore()
                     }
                 }
             }

         })
     }


}
