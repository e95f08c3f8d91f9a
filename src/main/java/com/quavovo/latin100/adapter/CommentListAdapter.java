/*
 * Feeds CommentBean rows to a list as a BaseAdapter, reusing convertView when one is given and
 * marking at most one row as activated. A tap stores the tapped position in activatedPosition,
 * updates the activated look and then passes the bean to the optional listener. getView compares
 * each position with activatedPosition so recycled rows get the right state back.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.layout.CommentRowBinder;

import java.util.List;

import onez.latin100.R;

/**
 * 评论列表适配器。
 * 行布局使用 {@link CommentRowBinder}，长按可复制评论正文。
 */
public class CommentListAdapter extends BaseAdapter {
    public interface OnCommentClickListener {
        void onCommentClick(CommentBean bean);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<CommentBean> items;
    private final OnCommentClickListener listener;
    /**
     * -1 means no row has been tapped yet.
     */
    private int activatedPosition = -1;

    public CommentListAdapter(Context context,
                              List<CommentBean> items,
                              OnCommentClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_comment, parent, false);
        }
        CommentBean bean = items.get(position);
        // This must be set on every bind, because a recycled convertView may still carry the
        // activated state of another position.
        convertView.setActivated(activatedPosition == position);
        CommentRowBinder.bind(context, convertView, bean, bean.getTimeString());
        convertView.setOnClickListener(v -> {
            int previous = activatedPosition;
            activatedPosition = position;
            // Tapping a new row while another is active, say 2 then 5, redraws every row so row 2
            // clears. On the first tap (previous -1) or a repeat tap only this view is marked.
            if (previous >= 0 && previous != position) {
                notifyDataSetChanged();
            } else {
                v.setActivated(true);
            }
            if (listener != null) {
                listener.onCommentClick(bean);
            }
        });
        convertView.setOnLongClickListener(v -> {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setText(bean.getContent());
            }
            // Returning true consumes the long press, so the click listener does not also run.
            return true;
        });
        return convertView;
    }
}
