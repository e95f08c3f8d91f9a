/*
 * Abstract download strategy: subclasses fetch a path into a local file named apkName, report the
 * outcome through the listener, and stop any running transfer when cancel is called.
 */
package com.alsabex.base.update.base;

import com.alsabex.base.update.listener.OnDownloadListener;

public abstract class BaseHttpDownloadManager {

    /**
     * 模块开发人员需要扩展下载方式则需要实现此方法
     *
     * @param path     下载路径
     * @param apkName  保存在本地的apk名称
     * @param listener 下载回调，下载结果请回调此接口
     */
    public abstract void download(String path, String apkName, OnDownloadListener listener);

    /**
     * 当你在download方法中写自己的下载过程时，请不要忘了在取消时去停止你的下载！
     */
    public abstract void cancel();
}
