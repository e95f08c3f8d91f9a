/*
 * Runs queued downloads on a cached thread pool: adding a task inserts it into mTasks by creation
 * time, and startNext creates a TaskRunner for each task whose turn has come and records it in
 * mRunners. A runner probes the file with HEAD, splits it into byte ranges and runs one
 * downloadPart per range on the same pool, waiting on a latch before it checks length and
 * Content-MD5 and moves the file. Public calls and onRunnerEnded share the instance lock over
 * mTasks and mRunners. Pausing or cancelling a running task only sets its stop reason and closes
 * its connections; the runner's finish then reports the outcome.
 */
package com.quavovo.latin100.tools.music.download.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.music.DownloadedAudioFiles;
import com.quavovo.latin100.tools.music.download.DownloadTask;
import com.quavovo.latin100.tools.music.download.constant.DownloadTaskConstant;
import com.quavovo.latin100.tools.music.download.interfaces.IDownloadTaskEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads files over HTTP, each split into parts fetched by several threads at once (HTTP
 * Range requests) and resumable from the progress the event reports per thread.
 * <p>
 * Tasks are kept in the order of their creation time. With multiTask false one task runs at a
 * time and the others wait (taskWaiting); with multiTask true all run at once. A task leaves the
 * list when it finishes, fails, is paused or is cancelled. Data goes to the task's temp path and
 * the file is moved to the task path only when complete (and, when the server sent a Content-MD5,
 * when it matches).
 */
public class DownloadTaskManage {

    /**
     * A part whose connection does not open within 15 s, or whose read stalls for 30 s, fails with
     * an exception and so errors the task.
     */
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    /**
     * Throttles progress events to at most one every 250 ms, per thread and per task.
     */
    private static final long PROGRESS_INTERVAL_MS = 250L;
    private static final int BUFFER_SIZE = 32 * 1024;

    private final ITopicApplication mITopicApplication;
    /**
     * When false, at most one runner exists at a time.
     */
    private final boolean mMultiTask;
    private final IDownloadTaskEvent mEvent;
    /**
     * Queued and running tasks sorted by creation time; guarded by the instance lock.
     */
    private final List<DownloadTask> mTasks = new ArrayList<>();
    /**
     * Task id to its active runner; an entry means the task is running, and an empty map frees the
     * single-task slot.
     */
    private final ConcurrentHashMap<String, TaskRunner> mRunners = new ConcurrentHashMap<>();
    /**
     * Runners and their part threads share this pool; because a cached pool adds threads as
     * needed, a runner blocked on its latch never holds back its own parts.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public DownloadTaskManage(ITopicApplication iTopicApplication, boolean multiTask, IDownloadTaskEvent event) {
        this.mITopicApplication = iTopicApplication;
        this.mMultiTask = multiTask;
        this.mEvent = event;
    }

    /**
     * Queued and running tasks, oldest first (a copy).
     */
    public synchronized List<DownloadTask> getTasks() {
        // Copied under the lock, so callers can iterate while runners end and change the list.
        return new ArrayList<>(mTasks);
    }

    /**
     * Queues the task by its creation time and starts it when its turn has come. A task whose id
     * is already queued is ignored.
     */
    public synchronized void addMultiThreadSingleTaskOrderByTime(DownloadTask task) {
        // Duplicate ids are dropped even while the first one only waits; a paused, cancelled,
        // failed or finished task has left the list and can be added again.
        if (find(task.getTaskId()) != null) {
            return;
        }
        if (task.getCreateTime() == null) {
            task.setCreateTime(new Date());
        }
        // Inserts before the first task created strictly later, so equal times keep adding order;
        // tasks without a time are passed over. Example: times 10, 20, 20 and a new 20 lands at
        // index 3.
        int index = mTasks.size();
        for (int i = 0; i < mTasks.size(); i++) {
            Date other = mTasks.get(i).getCreateTime();
            if (other != null && other.after(task.getCreateTime())) {
                index = i;
                break;
            }
        }
        mTasks.add(index, task);
        // Only the event is sent here; startNext follows the order of mTasks, so an older task
        // inserted ahead still waits for the running one.
        if (!mMultiTask && !mRunners.isEmpty()) {
            task.setStatus(DownloadTaskConstant.WAIT.getValue());
            mEvent.taskWaiting(task);
        }
        startNext();
    }

