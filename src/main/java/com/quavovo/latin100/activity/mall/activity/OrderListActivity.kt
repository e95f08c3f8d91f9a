/*
 * Shows an order list screen as a swipeable pager with a tab strip, one tab per entry in title.
 * Each tab holds an OrderListFragment whose type is its tab index. The adapter is attached over an
 * empty list, and the fragments are added afterwards. The bundle's "index" chooses the first
 * visible tab.
 */
package com.quavovo.latin100.activity.mall.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.quavovo.latin100.activity.mall.fragment.OrderListFragment
import com.quavovo.latin100.activity.mall.httprequest.OrderListHttp
import com.quavovo.latin100.adapter.XViewPageAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.XViewPage
import onez.latin100.R

class OrderListActivity:BaseActivity<Any>() {

    /**
     * Tab to open first; initBundle falls back to 0.
     */
    var viewIndex:Int? = 0
    // Renamed getter avoids clashing with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title = arrayOf("全部","待付款","待发货","待收货","已完成")
    lateinit var fgList:MutableList<Fragment>
    lateinit var mPageAdapter: XViewPageAdapter


    override fun initContentView(): Int {
        return R.layout.activity_order_list
    }

    override fun initBundle(bundle: Bundle?) {
        viewIndex = bundle?.getInt("index",0) ?: 0
    }

    override fun initView() {
        setTitle(findViewById<TitleView>(R.id.tle_view),"订单列表",R.color.white_color,false)
        fgList = ArrayList()
        mPageAdapter = XViewPageAdapter(getSupportFragmentManager(),fgList,title)
        findViewById<XViewPage>(R.id.my_vp).adapter = mPageAdapter
        // A limit of 5 keeps every page alive while switching tabs.
        findViewById<XViewPage>(R.id.my_vp).offscreenPageLimit = 5
        findViewById<XViewPage>(R.id.my_vp).setScroll(true)
        findViewById<XTabLayout>(R.id.tb_layout).setupWithViewPager(findViewById<XViewPage>(R.id.my_vp))
        addFragment()
    }

    private fun addFragment() {
        for( i in title.indices){
            val fg = OrderListFragment()
            fg.type = i
            fgList.add(fg)
        }
        // Notifying only after filling fgList makes the pages exist before setCurrentItem runs.
        mPageAdapter.notifyDataSetChanged()
        findViewById<XViewPage>(R.id.my_vp).setCurrentItem(if(viewIndex != null) viewIndex as Int else 0)
    }

    /**
     * Supplies the request helper this screen uses.
     */
    override fun initHttp(): OrderListHttp {
       return OrderListHttp()
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBarColor(): Boolean = true
}
