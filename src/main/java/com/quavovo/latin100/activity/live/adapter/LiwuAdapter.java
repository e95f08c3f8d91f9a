/*
 * Shows gifts as selectable tiles with image, name and price, keeping selection in each item's
 * select flag the same way as the recharge tiles. A tap clears every flag, sets the tapped item's
 * flag and rebinds the whole list.
 */
package com.quavovo.latin100.activity.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.model.LiwuModel;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class LiwuAdapter extends BaseQuickAdapter<LiwuModel, BaseViewHolder> {
    public LiwuAdapter(List<LiwuModel> data) {
        super(R.layout.adapter_liwu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiwuModel item) {
        View view = helper.getView(R.id.dian);
        ImageView iv_img = helper.getView(R.id.iv_img);
        TextView tv_name = helper.getView(R.id.tv_name);
        RelativeLayout ll = helper.getView(R.id.rl_layout);
        TextView tv_wb = helper.getView(R.id.tv_wb);
        // Only the background differs between selected and unselected tiles; the dot view is
        // hidden in both cases.
        if (item.isSelect()) {
            ll.setBackgroundResource(R.drawable.bg_chongzhi_item_sl);
            view.setVisibility(View.GONE);
        } else {
            ll.setBackgroundResource(R.drawable.bg_chongzhiitem_wsl);
            view.setVisibility(View.GONE);
        }
        GlideLoadImageUtils.glideLoadImageErrorImgUtils(mContext,item.getImgUrl(),iv_img,-1);
        tv_name.setText(item.getName());
        // Money is a string with a literal ".00" removed, so "10.00" shows as "10 舞币" while
        // "10.50" stays as it is.
        tv_wb.setText(item.getMoney().replace(".00","")+" 舞币");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means the row has left the adapter, and the tap is dropped.
                int position = helper.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                for (int i = 0; i < getData().size(); i++) {
                    getData().get(i).setSelect(false);
                }
                getData().get(position).setSelect(true);
                notifyDataSetChanged();
            }
        });
    }
}
