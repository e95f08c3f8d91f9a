// Stand-in for GSYVideoPlayer's GSYVideoManager: the one video being played in the app. It holds the
// player manager made by PlayerFactory, its media player, and the player view that listens to it, and
// offers the static lifecycle helpers (pause, resume, release, leave fullscreen) the app calls.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoManager {

    /** View ids of the fullscreen and small-window copies a player adds to its Activity. */
    public static final int FULLSCREEN_ID = View.generateViewId();
    public static final int SMALL_ID = View.generateViewId();

    private static GSYVideoManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GSYBaseVideoPlayer listener;
    private IPlayerManager playerManager;
    private IMediaPlayer mediaPlayer;
    private int playPosition = -1;
    private String playTag = "";
    private boolean needMute;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Leaves fullscreen in this Activity; false when no player is fullscreen there. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        View full = activity.findViewById(FULLSCREEN_ID);
        if (full instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) full).clearFullscreenLayout();
            return true;
        }
        return false;
    }

    public static boolean isFullState(Activity activity) {
        return activity.findViewById(FULLSCREEN_ID) != null;
    }

    public static void onPause() {
        GSYBaseVideoPlayer current = instance().listener;
        if (current != null) {
            current.onVideoPause();
        }
    }

    public static void onResume() {
        GSYBaseVideoPlayer current = instance().listener;
        if (current != null) {
            current.onVideoResume();
        }
    }

    /** Stops the video being played and returns its player to the normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.listener != null) {
            manager.listener.onCompletion();
        }
        manager.releaseMediaPlayer();
        manager.playPosition = -1;
        manager.playTag = "";
    }

    /**
     * Makes player the listener and prepares url with a new player manager; the player hears
     * onPrepared (or onError for a missing url) on the main thread unless another video was
     * prepared in the meantime.
     */
    public void prepare(final GSYBaseVideoPlayer player, Context context, String url, boolean looping,
                        float speed, boolean cache, int position, String tag) {
        releaseMediaPlayer();
        listener = player;
        playPosition = position;
        playTag = tag == null ? "" : tag;
        if (url == null || url.isEmpty()) {
            mainHandler.post(() -> {
                if (listener == player) {
                    player.onError(0, 0);
                }
            });
            return;
        }
        Message msg = Message.obtain();
        msg.obj = new GSYModel(url, looping, speed, cache);
        playerManager = PlayerFactory.getPlayManager();
        playerManager.initVideoPlayer(context, msg, new ArrayList<VideoOptionModel>(), CacheFactory.getCacheManager());
        mediaPlayer = playerManager.getMediaPlayer();
        if (needMute) {
            mediaPlayer.setVolume(0f, 0f);
        }
        // onPrepared is posted as soon as initVideoPlayer returns. In GSYVideoPlayer, onPrepared
        // comes from the media player's own prepared event once the media is ready.
        mainHandler.post(() -> {
            if (listener == player) {
                player.onPrepared();
            }
        });
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    /** Hands the video to another view of the same player (fullscreen and back). */
    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        playerManager = null;
        listener = null;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void setSpeed(float speed) {
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
