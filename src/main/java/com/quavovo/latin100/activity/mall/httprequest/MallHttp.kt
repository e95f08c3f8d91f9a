/*
 * Fills the mall home screen of a HomeMallFragment from four GET requests that getHttp starts
 * together: banners, hot goods, a cover placeholder image and category tabs. Each callback writes
 * into the fragment's lists or views. The banner, hot goods, placeholder and tab callbacks each
 * re-measure llay_top_view and pass the result to setTopViewHeigth, so whichever response lands
 * last decides the value the fragment keeps. Failures toast the exception message, or a fixed
 * fallback text when there is none. addGoodCar is a separate public call that posts one unit of a
 * goods id to the current user's cart.
 */
package com.quavovo.latin100.activity.mall.httprequest

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.androidkun.xtablayout.XTabLayout
import com.quavovo.latin100.activity.mall.fragment.HomeMallFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.MallBannerBean
import com.quavovo.latin100.bean.MallHomeTabBean
import com.quavovo.latin100.bean.MallHotGoodsBean
import com.quavovo.latin100.bean.PlaceHolderBean
import com.quavovo.latin100.tools.CompleteNewCallback
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.views.BannerShop
import com.quavovo.latin100.views.XViewPage

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Request
import okhttp3.Response

import onez.latin100.R

class MallHttp : OnBaseFragmentHttp<HomeMallFragment>() {

    /**
     * Holds the tab entries from the last tab response; getHttp creates it before any request is
     * sent, so the tab callback can clear it.
     */
    lateinit var tabList:MutableList<MallHomeTabBean>

    override fun getHttp(f: Fragment, vararg o: Any?) {
        super.getHttp(f, *o)

        tabList= ArrayList()

        // The four requests are not chained, so their callbacks may run in any order; each uses
        // only its own response and the fragment.
        getBanner()
        getHotGoods()
        getPlaceholder()
        getTabData()

    }


    private fun getTabData() {

        OkHttpHelper.getInstance().getX(HttpUtil.MALL_TAB_DATA, ConcurrentHashMap(), object : CompleteNewNetCallback<String>(String::class.java) {

            override fun onSuccess(okhttpResponse: Response, s: String) {
                Log.e("tab数据",s)
                if (StringUtil.isEmpty(s)) return

                tabList.clear()

                tabList=FastJsonUtil.getList(s,MallHomeTabBean::class.java)

                if(tabList!=null && tabList.size>0){
                    fragment.requireView().findViewById<XTabLayout>(R.id.tab_layout).visibility=View.VISIBLE
                    fragment.requireView().findViewById<XViewPage>(R.id.vp_page).visibility=View.VISIBLE

                    // Tab titles are copied index for index, e.g. three tabs named A, B and C give
                    // the array [A, B, C], which is handed to initGoodsFragment.
                    val arr = Array(tabList.size) { "" }

                    for (i in arr.indices) {
                        arr[i] = tabList[i].name
                    }
                    fragment.initGoodsFragment(arr)
                }else{
                    fragment.requireView().findViewById<XTabLayout>(R.id.tab_layout).visibility=View.GONE
                    fragment.requireView().findViewById<XViewPage>(R.id.vp_page).visibility=View.GONE
                }

                // Measured after the visibility change above; element [1] of the size of
                // llay_top_view is what setTopViewHeigth receives.
                fragment.setTopViewHeigth(DensityUtils.getViewSize(fragment.requireView().findViewById<LinearLayout>(R.id.llay_top_view))[1])

            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message?:"请求异常")
            }

        })
    }


    private fun getPlaceholder() {

        OkHttpHelper.getInstance().getX(HttpUtil.MALL_PLACEHOLDER_FIGURE, ConcurrentHashMap(), object : CompleteNewNetCallback<String>(String::class.java) {

            override fun onSuccess(okhttpResponse: Response, s: String) {
                Log.e("占位图",s)
                if (StringUtil.isEmpty(s)) return


                var list=FastJsonUtil.getList(s,PlaceHolderBean::class.java)

                // Only the first entry is used: its thumb goes into img_cover, with
                // banner_placeholder as the error drawable.
                if(list!=null && list.size>0){

                    GlideLoadImageUtils.glideLoadFilletErrorImageUtils(context,list[0].thumb,fragment.requireView().findViewById<ImageView>(R.id.img_cover),R.drawable.banner_placeholder, 4)
                }

                // Runs even when the list was empty, so every non-empty response re-measures the
                // top view.
                fragment.setTopViewHeigth(DensityUtils.getViewSize(fragment.requireView().findViewById<LinearLayout>(R.id.llay_top_view))[1])
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message?:"请求异常")
            }

        })
    }

    private fun getHotGoods() {

        OkHttpHelper.getInstance().getX(HttpUtil.MALL_HOT_GOODS, ConcurrentHashMap(), object : CompleteNewNetCallback<String>(String::class.java) {

            override fun onSuccess(okhttpResponse: Response, s: String) {
                Log.e("商城hotGoods",s)
                if (StringUtil.isEmpty(s)) return


                // Cleared first, so an empty parse result still ends with an empty hot list after
                // notifyDataSetChanged.
                fragment.mHotListData.clear()

                var list=FastJsonUtil.getList(s,MallHotGoodsBean::class.java)

                if(list!=null && list.size>0){
                    fragment.mHotListData.addAll(list)
                }
                fragment.mHotAdapter.notifyDataSetChanged()

                fragment.setTopViewHeigth(DensityUtils.getViewSize(fragment.requireView().findViewById<LinearLayout>(R.id.llay_top_view))[1])
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message?:"请求异常")
            }

        })
    }

    private fun getBanner() {
        OkHttpHelper.getInstance().getX(HttpUtil.MALL_BANNER, ConcurrentHashMap(), object : CompleteNewNetCallback<String>(String::class.java) {

            override fun onSuccess(okhttpResponse: Response, s: String) {
                Log.e("商城banner",s)
                if (StringUtil.isEmpty(s)) return


                // Unlike the other callbacks, this one parses before clearing, but the outcome is
                // the same: the banner list holds only this response's items.
                var list=FastJsonUtil.getList(s,MallBannerBean::class.java)
                fragment.mBannerList.clear()

                if(list!=null && list.size>0){
                    fragment.mBannerList.addAll(list)
                }
                // The banner update and the re-measure share this try, so an exception from update
                // also skips setTopViewHeigth.
                try {
                    fragment.requireView().findViewById<BannerShop>(R.id.banner_view).update(fragment.mBannerList)

                    fragment.setTopViewHeigth(DensityUtils.getViewSize(fragment.requireView().findViewById<LinearLayout>(R.id.llay_top_view))[1])

                }catch (e:Exception){
                    // failures while updating the banner views are ignored
                }
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message?:"请求异常")
            }

        })
    }

    /**
     * Posts uid from Constant.getUserID, the given goods id and a fixed total of 1, so each call
     * asks to add one unit.
     */
    fun addGoodCar(id: String) {
        var map: MutableMap<String, String> = ConcurrentHashMap()
        map["uid"] = Constant.getUserID()
        map["goodsid"] = id
        map["total"] = "1"
        OkHttpHelper.getInstance().postNew("http://www.mall.example/index.php/api/ShopHome/addCart", map, object : CompleteNewCallback(String::class.java) {

            // The toast shows the message argument the callback receives, not the body s; s only
            // guards against an empty reply.
            override fun onSuccess(okhttpResponse: Response, s: String, message: String) {
                if (StringUtil.isEmpty(s)) return


                toast(message)
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
               toast(e.message?:"请求异常")
            }

        })
    }

}
