/*
 * Coordinates music downloads by turning an AudioInfo into a DownloadTask and handing it to a
 * shared DownloadTaskManage. It reacts to that manager's lifecycle events by updating
 * DownloadInfoDB, AudioInfoDB and DownloadThreadDB and by sending broadcast Intents for the
 * screens. Adding a task goes through a login check, a VIP check that re-checks the user when the
 * answer arrives, and duplicate checks. It then writes the records and queues the start on a
 * single-thread executor. A random run ID per attempt, kept in taskRunIds, ties the queued start
 * and later events to one attempt, and progress writes to the database are throttled per run.
 */
package com.quavovo.latin100.tools.music;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavovo.latin100.interfaces.OnCallBackGetResult;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.music.download.DownloadTask;
import com.quavovo.latin100.tools.music.download.constant.DownloadTaskConstant;
import com.quavovo.latin100.tools.music.download.interfaces.IDownloadTaskEvent;
import com.quavovo.latin100.tools.music.download.manager.DownloadTaskManage;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadAudioManager {

    /**
     * Static, so each constructor call replaces it and static methods such as isTaskActive see the
     * most recently built manager.
     */
    private static DownloadTaskManage mDownloadTaskManage;
    /**
     * Used both as each task's thread count and as part of the DownloadThreadDB key, so thread
     * rows saved under another count are not found by isExists.
     */
    public static final int threadNum = 5;
    private IDownloadTaskEvent mIDownloadTaskEvent;
    private ITopicApplication mITopicApplication;
    /**
     * Filled lazily by getDownloadAudioManager; the public constructor can still build further
     * instances, each replacing the static manager.
     */
    private static DownloadAudioManager _DownloadAudioManager;
    /**
     * One thread, so queued task startups run one at a time in submission order, away from the
     * caller's thread.
     */
    private static final ExecutorService DOWNLOAD_START_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Maps a task ID (the music ID) to the run ID of its current attempt; a queued start only
     * proceeds if its run ID is still the mapped one.
     */
    private final ConcurrentHashMap<String, String> taskRunIds = new ConcurrentHashMap<>();
    /**
     * Maps a run ID, or the task ID when the run ID is empty, to the elapsedRealtime of the last
     * progress write to DownloadInfoDB.
     */
    private final ConcurrentHashMap<String, Long> lastProgressPersistAt = new ConcurrentHashMap<>();
    /**
     * Called on every finished task of this instance; setCallBackGetResult replaces it.
     */
    private OnCallBackGetResult callBackGetResult;

    /**
     * 下载路径
     */
    private String filePath = "";

    /**
     * 构造
     */
    public DownloadAudioManager(ITopicApplication mITopicApplication) {
        this.mITopicApplication = mITopicApplication;

        // Listener passed to DownloadTaskManage below; each task-level handler turns one state
        // change into database writes and a broadcast carrying a DownloadMessage.
        mIDownloadTaskEvent = new IDownloadTaskEvent() {

            // Waiting only notifies listeners; nothing is written to the database.
            public void taskWaiting(DownloadTask downloadTask) {
                DownloadMessage downloadMessage = createDownloadMessage(downloadTask);
                Intent dmIntent = new Intent("com.quavovo.latin100.download.music.wait");
                dmIntent.putExtra("com.quavovo.latin100.dm.key", downloadMessage);
                dmIntent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(dmIntent);

            }

            public void taskDownloading(DownloadTask downloadTask, int nDownloadedSize) {
                // Throttled write; the flag passed is 1 here and in taskPause, and 0 in
                // taskFinish.
                if (shouldPersistDownloadProgress(downloadTask, nDownloadedSize)) {
                    DownloadInfoDB.getAudioInfoDB(mITopicApplication)
                            .update(downloadTask.getTaskHash(), nDownloadedSize, 1);
                }
                // The broadcast is sent on every progress event, even when the database write
                // above was skipped, so the screen updates more often than the stored progress.
                DownloadMessage downloadMessage = createDownloadMessage(downloadTask);
                Intent dmIntent = new Intent("com.quavovo.latin100.download.music.downloading");
                dmIntent.putExtra("com.quavovo.latin100.dm.key", downloadMessage);
                dmIntent.putExtra("com.quavovo.latin100.dm.downloadsize", nDownloadedSize);
                dmIntent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(dmIntent);
                LogUtil.e("下载任务名称：" + downloadTask.getTaskName() + " 任务下载中，进度为：" + nDownloadedSize);
            }

            public void taskPause(DownloadTask downloadTask, int nDownloadedSize) {
                // A pause that arrives once the known size is reached is treated as done: no write
                // and no broadcast, only the run ID is cleared. For example, with size 5000 and
                // 5000 bytes downloaded it returns here.
                if (downloadTask.getTaskFileSize() > 0 && downloadTask.getTaskFileSize() <= nDownloadedSize) {
                    clearActiveTaskRunId(downloadTask);
                    return;
                }
                // Unlike taskDownloading, this write is not throttled, so the stored progress
                // matches the pause point.
                DownloadInfoDB.getAudioInfoDB(mITopicApplication)
                        .update(downloadTask.getTaskHash(), nDownloadedSize, 1);
                DownloadMessage downloadMessage = createDownloadMessage(downloadTask);
                Intent dmIntent = new Intent("com.quavovo.latin100.download.music.pause");
                dmIntent.putExtra("com.quavovo.latin100.dm.key", downloadMessage);
                dmIntent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(dmIntent);
                clearActiveTaskRunId(downloadTask);
                LogUtil.e("下载任务名称：" + downloadTask.getTaskName() + " 任务暂停");
            }

            public void taskCancel(DownloadTask downloadTask) {
                // Removes the download record, then sends two broadcasts: the per-task cancel and
                // a refresh of the download list.
                DownloadInfoDB.getAudioInfoDB(mITopicApplication).delete(downloadTask.getTaskHash());
                //通知页面
                DownloadMessage downloadMessage = createDownloadMessage(downloadTask);
                Intent dmIntent = new Intent("com.quavovo.latin100.download.music.cancel");
                dmIntent.putExtra("com.quavovo.latin100.dm.key", downloadMessage);
                dmIntent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(dmIntent);
                clearActiveTaskRunId(downloadTask);

                //通知下载首页
                Intent intent = new Intent("com.quavovo.latin100.download.update.music");
                intent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(intent);
                LogUtil.e("下载任务名称：" + downloadTask.getTaskName() + " 任务取消");


            }

            public void taskFinish(DownloadTask downloadTask, int nDownloadedSize) {
                // The size is saved to AudioInfoDB only when the file on disk has exactly the
                // reported byte count; with 5000 reported and a 4990-byte file it is skipped, yet
                // DownloadInfoDB below is still updated.
                if (nDownloadedSize > 0 && downloadTask.getTaskPath() != null
                        && new File(downloadTask.getTaskPath()).length() == nDownloadedSize) {
                    AudioInfoDB.getAudioInfoDB(mITopicApplication)
                            .updateFileSize(downloadTask.getTaskHash(), nDownloadedSize);
                }
                DownloadInfoDB.getAudioInfoDB(mITopicApplication)
                        .update(downloadTask.getTaskHash(), nDownloadedSize, 0);

                DownloadInfoDB.getAudioInfoDB(mITopicApplication)
                        .updateContentMd5(downloadTask.getTaskHash(), downloadTask.getContentMd5());
                DownloadMessage downloadMessage = createDownloadMessage(downloadTask);
                Intent dmIntent = new Intent("com.quavovo.latin100.download.music.finish");
                dmIntent.putExtra("com.quavovo.latin100.dm.key", downloadMessage);
                dmIntent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(dmIntent);
                clearActiveTaskRunId(downloadTask);
                //单个音乐下载完成，更新本地音乐列表
                Intent intent = new Intent("com.quavovo.latin100.local.update.music");
                intent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(intent);
                LogUtil.e("下载任务名称：" + downloadTask.getTaskName() + " 任务完成，文件大小为：" + nDownloadedSize);
                // Runs after both broadcasts, so receivers have already been told of the finish.
                if (callBackGetResult != null) {
                    callBackGetResult.isSuccess();
                }

            }

            public void taskError(DownloadTask downloadTask, String strErrorInfo) {
                LogUtil.e("下载任务名称：" + downloadTask.getTaskName() + " 任务下载失败，错误信息为：" + strErrorInfo);
                DownloadMessage downloadMessage = createDownloadMessage(downloadTask);
                // Receivers always get this fixed text; strErrorInfo only goes to the log.
                downloadMessage.setErrorMsg("下载错误");
                Intent dmIntent = new Intent("com.quavovo.latin100.download.music.error");
                dmIntent.putExtra("com.quavovo.latin100.dm.key", downloadMessage);
                dmIntent.setFlags(32);
                DownloadAudioManager.this.mITopicApplication.sendBroadcast(dmIntent);
                clearActiveTaskRunId(downloadTask);

            }

            // Gives each thread its resume offset from DownloadThreadDB, looked up by task ID,
            // threadNum and threadId; it returns 0 when no row exists, so that thread starts from
            // its beginning.
            public int getTaskThreadDownloadedSize(DownloadTask downloadTask, int threadId) {
                if (DownloadThreadDB.getDownloadThreadDB(mITopicApplication).isExists(downloadTask.getTaskId(),
                        DownloadAudioManager.threadNum, threadId)) {
                    DownloadThreadInfo downloadThreadInfo = DownloadThreadDB
                            .getDownloadThreadDB(mITopicApplication)
                            .getDownloadThreadInfo(downloadTask.getTaskId(), DownloadAudioManager.threadNum, threadId);
                    if (downloadThreadInfo != null) {
                        LogUtil.e("在线下载任务名称：" + downloadTask.getTaskName() + " 子任务线程名称: " + threadId + " 已下载大小："
                                + downloadThreadInfo.getDownloadedSize());
                        return downloadThreadInfo.getDownloadedSize();
                    }
                }
                return 0;
            }

            // Inserts the thread's row on its first progress event and updates it afterwards;
            // these writes are not throttled.
            public void taskThreadDownloading(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
                if (DownloadThreadDB.getDownloadThreadDB(mITopicApplication).isExists(downloadTask.getTaskId(),
                        DownloadAudioManager.threadNum, threadId)) {
                    DownloadThreadDB.getDownloadThreadDB(mITopicApplication).update(downloadTask.getTaskId(),
                            DownloadAudioManager.threadNum, threadId, nDownloadedSize);
                } else {
                    DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo();
                    downloadThreadInfo.setDownloadedSize(nDownloadedSize);
                    downloadThreadInfo.setThreadId(threadId);
                    downloadThreadInfo.setTaskId(downloadTask.getTaskId());
                    downloadThreadInfo.setThreadNum(DownloadAudioManager.threadNum);
                    DownloadThreadDB.getDownloadThreadDB(mITopicApplication).add(downloadThreadInfo);
                }
            }

            public void taskThreadPause(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
            }

            // Only updates an existing row; a thread with no stored row gets none here.
            public void taskThreadFinish(DownloadTask downloadTask, int threadId, int nDownloadedSize) {
                if (DownloadThreadDB.getDownloadThreadDB(mITopicApplication).isExists(downloadTask.getTaskId(),
                        DownloadAudioManager.threadNum, threadId)) {
                    DownloadThreadDB.getDownloadThreadDB(mITopicApplication).update(downloadTask.getTaskId(),
                            DownloadAudioManager.threadNum, threadId, nDownloadedSize);
                }
            }

            public void taskThreadError(DownloadTask downloadTask, int threadId, String strErrorInfo) {
                LogUtil.e("下载任务名称：" + downloadTask.getTaskName() + " 子任务id为：" + threadId + "  任务下载失败，错误信息为：" + strErrorInfo);
            }

        };

        // Built after the listener so the manager can report every event to it.
        mDownloadTaskManage = new DownloadTaskManage(mITopicApplication, false, mIDownloadTaskEvent);
    }

    /**
     * 设置下载结果回调
     */
    public DownloadAudioManager setCallBackGetResult(OnCallBackGetResult callBackGetResult) {
        // Returns this so the setter can be chained after getDownloadAudioManager.
        this.callBackGetResult = callBackGetResult;
        return this;
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public synchronized static DownloadAudioManager getDownloadAudioManager(ITopicApplication iTopicApplication) {
        if (_DownloadAudioManager == null) {
            _DownloadAudioManager = new DownloadAudioManager(iTopicApplication);
        }
        return _DownloadAudioManager;
    }

    /**
     * Both hash and ID are filled from the task ID; tasks built in addVerifiedTask use the music
     * ID for both, so the two match.
     */
    private DownloadMessage createDownloadMessage(DownloadTask downloadTask) {
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.setTaskHash(downloadTask.getTaskId());
        downloadMessage.setTaskId(downloadTask.getTaskId());
        downloadMessage.setTaskRunId(downloadTask.getTaskRunId());
        return downloadMessage;
    }

    /**
     * Reads the run ID map first and falls back to scanning the manager's task list, so a task
     * still listed keeps reporting its run ID after the map entry is removed; null when neither
     * has it.
     */
    public String getActiveTaskRunId(String taskId) {
        if (taskId == null) {
            return null;
        }
        String taskRunId = taskRunIds.get(taskId);
        if (!android.text.TextUtils.isEmpty(taskRunId)) {
            return taskRunId;
        }
        if (mDownloadTaskManage == null) {
            return null;
        }
        for (DownloadTask task : mDownloadTaskManage.getTasks()) {
            if (taskId.equals(task.getTaskId())) {
                return task.getTaskRunId();
            }
        }
        return null;
    }

    /**
     * The two-argument remove drops the entry only if it still maps to this task's run ID, so an
     * event from an older attempt cannot clear the run ID of a newer one for the same music.
     */
    private void clearActiveTaskRunId(DownloadTask downloadTask) {
        if (downloadTask != null && !android.text.TextUtils.isEmpty(downloadTask.getTaskId())
                && !android.text.TextUtils.isEmpty(downloadTask.getTaskRunId())) {
            taskRunIds.remove(downloadTask.getTaskId(), downloadTask.getTaskRunId());
            lastProgressPersistAt.remove(downloadTask.getTaskRunId());
        }
    }

    /**
     * Allows a write when there is no key at all; otherwise it refuses one within 200 ms of the
     * last write unless the known size is reached. With writes allowed at 1000 ms, a call at 1150
     * returns false and one at 1210 returns true.
     */
    private boolean shouldPersistDownloadProgress(DownloadTask downloadTask, int nDownloadedSize) {
        String key = !android.text.TextUtils.isEmpty(downloadTask.getTaskRunId())
                ? downloadTask.getTaskRunId()
                : downloadTask.getTaskId();
        if (android.text.TextUtils.isEmpty(key)) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        Long lastPersistAt = lastProgressPersistAt.get(key);
        boolean reachedEnd = downloadTask.getTaskFileSize() > 0
                && nDownloadedSize >= downloadTask.getTaskFileSize();
        if (lastPersistAt != null && now - lastPersistAt < 200 && !reachedEnd) {
            return false;
        }
        lastProgressPersistAt.put(key, now);
        return true;
    }

    /**
     * Trims, replaces path separators, reserved characters and control characters with
     * underscores, collapses ".." to "_", uses the fallback when nothing is left and cuts to 80
     * characters. For example "a/b..c" becomes "a_b_c".
     */
    private static String safeFilePart(String value, String fallback) {
        String safe = value == null ? "" : value.trim();
        safe = safe.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        safe = safe.replace("..", "_");
        if (safe.isEmpty()) {
            safe = fallback;
        }
        if (safe.length() > 80) {
            safe = safe.substring(0, 80);
        }
        return safe;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String path) {
        // Also returns false when building the File throws, for example on a null path.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 添加任务
     */
    public void addTask(final AudioInfo audioInfo) {
        // Plain add: any existing file and download record are kept.
        addTaskAfterVipCheck(audioInfo, false);
    }

    /**
     * Variant that deletes the current file and download record before adding the task again.
     */
    public void replaceCorruptTask(final AudioInfo audioInfo) {
        addTaskAfterVipCheck(audioInfo, true);
    }

    /**
     * Both paths share this check chain; a null info or a missing user ID stops it before any VIP
     * request.
     */
    private void addTaskAfterVipCheck(final AudioInfo audioInfo, final boolean replaceCorrupt) {
        if (audioInfo == null) {
            return;
        }
        // Captured so the asynchronous VIP answer can be matched to the user who asked.
        String requestUserId = Constant.getUserID();
        if (requestUserId == null || requestUserId.length() == 0) {
            ToastUtil.showCompactToast("请先登录后下载音乐");
            return;
        }
        VipManager.getInstance().checkVip(1, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                // If the user changed while the check was in flight, the answer is dropped
                // silently.
                if (!requestUserId.equals(Constant.getUserID())) {
                    return;
                }
                if (!isVip) {
                    ToastUtil.showCompactToast("下载需音乐会员，请确认会员状态后重试");
                    return;
                }
                // Runs before addVerifiedTask, whose first check reads the same DownloadInfoDB
                // record that is deleted here.
                if (replaceCorrupt) {
                    String oldPath = audioInfo.getFilePath();
                    if (oldPath != null && oldPath.length() > 0) {
                        File oldFile = new File(oldPath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    DownloadInfoDB.getAudioInfoDB(mITopicApplication).delete(audioInfo.getMusicid());
                }
                addVerifiedTask(audioInfo);
                if (replaceCorrupt) {
                    ToastUtil.showCompactToast("已重新开始下载");
                }
            }
        });
    }

    /**
     * Synchronized so the checks and the run ID write happen as one step per call. The task
     * reaches the manager only when the executor runs, so a second add before then passes
     * taskIsExists and overwrites the run ID, and the first queued start then sees a mismatch and
     * exits.
     */
    private synchronized void addVerifiedTask(final AudioInfo audioInfo) {
        String taskId = audioInfo.getMusicid();
        if (DownloadInfoDB.getAudioInfoDB(mITopicApplication).isDownloadedAudio(taskId)) {
            LogUtil.e("歌曲已有完整下载文件: " + taskId);
            return;
        }
        if (taskIsExists(taskId)) {
            LogUtil.e("歌曲下载任务已存在: " + taskId);
            return;
        }
        // A fresh run ID per attempt lets later events and the queued start tell this attempt from
        // any other for the same music.
        final String taskRunId = java.util.UUID.randomUUID().toString();
        taskRunIds.put(taskId, taskRunId);
        //写入数据库
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDHash(audioInfo.getMusicid());//下载任务的唯一标识Id
        downloadInfo.setAudioInfo(audioInfo);
        downloadInfo.setDownloadedSize(0);
        //生成音乐文件名称
        String dirName = ResourceConstants.PATH_AUDIO;
        // The file name is built from sanitized ID, song name and extension: music ID "123", name
        // "My Song" and extension ".mp3" give "123-My Song.mp3", because the dot is stripped from
        // the extension.
        String safeTaskId = safeFilePart(audioInfo.getMusicid(), "music");
        String safeName = safeFilePart(audioInfo.getSongName(), "audio");
        String safeExt = audioInfo.getFileExt();
        if (safeExt == null || safeExt.trim().isEmpty()) {
            safeExt = "mp3";
        }
        safeExt = safeFilePart(safeExt, "mp3").replace(".", "");
        String fileName = safeTaskId + "-" + safeName + "." + safeExt;
        String finalPath = ResourceFileUtil.getFilePath(mITopicApplication, dirName, fileName);
        // Instance-wide, so it is overwritten by every add, whichever caller made it.
        filePath = finalPath;
        audioInfo.setFilePath(finalPath);
        audioInfo.setCreateTime(DateUtil.parseDateToString(new Date()));
        downloadInfo.setAudioInfo(audioInfo);
        // When a download record already exists, only the audio entry is added and no add
        // broadcast is sent; a new record is inserted and announced with its run ID.
        if (DownloadInfoDB.getAudioInfoDB(mITopicApplication).isExists(taskId)) {
            AudioInfoDB.getAudioInfoDB(mITopicApplication).addDonwloadAudio(audioInfo);
        } else {
            DownloadInfoDB.getAudioInfoDB(mITopicApplication).add(downloadInfo);

            LogUtil.e("已添加到下载");
            //发送通知
            Intent intent = new Intent("com.quavovo.latin100.download.music.add");
            DownloadMessage dm = new DownloadMessage();
            dm.setTaskId(audioInfo.getMusicid());
            dm.setTaskRunId(taskRunId);
            intent.putExtra("com.quavovo.latin100.dm.key", dm);
            intent.setFlags(32);
            mITopicApplication.sendBroadcast(intent);
        }
        // Kept only to log how long the start waited in the executor queue.
        final long submittedAt = SystemClock.elapsedRealtime();
        DOWNLOAD_START_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 任务已被取消或替换时不再启动
                if (!taskRunId.equals(taskRunIds.get(audioInfo.getMusicid()))) {
                    return;
                }
                LogUtil.e("Download startup queue waitMs=" + (SystemClock.elapsedRealtime() - submittedAt));
                //创建下载任务
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setCreateTime(new Date());
                downloadTask.setStatus(DownloadTaskConstant.INT.getValue());//状态此为初始化状态
                downloadTask.setTaskExt(audioInfo.getFileExt());//文件下载后的扩展名
                downloadTask.setTaskId(audioInfo.getMusicid());//下载任务Id
                downloadTask.setTaskRunId(taskRunId);
                downloadTask.setTaskHash(audioInfo.getMusicid());
                downloadTask.setTaskFileSize(audioInfo.getFileSize());//下载文件大小
                downloadTask.setTaskName(audioInfo.getSongName());//下载任务名称
                downloadTask.setTaskPath(finalPath);//下载文件存储路径

                // The temp file name depends only on the music ID, so every attempt for the same
                // music uses the same temp file.
                String tempPath = ResourceFileUtil.getFilePath(mITopicApplication, ResourceConstants.PATH_AUDIO_TEMP,
                        safeFilePart(audioInfo.getMusicid(), "music") + ".temp");
                downloadTask.setTaskTempPath(tempPath);//下载临时文件存储路径
                downloadTask.setTaskUrl(audioInfo.getDownloadUrl());//下载路径

                downloadTask.setThreadNum(DownloadAudioManager.threadNum);//下载线程数
                // Without the temp file, stored per-thread offsets would point past data that no
                // longer exists, so they are deleted and threads start from zero.
                if (!new File(downloadTask.getTaskTempPath()).exists()) {
                    DownloadThreadDB.getDownloadThreadDB(mITopicApplication).delete(downloadTask.getTaskId(),
                            downloadTask.getThreadNum());
                }
                LogUtil.e("添加下载任务：" + downloadTask.getTaskName() + " 任务名称为：" + downloadTask.getTaskName());
                // On failure the run ID is cleared so getActiveTaskRunId stops reporting this
                // attempt; the list refresh below is sent either way.
                try {
                    mDownloadTaskManage.addMultiThreadSingleTaskOrderByTime(downloadTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    clearActiveTaskRunId(downloadTask);
                }
                Intent intentWifi = new Intent("com.quavovo.latin100.download.update.music");
                intentWifi.setFlags(32);
                mITopicApplication.sendBroadcast(intentWifi);
            }
        });

    }

    /**
     * 获取下载任务状态
     */
    public int taskIsDLStatus(String taskId) {
        // A task not in the manager's list reports the same value as a newly initialized one, so
        // callers cannot tell the two apart by status alone.
        List<DownloadTask> listTasks = mDownloadTaskManage.getTasks();
        for (int i = 0; i < listTasks.size(); i++) {
            if (listTasks.get(i).getTaskId().equals(taskId)) {
                return listTasks.get(i).getStatus();
            }
        }
        return DownloadTaskConstant.INT.getValue();
    }

    //任务是否存在
    public boolean taskIsExists(String taskId) {
        // Checks only tasks the manager already holds; a start still waiting in the executor queue
        // is not counted.
        List<DownloadTask> listTasks = mDownloadTaskManage.getTasks();
        for (int i = 0; i < listTasks.size(); i++) {
            if (listTasks.get(i).getTaskId().equals(taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so it reads whichever manager was built last; it returns false before any instance
     * exists or for a null ID.
     */
    public static boolean isTaskActive(String taskId) {
        if (mDownloadTaskManage == null || taskId == null) {
            return false;
        }
        for (DownloadTask task : mDownloadTaskManage.getTasks()) {
            if (taskId.equals(task.getTaskId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to the manager.
     */
    public synchronized void pauseTask(String taskId) {
        mDownloadTaskManage.pauseTask(taskId);
    }

    /**
     * Delegates to the manager.
     */
    public synchronized void cancelTask(String taskId) {
        mDownloadTaskManage.cancelTask(taskId);
    }

    /**
     * Returns the path of the most recent add made through this instance, not necessarily the
     * caller's own task.
     */
    public String musicFilePath() {
        return filePath;
    }
}
