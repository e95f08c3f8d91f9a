/*
 * Binds leaderboard rows. Each row shows a 1-based rank from its adapter position, a VIP badge
 * when vipFlag is 1, a circular avatar, the user name and a total amount. The first three
 * positions also get a medal image, and the first row hides its divider.
 */
package com.quavovo.latin100.activity.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.model.BangDianModel;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

/**
 * 排行榜
 */

public class BangDanAdapter extends BaseQuickAdapter<BangDianModel, BaseViewHolder> {
    public BangDanAdapter(List<BangDianModel> data) {
        super(R.layout.adapter_bangdan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BangDianModel item) {

        ImageView imageView = helper.getView(R.id.iv_pm);
        ImageView viewById = helper.getView(R.id.iv_vip);
        View view = helper.getView(R.id.view);
        ImageView imageView1 = helper.getView(R.id.iv_avater);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_gxz = helper.getView(R.id.tv_gxz);
        TextView xuhao = helper.getView(R.id.xuhao);
        // Position 0 shows "1"; the rank follows list order, not a value in the item.
        xuhao.setText("" + (helper.getAdapterPosition() + 1));
        // The medal is hidden and the divider shown first so a recycled row from ranks 1 to 3 does
        // not keep its image or the first row's hidden divider.
        imageView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // Both branches set the badge, so a recycled row never carries over another user's badge.
        if (item.getVipFlag() == 1) {
            viewById.setVisibility(View.VISIBLE);
        } else {
            viewById.setVisibility(View.GONE);
        }
        if (helper.getAdapterPosition() == 0) {
            // The divider is hidden only for the first row; other rows show it again above.
            view.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_bangdan1);
        }
        // Positions 1 and 2 keep the divider made visible above and only change the medal image.
        if (helper.getAdapterPosition()==1){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_bangdan2);
        }
        if (helper.getAdapterPosition()==2){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_bangdan3);
        }
        GlideLoadImageUtils.glideLoadCircleImageUtils(mContext,item.getUserAvatar(),imageView1);
        tv_name.setText(item.getUserName());
        // An exception while formatting the total is caught and ignored, and the text view keeps
        // whatever it held.
        try {

            tv_gxz.setText(item.getTotalWmoney()+"");
        }catch (Exception e){

        }

    }
}
