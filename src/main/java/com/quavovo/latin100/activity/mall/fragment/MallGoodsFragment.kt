/*
 * Shows a category's goods in a two-column grid and opens a goods detail web page when one is
 * tapped. initKView builds the list and adapter, hooks up the click handler, then asks
 * HomeGoodsHttp to load goods for the id taken from the arguments.
 */
package com.quavovo.latin100.activity.mall.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.quavovo.latin100.activity.mall.adapter.GoodsAdapter
import com.quavovo.latin100.activity.mall.httprequest.HomeGoodsHttp
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.MallHotGoodsBean
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.util.RclViewHelp
import onez.latin100.R

class MallGoodsFragment : BaseFragment<HomeGoodsHttp>() {
    override fun setContentView(): Int {
        return R.layout.fragment_mall_goods
    }

    private var id_2="";
    override fun initBundle(bundle: Bundle) {
        // Falls back to "0" when the arguments carry no "id" key.
        id_2= bundle.getString("id","0");
    }

    override fun initHttp(): HomeGoodsHttp? {
        return HomeGoodsHttp()
    }

    lateinit var mListData: MutableList<MallHotGoodsBean>
    lateinit var mAdapter: GoodsAdapter
    override fun initKView() {
        mListData=ArrayList()
        mAdapter=GoodsAdapter(context,mListData,1)
        RclViewHelp.initRcLmGrid(context,view!!.findViewById<RecyclerView>(R.id.my_rc),2,mAdapter)
        // The position p indexes mListData, so the rows must keep this list's order.
        mAdapter.getAddOnClickListener { p, data ->
            ITopicApplication.getInstance().startWebView(activity,"http://shop.example/dcshop/Latin/web/goods_detail.html?id="+mListData[p].id)
        }
        getHttp().getHttp(this@MallGoodsFragment,id_2)
    }
}
