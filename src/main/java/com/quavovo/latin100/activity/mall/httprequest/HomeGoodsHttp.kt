/*
 * Loads the goods list for one category into a MallGoodsFragment. getHttp stores the category id
 * from its first extra argument, then getList requests the data with that id as cid. On success it
 * replaces the fragment's mListData and refreshes mAdapter.
 */
package com.quavovo.latin100.activity.mall.httprequest

import androidx.fragment.app.Fragment

import com.quavovo.latin100.activity.mall.fragment.MallGoodsFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.MallHotGoodsBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.StringUtil

import java.util.concurrent.ConcurrentHashMap

import okhttp3.Request
import okhttp3.Response

class HomeGoodsHttp : OnBaseFragmentHttp<MallGoodsFragment>() {

    private var id:String=""

    override fun getHttp(f: Fragment, vararg o: Any?) {
        super.getHttp(f, *o)
        // The first vararg must be a String; a missing or non-String value throws here, before any
        // request is sent.
        id= o[0] as String
        getList()
    }

    private fun getList() {
        var map: MutableMap<String, String> = ConcurrentHashMap()
        map["cid"] =id

        OkHttpHelper.getInstance().getX(HttpUtil.MALL_TAB_FRAGMENT_DATA, map, object : CompleteNewNetCallback<String>(String::class.java) {

            override fun onSuccess(okhttpResponse: Response, s: String) {
                if (StringUtil.isEmpty(s)) return
                // Cleared before parsing, so a body that parses to no items leaves the list empty
                // rather than showing the previous category's goods.
                fragment.mListData.clear()

                var list=FastJsonUtil.getList(s,MallHotGoodsBean::class.java)

                if(list!=null && list.size>0){
                    fragment.mListData.addAll(list)
                }
                fragment.mAdapter.notifyDataSetChanged()
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message?:"请求异常")
            }

        })
    }
}