    /**
     * Stops the task and keeps what was received, so adding it again resumes it.
     */
    public synchronized void pauseTask(String taskId) {
        DownloadTask task = find(taskId);
        if (task == null) {
            return;
        }
        // A running task is stopped through its runner, which reports taskPause from finish; the
        // rest handles a task that is still waiting.
        TaskRunner runner = mRunners.get(taskId);
        if (runner != null) {
            runner.stop(DownloadTaskConstant.PAUSE);
            return;
        }
        mTasks.remove(task);
        task.setStatus(DownloadTaskConstant.PAUSE.getValue());
        int received = 0;
        // A waiting task has no count in memory, so the paused size is the sum the listener gives
        // for threads 1..threadNum. Example: threadNum 3 answering 100, 0 and -1 gives 100.
        for (int threadId = 1; threadId <= Math.max(1, task.getThreadNum()); threadId++) {
            received += Math.max(0, mEvent.getTaskThreadDownloadedSize(task, threadId));
        }
        mEvent.taskPause(task, received);
        startNext();
    }

    /**
     * Stops the task and removes its partial file.
     */
    public synchronized void cancelTask(String taskId) {
        DownloadTask task = find(taskId);
        if (task == null) {
            return;
        }
        // As with pause, a running task's temp file is deleted by its runner in finish, once every
        // part has stopped writing.
        TaskRunner runner = mRunners.get(taskId);
        if (runner != null) {
            runner.stop(DownloadTaskConstant.CANCEL);
            return;
        }
        mTasks.remove(task);
        task.setStatus(DownloadTaskConstant.CANCEL.getValue());
        deleteFile(task.getTaskTempPath());
        mEvent.taskCancel(task);
        startNext();
    }

    /**
     * Linear search by id; TextUtils.equals also matches two null ids.
     */
    private DownloadTask find(String taskId) {
        for (DownloadTask task : mTasks) {
            if (TextUtils.equals(task.getTaskId(), taskId)) {
                return task;
            }
        }
        return null;
    }

    /** Starts the tasks whose turn has come. Called with the lock held. */
    private void startNext() {
        // Walks in creation order; in single-task mode it returns at the first idle task while
        // anything runs. Example: A running, B and C idle: nothing starts; once A ends, B starts
        // and C is held back by the return.
        for (DownloadTask task : mTasks) {
            if (mRunners.containsKey(task.getTaskId())) {
                continue;
            }
            if (!mMultiTask && !mRunners.isEmpty()) {
                return;
            }
            TaskRunner runner = new TaskRunner(task);
            // The runner is entered before it is handed to the pool, so a pause or cancel that
            // comes right after already finds it.
            mRunners.put(task.getTaskId(), runner);
            task.setStatus(DownloadTaskConstant.DOWNLOADING.getValue());
            mExecutor.execute(runner);
        }
    }

    /**
     * Called from the runner's thread before the outcome is reported, so the next task may start
     * while the listener is still being told. The two-argument remove drops the entry only while
     * it still maps to this runner.
     */
    private synchronized void onRunnerEnded(TaskRunner runner) {
        mRunners.remove(runner.task.getTaskId(), runner);
        // DownloadTask does not override equals, so this removes this very object.
        mTasks.remove(runner.task);
        startNext();
    }

