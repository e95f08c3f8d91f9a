/*
 * Adapter for the play-queue sheet. It shows one row per AudioInfo plus a trailing footer row,
 * highlights the track whose id the MusicManager holds as the play index, and turns row taps and
 * delete taps into playback broadcasts and queue edits. The highlighted row is tracked in
 * playIndexPosition and playIndexHash. Both are updated by taps inside the list and by
 * reshViewHolder(AudioInfo) when playback moves elsewhere, and stale rows are refreshed with
 * notifyItemChanged. Deletions edit the MusicManager's queue, persist it and report the new song
 * count through RefreshListSize.
 */
package com.quavovo.latin100.activity.music.sheet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioInfoDB;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.tools.music.DownloadAudioManager;
import com.quavovo.latin100.tools.music.DownloadInfoDB;
import com.quavovo.latin100.tools.music.receiver.AudioBroadcastReceiver;

import java.util.List;

import onez.latin100.R;

public class MainPopPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: only the position after the last song gets NODATA or NOMOREDATA, and every song
     * row is OTHER.
     */
    public static final int NODATA = 1;
    public static final int NOMOREDATA = 2;
    public static final int OTHER = 4;
    /**
     * -1 means no row is highlighted; it is set when a bound row matches the manager's play index
     * or when a row is tapped.
     */
    private int playIndexPosition = -1;
    private String playIndexHash = "-1";
    private ITopicApplication mITopicApplication;
    private Context mContext;
    private List<AudioInfo> mDatas;
    /**
     * Starts as 2; setState(1) switches the footer to the no-data layout.
     */
    private int state = 2;
    private MainPopPlayListAdapter.RefreshListSize mRefreshListSize;

    public MainPopPlayListAdapter(ITopicApplication iTopicApplication, Context context, List<AudioInfo> datas) {
        mITopicApplication = iTopicApplication;
        mContext = context;
        mDatas = datas;
    }

    public void setRefreshListSize( MainPopPlayListAdapter.RefreshListSize refreshListSize) {
        mRefreshListSize=refreshListSize;
    }
    /**
     * With 3 songs, positions 0 to 2 are OTHER and position 3 is the footer: NODATA when state is
     * 1, NOMOREDATA otherwise.
     */
    public int getItemViewType(int paramInt) {
        if ((this.state == 1) && (this.mDatas.size() == paramInt))
            return NODATA;
        if (this.mDatas.size() == paramInt)
            return NOMOREDATA;
        return OTHER;
    }

    /**
     * Both footer types share NoDataViewHolder, and only the song layout gets a PopListViewHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == NODATA) {
            View localView2 = LayoutInflater.from(mContext).inflate(R.layout.bottom_listitem_nodata, null, false);
            return new NoDataViewHolder(localView2);
        } else if (type == NOMOREDATA) {
            View localView1 = LayoutInflater.from(mContext).inflate(R.layout.bottom_listitem_nomoredata, null, false);
            return new NoDataViewHolder(localView1);
        } else {
            View localView = LayoutInflater.from(mContext).inflate(R.layout.bottom_listitem_music, null, false);
            return new PopListViewHolder(localView);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int position) {
        // The footer holder fails both the instanceof and the size check, so it is never bound.
        if (paramViewHolder instanceof PopListViewHolder && position < this.mDatas.size()) {
            AudioInfo temp = mDatas.get(position);
            reshViewHolder(position, (PopListViewHolder) paramViewHolder, temp);
        }
    }

    /**
     * Binds one song row: it sets the download icons and their listeners, highlights the row if
     * its id matches the manager's play index, and numbers it from 1. The listeners are replaced
     * on every bind, so each one captures this row's current position and audioInfo.
     */
    private void reshViewHolder(int position, PopListViewHolder viewHolder, AudioInfo audioInfo) {
        if (audioInfo.getType() == 2 || audioInfo.getType() == 1) {
            if (DownloadInfoDB.getAudioInfoDB(mContext).isExists(audioInfo.getMusicid()) || AudioInfoDB.getAudioInfoDB(mContext).isNetAudioExists(audioInfo.getMusicid())) {
                viewHolder.getDownloadedImg().setVisibility(View.INVISIBLE);
                viewHolder.getDownloadImg().setVisibility(View.GONE);
            } else {
                viewHolder.getDownloadedImg().setVisibility(View.INVISIBLE);
                viewHolder.getDownloadImg().setVisibility(View.GONE);
            }
        } else {
            viewHolder.getDownloadedImg().setVisibility(View.INVISIBLE);
            viewHolder.getDownloadImg().setVisibility(View.GONE);
        }

        viewHolder.getDownloadImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Queues the track with the shared DownloadAudioManager, then hides both icons.
                DownloadAudioManager downloadAudioManager = DownloadAudioManager.getDownloadAudioManager(mITopicApplication);
                downloadAudioManager.addTask(audioInfo);
                viewHolder.getDownloadedImg().setVisibility(View.INVISIBLE);
                viewHolder.getDownloadImg().setVisibility(View.GONE);
            }
        });

        viewHolder.getDownloadedImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });
        viewHolder.getDeleteImgBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The song is found in the manager's queue by music id rather than by position; a
                // null id does nothing.
                String mIdToDel = audioInfo.getMusicid();
                if (mIdToDel == null) return;
                boolean exists = false;
                for (AudioInfo temp1 :  mITopicApplication.getMusicManager().getCurAudioInfos()) {
                    if (temp1 == null) continue;
                    if (mIdToDel.equals(temp1.getMusicid())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {//不存在直接刷新
                    notifyDataSetChanged();
                    return;
                }
                // When the deleted track is the one playing, a next-music broadcast goes out
                // before removal so playback moves on.
                if (mIdToDel.equals(mITopicApplication.getMusicManager().getPlayIndexHashID())) {
                    Intent intent = AudioBroadcastReceiver.nextMusicIntent(mITopicApplication.getMusicManager());
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mITopicApplication.sendBroadcast(intent);
                }
                List<AudioInfo> curaudioinfos=mITopicApplication.getMusicManager().getCurAudioInfos();

                // Only the first entry with this id is removed; the queue is then persisted.
                for (int i = 0; i < curaudioinfos.size(); i++) {
                    AudioInfo temp2 = curaudioinfos.get(i);
                    if (temp2 == null)
                        continue;
                    if (mIdToDel.equals(temp2.getMusicid())) {
                        curaudioinfos.remove(i);

                        break;
                    }
                }
                mITopicApplication.getMusicManager().persistPlaybackState();
                notifyDataSetChanged();
                // getItemCount() includes the footer, so minus 1 reports mDatas.size(), the number
                // of songs shown.
                if (mRefreshListSize!=null)mRefreshListSize.refresh(getItemCount() - 1);
            }
        });
        // Recording the position and hash here keeps the tap handler's same-row check in step with
        // rows bound from the manager's state.
        if (audioInfo.getMusicid().equals(mITopicApplication.getMusicManager().getPlayIndexHashID())) {
            playIndexPosition = position;
            playIndexHash = mITopicApplication.getMusicManager().getPlayIndexHashID();
            viewHolder.getSongIndexTv().setVisibility(View.INVISIBLE);;
            viewHolder.getStatusView().setVisibility(View.VISIBLE);
            viewHolder.getSongNameTv().setTextColor(mContext.getResources().getColor(R.color.music_song_active));
        } else {
            viewHolder.getSongIndexTv().setVisibility(View.VISIBLE);;
            viewHolder.getStatusView().setVisibility(View.INVISIBLE);
            viewHolder.getSongNameTv().setTextColor(mContext.getResources().getColor(R.color.music_song_normal_text));
        }
        // The shown number is one-based, so position 0 shows 1.
        viewHolder.getSongIndexTv().setText("" + (position + 1));
        String songName = audioInfo.getSongName();
        viewHolder.getSongNameTv().setText(songName);
        viewHolder.getListItemRelativeLayout().setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // Tapping the highlighted row toggles playback: play status 0 broadcasts pause,
                // and 1 broadcasts resume with the manager's current AudioMessage. Any other
                // status falls through and starts the track as if it were a new pick.
                if (playIndexPosition == position) {
                    if (mITopicApplication.getMusicManager().getPlayStatus() == 0) {
                        Intent pause = new Intent(
                                "com.quavovo.latin100.pause.music");
                        pause.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        mContext.sendBroadcast(pause);
                        return;
                    } else if (mITopicApplication.getMusicManager().getPlayStatus() == 1) {
                        Intent replay = new Intent(
                                "com.quavovo.latin100.resume.music");
                        AudioMessage msgPlay = mITopicApplication.getMusicManager().getCurAudioMessage();
                        replay.putExtra("com.quavovo.latin100.key",
                                msgPlay);
                        replay.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        mContext.sendBroadcast(replay);
                        return;
                    }
                }
                viewHolder.getSongIndexTv().setVisibility(View.INVISIBLE);;
                viewHolder.getStatusView().setVisibility(View.VISIBLE);
                viewHolder.getSongNameTv().setTextColor(mContext.getResources().getColor(R.color.music_song_active));
                // The previous row is refreshed so its highlight clears; moving from row 2 to row
                // 5 refreshes both 2 and 5. The manager's play index is set before the play
                // broadcast is sent.
                int oldPostion = playIndexPosition;
                playIndexPosition = position;
                playIndexHash = audioInfo.getMusicid();
                mITopicApplication.getMusicManager().setPlayIndexHashID(playIndexHash);
                if (oldPostion != -1 && oldPostion != position)
                    notifyItemChanged(oldPostion);

                notifyItemChanged(position);
                Intent intent = new Intent(
                        "com.quavovo.latin100.play.music");
                AudioMessage audioMessage = new AudioMessage();
                audioMessage.setAudioInfo(audioInfo);
                intent.putExtra("com.quavovo.latin100.key",
                        audioMessage);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(intent);
            }
        });


    }


    /**
     * Called when the current track changes outside the list. Null clears the highlight and resets
     * the fields to -1 and "-1". A track not in this list (index -1) leaves the highlight
     * unchanged; otherwise both the old row and the new row are refreshed.
     */
    public void reshViewHolder(AudioInfo audioInfo) {
        if (audioInfo == null) {
            if (playIndexPosition != -1) {
                notifyItemChanged(playIndexPosition);
            }
            playIndexPosition = -1;
            playIndexHash = "-1";
            return;
        }
        int index=getPlayIndexPosition(audioInfo);
        if (playIndexPosition != index&&index!=-1) {
            if (playIndexPosition != -1) {
                notifyItemChanged(playIndexPosition);
            }
            playIndexPosition =index;
            playIndexHash=audioInfo.getMusicid();
            notifyItemChanged(playIndexPosition);

        }
    }

    /**
     * Linear search by music id; returns the first match, or -1 for null input or no match.
     */
    public int getPlayIndexPosition( AudioInfo audioInfo) {
        int index=-1;
        if(audioInfo!=null)
            for(int i=0;i<mDatas.size();i++){
                AudioInfo info=mDatas.get(i);
                if(info.getMusicid().equals(audioInfo.getMusicid())){
                    index=i;break;
                }
            }
        return index;
    }

    /**
     * The extra item is the footer row, so an empty list still has one item.
     */
    public int getItemCount() {
        return this.mDatas.size() + 1;
    }

    public void setState(int paramInt) {
        this.state = paramInt;
    }

    public class NoDataViewHolder extends RecyclerView.ViewHolder {
        public NoDataViewHolder(View paramView) {
            super(paramView);
        }
    }

    /**
     * Looks up each child view on first use and caches it, so findViewById runs once per view per
     * holder.
     */
    class PopListViewHolder extends  RecyclerView.ViewHolder {
        private TextView songNameTv;
        private View statusView;
        private TextView deleteImgBtn;
        private ImageView downloadImg;
        private ImageView downloadedImg;
        private TextView songIndexTv;
        private View view;

        public PopListViewHolder(View view) {
            super(view);
            this.view = view;
        }


        public View getListItemRelativeLayout()
        {
            return view;
        }

        public TextView getSongNameTv() {
            if (songNameTv == null)
                songNameTv = (TextView) view.findViewById(R.id.songName);
            return songNameTv;
        }

        public TextView getSongIndexTv() {
            if (songIndexTv == null)
                songIndexTv = (TextView) view.findViewById(R.id.indexTv);
            return songIndexTv;
        }

        public View getStatusView() {
            if (statusView == null)
                statusView = (View) view.findViewById(R.id.status);
            return statusView;
        }

        public ImageView getDownloadImg() {
            if (downloadImg == null)
                downloadImg = (ImageView) view.findViewById(R.id.download);
            return downloadImg;
        }

        public ImageView getDownloadedImg() {
            if (downloadedImg == null)
                downloadedImg = (ImageView) view
                        .findViewById(R.id.downloaded);
            return downloadedImg;
        }

        public TextView getDeleteImgBtn()
        {
            if(deleteImgBtn==null)
                deleteImgBtn=(TextView)view.findViewById(R.id.delete);
            return deleteImgBtn;
        }
    }

    /**
     * Receives the song count after a deletion, not counting the footer.
     */
    public  interface RefreshListSize{
        void refresh(int size);
    }
}
