// Stand-in for OkServer 2.x: one download. It runs on OkDownload's thread pool, writes the response
// body of its GET request to folder/fileName (resuming with a Range request after a pause), keeps
// its Progress up to date and tells its listeners on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private static final long PROGRESS_INTERVAL_NANOS = 300_000_000L;

    public Progress progress;

    private final GetRequest<?> request;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;

    /** A new task for this request, saved to the OkDownload folder. */
    public DownloadTask(String tag, GetRequest<?> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
    }

    /** A task for a stored record, as OkDownload.restore makes it. */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        this.request = OkGo.get(progress.url);
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /**
     * Queues the download. A waiting or running task is left alone; a finished task whose file is
     * still there only reports onFinish again, and one whose file is gone downloads anew.
     */
    public synchronized void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        if (progress.status == Progress.FINISH) {
            File file = progress.filePath == null ? null : new File(progress.filePath);
            if (file != null && file.isFile()) {
                final File done = file;
                post(listener -> listener.onFinish(done, progress));
                return;
            }
            resetProgress();
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        post(listener -> listener.onProgress(progress));
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Stops the download, deletes what was downloaded so far, and starts again from the beginning. */
    public void restart() {
        pause();
        synchronized (this) {
            if (progress.filePath != null) {
                new File(progress.filePath).delete();
            }
            resetProgress();
        }
        start();
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
            post(listener -> listener.onProgress(progress));
        }
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the download and forgets it; with isDeleteFile the downloaded file is deleted too. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        final List<DownloadListener> removed = new ArrayList<>(listeners.values());
        listeners.clear();
        main.post(() -> {
            for (DownloadListener listener : removed) {
                listener.onRemove(progress);
            }
        });
        return this;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        post(listener -> listener.onStart(progress));
        try {
            download();
        } catch (IOException e) {
            synchronized (this) {
                if (progress.status != Progress.LOADING) {
                    return; // paused or removed: the cancelled call ends in an IOException
                }
                progress.status = Progress.ERROR;
                progress.exception = e;
            }
            post(listener -> listener.onProgress(progress));
            post(listener -> listener.onError(progress));
        }
    }

    /**
     * This stub never writes the record back to DownloadManager while it downloads, so only save()
     * stores it, whereas the OkServer task updates the database record on every status and
     * progress change.
     */
    private void download() throws IOException {
        String folder = progress.folder != null ? progress.folder : OkDownload.getInstance().getFolder();
        File dir = new File(folder);
        dir.mkdirs();
        progress.folder = dir.getAbsolutePath();
        if (progress.fileName == null || progress.fileName.isEmpty()) {
            progress.fileName = fileNameOf(progress.url);
        }
        File file = new File(dir, progress.fileName);
        progress.filePath = file.getAbsolutePath();

        long start = progress.currentSize > 0 && file.isFile() && file.length() == progress.currentSize
                ? progress.currentSize : 0;
        okhttp3.Request.Builder builder = request.generateRequest().newBuilder();
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        call = request.newCall(builder.build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + progress.url);
            }
            boolean append = start > 0 && response.code() == 206;
            if (!append) {
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            progress.currentSize = start;
            progress.totalSize = length < 0 ? -1 : start + length;
            long lastPost = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (progress.status != Progress.LOADING) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0f;
                    long now = System.nanoTime();
                    if (now - lastPost >= PROGRESS_INTERVAL_NANOS) {
                        lastPost = now;
                        post(listener -> listener.onProgress(progress));
                    }
                }
            }
        }
        synchronized (this) {
            if (progress.status != Progress.LOADING) {
                return;
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
        }
        post(listener -> listener.onProgress(progress));
        post(listener -> listener.onFinish(file, progress));
    }

    private void resetProgress() {
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0f;
        progress.exception = null;
    }

    /** The last path segment of the URL, or a name made from the time when the URL has none. */
    private static String fileNameOf(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (!last.isEmpty()) {
                return last;
            }
        }
        return "download_" + System.currentTimeMillis();
    }

    private interface Event {
        void deliver(DownloadListener listener);
    }

    private void post(final Event event) {
        main.post(() -> {
            for (DownloadListener listener : listeners.values()) {
                event.deliver(listener);
            }
        });
    }
}
