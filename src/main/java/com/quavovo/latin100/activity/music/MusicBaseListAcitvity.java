/*
 * Base activity for song-list screens that drives a shared bottom play bar (song name, artist
 * image, play and pause buttons, seek bar) and turns list taps into playback requests. Commands go
 * out as broadcasts carrying an action string and, where needed, an AudioMessage extra. State
 * comes back from the app-wide music manager and from two receivers registered in initService: one
 * feeds doAudioReceive with playback events, the other feeds doNetMusicReceive with download and
 * buffer events. Subclasses supply findAudioInfoByPosition and afterClickItem, which clickItem
 * uses to resolve a tap, skip re-playing the current track, broadcast play and report the play to
 * the server. initView must run before initListener, because initListener dereferences the views
 * that initView binds; onDestroy unregisters the receivers.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.music.seekbar.MusicSeekBar;
import com.quavovo.latin100.activity.music.seekbar.SeekBarTimeUtil;
import com.quavovo.latin100.activity.music.sheet.BottomMusicSheetBuilder;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.tools.music.DownloadMessage;
import com.quavovo.latin100.tools.music.MusicBufferState;
import com.quavovo.latin100.tools.music.MusicSeekController;
import com.quavovo.latin100.tools.music.receiver.AudioBroadcastReceiver;
import com.quavovo.latin100.tools.music.receiver.OnLineAudioReceiver;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.MusicBottomBarSystemUi;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class MusicBaseListAcitvity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Request code that onPermissionsGranted and onPermissionsDenied switch on; other codes fall
     * through both switches with no effect.
     */
    private final static int REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 401;

    /**
     * Set in initView; doAudioReceive ignores every intent while this is still null.
     */
    protected ITopicApplication mApp;
    private OnLineAudioReceiver mOnLineAudioReceiver;
    private CircleImageView mSingerImageView;
    private MusicSeekBar mMusicSeekBar;
    private TextView mSongNameTextView;
    private ImageView mPlayImageView;
    private ImageView mPauseImageView;
    private AudioBroadcastReceiver mAudioBroadcastReceiver;

    private int lastClickGroup;
    private int lastClickPosition;

    /**
     * Registered on the online receiver in initService; only forwards each download broadcast to
     * doNetMusicReceive.
     */
    private OnLineAudioReceiver.OnlineAudioReceiverListener mOnlineAudioReceiverListener = new OnLineAudioReceiver.OnlineAudioReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doNetMusicReceive(context, intent);
        }
    };
    /**
     * Music id whose download has finished, so later downloading broadcasts for the same id cannot
     * pull the secondary progress back below max; the init branch of doAudioReceive clears it when
     * the current track has a different id.
     */
    private String mFinishedBufferTaskId;
    /**
     * Binds the bar views, resolves mApp, then renders the bar once from the manager's current
     * state by calling doAudioReceive directly with a built intent instead of broadcasting it, so
     * only this activity is updated.
     */
    protected void initView(){
        MusicBottomBarSystemUi.apply(this);
        initProgressDialog();
        mApp= getITopicApplication();
        mMusicSeekBar = (MusicSeekBar) findViewById(R.id.seekBar);
        mSongNameTextView = (TextView) findViewById(R.id.songName);
        mPlayImageView = (ImageView) findViewById(R.id.bar_play);
        mPauseImageView = (ImageView) findViewById(R.id.bar_pause);
        mSingerImageView = (CircleImageView) findViewById(R.id.play_bar_artist);
        // A current AudioInfo selects the init branch, which fills the bar from the manager;
        // without one the null branch shows an empty, disabled bar.
        if (mApp.getMusicManager().getCurAudioInfo() != null) {
            Intent intent = new Intent("com.quavovo.latin100.init.music");
            doAudioReceive(getApplicationContext(), intent);
        } else {
            Intent intent = new Intent("com.quavovo.latin100.null.music");
            doAudioReceive(getApplicationContext(), intent);
        }

    }

    @Override
    public void toast(String data) {
        ToastUtil.showCompactToast(data);
    }

    protected void initListener(){
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 1 takes the resume path with the stored message; any other status
                // rebuilds a full play request. A tap sends nothing when the needed info or
                // message is null.
                if (mApp.getMusicManager().getPlayStatus() == 1) {
                    if (mApp.getMusicManager().getCurAudioInfo() != null) {
                        AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                        Intent intent = new Intent("com.quavovo.latin100.resume.music");
                        intent.putExtra("com.quavovo.latin100.key", am);
                        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in
                        // packages that are in the stopped state.
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    }
                } else {
                    if (mApp.getMusicManager().getCurAudioMessage() != null) {
                        AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                        AudioInfo ai = mApp.getMusicManager().getCurAudioInfo();
                        if (ai != null) {
                            // The current AudioInfo is written into the stored message before
                            // sending, so the play request carries the manager's current track.
                            am.setAudioInfo(ai);
                            Intent intent = new Intent("com.quavovo.latin100.play.music");
                            intent.putExtra("com.quavovo.latin100.key", am);
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        }
                    }
                }

            }

        });
        mPauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause is only sent when status is 0, the same value the init branch renders with
                // the pause button visible, so a tap in any other state does nothing.
                if (mApp.getMusicManager().getPlayStatus() == 0) {
                    Intent intent = new Intent("com.quavovo.latin100.pause.music");
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                    // Besides the broadcast, an EventBus message goes to other subscribers in the
                    // app; pre and next post a different string.
                    EventBus.getDefault().post(new EventMassage<String>("YINCANGLUNPAN"));
                }
            }
        });
        findViewById(R.id.bar_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.quavovo.latin100.pre.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                EventBus.getDefault().post(new EventMassage<String>("XIANSHILUNPAN"));
            }
        });

        findViewById(R.id.bar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike pre, which uses a fixed action, the next intent is built by
                // AudioBroadcastReceiver from the manager's state.
                Intent intent = AudioBroadcastReceiver.nextMusicIntent(mApp.getMusicManager());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                EventBus.getDefault().post(new EventMassage<String>("XIANSHILUNPAN"));
            }
        });
        // The artist image and the song name both open PlayingActivity.
        mSingerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicBaseListAcitvity.this, PlayingActivity.class);
                startActivity(intent);
            }
        });
        mSongNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicBaseListAcitvity.this, PlayingActivity.class);
                startActivity(intent);
            }
        });
        mMusicSeekBar.setSeekHapticsEnabled(true);
        mMusicSeekBar.setOnMusicListener(new MusicSeekBar.OnMusicListener() {

            @Override
            public void onProgressChanged(MusicSeekBar seekBar) {
            }

            // Seeking happens only when the drag ends, not on each progress change; the progress
            // is in the same units as the bar's max, which doAudioReceive sets to the track
            // duration, so it is passed to MusicSeekController unchanged.
            @Override
            public void onTrackingTouchFinish(MusicSeekBar seekBar) {
                int p = mMusicSeekBar.getProgress();
                MusicSeekController.seekTo(MusicBaseListAcitvity.this, mApp.getMusicManager(), p);

            }

            @Override
            public String getTimeText() {
                // The label shown while dragging is the current progress formatted by
                // SeekBarTimeUtil.
                return SeekBarTimeUtil.parseMMSSString(mMusicSeekBar.getProgress());
            }

            @Override
            public String getLrcText() {
                return null;
            }
        });

        findViewById(R.id.list_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomUserSheet();
            }
        });
    }

    /**
     * All four entry points delegate straight to clickItem; the overload taking type always
     * returns true, and the AudioInfo overload skips the position lookup.
     */
    public void requestCheckPermissionsOrPlay(final int groupPosition, final int childPosition, final int nav) {
        clickItem(groupPosition, childPosition, nav);
    }
    public void checkPermissionsOrPlay(final int groupPosition, final int childPosition, final int nav){
        clickItem(groupPosition, childPosition, nav);
    }
    public boolean checkPermissionsOrPlay(final int groupPosition, final int childPosition, final int nav,int type) {
        clickItem(groupPosition, childPosition, nav);
        return true;
    }
    public void checkPermissionsOrPlay(final int groupPosition, final int childPosition, final int nav, AudioInfo audioInfo){
        clickItem(groupPosition, childPosition, nav,audioInfo);
    }

    /**
     * The sheet is shown before its list is set; a null list from the manager is replaced by an
     * empty one so the sheet always gets a non-null list.
     */
    private void showBottomUserSheet() {
        BottomMusicSheetBuilder ubs = new BottomMusicSheetBuilder(this);
        ubs.build().show();

        List<AudioInfo> ais = mApp.getMusicManager().getCurAudioInfos();
        if (null == ais) ais = new ArrayList<>();
        ubs.setCurAudioInfoList(this, ais, true);
        ubs.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {}
        });
    }
    /**
     * Subclasses map list coordinates to a track; returning null makes clickItem ignore the tap.
     */
    public abstract AudioInfo findAudioInfoByPosition(final int groupPosition, final int childPosition);
    /**
     * Called before the manager's play id changes, so the subclass still sees the previously
     * playing id there.
     */
    public abstract void afterClickItem(final int groupPosition, final int childPosition);
    /**
     * Resolves the tap through the subclass, then decides whether to start playback. Example: the
     * manager's play id is "42" and the tapped track's id is "42"; with nav 0 nothing happens,
     * with any other nav the same track is sent to play again.
     */
    protected void clickItem(int groupPosition, int childPosition, int nav){
        AudioInfo ai = findAudioInfoByPosition(groupPosition, childPosition);
        if (ai == null) {
            return;
        }
        // Returns early on a repeat tap of the current track only when nav is 0; a different id or
        // a non-zero nav always goes on to play.
        if (!(ai.getMusicid().equals(mApp.getMusicManager().getPlayIndexHashID()) && nav == 0)) {
            afterClickItem(groupPosition, childPosition);
            // The play id is updated before the broadcast, so a later tap on the same track with
            // nav 0 is skipped even before the service reports back.
            mApp.getMusicManager().setPlayIndexHashID(ai.getMusicid());
            Intent intent = new Intent("com.quavovo.latin100.play.music");
            AudioMessage am = new AudioMessage();
            am.setAudioInfo(ai);
            intent.putExtra("com.quavovo.latin100.key", am);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
            // After the play broadcast, the track id and user id are posted to the server; the
            // completion callback ignores the response.
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", getUserID());
            params.put("musicid", ai.getMusicid() + "");
            OkHttpHelper.getInstance().post("https://www.music-app.example/api/music/addhot", params, new CompleteCallback<BaseResponse>(BaseResponse.class) {
                @Override
                public void onComplete(Response response, BaseResponse entity) {

                }
            });
        }
    }

    /**
     * Same flow as the other clickItem, but with a caller-supplied AudioInfo and no null check, so
     * ai must be non-null.
     */
    protected void clickItem(int groupPosition, int childPosition, int nav,AudioInfo ai){

        if (!(ai.getMusicid().equals(mApp.getMusicManager().getPlayIndexHashID()) && nav == 0)) {
            afterClickItem(groupPosition, childPosition);
            mApp.getMusicManager().setPlayIndexHashID(ai.getMusicid());
            Intent intent = new Intent("com.quavovo.latin100.play.music");
            AudioMessage am = new AudioMessage();
            am.setAudioInfo(ai);
            intent.putExtra("com.quavovo.latin100.key", am);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", getUserID());
            params.put("musicid", ai.getMusicid() + "");
            OkHttpHelper.getInstance().post("https://www.music-app.example/api/music/addhot", params, new CompleteCallback<BaseResponse>(BaseResponse.class) {
                @Override
                public void onComplete(Response response, BaseResponse entity) {

                }
            });
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE:
                clickItem(lastClickPosition, lastClickGroup, 0);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE:
                // Denial of this request code only shows an error toast; no playback is attempted.
                showErrorToast("写入SD卡权限被禁止，无法播放音乐");
                break;
        }
    }
    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Acts only on broadcasts whose DownloadMessage task id is non-empty and equals the manager's
     * current play id; a missing extra, or one of another type, leaves dm null and every branch
     * skips.
     */
    private void doNetMusicReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable s = intent.getSerializableExtra("com.quavovo.latin100.dm.key");

        DownloadMessage dm = null;
        if (s instanceof DownloadMessage) {
            dm = (DownloadMessage) s;
        }

        final String action = intent.getAction();
        if (TextUtils.equals(action, OnLineAudioReceiver.ACTION_ONLINEMUSICFINISH)) { // 下载结束
            if (dm != null && !StringUtil.isEmpty(dm.getTaskId())) {
                if (TextUtils.equals(mApp.getMusicManager().getPlayIndexHashID(), dm.getTaskId())) {

                    if (mMusicSeekBar != null) {
                        // Finished download: the secondary progress is set to full, and the id is
                        // remembered for the downloading branch below.
                        mFinishedBufferTaskId = dm.getTaskId();
                        mMusicSeekBar.setSecondaryProgress(mMusicSeekBar.getMax());
                    }

                }
            }
        } else if (TextUtils.equals(action, OnLineAudioReceiver.ACTION_ONLINEMUSICDOWNLOADING)) {
            if (dm != null && !StringUtil.isEmpty(dm.getTaskId())) {
                // Downloading updates are dropped once the same id has finished. Otherwise the
                // buffered amount is scaled by MusicBufferState to the bar's max.
                if (!TextUtils.equals(mFinishedBufferTaskId, dm.getTaskId())
                        && TextUtils.equals(mApp.getMusicManager().getPlayIndexHashID(), dm.getTaskId())) {
                    AudioInfo ai = mApp.getMusicManager().getCurAudioInfo();
                    if (mMusicSeekBar != null && ai != null) {
                        mMusicSeekBar.setSecondaryProgress(MusicBufferState.getBufferedProgress(getApplicationContext(),
                                ai, mMusicSeekBar.getMax()));
                    }
                }
            }
        } else if (TextUtils.equals(action, OnLineAudioReceiver.ACTION_ONLINEMUSICERROR)) {
            if (dm != null && !StringUtil.isEmpty(dm.getTaskId())) {
                if (TextUtils.equals(mApp.getMusicManager().getPlayIndexHashID(), dm.getTaskId())) {

                    // Download errors for the current track are shown as a toast using the
                    // message's own error text.
                    showErrorToast(dm.getErrorMsg());
                }
            }
        }
    }
    /**
     * Guard for layouts without a full play bar, or calls made before initView has bound the
     * views.
     */
    private boolean hasMusicBarViews() {
        return mMusicSeekBar != null && mSongNameTextView != null
                && mPlayImageView != null && mPauseImageView != null && mSingerImageView != null;
    }
    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doAudioReceive(context, intent);
        }
    };
    protected void doAudioReceive(Context context, Intent intent) {

        // The whole dispatch is skipped for null intents or actions, before mApp is set, and once
        // the activity is finishing or destroyed.
        if (intent != null && intent.getAction() != null && mApp != null && !isFinishing() && !isDestroyed()) {
            String action = intent.getAction();
            // No current track: placeholder text, the play button shown, and the seek bar disabled
            // with progress, secondary progress and max all zero; the artist image falls back to
            // the launcher icon.
            if (action.equals("com.quavovo.latin100.null.music")) {
                if (!hasMusicBarViews()) {
                    return;
                }
                mSongNameTextView.setText("暂无");
                mPauseImageView.setVisibility(View.INVISIBLE);
                mPlayImageView.setVisibility(View.VISIBLE);
                mMusicSeekBar.setEnabled(false);
                mMusicSeekBar.setProgress(0);
                mMusicSeekBar.setSecondaryProgress(0);
                mMusicSeekBar.setMax(0);
                mSingerImageView.setTag(null);
                mSingerImageView.setImageResource(com.alsabex.base.R.mipmap.ic_launcher);
            } else if (action.equals("com.quavovo.latin100.init.music")) {
                AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                final AudioInfo ai = mApp.getMusicManager().getCurAudioInfo();
                if (ai == null) {
                    return;
                }

                if (!hasMusicBarViews()) {
                    return;
                }
                // A different current track clears the finished marker, so its buffer updates are
                // applied again.
                if (!TextUtils.equals(mFinishedBufferTaskId, ai.getMusicid())) {
                    mFinishedBufferTaskId = null;
                }
                mSongNameTextView.setText(ai.getSongName()+"");
                if (mApp.getMusicManager().getPlayStatus() == 0) {
                    mPauseImageView.setVisibility(View.VISIBLE);
                    mPlayImageView.setVisibility(View.GONE);
                } else {
                    mPauseImageView.setVisibility(View.GONE);
                    mPlayImageView.setVisibility(View.VISIBLE);
                }
                // The artist image is picked from the track's category by the other manager, not
                // loaded from the track itself.
                mSingerImageView.setImageResource(getITopicApplication().getOtherManage().getDanceDrawableById(ai.getCategoryid(), true));

                if (ai.getDuration() > 0) {
                    mMusicSeekBar.setEnabled(true);
                    // Duration is clamped to int range for the bar; e.g. 3,000,000,000 becomes
                    // 2,147,483,647.
                    int duration = (int) Math.min(Integer.MAX_VALUE, ai.getDuration());
                    mMusicSeekBar.setMax(duration);
                    AudioMessage ami = mApp.getMusicManager().getCurAudioMessage();
                    int progress = 0;
                    if (ami != null) {
                        // Progress is clamped into 0..duration: with duration 200000, a stored
                        // progress of -5 becomes 0 and 250000 becomes 200000. Without a message it
                        // stays 0.
                        progress = (int) Math.max(0, Math.min(ai.getDuration(), ami.getPlayProgress()));
                    }
                    mMusicSeekBar.setProgress(progress);

                    mMusicSeekBar.setSecondaryProgress(MusicBufferState.getBufferedProgress(getApplicationContext(),
                            ai, mMusicSeekBar.getMax()));
                } else {
                    mMusicSeekBar.setMax(0);
                    mMusicSeekBar.setProgress(0);
                    mMusicSeekBar.setSecondaryProgress(0);
                }

            } else if (action.equals("com.quavovo.latin100.service.play.music")) {
                // The service started playing: the pause button is shown, progress is synced, and
                // the song name is posted on EventBus under the tag from
                // getCurrentTrackChangedEvent.
                AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                if (hasMusicBarViews()) {
                    mPauseImageView.setVisibility(View.VISIBLE);
                    mPlayImageView.setVisibility(View.INVISIBLE);
                    if (am != null) {
                        mMusicSeekBar.setProgress((int) am.getPlayProgress());
                    }
                }
                if (am != null && am.getAudioInfo() != null && am.getAudioInfo().getSongName()!=null) {
                    EventBus.getDefault().post(new EventMassage<String>(am.getAudioInfo().getSongName(), getCurrentTrackChangedEvent()));
                }
            } else if (action.equals("com.quavovo.latin100.service.pause.music") || action.equals("com.quavovo.latin100.service.playerror.music")) {
                if (hasMusicBarViews()) {
                    mPauseImageView.setVisibility(View.INVISIBLE);
                    mPlayImageView.setVisibility(View.VISIBLE);
                }

            } else if (action.equals("com.quavovo.latin100.service.resume.music")) {
                if (hasMusicBarViews()) {
                    mPauseImageView.setVisibility(View.VISIBLE);
                    mPlayImageView.setVisibility(View.INVISIBLE);
                }
            } else if (action.equals("com.quavovo.latin100.service.duration.changed")) {
                // Sent when the duration becomes known: max, progress and buffer are rebuilt only
                // when ai exists and its duration is positive, with progress clamped as in the
                // init branch.
                final AudioInfo ai = mApp.getMusicManager().getCurAudioInfo();
                AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                if (ai != null && mMusicSeekBar != null && ai.getDuration() > 0) {
                    int duration = (int) Math.min(Integer.MAX_VALUE, ai.getDuration());
                    mMusicSeekBar.setMax(duration);
                    mMusicSeekBar.setEnabled(true);
                    mMusicSeekBar.setProgress(am != null ? (int) Math.max(0, Math.min(duration, am.getPlayProgress())) : 0);

                    mMusicSeekBar.setSecondaryProgress(MusicBufferState.getBufferedProgress(getApplicationContext(),
                            ai, duration));
                }
            } else if (action.equals("com.quavovo.latin100.service.seekto.music")) {
                // Seeking needs no bar update here.
            } else if (action.equals("com.quavovo.latin100.service.playing.music")) {
                // Periodic playing ticks only move the progress, cast directly from the message
                // without clamping.
                AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                if (am != null && mMusicSeekBar != null) {
                    mMusicSeekBar.setProgress((int) am.getPlayProgress());
                }
            }

        }
    }
    /**
     * Idempotent: each receiver is created and registered once, against the application context,
     * which onDestroy also uses to unregister.
     */
    protected void initService() {
        if (mAudioBroadcastReceiver == null) {
            mAudioBroadcastReceiver = new AudioBroadcastReceiver(mApp.getApplicationContext(),
                    mApp);
            mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
            mAudioBroadcastReceiver.registerReceiver(getApplicationContext());
        }

        if (mOnLineAudioReceiver == null) {
            mOnLineAudioReceiver = new OnLineAudioReceiver(mApp.getApplicationContext(),
                    mApp);
            mOnLineAudioReceiver.setOnlineAudioReceiverListener(mOnlineAudioReceiverListener);
            mOnLineAudioReceiver.registerReceiver(getApplicationContext());
        }
    }
    /**
     * Receivers are unregistered before super.onDestroy; each is skipped if initService never
     * created it.
     */
    @Override
    protected void onDestroy() {
        if (mAudioBroadcastReceiver != null) {
            mAudioBroadcastReceiver.unregisterReceiver(getApplicationContext());
        }

        if (mOnLineAudioReceiver != null) {
            mOnLineAudioReceiver.unregisterReceiver(getApplicationContext());
        }
        super.onDestroy();
    }
    /**
     * Default EventBus tag for track-change posts in doAudioReceive; subclasses may override it to
     * use their own tag.
     */
    protected String getCurrentTrackChangedEvent(){
        return "INDEXXIABIAOXZ";
    }
}
