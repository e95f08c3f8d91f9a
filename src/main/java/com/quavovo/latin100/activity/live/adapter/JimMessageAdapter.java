/*
 * Renders live-room chat lines, choosing layout and colours from the message type. Type 6 shows a
 * gift image with the sender's nick and the gift name, both read from JSON content. Type 15 shows
 * an entry notice with a coloured name and suffix, and other types show "from:" followed by the
 * text. The isQp flag switches the default text colours to white; convert reads it only at bind
 * time, so a change set with setQp shows only on rows bound afterwards. The VIP badge is driven by
 * a "vip" field in the extras JSON.
 */
package com.quavovo.latin100.activity.live.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class JimMessageAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public JimMessageAdapter(List<MessageModel> data) {
        super(R.layout.adapter_message, data);
    }
    boolean isQp = false;

    public boolean isQp() {
        return isQp;
    }

    public void setQp(boolean qp) {
        isQp = qp;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        ImageView iv_vip = helper.getView(R.id.iv_vip);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_message = helper.getView(R.id.tv_message);
        ImageView iv_img = helper.getView(R.id.iv_img);
        // Type 6 content is a JSON object; its imgUrl, name and nick fields feed the image, the
        // message text and the name line.
        if (item.getMsgType() == 6) {
            iv_img.setVisibility(View.VISIBLE);
            String imgUrl = FastJsonUtil.getString(item.getContent(), "imgUrl");
            String chenghu = "送出了" + FastJsonUtil.getString(item.getContent(), "name");
            String userName = FastJsonUtil.getString(item.getContent(), "nick");
            GlideLoadImageUtils.glideLoadImageErrorImgUtils(mContext, imgUrl, iv_img, -1);
            if (isQp) {
                tv_message.setTextColor(Color.parseColor("#ffffff"));
            }else {
                tv_message.setTextColor(mContext.getResources().getColor(R.color.ios_title_text));

            }
            // This call runs after the isQp choice, so gift lines are drawn in orange in both
            // modes.
            tv_message.setTextColor(Color.parseColor("#F68508"));
            tv_message.setText(chenghu);
            tv_name.setText("" + userName);
            tv_name.setVisibility(View.VISIBLE);
        } else {
            iv_img.setVisibility(View.GONE);
            if (item.getMsgType() == 6 && item.getContent().contains("一颗心心")) {
                tv_message.setTextColor(Color.parseColor("#F68508"));
            } else if (item.getMsgType() == 8) {
                tv_message.setTextColor(Color.parseColor("#FF5D5D"));
            } else {
                if (isQp) {
                    tv_message.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    tv_message.setTextColor(mContext.getResources().getColor(R.color.ios_title_text));

                }
            }

            if (item.getMsgType() == 15) {
                // Example: content "Ann来了" becomes str "Ann 来了" and str2 "Ann"; the first three
                // characters get the blue name span and the last three, " 来了", get the mode
                // colour. The spans assume str has at least three characters.
                String str = item.getContent().replace("来了", " 来了");
                String str2 = str.replace(" 来了", "");
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                if (isQp) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), str.length() - 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1491FF")), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ios_hint_text)), str.length() - 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1491FF")), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                tv_message.setText(builder);
                tv_name.setVisibility(View.GONE);

            } else {
                // A share notice shows the sender without the trailing colon used for ordinary
                // chat lines.
                if (item.getContent().equals("分享了直播间")) {
                    tv_name.setText("" + item.getFrom());
                } else {
                    tv_name.setText(item.getFrom() + ":");

                }
                tv_message.setText("" + item.getContent());
                tv_name.setVisibility(View.VISIBLE);
            }
        }
        // The badge shows only when extras holds a "vip" value of exactly "1"; missing extras, a
        // missing field or any other value hide it, so recycled rows are reset.
        if (!StringUtil.isEmpty(item.getExtras())) {
            String vip = FastJsonUtil.getString(item.getExtras(), "vip");
            if (!StringUtil.isEmpty(vip)) {
                if (vip.equals("1")) {
                    iv_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_vip.setVisibility(View.GONE);
                }
            } else {
                iv_vip.setVisibility(View.GONE);
            }
        } else {
            iv_vip.setVisibility(View.GONE);
        }

    }
}
