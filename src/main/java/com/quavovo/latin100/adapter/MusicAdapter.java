/*
 * Lists SearchMusicBean songs in listitem_music_play rows through MyBaseAdapter, styling each row
 * with MusicSongRowStyle and hiding its more button. The song name is set after the styling call,
 * so it is the last text written to that view during a bind. Clicks on llay_music_item are
 * registered per position through the base adapter's addViewAllClickListener.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.SearchMusicBean;
import com.quavovo.latin100.util.MusicSongRowStyle;

import java.util.List;

import onez.latin100.R;

public class MusicAdapter extends MyBaseAdapter<SearchMusicBean, MusicAdapter.MyViewHolder> {


    public MusicAdapter(Context context, List<SearchMusicBean> beans) {

        super(context, beans);
    }

    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    protected void onBaseBindViewHolder(int position, SearchMusicBean bean, MyViewHolder holder) {
        // The category id is parsed by MusicSongRowStyle.parseCategoryId before the call. The null
        // and false arguments are the same for every row in this list.
        MusicSongRowStyle.bind(getBaseContext(), holder.mSongName, holder.mIndexTv, holder.mStatus,
                holder.mDanceTag, bean.getMusicid(), null,
                MusicSongRowStyle.parseCategoryId(bean.getCategoryid()), position, false);
        holder.mSongName.setText(bean.getSongName());
        holder.mItemMore.setVisibility(View.GONE);
        addViewAllClickListener(position, R.id.llay_music_item);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.listitem_music_play;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.status)
        ImageView mStatus;
        @BindView(R.id.indexTv)
        TextView mIndexTv;
        @BindView(R.id.songName)
        TextView mSongName;
        @BindView(R.id.item_more)
        ImageView mItemMore;
        @BindView(R.id.iv_real_live_tag)
        ImageView mDanceTag;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
