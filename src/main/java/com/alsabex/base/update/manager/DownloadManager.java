/*
 * One shared DownloadManager holds the offer: getInstance swaps in the current Activity, and
 * values set earlier stay on the shared object from one offer to the next. download() compares
 * apkVersionCode with the installed code and refuses a second download, then showDialog asks the
 * user; "立即更新" leads to startDownload, which runs MyDownload on a new thread. MyDownload's calls
 * reach MainThreadListener, which reposts them to the main looper, where the notification, the
 * caller's OnDownloadListener and the installer are driven in that order. The downloading flag and
 * notifiedPercent are written only there and from the dialog's buttons.
 */
package com.alsabex.base.update.manager;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alsabex.base.Toast.ToastUtil;
import com.alsabex.base.base.SelfAppContext;
import com.alsabex.base.log.XLog;
import com.alsabex.base.update.MyDownload;
import com.alsabex.base.update.config.UpdateConfiguration;
import com.alsabex.base.update.listener.OnButtonClickListener;
import com.alsabex.base.update.listener.OnDownloadListener;

import java.io.File;

/**
 * Offers a newer APK in a dialog and, when the user agrees, downloads it with MyDownload on a
 * worker thread, shows the progress in the notification bar and opens the system installer.
 * Filled by a chain of setters, then started with download().
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String CHANNEL_ID = "appupdate";
    /**
     * One fixed id, so each notify replaces the previous progress notification and cancel removes
     * it.
     */
    private static final int NOTIFICATION_ID = 0x5550;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DownloadManager instance;

    /**
     * Bound to the main looper, so work posted from the download thread runs where the UI and
     * these fields are touched.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The Activity from the latest getInstance call; the dialog and its theme lookup use it, and
     * the download uses its application context.
     */
    private Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    /**
     * Left at 0, it is never newer than an installed code of 0 or more, so download() just
     * returns.
     */
    private int apkVersionCode;
    private String apkVersionName;
    private String authorities;
    private String apkDescription;

    /** True from the user's "update" until the download ends, so a second one is not started. */
    private boolean downloading;
    /**
     * The whole percentage last drawn in the notification, so that notifyProgress can skip
     * repeats.
     */
    private int notifiedPercent;

    private DownloadManager() {
    }

    /**
     * @param context the Activity the update dialog is shown in
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        // Replaced on every call, so a later dialog appears in the Activity most recently passed
        // here.
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Icon of the progress notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Says so in a toast when the offered version is not newer than the installed one. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /**
     * The app's package name; the APK is handed to the installer through the FileProvider
     * "&lt;authorities&gt;.fileprovider", as the app's own update path does.
     */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /**
     * Shows the update dialog when the offered version is newer than the installed one.
     */
    public void download() {
        // For example, installed 12 and offered 12 ends here, with the toast if enabled, while
        // offered 13 goes on; getVersionCode gives 0 when unreadable, so any positive offer then
        // passes.
        if (apkVersionCode <= SelfAppContext.getInstance().getVersionCode()) {
            if (showNewerToast) {
                ToastUtil.toast("当前已是最新版本");
            }
            return;
        }
        // Checked after the version test, so while a download runs, an offer that is not newer
        // still gets the up-to-date toast.
        if (downloading) {
            ToastUtil.toast("新版本正在下载中");
            return;
        }
        showDialog();
    }

    private void showDialog() {
        final boolean forced = configuration.isForcedUpgrade();
        // A null version name leaves it out of the title; a forced dialog cannot be closed with
        // Back or by a tap outside, but a tap on either button still closes it, as AlertDialog
        // does for its own buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(apkVersionName == null ? "发现新版本" : "发现新版本 " + apkVersionName)
                .setMessage(apkDescription)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller hears of the choice before the download thread exists.
                        buttonClicked(OnButtonClickListener.UPDATE);
                        startDownload();
                    }
                });
        if (!forced) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonClicked(OnButtonClickListener.CANCEL);
                }
            });
        }
        // The buttons exist only once show() has built the dialog, so they are looked up
        // afterwards.
        AlertDialog dialog = builder.show();
        // The configured text colour goes on a button filled with the theme's accent colour, so
        // that light text stays readable on the dialog's light background.
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        TypedValue accent = new TypedValue();
        // When the theme defines no accent, the button keeps its own background and only the text
        // colour changes.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)) {
            update.setBackgroundColor(accent.data);
        }
        update.setTextColor(configuration.getDialogButtonTextColor());
    }

    private void buttonClicked(int id) {
        OnButtonClickListener listener = configuration.getButtonClickListener();
        if (listener != null) {
            listener.onButtonClick(id);
        }
    }

    private void startDownload() {
        // Set before the thread starts, so a download() call in the meantime sees it.
        downloading = true;
        // -1 matches no real percentage, so the first notifyProgress call, at 0, is always drawn.
        notifiedPercent = -1;
        // Notification, installer and system services go through the application context, which
        // outlives the Activity the dialog used.
        final Context app = context.getApplicationContext();
        // URL and name are copied now, so setters called during the download do not change what
        // this thread fetches.
        final String url = apkUrl;
        final String name = apkName;
        if (configuration.isShowBgdToast()) {
            ToastUtil.toast("正在后台下载新版本");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new MyDownload().download(url, name, new MainThreadListener(app));
            }
        }).start();
    }

    /**
     * Receives MyDownload's calls on the worker thread and handles them on the main thread:
     * notification, installer, then the caller's listener.
     */
    private class MainThreadListener implements OnDownloadListener {
        private final Context app;

        MainThreadListener(Context app) {
            this.app = app;
        }

        @Override
        public void start() {
            // Every callback is posted to the same Handler, so they run on the main thread in the
            // order MyDownload made them.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (configuration.isEnableLog()) {
                        XLog.d(TAG, "download start: " + apkUrl);
                    }
                    if (configuration.isShowNotification()) {
                        // Draws the first notification before any bytes have arrived.
                        notifyProgress(app, 0, 0);
                    }
                    OnDownloadListener listener = configuration.getOnDownloadListener();
                    if (listener != null) {
                        listener.start();
                    }
                }
            });
        }

        @Override
        public void downloading(final int max, final int progress) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (configuration.isShowNotification()) {
                        notifyProgress(app, max, progress);
                    }
                    OnDownloadListener listener = configuration.getOnDownloadListener();
                    if (listener != null) {
                        listener.downloading(max, progress);
                    }
                }
            });
        }

        @Override
        public void done(final File apk) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the caller's listener runs, so a download() call from it can
                    // offer an update again.
                    downloading = false;
                    if (configuration.isEnableLog()) {
                        XLog.d(TAG, "download done: " + apk.getAbsolutePath());
                    }
                    // Removed even when showNotification is off; cancelling an id that is not
                    // shown does nothing.
                    notificationManager(app).cancel(NOTIFICATION_ID);
                    OnDownloadListener listener = configuration.getOnDownloadListener();
                    if (listener != null) {
                        listener.done(apk);
                    }
                    if (configuration.isJumpInstallPage()) {
                        install(app, apk);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    notificationManager(app).cancel(NOTIFICATION_ID);
                    OnDownloadListener listener = configuration.getOnDownloadListener();
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }

        @Override
        public void error(final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    if (configuration.isEnableLog()) {
                        XLog.error(TAG, e);
                    }
                    notificationManager(app).cancel(NOTIFICATION_ID);
                    // This toast appears whatever the configuration says.
                    ToastUtil.toast("新版本下载失败");
                    OnDownloadListener listener = configuration.getOnDownloadListener();
                    if (listener != null) {
                        listener.error(e);
                    }
                }
            });
        }
    }

    private NotificationManager notificationManager(Context app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Progress in the notification bar; redrawn only when the whole percentage changes. A max of
     * 0 or less (length unknown) shows an indeterminate bar.
     */
    private void notifyProgress(Context app, int max, int progress) {
        // progress * 100L is computed in long so large files do not overflow int: max 40,000,000
        // and progress 30,000,000 give 75, while 30,000,000 * 100 in int would exceed
        // Integer.MAX_VALUE.
        int percent = max > 0 ? (int) (progress * 100L / max) : 0;
        // With an unknown length, percent stays 0, so only the first call of a download draws; a
        // known-length download likewise keeps the indeterminate bar from start() until it reaches
        // 1%.
        if (percent == notifiedPercent) {
            return;
        }
        notifiedPercent = percent;
        NotificationManager manager = notificationManager(app);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on each redraw; creating a channel whose id already exists does not add a
            // second one.
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : app.getApplicationInfo().icon)
                .setContentTitle("正在下载新版本")
                .setContentText(max > 0 ? percent + "%" : "")
                .setProgress(100, percent, max <= 0)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void install(Context app, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(app, authorities + ".fileprovider", apk);
            // The installer can read the content URI only with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        app.startActivity(intent);
    }
}