    private static void deleteFile(String path) {
        // Only a regular file is removed; a null or empty path or a folder is left alone.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** What a HEAD request told about the file. */
    private static final class RemoteFile {
        /**
         * Stays -1 when HEAD failed or sent no Content-Length; the runner then fetches the file
         * whole.
         */
        long length = -1L;
        /**
         * True only for the header value bytes in any case; none or a missing header turns ranges
         * off.
         */
        boolean acceptsRanges;
        String contentMd5;
    }

    /**
     * Runs one task: asks the server for the size, fetches the parts, checks and moves the file,
     * then reports the outcome.
     */
    private final class TaskRunner implements Runnable {

        /**
         * Also the key for removing the runner from mRunners and the task from mTasks.
         */
        final DownloadTask task;
        /**
         * Null while running; the first PAUSE or CANCEL wins, and stop(null) after an error leaves
         * it null while still closing connections.
         */
        private volatile DownloadTaskConstant stopReason;
        /**
         * The first error message wins, whether it comes from a part or from run.
         */
        private volatile String errorInfo;
        /** Length the server announced for a file fetched whole; -1 when not told. */
        private volatile long streamLength = -1L;
        /**
         * Open connections of this run, so stop on another thread can reach them.
         */
        private final Set<HttpURLConnection> connections = ConcurrentHashMap.newKeySet();
        /**
         * Bytes held for the whole task, counting those kept from earlier runs; all parts add to
         * it.
         */
        private final AtomicLong received = new AtomicLong();
        /**
         * Shared by the part threads, so the task progress event fires once per interval across
         * all of them.
         */
        private final AtomicLong lastTaskProgressAt = new AtomicLong();

        TaskRunner(DownloadTask task) {
            this.task = task;
        }

        /**
         * Disconnecting makes a blocked read in a part throw, which ends that part; parts also
         * check stopReason before every read.
         */
        void stop(DownloadTaskConstant reason) {
            if (stopReason == null) {
                stopReason = reason;
            }
            for (HttpURLConnection connection : connections) {
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            // Every failure in download ends up in errorInfo and finish runs in every case, so
            // each run sends one outcome event.
            try {
                download();
            } catch (Exception e) {
                // A message a part recorded first is kept over the exception that its stop caused.
                if (errorInfo == null) {
                    errorInfo = e.getMessage() == null ? e.toString() : e.getMessage();
                }
            }
            finish();
        }

        private void download() throws Exception {
            // Checked before any request; the thrown message becomes the task's error through run.
            if (TextUtils.isEmpty(task.getTaskUrl())) {
                throw new IOException("没有下载地址");
            }
            if (!mITopicApplication.isNetworkConnected()) {
                throw new IOException("网络不可用");
            }
            // A failed HEAD does not throw here; it yields length -1 and no ranges.
            RemoteFile remote = head(task.getTaskUrl());
            // A digest from HEAD replaces one already on the task; no header leaves it as it was.
            if (remote.contentMd5 != null) {
                task.setContentMd5(remote.contentMd5);
            }
            long total = remote.length;
            if (total > 0) {
                task.setTaskFileSize(total);
            }
            File temp = new File(task.getTaskTempPath());
            File dir = temp.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Ranged fetching needs both Range support and a known positive length.
            boolean ranges = remote.acceptsRanges && total > 0;
            int threads = ranges ? Math.max(1, task.getThreadNum()) : 1;
            // Example: total 2 with 4 threads would give block 0 and three empty parts, so one
            // part takes bytes 0..1 instead.
            if (threads > 1 && total < threads) {
                threads = 1;
            }
            // Without ranges the file is fetched again from its start.
            boolean resume = ranges && temp.isFile();
            // Parts write at their own offsets, so the file is sized to total first; a file
            // already of that length keeps its bytes, which resuming parts rely on.
            if (threads > 1 && temp.length() != total) {
                try (RandomAccessFile file = new RandomAccessFile(temp, "rw")) {
                    file.setLength(total);
                }
            }

            final long[] starts = new long[threads];
            final long[] ends = new long[threads];
            final long[] done = new long[threads];
            // Example: total 1000 and 3 threads give block 333 and parts 0..332, 333..665 and
            // 666..999; the last part takes the remainder.
            long block = ranges ? total / threads : 0;
            for (int i = 0; i < threads; i++) {
                int threadId = i + 1;
                starts[i] = i * block;
                // Without ranges, end is -1 and the single part runs from 0 to the end of the
                // stream.
                ends[i] = !ranges ? -1L : (threadId == threads ? total - 1 : threadId * block - 1);
                if (resume) {
                    long partLength = ends[i] - starts[i] + 1;
                    // Saved progress is clamped to 0..part length, so it can never move the write
                    // past the part. Example: a 333-byte part with saved 400 gives 333; saved -5
                    // gives 0.
                    done[i] = Math.min(partLength, Math.max(0, mEvent.getTaskThreadDownloadedSize(task, threadId)));
                    if (threads == 1) {
                        // A single part is written in order, so the file holds at most that much.
                        done[i] = Math.min(done[i], temp.length());
                    }
                }
                // received starts at what is already held, so progress and pause sizes include
                // earlier runs.
                received.addAndGet(done[i]);
            }

            // One count per part; each part counts down in finally, so the latch opens even when a
            // part throws.
            final CountDownLatch latch = new CountDownLatch(threads);
            for (int i = 0; i < threads; i++) {
                final int index = i;
                final boolean useRanges = ranges;
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadPart(index + 1, starts[index], ends[index], done[index], useRanges);
                        } finally {
                            latch.countDown();
                        }
                    }
                });
            }
            // A stop or error from any part skips the checks and the move, leaving the temp file
            // to finish: kept on pause or error, deleted on cancel.
            latch.await();
            if (stopReason != null || errorInfo != null) {
                return;
            }

