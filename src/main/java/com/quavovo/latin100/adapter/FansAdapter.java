/*
 * Fills fan rows through BaseQuickAdapter's convert with name, content, formatted time and a
 * rounded avatar. Tapping the portrait view opens HomePageActivity, passing that fan's avatar URL,
 * user id and name as extras.
 */
package com.quavovo.latin100.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.bean.FansInfo;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.TimeFormatUtil;

import java.util.List;

import onez.latin100.R;

public class FansAdapter extends BaseQuickAdapter<FansInfo, BaseViewHolder> {
    public FansAdapter(List<FansInfo> data) {
        super(R.layout.listitem_fans, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FansInfo item) {
        // An empty or null name falls back to a fixed placeholder name.
        helper.setText(R.id.tv_fans_name, TextUtils.isEmpty(item.getName()) ? "无名" : item.getName());
        helper.setText(com.alsabex.base.R.id.content, item.getContent());
        // ctime is turned into a timestamp by date2TimeLtamp with an empty pattern, unboxed,
        // turned into a string and then formatted for display.
        helper.setText(R.id.tv_fans_time, TimeFormatUtil.formatTime("" + TimeFormatUtil.date2TimeLtamp(item.getCtime(), "").longValue()));
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, Constant.setPicAddress(item.getAvatar()),
                helper.getView(R.id.img_fans_avatar), R.drawable.user_photo, DensityUtils.dip2px(mContext, 5));
        // The listener is replaced on every bind and captures the final item, so a recycled row
        // opens the fan it currently shows.
        helper.getView(R.id.img_fans_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(mContext, HomePageActivity.class);
                intent.putExtra("hisAvatar", Constant.setPicAddress(item.getAvatar()));
                // The id is concatenated with "" so it travels as a String extra.
                intent.putExtra("hisUserId", item.getUserid() + "");
                intent.putExtra("hisName", item.getName());
                mContext.startActivity(intent);
            }
        });
    }
}
