package com.quavovo.latin100.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.tools.music.RandomUntil;
import com.quavovo.latin100.tools.music.receiver.SystemReceiver;
import com.quavovo.latin100.util.FastJsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the music player shared by the audio service and the screens: the play queue, the
 * current track with its play position, the play state, the play mode and the speed chosen per
 * track. The queue, the current track, its position and the play mode are kept in preferences,
 * so a later start can show the last track again (initSongInfoData).
 * <p>
 * Play state: 0 playing, 1 paused, 2 stopped (no player), 3 waiting for the online cache.
 * Play mode: 0 in list order (the list repeats), 1 random, 3 the same track again; 2 is used for
 * the next/previous commands and moves in list order whatever the mode.
 */
public class MusicManager {

    private static final String PREFERENCES_NAME = "music_manager";
    private static final String SPEED_PREFERENCES_NAME = "music_speed";
    private static final String KEY_PLAY_MODEL = "play_model";
    private static final String KEY_PLAY_LIST = "play_list";
    private static final String KEY_CUR_AUDIO = "cur_audio";
    private static final String KEY_PLAY_PROGRESS = "play_progress";
    private static final String KEY_PLAY_PROGRESS_MUSIC_ID = "play_progress_music_id";
    private static final String KEY_SHOW_LOCK_SCREEN = "show_lock_screen";

    /** Progress reports that are not forced are written at most this often. */
    private static final long PROGRESS_WRITE_INTERVAL_MS = 5_000L;

    private final Context mContext;

    private volatile List<AudioInfo> mCurAudioInfos = new CopyOnWriteArrayList<>();
    private volatile AudioInfo mCurAudioInfo;
    private volatile AudioMessage mCurAudioMessage;
    private volatile String mPlayIndexHashID = "";
    private volatile int mPlayStatus = 2;
    private volatile int mPlayModel = -1;
    /** Queue position of the current track when last seen, for when it has left the queue. */
    private int mLastPlayIndex = -1;
    private long mLastProgressWriteAt;

