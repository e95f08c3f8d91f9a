/*
 * Asks the server for the latest version and starts the update download when that version is
 * newer. checkUrl makes a GET through ApiClient and parses the body into VersionInfo with
 * FastJsonUtil. It calls showUpData only when the remote code is greater than the installed
 * version code, and a request failure is shown as a toast. showUpData builds an
 * UpdateConfiguration and passes it, together with the version details, to the DownloadManager
 * instance, whose download() starts the flow.
 */
package com.alsabex.base.update;

import android.content.Context;
import android.graphics.Color;

import com.alsabex.base.Toast.ToastUtil;
import com.alsabex.base.base.SelfAppContext;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.alsabex.base.json.FastJsonUtil;
import com.alsabex.base.update.config.UpdateConfiguration;
import com.alsabex.base.update.listener.OnButtonClickListener;
import com.alsabex.base.update.listener.OnDownloadListener;
import com.alsabex.base.update.manager.DownloadManager;

import java.io.File;

public class UpDataUtil {

    public static void checkUrl(Context context, int icon) {
        ApiClient.requestNetGet(context, "", new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {
                VersionInfo info = FastJsonUtil.getObject(result, VersionInfo.class);
                // The context is captured from the outer call, and info is null when parsing
                // fails. If either is null, the callback returns without doing anything.
                if (context != null && info != null) {
                    // The comparison is strictly greater: remote 12 against installed 11 starts
                    // the update, while 11 against 11 does nothing.
                    if (info.getCode() > SelfAppContext.getInstance().getVersionCode()) {
                        showUpData(context, icon, info);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.toast(error);
            }
        });
    }

    public static void showUpData(Context context, int icon, VersionInfo info) {
        // A new configuration object is built on every call, so these options apply only to this
        // update run.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setBreakpointDownload(true)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setForcedUpgrade(false)
                //设置对话框按钮的点击监听
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int id) {

                    }
                })
                .setOnDownloadListener(new OnDownloadListener() {

                    @Override
                    public void start() {

                    }

                    @Override
                    public void downloading(int max, int progress) {

                    }

                    @Override
                    public void done(File apk) {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error(Exception e) {

                    }
                });
        // Every setter is applied to the instance before download() is called, so the URL, name,
        // icon and configuration are all in place when the download starts.
        DownloadManager.getInstance(context)
                .setApkName(System.currentTimeMillis() + "appupdate.apk")
                .setApkUrl(info.getUrl())
                .setSmallIcon(icon)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionCode(info.getCode())
                .setApkVersionName(info.getName())
                .setAuthorities(SelfAppContext.getInstance().getPackageName())
                .setApkDescription(info.getInfo())
                .download();
    }
}
