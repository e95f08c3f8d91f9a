/*
 * Adapts a list of chat-room messages to rows that show a sender name and message text, and picks
 * the text and colors from custom message attributes. Join and share notices get fixed phrases
 * instead of the sent content. A separate helper turns a message's type into a short summary
 * string taken from string resources.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.quavovo.latin100.base.MyBaseAdapter;

import java.util.List;

import onez.latin100.R;

public class LiveMassageAdapter extends MyBaseAdapter<EMMessage, LiveMassageAdapter.MyViewHolder> {

    public LiveMassageAdapter(Context context, List<EMMessage> data) {
        super(context, data);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The passed params are ignored; every row is given wrap-content width and height.
        super.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int i, EMMessage emMessage, MyViewHolder holder) {
        // All three reads share one try block, so if reading userName throws, both flags stay
        // false and the row is treated as an ordinary message with an empty name.
        String userName = "";
        boolean isJoinChatRoom = false;
        boolean isShareChatRoom = false;
        try {
            userName = emMessage.getStringAttribute("userName");
            isJoinChatRoom = emMessage.getBooleanAttribute("isJoinChatRoom");
            isShareChatRoom = emMessage.getBooleanAttribute("isShareChatRoom");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        int color = R.color.wb_home_orange;
        // Join takes precedence over share: a message with both flags set is shown as a join in
        // white.
        if (isJoinChatRoom) {
            color = R.color.white_color;
            // For notices the full-width colon is dropped from the name, because the fixed phrase
            // follows the name directly.
            userName = userName.replace("：","");
        }else {
            if (isShareChatRoom) {
                color = R.color.orange_FF5D5D;
                userName = userName.replace("：","");
            }
        }
        holder.mTvMassageUserName.setText(userName);
        // The name is always blue; only the content color varies: wb_home_orange for plain
        // messages, white for joins, orange_FF5D5D for shares.
        holder.mTvMassageUserName.setTextColor(getBaseContext().getResources().getColor(R.color.blue_71B6F2));
        holder.mTvMassageContent.setTextColor(getBaseContext().getResources().getColor(color));
        String massageContent = "";
        try {
            massageContent = emMessage.getStringAttribute("massageContent");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        if (isJoinChatRoom) {
            holder.mTvMassageContent.setText(" 来了");
        }else {
            if (isShareChatRoom) {
                holder.mTvMassageContent.setText(" 分享了直播间");
            }else {
                holder.mTvMassageContent.setText(massageContent);
            }
        }
    }

    /**
     * 获取内容
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location message returns at once, with the sender's name (empty by
                // default) filled into the format string; a sent one gets only the prefix.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getContextString(context, R.string.location_recv);
                    digest = String.format(digest, message.getStringAttribute("senderName", ""));
                    return digest;
                } else {
                    digest = getContextString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getContextString(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getContextString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getContextString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // A text message flagged is_voice_call gets the voice-call label placed before its
                // body text.
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getContextString(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getContextString(context, R.string.file);
                break;
            // Types not listed yield an empty digest after an error line is printed to standard
            // error.
            default:
                System.err.println("error, unknow type");
                return "";
        }
        return digest;
    }

    // 获取字符串资源
    String getContextString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Every view type uses the same row layout.
     */
    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_live_massage;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_massage_user_name)
        TextView mTvMassageUserName;
        @BindView(R.id.tv_massage_content)
        TextView mTvMassageContent;

        /**
         * ButterKnife.bind fills the two annotated fields from the inflated row.
         */
        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