    public MusicManager(Context context) {
        mContext = context;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Restores the queue, the current track and its position saved by an earlier run, as paused;
     * nothing playing (state 2) when there is no saved track.
     */
    public synchronized void initSongInfoData() {
        SharedPreferences preferences = prefs();
        mCurAudioInfos = new CopyOnWriteArrayList<>(readList(preferences.getString(KEY_PLAY_LIST, null)));
        String curJson = preferences.getString(KEY_CUR_AUDIO, null);
        AudioInfo current = TextUtils.isEmpty(curJson) ? null : FastJsonUtil.getObject(curJson, AudioInfo.class);
        if (current == null || TextUtils.isEmpty(current.getMusicid())) {
            mCurAudioInfo = null;
            mCurAudioMessage = null;
            mPlayIndexHashID = "";
            mPlayStatus = 2;
            return;
        }
        AudioMessage message = new AudioMessage();
        message.setAudioInfo(current);
        if (current.getMusicid().equals(preferences.getString(KEY_PLAY_PROGRESS_MUSIC_ID, null))) {
            message.setPlayProgress(Math.max(0L, preferences.getLong(KEY_PLAY_PROGRESS, 0L)));
        }
        mCurAudioInfo = current;
        mCurAudioMessage = message;
        mPlayIndexHashID = current.getMusicid();
        mLastPlayIndex = indexOf(mCurAudioInfos, current.getMusicid());
        mPlayStatus = 1;
    }

    /**
     * Saves the queue, the current track, its position and the play mode.
     */
    public void persistPlaybackState() {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(KEY_PLAY_LIST, FastJsonUtil.toJSONString(new ArrayList<>(mCurAudioInfos)));
        putCurrent(editor, mCurAudioInfo);
        AudioMessage message = mCurAudioMessage;
        if (message != null && mCurAudioInfo != null) {
            editor.putLong(KEY_PLAY_PROGRESS, message.getPlayProgress());
            editor.putString(KEY_PLAY_PROGRESS_MUSIC_ID, mCurAudioInfo.getMusicid());
        }
        editor.putInt(KEY_PLAY_MODEL, getPlayModel());
        editor.apply();
        mLastProgressWriteAt = SystemClock.elapsedRealtime();
    }

    /**
     * The play queue; the list itself, which the screens may change (it allows changes while
     * another thread reads it). Never null.
     */
    public List<AudioInfo> getCurAudioInfos() {
        return mCurAudioInfos;
    }

    /**
     * Makes a copy of the list the play queue (null empties it) and saves it.
     */
    public synchronized void setCurAudioInfos(List<AudioInfo> curAudioInfos) {
        mCurAudioInfos = new CopyOnWriteArrayList<>(
                curAudioInfos == null ? Collections.<AudioInfo>emptyList() : curAudioInfos);
        AudioInfo current = mCurAudioInfo;
        mLastPlayIndex = current == null ? -1 : indexOf(mCurAudioInfos, current.getMusicid());
        prefs().edit()
                .putString(KEY_PLAY_LIST, FastJsonUtil.toJSONString(new ArrayList<>(mCurAudioInfos)))
                .apply();
    }

    public AudioInfo getCurAudioInfo() {
        return mCurAudioInfo;
    }

    /**
     * Sets the current track and saves it; null forgets it with its saved position.
     */
    public synchronized void setCurAudioInfo(AudioInfo curAudioInfo) {
        mCurAudioInfo = curAudioInfo;
        if (curAudioInfo != null) {
            int index = indexOf(mCurAudioInfos, curAudioInfo.getMusicid());
            if (index >= 0) {
                mLastPlayIndex = index;
            }
        }
        SharedPreferences.Editor editor = prefs().edit();
        putCurrent(editor, curAudioInfo);
        if (curAudioInfo == null) {
            editor.remove(KEY_PLAY_PROGRESS).remove(KEY_PLAY_PROGRESS_MUSIC_ID);
        }
        editor.apply();
    }

    public AudioMessage getCurAudioMessage() {
        return mCurAudioMessage;
    }

    public void setCurAudioMessage(AudioMessage curAudioMessage) {
        mCurAudioMessage = curAudioMessage;
    }

    /**
     * Music id of the track being played or about to be played; "" when there is none.
     */
    public String getPlayIndexHashID() {
        return mPlayIndexHashID;
    }

    public void setPlayIndexHashID(String playIndexHashID) {
        mPlayIndexHashID = playIndexHashID == null ? "" : playIndexHashID;
    }

    public int getPlayStatus() {
        return mPlayStatus;
    }

    public void setPlayStatus(int playStatus) {
        mPlayStatus = playStatus;
    }

    public int getPlayModel() {
        if (mPlayModel < 0) {
            mPlayModel = prefs().getInt(KEY_PLAY_MODEL, 0);
        }
        return mPlayModel;
    }

    /**
     * Stores the play mode and tells the audio service, which loops the player itself for mode 3.
     */
    public void setPlayModel(int playModel) {
        mPlayModel = playModel;
        prefs().edit().putInt(KEY_PLAY_MODEL, playModel).apply();
        Intent intent = new Intent("com.quavovo.latin100.play.mode.changed");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }

    /**
     * Records the play position of the current track. It is written to preferences when forced,
     * else at most every PROGRESS_WRITE_INTERVAL_MS.
     */
    public void updatePlaybackProgress(long playProgress, boolean forceWrite) {
        AudioMessage message = mCurAudioMessage;
        if (message == null) {
            return;
        }
        long progress = Math.max(0L, playProgress);
        message.setPlayProgress(progress);
        long now = SystemClock.elapsedRealtime();
        if (!forceWrite && now - mLastProgressWriteAt < PROGRESS_WRITE_INTERVAL_MS) {
            return;
        }
        mLastProgressWriteAt = now;
        AudioInfo current = message.getAudioInfo() != null ? message.getAudioInfo() : mCurAudioInfo;
        prefs().edit()
                .putLong(KEY_PLAY_PROGRESS, progress)
                .putString(KEY_PLAY_PROGRESS_MUSIC_ID, current == null ? null : current.getMusicid())
                .apply();
    }

    /**
     * Speed change of the track in percent (-50 to +50, 0 for the normal speed).
     */
    public int getSpeedChanged(String musicId) {
        if (TextUtils.isEmpty(musicId)) {
            return 0;
        }
        return mContext.getSharedPreferences(SPEED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(musicId, 0);
    }

    /**
     * Stores the speed change of the track. With applyNow, and when it is the current track, the
     * audio service is told the new speed ((100 + speedChanged) / 100 times normal).
     */
    public void setSpeedChanged(String musicId, int speedChanged, boolean applyNow) {
        if (TextUtils.isEmpty(musicId)) {
            return;
        }
        mContext.getSharedPreferences(SPEED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putInt(musicId, speedChanged).apply();
        AudioInfo current = mCurAudioInfo;
        if (applyNow && current != null && musicId.equals(current.getMusicid())) {
            Intent intent = new Intent("com.quavovo.latin100.speed.music");
            intent.putExtra("SPEED", (speedChanged + 100) / 100f);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Whether the lock-screen player is switched on (off unless stored).
     */
    public boolean isShowLockScreen() {
        return prefs().getBoolean(KEY_SHOW_LOCK_SCREEN, false);
    }

    /**
     * Checks for wired headphones and sends SystemReceiver.ACTION_OPENWIREMESSAGE when they are
     * plugged in, else ACTION_CLOSEWIREMESSAGE.
     */
    public boolean isWire() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean wired = false;
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    int type = device.getType();
                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                        wired = true;
                        break;
                    }
                }
            } else {
                //noinspection deprecation
                wired = audioManager.isWiredHeadsetOn();
            }
        }
        Intent intent = new Intent(wired ? SystemReceiver.ACTION_OPENWIREMESSAGE : SystemReceiver.ACTION_CLOSEWIREMESSAGE);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
        return wired;
    }

