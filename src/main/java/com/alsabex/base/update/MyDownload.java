/*
 * Downloads a file over HttpURLConnection into the app's external "updates" directory, or into
 * internal storage when that directory is unavailable. It reports progress through
 * OnDownloadListener. The whole call runs synchronously on the calling thread: start first, then
 * downloading after each read, then done with the written File. Both a non-200 response and any
 * exception go to error instead.
 */
package com.alsabex.base.update;

import com.alsabex.base.update.base.BaseHttpDownloadManager;
import com.alsabex.base.update.listener.OnDownloadListener;
import com.alsabex.base.util.FileUtil;
import com.alsabex.base.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class MyDownload extends BaseHttpDownloadManager {
    @Override
    public void download(String path, String apkName, OnDownloadListener listener) {

        listener.start();
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setConnectTimeout(5000);
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //获取到文件的大小
                InputStream is = httpURLConnection.getInputStream();
                // getContentLength returns -1 when the server sends no length, so the max passed
                // to downloading can be -1.
                int max = httpURLConnection.getContentLength();
                byte[] buffer = new byte[1024 * 4];
                int len;
                int total = 0;

                File file;
                // getExternalFilesDir returns null when shared storage is unavailable, which is
                // why the code falls back to getFilesDir.
                File fileDir = Utils.getContext().getExternalFilesDir("updates");
                if (fileDir == null) {
                    fileDir = Utils.getContext().getFilesDir();
                }
                file = FileUtil.createFile(fileDir.getAbsolutePath(), apkName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                while ((len = is.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    total += len;
                    // This fires once per read of up to 4096 bytes. For example, a 10000-byte body
                    // gives at least three calls, with totals such as 4096, 8192 and 10000.
                    listener.downloading(max, total);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                is.close();
                listener.done(file);
            } else {
                listener.error(new SocketTimeoutException("连接超时！"));
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            // Any failure, including a malformed URL or a failure to create the file, is reported
            // here exactly once.
            listener.error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {

    }
}
