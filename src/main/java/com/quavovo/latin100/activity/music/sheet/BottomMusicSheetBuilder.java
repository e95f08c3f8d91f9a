/*
 * Builds a bottom-sheet dialog that lists the current play queue and lets the user close it, clear
 * the whole queue and cycle the play mode. build() must run first, because it creates the dialog
 * in which setCurAudioInfoList looks up its views. setCurAudioInfoList then puts a
 * MainPopPlayListAdapter over the given list, scrolls to the track the MusicManager reports as
 * current, and keeps the size label in step with deletions. refreshCurrentTrack passes later track
 * changes to that adapter so the highlighted row follows playback, and the play mode is stored in
 * the MusicManager.
 */
package com.quavovo.latin100.activity.music.sheet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MusicManager;
import com.quavovo.latin100.tools.music.AudioInfo;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class BottomMusicSheetBuilder {
    /**
     * Created by build(); setCurAudioInfoList and initPlayModeView look up views in it, so build()
     * must run before either of them.
     */
    public QMUIBottomSheet mDialog;
    private Context mContext;
    private LinearLayoutRecyclerView mCurRecyclerView;
    private OnCallBackListener mOnCallBackListener;
    private MainPopPlayListAdapter mPopPlayListAdapter;

    public BottomMusicSheetBuilder(Context context) {
        mContext = context;
    }


    /**
     * Ignored until setCurAudioInfoList has created the adapter; a null track clears the adapter's
     * highlighted row.
     */
    public  void refreshCurrentTrack(AudioInfo audioInfo){
        if(mPopPlayListAdapter!=null)
            mPopPlayListAdapter.reshViewHolder(audioInfo);
    }

    public QMUIBottomSheet build() {
        mDialog = new QMUIBottomSheet(mContext);
        View contentView = buildViews();
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mDialog;
    }
    private View buildViews() {
        return (LinearLayout) View.inflate(mContext, getContentViewLayoutId(), null);
    }



    public void setCurAudioInfoList(Context context, List<AudioInfo> curAudioInfos,
                                    boolean isShowMode) {
        // The manager is set through setLinearLayoutManager so that moveToPosition below can read
        // the visible range.
        mCurRecyclerView = (LinearLayoutRecyclerView) mDialog.findViewById(R.id.curplaylist_recyclerView);
        mCurRecyclerView.setLinearLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
        TextView list_size=mDialog.findViewById(R.id.list_size);
        // Shows the song count followed by 首, e.g. a list of 12 songs shows 12首; the adapter's
        // callback rewrites it after each single deletion.
        list_size.setText(curAudioInfos.size()+"首");
        mDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mPopPlayListAdapter = new MainPopPlayListAdapter(ITopicApplication.getInstance(),context, curAudioInfos);
        mCurRecyclerView.setAdapter(mPopPlayListAdapter);
        mPopPlayListAdapter.setRefreshListSize(new MainPopPlayListAdapter.RefreshListSize() {
            @Override
            public void refresh(int size) {
                list_size.setText(size+"首");
            }
        });
        // An index of -1, when there is no current track or it is not in this list, leaves the
        // scroll position as it is.
        int index = mPopPlayListAdapter.getPlayIndexPosition(ITopicApplication.getInstance().getMusicManager().getCurAudioInfo());
        if (index >= 0) {
            mCurRecyclerView.moveToPosition(index);
        }

        mDialog.findViewById(R.id.delete_all_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the app's null-music action, then empties both the manager's queue and the
                // shown list, so only the footer row remains.
                Intent stopIntent = new Intent(
                        "com.quavovo.latin100.null.music");
                stopIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ITopicApplication.getInstance().sendBroadcast(stopIntent);
                ITopicApplication.getInstance().getMusicManager().setCurAudioInfos(new ArrayList<AudioInfo>());
                curAudioInfos.clear();
                list_size.setText(""+"0首");
                mPopPlayListAdapter.notifyDataSetChanged();
                // getItemCount() counts the footer row, so after clearing, the listener receives
                // 1.
                if (mOnCallBackListener != null)
                    mOnCallBackListener.callBack(mPopPlayListAdapter.getItemCount());
            }
        });


        if (isShowMode) {
            // Shows the button for the saved mode; because initPlayModeView writes the mode back,
            // an unknown saved value is stored as 0.
            initPlayModeView(ITopicApplication.getInstance().getMusicManager(), ITopicApplication.getInstance().getMusicManager().getPlayModel());
            // Each tap moves to the next mode: modeAll sets 1, modeRandom sets 3 and modeSingle
            // sets 0, so the visible button cycles through all three.
            mDialog.findViewById(R.id.modeAll).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    initPlayModeView(ITopicApplication.getInstance().getMusicManager(), 1);
                }
            });
            mDialog.findViewById(R.id.modeRandom).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    initPlayModeView(ITopicApplication.getInstance().getMusicManager(), 3);
                }
            });
            mDialog.findViewById(R.id.modeSingle).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    initPlayModeView(ITopicApplication.getInstance().getMusicManager(), 0);
                }
            });
        } else {
            // INVISIBLE keeps the buttons' space in the layout.
            mDialog.findViewById(R.id.modeAll).setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.modeRandom).setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.modeSingle).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Leaves exactly one button visible: 0 shows modeAll, 1 shows modeRandom and 3 shows
     * modeSingle. Any other value recurses with 0 and stores 0, e.g. 2 ends with modeAll shown and
     * play model 0.
     */
    private void initPlayModeView(MusicManager musicManager, int playModel) {
        if (playModel == 0) {
            mDialog.findViewById(R.id.modeAll).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.modeRandom).setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.modeSingle).setVisibility(View.INVISIBLE);
        } else if (playModel == 1) {
            mDialog.findViewById(R.id.modeAll).setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.modeRandom).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.modeSingle).setVisibility(View.INVISIBLE);
        } else if (playModel == 3) {
            mDialog.findViewById(R.id.modeAll).setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.modeRandom).setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.modeSingle).setVisibility(View.VISIBLE);
        } else {
            initPlayModeView(musicManager, 0);
            playModel = 0;
        }
        musicManager.setPlayModel(playModel);
    }


    protected int getContentViewLayoutId() {
        return R.layout.bottom_musiclist;
    }


    /**
     * Returns this so calls can be chained; only the clear-all button calls the listener.
     */
    public BottomMusicSheetBuilder setOnCallBackListener(OnCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
        return this;

    }


    public interface OnSheetItemClickListener {

        void onClick(QMUIBottomSheet dialog, View itemView);
    }


}
