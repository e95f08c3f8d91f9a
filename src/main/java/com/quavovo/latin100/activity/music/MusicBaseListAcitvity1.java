/*
 * Drives a mini player bar (seek bar, song name, play/pause, previous/next, artist image) for
 * abstract list screens that play music. Clicks become broadcast intents, mostly carrying an
 * AudioMessage under one shared extra key. The application's music manager holds the current song,
 * play status, progress and playing ID. Replies from the playing side come back through two
 * receivers registered in initService, which route into doAudioReceive and doNetMusicReceive to
 * repaint the bar. Subclasses supply findAudioInfoByPosition and afterClickItem, and list clicks
 * go through checkPermissionsOrPlay, which asks for storage permission first and replays the last
 * click once it is granted. initView must run before initListener and initService, since both use
 * mApp and the listeners use the view fields.
 */
package com.quavovo.latin100.activity.music;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.Base11Activity;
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
import com.quavovo.latin100.tools.music.DownloadThreadDB;
import com.quavovo.latin100.tools.music.receiver.AudioBroadcastReceiver;
import com.quavovo.latin100.tools.music.receiver.OnLineAudioReceiver;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base activity for list screens that share one player bar; implements the EasyPermissions
 * callbacks so a refused storage permission can block playback and a granted one can replay the
 * click.
 */
