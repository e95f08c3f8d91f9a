/*
 * Shows the comments under a feed item as rows of a list view, one SpannableTextView per
 * CommentBean. getView reuses or inflates a row and attaches two click listeners, one for the
 * comment's author and one for the member it replies to. Each listener opens that member's profile
 * through Constant.jumpToHisInfoActivity. It then appends the comment text, passed through the
 * shared FaceManager at face_item_size.
 */
package com.quavovo.latin100.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.views.SpannableTextView;

import java.util.List;

import onez.latin100.R;

/**
 * 动态列表尾部评论的adapter
 */
public class DynamicItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CommentBean> cellReviewList;
    private FaceManager faceManager;
    private int face_item_size;

    public DynamicItemAdapter(Context context, List<CommentBean> list,
                              FaceManager faceManager, int face_item_size) {
        this.cellReviewList = list;
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.faceManager = faceManager;
        this.face_item_size = face_item_size;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return cellReviewList == null ? 0 : cellReviewList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; a recycled row is bound
            // again below.
            convertView = mLayoutInflater.inflate(
                    R.layout.listview_review_textview, null);
        }
        SpannableTextView tv = (SpannableTextView) convertView
                .findViewById(R.id.comment_tiny_tv);

        final CommentBean bean = cellReviewList.get(position);
        // The first listener uses the author fields (memberId, name, avatar), and the second uses
        // the toMember fields of the same bean.
        tv.setCommentItem(bean, new SpannableTextView.MemberClickListener() {

            @Override
            public void onMemberClick(CommentBean bean) {
                Constant.jumpToHisInfoActivity(mContext, bean.getMemberId(), bean.getMemberName(), bean.getMemberAvatar());
            }
        }, new SpannableTextView.MemberClickListener() {
            @Override
            public void onMemberClick(CommentBean bean) {
                Constant.jumpToHisInfoActivity(mContext, bean.getToMemberId(), bean.getToMemberName(), bean.getToMemberAvatar());
            }
        });
        // The content is converted by faceManager into a spannable sized by face_item_size and
        // appended after whatever setCommentItem put in the view.
        tv.append(faceManager.convertNormalStringToSpannableString(mContext, bean
                .getContent(), face_item_size));
        return convertView;
    }

}
