/*
 * Carries the options that DownloadManager reads while it shows the dialog and while the download
 * runs. The dialog reads forcedUpgrade and the button colour once, when it is built. The log,
 * notification and install flags and both listeners are read again at each download callback, so
 * changing them on the same object during a download takes effect. Setters only store their value
 * and check nothing.
 */
package com.alsabex.base.update.config;

import android.graphics.Color;

import com.alsabex.base.update.listener.OnButtonClickListener;
import com.alsabex.base.update.listener.OnDownloadListener;

/**
 * How DownloadManager presents an update: the dialog, the notification, the toast, and what
 * happens when the APK has arrived. Each setter returns the configuration for chaining.
 */
public class UpdateConfiguration {

    private boolean enableLog;
    /**
     * Defaults: installer, notification and background toast on; logging and forced upgrade off;
     * button text black.
     */
    private boolean jumpInstallPage = true;
    /**
     * Applied only to the text of the dialog's update button.
     */
    private int dialogButtonTextColor = Color.BLACK;
    /**
     * Kept for the callers' chain; the module's downloader (MyDownload) always fetches the whole
     * file, so a download is never resumed.
     */
    private boolean breakpointDownload;
    private boolean showNotification = true;
    private boolean showBgdToast = true;
    private boolean forcedUpgrade;
    /**
     * Null means no callback, and DownloadManager checks before every call; on "update" it is told
     * before the download starts.
     */
    private OnButtonClickListener buttonClickListener;
    /**
     * Called on the main thread, after the notification has been updated or removed, and for done
     * before the installer opens.
     */
    private OnDownloadListener onDownloadListener;

    public boolean isEnableLog() {
        return enableLog;
    }

    /** Logs the download's start, end and errors through XLog. */
    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    /** Opens the system installer once the APK is downloaded. */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public int getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        this.breakpointDownload = breakpointDownload;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    /** Shows the download's progress in the notification bar. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    /** Shows a toast that the download goes on in the background when it starts. */
    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    /** The dialog then has no cancel button and cannot be dismissed. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public OnButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }
}
