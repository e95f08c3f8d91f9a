/*
 * Wraps the OkGo OkDownload singleton to queue, track and clean up file downloads. initOkDownload
 * points it at a latin100 folder in the app's download directory, allows three tasks at a time and
 * subscribes this object to the all-tasks-ended signal, which is passed on to one optional
 * listener. The downLoadFile overloads pick a folder, build a task keyed by the URL or by a caller
 * tag, attach a Serializable extra, save the task and start it. The query and control methods
 * rebuild tasks from the records kept by DownloadManager and find them by tag to pause, restart,
 * remove, or report status, progress and file path. The okDownload field and the folder set on the
 * shared OkDownload instance are shared by every call, so initOkDownload must come before the
 * methods that use okDownload without a null check.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 封装下载文件的工具
 *
 */
public class DownLoadFileUtil implements XExecutor.OnAllTaskEndListener {

    /**
     * Created lazily by getInstance; one instance per class loader.
     */
    private static DownLoadFileUtil instance;
    /**
     * The single receiver for the all-tasks-ended signal. addOnMyAllTaskEndListener replaces any
     * earlier receiver, and while the field is null the signal is dropped.
     */
    private OnMyAllTaskEndListener onMyAllTaskEndListener;

    public DownLoadFileUtil addOnMyAllTaskEndListener(OnMyAllTaskEndListener onMyAllTaskEndListener) {
        this.onMyAllTaskEndListener = onMyAllTaskEndListener;
        return this;
    }

