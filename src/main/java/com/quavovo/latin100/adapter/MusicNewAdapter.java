/*
 * Lists AudioInfo songs as rows of a single layout. For each row, MusicSongRowStyle.bind styles
 * the name, index, status and dance-tag views. It works from the song's music id, dance type,
 * category, position and click flag. Then the song name is set and the overflow button hidden. Row
 * taps go through the base adapter's click handling on the row container.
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
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.MusicSongRowStyle;

import java.util.List;

import onez.latin100.R;

public class MusicNewAdapter extends MyBaseAdapter<AudioInfo, MusicNewAdapter.MyViewHolder> {
    public MusicNewAdapter(Context context, List<AudioInfo> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View itemView, int viewType) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final AudioInfo bean, final MyViewHolder holder) {

        // Styling runs before setText, so any text bind writes to mSongName is replaced by the
        // song name below.
        MusicSongRowStyle.bind(getBaseContext(), holder.mSongName, holder.mIndexTv, holder.mStatus, holder.mDanceTag,
                bean.getMusicid(), bean.getDancetype(), bean.getCategoryid(), position, bean.isClick1());

        holder.mSongName.setText(bean.getSongName());


        // Hidden on every bind, so rows from this adapter do not show the overflow button even
        // though the layout contains it.
        holder.mItemMore.setVisibility(View.GONE);

        // Only the whole-row container is registered with the base adapter's click handling for
        // this position.
        addViewAllClickListener(position, R.id.llay_music_item);

    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.listitem_music_play;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.songName)
        TextView mSongName;
        @BindView(R.id.item_more)
        ImageView mItemMore;
        @BindView(R.id.llay_music_item)
        View mLlayMusicItem;

        @BindView(R.id.indexTv)
        TextView mIndexTv;
        @BindView(R.id.status)
        ImageView mStatus;
        @BindView(R.id.view_index)
        View mViewIndex;
        @BindView(R.id.dance_tag)
        ImageView mDanceTag;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
