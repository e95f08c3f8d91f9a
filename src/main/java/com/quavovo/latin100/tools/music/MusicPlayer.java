/*
 * Keeps a single IjkMediaPlayer together with a playlist of AudioInfo, the index of the current
 * track and a play mode, and tells registered listeners about changes. The usual order is
 * getInstance, then initBar if a seek bar is used, then musicPlayer() to create the player and
 * timer. After that, playSelectMusic or the navigation methods are used. Once a second a Timer
 * posts to a Handler, which writes the playback percentage to the seek bar and the timer listener.
 * Navigation moves position, marks only the chosen entry with setClick, plays its URL and saves
 * the list through SPHelp under "music". stop() releases the player and timer but keeps the list
 * and position, so musicPlayer() must run again before play, pause, playUrl, loopingPlay or
 * seekBarTo, which use mediaPlayer without a null check.
 */
package com.quavovo.latin100.tools.music;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.SPHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicPlayer implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {
    public IjkMediaPlayer mediaPlayer;
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    public static  volatile MusicPlayer musicPlayer;
    public OnSelectPlayMusic OnSelectPlayMusic;
    public OnViewNextMusic onViewNextMusic;
    public OnViewPreviouMusic onViewPreviouMusic;
    public NodifyIcon nodifyIcon;
    private OnMusicPause onMusicPause;
    private OnMusicPlayEnd onMusicPlayEnd;
    private OnMusicPlayStart onMusicPlayStart;
    /**
     * Mode 0 loops the whole list, 1 plays in order and any other value plays at random.
     * onCompletion treats 0 and 1 the same way.
     */
    private int playMode=0;
    /**
     * Records whether the one-second progress task is already scheduled on the current mTimer.
     * stop() resets it so that a new timer gets its own task.
     */
    private boolean isTrue = false;
    private OnMusicPlayTimer OnMusicPlayTimer;
    private Timer mTimer;
    private SeekBar seekBar;
    /**
     * The seek target in milliseconds, worked out while dragging and applied when the touch is
     * released.
     */
    private int seekIndex;
    /**
     * Index into operationInfoList. The getters use it without checking it against the list size.
     */
    private int position;
    private List<AudioInfo> operationInfoList;
    private int prossbar = 0;
    /**
     * Changed only by play, pause and setMusicPlay, not by the player, so it keeps its value when
     * a track ends or fails.
     */
    private boolean isPayseOrStart = false;

    /**
     * The raw buffering percent becomes the secondary progress, which lines up with the primary
     * progress only because the handler also writes 0–100 values. currentProgress is only logged.
     * For example, max 100 at 30,000 of 120,000 ms gives 25.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if(mediaPlayer==null){
            return;
        }
        int currentProgress = 0;
        if(seekBar != null){
            seekBar.setSecondaryProgress(percent);
            currentProgress = mediaPlayer.getDuration() > 0 ? (int) (seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) : 0;
        }
        Log.e(currentProgress + "% play", percent + " buffer");
    }

    /**
     * Modes 0 and 1 both step to the next index and wrap to 0, and random mode picks an index and
     * plays it. The end listener runs after the move, so it receives the index of the new track,
     * not the one that finished.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if(playMode==0){//全部循环
            rightPlayMusic(null);
        }else if(playMode==1){//顺序播放
            rightPlayMusic(null);
        }else {//随机播放
            playSelectMusic(randomPlayMusic());
        }
        if(onMusicPlayEnd!=null){
           onMusicPlayEnd.onEnd(mp,position);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // This is what actually starts sound after the asynchronous prepare that playUrl begins.
        mp.start();
        Log.e("mediaPlayer","onPrepared");
    }

    public interface NodifyIcon{
        void onNodify();
    }

    public interface OnSelectPlayMusic{
        void onSelect(int position);
    }
    /**
     * Each add method replaces the single stored listener rather than adding to a list, and
     * returns this for chaining.
     */
    public MusicPlayer addOnSelectMusic(OnSelectPlayMusic OnSelectPlayMusic){
        this.OnSelectPlayMusic=OnSelectPlayMusic;
        return this;
    }

    public interface OnViewNextMusic{
        void onNext(int position);
    }
    public MusicPlayer addOnViewNextMusic(OnViewNextMusic onViewNextMusic){
        this.onViewNextMusic=onViewNextMusic;
        return this;
    }

    public interface OnViewPreviouMusic{
        void onPreviou(int position);
    }
    public MusicPlayer addOnViewPreviouMusic(OnViewPreviouMusic onViewPreviouMusic){
        this.onViewPreviouMusic=onViewPreviouMusic;
        return this;
    }

    public interface OnMusicPause{
        void onPause();
    }

    public MusicPlayer addMusicPause(OnMusicPause onMusicPause){
        this.onMusicPause=onMusicPause;
        return this;
    }

    public interface OnMusicPlayStart{
        void onStart();
    }

    public MusicPlayer addOnMusicPlayStart(OnMusicPlayStart onMusicPlayStart){
        this.onMusicPlayStart=onMusicPlayStart;
        return this;
    }

    public int getPlayMode() {
        return playMode;
    }

    public interface OnMusicPlayEnd{
        void onEnd(IMediaPlayer mp,int position);
    }

    public interface OnMusicPlayTimer{
        void onPlayTime(IMediaPlayer mp,int position);
    }

    public MusicPlayer addOnMusicPlayEnd(OnMusicPlayEnd onMusicPlayEnd){
        this.onMusicPlayEnd=onMusicPlayEnd;
        return this;
    }

    public MusicPlayer addOnMusicPlayTimer(OnMusicPlayTimer OnMusicPlayTimer){
        this.OnMusicPlayTimer=OnMusicPlayTimer;
        return this;
    }
    public MusicPlayer setPosition(int position){
         this.position=position;
         return this;
    }

    /**
     * The first call also builds the Handler field, so it must come from a thread that has a
     * Looper.
     */
    public static  MusicPlayer  getInstance() {
        if (musicPlayer == null) {
            synchronized (MusicPlayer.class) {
                if (musicPlayer == null) {
                    musicPlayer = new MusicPlayer();
                }
            }
        }
        return musicPlayer;
    }
    /**
     * A different previous list is cleared in place, which also empties that list for anyone else
     * holding it. Passing the same list skips the clear. The new list is saved at once.
     */
    public MusicPlayer addOperationInfoList(List<AudioInfo> list){
        if(operationInfoList!=null&&operationInfoList!=list){
            operationInfoList.clear();
        }
        this.operationInfoList=list;
        SPHelp.putList("music", ITopicApplication.getInstance().getApplicationContext(),operationInfoList);
          return this;
    }
    public List<AudioInfo> getOperationInfoList(){
        // Returns the live list, so changes made by the caller affect playback. A new empty list
        // is returned only when none is set.
        return operationInfoList==null?new ArrayList<AudioInfo>():operationInfoList;
    }
    /**
     * Does nothing if a player already exists. mTimer is created only alongside a new player,
     * which is why stop() nulls both.
     */
    public void musicPlayer(){
        try {
            if(mediaPlayer!=null){
                return;
            }
            mediaPlayer=new IjkMediaPlayer();
            mTimer=new Timer();
            mediaPlayer.setLooping(true);//默认全部循环
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            initSeekBar();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



    /**
     * Relies on musicPlayer and mTimer already existing, which is the case when it runs from
     * musicPlayer(). The isTrue flag keeps the progress task from being scheduled twice on one
     * Timer.
     */
    public MusicPlayer initSeekBar(){
        // Refers to the static singleton, which is this object when the method is reached through
        // musicPlayer().
        if(musicPlayer.isPlaying()){
            timerTask.run();
        }else{
            if(!isTrue){
                // A new TimerTask wraps the reused timerTask field because a TimerTask instance
                // can be scheduled only once, and this method runs again after every stop and
                // restart.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerTask.run();
                    }
                }, 0, 1000);  //立即开始，每隔1000毫秒执行一次
                isTrue=true;
            }
        }
        if(seekBar!=null){
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Turns the bar position into milliseconds. For example, 50 of max 100 on a
                    // 200,000 ms track gives 100,000. This also fires on programmatic setProgress,
                    // which is harmless because the seek happens only on release.
                    seekIndex=(int) (progress*mediaPlayer.getDuration()/seekBar.getMax());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking only when the touch ends avoids a seek for every small drag step.
                    mediaPlayer.seekTo(seekIndex);
                }
            });
        }
        return this;
    }

    public MusicPlayer initBar(SeekBar seekBar){
        // Only stores the bar. Its listener is attached when initSeekBar runs afterwards, and
        // stop() clears it.
        this.seekBar=seekBar;
        return this;
    }
    public void play(){
        if(onMusicPlayStart!=null){
            onMusicPlayStart.onStart();
        }
        // Normally called right after playUrl, before preparation has finished; onPrepared then
        // calls start again once the track is ready.
        mediaPlayer.start();
        isPayseOrStart=true;
    }

    public IjkMediaPlayer getMediaPlayer(){
      return mediaPlayer;
    }

    /**
     * The reset, data source and asynchronous prepare must run in that order to switch tracks.
     * Errors are printed and swallowed, and position is set and this returned anyway, so a chained
     * play() still runs.
     */
    public MusicPlayer playUrl(String url,int position) {
        this.position=position;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            if(seekBar!=null){
                seekBar.setProgress(0);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  this;
    }

    public void pause(){
        if(onMusicPause!=null){
            onMusicPause.onPause();
        }
        mediaPlayer.pause();
        isPayseOrStart=false;
    }

    public void  stop(){
       if(mediaPlayer!=null){
           // Release ends the player for good, so mediaPlayer is nulled to make musicPlayer()
           // build a new one.
           mediaPlayer.stop();
           mediaPlayer.release();
           mediaPlayer=null;
       }
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        // Clearing isTrue lets the next musicPlayer() schedule progress updates on the new timer.
        seekBar=null;
       isTrue=false;
    }

    public void loopingPlay(boolean isLoop){
        mediaPlayer.setLooping(isLoop);
    }

    /**
     * As in onCompletion, mode 1 is in order and mode 2 random: mode 2 picks a random index without
     * playing it, while mode 1 advances and plays at once.
     */
    public void setPlayMode(int playMode){
       this.playMode=playMode;
       // Mode 0 only stores the value and changes nothing right away.
       if(playMode==2){
          randomPlayMusic();
       }else if(playMode==1){
           playInOrderMusic();
       }
    }

    public String getMusicPlayAllTimer(){
        if(mediaPlayer!=null){
            // Duration is in milliseconds and formatted by FormotTimerUtils, with "00:00" when no
            // player exists.
            return  FormotTimerUtils.parseTimeToString((int)mediaPlayer.getDuration());
        }
        return "00:00";
    }
    public int getIntMusicPlayAllTimer(){
        if(mediaPlayer!=null){
            Log.e("=======", "getIntMusicPlayAllTimer: "+mediaPlayer.getDuration() );
            return  (int)mediaPlayer.getDuration();
        }
        return 0;
    }
    public String getMusicPlayTimer(){
        if(mediaPlayer!=null){
            return  FormotTimerUtils.parseTimeToString((int)mediaPlayer.getCurrentPosition());
        }
        return "00:00";
    }
    /**
     * nodifuIcon and viewnodifuIcon do the same thing and always return 0.
     */
    public int nodifuIcon(){
        if(nodifyIcon!=null){
            nodifyIcon.onNodify();
        }
        return 0;
    }
    public int viewnodifuIcon(){
        if(nodifyIcon!=null){
            nodifyIcon.onNodify();
        }
        return 0;
    }

    public MusicPlayer addNodifyIcon(NodifyIcon nodifyIcon){
        this.nodifyIcon=nodifyIcon;
        return this;
    }

    /**
     * Returns the constant 0 and does not read the field; getPlayMode returns the stored mode.
     */
    public int playMode(){
        return 0;
    }

    public boolean isPlaying(){
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            return true;
        }
        return false;
    }

    /**
     * Percentage from 0 to 100. For example, 45,000 of 180,000 ms gives 25. It is 0 when stopped
     * or paused.
     */
    public long isPlayingIndex(){
        if(mediaPlayer!=null&&isPlaying()){
            Long time1=new Long(mediaPlayer.getDuration());
            Long position1=new Long(mediaPlayer.getCurrentPosition());
            long progress=position1*100/time1;
            return progress;
        }
        return 0;
    }
    public int getPlayingIndex(){
        return position;
    }

     /**
      * Steps back with wrap-around. With 5 tracks, index 0 goes to 4. The new index is played
      * before the caller's callback and then the view callback run.
      */
     public void leftPlayMusic( OnPreviousMusic onPreviousMusic){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            if(position>0){
                position--;
            }else{
                position=operationInfoList.size()-1;
            }
            for (int i = 0; i < operationInfoList.size(); i++) {
                operationInfoList.get(i).setClick(i==position);
            }
            playSelectMusic(position);
            if(onPreviousMusic!=null){
                onPreviousMusic.previous(position);
            }
            if(onViewPreviouMusic!=null){
                onViewPreviouMusic.onPreviou(position);
            }
        }
    }

    public void rightPlayMusic( OnNextMusic onNextMusic){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            // Also sends an index that is beyond the list back to 0, because the check uses >=.
            if(position>=operationInfoList.size()-1){
                position=0;
            }else{
                position++;
            }
            for (int i = 0; i < operationInfoList.size(); i++) {
                operationInfoList.get(i).setClick(i==position);
            }
            playSelectMusic(position);
            if(onNextMusic!=null){
                onNextMusic.onNext(position);
            }
            if(onViewNextMusic!=null){
                onViewNextMusic.onNext(position);
            }
        }
    }

    /**
     * Returns filePath, while playSelectMusic plays downloadUrl. The index is not checked.
     */
    public String getPlayMusicUrl(int position){
        if(operationInfoList!=null&&operationInfoList.size()>0){
          return operationInfoList.get(position).getFilePath()  ;
        }
        return  "";
    }

    public String getPlayMusicId(int position){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            return operationInfoList.get(position).getMusicid()  ;
        }
        return  "";
    }
    /**
     * Uses the current position instead of an argument.
     */
    public String getPlayMusicId(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            return operationInfoList.get(position).getMusicid()  ;
        }
        return  "";
    }

    public int getPlayPosition(){
        return position;
    }


    public MusicPlayer  looperPlay(boolean isLopper){
        // Goes through the singleton rather than this, which is the same object when the player is
        // reached only through getInstance.
        MusicPlayer.getInstance().loopingPlay(isLopper);
        return this;
    }

    public interface OnPreviousMusic{
        void previous(int position);
    }

    public interface OnNextMusic{
        void onNext(int position);
    }

    /**
     * The list is read only inside the size guard.
     */
    public int playInOrderMusic(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            if(position==operationInfoList.size()-1){
                position=0;
            }else{
                position++;
            }
            // Clears and marks the flags here, and playSelectMusic then clears and marks them
            // again for the same index.
            resetList();
            operationInfoList.get(position).setClick(true);
            playSelectMusic(position);
        }
        return position;

    }

    /**
     * Needs a non-null list.
     */
    private void resetList(){
        for (AudioInfo mo: operationInfoList) {
            mo.setClick(false);
        }
    }

    public int randomPlayMusic(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            // Picks an index without playing it and without clearing the other entries' flags, so
            // an earlier entry may stay marked until playSelectMusic resets them.
            position=RandomUntil.getNum(0,operationInfoList.size()-1);
            operationInfoList.get(position).setClick(true);
        }
        return position;
    }

    public String getPlayMusicName(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            return operationInfoList.get(position).getSongName();
        }
        return "";
    }

    /**
     * Always returns an empty string, whatever the list holds.
     */
    public String getPlayMusicThumb(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
        }
        return "";
    }
    /**
     * Plays the entry's downloadUrl, then records the index, notifies the selection listener,
     * marks only this entry and saves the list. The index is not range-checked.
     */
    public MusicPlayer playSelectMusic(int position){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            playUrl(operationInfoList.get(position).getDownloadUrl(),position).play();
            this.position=position;
            if(OnSelectPlayMusic!=null){
                OnSelectPlayMusic.onSelect(position);
            }
            resetList();
            operationInfoList.get(this.position).setClick(true);
            SPHelp.putList("music", ITopicApplication.getInstance().getApplicationContext(),operationInfoList);
        }
       return this;
    }
    /**
     * The first track is played, and position is set to 0.
     */
    public MusicPlayer playAllMusic(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            // Uses filePath for the first track, not downloadUrl, and turns looping on after
            // playback starts.
            playUrl(operationInfoList.get(0).getFilePath(),0).play();
            position=0;
            looperPlay(true);
        }
        return this;
    }

    /**
     * The argument is a time in milliseconds, not a playlist index.
     */
    public void  seekBarTo(int position){
        mediaPlayer.seekTo(position);
    }
    public   boolean  isHavePlayList(){
        if(operationInfoList!=null&&operationInfoList.size()>0){
            return true;
        }
        return false;
    }

    /**
     * Removes duplicates while keeping the order of first appearance, using equals and hashCode.
     * For example, [a, b, a, c] becomes [a, b, c].
     */
    private static <T> List<T> getRemoveList(List<T> list) {
        Set<T> set = new HashSet<>();
        List<T> newList = new ArrayList<>();
        for (T s : list) {
            if (set.add(s)) {
                newList.add(s);
            }
        }
        return newList;
    }

    /**
     * Runs on the Timer thread and only posts a message while playing, so the seek bar is updated
     * on the Handler's thread.
     */
    TimerTask timerTask=new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            } else {
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(0);
                }
        }}
    };

    /**
     * The no-argument Handler uses the Looper of the thread that built this object.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mediaPlayer==null){
                return;
            }
            //只要获取到当前歌曲播放的位置，和全部的时间就OK
            int playposition =(int) mediaPlayer.getCurrentPosition();

            //歌曲的全部时间
            int alltime = (int)mediaPlayer.getDuration();
            // A duration of 0 or an unknown duration is skipped, so there is no division by zero.
            // For example, 30,000 of 120,000 ms gives 25.
            if(alltime>0){
                //播放进度百分比
                long currentpostion=playposition*100/alltime;
                // The bar is left alone while pressed so that a drag in progress is not
                // overwritten.
                if(seekBar!=null&&!seekBar.isPressed()){
                    Log.e("=============",currentpostion+"" );
                    seekBar.setProgress((int) currentpostion);
                }
                prossbar= (int) currentpostion;
                if(OnMusicPlayTimer!=null){
                    OnMusicPlayTimer.onPlayTime(mediaPlayer,playposition);
                }
            }
        }
    };

    /**
     * Returns the last percentage written by the handler, which stops changing while playback is
     * paused.
     */
    public int getProgress() {
        Log.e("=====",prossbar+"");
        return prossbar;
    }

    public boolean isMusicPlay() {
        // Reflects the last play, pause or setMusicPlay call, not the player's real state;
        // isPlaying asks the player.
        return isPayseOrStart;
    }

    public void setMusicPlay(boolean musicPlay) {
        isPayseOrStart = musicPlay;
    }
}
