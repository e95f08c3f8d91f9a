/*
 * Asks the server for a newer app version, offers it in a dialog, downloads the package with
 * FileDownloader behind a progress dialog, and launches the system installer when the download
 * finishes. The shared instance is set up through getInstance and initUtil. initDownLoad then
 * starts the chain: update request, version comparison, offer dialog, and on confirm showDialog
 * and downLoadFile. downloadActive, the progress views and mActivity live on the single instance,
 * so only one download and one progress dialog exist at a time. Each async step rechecks that the
 * Activity is still usable before touching UI.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.quavovo.latin100.bean.UpdatedInfo;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.NetWorkCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.views.dialog.BaseDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class VersionUpDatedDownLoadUtil {

    public static VersionUpDatedDownLoadUtil util;

    /**
     * Lazily creates the one shared instance under a class lock.
     */
    public static VersionUpDatedDownLoadUtil getInstance(){
        if (util == null){
            synchronized (VersionUpDatedDownLoadUtil.class){
                if (util == null) {
                    util = new VersionUpDatedDownLoadUtil();
                }
            }
        }
        return util;

    }



    /**
     * FileDownloader must be initialised before downLoadFile creates a task; returns the shared
     * instance for chaining.
     */
    public VersionUpDatedDownLoadUtil initUtil(Context context) {
        FileDownloader.init(context);//初始化FileDownloader
        return util;
    }

    /**
     * Bound from the progress layout in showDialog and updated by the download listener; they
     * always refer to the dialog created last.
     */
    TextView mTvTitle,mTvProgress,mTvSpeed;
    ProgressBar bar;
    private Dialog dialog;
    private Activity mActivity;
    /**
     * True from the moment the progress dialog is shown until the download completes, pauses,
     * warns or errors; it blocks a second start.
     */
    private boolean downloadActive;

    public void initDownLoad(Activity activity,int logo,String name,boolean islogo){
        if (!canShowVersionResult(activity)) return;
        // islogo marks a silent check: it suppresses the toasts for an already running download,
        // for no update, for bad version info and for failures.
        if (downloadActive) {
            if (!islogo) ToastUtil.showCompactToast("新版本正在下载中");
            return;
        }


        // Every download goes to this same file under the app's external files directory, which is
        // passed down as the local path.
        String targetPath = activity.getExternalFilesDir(null)
                + File.separator + "tmpdir1" + File.separator + ".apk";

        getUpdatedData(activity,islogo,targetPath, name);
    }

    private boolean canShowVersionResult(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }




    /**
     * The third parameter carries the local target path, not a URL; it reaches showDialog as path.
     */
    private void getUpdatedData(final Activity activity, final boolean islogo, final String stringBuffer, final String name){//获取更新信息
        Map<String,String> params=new ConcurrentHashMap<>();
        params.put("platform","android");
        params.put("type","1");
        params.put("isNewVersion","1");
        //异步请求
        OkHttpHelper.getInstance().getNew(HttpUtil.UPDATED, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String data) {
                // The response can arrive after the Activity has closed, in which case nothing is
                // shown.
                if (!canShowVersionResult(activity)) return;
                UpdatedInfo info=null;
               try {
                   // Unparseable data is treated like a missing versioncode and reported as
                   // abnormal version info.
                   info = FastJsonUtil.getObject(data, UpdatedInfo.class);
               }catch (RuntimeException e){
               }
                if(info != null && info.getVersioncode() > 0){
                       isMandatoryUpdateDialog(activity,islogo,info,stringBuffer,name);
                }else{
                    if (!islogo) ToastUtil.showCompactToast("版本信息异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception e) {
                if (!islogo && canShowVersionResult(activity))
                        ToastUtil.showCompactToast("检查更新失败，请稍后重试");
            }
            @Override
            public void onSuccess(Response response,String s,String request) {
                onSuccess(response,s);
            }
        });
    }

    private void downLoadFile(final String url, final String path, final String name,final String versionId){//下载更新文件
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    // This flag belongs to one task, so the download start is reported once even
                    // if connected fires again.
                    private boolean recorded;
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mTvTitle.setText("正在下载...");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag,
                                             boolean isContinue, int soFarBytes, int totalBytes) {

                        if (!recorded) {
                            recorded = true;
                            recordDownloadStart(versionId,url);
                        }
                        mTvTitle.setText("正在下载...");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Percent is bytes received over total: with 5,000,000 of 20,000,000 it
                        // shows 25.0% and the bar is set to a quarter of its max. An unknown total
                        // (0 or less) shows 0% and an indeterminate bar.
                        float progress = (float) task.getSmallFileSoFarBytes();
                        float max = (float) task.getLargeFileTotalBytes();

                        float percent = max > 0 ? (progress / max) * 100 : 0;
                        float speed = task.getSpeed();

                        DecimalFormat df = new DecimalFormat("##0.0");
                        mTvTitle.setText("正在下载...");
                        mTvProgress.setText("下载中……" + df.format(percent) + "%");
                        mTvSpeed.setText(formatSpeed(speed));
                        bar.setIndeterminate(max <= 0);
                        bar.setProgress(max > 0 ? (int) (progress * bar.getMax() / max) : 0);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Cleared before the Activity check, so a later request can start even
                        // when the installer cannot be launched.
                        downloadActive = false;
                        String path = task.getTargetFilePath();
                        File installFile = new File(path);
                        dismissDownloadDialog();
                        if (!canShowVersionResult(mActivity)) return;
                        //安装应用
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // From API 24 the package is exposed through a FileProvider URI whose
                        // authority is name plus ".fileprovider", with read permission granted to
                        // the installer; earlier versions use a file URI.
                        if (Build.VERSION.SDK_INT >= 24) {
                            // 兼容Android 7.0
                            Uri apkUri = FileProvider.getUriForFile(mActivity,
                                    name + ".fileprovider", installFile);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            i.setDataAndType(Uri.fromFile(installFile),
                                    "application/vnd.android.package-archive");
                        }
                        mActivity.startActivity(i);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // paused, error and warn all end the attempt: the flag is reset and the
                        // dialog closed, so the user can start again.
                        downloadActive = false;
                        dismissDownloadDialog();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        downloadActive = false;
                        // showToast ignores a null or empty message, so an error without text only
                        // closes the dialog.
                        ToastUtil.showToast(e.getMessage());
                        dismissDownloadDialog();
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task,
                                         final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        downloadActive = false;
                        dismissDownloadDialog();
                    }
                }).start();
    }
    /**
     * 弹出下载进度对话框
     *  @param url  地址
     * @param path 下载文件的路径
     * @param name 包名
     */
    private void showDialog(final Activity activity, final String url, final String path, final String name,final String versionId) {
        // Refuses a second start while one is running, and refuses to start once the Activity has
        // closed.
        if (downloadActive || !canShowVersionResult(activity)) return;
        mActivity = activity;
        File targetFile = new File(path);
        // A leftover file at the target path is removed first; if it cannot be deleted, no
        // download starts.
        if (targetFile.exists() && !targetFile.delete()) {
            ToastUtil.showCompactToast("无法准备下载文件，请重试");
            return;
        }
       View view = View.inflate(mActivity,R.layout.dialog_progressbar,null);
       dialog = new Dialog(mActivity, R.style.SimpleDialogLight);
       dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
       bar = view.findViewById(R.id.pb_bar);
       mTvTitle = view.findViewById(R.id.tv_title);
       mTvProgress = view.findViewById(R.id.tv_progress);
       mTvSpeed = view.findViewById(R.id.tv_speed);
       Window dialogWindow = dialog.getWindow();
       WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
       // The dialog is 80% of the screen width, so 1080 px gives 864 px. It is not cancelable, so
       // only the listener callbacks or a start failure close it.
       layoutParams.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
       dialogWindow.setAttributes(layoutParams);
       dialog.setCancelable(false);
       dialog.show();
       // Set before starting, so a synchronous failure below can roll it back.
       downloadActive = true;

        try {
            downLoadFile(url, path, name,versionId);
        } catch (RuntimeException exception) {
            downloadActive = false;
            dismissDownloadDialog();
            ToastUtil.showToast("下载启动失败，请重试");
        }
    }

    private void dismissDownloadDialog() {
        // Works on a local copy because dismiss can throw once the window is detached. The field
        // is cleared in finally only if no newer dialog has replaced it.
        Dialog visibleDialog = dialog;
        if (visibleDialog == null) return;
        try {
            if (visibleDialog.isShowing()) visibleDialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("VersionDownload", "dialog_window_already_detached");
        } finally {
            if (dialog == visibleDialog) dialog = null;
        }
    }

    private void recordDownloadStart(String versionId, String apkUrl) {
        // Without a version id nothing is reported; the check also keeps null out of the
        // ConcurrentHashMap, which rejects null values.
        if (TextUtils.isEmpty(versionId)) {
            Log.w("VersionDownload", "missing_version_id");
            return;
        }

        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("platform", "android");
        params.put("versionId", versionId);
        params.put("apkUrl", apkUrl);
        try {
            OkHttpHelper.getInstance().postBackground(HttpUtil.VERSION_DOWNLOAD_START,
                    params, "version-download-start",
                    new NetWorkCallback<JSONObject>(JSONObject.class) {
                @Override
                public void onSuccess(Response response, JSONObject data) {
                    // The start counts only when the HTTP call succeeds and the body's code is
                    // "1". A rejection or failure is only logged and never affects the download.
                    boolean accepted = response != null && response.isSuccessful()
                            && data != null && "1".equals(data.getString("code"));
                    if (!accepted) Log.w("VersionDownload", "count_rejected");
                }

                @Override
                public void onSuccess(Response response, JSONObject data, String s) {
                    onSuccess(response, data);
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    Log.w("VersionDownload", "count_request_failed");
                }
            });
        } catch (RuntimeException e) {
            Log.w("VersionDownload", "count_request_not_started");
        }
    }

    private String formatSpeed(float speed){
        DecimalFormat df = new DecimalFormat("##0.0");
        // Thresholds step by 1024 from a KB/s base: 512 gives "512.0KB/s" and 1536 gives
        // "1.5MB/s".
        if (speed < 1024){
            return df.format(speed) + "KB/s";
        }else if (speed >= 1024 && speed < 1024 * 1024){
            return df.format(speed/1024) + "MB/s";
        }else if (speed >= 1024 * 1024 && speed < 1024 * 1024 * 1024){
            return df.format(speed/(1024 * 1024)) + "GB/s";
        }else{
            return df.format(speed/(1024 * 1024 * 1024)) + "TB/s";
        }
    }
    private void isMandatoryUpdateDialog(Activity activity, boolean islogo, UpdatedInfo info, String url, String name){//判断是强制更新还是普通更新
        int stateNetVersion = info.getVersioncode();//服务器版本号
        int stateLocalVersion = RegularCheckUtil.getLocalVersion(activity);//获取本地版本号
        // An equal or older server version means no update.
        if (stateNetVersion <= stateLocalVersion) {
            if (!islogo) ToastUtil.showCompactToast("暂无新版本");
            return;
        }

        int updata = info.getUpdatastate();//是否为强制更新
        String updatadressurl = info.getFilepath();//地址
        // The download address and version id are both needed later, by the download task and by
        // the start report.
        if (TextUtils.isEmpty(updatadressurl) || TextUtils.isEmpty(info.getId())) {
            if (!islogo) ToastUtil.showCompactToast("版本信息异常，请稍后重试");
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_updated, null);
        TextView tvTitle = view.findViewById(R.id.tv_title_new);
        TextView upgraded = view.findViewById(R.id.tv_upated_content);
        TextView cancelButton = view.findViewById(R.id.publicdialogcancel);
        TextView confirmButton = view.findViewById(R.id.publicdialogconfirm);
        tvTitle.setText(info.getVersionname() != null && !TextUtils.isEmpty(info.getVersionname())? "发现新版本"+info.getVersionname():"发现新版本");
        upgraded.setText(TextUtils.isEmpty(info.getChangelog()) ? "" : info.getChangelog());
        upgraded.setMovementMethod(ScrollingMovementMethod.getInstance());



        // When updata is 1 the update is mandatory: the dialog is made non-cancelable, and the
        // cancel button ends the process instead of closing the dialog. Confirm passes the server
        // file address as the download URL and url as the local target path.
        BaseDialog.getUnInstance().setLayoutView(view, activity).dissmissDialog().setWindow(0.85, 0.45).isCancelable(updata == 1 ? false : true).setOnClickListener(confirmButton,(v, d) -> {
            showDialog(activity, updatadressurl, url, name,info.getId());
        }).setOnCancelClickListener(cancelButton,d -> {
             if (updata == 1) {
              try {
                  System.exit(0);
                  ActivityStackManager.getInstance().killAllActivity();
                  ActivityStackManager.getInstance().AppExit(activity);
              } catch (Exception e) {
                  ActivityStackManager.getInstance().AppExit(activity);
              }
           } else {
                d.dismiss();
           }
        }).show();
    }
}
