/*
 * Shows the legacy shop home: a header area with a banner, a picture and a three-column grid of
 * hot goods. Below it sits a tab strip whose pages are per-category goods grids. initKView builds
 * the hot grid and only then asks MallHttp to load. MallHttp later fills the lists and calls
 * initGoodsFragment and setTopViewHeigth. Both of those use requireView, so they must run while
 * the fragment's view exists. The scrolling layout is kept pointed at the grid of the selected
 * tab.
 */
package com.quavovo.latin100.activity.mall.fragment

import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.quavovo.latin100.activity.mall.adapter.GoodsAdapter
import com.quavovo.latin100.activity.mall.httprequest.MallHttp
import com.quavovo.latin100.adapter.XViewPageAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.MallBannerBean
import com.quavovo.latin100.bean.MallHotGoodsBean
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.views.XViewPage
import com.quavovo.latin100.views.scrollablelayout.ScrollableHelper
import com.quavovo.latin100.views.scrollablelayout.ScrollableLayout

import onez.latin100.R

/**
 * The shop home of the legacy mall: a top area (banner, placeholder picture, hot goods in a row of
 * three) that scrolls away first, then one goods grid per category tab. MallHttp loads every part
 * and writes into mBannerList, mHotListData / mHotAdapter, initGoodsFragment and
 * setTopViewHeigth.
 */
class HomeMallFragment : BaseFragment<MallHttp>() {

    /**
     * Public and mutable so MallHttp can fill them. mHotAdapter is built over this same list
     * object, so it has to be filled in place; a new list would not reach the adapter.
     */
    var mBannerList: MutableList<MallBannerBean> = ArrayList()
    var mHotListData: MutableList<MallHotGoodsBean> = ArrayList()
    /**
     * Set in initKView before loading starts, so MallHttp's callbacks always find it ready.
     */
    lateinit var mHotAdapter: GoodsAdapter

    private var mGoodsFragments: MutableList<Fragment> = ArrayList()

    override fun setContentView(): Int {
        return R.layout.fragment_home_mall
    }

    override fun initHttp(): MallHttp? {
        return MallHttp()
    }

    override fun initKView() {
        mHotAdapter = GoodsAdapter(context, mHotListData, 0)
        RclViewHelp.initRcLmGrid(context, requireView().findViewById<RecyclerView>(R.id.rc_hot_goods), 3, mHotAdapter)
        // The tapped position indexes mHotListData, the same list the adapter shows, to build the
        // detail page address.
        mHotAdapter.getAddOnClickListener { p, _ ->
            ITopicApplication.getInstance().startWebView(activity, "http://shop.example/dcshop/Latin/web/goods_detail.html?id=" + mHotListData[p].id)
        }
        // Loading starts only after the hot adapter exists, since the replies write into it.
        getHttp()!!.getHttp(this@HomeMallFragment)
    }

    /**
     * One goods grid per category title, in the given order. The tab bean carries no category id,
     * so each grid asks for its category by the tab's position.
     */
    fun initGoodsFragment(titles: Array<String>) {
        // A new list on each call, so a second load replaces the category grids instead of adding
        // to them.
        mGoodsFragments = ArrayList()
        for (i in titles.indices) {
            val fragment = MallGoodsFragment()
            val bundle = Bundle()
            bundle.putString("id", i.toString())
            fragment.arguments = bundle
            mGoodsFragments.add(fragment)
        }
        val pager = requireView().findViewById<XViewPage>(R.id.vp_page)
        pager.adapter = XViewPageAdapter(childFragmentManager, mGoodsFragments, titles)
        // Keeps every category page alive, so a grid looked up by gridOf still has a view after
        // the user swipes away from it.
        pager.offscreenPageLimit = titles.size
        requireView().findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(pager)

        val scrollLayout = requireView().findViewById<ScrollableLayout>(R.id.sl_mall_home)
        // Page 0 is shown first, so its grid starts out as the scroll container.
        scrollLayout.helper.setCurrentScrollableContainer(gridOf(0))
        // Cleared first so repeated calls leave exactly one listener.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The header comes back on a downward drag only once the visible grid is at its top.
                scrollLayout.helper.setCurrentScrollableContainer(gridOf(position))
            }
        })
    }

    /**
     * Looks the grid up each time the layout asks, because a category fragment's view may not
     * exist yet. Until it does, the container yields null.
     */
    private fun gridOf(position: Int): ScrollableHelper.ScrollableContainer {
        return ScrollableHelper.ScrollableContainer {
            mGoodsFragments.getOrNull(position)?.view?.findViewById<RecyclerView>(R.id.my_rc)
        }
    }

    /**
     * Fixes the top area to the height it measured with its new content, so the scrolling layout
     * hides exactly that much before the tabs stick at the top.
     */
    fun setTopViewHeigth(height: Int) {
        val top = requireView().findViewById<LinearLayout>(R.id.llay_top_view)
        top.layoutParams.height = height
        top.requestLayout()
    }
}
