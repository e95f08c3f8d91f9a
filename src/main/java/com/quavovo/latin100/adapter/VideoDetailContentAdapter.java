/*
 * Shows a video's comments in listitem_comment rows and keeps at most one row highlighted through
 * the activated view state. Binding converts each comment entry into a CommentBean and hands it,
 * with the raw ctime, to CommentRowBinder, which fills the row. A tap moves the highlight to that
 * row and then reports the position to the base adapter's onMyClickListener. clearCommentSelection
 * removes the highlight.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.layout.CommentRowBinder;

import java.util.List;

import onez.latin100.R;

public class VideoDetailContentAdapter extends MyBaseAdapter<VideoDetailBean.CommentListBean, VideoDetailContentAdapter.ViewHolder> {
    /** Position of the highlighted comment, -1 when none is selected */
    private int activatedPosition = -1;

    public VideoDetailContentAdapter(Context mBaseContext, List<VideoDetailBean.CommentListBean> mListData) {
        super(mBaseContext, mListData);
    }

    public void clearCommentSelection() {
        int previous = activatedPosition;
        activatedPosition = -1;
        // The range check skips the refresh when nothing was selected or when the list has shrunk
        // below the old position.
        if (previous >= 0 && previous < getItemCount()) {
            notifyItemChanged(previous);
        }
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View mItemView, int mViewType) {
        return new ViewHolder(mItemView);
    }

    @Override
    protected void onBaseBindViewHolder(int mPosition, VideoDetailBean.CommentListBean pos, ViewHolder mViewHolder) {
        CommentBean commentBean = new CommentBean();
        commentBean.setId(pos.getId());
        commentBean.setToMemberId(pos.getR_uid());
        commentBean.setToMemberName(pos.getR_name());
        commentBean.setContent(pos.getContent());
        commentBean.setMemberId(pos.getUserid());
        commentBean.setMemberAvatar(pos.getAvatar());
        commentBean.setMemberName(pos.getRealname());

        CommentRowBinder.bind(getBaseContext(), mViewHolder.itemView, commentBean, pos.getCtime());
        // The activated state is set on every bind, so a recycled row never keeps the highlight of
        // another position.
        mViewHolder.itemView.setActivated(activatedPosition == mPosition);
        // mPosition is captured at bind time. For example, with row 2 highlighted and row 5
        // tapped, activatedPosition becomes 5 and rows 2 and 5 rebind: row 2 loses the activated
        // state and row 5 gains it.
        mViewHolder.itemView.setOnClickListener(v -> {
            int previous = activatedPosition;
            activatedPosition = mPosition;
            if (previous != -1) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(mPosition);
            if (onMyClickListener != null) {
                // The callback receives R.id.llay_comment as the view id, together with the tapped
                // position.
                onMyClickListener.callBack(mPosition, R.id.llay_comment);
            }
        });
    }

    @Override
    protected int initContentView(int mViewType) {
        return R.layout.listitem_comment;
    }

    /**
     * No fields are bound here, because the row's views are filled by CommentRowBinder from
     * itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
