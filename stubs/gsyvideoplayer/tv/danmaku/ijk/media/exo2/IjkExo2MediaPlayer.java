// Stand-in for GSYVideoPlayer's ExoPlayer-backed IMediaPlayer. Video decoding needs a device, so this
// player decodes nothing: it keeps the source, loop flag, speed, volume and load control, and a
// playback clock (the position advances at the set speed while started; the duration is unknown, 0).
package tv.danmaku.ijk.media.exo2;

import android.os.SystemClock;

import androidx.media3.exoplayer.LoadControl;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExo2MediaPlayer implements IMediaPlayer {

    private String dataSource;
    private boolean looping;
    private float speed = 1.0f;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private LoadControl loadControl;

    private boolean playing;
    /** Position at the last start, pause, seek or speed change. */
    private long basePosition;
    private long baseTime;

    public void setDataSource(String path) {
        this.dataSource = path;
        basePosition = 0;
        playing = false;
    }

    /** The buffering policy the player is to use; this player loads nothing, so it is only kept. */
    public void setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    @Override
    public synchronized void start() {
        if (!playing) {
            baseTime = SystemClock.elapsedRealtime();
            playing = true;
        }
    }

    @Override
    public synchronized void pause() {
        basePosition = getCurrentPosition();
        playing = false;
    }

    @Override
    public synchronized void release() {
        // The library's player frees its ExoPlayer here. This stub only pauses, so start still
        // works afterwards.
        pause();
    }

    @Override
    public synchronized void seekTo(long msec) {
        basePosition = Math.max(0, msec);
        baseTime = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return basePosition + (long) ((SystemClock.elapsedRealtime() - baseTime) * speed);
    }

    @Override
    public long getDuration() {
        // This stub always reports 0, where the library's player reports the loaded media's
        // length.
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public synchronized void setSpeed(float speed) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The volume is only stored, since nothing is played.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }
}
