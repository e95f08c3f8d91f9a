/*
 * Category screen of the mall. initKView sets the title, creates an empty list and a
 * MallSortAdapter over it, then asks MallSortHttp to load categories, passing this fragment as the
 * receiver.
 */
package com.quavovo.latin100.activity.mall.fragment

import com.quavovo.latin100.activity.mall.adapter.MallSortAdapter
import com.quavovo.latin100.activity.mall.httprequest.MallSortHttp
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.MallSortBean
import com.quavovo.latin100.views.TitleView
import onez.latin100.R

class MallSortFragment : BaseFragment<MallSortHttp>() {
    override fun setContentView(): Int {
        return R.layout.fragment_mall_sort
    }

    override fun initHttp(): MallSortHttp? {
        return MallSortHttp()
    }

    lateinit var mListData: MutableList<MallSortBean>
    lateinit var mAdapter: MallSortAdapter
    override fun initKView() {
        setTitle(view!!.findViewById<TitleView>(R.id.tle_view),"分类",com.alsabex.base.R.color.text_black,R.color.white_color,true)
        mListData=ArrayList()
        mAdapter= MallSortAdapter(context,mListData)
        // Called after the list and adapter are created, so both exist before the request starts.
        getHttp().getHttp(this)
    }
}
