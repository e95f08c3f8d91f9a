/*
 * Binds a list of AudioInfo songs to rows of R.layout.adatper_my_gedan, each row showing a title,
 * an index, a play marker, a tag and a selection icon. Row state is kept on the AudioInfo items
 * themselves (isIsbj for edit mode, isSelect for checked, isClick1), so bianji and selectAll
 * change the caller's list in place and then redraw every row. Taps are not acted on here; they
 * are forwarded through onDatalistener with the item's edit flag, position and music id. A
 * listener must be registered with onItemClicklistGeDanAdapter before taps have any effect.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.MusicSongRowStyle;

import java.util.List;

import onez.latin100.R;

/*
 * 我的歌单列表
 * */
public class GeDanAdapter extends RecyclerView.Adapter<GeDanAdapter.ViewHolder> {
    Context mContext;
    /**
     * Holds the caller's list by reference, so the flags written by bianji and selectAll land on
     * the caller's objects, and getItemCount follows the list's current size.
     */
    List<AudioInfo> mList;

    public GeDanAdapter(List<AudioInfo> data, Context context) {
        mList = data;
        mContext = context;
    }

    public onDatalistener mOnDatalistener;

    /**
     * Replaces any earlier listener; while it is null, row taps are ignored.
     */
    public void onItemClicklistGeDanAdapter(onDatalistener mListener) {
        mOnDatalistener = mListener;
    }

    public interface onDatalistener {
        /**
         * isbj carries the tapped item's edit flag, so the receiver can tell an edit-mode tap from
         * a normal one without reading the list itself.
         */
        void myClick(boolean isbj, int position, String id);

        void selectimg(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adatper_my_gedan, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AudioInfo myGrConditionListBeanInfo = mList.get(position);
        holder.tv_title.setText(myGrConditionListBeanInfo.getTitle());
        // Runs before the visibility rules below, so those rules decide the final visibility of
        // tv_index, iv_play and iv_select for this row.
        MusicSongRowStyle.bind(mContext, holder.tv_title, holder.tv_index, holder.iv_play, holder.iv_tag,
                myGrConditionListBeanInfo.getMusicid(), myGrConditionListBeanInfo.getDancetype(), myGrConditionListBeanInfo.getCategoryid(),
                position, myGrConditionListBeanInfo.isClick1());

        //显示 是否选择图标
        holder.iv_select.setVisibility(View.GONE);
        // The icon is chosen even while iv_select is hidden, so it is already correct when edit
        // mode makes it visible.
        if (myGrConditionListBeanInfo.isSelect()) {
            holder.iv_select.setImageResource(R.drawable.xz);
        } else {
            holder.iv_select.setImageResource(R.drawable.weuxuanz);
        }
        // 编辑状态显示
        if (myGrConditionListBeanInfo.isIsbj()) {
            holder.tv_index.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.iv_select.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because rows
                // can shift after binding; -1 (RecyclerView.NO_POSITION) means the holder no
                // longer maps to an item.
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                if (mOnDatalistener != null) {
                    // The item is looked up again at the current position, so the edit flag and id
                    // sent to the listener match what is in the list now.
                    AudioInfo addresslistBeanInfo = mList.get(position);
                    mOnDatalistener.myClick(addresslistBeanInfo.isIsbj(), position, addresslistBeanInfo.getMusicid());
                }
            }
        });
        //当前播放的歌曲显示
        if (MusicSongRowStyle.isCurrentSong(myGrConditionListBeanInfo.getMusicid())) {
            // The current song overrides edit mode: its row shows only the play marker, with the
            // index and the selection icon hidden.
            holder.iv_play.setVisibility(View.VISIBLE);
            holder.iv_select.setVisibility(View.GONE);
            holder.tv_index.setVisibility(View.GONE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
            // Completes the earlier edit-state block: a non-current song in edit mode ends with
            // select visible and index and play hidden; outside edit mode the index is visible and
            // select hidden.
            if (myGrConditionListBeanInfo.isIsbj()) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.tv_index.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_index;
        ImageView iv_select;
        ImageView iv_tag;
        ImageView iv_play;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }

    /*
     * 编辑状态刷新
     * */
    public void bianji(int mode) {
        // Mode 0 leaves edit mode for every item; any other value, for example 1, puts every item
        // into edit mode, and both paths reset click1.
        if (mode == 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setIsbj(false);
                mList.get(i).setClick1(false);
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setClick1(false);
                mList.get(i).setIsbj(true);
            }
        }
        // Every item changed, so every visible row is redrawn.
        notifyDataSetChanged();
    }

    /*
     * 全选和全不选
     * */
    public void selectAll(int mode) {
        // Only mode 1 checks all items; 0 or any other value unchecks them all.
        if (mode == 1) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(true);
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }
}