    public interface OnMyAllTaskEndListener {
        void onAllTaskEnd();
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static DownLoadFileUtil getInstance() {
        if (instance == null) {
            synchronized (DownLoadFileUtil.class) {
                if (instance == null) {
                    instance = new DownLoadFileUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until initOkDownload runs. Every downLoadFile overload, getTaskMap,
     * getDownloadTask, getHasTask and removeOnMyAllTaskEndListener use it without a check.
     * startAll, pauseAll, removeAll and removeTask skip their call while it is null.
     */
    public OkDownload okDownload;

    /**
     * Returns this so calls can be chained, e.g.
     * getInstance().initOkDownload().addOnMyAllTaskEndListener(listener).
     */
    public DownLoadFileUtil initOkDownload() {
        okDownload = OkDownload.getInstance();


        //设置下载目录，并设置同时下载3个任务 这3个任务是从等待队列Waiting Tasks中取出,然后执行的
        String downloadFilePath = getAppDownloadDirectory("latin100");
        // This base folder is what the first and fourth downLoadFile overloads read back and
        // extend.
        okDownload.setFolder(downloadFilePath);
        okDownload.getThreadPool().setCorePoolSize(3);

        //添加一个全部任务完成的监听器
        okDownload.addOnAllTaskEndListener(this);

        return this;
    }

    @Override
    public void onAllTaskEnd() {
        if (onMyAllTaskEndListener != null) {
            onMyAllTaskEndListener.onAllTaskEnd();
        }
    }

    /**
     * Only detaches this object from OkDownload. onMyAllTaskEndListener stays set but receives no
     * more calls.
     */
    public DownLoadFileUtil removeOnMyAllTaskEndListener() {
        okDownload.removeOnAllTaskEndListener(this);
        return this;
    }

    /**
     * The task tag is the URL itself, so a second call with the same URL refers to the same task.
     * extra must be Serializable, or the cast throws ClassCastException. A URL that
     * StringUtil.isEmpty rejects shows a toast and returns without queuing anything.
     */
    public <T> DownLoadFileUtil downLoadFile(String Url, T extra, String name) {
        if (StringUtil.isEmpty(Url)) {
            ToastUtil.showToast("The url is empty, please check");
            return this;
        }
        // The folder is read from the shared OkDownload instance and written back to it. For a URL
        // containing "map4" it is kept as it is. Otherwise "/photo" is appended to the current
        // folder, e.g. ".../latin100" becomes ".../latin100/photo".
        okDownload.setFolder(Url.contains("map4") ? okDownload.getFolder() : okDownload.getFolder() + "/photo");


        //这里第一个参数是tag,代表下载任务的唯一标识,传任意字符串都行,需要保证唯一,这里用url判断
        OkDownload.request(Url, OkGo.get(Url))
                .extra1((Serializable) extra)
                .fileName(name)
                .save()
                .register(new DownloadListener(Url) {

                    // The listener is keyed by the same URL, so unRegister with that URL can
                    // detach it later. These callbacks only print.
                    @Override
                    public void onStart(Progress progress) {
                        System.out.println("onStart===" + progress);
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        System.out.println("onStart===" + progress);
                    }

                    @Override
                    public void onError(Progress progress) {
                        System.out.println("onStart===" + progress);
                        progress.exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        System.out.println("onStart===" + progress);
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        System.out.println("onStart===" + progress);
                    }
                })
                .start();

        return this;
    }

    /**
     * Unlike the first overload, the folder is rebuilt from the base directory on each call
     * instead of from the current folder. A URL containing "mp4" goes to .../latin100/video and
     * any other URL to .../latin100/photo.
     */
    public <T> DownLoadFileUtil downLoadFile(String Url, String name, T extra, OnDownLoadProgress onDownLoadProgress) {
        if (StringUtil.isEmpty(Url)) {
            ToastUtil.showToast("The url is empty, please check");
            return this;
        }

        String pathName = getAppDownloadDirectory("latin100");
        String newPathName = "";
        if (Url.contains("mp4")) {
            newPathName = pathName + "/video";
        } else {
            newPathName = pathName + "/photo";
        }
        okDownload.setFolder(newPathName);
        //这里第一个参数是tag,代表下载任务的唯一标识,传任意字符串都行,需要保证唯一,这里用url判断
        OkDownload.request(Url, OkGo.get(Url))
                .extra1((Serializable) extra)
                .fileName(name)
                .save()
                .register(new DownloadListener(Url) {

                    @Override
                    public void onStart(Progress progress) {
                        System.out.println("onStart===" + progress);
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        System.out.println("onStart===" + progress);
                        if (onDownLoadProgress != null) {
                            // fraction runs from 0 to 1, so the callback receives 0 to 10000; e.g.
                            // a fraction of 0.25 is reported as 2500.
                            onDownLoadProgress.onProgress(progress.fraction * 10000, progress);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        System.out.println("onStart===" + progress);
                        progress.exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        System.out.println("onFinish===" + progress);
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        System.out.println("onRemove===" + progress);
                    }
                })
                .start();
        return this;
    }


    /**
     * Prefers the app-specific external Downloads directory. When getExternalFilesDir returns
     * null, such as when external storage is unavailable, it uses the internal files directory. It
     * creates the named subdirectory if that is missing and returns its absolute path.
     */
    private String getAppDownloadDirectory(String fileName) {
        File downloadDir = ITopicApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            downloadDir = ITopicApplication.getInstance().getFilesDir(); // 拿不到外部存储目录时使用内部存储
        }
        // 自定义目录
        File myFileDir = new File(downloadDir, fileName);
        if (!myFileDir.exists()) myFileDir.mkdirs();
        return myFileDir.getAbsolutePath();
    }

    /**
     * The caller chooses the folder. filePath is set on the shared OkDownload instance exactly as
     * given and stays the current folder for later requests.
     */
    public <T> DownLoadFileUtil downLoadFile(String Url, String name, T extra, String filePath, OnDownLoadProgress onDownLoadProgress) {
        if (StringUtil.isEmpty(Url)) {
            ToastUtil.showToast("The url is empty, please check");
            return this;
        }

        okDownload.setFolder(filePath);
        //这里第一个参数是tag,代表下载任务的唯一标识,传任意字符串都行,需要保证唯一,这里用url判断
        OkDownload.request(Url, OkGo.get(Url))
                .extra1((Serializable) extra)
                .fileName(name)
                .save()
                .register(new DownloadListener(Url) {

                    @Override
                    public void onStart(Progress progress) {
                        System.out.println("onStart===" + progress);
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        System.out.println("onStart===" + progress);
                        if (onDownLoadProgress != null) {
                            onDownLoadProgress.onProgress(progress.fraction * 10000, progress);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        System.out.println("onStart===" + progress);
                        progress.exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        System.out.println("onFinish===" + progress);
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        System.out.println("onRemove===" + progress);
                    }
                })
                .start();
        return this;
    }

    /**
     * The task and its listener are keyed by the caller's tag instead of the URL, so several tasks
     * can use one URL as long as their tags differ. Later lookups must then pass that tag. The
     * folder is chosen the same way as in the first overload.
     */
    public <T> DownLoadFileUtil downLoadFile(String Url, Context context, String name, String tag, T extra, OnDownLoadProgress onDownLoadProgress) {
        if (StringUtil.isEmpty(Url)) {
            ToastUtil.showToast("The url is empty, please check");
            return this;
        }
        okDownload.setFolder(Url.contains("map4") ? okDownload.getFolder() : okDownload.getFolder() + "/photo");
        //这里第一个参数是tag,代表下载任务的唯一标识,传任意字符串都行,需要保证唯一
        OkDownload.request(tag, OkGo.get(Url))
                .extra1((Serializable) extra)
                .fileName(name)
                .save()
                .register(new DownloadListener(tag) {

                    @Override
                    public void onStart(Progress progress) {
                        System.out.println("onStart===" + progress);
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        System.out.println("onStart===" + progress);

                        if (onDownLoadProgress != null) {
                            onDownLoadProgress.onProgress(progress.fraction * 10000, progress);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        //下载出错
                        System.out.println("onStart===" + progress);
                        progress.exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        System.out.println("onFinish===" + progress);

                    }

                    @Override
                    public void onRemove(Progress progress) {
                        //删除下载
                        System.out.println("onRemove===" + progress);
                    }
                })
                .start();
        return this;
    }

    public DownLoadFileUtil startAll() {
        if (okDownload != null) {
            okDownload.startAll();
        }
        return this;
    }

    public DownLoadFileUtil pauseAll() {
        if (okDownload != null) {
            okDownload.pauseAll();
        }
        return this;
    }


    public DownLoadFileUtil removeAll(boolean deleteTargetFile) {
        if (okDownload != null) {
            okDownload.removeAll(deleteTargetFile);
        }
        return this;
    }

    /**
     * Removes the task from OkDownload by its tag; does nothing before initOkDownload.
     */
    public DownLoadFileUtil removeTask(String tag) {
        if (okDownload != null) {
            okDownload.removeTask(tag);
        }
        return this;
    }

    /**
     * Returns the map of tasks that OkDownload currently holds, keyed by tag.
     */
    public Map<String, DownloadTask> getTaskMap(String fileName) {
        return okDownload.getTaskMap();
    }

    public DownloadTask getDownloadTask(String tag) {
        return okDownload.getTask(tag);
    }


    public boolean getHasTask(String tag) {
        return okDownload.hasTask(tag);
    }


    /**
     * Wraps the records that DownloadManager keeps for unfinished downloads in DownloadTask
     * objects, so the list can include tasks from earlier runs that are not running now.
     */
    public List<DownloadTask> getDownLoadingFile() {
        return OkDownload.restore(DownloadManager.getInstance().getDownloading());
    }

    /**
     * 当前是否有下载
     *
     * @return
     */

    public boolean isNowHasDowmload() {
        // Becomes true as soon as one task is waiting, downloading or paused. Error (4) and
        // finished (5) tasks don't count, and an empty list gives false.
        boolean flag = false;
        // 0 未下载，1 下载等待。2 正在下载。3暂停， 4下载错误，5 下载完成
        List<DownloadTask> list = getDownLoadingFile();
        for (DownloadTask downloadTask : list) {
            int status = downloadTask.progress.status;
            if (status == 1 || status == 2 || status == 3) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 当前是否有指定类型的下载
     *
     * @return
     */

    public boolean isNowHasDowmloadType(String... strs) {

        // Scans every stored task, not only unfinished ones. A task counts when its status is 1, 2
        // or 3 and one of strs contains the type that FileFormatUtils.getFileType returns for its
        // URL. This is a substring test, so a single argument such as "mp4,mp3" matches a task of
        // type "mp4". With no arguments the result is false.
        boolean flag = false;
        // 0 未下载，1 下载等待。2 正在下载。3暂停， 4下载错误，5 下载完成
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            int status = downloadTask.progress.status;
            String url = downloadTask.progress.url;
            if (status == 1 || status == 2 || status == 3) {
                for (String str : strs) {
                    String type = FileFormatUtils.getFileType(url);
                    if (str.contains(type)) {
                        flag = true;
                        // This break leaves only the inner loop. The outer loop keeps scanning,
                        // but flag can no longer return to false.
                        break;
                    }
                }

            }
        }
        return flag;
    }


    public List<DownloadTask> getDownfisihFile() {
        return OkDownload.restore(DownloadManager.getInstance().getFinished());
    }

    public List<DownloadTask> getDownAllFile() {
        return OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    /**
     * Returns the first finished task whose URL contains url, whose tag equals tag and whose file
     * passes isValidFinishedFile. Type 0 gives the file path, any other type gives the folder, and
     * no match gives an empty string. A matching task that fails validation is skipped, not
     * removed. An empty url is first replaced by FileFormatUtils.getFormatName(tag).
     */
    public String downLoadSuccessFile(String url, String tag, int type) {
        if (StringUtil.isEmpty(url)) {
            url = FileFormatUtils.getFormatName(tag);
        }

        List<DownloadTask> list = getDownfisihFile();
        String path = "";
        for (int i = 0; i < list.size(); i++) {
            DownloadTask downloadTask = list.get(i);
            if (downloadTask.progress.url.contains(url) && tag.equals(downloadTask.progress.tag)) {
                if (isValidFinishedFile(downloadTask)) {
                    if (type == 0) {
                        path = downloadTask.progress.filePath;
                    } else {
                        path = downloadTask.progress.folder;
                    }
                    break;
                }
            }
        }
        return path;
    }

    /**
     * Matches on the tag alone. A matching task whose file fails isValidFinishedFile is removed
     * from OkDownload and the scan goes on, so a later task with the same tag can still be
     * returned.
     */
    public String downLoadSuccessFile(String tag, int type) {

        List<DownloadTask> list = getDownfisihFile();
        String path = "";
        for (int i = 0; i < list.size(); i++) {
            DownloadTask downloadTask = list.get(i);
            if (tag.equals(downloadTask.progress.tag)) {
                if (isValidFinishedFile(downloadTask)) {
                    if (type == 0) {
                        path = downloadTask.progress.filePath;
                    } else {
                        path = downloadTask.progress.folder;
                    }
                    break;
                }
                removeTask(downloadTask.progress.tag);
            }
        }
        return path;
    }

    /**
     * Accepts only a readable regular file of at least one byte. When the recorded totalSize is
     * known (above 0), the file length must equal it, e.g. a totalSize of 2048 with a 1024-byte
     * file is rejected. A SecurityException from these checks also counts as invalid.
     */
    private boolean isValidFinishedFile(DownloadTask task) {
        if (task == null || task.progress == null || StringUtil.isEmpty(task.progress.filePath)) {
            return false;
        }
        try {
            File file = new File(task.progress.filePath);
            if (!file.isFile() || !file.canRead() || file.length() <= 0) {
                return false;
            }
            if (task.progress.totalSize > 0 && file.length() != task.progress.totalSize) {
                return false;
            }
        } catch (SecurityException e) {
            return false;
        }
        return true;
    }


    /**
     * Downloads the whole body into memory on the calling thread and reports its byte count in
     * binary megabytes with two decimals. For example, 3,145,728 bytes gives "3.00MB", and 524,288
     * bytes gives ".50MB" because the pattern has no leading integer digit. Any exception, or an
     * empty body, leaves the result as an empty string.
     */
    public static String getFileSizeByUrl(String urlStr) {
        String s = "";
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            inputStream = urlConnection.getInputStream();
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            if (data != null && data.length > 0) {
                DecimalFormat df = new DecimalFormat("#.00");
                s = df.format(data.length / 1048576.0) + "MB";
                System.out.println("文件大小=：" + s);
            } else {
                System.out.println("没有从该连接获得内容");
            }
            inputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return s;
    }

    /**
     * Stops at the first task with this tag. It pauses the task, detaches the listener registered
     * under the tag, then calls remove(true), which also deletes the downloaded file.
     */
    public <T> DownLoadFileUtil remove(String tag) {
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            T urlstr = (T) downloadTask.progress.extra1;
            if (tag.equals(downloadTask.progress.tag)) {
                downloadTask.pause();
                downloadTask.unRegister(tag);
                downloadTask.remove(true);
                break;
            }
        }
        return this;
    }

    /**
     * Same steps as remove, but it keeps scanning so that every stored task with this tag is
     * removed.
     */
    public <T> void removeDownLoading(String tag) {
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            T urlstr = (T) downloadTask.progress.extra1;
            if (tag.equals(downloadTask.progress.tag)) {
                downloadTask.pause();
                downloadTask.unRegister(tag);
                downloadTask.remove(true);
            }
        }
    }

    /**
     * Same as removeDownLoading, except that equals is called on the stored tag rather than on the
     * argument.
     */
    public void removeTag(String tag) {
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            if (downloadTask.progress.tag.equals(tag)) {
                downloadTask.pause();
                downloadTask.unRegister(tag);
                downloadTask.remove(true);
            }
        }
    }

    /**
     * Matches when the given string contains a stored task's tag, not only when the two are equal.
     * For example, "abc/v.mp4?x=1" finds a task tagged "abc/v.mp4", and the first such task in
     * stored order wins. getDownLoadFilePath needs an exact match.
     */
    public String getFileDownLoadPath(String tag) {
        List<DownloadTask> list = getDownAllFile();
        String urlPath = "";
        for (DownloadTask downloadTask : list) {
            if (tag.contains(downloadTask.progress.tag)) {
                urlPath = downloadTask.progress.filePath;
                break;
            }
        }
        return urlPath;
    }


    /**
     * 暂停
     *
     * @param tag 默认就是url
     */
    public void pasueToUrl(String tag) {
        // Pauses only the first stored task whose tag equals tag; does nothing when none matches.
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            if (tag.equals(downloadTask.progress.tag)) {
                downloadTask.pause();
                break;
            }
        }
    }


    /**
     * 开始
     *
     * @param tag 默认就是url
     */
    public void startToUrl(String tag) {
        // Starts only the first stored task with an equal tag; does nothing when none matches.
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            if (tag.equals(downloadTask.progress.tag)) {
                downloadTask.start();
                break;
            }
        }
    }

    /**
     * 重新开始
     *
     * @param tag 默认就是url
     */

    public void restartToUrl(String tag) {
        // Unlike startToUrl, restart begins the download again instead of continuing it; only the
        // first matching task is affected.
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            if (tag.equals(downloadTask.progress.tag)) {
                downloadTask.restart();
                break;
            }
        }
    }

    /*
    按 1000 进制把字节数格式化为 B、KB、M、G、T
    * */
    public String fileFormat(long size) {
        String fileSize = "";
        // B
        if (size < 1000) {
            fileSize += size + "B";
        } else {
            // K
            if (1000 <= size && size < 1000000) {
                fileSize += size / 1000 + "KB";
            } else {
                // M
                if (1000000 <= size && size < 1000000000) {
                    fileSize += size / 1000000 + "M";
                } else {
                    // G
                    if (1000000000 <= size && size < 1000000000000L) {
                        fileSize += size / 1000000000 + "G";
                    } else {
                        // T
                        fileSize += size / 1000000000000L + "T";
                    }
                }
            }
        }
        return fileSize;

    }

    /**
     * 指定到url中
     *
     * @param tag
     */
    public void specifyLinkDownloadListen(String tag, OnDownLoadProgress onDownLoadProgress) {
        // Attaches a listener to the first stored task with this tag. The listener is keyed by the
        // tag, so it replaces any listener already registered under that key. Progress is scaled
        // by 100 here, so the callback receives 0 to 100, unlike the 0 to 10000 sent by the
        // downLoadFile overloads.
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {
            if (downloadTask.progress.tag.equals(tag)) {

                downloadTask.register(new DownloadListener(tag) {

                    @Override
                    public void onStart(Progress progress) {
                        LogUtil.d("==onStart==");
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        LogUtil.d("==onProgress==");
                        if (onDownLoadProgress != null) {
                            onDownLoadProgress.onProgress(progress.fraction * 100, progress);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        LogUtil.d("==onError==");
                        progress.exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        LogUtil.d("==onFinish==");
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        LogUtil.d("==onRemove==");
                    }
                });

                break;
            }
        }

    }

    /**
     * Returns the stored status code (0 to 5, as listed above) of the first task with this tag.
     * When no task matches it returns 0, the same value as not downloaded, so the two cases look
     * alike.
     */
    public int accessToDownloadStatus(String tag) {
        int type = 0;
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {

            if (downloadTask.progress.tag.equals(tag)) {
                type = downloadTask.progress.status;
                break;
            }
        }
        return type;
    }

    /**
     * Returns the completed fraction, from 0 to 1, of the first matching task, or 0 when none
     * matches.
     */
    public float accessToDownloadStatusData(String tag) {
        float fileSize = 0;
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {

            if (downloadTask.progress.tag.equals(tag)) {
                fileSize = downloadTask.progress.fraction;
                break;
            }
        }
        return fileSize;
    }

    /**
     * The exact-match counterpart of getFileDownLoadPath; returns an empty string when no task
     * matches.
     */
    public String getDownLoadFilePath(String tag) {
        String str = "";
        List<DownloadTask> list = getDownAllFile();
        for (DownloadTask downloadTask : list) {

            if (tag.equals(downloadTask.progress.tag)) {
                str = downloadTask.progress.filePath;
                break;
            }
        }
        return str;
    }

    /**
     * progress is the fraction already scaled by the caller: 0 to 10000 from downLoadFile and 0 to
     * 100 from specifyLinkDownloadListen. progressData is the unscaled OkGo record.
     */
    public interface OnDownLoadProgress {
        void onProgress(float progress, Progress progressData);
    }

}
