/*
 * Shows a list of comment rows backed by plain strings, inflating one layout for every view type.
 * The base adapter calls initContentView and myViewholder to build rows, and onBaseBindViewHolder
 * to fill them. The flag set through setType decides whether the message-count view appears.
 * Binding does not read the string item itself.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;

import java.util.List;

import onez.latin100.R;

/**
 * 音乐评论列表适配器
 */
public class MusicCommentAdapter extends MyBaseAdapter<String, MusicCommentAdapter.myViewHolder> {

    /**
     * The default 0 shows the message count on each row, and any other value hides it. It is read
     * only during binding, so a change affects rows bound afterwards.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public MusicCommentAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View itemView, int viewType) {
        return new myViewHolder(itemView);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final String bean, myViewHolder holder) {
        // GONE rather than INVISIBLE, so a hidden count also gives up its space in the row.
        holder.mTvMassageNum.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        // Registers the message-count view, the awesome view and one further id with the base
        // adapter's click handling for this position.
        addViewAllClickListener(position, R.id.tv_massage_num, R.id.tv_awesome, 2131362561);
        holder.mImgUserHeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_user_heard)
        ImageView mImgUserHeard;
        @BindView(R.id.tv_user_name)
        TextView mTvUserName;
        @BindView(R.id.tv_user_content)
        TextView mTvUserContent;
        @BindView(R.id.tv_release_time)
        TextView mTvReleaseTime;
        @BindView(R.id.tv_awesome)
        TextView mTvAwesome;
        @BindView(R.id.tv_massage_num)
        TextView mTvMassageNum;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_music_comment;
    }
}
