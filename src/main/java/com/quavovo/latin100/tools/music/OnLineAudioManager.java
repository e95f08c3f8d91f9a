/*
 * Runs a one-thread download of the online track being played into a cache file and keeps only
 * that one task active. addTask pauses every other task, discards stored progress when the cache
 * file is gone, and hands a fresh DownloadTask with a new run id to DownloadTaskManage. The
 * manager reports back through the IDownloadTaskEvent built in the constructor. The thread
 * callbacks store per-thread bytes in DownloadThreadDB under thread count 1, finishing marks the
 * track as fully buffered in MusicBufferState, and progress, finish and error are sent on as
 * DownloadMessage broadcasts. One instance serves the whole process.
 */
package com.quavovo.latin100.tools.music;

import android.content.Context;
import android.content.Intent;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.music.download.DownloadTask;
import com.quavovo.latin100.tools.music.download.constant.DownloadTaskConstant;
import com.quavovo.latin100.tools.music.download.interfaces.IDownloadTaskEvent;
import com.quavovo.latin100.tools.music.download.manager.DownloadTaskManage;
import com.quavovo.latin100.tools.music.receiver.OnLineAudioReceiver;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * Caches the track being played online into ResourceConstants.PATH_CACHE_AUDIO/&lt;musicid&gt;.temp,
 * so it can be played from there (also while the file grows) and played again without the
 * network. The cache is fetched by one thread in order; its progress is stored in DownloadThreadDB
 * under thread count 1, where the audio service reads how much is cached. Progress, end and
 * failure are broadcast with the OnLineAudioReceiver actions.
 * <p>
 * Only the newest track is cached: adding a task pauses the others, which keep what they have.
 */
public class OnLineAudioManager {

    /** The cache is one stream written in order. */
    public static final int threadNum = 1;

    private static OnLineAudioManager sInstance;

    /**
     * The application context, so the singleton does not keep an activity alive.
     */
    private final Context mContext;
    private final DownloadTaskManage mDownloadTaskManage;

    /**
     * Only the first call's arguments are used; later calls get the same instance whatever they
     * pass.
     */
    public static synchronized OnLineAudioManager getOnLineAudioManager(ITopicApplication iTopicApplication, Context context) {
        if (sInstance == null) {
            sInstance = new OnLineAudioManager(iTopicApplication, context);
        }
        return sInstance;
    }

    private OnLineAudioManager(ITopicApplication iTopicApplication, Context context) {
        mContext = context.getApplicationContext();
        IDownloadTaskEvent event = new IDownloadTaskEvent() {

            @Override
            public void taskWaiting(DownloadTask downloadTask) {
            }

            @Override
            public void taskDownloading(DownloadTask downloadTask, int nDownloadedSize) {
                // Each progress callback becomes a broadcast; the byte count is not part of the
                // message.
                sendMessage(OnLineAudioReceiver.ACTION_ONLINEMUSICDOWNLOADING, downloadTask, null);
            }

            @Override
            public void taskPause(DownloadTask downloadTask, int nDownloadedSize) {
                // taskThreadPause stores the per-thread progress, so nothing is written here.
                LogUtil.e("在线缓存暂停：" + downloadTask.getTaskName() + " 已缓存：" + nDownloadedSize);
            }

            @Override
            public void taskCancel(DownloadTask downloadTask) {
                // A cancelled cache loses its stored progress, so getTaskThreadDownloadedSize
                // answers 0 for it afterwards.
                DownloadThreadDB.getDownloadThreadDB(mContext).delete(downloadTask.getTaskId(), threadNum);
            }

            @Override
            public void taskFinish(DownloadTask downloadTask, int nDownloadedSize) {
                // The track is marked before the broadcast, so receivers of the finish action
                // already see it as fully buffered.
                MusicBufferState.markFullyBuffered(downloadTask.getTaskId());
                sendMessage(OnLineAudioReceiver.ACTION_ONLINEMUSICFINISH, downloadTask, null);
                LogUtil.e("在线缓存完成：" + downloadTask.getTaskName() + " 大小：" + nDownloadedSize);
            }

            @Override
            public void taskError(DownloadTask downloadTask, String strErrorInfo) {
                LogUtil.e("在线缓存失败：" + downloadTask.getTaskName() + " " + strErrorInfo);
                // The broadcast carries fixed text; strErrorInfo goes only to the log.
                sendMessage(OnLineAudioReceiver.ACTION_ONLINEMUSICERROR, downloadTask, "歌曲缓存失败");
            }

            @Override
            public int getTaskThreadDownloadedSize(DownloadTask downloadTask, int threadId) {
                DownloadThreadInfo info = DownloadThreadDB.getDownloadThreadDB(mContext)
                        .getDownloadThreadInfo(downloadTask.getTaskId(), threadNum, threadId);
                // The stored offset that a thread resumes from; 0 when no progress was saved for
                // it.
                return info == null ? 0 : info.getDownloadedSize();
            }

            @Override
            public void taskThreadDownloading(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
                // Downloading, pause and finish of a thread all store progress the same way, so
                // the stored value is the latest count however the thread stopped.
                saveThreadProgress(downloadTask, threadId, nDownloadedSize);
            }

            @Override
            public void taskThreadPause(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
                saveThreadProgress(downloadTask, threadId, nDownloadedSize);
            }

            @Override
            public void taskThreadFinish(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
                saveThreadProgress(downloadTask, threadId, nDownloadedSize);
            }

            @Override
            public void taskThreadError(DownloadTask downloadTask, int threadId, String strErrorInfo) {
                // Only logged: no progress is written and no broadcast is sent here.
                LogUtil.e("在线缓存线程 " + threadId + " 失败：" + strErrorInfo);
            }
        };
        mDownloadTaskManage = new DownloadTaskManage(iTopicApplication, false, event);
    }

