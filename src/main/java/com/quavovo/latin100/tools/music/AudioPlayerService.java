package com.quavovo.latin100.tools.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.music.MusicFileCorruptActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MusicManager;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.receiver.AudioBroadcastReceiver;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.log.XLog;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioPlayerService extends Service {

    /**
     * The one live player, replaced by every play path and set to null by releaseMediaPlayerOnly;
     * each listener compares its own player with this field and ignores events from a player that
     * is no longer current.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Whether sound is wanted: set by playMusic and resumeMusic, cleared by pause, release,
     * permanent focus loss and errors; the prepared and seek-complete callbacks start playback
     * only while it is true, and delayed retries and auto-advances check it before acting.
     */
    private boolean mPlaybackRequested;
    /**
     * Retries already used for the current track; scheduleNetworkRetry raises it and waits 1000 ms
     * times the new count, so the first retry waits 1 s and the second 2 s, and at
     * MAX_NET_RETRY_COUNT it gives up.
     */
    private int mNetRetryCount;
    /**
     * Set by fallbackToNetworkIfAvailable so the next doNetMusic and
     * playDownloadedAudioIfAvailable skip the downloaded file and complete cache that just failed;
     * playMusic clears it for each new track.
     */
    private boolean mSkipCompletedCache;
    private static final int MAX_NET_RETRY_COUNT = 2;
    /**
     * How long playback may show no progress before handlePlaybackTimeout runs; it is measured
     * against mLastAdvanceTime, both by the progress tick and while waiting for the online cache.
     */
    private static final long PLAYBACK_TIMEOUT_MS = 45_000L;
    /**
     * Delay before an automatic move to the next track, so that a next or previous command
     * arriving right after the end can cancel it through cancelAutoAdvance rather than skip a
     * second time.
     */
    private static final long AUTO_ADVANCE_GRACE_MS = 300L;
    private static final long PREVIOUS_COMMAND_DEBOUNCE_MS = 350L;
    /**
     * Window after an automatic advance in which a transport-control next, which carries no key
     * time, is taken as the same skip and ignored.
     */
    private static final long UNTIMED_SKIP_GUARD_MS = 350L;
    /**
     * A completion within this long after a seek, and more than 5 s before the expected end, is
     * treated by the network completion listener as a stream that ended early rather than a real
     * end.
     */
    private static final long RECENT_SEEK_COMPLETION_GUARD_MS = 8_000L;
    /**
     * elapsedRealtime of the last sign of progress: player creation, prepare, seek start or
     * finish, or a changed position; while playback is not wanted the progress tick keeps moving
     * it forward so paused time never counts toward the timeout.
     */
    private long mLastAdvanceTime;
    /**
     * True only for players built by playNetMusic; handlePlaybackTimeout retries only in that case
     * and otherwise stops with an error.
     */
    private boolean mUsingNetwork;
    private boolean mPlayerPrepared;
    /**
     * Cached value of the continue-during-recording preference; while true no focus is requested,
     * requestAudioFocus reports success, and focus change callbacks are ignored.
     */
    private boolean mRecordingPlaybackEnabled;
    /**
     * Music ids whose damaged-file notice was already shown during this service's life, so each
     * song is reported at most once; the set is backed by a concurrent map.
     */
    private final Set<String> mCorruptNotified = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * uptimeMillis of the last automatic advance, on the same clock as KeyEvent down times, so
     * button and transport commands can be compared with it to spot presses aimed at the track
     * that just ended.
     */
    private long mLastAutoAdvanceUptime;
    /**
     * Main-thread handler, used only for the delayed close of the notification and service.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The preference listener can fire on a thread other than the player thread, so it only
     * reposts applyRecordingPlaybackMode there and reacts only to the one key it cares about.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mRecordingModeListener =
            (sharedPreferences, key) -> {
                if ("continue_during_recording".equals(key)) {
                    Handler handler = this.mPlayerHandler;
                    if (handler != null) {
                        handler.post(this::applyRecordingPlaybackMode);
                    }
                }
            };
    /**
     * Last state given to updatePlaybackState; buildSystemMediaNotification reads it to choose
     * between the pause and play action.
     */
    private int mNotificationPlaybackState = PlaybackState.STATE_STOPPED;
    /**
     * Pending retry and auto-advance runnables are kept so cancelNetworkRetry and
     * cancelAutoAdvance can remove them; each runnable clears its own field when it runs.
     */
    private Runnable mPendingNetworkRetry;
    private Runnable mPendingAutoAdvance;

    /**
     * Raised only by releasePlayer; delayed runnables capture it and do nothing if it changed.
     * releaseMediaPlayerOnly leaves it alone, so a network retry that rebuilds the player stays in
     * the same generation.
     */
    private long mPlaybackGeneration;
    /**
     * Consulted by the network completion listener to decide whether a repeated early end should
     * be accepted; reset on seek, pause, player error, timeout and release so old end-of-stream
     * events never carry over.
     */
    private final RepeatedEofGuard mRepeatedEof = new RepeatedEofGuard();
    /**
     * Last position seen by the progress tick; -1 means nothing was seen since the current player
     * was created.
     */
    private long mLastObservedPosition = -1L;
    /**
     * Duration found by the asynchronous probe for the current source, or 0 when unknown; reset
     * with each player.
     */
    private long mCheckedDuration;
    /**
     * Latest seek asked for while another seek was still running, or -1 for none; a newer request
     * overwrites it, so only the last queued target is used.
     */
    private long mQueuedSeek = -1L;
    private long mLastSeekUptime;
    private long mLastPreviousCommandUptime;
    /**
     * Down times of media-key presses already handled, capped at 16 entries each, so the same key
     * event arriving by more than one route acts once.
     */
    private final ArrayDeque<Long> mHandledNextPresses = new ArrayDeque<>();
    private final ArrayDeque<Long> mHandledPreviousPresses = new ArrayDeque<>();

    private HandlerThread mPlayerThread;
    /**
     * Player-thread handler; every command, listener-driven step and delayed runnable in this
     * class runs on it, and onDestroy sets it to null last so later posts are dropped.
     */
    private Handler mPlayerHandler;
    /**
     * Same handler as mPlayerHandler, so cache polling is serialized with player callbacks and
     * other commands.
     */
    private Handler mDownloadHandler;
    private AudioManager mAudioManager;
    /**
     * Built once on Android O and later and reused, so abandonAudioFocusRequest is given the same
     * request that was granted.
     */
    private AudioFocusRequest mAudioFocusRequest;
    private boolean mHasAudioFocus;
    /**
     * Set when a transient focus loss paused a requested playback; while true startPlayerSafely
     * refuses to start, and a focus gain clears it and starts again.
     */
    private boolean mResumeOnFocusGain;
    private MediaSession mMediaSession;
    private String mNotificationSongTitle;
    private static final int NOTIFICATION_ID = 1;

    /**
     * 当前是否处于播放中（已进入 start 后为 true）。
     */
    private static volatile boolean isActuallyPlaying = false;
    /**
     * Static flags read by callers outside the service; isRunning spans onCreate to onDestroy, and
     * isActuallyPlaying is set after a successful start and cleared on every pause, stop or
     * release.
     */
    private static volatile boolean isRunning = false;
    /**
     * Lets only one caller claim the right to start the service until onCreate, onDestroy or
     * clearPendingStartRequest resets it.
     */
    private static final AtomicBoolean START_REQUEST_PENDING = new AtomicBoolean(false);

    /**
     * 录音时继续播放的设置变化后，切换是否持有音频焦点。
     */
    private void applyRecordingPlaybackMode() {
        // Does nothing when the preference did not change; otherwise turning the mode on drops
        // focus and full volume, and turning it off asks for focus again for a playback that is
        // wanted.
        boolean enabled = RecordingPlaybackPreferences.isEnabled(this);
        if (enabled == mRecordingPlaybackEnabled) {
            return;
        }
        mRecordingPlaybackEnabled = enabled;
        if (enabled) {
            abandonAudioFocus();
            // Once focus is abandoned and focus callbacks are ignored, no gain will arrive to
            // resume a transiently paused track, so that pending resume becomes a plain pause.
            if (mResumeOnFocusGain) {
                mPlaybackRequested = false;
            }
            mResumeOnFocusGain = false;
            if (mMediaPlayer != null) {
                // Undoes any ducking to 20% volume left from an earlier focus change.
                mMediaPlayer.setVolume(1f, 1f);
            }
        } else if (mPlaybackRequested && !requestAudioFocus()) {
            mResumeOnFocusGain = false;
            mPlaybackRequested = false;
            pausePlayerForFocusLoss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        isActuallyPlaying = false;
        START_REQUEST_PENDING.set(false);

        // The player thread and handler must exist before initMediaSession and the broadcast
        // receiver, because both deliver their work through mPlayerHandler.
        mPlayerThread = new HandlerThread("Latin100AudioPlayer");
        mPlayerThread.start();
        mPlayerHandler = new Handler(mPlayerThread.getLooper());
        mDownloadHandler = mPlayerHandler;
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Read before any command can arrive so the first focus request already follows the
        // preference.
        mRecordingPlaybackEnabled = RecordingPlaybackPreferences.isEnabled(this);
        RecordingPlaybackPreferences.get(this)
                .registerOnSharedPreferenceChangeListener(mRecordingModeListener);
        initMediaSession();

        // 创建音频广播接收器，读取广播命令
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(getApplicationContext(),ITopicApplication.getInstance());
        //设置监听
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        //注册广播接收者
        mAudioBroadcastReceiver.registerReceiver(getApplicationContext());

        //通知（图片，图片背景,暂停，前一个，后一个）
        try {
            // Failure here is only logged; startForegroundCompat stops the service itself if
            // startForeground fails.
            musicStatusBar();
        } catch (Exception e) {
            LogUtil.e("初始化音乐通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initMediaSession() {
        // Session callbacks are delivered on mPlayerHandler, so they share the player thread with
        // every other command.
        mMediaSession = new MediaSession(this, "Latin100Music");
        mMediaSession.setCallback(new MediaSession.Callback() {

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                KeyEvent keyEvent = mediaButtonIntent == null
                        ? null
                        : mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only the first ACTION_DOWN acts; the key up and held repeats are still consumed
                // by returning true, which keeps the default handler from turning the same key
                // into another onSkipToNext and skipping twice.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                        // The key's down time lets nextMusicFromMediaButton drop presses made
                        // before an auto-advance and repeated deliveries of the same press.
                        nextMusicFromMediaButton(keyEvent.getDownTime());
                    }
                    return true;
                }
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                        preMusic(keyEvent.getDownTime());
                    }
                    return true;
                }
                return super.onMediaButtonEvent(mediaButtonIntent);
            }

            @Override
            public void onPlay() {
                // A null current message still reaches resumeMusic, which then only restarts an
                // existing player.
                AudioMessage audioMessage =
                        ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                resumeMusic(audioMessage);
            }

            @Override
            public void onPause() {
                pauseMusic();
            }

            @Override
            public void onSkipToNext() {
                nextMusicFromTransportControl();
            }

            @Override
            public void onSkipToPrevious() {
                preMusic();
            }

            @Override
            public void onSeekTo(long pos) {
                AudioMessage audioMessage =
                        ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                if (audioMessage != null) {
                    // Negative positions are clamped to 0 and stored on the current message, which
                    // seekToMusic reads as its target.
                    audioMessage.setPlayProgress(Math.max(0L, pos));
                    seekToMusic(audioMessage);
                }
            }

            @Override
            public void onStop() {
                // A stop from the system releases the player and ends the service.
                releasePlayer();
                stopSelf();
            }
        }, mPlayerHandler);
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
        mMediaSession.setActive(true);
        // Publishes an initial state so controllers see the session before any track loads.
        updatePlaybackState(PlaybackState.STATE_STOPPED);
    }

    private void updatePlaybackState(int state) {
        if (mMediaSession == null) {
            return;
        }
        // On Android S and later a changed state also rebuilds the system notification, whose play
        // or pause button depends on it; repeated PLAYING updates from the progress tick only move
        // the position and leave the notification alone.
        boolean playStateChanged = mNotificationPlaybackState != state;
        mNotificationPlaybackState = state;
        long position = 0L;
        try {
            AudioMessage audioMessage =
                    ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
            if (audioMessage != null) {
                // Position comes from the saved progress on the current message, clamped to at
                // least 0; if reading it fails, 0 is published.
                position = Math.max(0L, audioMessage.getPlayProgress());
            }
        } catch (Exception e) {
            LogUtil.e("读取播放进度失败: " + e.getMessage());
        }
        try {
            mMediaSession.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_SEEK_TO)
                    .setState(state, position, state == PlaybackState.STATE_PLAYING ? 1.0f : 0.0f)
                    .build());
            if (playStateChanged && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notifyPlaybackNotification();
            }
        } catch (RuntimeException e) {
            LogUtil.e("更新媒体会话状态失败: " + e.getMessage());
        }
    }

    private boolean requestAudioFocus() {
        // In recording mode focus is never asked for and the caller proceeds as if it were
        // granted.
        if (mRecordingPlaybackEnabled) {
            return true;
        }
        if (mAudioManager == null) {
            return false;
        }
        // Already holding focus needs no new request; volume is restored in case an earlier duck
        // lowered it.
        if (mHasAudioFocus) {
            mMediaPlayer.setVolume(1f, 1f);
            return true;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioFocusRequest == null) {
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(mAudioFocusChangeListener, mPlayerHandler)
                        .setWillPauseWhenDucked(false)
                        .build();
            }
            result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            //noinspection deprecation
            result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Delayed focus is not enabled on the request, so anything but granted counts as denied.
        mHasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return mHasAudioFocus;
    }

    private void abandonAudioFocus() {
        if (mAudioManager == null || !mHasAudioFocus) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAudioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
            } else {
                //noinspection deprecation
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
        } catch (RuntimeException e) {
            LogUtil.e("释放音频焦点失败: " + e.getMessage());
        } finally {
            // Cleared in finally so that even a failed abandon lets the next requestAudioFocus
            // send a fresh request.
            mHasAudioFocus = false;
        }
    }

    private boolean startPlayerSafely() {
        // Returns true only when playback really started. While waiting for a focus gain, or while
        // a player exists that is still preparing or seeking, it refuses, and the prepared or
        // seek-complete callback calls it again later.
        if (mResumeOnFocusGain) {
            return false;
        }
        if (mMediaPlayer != null && (!mPlayerPrepared || isSeekTo)) {
            return false;
        }
        if (mPlaybackRequested && mMediaPlayer != null) {
            try {
                // Denied focus turns the request into a pause: status 1 and a paused session
                // state, leaving the player loaded.
                if (!requestAudioFocus()) {
                    mPlaybackRequested = false;
                    ITopicApplication.getInstance().getMusicManager().setPlayStatus(1);
                    updatePlaybackState(PlaybackState.STATE_PAUSED);
                    return false;
                }
                mMediaPlayer.setVolume(1f, 1f);
                mMediaPlayer.start();
                isActuallyPlaying = true;
                // Status 0 is set only after start succeeds, and the progress tick is started so
                // the UI and stall timer follow the new play.
                ITopicApplication.getInstance().getMusicManager().setPlayStatus(0);
                if (remoteViews != null) {
                    remoteViews.setViewVisibility(R.id.bar_pause, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.bar_play, View.GONE);
                    if (mNotificationManager != null && notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }
                updatePlaybackState(PlaybackState.STATE_PLAYING);
                startProgressUpdates();
                return true;
            } catch (RuntimeException e) {
                // A start that throws discards the player and focus and reports an error state
                // rather than leaving a broken player in place.
                isActuallyPlaying = false;
                LogUtil.e("启动播放器失败: " + e.getMessage());
                mPlaybackRequested = false;
                abandonAudioFocus();
                releaseMediaPlayerOnly();
                updatePlaybackState(PlaybackState.STATE_ERROR);
            }
        } else {
            updatePlaybackState(PlaybackState.STATE_PAUSED);
        }
        return false;
    }

    private void pausePlayerForFocusLoss() {
        // Pauses without touching mPlaybackRequested, so the focus handler decides whether to
        // resume later; it sets status 1, the legacy notification buttons, the session state and
        // sends the pause broadcast to this app.
        isActuallyPlaying = false;
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (RuntimeException e) {
            LogUtil.e("音频焦点暂停失败: " + e.getMessage());
        }
        ITopicApplication.getInstance().getMusicManager().setPlayStatus(1);
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.bar_pause, View.GONE);
            remoteViews.setViewVisibility(R.id.bar_play, View.VISIBLE);
            if (mNotificationManager != null && notification != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
        updatePlaybackState(PlaybackState.STATE_PAUSED);
        Intent intent = new Intent("com.quavovo.latin100.service.pause.music");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void notifyPlaybackNotification() {
        // On Android S and later the whole MediaStyle notification is rebuilt from current fields;
        // below S the existing notification is posted again with whatever RemoteViews changes
        // callers made. A null notification, such as after a failed setup, is skipped.
        if (mNotificationManager == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notification = buildSystemMediaNotification();
            }
            if (notification == null) {
                return;
            }
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        } catch (RuntimeException e) {
            LogUtil.e("刷新音乐通知失败: " + e.getMessage());
        }
    }

    private AudioBroadcastReceiver mAudioBroadcastReceiver;
    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Commands are dropped before the player thread exists or after onDestroy cleared it;
            // when already on that thread they run at once, otherwise they are posted so they run
            // in order with player callbacks.
            if (mPlayerHandler == null) {
                return;
            }
            if (Looper.myLooper() == mPlayerHandler.getLooper()) {
                dispatchAudioReceiveSafely(context, intent);
            } else {
                mPlayerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchAudioReceiveSafely(context, intent);
                    }
                });
            }
        }
    };

    /********** 兼容性写法  ************/
    private static final Class<?>[] mSetForegroundSignature = new Class[]{boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[]{int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[]{boolean.class};
    NotificationManager mNotificationManager;
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    /**
     * startForegroundCompat takes the reflective path only when this flag is true.
     */
    private boolean mReflectFlg = false;
    /**
     * 音乐是否正在移动歌曲位置
     */
    private boolean isSeekTo = false;


    //音频焦点监听者
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            // The work is reposted to the player thread on every API level, so focus changes are
            // serialized with commands whether they come through AudioFocusRequest or the older
            // listener call.
            Handler handler = mPlayerHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // In recording mode playback ignores other apps' focus use entirely.
                        if (mRecordingPlaybackEnabled) {
                            return;
                        }
                        // On gain the volume returns to full after any duck, and playback restarts
                        // only when a transient loss had paused a requested play.
                        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            mHasAudioFocus = true;
                            if (mMediaPlayer != null) {
                                mMediaPlayer.setVolume(1f, 1f);
                            }
                            if (mResumeOnFocusGain && mMediaPlayer != null) {
                                mResumeOnFocusGain = false;
                                startPlayerSafely();
                            }
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                            // Ducking lowers volume to 20% instead of pausing, matching
                            // setWillPauseWhenDucked(false).
                            if (mMediaPlayer != null) {
                                mMediaPlayer.setVolume(0.2f, 0.2f);
                            }
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            // A transient loss remembers whether to resume; mPlaybackRequested
                            // stays as it was so the later gain can resume.
                            mResumeOnFocusGain = mMediaPlayer != null && mPlaybackRequested;
                            pausePlayerForFocusLoss();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            // A permanent loss ends the wanted playback and gives up focus, so
                            // only a new user command plays again.
                            mResumeOnFocusGain = false;
                            mPlaybackRequested = false;
                            pausePlayerForFocusLoss();
                            abandonAudioFocus();
                        }
                    } catch (RuntimeException e) {
                        LogUtil.e("处理音频焦点变化失败: " + e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * 在线缓存达到一定大小后才开始播放
     */
    private Runnable mDownloadCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (ITopicApplication.getInstance().getMusicManager().getPlayStatus() != 3) {
                    return;
                }
                AudioInfo audioInfo =
                        ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
                if (!mPlaybackRequested || audioInfo == null) {
                    return;
                }
                // The 45 s budget counts from the mLastAdvanceTime that doNetMusic refreshed
                // before the first poll; if the cache stays too small that long, playback stops
                // with an error.
                if (SystemClock.elapsedRealtime() - mLastAdvanceTime > PLAYBACK_TIMEOUT_MS) {
                    LogUtil.e("等待音乐缓存超时");
                    stopWithPlaybackError();
                    return;
                }
                DownloadThreadDB downloadThreadDB = DownloadThreadDB.getDownloadThreadDB(getApplicationContext());
                int downLoadSize = downloadThreadDB.getDownloadedSize(ITopicApplication.getInstance().getMusicManager().getPlayIndexHashID(), 1);
                LogUtil.e("在线播放任务名称：" + ITopicApplication.getInstance().getMusicManager().getCurAudioInfo().getSongName() + "  缓存播放时，监听已下载大小：" + downLoadSize);
                //初始缓存 200k
                mDownloadHandler.removeCallbacks(mDownloadCheckRunnable);
                // Streaming starts once more than 204800 bytes are cached, or the whole file when
                // its size is known; for a 150000-byte file, 150000 cached bytes start it even
                // though that is under the threshold.
                if (downLoadSize > 204800
                        || (audioInfo.getFileSize() > 0L && downLoadSize >= audioInfo.getFileSize())) {
                    if (ITopicApplication.getInstance().getMusicManager().getPlayStatus() != 1) {
                        //当用户点击暂停的时候，此播放器，是停止状态
                        playNetMusic();
                    }
                }else{
                    mDownloadHandler.postDelayed(mDownloadCheckRunnable, 1000);
                }
            } catch (Exception e) {
                LogUtil.e("读取音乐缓存失败: " + e.getMessage());
                stopWithPlaybackError();
            }
        }
    };

    /**
     * Latch that keeps one play-record request in flight; cleared when a request is sent and set
     * again when it succeeds or fails.
     */
    boolean isMusicRecord = true;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs every second on the player thread while a player exists, and is stopped or
            // restarted by startProgressUpdates, stopProgressUpdates and releaseMediaPlayerOnly.
            if (mMediaPlayer == null) {
                return;
            }
            try {
                // While paused or waiting for focus the stall clock keeps moving forward; while
                // playback is wanted, 45 s without progress calls handlePlaybackTimeout. For
                // example, a stream that never finishes preparing times out 45 s after
                // playNetMusic created it.
                if (!mPlaybackRequested || mResumeOnFocusGain) {
                    mLastAdvanceTime = SystemClock.elapsedRealtime();
                } else if (SystemClock.elapsedRealtime() - mLastAdvanceTime > PLAYBACK_TIMEOUT_MS) {
                    handlePlaybackTimeout();
                    return;
                }
                // Position is read only from a prepared player that is playing and not seeking; a
                // changed position resets the stall clock, and each tick saves progress, sends the
                // playing broadcast and updates the session position.
                if (mPlayerPrepared && !isSeekTo && mMediaPlayer.isPlaying()) {
                    long pos = mMediaPlayer.getCurrentPosition();
                    if (pos != mLastObservedPosition) {
                        mLastObservedPosition = pos;
                        mLastAdvanceTime = SystemClock.elapsedRealtime();
                    }
                    if (ITopicApplication.getInstance().getMusicManager().getCurAudioMessage() != null) {
                        ITopicApplication.getInstance().getMusicManager().updatePlaybackProgress(mMediaPlayer.getCurrentPosition(), false);
                        Intent intent = new Intent("com.quavovo.latin100.service.playing.music");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        updatePlaybackState(PlaybackState.STATE_PLAYING);
                    }
                }
            } catch (RuntimeException e) {
                LogUtil.e("更新播放进度失败: " + e.getMessage());
            }
            // The tick reschedules itself only while a player exists, so it ends when the player
            // is released or after a timeout that released it.
            if (mMediaPlayer != null && mPlayerHandler != null) {
                mPlayerHandler.postDelayed(this, 1000L);
            }
        }
    };


    /********** 兼容性写法结束  ************/
    /**
     * 通知消息
     */
    private void musicStatusBar() throws Exception {
        // On Android S and later the system MediaStyle notification is built from the session and
        // remoteViews is left null, so every RemoteViews branch elsewhere is skipped there and
        // notifyPlaybackNotification rebuilds instead.
        mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Low importance with no sound keeps repeated notify calls for state changes silent.
            NotificationChannel mChannel =
                    new NotificationChannel("music", "音乐播放栏", NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);
            AudioInfo audioInfo = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
            mNotificationSongTitle = audioInfo == null ? null : audioInfo.getSongName();
            notification = buildSystemMediaNotification();
            startForegroundCompat(NOTIFICATION_ID, notification);
            return;
        }
        Notification.Builder builder = null;

        // Channels exist only from Android O, so older versions use the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("music", "音乐播放栏", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this.getApplicationContext(),"music");
        }else{
            builder = new Notification.Builder(this.getApplicationContext());
        }
        builder.setAutoCancel(false);   //点击后不自动取消
        builder.setOngoing(true);   //设置为不能滑动删除
        builder.setCategory(Notification.CATEGORY_TRANSPORT);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // The back stack opens PlayingActivity on top of MainActivity when the notification is
        // tapped.
        Intent[] intents = {new Intent(android.content.Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED),new Intent(Intent.ACTION_MAIN)
        .setClass(this, PlayingActivity.class)};    //加载Intend数组启动Activity，启动最后一层！

        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, intents, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        //设置图片,通知标题,内容
        builder.setSmallIcon(com.alsabex.base.R.mipmap.ic_launcher);
        if (mMediaSession != null) {
            builder.setStyle(new Notification.MediaStyle()
                    .setMediaSession(mMediaSession.getSessionToken()));
        }

        //加载我们的自定义view
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_message);

        // One Intent object is reused for every button; the different request codes keep their
        // PendingIntents separate, because PendingIntent matching ignores extras.
        Intent intent = new Intent(this, AudioPlayerService.class);

        // The next button is built by mediaActionIntent so it carries the expected track id.
        PendingIntent pi_next = mediaActionIntent("2", 1);

        //点击暂停
        intent.putExtra("data", "3");
        PendingIntent pi_pause = PendingIntent.getService(this, 2, intent, PendingIntent.FLAG_IMMUTABLE);

        //点击上一首
        intent.putExtra("data", "1");
        PendingIntent pi_pre = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_IMMUTABLE);

        //点击播放
        intent.putExtra("data", "4");
        PendingIntent pi_play = PendingIntent.getService(this, 4, intent,PendingIntent.FLAG_IMMUTABLE);

        //点击关闭
        intent.putExtra("data", "50");
        PendingIntent pi_close = PendingIntent.getService(this, 50, intent, PendingIntent.FLAG_IMMUTABLE);

        //点击关闭按钮
        remoteViews.setOnClickPendingIntent(R.id.img_delete, pi_close);
        //点击下一首
        remoteViews.setOnClickPendingIntent(R.id.bar_next, pi_next);
        //点击上一首
        remoteViews.setOnClickPendingIntent(R.id.bar_pre, pi_pre);
        //点击暂停
        remoteViews.setOnClickPendingIntent(R.id.bar_pause, pi_pause);
        //点击开始
        remoteViews.setOnClickPendingIntent(R.id.bar_play, pi_play);

        builder.setContent(remoteViews);
        notification =builder.build();
        startForegroundCompat(NOTIFICATION_ID, notification);

        mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        // The title falls back to the no-song text when there is no current track, no song name,
        // or reading it throws.
        try {
            AudioInfo mCurAudioInfo = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
            if (mCurAudioInfo != null) {
                remoteViews.setTextViewText(R.id.bar_music_name, mCurAudioInfo.getSongName() == null ? "暂无播放歌曲" : mCurAudioInfo.getSongName());
            } else {
                remoteViews.setTextViewText(R.id.bar_music_name,"暂无播放歌曲");
            }
        } catch (Exception ex) {
            remoteViews.setTextViewText(R.id.bar_music_name,"暂无播放歌曲");
        }

        mNotificationManager.notify(NOTIFICATION_ID, notification);   //显示在通知栏
    }

    private Notification buildSystemMediaNotification() {
        // Used on Android S and later in place of the RemoteViews layout; the content intent opens
        // the same activity stack as the legacy notification.
        Intent[] intents = {
                new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED),
                new Intent(Intent.ACTION_MAIN).setClass(this, PlayingActivity.class)
        };
        PendingIntent playingIntent =
                PendingIntent.getActivities(this, 0, intents, PendingIntent.FLAG_IMMUTABLE);
        // The middle action is pause ("3", request code 2) while the session state is PLAYING and
        // play ("4", request code 4) otherwise; since the request codes match the legacy buttons,
        // FLAG_UPDATE_CURRENT in mediaActionIntent refreshes those PendingIntents' extras.
        boolean playing = mNotificationPlaybackState == PlaybackState.STATE_PLAYING;
        String title = TextUtils.isEmpty(mNotificationSongTitle) ? "暂无播放歌曲" : mNotificationSongTitle;
        Notification.MediaStyle style = new Notification.MediaStyle()
                .setMediaSession(mMediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2);
        return new Notification.Builder(this, "music")
                .setSmallIcon(com.alsabex.base.R.mipmap.ic_launcher)
                .setLargeIcon(getNotificationArtwork())
                .setContentTitle(title)
                .setContentText("拉丁一百APP")
                .setSubText("拉丁一百APP")
                .setContentIntent(playingIntent)
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .addAction(android.R.drawable.ic_media_previous, "上一首",
                        mediaActionIntent("1", 3))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放",
                        mediaActionIntent(playing ? "3" : "4", playing ? 2 : 4))
                .addAction(android.R.drawable.ic_media_next, "下一首",
                        mediaActionIntent("2", 1))
                .setStyle(style)
                .build();
    }

    private Bitmap mNotificationArtwork;

    private Bitmap getNotificationArtwork() {
        // The launcher icon is decoded once and cached, and decoded again only if the bitmap was
        // recycled.
        if (mNotificationArtwork == null || mNotificationArtwork.isRecycled()) {
            mNotificationArtwork = BitmapFactory.decodeResource(
                    getResources(), com.alsabex.base.R.mipmap.ic_launcher);
        }
        return mNotificationArtwork;
    }

    /**
     * Id of the track playMusic last started; it is stamped onto next-button PendingIntents.
     */
    private String mNotificationMusicId;

    private PendingIntent mediaActionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.putExtra("data", action);
        // Only next carries the expected id: nextMusicIfCurrent drops a tap whose id no longer
        // matches the current track, so a button built for track A cannot skip B after an
        // auto-advance from A to B.
        if ("2".equals(action)) {
            intent.putExtra("expected_music_id", mNotificationMusicId);
        }
        return PendingIntent.getService(
                this, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    void invokeMethod(Method method, Object[] args) {
        // Calls the reflected method on this service; failures are only logged.
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }

    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mReflectFlg) {
            if (mStartForeground  != null) {
                mStartForegroundArgs[0] = Integer.valueOf(id);
                mStartForegroundArgs[1] = notification;
                invokeMethod(mStartForeground , mStartForegroundArgs);
                return;
            }

            // Fall back on the old API.
            mSetForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mSetForeground, mSetForegroundArgs);
            mNotificationManager.notify(id, notification);
        } else {
            try {
                startForeground(id, notification);
            } catch (Exception e) {
                LogUtil.e("启动音乐前台服务失败: " + e.getMessage());
                stopSelf();
            }
        }
    }

    Notification notification;
    RemoteViews remoteViews;

    @Override
    public void onDestroy() {
        // Listeners and the receiver are removed and foreground ends first, then the static flags
        // are cleared so callers see the service gone.
        RecordingPlaybackPreferences.get(this)
                .unregisterOnSharedPreferenceChangeListener(mRecordingModeListener);

        //判断服务是否为空然后进行关闭操作
        if (mAudioBroadcastReceiver != null) {
            //注销广播接收器
            mAudioBroadcastReceiver.unregisterReceiver(getApplicationContext());
        }

        /********** 兼容性写法  ************/
        stopForeground(true);
        /********** 兼容性写法结束 ************/
        isRunning = false;
        isActuallyPlaying = false;
        START_REQUEST_PENDING.set(false);

        final Handler ph = mPlayerHandler;
        final HandlerThread pt = mPlayerThread;
        if (ph != null) {
            // Queued commands, retries, ticks and polls are removed first, so the cleanup posted
            // next runs without earlier work; it saves progress and state, releases player and
            // session, ends the thread and finally clears the handler so later posts are dropped.
            ph.removeCallbacksAndMessages(null);
            ph.post(new Runnable() {
                @Override
                public void run() {
                    persistCurrentProgress(true);
                    ITopicApplication.getInstance().getMusicManager().persistPlaybackState();
                    releasePlayer();
                    if (mMediaSession != null) {
                        mMediaSession.setActive(false);
                        mMediaSession.release();
                        mMediaSession = null;
                    }
                    if (pt != null) {
                        pt.quitSafely();
                    }
                    mPlayerHandler = null;
                    mPlayerThread = null;
                }
            });
        }
        LogUtil.i("音频播放服务销毁");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 返回音乐服务当前是否在运行。
     */
    public static boolean isRunning() {
        return isRunning;
    }

    public static boolean isActuallyPlaying() {
        // Playing counts only while the service is also running, so a stale flag after shutdown
        // reads false.
        return isRunning && isActuallyPlaying;
    }

    /**
     * 成功申请后台启动资格，防止主线程与同步等待线程同时启动服务。
     */
    public static boolean requestStartForPlayback() {
        // Returns true for exactly one caller while the service is not running; compareAndSet
        // makes that check atomic across threads, and later callers get false until the flag is
        // reset.
        return !isRunning && START_REQUEST_PENDING.compareAndSet(false, true);
    }

    public static void clearPendingStartRequest() {
        START_REQUEST_PENDING.set(false);
    }

    private void doAudioReceive(Context context, Intent intent) {
        // Intents without an action are ignored; each known action maps to one command, and
        // unknown actions do nothing.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("com.quavovo.latin100.null.music")) {
            // The null action stops playback and clears the current track from MusicManager.
            releasePlayer();
            resetPlayData();
        } else if (action.equals("com.quavovo.latin100.play.music")) {
            AudioMessage audioMessage = getAudioMessageExtra(intent);
            if (audioMessage == null || audioMessage.getAudioInfo() == null) {
                return;
            }
            MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
            AudioInfo incoming = audioMessage.getAudioInfo();
            AudioInfo current = musicManager.getCurAudioInfo();
            // Same track means both music ids match and are not empty; a track without an id is
            // never treated as the same, so it is always restarted through playMusic.
            boolean sameTrack = current != null
                    && !TextUtils.isEmpty(incoming.getMusicid())
                    && TextUtils.equals(incoming.getMusicid(), current.getMusicid());
            // A duplicate play for a track that is already playing, loading or waiting for focus
            // is ignored so it does not restart from scratch.
            if (sameTrack && mPlaybackRequested) {
                // 当前歌曲已在播放、加载或等待焦点时，忽略重复的播放指令
                LogUtil.e("忽略当前歌曲的重复播放指令: " + incoming.getMusicid());
                return;
            }
            // Same track with a loaded but paused player resumes it, preferring MusicManager's
            // message so its saved progress is kept.
            if (sameTrack && mMediaPlayer != null) {
                AudioMessage currentMessage = musicManager.getCurAudioMessage();
                resumeMusic(currentMessage != null ? currentMessage : audioMessage);
                return;
            }
            playMusic(audioMessage);
        } else if (action.equals("com.quavovo.latin100.pause.music")) {
            pauseMusic();
        } else if (action.equals("com.quavovo.latin100.resume.music")) {
            AudioMessage audioMessage = getAudioMessageExtra(intent);
            if (audioMessage == null) {
                audioMessage = ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
            }
            if (audioMessage != null) {
                resumeMusic(audioMessage);
            }
        } else if (action.equals("com.quavovo.latin100.seekto.music")) {
            AudioMessage audioMessage = getAudioMessageExtra(intent);
            if (audioMessage != null) {
                seekToMusic(audioMessage);
            }
        } else if (action.equals("com.quavovo.latin100.next.music")) {
            nextMusicIfCurrent(intent);
        } else if (action.equals("com.quavovo.latin100.pre.music")) {
            // The previous command carries its key down time, or 0 when none was sent, for
            // preMusic's dedupe.
            preMusic(intent.getLongExtra("previous_event_uptime", 0L));
        } else if (action.equals("com.quavovo.latin100.play.mode.changed")) {
            if (mMediaPlayer != null) {
                // 单曲循环交给播放器自身循环
                boolean nativeLoop = ITopicApplication.getInstance().getMusicManager().getPlayModel() == 3;
                mMediaPlayer.setLooping(nativeLoop);
                LogUtil.e("Playback mode nativeLoop="
                        + nativeLoop);
            }
        } else if (action.equals("com.quavovo.latin100.speed.music")) {
            LogUtil.e("speed = " + intent.getFloatExtra("SPEED", 1.0f));
            if (mMediaPlayer != null) {
                // Speed defaults to 1.0 when the extra is missing.
                mMediaPlayer.setSpeed(intent.getFloatExtra("SPEED", 1.0f));
            }
        }
    }

    /**
     * 处理音乐控制指令；异常只记录并把媒体会话置为错误状态，不向 Handler 继续抛出。
     */
    private void dispatchAudioReceiveSafely(Context context, Intent intent) {
        try {
            doAudioReceive(context, intent);
        } catch (RuntimeException e) {
            LogUtil.e("处理音乐控制指令失败: " + e.getMessage());
            updatePlaybackState(PlaybackState.STATE_ERROR);
        }
    }

    private AudioMessage getAudioMessageExtra(Intent intent) {
        try {
            // Returns null for a missing extra, an extra of another type, or an extra that fails
            // to read.
            Serializable serializable = intent == null
                    ? null
                    : intent.getSerializableExtra("com.quavovo.latin100.key");
            return serializable instanceof AudioMessage ? (AudioMessage) serializable : null;
        } catch (RuntimeException e) {
            LogUtil.e("读取音乐广播参数失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 上一首事件级防抖
     */
    private void preMusic() {
        // Callers without a key time pass 0, which skips the per-event dedupe and leaves only the
        // time-based debounce.
        preMusic(0L);
    }

    private void preMusic(long eventUptime) {
        // Two filters apply: a key event already handled by its down time is dropped, and any
        // previous command within 350 ms of the last accepted one is dropped. Presses accepted at
        // uptime 1000 then arriving at 1200 are ignored; one at 1400 is handled.
        if (!recordPreviousPress(eventUptime)) {
            LogUtil.e("忽略同一个耳机上一首事件的重复转发");
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastPreviousCommandUptime > 0L
                && now - mLastPreviousCommandUptime < PREVIOUS_COMMAND_DEBOUNCE_MS) {
            LogUtil.e("忽略重复的上一首指令，避免连续跳过两首");
            return;
        }
        mLastPreviousCommandUptime = now;
        // A pending auto-advance is cancelled so it cannot add a second skip after this one.
        cancelAutoAdvance();
        try {
            // The pause button is shown before the track loads, on the expectation that it will
            // play.
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.bar_pause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.bar_play, View.GONE);
            }
            notifyPlaybackNotification();
            LogUtil.e("准备播放上一首");
            // MusicManager picks the previous track; a null result means nothing to play, so
            // playback stops, the current track is cleared and the null broadcast tells the UI.
            AudioInfo audioInfo = ITopicApplication.getInstance().getMusicManager().preMusic(2);
            if (audioInfo != null) {
                AudioMessage audioMessage = new AudioMessage();
                audioMessage.setAudioInfo(audioInfo);
                playMusic(audioMessage);
            } else {
                releasePlayer();
                resetPlayData();
                Intent intent = new Intent("com.quavovo.latin100.null.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogUtil.e("播放上一首失败: " + e.getMessage());
        }
    }

    private void nextMusicAuto(boolean forceMoveNext) {
        // The time is recorded before switching, so later key presses with earlier down times
        // count as stale.
        mLastAutoAdvanceUptime = SystemClock.uptimeMillis();
        // A forced move uses model 2, the value manual skips pass; otherwise the configured play
        // mode chooses the next track.
        int playModel = forceMoveNext
                ? 2
                : ITopicApplication.getInstance().getMusicManager().getPlayModel();
        nextMusicWithModel(playModel);
    }

    private boolean isStaleNextEvent(long eventUptime) {
        // A key pressed at or before the last auto-advance was aimed at the track that already
        // ended. With an advance at uptime 50000, a press down at 49950 is stale and one at 50010
        // is not; 0 means no time and is never stale.
        return eventUptime > 0L
                && mLastAutoAdvanceUptime > 0L
                && eventUptime <= mLastAutoAdvanceUptime;
    }

    private boolean recordNextPress(long eventUptime) {
        // Presses without a time always pass. Otherwise a down time already seen is refused, and
        // the newest 16 are kept, oldest removed first.
        if (eventUptime <= 0L) {
            return true;
        }
        if (mHandledNextPresses.contains(eventUptime)) {
            return false;
        }
        mHandledNextPresses.addLast(eventUptime);
        while (mHandledNextPresses.size() > 16) {
            mHandledNextPresses.removeFirst();
        }
        return true;
    }

    private boolean recordPreviousPress(long eventUptime) {
        // Same rule as recordNextPress, for previous presses.
        if (eventUptime <= 0L) {
            return true;
        }
        if (mHandledPreviousPresses.contains(eventUptime)) {
            return false;
        }
        mHandledPreviousPresses.addLast(eventUptime);
        while (mHandledPreviousPresses.size() > 16) {
            mHandledPreviousPresses.removeFirst();
        }
        return true;
    }

    private void nextMusicFromMediaButton(long eventUptime) {
        // Media-button next first drops presses made before the last auto-advance, then repeats of
        // the same event.
        if (isStaleNextEvent(eventUptime)) {
            LogUtil.e("忽略自动切歌前按下的耳机下一首按键");
            return;
        }
        if (recordNextPress(eventUptime)) {
            nextMusicWithModel(2);
        }
    }

    /**
     * 紧贴自动切歌到达的系统下一首指令视为同一次跳转，予以忽略。
     */
    private void nextMusicFromTransportControl() {
        long now = SystemClock.uptimeMillis();
        // With no key time, the only test is closeness to the last auto-advance: with an advance
        // at 10000, a skip at 10200 is ignored and one at 10400 goes ahead. A negative gap is not
        // treated as a repeat.
        long sinceAutoAdvance = now - mLastAutoAdvanceUptime;
        if (mLastAutoAdvanceUptime > 0L
                && sinceAutoAdvance >= 0L
                && sinceAutoAdvance <= UNTIMED_SKIP_GUARD_MS) {
            LogUtil.e("忽略紧贴自动切歌的系统下一首指令");
            return;
        }
        nextMusicWithModel(2);
    }

    private void scheduleAutoAdvance(final IMediaPlayer completedPlayer,
                                     final boolean forceMoveNext) {
        // Only one advance is ever pending; it runs 300 ms later on the player thread and does
        // nothing if the player was replaced, the generation changed, or playback is no longer
        // wanted.
        cancelAutoAdvance();
        final Handler handler = mPlayerHandler;
        if (handler == null) {
            return;
        }
        final long generation = mPlaybackGeneration;
        mPendingAutoAdvance = new Runnable() {
            @Override
            public void run() {
                // Cleared before the checks so the completion listeners' pending-advance guard
                // opens again for the next track.
                mPendingAutoAdvance = null;
                if (completedPlayer != mMediaPlayer
                        || generation != mPlaybackGeneration
                        || !mPlaybackRequested) {
                    return;
                }
                nextMusicAuto(forceMoveNext);
            }
        };
        handler.postDelayed(mPendingAutoAdvance, AUTO_ADVANCE_GRACE_MS);
    }

    private void cancelAutoAdvance() {
        if (mPendingAutoAdvance != null && mPlayerHandler != null) {
            mPlayerHandler.removeCallbacks(mPendingAutoAdvance);
        }
        mPendingAutoAdvance = null;
    }

    private boolean restartSingleTrack(IMediaPlayer completedPlayer) {
        // Applies only in model 3 to the current player while playback is wanted; looping is
        // switched on and the track seeks to 0, and the seek-complete callback restarts it. A
        // failed seek returns false so the caller continues with the normal end handling.
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        if (musicManager == null
                || musicManager.getPlayModel() != 3
                || completedPlayer != mMediaPlayer
                || !mPlaybackRequested) {
            return false;
        }
        try {
            completedPlayer.setLooping(true);
            requestSeek(0L);
            LogUtil.e("单曲循环重新播放当前歌曲");
            return true;
        } catch (RuntimeException e) {
            LogUtil.e("单曲循环重新定位失败: " + e.getMessage());
            return false;
        }
    }

    private void nextMusicIfCurrent(Intent intent) {
        // The notification and broadcast next pass through three checks: stale key time, expected
        // track id when the extra is present, then per-event dedupe.
        long eventUptime = intent.getLongExtra("next_event_uptime", 0L);
        if (isStaleNextEvent(eventUptime)) {
            LogUtil.e("忽略自动切歌前发出的下一首指令");
            return;
        }
        if (intent.hasExtra("expected_music_id")) {
            String expectedMusicId = intent.getStringExtra("expected_music_id");
            String currentMusicId =
                    ITopicApplication.getInstance().getMusicManager().getPlayIndexHashID();
            if (!TextUtils.equals(expectedMusicId, currentMusicId)) {
                LogUtil.e("忽略过期的下一首指令: " + expectedMusicId + " -> " + currentMusicId);
                return;
            }
        }
        if (recordNextPress(eventUptime)) {
            nextMusicWithModel(2);
        }
    }

    private void nextMusicWithModel(int playModel) {
        // Cancels any pending auto-advance so the manual skip is the only one; a null next track
        // ends playback like preMusic does.
        cancelAutoAdvance();
        try {
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.bar_pause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.bar_play, View.GONE);
            }
            notifyPlaybackNotification();
            AudioInfo audioInfo = ITopicApplication.getInstance().getMusicManager().nextMusic(playModel);
            if (audioInfo != null) {
                LogUtil.e("下首歌曲歌名 = " + audioInfo.getSongName());
                AudioMessage audioMessage = new AudioMessage();
                audioMessage.setAudioInfo(audioInfo);
                playMusic(audioMessage);
            } else {
                LogUtil.e("下首歌曲 audioInfo == null");
                releasePlayer();
                resetPlayData();
                Intent intent = new Intent("com.quavovo.latin100.null.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
            }
        } catch (RuntimeException e) {
            LogUtil.e("播放下一首失败: " + e.getMessage());
            updatePlaybackState(PlaybackState.STATE_ERROR);
        }
    }

    private void cancelNetworkRetry() {
        if (mPendingNetworkRetry != null && mPlayerHandler != null) {
            mPlayerHandler.removeCallbacks(mPendingNetworkRetry);
        }
        mPendingNetworkRetry = null;
    }

    private void requestSeek(long timeMs) {
        // Seeks on an unprepared or absent player are ignored; the prepared callback seeks to the
        // saved progress itself.
        if (!mPlayerPrepared || mMediaPlayer == null) {
            return;
        }
        // Only one seek runs at a time and the newest request waits. Dragging to 30000, 60000 and
        // 90000 quickly seeks to 30000, queues 60000, replaces it with 90000, and finishSeek then
        // seeks to 90000.
        if (isSeekTo) {
            mQueuedSeek = timeMs;
            return;
        }
        isSeekTo = true;
        // Starting a seek resets the stall clock and records the time used by the recent-seek
        // completion guard.
        mLastAdvanceTime = SystemClock.elapsedRealtime();
        mLastSeekUptime = SystemClock.uptimeMillis();
        mMediaPlayer.seekTo(timeMs);
    }

    private boolean finishSeek(IMediaPlayer completedPlayer) {
        // Returns true only when no seek is queued and the player is still current; otherwise the
        // queued target is started and the caller waits for its completion. A queued seek that
        // throws is handled as a timeout.
        isSeekTo = false;
        mLastAdvanceTime = SystemClock.elapsedRealtime();
        if (mQueuedSeek >= 0L) {
            long nextSeek = mQueuedSeek;
            mQueuedSeek = -1L;
            try {
                requestSeek(nextSeek);
            } catch (RuntimeException e) {
                LogUtil.e("继续拖动失败: " + e.getMessage());
                handlePlaybackTimeout();
            }
            return false;
        }
        return completedPlayer == mMediaPlayer;
    }

    /**
     * 播放或定位超时：网络播放先有限次重试，仍失败则停止并报错。
     */
    private void handlePlaybackTimeout() {
        mRepeatedEof.reset();
        AudioMessage audioMessage =
                ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
        // Network playback retries from the saved progress while retries remain; local playback,
        // or a network track out of retries, stops with an error.
        long position = audioMessage == null ? 0L : audioMessage.getPlayProgress();
        if (mUsingNetwork && scheduleNetworkRetry(position, "播放或定位超时")) {
            return;
        }
        stopWithPlaybackError();
    }

    private void stopWithPlaybackError() {
        // Stops sound and releases the player but keeps the current track in MusicManager, so the
        // user can try playing again; status 1 and an error state are published and the error
        // broadcast goes to this app.
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        mPlaybackRequested = false;
        mResumeOnFocusGain = false;
        musicManager.setPlayStatus(1);
        abandonAudioFocus();
        releaseMediaPlayerOnly();
        updatePlaybackState(PlaybackState.STATE_ERROR);
        Intent errorIntent = new Intent("com.quavovo.latin100.service.playerror.music");
        errorIntent.setPackage(getPackageName());
        sendBroadcast(errorIntent);
    }

    private void seekToMusic(AudioMessage audioMessage) {
        //重置回调的检测
        mRepeatedEof.reset();
        //验证数据
        if (mMediaPlayer == null || audioMessage == null) {
            return;
        }
        try {
            // The target is clamped between 0 and the track duration, with no upper limit when the
            // duration is unknown or not positive: for a 180000 ms track, 200000 becomes 180000
            // and -5 becomes 0.
            long maxPosition = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo() == null ?
                    Long.MAX_VALUE : ITopicApplication.getInstance().getMusicManager().getCurAudioInfo().getDuration();
            if (maxPosition <= 0) {
                maxPosition = Long.MAX_VALUE;
            }
            long seekPosition = Math.max(0L, Math.min(audioMessage.getPlayProgress(), maxPosition));
            // Progress is saved before seeking, so even when requestSeek ignores an unprepared
            // player, or the seek is queued, the prepared callback or a retry resumes at this
            // spot.
            ITopicApplication.getInstance().getMusicManager().updatePlaybackProgress(seekPosition, true);
            requestSeek(seekPosition);
        } catch (RuntimeException e) {
            // A failed seek must clear isSeekTo, or startPlayerSafely and the progress tick would
            // stay blocked.
            isSeekTo = false;
            LogUtil.e("拖动音乐进度失败: " + e.getMessage());
        }
    }

    private void resumeMusic(AudioMessage audioMessage) {
        // Marks playback as wanted first, so if the player is still preparing or seeking the later
        // callback starts it on its own.
        mPlaybackRequested = true;
        mResumeOnFocusGain = false;
        cancelNetworkRetry();
        mLastAdvanceTime = SystemClock.elapsedRealtime();
        // 播放器准备中或定位中时，由回调根据 mPlaybackRequested 继续播放
        if (mMediaPlayer != null && (!mPlayerPrepared || isSeekTo)) {
            return;
        }
        // Without a message only an existing player is started; nothing is rebuilt.
        if (audioMessage == null) {
            if (mMediaPlayer != null) {
                startPlayerSafely();
            }
            return;
        }
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.bar_pause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bar_play, View.GONE);
        }
        notifyPlaybackNotification();
        LogUtil.e("Service resumeMusic");
        if (mMediaPlayer != null) {
            try {
                // When the start is refused, for example by denied focus, no resume broadcast is
                // sent.
                if (!startPlayerSafely()) {
                    return;
                }
                Intent intent = new Intent("com.quavovo.latin100.service.resume.music");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                return;
            } catch (RuntimeException e) {
                LogUtil.e("恢复现有播放器失败，重新创建: " + e.getMessage());
                // A player that throws on restart is dropped and rebuilt below from the current
                // track.
                releaseMediaPlayerOnly();
            }
        }
        // A rebuilt player starts with a fresh retry budget. Type 2 tracks go through doNetMusic,
        // and the init broadcast is sent first when nothing has been downloaded yet; other tracks
        // go through playMusic.
        mNetRetryCount = 0;
        if (ITopicApplication.getInstance().getMusicManager().getCurAudioInfo() != null &&
                ITopicApplication.getInstance().getMusicManager().getCurAudioInfo().getType() == 2) {
            DownloadThreadDB downloadThreadDB = DownloadThreadDB.getDownloadThreadDB(getApplicationContext());
            int downLoadSize = downloadThreadDB.getDownloadedSize(ITopicApplication.getInstance().getMusicManager().getPlayIndexHashID(), 1);
            if (downLoadSize == 0) {
                Intent intent = new Intent("com.quavovo.latin100.init.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                LogUtil.e("Service resumeMusic send ACTION_INITMUSIC");
            }
            LogUtil.e("Service resumeMusic doNetMusic");
            doNetMusic();
        } else {
            if (audioMessage.getAudioInfo() != null) {
                playMusic(audioMessage);
            }
        }
        Intent intent = new Intent("com.quavovo.latin100.service.resume.music");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    private void pauseMusic() {
        // Pending advances and retries are cancelled and playback marked unwanted before pausing,
        // so no delayed runnable restarts sound; progress is saved while the player can still
        // report its position.
        mRepeatedEof.reset();
        cancelAutoAdvance();
        isActuallyPlaying = false;
        mPlaybackRequested = false;
        cancelNetworkRetry();
        mResumeOnFocusGain = false;
        persistCurrentProgress(true);
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.bar_pause, View.GONE);
            remoteViews.setViewVisibility(R.id.bar_play, View.VISIBLE);
        }
        notifyPlaybackNotification();
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (RuntimeException e) {
            LogUtil.e("暂停音乐失败: " + e.getMessage());
        }
        ITopicApplication.getInstance().getMusicManager().setPlayStatus(1);
        abandonAudioFocus();
        updatePlaybackState(PlaybackState.STATE_PAUSED);
        Intent intent = new Intent("com.quavovo.latin100.service.pause.music");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    private void playMusic(AudioMessage audioMessage) {
        // The start position is read before releasePlayer and written back after it, so the
        // message keeps the position it arrived with.
        if (audioMessage == null || audioMessage.getAudioInfo() == null) {
            LogUtil.e("忽略空的播放请求");
            return;
        }
        mSkipCompletedCache = false;
        long resumeProgress = audioMessage.getPlayProgress();
        releasePlayer();
        // Set after releasePlayer because releasePlayer clears it.
        mPlaybackRequested = true;
        audioMessage.setPlayProgress(resumeProgress);
        mNetRetryCount = 0;
        LogUtil.e("Service playMusic");
        AudioInfo audioInfo = audioMessage.getAudioInfo();
        mNotificationSongTitle = audioInfo.getSongName();
        mNotificationMusicId = audioInfo.getMusicid();
        // Metadata starts from the track's stored duration; publishPlaybackDuration later replaces
        // it with a better figure when one is found.
        if (mMediaSession != null) {
            mMediaSession.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, audioInfo.getSongName())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, "拉丁一百APP")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, audioInfo.getSongName())
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, "拉丁一百APP")
                    .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, getNotificationArtwork())
                    .putBitmap(MediaMetadata.METADATA_KEY_ART, getNotificationArtwork())
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, audioInfo.getDuration())
                    .build());
        }
        if (remoteViews != null) {
            if (audioInfo != null) {
                remoteViews.setTextViewText(R.id.bar_music_name, audioInfo.getSongName() == null ? "" : audioInfo.getSongName());
            } else {
                remoteViews.setTextViewText(R.id.bar_music_name,"暂无播放歌曲");
            }
            remoteViews.setViewVisibility(R.id.bar_pause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bar_play, View.GONE);
            // Refreshes the legacy next button so its expected id is the new track.
            remoteViews.setOnClickPendingIntent(R.id.bar_next, mediaActionIntent("2", 1));
        }
        notifyPlaybackNotification();

        // Shared current-track state and the init broadcast change only when the id differs, so
        // playing the same track again keeps MusicManager's message and its progress.
        if (ITopicApplication.getInstance().getMusicManager().getCurAudioInfo() != null) {
            if (!TextUtils.equals(ITopicApplication.getInstance().getMusicManager().getCurAudioInfo().getMusicid(), audioInfo.getMusicid())) {
                LogUtil.e("playMusic 11111");
                ITopicApplication.getInstance().getMusicManager().setCurAudioMessage(audioMessage);
                ITopicApplication.getInstance().getMusicManager().setCurAudioInfo(audioInfo);
                ITopicApplication.getInstance().getMusicManager().setPlayIndexHashID(audioInfo.getMusicid());

                Intent intent = new Intent("com.quavovo.latin100.init.music");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
            }
        } else {
            LogUtil.e("playMusic 22222");
            ITopicApplication.getInstance().getMusicManager().setCurAudioMessage(audioMessage);
            ITopicApplication.getInstance().getMusicManager().setCurAudioInfo(audioInfo);
            ITopicApplication.getInstance().getMusicManager().setPlayIndexHashID(audioInfo.getMusicid());

            Intent intent = new Intent("com.quavovo.latin100.init.music");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
        }
        // Sources are tried in this order: a downloaded copy, the track's own file path, a file in
        // the audio folder named after the song and extension, then the network.
        if (playDownloadedAudioIfAvailable(audioMessage)) {
            return;
        }
        if (fileIsExists(audioMessage.getAudioInfo().getFilePath())) {
            LogUtil.e("播放本地Type歌曲");
            playLocalMusic(audioMessage);
        } else {
            //优先播放本地音频
            String songName = audioInfo.getSongName();
            // The built path is stored on the track even when no file exists there.
            final String filePath = ResourceFileUtil.getFilePath(getApplicationContext(), ResourceConstants.PATH_AUDIO, songName + "." + audioInfo.getFileExt());
            audioInfo.setFilePath(filePath);
            File audioFile = new File(filePath);
            if (audioFile.exists()) {
                LogUtil.e("播放本地歌曲 audioFile.exists() " + songName + " filesize = " + audioFile.length());
                playLocalMusic(audioMessage);
            } else {
                // 本地不存在时播放在线歌曲
                LogUtil.e("播放网络歌曲");
                doNetMusic();
            }
        }
    }


    public boolean fileIsExists(String strFile) {
        // A null path makes the File constructor throw, which is caught and reported as a missing
        // file.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void playNetMusic() {
        // Needs both a current message and track; otherwise it does nothing.
        LogUtil.e("Service playNetMusic start");
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        AudioMessage audioMessage = musicManager.getCurAudioMessage();
        if(audioMessage != null && musicManager.getCurAudioInfo() != null){
            try {
                releaseMediaPlayerOnly();
                String audioCachePath;
                // The cache temp file named by music id is the source unless the track has a
                // download URL, which is then streamed directly.
                audioCachePath = ResourceFileUtil.getFilePath(getApplicationContext(), ResourceConstants.PATH_CACHE_AUDIO, ITopicApplication.getInstance().getMusicManager().getCurAudioInfo().getMusicid() + ".temp");

                // 有下载地址时直接使用下载地址播放
                String url = musicManager.getCurAudioInfo().getDownloadUrl();
                audioCachePath = TextUtils.isEmpty(url) ? audioCachePath : url;

                LogUtil.e("Service playNetMusic create IjkMediaPlayer");
                mMediaPlayer = new IjkMediaPlayer();
                // Marks this player as networked, so a stall is retried instead of ending
                // playback.
                mUsingNetwork = true;
                mLastAdvanceTime = SystemClock.elapsedRealtime();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setLooping(musicManager.getPlayModel() == 3);

                mMediaPlayer.setDataSource(audioCachePath);

                // The stored speed is a percent offset: 25 gives (25 + 100) / 100 = 1.25 and -20
                // gives 0.8.
                int speed = musicManager.getSpeedChanged(musicManager.getCurAudioInfo().getMusicid());
                float speedR = (speed + 100) / 100f;
                mMediaPlayer.setSpeed(speedR);

                mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer mediaPlayer) {
                        // Ignores stale players, and leaves early when finishSeek started a queued
                        // seek.
                        if (mediaPlayer != mMediaPlayer) {
                            return;
                        }
                        if (!finishSeek(mediaPlayer)) {
                            return;
                        }
                        // Whether sound was already playing is read before the start, so the
                        // resume broadcast goes out only when playback actually changes from
                        // stopped to playing.
                        boolean playing = isActuallyPlaying;
                        boolean shouldResume = mPlaybackRequested && startPlayerSafely();
                        if (mediaPlayer != mMediaPlayer) {
                            return;
                        }
                        ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                        if (shouldResume) {
                            ITopicApplication.getInstance().getMusicManager().setPlayStatus(0);
                            if (!playing) {
                                Intent intent = new Intent("com.quavovo.latin100.service.resume.music");
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            }
                        }
                        try {
                            // Saves the landed position and tells listeners the seek finished;
                            // isSeekTo is cleared again at the end in case startPlayerSafely
                            // failed and released the player.
                            ITopicApplication.getInstance().getMusicManager().updatePlaybackProgress(mMediaPlayer.getCurrentPosition(), true);
                        } catch (Exception e) {
                            LogUtil.e("记录 seek 进度失败: " + e.getMessage());
                        }
                        Intent selfIntent = new Intent("com.quavovo.latin100.service.seekto.music");
                        selfIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(selfIntent);
                        isSeekTo = false;
                    }
                });
                mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mediaPlayer) {
                        // Ignores ends while playback is unwanted, paused for focus, or already
                        // advancing, and lets single-track looping restart the track first.
                        if (!mPlaybackRequested || mResumeOnFocusGain || mPendingAutoAdvance != null) {
                            return;
                        }
                        if (mediaPlayer != mMediaPlayer || restartSingleTrack(mediaPlayer)) {
                            return;
                        }
                        // Player position can read low at end of stream, so the larger of it and
                        // the saved progress is used.
                        long mPosition = readPlayerPosition(mediaPlayer);
                        AudioInfo audioInfo =
                                ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
                        AudioMessage audioMessage =
                                ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                        long knownPosition = audioMessage == null
                                ? mPosition
                                : Math.max(mPosition, audioMessage.getPlayProgress());
                        long duration = PlaybackCompletionPolicy.expectedDuration(
                                mCheckedDuration,
                                audioInfo == null ? 0L : audioInfo.getDuration(),
                                readPlayerDuration(mediaPlayer));
                        boolean endedEarly = PlaybackCompletionPolicy.endedEarly(knownPosition, duration);
                        LogUtil.e("音乐结束核对 position=" + knownPosition
                                + " checked=" + mCheckedDuration
                                + " expected=" + duration
                                + " sdk=" + readPlayerDuration(mediaPlayer));
                        // A seek in progress or queued, or a seek within 8 s that landed more than
                        // 5 s before the end, marks the end as suspect. Seeking at uptime 100000
                        // to 60000 in a 200000 ms track and ending at 62000 by uptime 103000
                        // counts as just seeked.
                        boolean seeking = isSeekTo || mQueuedSeek >= 0L;
                        boolean justSeeked = mLastSeekUptime > 0L
                                && SystemClock.uptimeMillis() - mLastSeekUptime
                                <= RECENT_SEEK_COMPLETION_GUARD_MS
                                && (duration <= 0L
                                || knownPosition < duration - 5_000L);
                        // When the guard accepts this early end, the track advances under the
                        // current mode instead of retrying again.
                        if (mRepeatedEof.onEof(mediaPlayer,
                                Math.max(mPosition, mLastObservedPosition),
                                endedEarly && !seeking && (!justSeeked || mRepeatedEof.hasCandidate()))) {
                            mNetRetryCount = 0;
                            LogUtil.e("结束兜底：重试后同一位置再次 EOF，按当前模式继续 position="
                                    + knownPosition + " expected=" + duration);
                            scheduleAutoAdvance(mediaPlayer, false);
                            return;
                        }
                        // Any suspect end retries the stream from the known position; with no
                        // retries left playback stops with an error.
                        if (endedEarly || seeking || justSeeked) {
                            String prefix = seeking
                                    ? "定位过程中网络流提前完成"
                                    : "定位后网络流提前完成";
                            LogUtil.e(prefix + "，当前位置=" + knownPosition
                                    + "，估算时长=" + duration
                                    + "，重试当前歌曲");
                            if (!scheduleNetworkRetry(knownPosition, prefix)) {
                                stopWithPlaybackError();
                            }
                            return;
                        }
                        // A normal end resets the retry budget and advances, forcing the next
                        // track when the duration is unknown.
                        mNetRetryCount = 0;
                        scheduleAutoAdvance(mediaPlayer, duration <= 0L || endedEarly);
                    }
                });
                //当报错监听
                mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                        // Events from replaced players are consumed and ignored.
                        if (mediaPlayer != mMediaPlayer) {
                            return true;
                        }
                        mRepeatedEof.reset();
                        long position = 0L;
                        try {
                            position = mediaPlayer.getCurrentPosition();
                        } catch (Exception ignored) {}
                        LogUtil.e("网络播放失败 what=" + what + ", extra=" + extra);
                        // Errors first retry from the player's last position; only when no retry
                        // can be scheduled is the error broadcast, focus dropped and the player
                        // released.
                        if (scheduleNetworkRetry(position, "播放器错误 " + what + "/" + extra)) {
                            return true;
                        }
                        Intent errorIntent = new Intent("com.quavovo.latin100.service.playerror.music");
                        errorIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(errorIntent);
                        mPlaybackRequested = false;
                        abandonAudioFocus();
                        updatePlaybackState(PlaybackState.STATE_ERROR);
                        releaseMediaPlayerOnly();
                        return true;
                    }
                });

                mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mediaPlayer) {
                        if (mediaPlayer != mMediaPlayer) {
                            return;
                        }
                        // Marks the player ready, publishes the best known duration and resets the
                        // stall clock.
                        mPlayerPrepared = true;
                        publishPlaybackDuration(mediaPlayer);
                        mLastAdvanceTime = SystemClock.elapsedRealtime();
                        try {
                            if (ITopicApplication.getInstance().getMusicManager().getCurAudioMessage() != null) {
                                AudioMessage curAudioMessage =
                                        ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                                if (mMediaPlayer == null) {
                                    return;
                                }
                                // With saved progress above 0 the track seeks first, and seek
                                // completion starts it; otherwise it starts now if wanted.
                                if (curAudioMessage.getPlayProgress() > 0) {
                                    // 有保存的进度时先定位，定位完成后再开始播放
                                    requestSeek(curAudioMessage.getPlayProgress());
                                } else {
                                    if (!mPlaybackRequested) {
                                        return;
                                    }
                                    if (!startPlayerSafely()) {
                                        return;
                                    }
                                    ITopicApplication.getInstance().getMusicManager().setPlayStatus(0);
                                    if (mMediaPlayer != null) {
                                        // The start position is stamped on the message sent with
                                        // the play broadcast.
                                        curAudioMessage.setPlayProgress(mMediaPlayer.getCurrentPosition());
                                    }
                                    Intent i = new Intent("com.quavovo.latin100.service.play.music");
                                    i.putExtra("com.quavovo.latin100.key", curAudioMessage);
                                    i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                    sendBroadcast(i);

                                    //同时记录到播放列表
                                    if (curAudioMessage.getAudioInfo() != null &&
                                            curAudioMessage.getAudioInfo().getMusicid() != null) {
                                        String mMusicId = curAudioMessage.getAudioInfo().getMusicid();
                                        // The play record is sent only when no earlier record
                                        // request is still in flight.
                                        if (isMusicRecord) {
                                            isMusicRecord = false;
                                            addRecentOrLikeAudioRecord(mMusicId);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogUtil.e("网络播放器 prepared 回调失败: " + ex.getMessage());
                        }
                    }
                });

                probePlaybackDuration(mMediaPlayer, audioCachePath);
                mMediaPlayer.prepareAsync();
                startProgressUpdates();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.getMessage());
                // A player that cannot be created retries from 0, but scheduleNetworkRetry keeps
                // the larger saved progress, so no position is lost.
                if (scheduleNetworkRetry(0L, "创建播放器失败")) {
                    return;
                }
                Intent errorIntent = new Intent("com.quavovo.latin100.service.playerror.music");
                ITopicApplication.getInstance().getMusicManager().getCurAudioMessage().setErrorMsg(e.getMessage());
                errorIntent.putExtra("com.quavovo.latin100.key", ITopicApplication.getInstance().getMusicManager().getCurAudioMessage());
                errorIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(errorIntent);
                updatePlaybackState(PlaybackState.STATE_ERROR);
                mPlaybackRequested = false;
                abandonAudioFocus();
                releaseMediaPlayerOnly();
            }
        }
    }

    private boolean scheduleNetworkRetry(long resumeMs, String reason) {
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        AudioInfo audioInfo = musicManager == null ? null : musicManager.getCurAudioInfo();
        // No retry when playback is unwanted, there is no current track, or both retries are used,
        // so with the limit of 2 a third failure returns false and the caller stops with an error.
        if (!mPlaybackRequested || audioInfo == null || mNetRetryCount >= MAX_NET_RETRY_COUNT) {
            return false;
        }
        final String retryMusicId = audioInfo.getMusicid();
        final long retryGeneration = mPlaybackGeneration;
        AudioMessage audioMessage = musicManager.getCurAudioMessage();
        if (audioMessage != null) {
            // The resume point, the larger of saved progress and resumeMs, is written out before
            // the player is released, so the new player's prepared callback seeks there.
            musicManager.updatePlaybackProgress(Math.max(0L,
                    Math.max(audioMessage.getPlayProgress(), resumeMs)), true);
        }
        // The delay grows with each attempt: 1000 ms for the first retry, 2000 ms for the second.
        long delay = 1000L * (++mNetRetryCount);
        LogUtil.e("网络播放异常，准备第 " + mNetRetryCount + " 次重试: " + reason);
        releaseMediaPlayerOnly();
        updatePlaybackState(PlaybackState.STATE_BUFFERING);
        if (mPlayerHandler == null) {
            return false;
        }
        mPendingNetworkRetry = new Runnable() {
            @Override
            public void run() {
                mPendingNetworkRetry = null;
                MusicManager currentMusic = ITopicApplication.getInstance().getMusicManager();
                AudioInfo currentAudio = currentMusic == null ? null : currentMusic.getCurAudioInfo();
                // The retry does nothing if playback stopped, releasePlayer ran, or another track
                // became current in the meantime; otherwise it rebuilds the stream through
                // playNetMusic.
                if (!mPlaybackRequested || retryGeneration != mPlaybackGeneration
                        || currentAudio == null
                        || !TextUtils.equals(retryMusicId, currentAudio.getMusicid())) {
                    return;
                }
                playNetMusic();
            }
        };
        mPlayerHandler.postDelayed(mPendingNetworkRetry, delay);
        return true;
    }

    private void addRecentOrLikeAudioRecord(String mMusicId) {
        //提交参数
//        musicid	音乐ID
//        userid	用户ID
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("musicid", mMusicId);
        map.put("userid", Constant.getUserID());

        // 提交音乐播放记录
        OkHttpHelper.getInstance().postX(
                "https://www.music-record.example/api/music/playRecord",
                map,//请求参数
                new CompleteNewNetCallback<String>(String.class) {
                    @Override
                    public void onSuccess(Response response, String responseResult) {
                        XLog.e("音乐播放记录", responseResult);
                        isMusicRecord = true;
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtil.showCompactToast((e == null || null == e.getMessage()) || e.getMessage().length() == 0 ? "请求错误" : e.getMessage());
                        isMusicRecord = true;
                    }
                }
        );
    }

    private boolean playDownloadedAudioIfAvailable(AudioMessage audioMessage) {
        // Skipped after a fallback, or when there is no track. A downloaded record for the id
        // points the message's file path at that file and plays it locally.
        if (mSkipCompletedCache || audioMessage == null || audioMessage.getAudioInfo() == null) {
            return false;
        }
        AudioInfo downloadAudioInfo =
                DownloadInfoDB.getAudioInfoDB(getApplicationContext())
                        .getDownloadedAudioForPlayback(audioMessage.getAudioInfo().getMusicid());
        if (downloadAudioInfo == null) {
            return false;
        }
        audioMessage.getAudioInfo().setFilePath(downloadAudioInfo.getFilePath());
        LogUtil.e("播放已下载文件 musicId=" + downloadAudioInfo.getMusicid());
        playLocalMusic(audioMessage);
        return true;
    }

    private void doNetMusic() {
        try {
            AudioInfo audioInfo = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
            // Any queued cache poll is removed so a new one is not added beside it.
            mDownloadHandler.removeCallbacks(mDownloadCheckRunnable);
            if (playDownloadedAudioIfAvailable(
                    ITopicApplication.getInstance().getMusicManager().getCurAudioMessage())) {
                return;
            }

            // 已有完整的在线缓存时直接播放缓存文件
            String completedCache = mSkipCompletedCache
                    ? null
                    : MusicBufferState.completeCachePath(getApplicationContext(), audioInfo);
            if (completedCache != null) {
                LogUtil.e("播放完整在线缓存: " + audioInfo.getMusicid());
                playLocalMusic(
                        ITopicApplication.getInstance().getMusicManager().getCurAudioMessage(),
                        completedCache,
                        true);
                return;
            }

            boolean networkConnected = ITopicApplication.getInstance().isNetworkConnected();
            // Without a network the track stops with an error and a toast.
            if (!networkConnected) {
                stopWithPlaybackError();
                ToastUtil.showCompactToast("当前无网络，该歌曲无法播放！");
            } else {
                // Status 3 marks waiting for online data and keeps the cache poll running; a
                // download task is added only if none exists for this id.
                ITopicApplication.getInstance().getMusicManager().setPlayStatus(3);
                boolean taskExists = OnLineAudioManager.getOnLineAudioManager(ITopicApplication.getInstance(), getApplicationContext())
                        .taskIsExists(audioInfo.getMusicid());
                if (!taskExists) {
                    OnLineAudioManager.getOnLineAudioManager(ITopicApplication.getInstance(), getApplicationContext())
                            .addTask(audioInfo);
                    LogUtil.e("准备播放在线歌曲：" + audioInfo.getSongName());
                }
                // With a download URL the stream starts at once; otherwise the poll waits for
                // enough cached bytes, with the stall clock reset so the 45 s counts from now.
                if (!TextUtils.isEmpty(audioInfo.getDownloadUrl())) {
                    playNetMusic();
                } else {
                    // 等待缓存期间刷新超时计时
                    mLastAdvanceTime = SystemClock.elapsedRealtime();
                    mDownloadHandler.postDelayed(mDownloadCheckRunnable, 1000L);
                }
            }
        } catch (Exception e) {
            LogUtil.e("准备在线播放失败: " + e.getMessage());
            stopWithPlaybackError();
        }
    }

    /**
     * 本地文件播放失败时，每首歌只通知一次用户重新下载。
     */
    private void notifyLocalFileCorruptIfNeeded() {
        try {
            AudioInfo info = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
            if (info == null) {
                return;
            }
            String filePath = info.getFilePath();
            // Reports only a path that exists as a regular file, since a missing file is not
            // damage, and only once per music id.
            if (TextUtils.isEmpty(filePath)
                    || TextUtils.isEmpty(info.getMusicid())
                    || !new File(filePath).isFile()
                    || !mCorruptNotified.add(info.getMusicid())) {
                return;
            }
            Intent intent = new Intent(this, MusicFileCorruptActivity.class);
            intent.putExtra("musicid", info.getMusicid());
            intent.putExtra("songName", info.getSongName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The id's hash is the PendingIntent request code, so each song gets its own tap
            // target.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    info.getMusicid().hashCode(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "music_errors",
                        "音乐播放问题",
                        NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, "music_errors")
                    : new Notification.Builder(this);
            Notification n = builder
                    .setSmallIcon(com.alsabex.base.R.mipmap.ic_launcher)
                    .setContentTitle("音乐文件已损坏")
                    .setContentText("“" + info.getSongName() + "”无法播放，点此重新下载")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // Ids fall in 10000..19999 and never clash with the player notification id 1: a hash
            // of -123456 gives -123456 % 10000 = -3456, absolute 3456, plus 10000 is 13456.
            int notificationId = Math.abs(info.getMusicid().hashCode() % 10000)
                    + 10000;
            mNotificationManager.notify(notificationId, n);
            LogUtil.e("本地文件播放失败，已通知重新下载: " + info.getSongName());
        } catch (Exception e) {
            LogUtil.e("notifyLocalFileCorruptIfNeeded failed: " + e.getMessage());
        }
    }

    // 播放本地MP3
    private void playLocalMusic(AudioMessage audioMessage) {
        // Plays the message's own file path, not a complete cache, so failures can raise the
        // damaged-file notice.
        playLocalMusic(audioMessage, audioMessage.getAudioInfo().getFilePath(), false);
    }

    private void playLocalMusic(final AudioMessage audioMessage,
                                final String filePath,
                                final boolean completeCache) {
        try {
            LogUtil.e("Local playLocalMusic");
            releaseMediaPlayerOnly();
            mMediaPlayer = new IjkMediaPlayer();
            // Local players are not networked, so a stall stops with an error instead of retrying.
            mUsingNetwork = false;
            mLastAdvanceTime = SystemClock.elapsedRealtime();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(ITopicApplication.getInstance().getMusicManager().getPlayModel() == 3);

            mMediaPlayer.setDataSource(filePath);
            int speed = ITopicApplication.getInstance().getMusicManager().getSpeedChanged(audioMessage.getAudioInfo().getMusicid());
            float speedR = (speed + 100) / 100f;
            mMediaPlayer.setSpeed(speedR);
            mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mediaPlayer) {
                    if (mediaPlayer != mMediaPlayer) {
                        return;
                    }
                    // Same seek-complete rules as the network player, except the landed position
                    // is saved through persistCurrentProgress.
                    if (!finishSeek(mediaPlayer)) {
                        return;
                    }
                    boolean playing = isActuallyPlaying;
                    boolean shouldResume = mPlaybackRequested && startPlayerSafely();
                    if (mediaPlayer != mMediaPlayer) {
                        return;
                    }
                    ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                    if (shouldResume) {
                        ITopicApplication.getInstance().getMusicManager().setPlayStatus(0);
                        if (!playing) {
                            Intent intent = new Intent("com.quavovo.latin100.service.resume.music");
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }
                    }
                    persistCurrentProgress(true);
                    Intent selfIntent = new Intent("com.quavovo.latin100.service.seekto.music");
                    selfIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(selfIntent);
                    isSeekTo = false;
                }
            });
            LogUtil.e("Local playLocalMusic current = " + mMediaPlayer.getCurrentPosition());
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mediaPlayer) {
                    // Local ends use a slack of 5 s or 1% of the duration, whichever is larger.
                    // For a 600000 ms track the slack is 6000, so ending at 590000 (596000 <
                    // 600000) is premature and forces a move to the next track; local early ends
                    // never retry.
                    if (mPlaybackRequested && !mResumeOnFocusGain && mPendingAutoAdvance == null) {
                        if (mediaPlayer != mMediaPlayer || restartSingleTrack(mediaPlayer)) {
                            return;
                        }
                        AudioMessage curMsg = ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                        AudioInfo curInfo = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
                        long position = readPlayerPosition(mediaPlayer);
                        if (curMsg != null) {
                            position = Math.max(position, curMsg.getPlayProgress());
                        }
                        long duration = PlaybackCompletionPolicy.expectedDuration(
                                mCheckedDuration,
                                curInfo == null ? 0L : curInfo.getDuration(),
                                readPlayerDuration(mediaPlayer));
                        long slack = Math.max(5_000L, duration / 100L);
                        boolean prematureEnd = duration > 0L && position + slack < duration;
                        if (prematureEnd) {
                            LogUtil.e("本地音频提前结束，当前位置=" + position
                                    + "，估算时长=" + duration
                                    + "，跳到下一首");
                        }
                        scheduleAutoAdvance(mediaPlayer, duration <= 0L || prematureEnd);
                    }
                }
            });
            //当报错监听
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                    if (mediaPlayer != mMediaPlayer) {
                        return true;
                    }
                    LogUtil.e("本地播放失败 what=" + what + ", extra=" + extra);
                    // Errors mark the file as damaged unless it was a complete cache, then try
                    // streaming before giving up.
                    if (!completeCache) {
                        notifyLocalFileCorruptIfNeeded();
                    }
                    if (fallbackToNetworkIfAvailable()) {
                        return true;
                    }
                    Intent errorIntent = new Intent("com.quavovo.latin100.service.playerror.music");
                    errorIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(errorIntent);
                    mPlaybackRequested = false;
                    abandonAudioFocus();
                    updatePlaybackState(PlaybackState.STATE_ERROR);
                    releaseMediaPlayerOnly();
                    return true;
                }
            });

            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mediaPlayer) {
                    if (mediaPlayer != mMediaPlayer) {
                        return;
                    }
                    mPlayerPrepared = true;
                    publishPlaybackDuration(mediaPlayer);
                    mLastAdvanceTime = SystemClock.elapsedRealtime();
                    try {
                        if (ITopicApplication.getInstance().getMusicManager().getCurAudioMessage() != null) {
                            AudioMessage curAudioMessage =
                                    ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                            // Same start rules as the network prepared callback, without the play
                            // record.
                            if (curAudioMessage.getPlayProgress() > 0) {
                                // 有保存的进度时先定位，定位完成后再开始播放
                                requestSeek(curAudioMessage.getPlayProgress());
                            } else {
                                if (!mPlaybackRequested) {
                                    return;
                                }
                                if (!startPlayerSafely()) {
                                    return;
                                }
                                ITopicApplication.getInstance().getMusicManager()
                                        .setPlayStatus(0);
                                curAudioMessage.setPlayProgress(
                                        mMediaPlayer.getCurrentPosition());
                                Intent i = new Intent("com.quavovo.latin100.service.play.music");
                                i.putExtra("com.quavovo.latin100.key", curAudioMessage);
                                i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                sendBroadcast(i);
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.e("本地播放器 prepared 回调失败: " + ex.getMessage());
                    }
                }
            });

            probePlaybackDuration(mMediaPlayer, filePath);
            mMediaPlayer.prepareAsync();
            startProgressUpdates();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("播放Local歌曲出错" + e.getMessage());
            // A player that cannot even be set up is handled like a playback error: notice,
            // network fallback, else error broadcast and release.
            if (!completeCache) {
                notifyLocalFileCorruptIfNeeded();
            }
            if (fallbackToNetworkIfAvailable()) {
                return;
            }
            Intent errorIntent = new Intent("com.quavovo.latin100.service.playerror.music");
            audioMessage.setErrorMsg(e.getMessage());
            errorIntent.putExtra("com.quavovo.latin100.key", audioMessage);
            errorIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(errorIntent);
            mPlaybackRequested = false;
            abandonAudioFocus();
            updatePlaybackState(PlaybackState.STATE_ERROR);
            releaseMediaPlayerOnly();
        }
    }

    /**
     * 本地音频不可用且有下载地址时，改为播放网络流。
     */
    private boolean fallbackToNetworkIfAvailable() {
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        AudioInfo audioInfo = musicManager == null ? null : musicManager.getCurAudioInfo();
        // Falls back only for a wanted playback of a track whose type is not 0 and that has a
        // download URL. It sets mSkipCompletedCache so doNetMusic streams instead of reopening a
        // local copy, and resets the retry budget.
        if (!mPlaybackRequested || audioInfo == null
                || audioInfo.getType() == 0
                || TextUtils.isEmpty(audioInfo.getDownloadUrl())) {
            return false;
        }
        LogUtil.e("本地音频不可用，自动切换网络流: " + audioInfo.getMusicid());
        mSkipCompletedCache = true;
        releaseMediaPlayerOnly();
        mNetRetryCount = 0;
        doNetMusic();
        return true;
    }

    private void startProgressUpdates() {
        if (mPlayerHandler != null) {
            // Removing first keeps a single progress chain running.
            mPlayerHandler.removeCallbacks(mProgressRunnable);
            mPlayerHandler.post(mProgressRunnable);
        }
    }

    private void stopProgressUpdates() {
        if (mPlayerHandler != null) {
            mPlayerHandler.removeCallbacks(mProgressRunnable);
        }
    }

    /**
     * 根据探测时长、歌曲信息和播放器时长确定时长，并同步到歌曲信息和媒体会话。
     */
    private void publishPlaybackDuration(IMediaPlayer mediaPlayer) {
        // Works only for the current player, and changes nothing when no positive duration is
        // known.
        if (mediaPlayer != mMediaPlayer) {
            return;
        }
        AudioInfo info = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();
        if (info == null) {
            return;
        }
        long duration = PlaybackCompletionPolicy.expectedDuration(
                mCheckedDuration,
                info.getDuration(),
                readPlayerDuration(mediaPlayer));
        if (duration <= 0L) {
            return;
        }
        // Storing the duration on the track lets later completion checks and seek clamping use it.
        info.setDuration(duration);
        if (mMediaSession != null) {
            MediaMetadata previous = mMediaSession.getController().getMetadata();
            // Existing metadata is copied so title and art stay and only the duration changes.
            MediaMetadata.Builder builder = previous == null
                    ? new MediaMetadata.Builder()
                    : new MediaMetadata.Builder(previous);
            mMediaSession.setMetadata(builder
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, duration)
                    .build());
        }
        Intent durationIntent = new Intent("com.quavovo.latin100.service.duration.changed");
        durationIntent.setPackage(getPackageName());
        sendBroadcast(durationIntent);
    }

    /**
     * 时长探测结果切回播放线程，仍是当前播放器时才更新。
     */
    private void probePlaybackDuration(final IMediaPlayer mediaPlayer, final String source) {
        // The probe result may come back on any thread, so it is posted back to the player thread
        // and dropped if the player was replaced or the generation changed; a non-positive result
        // leaves mCheckedDuration but still republishes.
        final Handler handler = mPlayerHandler;
        final long generation = mPlaybackGeneration;
        if (handler == null) {
            return;
        }
        MusicDurationRepository.get(source, duration -> handler.post(() -> {
            if (mediaPlayer != mMediaPlayer || generation != mPlaybackGeneration) {
                return;
            }
            if (duration > 0L) {
                mCheckedDuration = duration;
            }
            publishPlaybackDuration(mediaPlayer);
        }));
    }

    private long readPlayerDuration(IMediaPlayer mediaPlayer) {
        try {
            // Negative values and exceptions both become 0 so completion math can still run.
            return mediaPlayer == null ? 0L : Math.max(0L, mediaPlayer.getDuration());
        } catch (RuntimeException e) {
            LogUtil.e("读取播放器时长失败: " + e.getMessage());
            return 0L;
        }
    }

    private long readPlayerPosition(IMediaPlayer mediaPlayer) {
        try {
            return mediaPlayer == null ? 0L : Math.max(0L, mediaPlayer.getCurrentPosition());
        } catch (RuntimeException e) {
            LogUtil.e("读取播放器位置失败: " + e.getMessage());
            return 0L;
        }
    }

    private void persistCurrentProgress(boolean forceWrite) {
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        AudioMessage audioMessage = musicManager.getCurAudioMessage();
        if (audioMessage == null) {
            return;
        }
        long playerProgress = audioMessage.getPlayProgress();
        // The player position is used only when prepared and not seeking; PlaybackProgressGuard
        // then chooses between it and the saved progress, and a read failure keeps the saved
        // value.
        if (mMediaPlayer != null && mPlayerPrepared && !isSeekTo) {
            try {
                playerProgress = PlaybackProgressGuard.positionToPersist(
                        playerProgress,
                        mMediaPlayer.getCurrentPosition());
            } catch (RuntimeException e) {
                LogUtil.e("保存当前播放进度失败: " + e.getMessage());
            }
        }
        musicManager.updatePlaybackProgress(playerProgress, forceWrite);
    }

    private void releasePlayer() {
        // Full stop: raising the generation invalidates pending retries, advances and duration
        // probes; ticks and cache polling stop, playback becomes unwanted and focus is dropped.
        mRepeatedEof.reset();
        cancelAutoAdvance();
        LogUtil.e("释放releasePlayer");
        mPlaybackGeneration++;
        stopProgressUpdates();
        mDownloadHandler.removeCallbacks(mDownloadCheckRunnable);
        mPlaybackRequested = false;
        mResumeOnFocusGain = false;
        abandonAudioFocus();
        // Status 2 is set and the player released only when MusicManager exists; the stopped state
        // is published either way.
        if (ITopicApplication.getInstance().getMusicManager() != null) {
            ITopicApplication.getInstance().getMusicManager().setPlayStatus(2);
            releaseMediaPlayerOnly();
        }
        updatePlaybackState(PlaybackState.STATE_STOPPED);
    }

    private void releaseMediaPlayerOnly() {
        // Resets every per-player field and cancels any retry before touching the player.
        mCheckedDuration = 0L;
        isActuallyPlaying = false;
        cancelNetworkRetry();
        stopProgressUpdates();
        mPlayerPrepared = false;
        mLastObservedPosition = -1L;
        mQueuedSeek = -1L;
        isSeekTo = false;
        IjkMediaPlayer player = mMediaPlayer;
        // The field is cleared before stop and release, so callbacks fired during teardown see
        // their player as stale.
        mMediaPlayer = null;
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (RuntimeException e) {
            LogUtil.e("停止播放器失败: " + e.getMessage());
        } finally {
            // Release runs in finally so a failed stop still frees the player.
            try {
                player.release();
            } catch (RuntimeException e) {
                LogUtil.e("释放播放器失败: " + e.getMessage());
            }
        }
    }

    /**
     * 应用任务被移除时保存当前播放进度和播放状态。
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Saving runs on the player thread so it does not race with player callbacks.
        Handler handler = mPlayerHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    persistCurrentProgress(true);
                    ITopicApplication.getInstance().getMusicManager().persistPlaybackState();
                }
            });
        }
        super.onTaskRemoved(rootIntent);
    }

    private void resetPlayData() {
        // Empties MusicManager's current message, track and id.
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        musicManager.setCurAudioMessage(null);
        musicManager.setCurAudioInfo(null);
        musicManager.setPlayIndexHashID("");
    }

    /**
     * service启动，通知栏按钮的命令也从这里进入
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent does nothing; START_NOT_STICKY keeps the system from restarting the
        // service with a null intent after it is killed.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final Handler handler = mPlayerHandler;
        // Work is posted to the player thread; after onDestroy the handler is null and the command
        // is dropped.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleStartCommand(intent);
                }
            });
        }
        return START_NOT_STICKY;
    }

    private void handleStartCommand(Intent intent) {
        // An intent may carry both an action and a notification button code; the action is handled
        // first.
        if (intent.getAction() != null) {
            dispatchAudioReceiveSafely(this, intent);
        }
        // 通知栏按钮：1 上一首，2 下一首，3 暂停，4 播放，50 关闭
        String data = intent.getStringExtra("data");
        if (data != null) {
            switch (data) {
                case "1":
                    // The current player is released before moving back.
                    releasePlayer();
                    preMusic();
                    break;
                case "2":
                    // The notification next carries the expected id, so a tap built for an earlier
                    // track is ignored.
                    nextMusicIfCurrent(intent);
                    break;
                case "3":
                    pauseMusic();
                    break;
                case "4":
                    AudioMessage curAudioMessage = ITopicApplication.getInstance().getMusicManager().getCurAudioMessage();
                    if (curAudioMessage != null) {
                        resumeMusic(curAudioMessage);
                    }
                    break;
                case "50":
                    try {
                        //发送自定义广播，使ui界面变化图标为继续
                        if (ITopicApplication.getInstance().getMusicManager().getPlayStatus() == 0) {
                            Intent pauseIntent = new Intent("com.quavovo.latin100.pause.music");
                            pauseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(pauseIntent);
                        }
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mNotificationManager != null) {
                                        mNotificationManager.cancel(NOTIFICATION_ID);
                                        mNotificationManager.cancelAll();
                                    }
                                } catch (RuntimeException e) {
                                    LogUtil.e("关闭音乐通知失败: " + e.getMessage());
                                }
                                stopSelf();
                            }
                        }, 400L);     //延迟关闭通知并停止服务
                    } catch (Exception e) {
                        LogUtil.e("关闭音乐服务失败: " + e.getMessage());
                    }
                    break;
            }

        }
    }


}
