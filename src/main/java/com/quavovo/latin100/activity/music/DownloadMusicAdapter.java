/*
 * Flattens a list of categories into one RecyclerView sequence: each category takes one header
 * position, followed by one position per item. getItemCount, getItemViewType, onBindViewHolder and
 * positionOf all walk mDatas in the same order and must stay in step. playIndexPosition records
 * the current track's row, and reshViewHolderView moves it and redraws the rows involved. Because
 * mDatas is shared with the screen, any change to it needs a notify call here.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.DownloadInfo;
import com.quavovo.latin100.util.MusicSongRowStyle;

import java.util.ArrayList;

import onez.latin100.R;

/**
 * The download list: each Category is a title row followed by its downloads (DownloadInfo). The
 * row of the current track is marked; tapping a row plays it through the hosting music screen
 * (MusicBaseListAcitvity.checkPermissionsOrPlay with the row's place among all downloads).
 * mDatas is the screen's list, used directly.
 */
public class DownloadMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_ITEM = 1;

    private final ITopicApplication mITopicApplication;
    private final Context mContext;
    private final ArrayList<Category> mDatas;
    /** Adapter position of the marked row, -1 when none is known. */
    private int playIndexPosition = -1;

    public DownloadMusicAdapter(ITopicApplication iTopicApplication, Context context, ArrayList<Category> datas) {
        mITopicApplication = iTopicApplication;
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // Each category adds a header plus its items; categories of 3 and 0 items give 1+3+1+0 = 5
        // rows.
        int count = 0;
        for (Category category : mDatas) {
            count += 1 + category.getCategoryItem().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With categories of 3 and 2 items, position 4 is neither 0 nor at most 3. It drops by 4
        // to 0, so the second category's header is returned.
        for (Category category : mDatas) {
            if (position == 0) {
                return TYPE_CATEGORY;
            }
            int size = category.getCategoryItem().size();
            if (position <= size) {
                return TYPE_ITEM;
            }
            position -= size + 1;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_CATEGORY) {
            return new CategoryViewHolder(inflater.inflate(R.layout.expand_group_item, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.listitem_music_play, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // flatItemIndex counts earlier categories' items. With categories of 3 and 2 items,
        // position 5 reaches the second category with rest 1 and flatItemIndex 3, so it binds that
        // category's item 0 at flat index 3.
        int flatItemIndex = 0;
        int rest = position;
        for (Category category : mDatas) {
            int size = category.getCategoryItem().size();
            if (rest == 0) {
                bindCategory((CategoryViewHolder) holder, category);
                return;
            }
            if (rest <= size) {
                Object item = category.getCategoryItem().get(rest - 1);
                // Only DownloadInfo items are bound; any other item leaves the holder as it was.
                if (item instanceof DownloadInfo) {
                    bindItem((ItemViewHolder) holder, position, rest - 1, flatItemIndex + rest - 1,
                            ((DownloadInfo) item).getAudioInfo());
                }
                return;
            }
            rest -= size + 1;
            flatItemIndex += size;
        }
    }

    private void bindCategory(CategoryViewHolder holder, Category category) {
        holder.titleTv.setText(category.getCategoryName() + " (" + category.getCategoryItem().size() + ")");
    }

    private void bindItem(ItemViewHolder holder, final int position, int indexInCategory,
                          final int flatItemIndex, AudioInfo audioInfo) {
        // Row styling receives the index inside the category, not the flat index.
        MusicSongRowStyle.bind(mContext, holder.songNameTv, holder.indexTv, holder.statusView,
                holder.danceTag, audioInfo.getMusicid(), audioInfo.getDancetype(),
                audioInfo.getCategoryid(), indexInCategory, false);
        holder.songNameTv.setText(audioInfo.getSongName());
        // Binding the current track's row also records its position, not only calls to
        // reshViewHolderView.
        if (TextUtils.equals(audioInfo.getMusicid(), mITopicApplication.getMusicManager().getPlayIndexHashID())) {
            playIndexPosition = position;
        }
        // The click uses the flat index, which counts downloads only, not the adapter position
        // that includes headers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any host other than the music list screen the tap does nothing.
                if (mContext instanceof MusicBaseListAcitvity) {
                    ((MusicBaseListAcitvity) mContext).checkPermissionsOrPlay(flatItemIndex, flatItemIndex, 0);
                }
            }
        });
    }

    /**
     * Redraws the row of the download taskHash; every row when taskHash is null.
     */
    public void reshViewHolder(String taskHash) {
        if (taskHash == null) {
            notifyDataSetChanged();
            return;
        }
        // positionOf matches the hash against both the download hash and the music id; a hash that
        // is not listed redraws nothing.
        int position = positionOf(taskHash);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Forgets the positions taken from the old data, before the list is loaded again.
     */
    public void resetData() {
        playIndexPosition = -1;
    }

    /**
     * Moves the current-track mark to audioInfo's row; null clears it.
     */
    public void reshViewHolderView(AudioInfo audioInfo) {
        // With the mark at 2 and the new track at 6, rows 2 and 6 are redrawn; if both are the
        // same row, it is redrawn once.
        int oldPosition = playIndexPosition;
        int newPosition = audioInfo == null ? -1 : positionOf(audioInfo.getMusicid());
        playIndexPosition = newPosition;
        // The bound check skips an old position left from a list that has since shrunk.
        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
        if (newPosition >= 0 && newPosition != oldPosition) {
            notifyItemChanged(newPosition);
        }
    }

    /** Adapter position of the download of musicId, -1 when it is not listed. */
    private int positionOf(String musicId) {
        // The counter steps over each header before its items, so the first category's first item
        // is position 1.
        int position = 0;
        for (Category category : mDatas) {
            position++;
            for (Object item : category.getCategoryItem()) {
                if (item instanceof DownloadInfo) {
                    DownloadInfo downloadInfo = (DownloadInfo) item;
                    AudioInfo audioInfo = downloadInfo.getAudioInfo();
                    // Callers may pass either id; when several rows match, the first one wins.
                    if (TextUtils.equals(musicId, downloadInfo.getDHash())
                            || (audioInfo != null && TextUtils.equals(musicId, audioInfo.getMusicid()))) {
                        return position;
                    }
                }
                position++;
            }
        }
        return -1;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;

        CategoryViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.group_title_tv);
            // Headers here cannot be collapsed, so the arrow view is hidden.
            view.findViewById(R.id.group_arrow_iv).setVisibility(View.GONE);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView statusView;
        final TextView songNameTv;
        final TextView indexTv;
        final ImageView danceTag;

        ItemViewHolder(View view) {
            super(view);
            statusView = view.findViewById(R.id.status);
            songNameTv = view.findViewById(R.id.songName);
            indexTv = view.findViewById(R.id.indexTv);
            danceTag = view.findViewById(R.id.danceTag);
            // The shared row layout's more button and out-music icon are hidden in this list.
            view.findViewById(R.id.item_more).setVisibility(View.GONE);
            view.findViewById(R.id.img_out_music).setVisibility(View.GONE);
        }
    }
}