    public boolean taskIsExists(String taskId) {
        // A linear search of the manager's tasks; the music id serves as the task id.
        for (DownloadTask task : mDownloadTaskManage.getTasks()) {
            if (task.getTaskId().equals(taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts (or resumes) caching the track and pauses the caching of any other track.
     */
    public synchronized void addTask(AudioInfo audioInfo) {
        String taskId = audioInfo.getMusicid();
        // Returns at once for a track already in the manager, so other tasks are not paused in
        // that case either.
        if (taskIsExists(taskId)) {
            return;
        }
        // Each other task is paused, not cancelled, so its file and stored progress stay for a
        // later resume.
        for (DownloadTask other : mDownloadTaskManage.getTasks()) {
            mDownloadTaskManage.pauseTask(other.getTaskId());
        }
        String cachePath = ResourceFileUtil.getFilePath(mContext, ResourceConstants.PATH_CACHE_AUDIO, taskId + ".temp");
        // Stored progress means nothing without the file it describes.
        if (!new File(cachePath).exists()) {
            // Dropping both the stored bytes and the fully-buffered mark makes the track count as
            // uncached from byte 0.
            DownloadThreadDB.getDownloadThreadDB(mContext).delete(taskId, threadNum);
            MusicBufferState.clearFullyBuffered(taskId);
        }
        DownloadTask task = new DownloadTask();
        task.setCreateTime(new Date());
        task.setStatus(DownloadTaskConstant.INT.getValue());
        task.setTaskId(taskId);
        // The hash is the music id too, so the messages carry it in both fields.
        task.setTaskHash(taskId);
        // A new random run id on every call lets messages from this run be told apart from those
        // of earlier runs of the same music id.
        task.setTaskRunId(UUID.randomUUID().toString());
        task.setTaskName(audioInfo.getSongName());
        task.setTaskExt(audioInfo.getFileExt());
        task.setTaskFileSize(audioInfo.getFileSize());
        task.setTaskUrl(audioInfo.getDownloadUrl());
        // The cache file is where the data stays.
        task.setTaskTempPath(cachePath);
        task.setTaskPath(cachePath);
        // Thread count 1 matches the key under which the event callbacks store progress rows in
        // DownloadThreadDB.
        task.setThreadNum(threadNum);
        mDownloadTaskManage.addMultiThreadSingleTaskOrderByTime(task);
    }

    private void saveThreadProgress(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
        DownloadThreadDB db = DownloadThreadDB.getDownloadThreadDB(mContext);
        // Update or insert: update alone changes nothing when the row is missing, so a thread's
        // first report adds the row.
        if (db.isExists(downloadTask.getTaskId(), threadNum, threadId)) {
            db.update(downloadTask.getTaskId(), threadNum, threadId, nDownloadedSize);
        } else {
            DownloadThreadInfo info = new DownloadThreadInfo();
            info.setTaskId(downloadTask.getTaskId());
            info.setThreadNum(threadNum);
            info.setThreadId(threadId);
            info.setDownloadedSize(nDownloadedSize);
            db.add(info);
        }
    }

    private void sendMessage(String action, DownloadTask downloadTask, String errorMsg) {
        // Built from the task's id, hash and run id; errorMsg is null except on errors.
        DownloadMessage message = new DownloadMessage();
        message.setTaskId(downloadTask.getTaskId());
        message.setTaskHash(downloadTask.getTaskHash());
        message.setTaskRunId(downloadTask.getTaskRunId());
        message.setErrorMsg(errorMsg);
        Intent intent = new Intent(action);
        intent.putExtra("com.quavovo.latin100.dm.key", message);
        // Lets receivers in packages in the stopped state get the broadcast as well.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }
}
