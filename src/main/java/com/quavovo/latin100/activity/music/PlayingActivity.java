/*
 * Runs the full-screen music player. It shows the music manager's current track and sends play,
 * pause, seek, skip and speed commands. Three receivers follow player, online-buffer and download
 * state, and their listeners route each intent into doAudioReceive, doNetMusicReceive or
 * doDownLoadReceive. onCreate runs initView, which binds the views, registers the receivers and
 * posts LOADDATA, so the first screen state is built by the same init or null branch that
 * broadcasts use. While the screen is resumed, a 250 ms runnable copies the buffered amount into
 * the seek bar; onPause stops it, and onDestroy unregisters the receivers and EventBus. Download,
 * export and speed changes need a login and a music VIP, and dispatchTouchEvent turns a downward
 * drag on a non-interactive area into swipe-to-dismiss.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.music.circleprogress.CircleSeekBar;
import com.quavovo.latin100.activity.music.seekbar.MusicSeekBar;
import com.quavovo.latin100.activity.music.sheet.BottomMusicSheetBuilder;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.BooleanResponse;
import com.quavovo.latin100.interfaces.MusicOnTouchListener;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.FileSizeUtil;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.tools.music.DownloadAudioManager;
import com.quavovo.latin100.tools.music.DownloadInfoDB;
import com.quavovo.latin100.tools.music.DownloadMessage;
import com.quavovo.latin100.tools.music.MusicBufferState;
import com.quavovo.latin100.tools.music.MusicSeekController;
import com.quavovo.latin100.tools.music.receiver.AudioBroadcastReceiver;
import com.quavovo.latin100.tools.music.receiver.DownloadAudioReceiver;
import com.quavovo.latin100.tools.music.receiver.OnLineAudioReceiver;
import com.quavovo.latin100.util.AnimationUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.LoopingSongTitleView;
import com.quavovo.latin100.util.MusicBottomBarSystemUi;
import com.quavovo.latin100.util.OutMusicToAppUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.log.XLog;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;
import com.quavovo.latin100.views.dialog.OpenVipDialog;
import com.quavovo.latin100.views.tipmenu.TipMenu;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingActivity extends BaseActivity {
    /**
     * The only message code mHandler handles; it makes the handler replay the init or null branch
     * of doAudioReceive.
     */
    private static final int LOADDATA = 0;
    private ITopicApplication mApp;//全局资源
    //歌名
    private LoopingSongTitleView mSongNameTextView;
    //播放进度
    private TextView mSongProgressTv;
    //歌曲时长
    private TextView mSongDurationTv;

    /**
     * Primary progress is the play position, in the same units as the track duration; secondary
     * progress is how much of an online track is buffered, scaled onto the same max.
     */
    private MusicSeekBar mMusicSeekBar;
    //播放按钮，首尾按钮
    private RelativeLayout mPlayBtn, mPauseBtn, mPreBtn, mNextBtn;
    //广播对象
    private OnLineAudioReceiver mOnLineAudioReceiver;
    private DownloadAudioReceiver mDownloadAudioReceiver;
    private AudioBroadcastReceiver mAudioBroadcastReceiver;
    //各种按钮
    private ImageView mImgaddPlayList;//添加到歌单
    private ImageView mImgComment;//评论图标
    private TextView mTvCommentNum;//评论数量
    private ImageView mDownloadImgBtn;
    private ImageView mDownloadedImgBtn;
    /**
     * Run id of the download this screen follows for the current track. refreshDownloadButton
     * resets it from the manager's active run, updateDownloadTaskRun sets it from wait or add
     * messages, and isCurrentDownloadTaskRun compares later messages with it.
     */
    private String mDownloadTaskRunId;

    private TextView mDownloadTextView;
    //屏幕宽度
    private int mScreensWidth;
    //视图
    private View mView;
    /**
     * Created together with the activity, so the posted runnable runs on the main thread.
     */
    private final Handler mBufferProgressHandler = new Handler();
    /**
     * Polls the buffered amount while the screen is resumed: onResume posts it, it reposts itself
     * every 250 ms, and onPause removes it, so only one loop runs at a time.
     */
    private final Runnable mBufferProgressRefresh = new Runnable() {
        @Override
        public void run() {
            AudioInfo audioInfo = mApp == null ? null : mApp.getMusicManager().getCurAudioInfo();
            // Only type 2 tracks are polled, and only when the seek bar max is above zero, because
            // getBufferedProgress scales onto that max; otherwise the secondary progress is left
            // as it is.
            if (audioInfo != null && audioInfo.getType() == 2 && mMusicSeekBar != null && mMusicSeekBar.getMax() > 0) {
                int progress = MusicBufferState.getBufferedProgress(getApplicationContext(), audioInfo, mMusicSeekBar.getMax());
                mMusicSeekBar.setSecondaryProgress(progress);
            }
            // Stops rescheduling once the activity is finishing or destroyed, even if onPause has
            // not removed the callback.
            if (!isFinishing() && !isDestroyed()) {
                mBufferProgressHandler.postDelayed(this, 250L);
            }
        }
    };
    //菜单
    private TipMenu tipMenu;
    private List<String> menusList;
    private BottomMusicSheetBuilder currentPlayListSheet;

    //速度条
    private CircleSeekBar speedProgress;
    //速度文本
    private TextView speedTextView;
    //收藏按钮
    private ImageView favImageView;
    //标记是否已收藏
    private boolean lastIsFaved;
    /**
     * User id seen at the last check; onResume compares it with the current login so that a user
     * switch clears and reloads the favourite state.
     */
    private String loginStateUserId = Constant.getUserID();
    /**
     * Cached music VIP flag for level 1. Download and export do not rely on it: they ask
     * VipManager again through withVerifiedMusicVip.
     */
    private boolean isMusicVip = false;
    /**
     * Id of the track last loaded by the init branch; the add-to-playlist button sends this value.
     */
    private String musicId = "";
    /**
     * Raw screen coordinates of the ACTION_DOWN that began a possible swipe-to-dismiss; later
     * moves are measured from here.
     */
    private float dismissDownX;
    private float dismissDownY;
    /**
     * Decor translation at ACTION_DOWN, so a drag that interrupts a snap-back continues from where
     * the window was.
     */
    private float dismissStartTranslationY;
    /**
     * System touch slop in pixels. A drag must go further down than this before the window follows
     * the finger, and a fling must have moved at least this far to dismiss.
     */
    private int dismissTouchSlop;
    /**
     * True when the gesture started outside every interactive view, so it may still turn into a
     * dismiss drag.
     */
    private boolean trackingDismissGesture;
    /**
     * True once the gesture has passed the slop and direction test; from then on its events are
     * consumed and child views no longer get them.
     */
    private boolean draggingToDismiss;
    /**
     * Set when the window slid off by gesture, so finish skips its own exit animation.
     */
    private boolean dismissingWithGesture;
    /**
     * Fed with screen-space copies of the events; obtained on ACTION_DOWN and recycled on up, on
     * cancel, on a new down and in onDestroy.
     */
    private VelocityTracker dismissVelocityTracker;

    /**
     * Every toast on this screen goes through here, including success messages such as the
     * favourite result and the play-mode name.
     */
    @Override
    public void showErrorToast(String errorMsg) {
        ToastUtil.showCompactToast(errorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As task root the window gets an opaque background; otherwise it is transparent, so the
        // dimmed activity below shows through.
        getWindow().setBackgroundDrawableResource(isTaskRoot()
                ? R.color.music_fullscreen_background
                : android.R.color.transparent);
        // Dims whatever lies behind this window by 42%.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.42f;
        getWindow().setAttributes(lp);
        // Read once; dispatchTouchEvent uses it both to start a drag and in the fling check.
        dismissTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // Registers onEvent for main-thread delivery; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_playing);
        View playerSheet = findViewById(R.id.player_sheet);
        // Forces the player sheet to fill the window height, whatever height the layout gives it.
        ViewGroup.LayoutParams sheetLayoutParams = playerSheet.getLayoutParams();
        sheetLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerSheet.setLayoutParams(sheetLayoutParams);
        MusicBottomBarSystemUi.applyFullscreen(this);
        // Seeds the VIP flag from the cache before any view can read it.
        isMusicVip = VipManager.getInstance().isVipCached(1);
        // Must follow setContentView, because initView looks up every view and wires listeners,
        // receivers and the first LOADDATA.
        initView();
        // Storage paths are assigned only after initView; the second path becomes the mp3 folder
        // under the base folder.
        musicDownLoadPath = "/storage/emulated/0/haplayer/audio";
        musicDownLoadNewPath = "/storage/emulated/0/haplayer/";
        musicDownLoadNewPath = new File(musicDownLoadNewPath, "mp3").getPath();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String currentLoginUserId = getUserID();
        // Only when the logged-in user differs from the one seen last: the favourite icon resets
        // to not-favourite and is queried again for the new user.
        if (!TextUtils.equals(loginStateUserId, currentLoginUserId)) {
            loginStateUserId = currentLoginUserId;
            lastIsFaved = false;
            favImageView.setImageResource(R.mipmap.weizan_mp3);
            checkCurrentFav();
        }
        // Removing the callback first stops a repeated resume from starting a second polling loop.
        mBufferProgressHandler.removeCallbacks(mBufferProgressRefresh);
        mBufferProgressHandler.post(mBufferProgressRefresh);
        MusicBottomBarSystemUi.applyFullscreen(this);
        // Restarts the title scrolling that onPause stopped.
        mSongNameTextView.resumeScrolling();
        // The download state may have changed while another screen was in front.
        refreshDownloadButton();
        // Asks VipManager to refresh level 1, then reads the cached flag right away; hasMusicVip
        // reads it again when the speed ring is touched.
        VipManager.getInstance().refresh(1);
        isMusicVip = VipManager.getInstance().isVipCached(1);
    }

    /**
     * Reads the cache again on every call, so the speed-ring gate uses whatever VipManager holds
     * at that moment.
     */
    private boolean hasMusicVip() {
        isMusicVip = VipManager.getInstance().isVipCached(1);
        return isMusicVip;
    }

    //接受网络音乐消息
    private void doNetMusicReceive(Context context, Intent intent) {
        // Each of the three actions acts only when the message's task id equals the hash id of the
        // playing index, so messages for other tracks are ignored.
        if (intent == null) return;
        Serializable obj = intent.getSerializableExtra("com.quavovo.latin100.dm.key");
        DownloadMessage downloadMessage = obj instanceof DownloadMessage ? (DownloadMessage) obj : null;
        String str = intent.getAction();
        // Buffer finished: the secondary progress is filled to max and the task id is remembered.
        if (TextUtils.equals(str, OnLineAudioReceiver.ACTION_ONLINEMUSICFINISH)) {
            if (downloadMessage != null && !TextUtils.isEmpty(downloadMessage.getTaskId())
                    && TextUtils.equals(mApp.getMusicManager().getPlayIndexHashID(), downloadMessage.getTaskId())
                    && mMusicSeekBar != null) {
                // Remembering the finished task lets the downloading branch drop late progress
                // messages that could pull a full bar back down.
                mFinishedBufferTaskId = downloadMessage.getTaskId();
                mMusicSeekBar.setSecondaryProgress(mMusicSeekBar.getMax());
            }
        } else if (TextUtils.equals(str, OnLineAudioReceiver.ACTION_ONLINEMUSICDOWNLOADING)) {
            // Dropped when the message has no task id, belongs to a task already finished, or is
            // for another track.
            if (downloadMessage == null || TextUtils.isEmpty(downloadMessage.getTaskId())
                    || TextUtils.equals(mFinishedBufferTaskId, downloadMessage.getTaskId())
                    || !TextUtils.equals(mApp.getMusicManager().getPlayIndexHashID(), downloadMessage.getTaskId())) {
                return;
            }
            AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();
            if (mMusicSeekBar != null && audioInfo != null) {
                // Recomputed from MusicBufferState, not taken from the message, and scaled onto
                // the seek bar max.
                mMusicSeekBar.setSecondaryProgress(MusicBufferState.getBufferedProgress(
                        getApplicationContext(), audioInfo, mMusicSeekBar.getMax()));
            }
        } else if (TextUtils.equals(str, OnLineAudioReceiver.ACTION_ONLINEMUSICERROR)) {
            // Buffer errors are shown only for the current track's task.
            if (downloadMessage != null && !TextUtils.isEmpty(downloadMessage.getTaskId())
                    && TextUtils.equals(mApp.getMusicManager().getPlayIndexHashID(), downloadMessage.getTaskId())) {
                showErrorToast(downloadMessage.getErrorMsg());
            }
        }

    }

    /**
     * Task id of the online buffer that reached its end; the init branch clears it when a
     * different track loads.
     */
    private String mFinishedBufferTaskId;

    //下载音乐接受消息
    private void doDownLoadReceive(Context context, Intent intent) {
        if (intent == null) return;
        Serializable obj = null;
        // If the extra cannot be read, the whole message is dropped.
        try {
            obj = intent.getSerializableExtra("com.quavovo.latin100.dm.key");
        } catch (java.lang.RuntimeException e) {
            return;
        }

        DownloadMessage downloadMessage = obj instanceof DownloadMessage ? (DownloadMessage) obj : null;
        AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();

        // Only messages whose task id equals the current track's music id reach the button.
        if (downloadMessage == null || TextUtils.isEmpty(downloadMessage.getTaskId())
                || audioInfo == null
                || !TextUtils.equals(downloadMessage.getTaskId(), audioInfo.getMusicid())) {
            return;
        }

        String str = intent.getAction();
        if (TextUtils.equals(str, "com.quavovo.latin100.download.music.wait")) {// 等待下载
            // Wait and add both start a run. They are accepted unless another run is active for
            // this track, and they switch the button to a text label at 0%.
            if (!updateDownloadTaskRun(downloadMessage)) {
                return;
            }
            mDownloadedImgBtn.setVisibility(View.INVISIBLE);
            mDownloadImgBtn.setVisibility(View.INVISIBLE);
            mDownloadTextView.setVisibility(View.VISIBLE);
            mDownloadTextView.setText("0%");
        } else if (TextUtils.equals(str, "com.quavovo.latin100.download.music.downloading")) {// 正在下载
            // Progress, pause, cancel, finish and error messages count only when their run id
            // matches the recorded one.
            if (!isCurrentDownloadTaskRun(downloadMessage)) {
                return;
            }
            AudioInfo curAudioInfo = mApp.getMusicManager().getCurAudioInfo();
            // The size is read as an int extra, defaulting to 0.
            long downloadSize = intent.getIntExtra("com.quavovo.latin100.dm.downloadsize", 0);
            if (curAudioInfo != null && curAudioInfo.getFileSize() > 0) {// 保护分母
                // Example: 1,500,000 bytes of a 3,000,000-byte file gives 0.5 × 100 = 50, shown as
                // "50%"; results above 100 are capped at 100.
                int pro = (int) (((float) downloadSize / (float) curAudioInfo.getFileSize()) * 100);
                if (pro > 100) pro = 100;
                mDownloadTextView.setText(pro + "%");
            } else {// 文件大小未知时不显示百分比
                // With no known file size the label shows 下载中 instead of dividing by zero.
                mDownloadTextView.setText("下载中");
            }
        } else if (TextUtils.equals(str, "com.quavovo.latin100.download.music.pause")) {// 下载暂停
            if (!isCurrentDownloadTaskRun(downloadMessage)) {
                return;
            }
            // Pause, cancel, finish and error all rebuild the button from the database and the
            // manager's active runs.
            refreshDownloadButton();
        } else if (TextUtils.equals(str, "com.quavovo.latin100.download.music.cancel")) {// 取消下载
            if (!isCurrentDownloadTaskRun(downloadMessage)) {
                return;
            }
            refreshDownloadButton();
        } else if (TextUtils.equals(str, "com.quavovo.latin100.download.music.add")) {// 添加下载
            if (!updateDownloadTaskRun(downloadMessage)) {
                return;
            }
            mDownloadedImgBtn.setVisibility(View.INVISIBLE);
            mDownloadImgBtn.setVisibility(View.INVISIBLE);
            mDownloadTextView.setVisibility(View.VISIBLE);
            mDownloadTextView.setText("0%");
        } else if (TextUtils.equals(str, "com.quavovo.latin100.download.music.finish")) {// 下载完成
            if (!isCurrentDownloadTaskRun(downloadMessage)) {
                return;
            }
            refreshDownloadButton();
        } else if (TextUtils.equals(str, "com.quavovo.latin100.download.music.error")) {// 下载出错
            if (!isCurrentDownloadTaskRun(downloadMessage)) {
                return;
            }
            refreshDownloadButton();
        }
    }

    //同步播放进度
    private void syncPlaybackProgress() {
        // Reads the duration and position from the music manager and writes the max, progress,
        // enabled state and both time labels; it does nothing when the track, the message or the
        // seek bar is missing.
        AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();
        AudioMessage audioMessage = mApp.getMusicManager().getCurAudioMessage();
        if (audioInfo == null || audioMessage == null || mMusicSeekBar == null) {
            return;
        }
        // Both values are clamped into 0..Integer.MAX_VALUE before the int cast, so a negative or
        // unknown duration becomes 0.
        int totalDuration = (int) Math.min(Integer.MAX_VALUE, Math.max(0, audioInfo.getDuration()));
        int progress = (int) Math.min(Integer.MAX_VALUE, Math.max(0, audioMessage.getPlayProgress()));
        // With a known duration the position cannot pass it: duration 180000 and position 181200
        // give progress 180000. With duration 0 the position is kept.
        if (totalDuration > 0) {
            progress = Math.min(progress, totalDuration);
        }
        mMusicSeekBar.setMax(totalDuration);
        mMusicSeekBar.setProgress(progress);
        // Seeking is disabled until the track has a duration.
        mMusicSeekBar.setEnabled(totalDuration > 0);
        mSongDurationTv.setText(FileSizeUtil.parseTimeToString(totalDuration));
        mSongProgressTv.setText(FileSizeUtil.parseTimeToString(progress));
    }

    // 接受 消息
    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {
        // Each receiver listener only forwards to its own do…Receive method; initService attaches
        // these listeners.
        public void onReceive(Context context, Intent intent) {
            doAudioReceive(context, intent);
        }
    };
    // 接受网络 消息
    private OnLineAudioReceiver.OnlineAudioReceiverListener mOnlineAudioReceiverListener = new OnLineAudioReceiver.OnlineAudioReceiverListener() {
        public void onReceive(Context context, Intent intent) {
            doNetMusicReceive(context, intent);
        }
    };

    //下载音乐
    private DownloadAudioReceiver.DownloadAudioReceiverListener mDownloadAudioReceiverListener = new DownloadAudioReceiver.DownloadAudioReceiverListener() {
        public void onReceive(Context context, Intent intent) {
            doDownLoadReceive(context, intent);
        }
    };

    @Override
    public void onEnterAnimationComplete() {
        // Title scrolling resumes once the enter transition has finished.
        super.onEnterAnimationComplete();
        mSongNameTextView.resumeScrolling();
    }

    @Override
    protected void onPause() {
        // Stops the buffer polling and the title scrolling while the screen is not in front.
        mBufferProgressHandler.removeCallbacks(mBufferProgressRefresh);
        mSongNameTextView.pauseScrolling();
        super.onPause();
    }

    //接受 消息
    private void doAudioReceive(Context context, Intent intent) {
        // The action is compared by calling equals on it, so every intent arriving here must carry
        // an action; the intents mHandler builds always do.
        String str = intent.getAction();
        // No current track: the time labels are zeroed, the seek bar is disabled, favourite and
        // add-to-playlist are disabled, and the plain download icon is shown.
        if (str.equals("com.quavovo.latin100.null.music")) {// 空播放处理
            mSongNameTextView.setText("无播放");
            mPauseBtn.setVisibility(View.INVISIBLE);
            mPlayBtn.setVisibility(View.VISIBLE);
            mSongProgressTv.setText("00:00");
            mSongDurationTv.setText("00:00");
            mMusicSeekBar.setEnabled(false);
            mMusicSeekBar.setProgress(0);
            mMusicSeekBar.setSecondaryProgress(0);
            mMusicSeekBar.setMax(0);
            favImageView.setVisibility(View.VISIBLE);
            favImageView.setEnabled(false);
            mImgaddPlayList.setEnabled(false);
            mDownloadedImgBtn.setVisibility(View.INVISIBLE);
            mDownloadImgBtn.setVisibility(View.VISIBLE);
            mDownloadTextView.setVisibility(View.INVISIBLE);

        } else if (str.equals("com.quavovo.latin100.init.music")) {// 音乐初始化

            // Rebuilds the whole screen for the current track; an exception anywhere in this
            // branch stops the remaining updates without a message.
            try {
                AudioMessage musicMessage = mApp.getMusicManager().getCurAudioMessage();
                AudioInfo mAudioInfo = mApp.getMusicManager().getCurAudioInfo();
                if (mAudioInfo == null) {
                    return;
                }
                // An open playlist sheet is told about the new track.
                if (currentPlayListSheet != null) {
                    currentPlayListSheet.refreshCurrentTrack(mAudioInfo);
                }
                // Keeps the finished-buffer marker only when it belongs to the track just loaded.
                if (!TextUtils.equals(mFinishedBufferTaskId, mAudioInfo.getMusicid())) {
                    mFinishedBufferTaskId = null;
                }
                // The favourite icon starts as not-favourite; checkCurrentFav corrects it when its
                // reply still matches this track and user.
                lastIsFaved = false;
                favImageView.setImageResource(R.mipmap.weizan_mp3);
                favImageView.setVisibility(View.VISIBLE);
                favImageView.setEnabled(true);
                mImgaddPlayList.setEnabled(true);
                checkCurrentFav();

                mSongNameTextView.setText(mAudioInfo.getSongName());

                //根据播放状态设置按钮属性
                if ((Integer) mApp.getMusicManager().getPlayStatus() == 0) {
                    // Status 0 shows the pause button; any other status shows the play button.
                    mPauseBtn.setVisibility(View.VISIBLE);
                    mPlayBtn.setVisibility(View.GONE);
                } else {
                    mPauseBtn.setVisibility(View.GONE);
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
                // syncPlaybackProgress sets the new max first, so the buffered amount is scaled
                // onto it; with an unknown duration the secondary progress is 0.
                syncPlaybackProgress();
                mMusicSeekBar.setSecondaryProgress(mAudioInfo.getDuration() > 0
                        ? MusicBufferState.getBufferedProgress(getApplicationContext(), mAudioInfo, mMusicSeekBar.getMax())
                        : 0);
                //恢复速度显示
                int tempSpeedChanged = mApp.getMusicManager().getSpeedChanged(mAudioInfo.getMusicid());
                // The stored speed change c is shown as c + 100 percent, and a negative c marks
                // the ring as being on its slower side.
                boolean isOpposite = tempSpeedChanged < 0;
                speedProgress.setCurrentOpposite(isOpposite);
                speedTextView.setText(tempSpeedChanged + 100 + "%");
                // Ring position is 2c + 100 for c < 0 and 2c otherwise. Example: c = -20 shows 80%
                // at position 60; c = 25 shows 125% at position 50. onChanged in initView reverses
                // this.
                int tempSpeedChangedTwo = isOpposite ? tempSpeedChanged * 2 + 100 : (tempSpeedChanged) * 2;
                speedProgress.setCurProcess(tempSpeedChangedTwo);
                refreshDownloadButton();

                // musicId and the comment count follow the track just loaded.
                musicId = mAudioInfo.getMusicid();
                getCommentNum(mAudioInfo);
            } catch (Exception e) {

            }
        } else if (str.equals("com.quavovo.latin100.service.play.music")) {
            // 播放
            AudioMessage musicMessage = mApp.getMusicManager().getCurAudioMessage();
            // Play shows the pause button and resyncs max and position.
            mPauseBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setVisibility(View.INVISIBLE);
            syncPlaybackProgress();
        } else if (str.equals("com.quavovo.latin100.service.pause.music") || str.equals("com.quavovo.latin100.service.playerror.music")) {
            // Pause and play error both show the play button and resync the position.
            mPauseBtn.setVisibility(View.INVISIBLE);
            mPlayBtn.setVisibility(View.VISIBLE);
            syncPlaybackProgress();
        } else if (str.equals("com.quavovo.latin100.service.resume.music")) {
            // Resume only swaps the buttons; the next progress broadcasts update the position.
            mPauseBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setVisibility(View.INVISIBLE);
        } else if (str.equals("com.quavovo.latin100.service.duration.changed")) {
            // 时长变化
            syncPlaybackProgress();
        } else if (str.equals("com.quavovo.latin100.service.seekto.music")) {
            // 拖拽定位处理
            syncPlaybackProgress();
        } else if (str.equals("com.quavovo.latin100.service.playing.music")) {
            // 播放进度处理
            AudioMessage musicMessage = mApp.getMusicManager().getCurAudioMessage();
            // Progress ticks move only the label and the bar position; the max comes from
            // syncPlaybackProgress on init, duration change, play and seek.
            if (musicMessage != null) {
                mSongProgressTv.setText(FileSizeUtil.parseTimeToString((int) musicMessage.getPlayProgress()));
                mMusicSeekBar.setProgress((int) musicMessage.getPlayProgress());
            }
        } else if (
                str.equals("com.quavovo.latin100.lrc.loaded")
                        || str.equals("com.quavovo.latin100.lrc.seekto")) {
        } else if (str.equals(AudioBroadcastReceiver.ACTION_RELOADSINGERIMG)) {
        } else if (str.equals(AudioBroadcastReceiver.ACTION_SINGERIMGLOADED)) {
        }
    }

    //刷新下载按钮
    private void refreshDownloadButton() {
        // Chooses one of three states: downloaded shows the downloaded icon, an active task shows
        // the 下载中 label, and otherwise the plain download icon shows. With no current track the
        // plain icon shows.
        AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();
        // Also resets the tracked run id to the manager's active run for this track, or to null.
        mDownloadTaskRunId = audioInfo == null ? null
                : DownloadAudioManager.getDownloadAudioManager(mApp).getActiveTaskRunId(audioInfo.getMusicid());
        boolean isDownloadedAudio = audioInfo != null && DownloadInfoDB.getAudioInfoDB(getApplicationContext())
                .isDownloadedAudio(audioInfo.getMusicid());
        // A downloaded track never counts as active, so the downloaded icon wins over a leftover
        // task.
        boolean isTaskActive = !isDownloadedAudio && audioInfo != null && DownloadAudioManager.isTaskActive(audioInfo.getMusicid());
        mDownloadedImgBtn.setVisibility(isDownloadedAudio ? View.VISIBLE : View.INVISIBLE);
        mDownloadImgBtn.setVisibility(!isDownloadedAudio && !isTaskActive ? View.VISIBLE : View.INVISIBLE);
        mDownloadTextView.setVisibility(isTaskActive ? View.VISIBLE : View.INVISIBLE);
        if (isTaskActive) {
            mDownloadTextView.setText("下载中");
        }
    }

    // 记录本次下载任务，已有其他活动任务时忽略该消息
    private boolean updateDownloadTaskRun(DownloadMessage downloadMessage) {
        // Messages without a run id are rejected.
        if (downloadMessage == null || TextUtils.isEmpty(downloadMessage.getTaskRunId())) {
            return false;
        }
        String activeTaskRunId = DownloadAudioManager.getDownloadAudioManager(mApp)
                .getActiveTaskRunId(downloadMessage.getTaskId());
        // Example: with active run "r2", a message for run "r1" is rejected; with no active run,
        // or with the message for "r2", it is accepted and recorded.
        if (!TextUtils.isEmpty(activeTaskRunId) && !TextUtils.equals(activeTaskRunId, downloadMessage.getTaskRunId())) {
            return false;
        }
        mDownloadTaskRunId = downloadMessage.getTaskRunId();
        return true;
    }

    // 消息是否属于当前记录的下载任务
    private boolean isCurrentDownloadTaskRun(DownloadMessage downloadMessage) {
        // First the message's run id must equal the recorded one.
        if (downloadMessage == null || TextUtils.isEmpty(downloadMessage.getTaskRunId())
                || !TextUtils.equals(mDownloadTaskRunId, downloadMessage.getTaskRunId())) {
            return false;
        }
        String activeTaskRunId = DownloadAudioManager.getDownloadAudioManager(mApp)
                .getActiveTaskRunId(downloadMessage.getTaskId());
        // Then it is accepted only if the manager has no active run for the task or the active run
        // is this one: recorded "r1" with active "r2" gives false.
        return TextUtils.isEmpty(activeTaskRunId) || TextUtils.equals(activeTaskRunId, downloadMessage.getTaskRunId());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles swipe-down-to-dismiss at the activity level. The whole decor view follows the
        // finger, then either slides off and finishes or animates back; events that are not part
        // of a drag go on to the views.
        View decor = getWindow().getDecorView();
        float rawY = ev.getRawY();
        float rawX = ev.getRawX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Gestures that start on a clickable view or a seek bar are never tracked, so
                // buttons, the progress bar and the speed ring keep their own touch handling.
                trackingDismissGesture = !isInteractiveTouchTarget(rawX, rawY);
                draggingToDismiss = false;
                // Cancelling a running snap-back lets the new gesture start from the current
                // translation.
                decor.animate().cancel();
                dismissStartTranslationY = decor.getTranslationY();
                dismissDownY = rawY;
                dismissDownX = rawX;
                // A tracker left over from an earlier gesture is recycled before a new one is
                // obtained.
                recycleDismissVelocityTracker();
                if (trackingDismissGesture) {
                    dismissVelocityTracker = VelocityTracker.obtain();
                    addDismissVelocityMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackingDismissGesture) {
                    if (dismissVelocityTracker != null) {
                        addDismissVelocityMovement(ev);
                    }
                    // Positive distance means the finger moved down the screen.
                    float distance = rawY - dismissDownY;
                    float horizontalDistance = rawX - dismissDownX;
                    // The drag starts once the downward movement passes the slop and exceeds 1.2
                    // times the sideways movement. With slop 24: 40 down and 20 across starts it;
                    // 30 down and 30 across does not.
                    if (!draggingToDismiss && distance > dismissTouchSlop
                            && distance > Math.abs(horizontalDistance) * 1.2f) {
                        draggingToDismiss = true;
                    }
                    if (draggingToDismiss) {
                        // The window never moves above its resting place, and returning true keeps
                        // the move from reaching child views.
                        decor.setTranslationY(Math.max(0f, dismissStartTranslationY + distance));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trackingDismissGesture && dismissVelocityTracker != null) {
                    addDismissVelocityMovement(ev);
                }
                if (draggingToDismiss) {
                    float currentTranslation = decor.getTranslationY();
                    float velocity = 0f;
                    // Velocity is measured only on ACTION_UP, in pixels per second; a cancel
                    // leaves it at 0.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dismissVelocityTracker != null) {
                        dismissVelocityTracker.computeCurrentVelocity(1000);
                        velocity = dismissVelocityTracker.getYVelocity();
                    }
                    trackingDismissGesture = false;
                    float screenHeight = getResources().getDisplayMetrics().heightPixels;
                    // The fling threshold is the larger of 700 dp and four times the system's
                    // minimum fling velocity.
                    float dismissVelocity = Math.max(dpToPx(700f),
                            ViewConfiguration.get(this).getScaledMinimumFlingVelocity() * 4f);
                    // Dismisses on ACTION_UP when the window moved at least 22% of the screen
                    // height (528 px on a 2400 px screen), or after a fast enough fling that moved
                    // at least the slop. ACTION_CANCEL always snaps back.
                    boolean shouldDismiss = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (currentTranslation >= screenHeight * 0.22f
                            || (velocity >= dismissVelocity && currentTranslation >= dismissTouchSlop));
                    recycleDismissVelocityTracker();
                    if (shouldDismiss) {
                        dismissingWithGesture = true;
                        float remainingDistance = Math.max(0f, screenHeight - currentTranslation);
                        // After a fast fling the slide lasts as long as covering the remaining
                        // height at the fling speed; otherwise 280 ms. Clamped to 170–380 ms:
                        // screen 2400, translation 400 and 4000 px/s give 2000 / 4000 × 1000 =
                        // 500, so 380 ms.
                        long duration = velocity >= dismissVelocity
                                ? (long) (remainingDistance / Math.max(velocity, dismissVelocity) * 1000f)
                                : 280L;
                        duration = Math.max(170L, Math.min(380L, duration));
                        decor.animate()
                                .translationY(screenHeight)
                                .setDuration(duration)
                                .setInterpolator(new DecelerateInterpolator(1.5f))
                                .withEndAction(() -> {
                                    // The end action finishes only if nothing else has already
                                    // finished or destroyed the activity.
                                    if (!isFinishing() && !isDestroyed()) finish();
                                })
                                .start();
                    } else {
                        // Snap-back takes 0.3 ms per pixel, clamped to 160–280 ms: 300 px gives
                        // 90, so 160 ms; 1000 px gives 300, so 280 ms.
                        long duration = Math.max(160L, Math.min(280L, (long) (currentTranslation * 0.30f)));
                        decor.animate()
                                .translationY(0f)
                                .setDuration(duration)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                    }
                    draggingToDismiss = false;
                    // The final event of a drag is consumed and never reaches the child views.
                    return true;
                }
                // A gesture that never became a drag only clears its tracking state and passes on
                // normally.
                recycleDismissVelocityTracker();
                trackingDismissGesture = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hit-tests the decor view at the raw point, then walks up from the deepest hit; true if that
     * view or any ancestor is clickable, long-clickable or one of the two seek bar types.
     */
    private boolean isInteractiveTouchTarget(float rawX, float rawY) {
        View root = getWindow().getDecorView();
        View target = findTouchTarget(root, rawX, rawY);
        while (target != null) {
            if (target.isClickable() || target.isLongClickable()
                    || target instanceof CircleSeekBar
                    || target instanceof MusicSeekBar) {
                return true;
            }
            // The walk stops at the top of the hierarchy, where the parent is no longer a View.
            if (!(target.getParent() instanceof View)) {
                break;
            }
            target = (View) target.getParent();
        }
        return false;
    }

    private void recycleDismissVelocityTracker() {
        if (dismissVelocityTracker != null) {
            dismissVelocityTracker.recycle();
            dismissVelocityTracker = null;
        }
    }

    /**
     * Adds a copy shifted into raw screen coordinates. The decor view itself moves during the
     * drag, so view-local positions would move with it and understate the speed. The copy is
     * recycled and the original event is not changed.
     */
    private void addDismissVelocityMovement(MotionEvent event) {
        if (dismissVelocityTracker == null) {
            return;
        }
        MotionEvent rawEvent = MotionEvent.obtain(event);
        rawEvent.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
        dismissVelocityTracker.addMovement(rawEvent);
        rawEvent.recycle();
    }

    /**
     * Rounds to the nearest pixel: 700 dp at density 2.625 is 1837.5, plus 0.5 gives 1838 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Depth-first hit test in screen coordinates that returns the deepest visible, non-transparent
     * view containing the point, or null.
     */
    private View findTouchTarget(View view, float rawX, float rawY) {
        // Invisible, gone or fully transparent views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0f) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The right and bottom edges are exclusive, so a point on the border between two
        // neighbouring views matches only one of them.
        if (rawX < location[0] || rawX >= location[0] + view.getWidth()
                || rawY < location[1] || rawY >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last to first, the reverse of the default drawing order, so
            // overlapping siblings resolve to the one drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = findTouchTarget(group.getChildAt(i), rawX, rawY);
                if (child != null) {
                    return child;
                }
            }
        }
        return view;
    }

    @Override
    public void finish() {
        super.finish();
        // When the swipe has already moved the window off screen, no exit animation runs;
        // otherwise the sheet slides down.
        overridePendingTransition(0, dismissingWithGesture ? 0 : R.anim.music_player_slide_down);
    }

    //view声明
    protected void initView() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            hideKeyboard();
            finish();
        });
        //全局属性赋值
        mApp = getITopicApplication();
        // mApp must be set before any later line reads the music manager.
        mSongNameTextView = findViewById(R.id.songName);
        //速度条几个个属性
        speedTextView = findViewById(R.id.speed_tv);
        speedProgress = findViewById(R.id.arc_progress);
        speedProgress.setSpeedHapticsEnabled(true);
        mDownloadTextView = findViewById(R.id.downloaded_tv);
        mImgaddPlayList = findViewById(R.id.img_add_playlist);
        mTvCommentNum = findViewById(R.id.tv_comment_num);
        mImgComment = findViewById(R.id.comment_iv);
        mView = findViewById(R.id.ssssssss);
        HeightBarViewUtil.barHeight(this, mView);
        menusList = new ArrayList<>();
        menusList.add("导出");
        tipMenu = new TipMenu(this, 2, 0);
        // initPlayerViews assigns favImageView and the seek bar, which the listeners below and the
        // init branch use, so it must run first.
        initPlayerViews();
        findViewById(R.id.llay_comment).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // Opening comments needs a login; with no current track nothing happens.
                if (!checkLogined()) return;
                AudioInfo mAudioInfo = mApp.getMusicManager().getCurAudioInfo();
                if (mAudioInfo != null) {
                    Intent intent = new Intent(PlayingActivity.this, MusicCommentActivity.class);
                    intent.putExtra("musicid", mAudioInfo.getMusicid());
                    startActivity(intent);
                }
            }
        });
        // Receivers are registered before LOADDATA is posted, so broadcasts after the first state
        // build are not missed.
        initService();

        findViewById(R.id.playlistmenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // The sheet is kept so that later init broadcasts can mark its current track; the
                // list is filled after the sheet is shown.
                BottomMusicSheetBuilder builder = new BottomMusicSheetBuilder(PlayingActivity.this);
                currentPlayListSheet = builder;
                builder.build().show();
                List<AudioInfo> curAudioInfos = mApp.getMusicManager().getCurAudioInfos();
                builder.setCurAudioInfoList(PlayingActivity.this, curAudioInfos, false);
                builder.setOnCallBackListener(new OnCallBackListener() {
                    @Override
                    public void callBack(Object result) {
                    }
                });
            }
        });
        // Applies the stored mode without a toast; an unknown stored value is rewritten as 0.
        initPlayModeView(mApp.getMusicManager().getPlayModel(), false);
        // Only the button for the current mode is visible, and tapping it stores the next mode:
        // mode 0 shows modeAll and goes to 1, modeRandom goes to 3, modeSingle goes back to 0.
        findViewById(R.id.modeAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                initPlayModeView(1, true);
            }
        });
        findViewById(R.id.modeRandom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                initPlayModeView(3, true);
            }
        });
        findViewById(R.id.modeSingle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                initPlayModeView(0, true);
            }
        });

        mDownloadImgBtn = findViewById(R.id.download_img);
        mDownloadImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // Download needs a login and a fresh VIP check. On success the current track is
                // queued and a report with isdownload=1 is posted, whose reply is ignored.
                withVerifiedMusicVip(new Runnable() {
                    @Override
                    public void run() {
                        AudioInfo curAudioInfo = mApp.getMusicManager().getCurAudioInfo();
                        if (curAudioInfo == null) {
                            return;
                        }
                        DownloadAudioManager.getDownloadAudioManager(mApp).addTask(curAudioInfo);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userid", getUserID());
                        map.put("musicid", curAudioInfo.getMusicid() + "");
                        map.put("isdownload", "1");
                        OkHttpHelper.getInstance().post("https://www.music-app.example/api/music/addsort", map, new CompleteCallback<BaseResponse>(BaseResponse.class) {
                            @Override
                            public void onComplete(Response response, BaseResponse infoResponse) {
                            }
                        });
                    }
                });
            }
        });

        mDownloadedImgBtn = findViewById(R.id.downloaded_img);
        mDownloadedImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // The downloaded icon opens a confirm dialog; confirming exports the track that is
                // current at callback time, and onDestroy deletes the cached export file.
                withVerifiedMusicVip(new Runnable() {
                    @Override
                    public void run() {
                        GeneralTipDialog.Builder builder = new GeneralTipDialog.Builder();
                        builder.setContext(PlayingActivity.this);
                        builder.setMOnCallBackListener(new OnCallBackListener() {
                            @Override
                            public void callBack(Object object) {
                                AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();
                                OutMusicToAppUtil.Companion.outApp(PlayingActivity.this, audioInfo);
                            }
                        });
                        builder.build().show();
                    }
                });
            }
        });
        mDownloadedImgBtn.setVisibility(View.INVISIBLE);
        // Toggles the favourite, but only for a logged-in user with a current track.
        favImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                AudioInfo msg = mApp.getMusicManager().getCurAudioInfo();
                if (msg == null) return;
                if (!checkLogined()) return;
                // The icon flips before the request is sent; the server reply then decides the
                // stored state.
                favImageView.setImageResource(lastIsFaved ? R.mipmap.weizan_mp3 : R.mipmap.yizan_mp3);//设置点击之后的图片，根据服务器返回的数据重新调整图片资源
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("musicid", mApp.getMusicManager().getCurAudioInfo().getMusicid());
                OkHttpHelper.getInstance().post("https://www.music-app.example/api/music/fav", map, new CompleteCallback<BooleanResponse>(BooleanResponse.class) {
                    @Override
                    public void onComplete(Response response, BooleanResponse resp) {
                        // On success the stored state is the reply's data; on failure the icon is
                        // reset from the unchanged lastIsFaved.
                        if (resp.isSuccess()) {
                            lastIsFaved = resp.isData();
                        } else {
                            favImageView.setImageResource(lastIsFaved ? R.drawable.music_fav : R.drawable.music_unfav);
                        }
                        // The scale animation plays only when the track is now a favourite; the
                        // toast reports the resulting state either way.
                        if (lastIsFaved) {
                            AnimationUtil.Companion.scale(favImageView);
                        }
                        showErrorToast(lastIsFaved ? "已添加喜欢" : "已取消喜欢");
                    }
                });
            }
        });
        // The slow and fast buttons only give haptic feedback.
        findViewById(R.id.slow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
        });
        findViewById(R.id.fast_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
        });
        findViewById(R.id.progress_center_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                AudioInfo msg = mApp.getMusicManager().getCurAudioInfo();
                if (msg == null) return;
                // 中心按钮恢复原速
                speedProgress.resetProcess();
                // Resetting to 100% stores a change of 0 for this track.
                speedTextView.setText("100%");
                mApp.getMusicManager().setSpeedChanged(msg.getMusicid(), 0, true);
            }
        });
        findViewById(R.id.comment_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                if (!checkLogined()) return;
                AudioInfo msg = mApp.getMusicManager().getCurAudioInfo();
                if (msg != null) {
                    Intent intent = new Intent(PlayingActivity.this, MusicCommentActivity.class);
                    intent.putExtra("musicid", msg.getMusicid());
                    startActivity(intent);
                }
            }
        });
        // The ring accepts touches only from a logged-in user with a cached VIP; otherwise the VIP
        // dialog opens and the touch is refused.
        speedProgress.setMusicOnTouchListener(new MusicOnTouchListener() {
            @Override
            public boolean musicVip() {
                if (!checkLogined()) return false;
                if (!hasMusicVip()) {
                    showOpenVipDialog();
                    return false;
                }
                return true;
            }
        });
        speedProgress.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            public void onChanged(CircleSeekBar seekbar, boolean isSpeedDown, int curValue) {
                LogUtil.e("AC onChanged curValue = " + curValue);
                AudioInfo msg = mApp.getMusicManager().getCurAudioInfo();
                if (msg == null) return;
                int tempSpeedChanged;
                // Converts the ring value v back to the change c: slower side c = (v − 100) / 2,
                // faster side c = v / 2, with integer division truncating toward zero. v = 60 on
                // the slow side gives -20 (80%); v = 61 gives -39 / 2 = -19 (81%).
                if (isSpeedDown) {
                    tempSpeedChanged = curValue - 100;
                } else {
                    tempSpeedChanged = curValue;
                }
                tempSpeedChanged = tempSpeedChanged / 2;
                speedTextView.setText(tempSpeedChanged + 100 + "%");
                mApp.getMusicManager().setSpeedChanged(msg.getMusicid(), tempSpeedChanged, true);
            }
        });

        // Shares a link that carries the music id; the share callback reports the share through
        // shareMusic.
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                ShareUtil shareUtil = new ShareUtil(PlayingActivity.this);
                AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();
                if (audioInfo == null)
                    return;
                shareUtil.setContent(audioInfo.getSongName());
                shareUtil.setTitle(audioInfo.getSongName());
                shareUtil.setShareMusic(true);
                shareUtil.setUrl("https://www.music-app.example/web/share/music.html?id=" + audioInfo.getMusicid());
                shareUtil.setOnCallBackListener(new OnCallBackListener() {
                    @Override
                    public void callBack(Object obj) {
                        shareMusic(audioInfo.getMusicid());
                    }
                });
                shareUtil.showBottomPopupWin();
            }
        });
        // 屏幕宽度
        mScreensWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        View centerView = findViewById(R.id.center_ll);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
        // Centre square is the screen width minus 80 dp, capped at 500 dp and kept at 180 dp or
        // more. Example at 1080 px and density 3: 1080 − 240 = 840, under 1500 and over 540, so
        // 840 px.
        int centerSize = Math.min(mScreensWidth - ValueUtil.dip2px(this, 80), ValueUtil.dip2px(this, 500));
        centerSize = Math.max(centerSize, ValueUtil.dip2px(this, 180));
        layoutParams.width = centerSize;
        layoutParams.height = centerSize;
        centerView.setLayoutParams(layoutParams);
        // The speed ring is 25 dp smaller (840 − 75 = 765 px), and the centre text square is a
        // third of that (255 px).
        centerSize = centerSize - ValueUtil.dip2px(this, 25);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) speedProgress.getLayoutParams();
        layoutParams1.width = centerSize;
        layoutParams1.height = centerSize;
        layoutParams1.gravity = Gravity.CENTER;
        speedProgress.setLayoutParams(layoutParams1);
        View centerTV = findViewById(R.id.progress_center_tv);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) centerTV.getLayoutParams();
        layoutParams2.width = centerSize / 3;
        layoutParams2.height = centerSize / 3;
        layoutParams2.gravity = Gravity.CENTER;
        centerTV.setLayoutParams(layoutParams2);
        // 初始化当前歌曲的界面状态
        mHandler.sendEmptyMessage(LOADDATA);
        // The playlist button gets a listener even when no track exists at startup.
        mImgaddPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // Nothing happens with no current track, and adding needs a login.
                AudioInfo mAudioInfo = mApp.getMusicManager().getCurAudioInfo();
                if (mAudioInfo == null) {
                    return;
                }
                if (!checkLogined()) return;//未登录
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAdd", true);
                // Sends musicId, which the init branch keeps equal to the loaded track, not the id
                // read just above.
                bundle.putString("id", musicId);
                XLog.e("添加歌单===", mAudioInfo.getMusicid());
                startActivity(new Intent(PlayingActivity.this, MyMusicPlayListActivity.class)
                        .putExtras(bundle));
            }
        });
    }

    //分享上报
    private void shareMusic(String musicid) {
        // Reports a share; success is only logged, and failure shows the error text.
        Map<String, Object> params = new HashMap<>();
        params.put("musicid", musicid);
        ApiClient.requestNetGet(this, HttpUtil.SHARE_MUSIC_NUMBER, params, new ResultListener() {
            @Override
            public void onSuccess(String url, String result) {
                XLog.e("音乐分享===", result);
            }

            @Override
            public void onFailure(String errorMsg) {
                showErrorToast(errorMsg);
            }
        });
    }

    private void getCommentNum(AudioInfo mAudioInfo) {
        // Offline: the count is hidden, the empty comment icon is shown and no request is made.
        if (!mApp.isNetworkConnected()) {
            mTvCommentNum.setVisibility(View.GONE);
            mImgComment.setImageResource(R.mipmap.xiaoxi_mp3);
            return;
        }

        XLog.e("添加歌单1===", mAudioInfo.getMusicid());
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("userid", getUserID());
        params.put("page", "1");
        params.put("musicid", mAudioInfo.getMusicid() + "");
        OkHttpHelper.getInstance().getX(HttpUtil.PLAY_MUSIC_COMMENT_NUM, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                // total is parsed as an int: 0 gives the empty icon and a hidden count; above 0
                // gives the filled icon and a visible count; above 99 shows "99+". An empty total
                // leaves the views unchanged.
                String total = FastJsonUtil.getString(result, "total");
                if (!TextUtils.isEmpty(total)) {
                    mTvCommentNum.setText(total);
                    mImgComment.setImageResource(Integer.parseInt(total) == 0 ? R.mipmap.xiaoxi_mp3 : R.mipmap.xiaoxi2_mp3);
                    mTvCommentNum.setVisibility(Integer.parseInt(total) == 0 ? View.GONE : View.VISIBLE);
                    if (Integer.parseInt(total) > 99) {
                        mTvCommentNum.setText("99+");
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });

    }

    private void checkCurrentFav() {
        // Offline, the icon stays as the caller left it.
        if (!mApp.isNetworkConnected()) {//无网络，不处理
            return;
        }
        AudioInfo msg = mApp.getMusicManager().getCurAudioInfo();
        if (msg == null) return;
        // Track and user are captured so that a reply arriving after either has changed is dropped
        // rather than shown on the wrong track.
        final String checkingMusicId = msg.getMusicid();
        final String checkingUserId = getUserID();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", getUserID());
        map.put("musicid", msg.getMusicid() + "");
        OkHttpHelper.getInstance().get("https://www.music-app.example/api/music/checkfav", map, new CompleteCallback<BooleanResponse>(BooleanResponse.class) {
            @Override
            public void onComplete(Response response, BooleanResponse result) {
                AudioInfo latestInfo = mApp.getMusicManager().getCurAudioInfo();
                if (latestInfo == null
                        || !TextUtils.equals(checkingMusicId, latestInfo.getMusicid())
                        || !TextUtils.equals(checkingUserId, getUserID())) {
                    return;
                }
                // Only a successful reply changes the state; a failed one leaves icon and flag
                // unchanged.
                if (result.isSuccess()) {
                    lastIsFaved = result.isData();
                    if (result.isData()) {
                        favImageView.setImageResource(R.mipmap.yizan_mp3);//收藏
                    } else {
                        favImageView.setImageResource(R.mipmap.weizan_mp3);//未收藏
                    }
                    favImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //初始化播放器
    private void initPlayerViews() {
        favImageView = findViewById(R.id.fav_iv);
        mSongProgressTv = findViewById(R.id.songProgress);
        mSongDurationTv = findViewById(R.id.songDuration);
        mMusicSeekBar = findViewById(R.id.lrcseekbar);
        mMusicSeekBar.setSeekHapticsEnabled(true);
        mMusicSeekBar.setPressHapticsEnabled(true);
        mMusicSeekBar.setOnMusicListener(new MusicSeekBar.OnMusicListener() {
            @Override
            public void onProgressChanged(MusicSeekBar seekBar) {
                // While the status is not 0, dragging updates the progress label live; at status 0
                // the label follows the playing broadcasts.
                if (mApp.getMusicManager().getPlayStatus() != 0) {
                    mSongProgressTv.setText(FileSizeUtil.parseTimeToString(mMusicSeekBar.getProgress()));
                }
            }

            @Override
            public void onTrackingTouchFinish(MusicSeekBar seekBar) {
                // Seeks once when the finger lifts, not on every move.
                seekToMusic(mMusicSeekBar.getProgress(), false);
            }

            @Override
            public String getTimeText() {
                // Supplies the text for the seek bar's time popup while dragging.
                return FileSizeUtil.parseTimeToString(mMusicSeekBar.getProgress());
            }

            @Override
            public String getLrcText() {
                return null;
            }
        });
        mMusicSeekBar.setProgressColor(getResources().getColor(R.color.orange_press_color));
        mMusicSeekBar.setThumbColor(getResources().getColor(R.color.orange_press_color));
        mMusicSeekBar.setTimePopupWindowViewColor(getResources().getColor(R.color.orange_press_color));
        mPlayBtn = findViewById(R.id.playbtn);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // Status 1 broadcasts resume with the current message; any other status broadcasts
                // play with the message carrying the current track, but only when both the message
                // and the track exist.
                if ((Integer) mApp.getMusicManager().getPlayStatus() == 1) {//处于暂停状态需要恢复播放状态
                    if (mApp.getMusicManager().getCurAudioInfo() != null) {
                        AudioMessage musicMessage = mApp.getMusicManager().getCurAudioMessage();
                        Intent it = new Intent("com.quavovo.latin100.resume.music");
                        it.putExtra("com.quavovo.latin100.key", musicMessage);
                        it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        PlayingActivity.this.sendBroadcast(it);
                    }
                } else {
                    if (mApp.getMusicManager().getCurAudioMessage() != null) {
                        AudioMessage musicMessage = mApp.getMusicManager().getCurAudioMessage();
                        AudioInfo mAudioInfo = mApp.getMusicManager().getCurAudioInfo();
                        if (mAudioInfo != null) {
                            musicMessage.setAudioInfo(mAudioInfo);
                            Intent it = new Intent("com.quavovo.latin100.play.music");
                            it.putExtra("com.quavovo.latin100.key", musicMessage);
                            it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            PlayingActivity.this.sendBroadcast(it);
                        }
                    }
                }
                // This event is posted after every tap, even when no broadcast was sent.
                EventBus.getDefault().post(new EventMassage<>("XIANSHILUNPAN"));
            }
        });

        mPauseBtn = findViewById(R.id.pausebtn);
        mPauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // Pause acts only at status 0, and then posts a different event.
                if ((Integer) mApp.getMusicManager().getPlayStatus() == 0) {// 处于播放状态转向暂停状态
                    Intent it = new Intent("com.quavovo.latin100.pause.music");
                    it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    PlayingActivity.this.sendBroadcast(it);
                    EventBus.getDefault().post(new EventMassage<>("YINCANGLUNPAN"));
                }
            }
        });
        mNextBtn = findViewById(R.id.nextbtn);
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // The next-track intent comes from the music manager and is broadcast even with no
                // current track; the event is posted only when a track exists.
                Intent intent = AudioBroadcastReceiver.nextMusicIntent(mApp.getMusicManager());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PlayingActivity.this.sendBroadcast(intent);
                if (mApp.getMusicManager().getCurAudioInfo() == null) {
                    return;
                }
                EventBus.getDefault().post(new EventMassage<>("XIANSHILUNPAN"));
            }
        });
        mPreBtn = findViewById(R.id.prebtn);
        mPreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                // Previous only broadcasts; the new track arrives through the init broadcast.
                Intent intent = new Intent("com.quavovo.latin100.pre.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PlayingActivity.this.sendBroadcast(intent);
                AudioInfo info = mApp.getMusicManager().getCurAudioInfo();
            }
        });

    }

    /**
     * Mode 0 shows modeAll, 1 shows modeRandom and 3 shows modeSingle, with a toast only when
     * isShowText; the mode is then stored in the music manager.
     */
    private void initPlayModeView(int mode, boolean isShowText) {
        if (mode == 0) {
            if (isShowText) showErrorToast("顺序播放");
            findViewById(R.id.modeAll).setVisibility(View.VISIBLE);
            findViewById(R.id.modeRandom).setVisibility(View.INVISIBLE);
            findViewById(R.id.modeSingle).setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            if (isShowText) showErrorToast("随机播放");
            findViewById(R.id.modeAll).setVisibility(View.INVISIBLE);
            findViewById(R.id.modeRandom).setVisibility(View.VISIBLE);
            findViewById(R.id.modeSingle).setVisibility(View.INVISIBLE);
        } else if (mode == 3) {
            if (isShowText) showErrorToast("单曲播放");
            findViewById(R.id.modeAll).setVisibility(View.INVISIBLE);
            findViewById(R.id.modeRandom).setVisibility(View.INVISIBLE);
            findViewById(R.id.modeSingle).setVisibility(View.VISIBLE);
        } else {
            // Any other value is handled as 0: mode 2 shows modeAll and stores 0.
            initPlayModeView(0, isShowText);
            mode = 0;
        }
        mApp.getMusicManager().setPlayModel(mode);// 设置播放模式
    }

    // 移动服务
    private void seekToMusic(int currentDuration, boolean setPlayProgerss) {
        // With no current track there is nothing to seek.
        if (mApp.getMusicManager().getCurAudioInfo() == null) {
            return;
        }
        // 进度不超过歌曲时长
        if (mApp.getMusicManager().getCurAudioInfo().getDuration() < currentDuration) {
            // A target past the end is clamped: 200000 with duration 185000 seeks to 185000.
            currentDuration = (int) mApp.getMusicManager().getCurAudioInfo().getDuration();
        }
        MusicSeekController.seekTo(this, mApp.getMusicManager(), currentDuration);
    }

    private String musicDownLoadPath = "";
    private String musicDownLoadNewPath = "";

    private void initService() {
        // The three receivers are registered on the application context with their listeners;
        // onDestroy unregisters all three with the same context.
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(getApplicationContext(), mApp);
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        mAudioBroadcastReceiver.registerReceiver(getApplicationContext());
        // 在线音乐
        mOnLineAudioReceiver = new OnLineAudioReceiver(getApplicationContext(), mApp);
        mOnLineAudioReceiver.setOnlineAudioReceiverListener(mOnlineAudioReceiverListener);
        mOnLineAudioReceiver.registerReceiver(getApplicationContext());
        // 下载音乐
        mDownloadAudioReceiver = new DownloadAudioReceiver(getApplicationContext(), mApp);
        mDownloadAudioReceiver.setDownloadAudioReceiverListener(mDownloadAudioReceiverListener);
        mDownloadAudioReceiver.registerReceiver(getApplicationContext());
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    public interface LrcActivityListener {//专门用于关闭歌手信息界面

        void closeSingerPopListVeiw(String singerId);
    }

    //加载音乐数据handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADDATA:// 加载播放数据
                    // Runs once after onCreate posts LOADDATA. sendEmptyMessage queues the
                    // message, so the build waits until onCreate has returned, then takes the init
                    // or null branch depending on whether a track exists.
                    if (mApp.getMusicManager().getCurAudioInfo() != null) {
                        // 更新视图
                        Intent nulIt = new Intent("com.quavovo.latin100.init.music");
                        doAudioReceive(PlayingActivity.this, nulIt);
                    } else {
                        Intent nulIt = new Intent("com.quavovo.latin100.null.music");
                        doAudioReceive(PlayingActivity.this, nulIt);
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage event) {
        // Only REFRESH_MUSIC_COMMENT_LIST is handled; it reloads the comment count when a track
        // exists.
        switch (event.getMassage()) {
            case "REFRESH_MUSIC_COMMENT_LIST":
                AudioInfo mAudioInfo = mApp.getMusicManager().getCurAudioInfo();
                if (mAudioInfo == null)
                    return;
                getCommentNum(mAudioInfo);
                break;
        }
    }

    private void showOpenVipDialog() {
        // Tapping the dialog's action opens OpenVipActivity with viewType 0.
        OpenVipDialog.Companion.get().setContext(this).show().setOnClickListener(new OnCallBackListener<String>() {
            @Override
            public void callBack(String s) {
                Bundle bundle = new Bundle();
                bundle.putInt("viewType", 0);
                startActivity(OpenVipActivity.class, bundle);
            }
        });
    }

    private void withVerifiedMusicVip(Runnable action) {
        if (!checkLogined()) {
            return;
        }
        // After the login check, the user id is captured and VipManager checks again. The result
        // is dropped if the activity is finishing or destroyed or the user changed; otherwise it
        // runs the action or opens the VIP dialog.
        final String requestUserId = getUserID();
        VipManager.getInstance().checkVip(1, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean hasMusicVip) {
                if (isFinishing() || isDestroyed() || !requestUserId.equals(getUserID())) {
                    return;
                }
                if (hasMusicVip) {
                    action.run();
                } else {
                    showOpenVipDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Recycles the tracker, deletes the cached export file and unregisters the receivers and
        // EventBus before the base class tears down.
        recycleDismissVelocityTracker();
        OutMusicToAppUtil.Companion.deleteCacheMusicFile();
        mAudioBroadcastReceiver.unregisterReceiver(getApplicationContext());
        mOnLineAudioReceiver.unregisterReceiver(getApplicationContext());
        mDownloadAudioReceiver.unregisterReceiver(getApplicationContext());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
