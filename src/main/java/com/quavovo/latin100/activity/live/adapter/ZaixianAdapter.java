/*
 * Lists online viewers with a 1-based position number, circular avatar, nick and a VIP marker
 * taken from the item's extras. The first three numbers get three fixed colours, and the first row
 * hides its divider. Every bind first restores the default number colour and shows the divider, so
 * recycled rows lose that styling.
 */
package com.quavovo.latin100.activity.live.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.model.OonlinUserModel;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class ZaixianAdapter extends BaseQuickAdapter<OonlinUserModel, BaseViewHolder> {
    public ZaixianAdapter(List<OonlinUserModel> data) {
        super(R.layout.adapter_zaixian, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OonlinUserModel item) {
        View view = helper.getView(R.id.view);
        ImageView iv_avater = helper.getView(R.id.iv_avater);
        TextView tv_xuhao = helper.getView(R.id.tv_xuhao);
        TextView tv_name = helper.getView(R.id.tv_name);
        LinearLayout ll_vip = helper.getView(R.id.ll_vip);
        // A null extras counts as non-VIP; INVISIBLE keeps the marker's space, so names in the
        // rows stay aligned.
        if (item.getExtras()!=null&&item.getExtras().getVipFlag()==1){
            ll_vip.setVisibility(View.VISIBLE);
        }else {
            ll_vip.setVisibility(View.INVISIBLE);

        }
        tv_xuhao.setText("" + (helper.getAdapterPosition() + 1));
        // Colours and divider visibility are reset to the layout defaults before the top three are styled,
        // so recycled rows further down do not keep them.
        if (tv_xuhao.getTag(R.id.tv_xuhao) == null) {
            tv_xuhao.setTag(R.id.tv_xuhao, tv_xuhao.getTextColors());
        }
        tv_xuhao.setTextColor((ColorStateList) tv_xuhao.getTag(R.id.tv_xuhao));
        view.setVisibility(View.VISIBLE);
        // Example: the row at position 1 shows "2" in the second rank colour and keeps its
        // divider; position 5 shows "6" in the default colour.
        if (helper.getAdapterPosition() == 0) {
            view.setVisibility(View.GONE);
            tv_xuhao.setTextColor(Color.parseColor("#FE2A35"));
        }
        if (helper.getAdapterPosition()==1){
            tv_xuhao.setTextColor(Color.parseColor("#FE922A"));
        }
        if (helper.getAdapterPosition()==2){
            tv_xuhao.setTextColor(Color.parseColor("#FEBF2A"));
        }
        GlideLoadImageUtils.glideLoadCircleImageUtils(mContext,item.getAvatar(),iv_avater);
        tv_name.setText(item.getNick());

    }
}
