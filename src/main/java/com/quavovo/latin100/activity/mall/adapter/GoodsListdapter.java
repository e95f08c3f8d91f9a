/*
 * Shows goods as list rows: each row loads the item's thumbnail with rounded corners, shows its
 * min price and title, and a tap opens the item's detail page in the app's web view.
 * BaseQuickAdapter calls convert as each row is bound.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.bean.GoodsDetailBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class GoodsListdapter extends BaseQuickAdapter<GoodsDetailBean, BaseViewHolder> {


    public GoodsListdapter(List<GoodsDetailBean> data) {
        super(R.layout.adapter_list_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailBean item) {

        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, item.getThumb(),
                helper.getView(R.id.img_pic), R.drawable.banner_placeholder, 4);

        // An empty min price shows as "¥0"; otherwise the value is appended as is, so "12.50"
        // becomes "¥12.50".
        helper.setText(R.id.tv_price, StringUtil.isEmpty(item.getMinprice()) ? "¥0" : "¥" + item.getMinprice());
        helper.setText(R.id.tv_title, StringUtil.isEmpty(item.getTitle()) ? "" : item.getTitle());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address ends with the item id, and the listener is replaced on every
                // bind, so a recycled row opens its current item.
                ITopicApplication.getInstance().startWebView(mContext, "http://www.shop.example/dcshop/Latin/web/goods_detail.html?id=" + item.getId());

            }
        });

    }
}