            // The size is checked against HEAD's length, or the GET's Content-Length for a whole
            // fetch; with neither known, any length passes. Example: expected 1000 and 998 on disk
            // fails.
            long length = temp.length();
            long expected = total > 0 ? total : streamLength;
            if (expected > 0 && length != expected) {
                throw new IOException("文件不完整");
            }
            String md5 = task.getContentMd5();
            // The temp file is deleted only on a digest mismatch, so the next run starts over
            // instead of resuming bytes that failed the check.
            if (DownloadedAudioFiles.hasValidContentMd5(md5)
                    && !DownloadedAudioFiles.matchesContentMd5(temp.getAbsolutePath(), md5)) {
                temp.delete();
                throw new IOException("文件校验失败");
            }
            moveToTaskPath(temp);
        }

        /**
         * Fetches bytes start+alreadyDone..end of the file (the whole file without ranges) and
         * writes them at their place in the temp file.
         */
        private void downloadPart(int threadId, long start, long end, long alreadyDone, boolean useRanges) {
            // partDone counts this part's bytes on disk, starting from alreadyDone; all per-thread
            // sizes are counts within the part.
            long partDone = alreadyDone;
            long lastThreadProgressAt = 0L;
            HttpURLConnection connection = null;
            try {
                // A part finished in an earlier run reports its finish without a request. Example:
                // start 333, end 665, 333 done: 666 is past 665.
                if (useRanges && start + partDone > end) {
                    mEvent.taskThreadFinish(task, threadId, (int) partDone);
                    return;
                }
                connection = open(task.getTaskUrl(), "GET");
                if (useRanges) {
                    // Asks only for the missing tail: start 333 with 67 done gives bytes=400-665.
                    connection.setRequestProperty("Range", "bytes=" + (start + partDone) + "-" + end);
                }
                // Registered before stopReason is checked, so a stop that came earlier is seen
                // here and a later one disconnects this connection.
                connections.add(connection);
                if (stopReason != null) {
                    throw new IOException("stopped");
                }
                int code = connection.getResponseCode();
                // A ranged request must get 206; a 200 carrying the whole body would be written at
                // the part's offset, so it is refused.
                if (useRanges ? code != HttpURLConnection.HTTP_PARTIAL : code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                // Runs only after a 200, so saved progress is cleared once the server has
                // answered.
                if (!useRanges) {
                    // The whole file is written again from its start, so no part keeps earlier progress.
                    for (int other = 1; other <= Math.max(1, task.getThreadNum()); other++) {
                        mEvent.taskThreadDownloading(task, other, 0);
                    }
                    // Stored on the runner so download can check the file length after the parts
                    // end; -1 without the header.
                    streamLength = connection.getHeaderFieldLong("Content-Length", -1L);
                    // A digest from HEAD takes precedence; this header only fills a missing one.
                    if (task.getContentMd5() == null) {
                        task.setContentMd5(connection.getHeaderField("Content-MD5"));
                    }
                }
                try (InputStream input = connection.getInputStream();
                     PartWriter writer = new PartWriter(new File(task.getTaskTempPath()), useRanges, start + partDone)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    // Checked before each read, so a pause or another part's error ends this loop
                    // after the current buffer.
                    while (stopReason == null && errorInfo == null && (read = input.read(buffer)) >= 0) {
                        if (useRanges) {
                            // Bytes past the asked end are cut off: with 10 bytes left and 32768
                            // read, only 10 are written.
                            read = (int) Math.min(read, end - (start + partDone) + 1);
                        }
                        writer.write(buffer, read);
                        partDone += read;
                        long taskReceived = received.addAndGet(read);
                        long now = SystemClock.elapsedRealtime();
                        // lastThreadProgressAt starts at 0, so the first chunk always reports;
                        // later ones at most every 250 ms.
                        if (now - lastThreadProgressAt >= PROGRESS_INTERVAL_MS) {
                            lastThreadProgressAt = now;
                            mEvent.taskThreadDownloading(task, threadId, (int) partDone);
                        }
                        long lastTask = lastTaskProgressAt.get();
                        // compareAndSet lets only one of the part threads that see the interval
                        // passed send the task event.
                        if (now - lastTask >= PROGRESS_INTERVAL_MS && lastTaskProgressAt.compareAndSet(lastTask, now)) {
                            mEvent.taskDownloading(task, (int) taskReceived);
                        }
                        // Stops once the part is full, without waiting for the server to close the
                        // stream.
                        if (useRanges && start + partDone > end) {
                            break;
                        }
                    }
                }
                // A pause stores the exact count, then marks the thread paused; a cancel sends no
                // thread event at all.
                if (stopReason == DownloadTaskConstant.PAUSE) {
                    mEvent.taskThreadDownloading(task, threadId, (int) partDone);
                    mEvent.taskThreadPause(task, threadId, (int) partDone);
                } else if (stopReason == null && errorInfo == null) {
                    // A stream that closed before the part was full counts as an error, and the
                    // catch saves the held bytes for resuming.
                    if (useRanges && start + partDone <= end) {
                        throw new IOException("连接中断");
                    }
                    mEvent.taskThreadDownloading(task, threadId, (int) partDone);
                    mEvent.taskThreadFinish(task, threadId, (int) partDone);
                }
            } catch (Exception e) {
                // A pause usually arrives here as a read failing after the disconnect; it is
                // reported as a pause, not an error.
                if (stopReason == DownloadTaskConstant.PAUSE) {
                    mEvent.taskThreadDownloading(task, threadId, (int) partDone);
                    mEvent.taskThreadPause(task, threadId, (int) partDone);
                } else if (stopReason == null) {
                    String message = e.getMessage() == null ? e.toString() : e.getMessage();
                    // Keep what this part received, so a later run resumes it.
                    mEvent.taskThreadDownloading(task, threadId, (int) partDone);
                    mEvent.taskThreadError(task, threadId, message);
                    if (errorInfo == null) {
                        errorInfo = message;
                    }
                    // stop(null) keeps stopReason null but closes the other parts' connections;
                    // those parts end on errorInfo or on a failed read, which sends their own
                    // progress and error.
                    stop(null);
                }
            } finally {
                if (connection != null) {
                    connections.remove(connection);
                    connection.disconnect();
                }
            }
        }

        private void moveToTaskPath(File temp) throws IOException {
            String path = task.getTaskPath();
            // No task path, or one equal to the temp path, means the file is already where it
            // belongs.
            if (TextUtils.isEmpty(path) || new File(path).getAbsolutePath().equals(temp.getAbsolutePath())) {
                return;
            }
            File target = new File(path);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // An existing target is replaced.
            if (target.exists()) {
                target.delete();
            }
            // File.renameTo can fail, for example across file systems; the copy below then writes
            // the bytes and removes the temp file.
            if (temp.renameTo(target)) {
                return;
            }
            try (InputStream input = new FileInputStream(temp); OutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // No partial target is left; the temp file stays and the exception reaches run as
                // the task's error.
                target.delete();
                throw e;
            }
            temp.delete();
        }

        /** Reports the outcome and lets the next task start. */
        private void finish() {
            // Read before onRunnerEnded; size is the held total that a pause reports.
            int size = (int) received.get();
            DownloadTaskConstant reason = stopReason;
            // The runner leaves both lists before the outcome is sent, so a listener that adds the
            // task again from taskPause or taskError gets a new runner.
            onRunnerEnded(this);
            if (reason == DownloadTaskConstant.PAUSE) {
                task.setStatus(DownloadTaskConstant.PAUSE.getValue());
                mEvent.taskPause(task, size);
            } else if (reason == DownloadTaskConstant.CANCEL) {
                task.setStatus(DownloadTaskConstant.CANCEL.getValue());
                // Deleted only now, after every part has stopped writing.
                deleteFile(task.getTaskTempPath());
                mEvent.taskCancel(task);
            } else if (errorInfo != null) {
                task.setStatus(DownloadTaskConstant.ERROR.getValue());
                mEvent.taskError(task, errorInfo);
            } else {
                task.setStatus(DownloadTaskConstant.FINISH.getValue());
                String path = TextUtils.isEmpty(task.getTaskPath()) ? task.getTaskTempPath() : task.getTaskPath();
                // The size is read from the final file, wherever it ended up.
                mEvent.taskFinish(task, (int) new File(path).length());
            }
        }

        private RemoteFile head(String url) {
            RemoteFile remote = new RemoteFile();
            HttpURLConnection connection = null;
            try {
                connection = open(url, "HEAD");
                connections.add(connection);
                // Any other status keeps the defaults, so the file is fetched whole by one thread.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    remote.length = connection.getHeaderFieldLong("Content-Length", -1L);
                    remote.acceptsRanges = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
                    remote.contentMd5 = connection.getHeaderField("Content-MD5");
                }
            } catch (IOException e) {
                // Without an answer the file is fetched whole by one thread.
            } finally {
                if (connection != null) {
                    connections.remove(connection);
                    connection.disconnect();
                }
            }
            return remote;
        }

        private HttpURLConnection open(String url, String method) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // HttpURLConnection follows redirects only within the same protocol.
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(method);
            return connection;
        }
    }

    /**
     * Writes a part at its offset in the temp file (ranges), or the whole file from the start.
     */
    private static final class PartWriter implements AutoCloseable {
        /**
         * Exactly one of the two is set, chosen by atOffset.
         */
        private final RandomAccessFile randomAccessFile;
        private final OutputStream outputStream;

        PartWriter(File file, boolean atOffset, long offset) throws IOException {
            if (atOffset) {
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(offset);
                outputStream = null;
            } else {
                randomAccessFile = null;
                // With append false the file is truncated, so a whole-file fetch overwrites any
                // earlier temp data.
                outputStream = new FileOutputStream(file, false);
            }
        }

        void write(byte[] buffer, int length) throws IOException {
            if (randomAccessFile != null) {
                randomAccessFile.write(buffer, 0, length);
            } else {
                outputStream.write(buffer, 0, length);
            }
        }

        @Override
        public void close() throws IOException {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            } else {
                outputStream.close();
            }
        }
    }
}