public abstract class MusicBaseListAcitvity1 extends Base11Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set in initView; every handler here reads the current song, play status, progress and
     * playing ID through its music manager.
     */
    protected ITopicApplication mApp;

    private MusicSeekBar mMusicSeekBar;
    private TextView mSongNameTextView;
    private ImageView mPauseImageView;
    private ImageView mPlayImageView;
    private CircleImageView mSingerImageView;
    /**
     * 广播接收
     */
    private AudioBroadcastReceiver mAudioBroadcastReceiver;
    private OnLineAudioReceiver mOnLineAudioReceiver;

    /**
     * Both listeners only forward to the private handlers below and are handed to the receivers in
     * initService.
     */
    private OnLineAudioReceiver.OnlineAudioReceiverListener mOnlineAudioReceiverListener = (context, intent) -> doNetMusicReceive(context, intent);
    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = (context, intent) -> doAudioReceive(context, intent);

    /**
     * Binds the bar views and then paints the bar once by passing a locally built intent straight
     * to doAudioReceive. It is never broadcast, so the first paint goes through the same code as
     * later receiver updates.
     */
    protected void initView() {
        initProgressDialog();
        mApp = getITopicApplication();
        mMusicSeekBar = findViewById(R.id.seekBar);
        mSongNameTextView = findViewById(R.id.songName);
        mPlayImageView = findViewById(R.id.bar_play);
        mPauseImageView = findViewById(R.id.bar_pause);
        mSingerImageView = findViewById(R.id.play_bar_artist);

        // A current song selects the init branch; otherwise the null branch clears the bar.
        if (mApp.getMusicManager().getCurAudioInfo() != null) {
            Intent intent1 = new Intent("com.quavovo.latin100.init.music");
            doAudioReceive(getApplicationContext(), intent1);
        } else {
            Intent intent1 = new Intent("com.quavovo.latin100.null.music");
            doAudioReceive(getApplicationContext(), intent1);
        }
    }

    public void toast(String string) {
        ToastUtil.showToast(string);
    }
    /**
     * Wires the bar buttons and seek bar. In these handlers play status 0 is handled as playing
     * and 1 as paused.
     */
    protected void initListener() {
        mPlayImageView.setOnClickListener(v -> {
            // Paused: a resume broadcast carries the current message. Any other status: the
            // current song info is attached to the current message and a fresh play is requested.
            // Nothing is sent when there is no current song.
            if (mApp.getMusicManager().getPlayStatus() == 1) {
                if (mApp.getMusicManager().getCurAudioInfo() != null) {
                    AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                    Intent intent1 = new Intent("com.quavovo.latin100.resume.music");
                    intent1.putExtra("com.quavovo.latin100.key", am);
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers of
                    // applications in the stopped state; every broadcast here sets it.
                    intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent1);
                }
            } else {
                if (mApp.getMusicManager().getCurAudioMessage() != null) {
                    AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                    AudioInfo ai = mApp.getMusicManager().getCurAudioInfo();
                    if (ai != null) {
                        am.setAudioInfo(ai);
                        Intent intent1 = new Intent("com.quavovo.latin100.play.music");
                        intent1.putExtra("com.quavovo.latin100.key", am);
                        intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent1);
                    }
                }
            }
        });

        mPauseImageView.setOnClickListener(v -> {
            // The pause click is ignored unless the status is 0.
            if (mApp.getMusicManager().getPlayStatus() == 0) {
                Intent intent12 = new Intent("com.quavovo.latin100.pause.music");
                intent12.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent12);
                // After the pause broadcast, EventBus subscribers are told through a message with
                // a fixed tag that differs from the tag posted by previous and next.
                EventBus.getDefault().post(new EventMassage("YINCANGLUNPAN"));
            }
        });

        // Previous and next send no payload; the receiving side decides which song follows.
        findViewById(R.id.bar_pre).setOnClickListener(v -> {
            Intent intent1 = new Intent("com.quavovo.latin100.pre.music");
            intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent1);
            EventBus.getDefault().post(new EventMassage("XIANSHILUNPAN"));
        });

        findViewById(R.id.bar_next).setOnClickListener(v -> {
            Intent intent1 = new Intent("com.quavovo.latin100.next.music");
            intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent1);
            EventBus.getDefault().post(new EventMassage("XIANSHILUNPAN"));
        });

        mSingerImageView.setOnClickListener(v-> {
            Intent intent = new Intent(MusicBaseListAcitvity1.this, PlayingActivity.class);
            startActivity(intent);
        });

        mSongNameTextView.setOnClickListener(v-> {
            Intent intent = new Intent(MusicBaseListAcitvity1.this, PlayingActivity.class);
            startActivity(intent);
        });

        // Only the end of a drag acts; onProgressChanged is left empty, so dragging itself sends
        // nothing.
        mMusicSeekBar.setOnMusicListener(new MusicSeekBar.OnMusicListener() {
            @Override
            public void onProgressChanged(MusicSeekBar seekBar) {

            }

            @Override
            public void onTrackingTouchFinish(MusicSeekBar seekBar) {
                // The progress uses the same unit as the max, which doAudioReceive sets from the
                // song duration.
                int seekBarProgress = mMusicSeekBar.getProgress();
                // Playing: the position is written into the current message and sent in a seekto
                // broadcast. Otherwise it is only stored in the message, and the later resume
                // broadcast sends that message with the new progress. A lyric seek broadcast is
                // sent as well.
                if (mApp.getMusicManager().getPlayStatus() == 0) {
                    if (mApp.getMusicManager().getCurAudioMessage() != null) {
                        AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                        if (am != null) {
                            am.setPlayProgress(seekBarProgress);
                            Intent intent = new Intent("com.quavovo.latin100.seekto.music");
                            intent.putExtra("com.quavovo.latin100.key", am);
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        }
                    }
                } else {
                    if (mApp.getMusicManager().getCurAudioMessage() != null) {
                        mApp.getMusicManager().getCurAudioMessage().setPlayProgress(seekBarProgress);
                    }
                    Intent intent = new Intent("com.quavovo.latin100.lrc.seekto");
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                }
            }

            @Override
            public String getLrcText() {
                // No lyric text is supplied to the seek bar.
                return null;
            }

            @Override
            public String getTimeText() {

                // The time label is formatted from the current progress by parseMMSSString.
                return SeekBarTimeUtil.parseMMSSString(mMusicSeekBar.getProgress());
            }
        });

        ((ImageView) findViewById(R.id.list_menu)).setOnClickListener(v -> showBottomUserSheet());
    }

    /**
     * Request code passed to EasyPermissions and matched in both permission callbacks.
     */
    private static final int REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 0x191;
    /**
     * Position and group of the click that waited for permission; isCollect and any selected
     * AudioInfo are not kept.
     */
    private int lastClickPosition;
    private int lastClickGroup;

    /**
     * Plays at once when storage permission is held; otherwise it stores the click and asks, and
     * onPermissionsGranted replays it.
     */
    public void checkPermissionsOrPlay(int position, int group, int isCollect) {
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perm)) {
            clickItem(position, group, isCollect);
        } else {
            lastClickPosition = position;
            lastClickGroup = group;
            EasyPermissions.requestPermissions(this, "播放音乐需要SD卡读写权限", REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE, perm);
        }
    }

    /**
     * Same gate for the variant that already has the AudioInfo. After a grant, the replay looks
     * the song up again by position and group instead of using selectInfo.
     */
    public void checkPermissionsOrPlay(final int position, final int group, int isCollect, AudioInfo selectInfo) {
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perm)) {
            clickItem(position, group, isCollect, selectInfo);
        } else {
            lastClickPosition = position;
            lastClickGroup = group;
            EasyPermissions.requestPermissions(this, "播放音乐需要SD卡读写权限", REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE, perm);
        }
    }

    /**
     * Returning null makes clickItem ignore the click.
     */
    public abstract AudioInfo findAudioInfoByPosition(int position, int group);
    /**
     * Called only when a new song is about to start, not when a click toggles pause or resume.
     */
    public abstract void afterClickItem(int position, int group);

    /**
     * Shows the bottom sheet before filling it with the current queue. A null queue is replaced by
     * an empty list so the sheet always gets a list.
     */
    private void showBottomUserSheet() {
        BottomMusicSheetBuilder mark = new BottomMusicSheetBuilder(MusicBaseListAcitvity1.this);

        mark.build().show();
        List<AudioInfo> list = mApp.getMusicManager().getCurAudioInfos();
        if (list == null) {
            list = new ArrayList<>();
        }
        mark.setCurAudioInfoList(MusicBaseListAcitvity1.this, list, true);
        mark.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Clicking the row that is already playing toggles it instead of restarting it. Example: the
     * clicked ID equals the playing ID and isCollect is 0; status 0 sends pause and returns,
     * status 1 sends resume and returns. Any other status, a different song, or a nonzero
     * isCollect falls through and starts the song from a fresh message.
     */
    protected void clickItem(int position, int group, int isCollect) {
        AudioInfo curAudioInfo = findAudioInfoByPosition(position, group);

        if (curAudioInfo == null) return;

        if (curAudioInfo.getMusicid().equals(mApp.getMusicManager().getPlayIndexHashID()) &&
                isCollect == 0) {
            // 判断是否可以暂停或继续
            if (mApp.getMusicManager().getPlayStatus() == 0) {
                // 是在播放 需要停止
                Intent intent = new Intent("com.quavovo.latin100.pause.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                return;
            } else if (mApp.getMusicManager().getPlayStatus() == 1) {
                // 播放继续
                Intent intent = new Intent("com.quavovo.latin100.resume.music");
                intent.putExtra("com.quavovo.latin100.key", mApp.getMusicManager().getCurAudioMessage());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                return;
            }
        }

        afterClickItem(position, group);
        // The playing ID is stored before the broadcast, so a second click on the same row is
        // taken as a toggle.
        mApp.getMusicManager().setPlayIndexHashID(curAudioInfo.getMusicid());
        Intent intent = new Intent("com.quavovo.latin100.play.music");
        // A new AudioMessage is built rather than reusing the current one, so the previous song's
        // stored progress is not sent with the new song.
        AudioMessage am = new AudioMessage();
        am.setAudioInfo(curAudioInfo);
        intent.putExtra("com.quavovo.latin100.key", am);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);

        // The hot-count request is posted after every click that starts a song. Its reply is not
        // read.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        params.put("musicid", curAudioInfo.getMusicid() + "");

        OkHttpHelper.getInstance().post("http://www.music-server.example/index.php/api/music/addhot", params, new CompleteCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onComplete(Response response, BaseResponse baseResponse) {

            }
        });
    }

    /**
     * Same toggle rules as the other clickItem, but with the AudioInfo passed in and no lookup.
     * afterClickItem and the playing ID update happen at once, so a click during the delay below
     * already sees the new ID.
     */
    protected void clickItem(final int position, final int group, int isCollect, final AudioInfo selectInfo) {
        if (selectInfo.getMusicid().equals(mApp.getMusicManager().getPlayIndexHashID()) &&
                isCollect == 0) {
            // 判断是否可以暂停或继续
            if (mApp.getMusicManager().getPlayStatus() == 0) {
                // 是在播放 需要停止
                Intent intent = new Intent("com.quavovo.latin100.pause.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                return;
            } else if (mApp.getMusicManager().getPlayStatus() == 1) {
                // 播放继续
                Intent intent = new Intent("com.quavovo.latin100.resume.music");
                intent.putExtra("com.quavovo.latin100.key", mApp.getMusicManager().getCurAudioMessage());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                return;
            }
        }
        afterClickItem(position, group);
        mApp.getMusicManager().setPlayIndexHashID(selectInfo.getMusicid());
        // A Handler built without arguments uses the calling thread's looper, the UI thread when
        // called from a click. The play broadcast and the hot-count post both wait 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.quavovo.latin100.play.music");
                AudioMessage am = new AudioMessage();
                am.setAudioInfo(selectInfo);
                intent.putExtra("com.quavovo.latin100.key", am);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);

                HashMap<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("musicid", selectInfo.getMusicid() + "");

                // The reply is ignored, as in the other clickItem.
                OkHttpHelper.getInstance().post("http://www.music-server.example/index.php/api/music/addhot", params, new CompleteCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onComplete(Response response, BaseResponse baseResponse) {

                    }
                });
            }
        }, 1000);
    }

    /**
     * Replays the stored click with isCollect 0 through the position lookup.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            clickItem(lastClickPosition, lastClickGroup, 0);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            // On denial the pending click is dropped and only an error toast is shown.
            showErrorToast("写入SD卡权限被禁止，无法播放音乐");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



    /**
     * 网络音乐接收
     *
     * @param context
     * @param intent
     */
    private void doNetMusicReceive(Context context, Intent intent) {
        // Handles download progress and errors, but only for the task whose ID equals the playing
        // ID, so downloads of other songs leave this bar alone.
        final String action = intent.getAction();
        if (action.equals(OnLineAudioReceiver.ACTION_ONLINEMUSICDOWNLOADING)) { // 下载中
            DownloadMessage dm = (DownloadMessage) intent.getSerializableExtra("com.quavovo.latin100.dm.key");

            if (mApp.getMusicManager().getPlayIndexHashID().equals(dm.getTaskId())) {

                // Rate is the downloaded size over the song's file size. Example: 300 downloaded
                // of 1200 gives 0.25; with a seek bar max of 200000 the secondary progress becomes
                // 50000.
                double downloadedSize = (double) DownloadThreadDB.getDownloadThreadDB(getApplicationContext()).getDownloadedSize(dm.getTaskId(), 1);
                double totalSize = (double) mApp.getMusicManager().getCurAudioInfo().getFileSize();


                double rate = (downloadedSize * 1.0) / totalSize;
                if (mMusicSeekBar != null) {
                    double max = (double) mMusicSeekBar.getMax();
                    // The product is truncated by the int cast.
                    mMusicSeekBar.setSecondaryProgress((int) (max * rate));
                }

            }
        } else if (action.equals(OnLineAudioReceiver.ACTION_ONLINEMUSICERROR)) { // 下载错误
            DownloadMessage dm = (DownloadMessage) intent.getSerializableExtra("com.quavovo.latin100.dm.key");
            if (mApp.getMusicManager().getPlayIndexHashID().equals(dm.getTaskId())) {
                // Shows the message that the download carried.
                showErrorToast(dm.getErrorMsg());
            }
        }
    }


    /**
     * 本地处理
     *
     * @param context
     * @param intent
     */
    protected void doAudioReceive(Context context, Intent intent) {
        // 进度条
        if (mMusicSeekBar == null) mMusicSeekBar = findViewById(R.id.seekBar);

        // Each branch matches one action string, and an action not listed changes nothing. The
        // seek bar is looked up again above when null, so a call before initView still has it.
        final String action = intent.getAction();
        // Empty state: the song name is reset, only the play button shows, and the seek bar is
        // disabled with max, progress and secondary progress at 0. It is guarded on the song name
        // view, so nothing happens before initView binds the views.
        if (action.equals("com.quavovo.latin100.null.music")) {
            if (mSongNameTextView != null) {
                mSongNameTextView.setText("暂无");
                mPauseImageView.setVisibility(View.INVISIBLE);
                mPlayImageView.setVisibility(View.VISIBLE);

                mMusicSeekBar.setEnabled(false);
                mMusicSeekBar.setProgress(0);
                mMusicSeekBar.setSecondaryProgress(0);
                mMusicSeekBar.setMax(0);

                // Clearing the tag together with the launcher icon resets the artist image.
                mSingerImageView.setTag(null);
                mSingerImageView.setImageResource(com.alsabex.base.R.mipmap.ic_launcher);
            }
        } else if (action.equals("com.quavovo.latin100.init.music")) {
            // Exceptions raised while repainting from the current song are caught here and
            // discarded.
            try {
                final AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
                final AudioInfo ai = mApp.getMusicManager().getCurAudioInfo();

                // 更新界面
                if (mSongNameTextView != null) {
                    mSongNameTextView.setText(ai.getSongName());
                    // 判断是否可以暂停或继续
                    if (mApp.getMusicManager().getPlayStatus() == 0) {
                        mPauseImageView.setVisibility(View.VISIBLE);
                        mPlayImageView.setVisibility(View.GONE);
                    } else {
                        mPauseImageView.setVisibility(View.GONE);
                        mPlayImageView.setVisibility(View.VISIBLE);
                    }

                    mMusicSeekBar.setEnabled(true);

                    // Max, progress and artist image are set only when the duration arrives, so
                    // until then the bar keeps its old values. The duration is also stored back
                    // into the AudioInfo.
                    ai.getDurationAsync(new AudioInfo.DurationCallback() {
                        @Override
                        public void onDurationReceived(long duration) {
                            ai.setDuration(duration);
                            mMusicSeekBar.setMax((int) ai.getDuration());
                            mMusicSeekBar.setProgress((int) am.getPlayProgress());
                            mMusicSeekBar.setSecondaryProgress(0);

                            // The artist image comes from the song's category id through the
                            // other-manager lookup, not from the song itself.
                            mSingerImageView.setImageResource(getITopicApplication().getOtherManage().getDanceDrawableById(ai.getCategoryid(), true));
                        }
                    });

                }
            } catch (Exception e) {
            }
        } else if (action.equals("com.quavovo.latin100.service.play.music")) {
            // Play started: the pause button shows and the progress is synced from the stored
            // message. Subscribers then get the song name with a fixed tag when the message has
            // one.
            final AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
            if (mPauseImageView != null) {
                mPauseImageView.setVisibility(View.VISIBLE);
                mPlayImageView.setVisibility(View.INVISIBLE);

                if (am != null) {
                    mMusicSeekBar.setProgress((int) am.getPlayProgress());
                }
            }
            // 通知当前播放的歌曲
            if (am != null && am.getAudioInfo() != null && am.getAudioInfo().getSongName() != null)
                EventBus.getDefault().post(new EventMassage(am.getAudioInfo().getSongName(), "INDEXXIABIAO"));
        } else if (action.equals("com.quavovo.latin100.service.pause.music")) {
            // Paused: only the play button shows.
            if (mPauseImageView != null) {
                mPauseImageView.setVisibility(View.INVISIBLE);
                mPlayImageView.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("com.quavovo.latin100.service.resume.music")) {
            // Resumed: only the pause button shows.
            if (mPauseImageView != null) {
                mPauseImageView.setVisibility(View.VISIBLE);
                mPlayImageView.setVisibility(View.INVISIBLE);
            }
        } else if (action.equals("com.quavovo.latin100.service.seekto.music")) {
            // 跳转完成时界面无需更新
        } else if (action.equals("com.quavovo.latin100.service.playing.music")) {
            // 进程条的处理
            // 播放也更新UI信息
            AudioMessage am = mApp.getMusicManager().getCurAudioMessage();
            // Progress ticks while playing: the bar follows the progress stored in the current
            // message.
            if (am != null && mMusicSeekBar != null) {
                mMusicSeekBar.setProgress((int) am.getPlayProgress());
            }
        }
    }

    /**
     * Creates and registers each receiver only when its field is null, so repeated calls do not
     * register twice. Registration uses the application context, which is why onDestroy
     * unregisters both.
     */
    protected void initService() {
        if (mAudioBroadcastReceiver == null) {
            mAudioBroadcastReceiver = new AudioBroadcastReceiver(mApp.getApplicationContext(), mApp);
            mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
            mAudioBroadcastReceiver.registerReceiver(getApplicationContext());
        }

        if (mOnLineAudioReceiver == null) {
            mOnLineAudioReceiver = new OnLineAudioReceiver(mApp.getApplicationContext(), mApp);
            mOnLineAudioReceiver.setOnlineAudioReceiverListener(mOnlineAudioReceiverListener);
            mOnLineAudioReceiver.registerReceiver(getApplicationContext());
        }
    }

    /**
     * Unregisters both receivers before super.onDestroy; a receiver never created in initService
     * is skipped.
     */
    @Override
    protected void onDestroy() {
        // 释放BroadCast监听程序
        if (mAudioBroadcastReceiver != null)
            mAudioBroadcastReceiver.unregisterReceiver(getApplicationContext());

        if (mOnLineAudioReceiver != null)
            mOnLineAudioReceiver.unregisterReceiver(getApplicationContext());
        super.onDestroy();
    }
}
