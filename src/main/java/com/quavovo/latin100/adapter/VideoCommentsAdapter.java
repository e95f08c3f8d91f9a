/*
 * Binds video comments into listitem_video_comments rows through BaseQuickAdapter, which calls
 * convert once per row with that row's helper and the matching comment. Each row shows the author
 * name, the text, a relative time, the avatar, a cover image of the commented video and its title.
 */
package com.quavovo.latin100.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.bean.VideoCommentsInfo;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class VideoCommentsAdapter extends BaseQuickAdapter<VideoCommentsInfo, BaseViewHolder> {
    public VideoCommentsAdapter(List<VideoCommentsInfo> data) {
        super(R.layout.listitem_video_comments, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCommentsInfo item) {
        helper.setText(R.id.tv_video_comments_name, item.getName());
        helper.setText(R.id.content, item.getContent());
        // Parsing ctime may throw. The exception is printed and binding continues, so the time
        // text is not set for that row.
        try {
            helper.setText(R.id.tv_video_comments_time, ValueUtil.getTimeStringFromNow(ValueUtil.getTimeLong(item.getCtime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The avatar path goes through Constant.setPicAddress, and the corner value 10 is passed
        // as is rather than converted from dp.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                mContext,
                Constant.setPicAddress(item.getAvatar()),
                helper.getView(R.id.iv_video_comments_photo),
                R.drawable.user_photo, 10);
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                mContext,
                item.getImg(),
                helper.getView(R.id.iv_comment_bgcolor),
                R.drawable.ease_default_image, 10);
        helper.setText(R.id.tv_comment_source, item.getTitle());
        // Taps on the conteiner_to_details view are reported through BaseQuickAdapter's item-child
        // click listener, which the owning screen sets to receive them.
        helper.addOnClickListener(R.id.conteiner_to_details);

    }
}
