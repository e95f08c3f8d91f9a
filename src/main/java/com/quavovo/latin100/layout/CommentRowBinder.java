/*
 * Fills one comment row from a CommentBean: a rounded avatar, the author name, a preformatted time
 * string, and a body. The body is built by setCommentText, then the bean's content is appended
 * with face codes converted, and finally mentions in the whole text become links. Both the avatar
 * tap and the callback inside the body go through openUser. openUser starts HomePageActivity for
 * the given member unless the id is empty or "0".
 */
package com.quavovo.latin100.layout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.views.SpannableTextView;

import onez.latin100.R;

/**
 * 评论行展示绑定。
 */
public final class CommentRowBinder {

    /**
     * Private constructor, because the class only holds static helpers and is never instantiated.
     */
    private CommentRowBinder() {
    }

    public static void bind(final Context context, View view, final CommentBean commentBean, final String showTime) {
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        TextView item_time = (TextView) view.findViewById(R.id.item_time);
        final SpannableTextView item_memo = (SpannableTextView) view.findViewById(R.id.item_memo);

        // The avatar file name is turned into a full URL by ValueUtil. user_photo is passed as the
        // error image, and a 4dp value converted to pixels is also passed.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(context, ValueUtil.getQiniuUrlByFileName(commentBean.getMemberAvatar(), true), iv_avatar, R.drawable.user_photo, DensityUtils.dip2px(context, 4));
        item_name.setText(TextUtils.isEmpty(commentBean.getMemberName()) ? "" : commentBean.getMemberName());
        item_time.setText(showTime == null ? "" : showTime);

        // setCommentText runs before append, so the content lands after whatever text it sets. Its
        // callback receives a comment whose to-member id, name and avatar open that user's page.
        item_memo.setCommentText(commentBean, comment -> {
            openUser(context, comment.getToMemberId(), comment.getToMemberName(), comment.getToMemberAvatar());
        });
        // A null content becomes an empty string before face conversion, so nothing null reaches
        // the converter.
        item_memo.append(ITopicApplication.getInstance().getFaceManager().convertNormalStringToSpannableString(context, commentBean.getContent() != null ? commentBean.getContent() : ""));
        // Mention extraction runs last so it scans the full text already in the view, including
        // the appended content.
        FaceManager.extractMention2Link(item_memo);

        iv_avatar.setOnClickListener(v -> openUser(context, commentBean.getMemberId(), commentBean.getMemberName(), commentBean.getMemberAvatar()));
    }

    /**
     * An empty id or the literal "0" means there is no user to open, so the tap does nothing.
     * Otherwise the id, name and avatar are passed as the extras hisUserId, hisName and hisAvatar.
     */
    private static void openUser(Context context, String sId, String sName, String sAvatar) {
        if (TextUtils.isEmpty(sId) || "0".equals(sId)) {
            return;
        }
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("hisUserId", sId);
        intent.putExtra("hisName", sName);
        intent.putExtra("hisAvatar", sAvatar);
        context.startActivity(intent);
    }
}