    /**
     * The track after the current one for the play mode; null when the queue is empty. In list
     * order the queue repeats; a current track that has left the queue is followed by the track
     * now at its place.
     */
    public synchronized AudioInfo nextMusic(int playModel) {
        List<AudioInfo> list = mCurAudioInfos;
        int size = list.size();
        if (size == 0) {
            return null;
        }
        int index = currentIndex(list);
        int next;
        if (playModel == 1) {
            next = randomOther(size, index);
        } else if (playModel == 3 && index >= 0) {
            next = index;
        } else if (index >= 0) {
            next = (index + 1) % size;
        } else if (mLastPlayIndex >= 0) {
            next = mLastPlayIndex % size;
        } else {
            next = 0;
        }
        mLastPlayIndex = next;
        return list.get(next);
    }

    /**
     * The track before the current one for the play mode; null when the queue is empty. In list
     * order the first track is preceded by the last.
     */
    public synchronized AudioInfo preMusic(int playModel) {
        List<AudioInfo> list = mCurAudioInfos;
        int size = list.size();
        if (size == 0) {
            return null;
        }
        int index = currentIndex(list);
        int previous;
        if (playModel == 1) {
            previous = randomOther(size, index);
        } else if (playModel == 3 && index >= 0) {
            previous = index;
        } else if (index >= 0) {
            previous = (index - 1 + size) % size;
        } else if (mLastPlayIndex >= 0) {
            previous = (Math.min(mLastPlayIndex, size) - 1 + size) % size;
        } else {
            previous = size - 1;
        }
        mLastPlayIndex = previous;
        return list.get(previous);
    }

    private int currentIndex(List<AudioInfo> list) {
        AudioInfo current = mCurAudioInfo;
        String musicId = current != null ? current.getMusicid() : mPlayIndexHashID;
        return indexOf(list, musicId);
    }

    /** A random position other than exclude, unless there is only one. */
    private static int randomOther(int size, int exclude) {
        if (size == 1) {
            return 0;
        }
        int pick = RandomUntil.getNum(0, size - 2);
        return exclude >= 0 && pick >= exclude ? pick + 1 : pick;
    }

    private static int indexOf(List<AudioInfo> list, String musicId) {
        if (TextUtils.isEmpty(musicId)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            AudioInfo info = list.get(i);
            if (info != null && musicId.equals(info.getMusicid())) {
                return i;
            }
        }
        return -1;
    }

    private static List<AudioInfo> readList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<AudioInfo> list = FastJsonUtil.getList(json, AudioInfo.class);
        return list == null ? new ArrayList<AudioInfo>() : list;
    }

    private static void putCurrent(SharedPreferences.Editor editor, AudioInfo audioInfo) {
        if (audioInfo == null) {
            editor.remove(KEY_CUR_AUDIO);
        } else {
            editor.putString(KEY_CUR_AUDIO, FastJsonUtil.toJSONString(audioInfo));
        }
    }
}
