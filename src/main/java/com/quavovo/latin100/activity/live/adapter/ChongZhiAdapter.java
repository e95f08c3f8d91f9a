/*
 * Shows recharge options as tiles with a currency count and a price, tracking selection through
 * each item's select flag. A tap clears the flag on every item, sets it on the tapped one and
 * rebinds all rows. After a tap exactly one option is selected, and the rebinding repaints the
 * selected and unselected backgrounds.
 */
package com.quavovo.latin100.activity.live.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.model.ChongZhiModel;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class ChongZhiAdapter extends BaseQuickAdapter<ChongZhiModel, BaseViewHolder> {
    public ChongZhiAdapter(List<ChongZhiModel> data) {
        super(R.layout.adapter_chongzhi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChongZhiModel item) {
        TextView tv_wubi = helper.getView(R.id.tv_wubi);
        TextView tv_money = helper.getView(R.id.tv_money);
        LinearLayout linearLayout = helper.getView(R.id.ll_layout);
        tv_wubi.setText(item.getNumber() + "舞币".replace(".00", ""));
        tv_money.setText("￥" + StringUtil.subZeroAndDot(item.getMoney() + ""));
        if (item.isSelect()) {
            linearLayout.setBackgroundResource(R.drawable.bg_chongzhi_item_xz);
        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_chongzhiitem_wxz);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than when the row was bound; a
                // negative value means the row no longer has one, so the tap is ignored.
                int position = helper.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // Example: tapping the third of six tiles clears indexes 0 to 5 and then sets
                // index 2.
                for (int i = 0; i < getData().size(); i++) {
                    getData().get(i).setSelect(false);
                }
                getData().get(position).setSelect(true);
                notifyDataSetChanged();
            }
        });
    }
}
