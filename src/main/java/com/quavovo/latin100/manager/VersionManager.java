/*
 * Handles app updates. checkNewVersion passes the check to VersionUpDatedDownLoadUtil along with
 * the activity's package name. downLoadNewVersion shows a dialog whose confirm button opens the
 * package URL in an external viewer. The class also keeps a duplicate-free list of LastVersion
 * listeners and provides a static numeric comparison of dotted version strings.
 */
package com.quavovo.latin100.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.quavovo.latin100.bean.VersionResponse;
import com.quavovo.latin100.layout.TitleMessageDialog;
import com.quavovo.latin100.util.VersionUpDatedDownLoadUtil;

import java.util.ArrayList;

public class VersionManager {

    private ITopicApplication mApp = null;

    private ArrayList<VersionManager.LastVersion> onLastVersionList = null;

    public VersionManager(ITopicApplication app) {
        mApp = app;
        onLastVersionList = new ArrayList<VersionManager.LastVersion>();

    }

    public void checkNewVersion(final Activity mContext, boolean notShowTips) {
        VersionUpDatedDownLoadUtil.getInstance().initDownLoad(mContext, 0, mContext.getPackageName(), notShowTips);
    }

    public void downLoadNewVersion(final VersionResponse.VersionBean data, final Context mContext) {
        // The dialog title appends the version name, and the changelog becomes the message body.
        TitleMessageDialog mTitleMessageDialog = new TitleMessageDialog(mContext, "发现新版本" + data.getName(), data.getChangelog(), "立即更新", new TitleMessageDialog.SureButtonClick() {
            @Override
            public void onSureButtonClick() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getPackageUrl()));
                // NEW_TASK is needed because mContext may be a non-Activity Context, and Android
                // requires this flag to start an activity from one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        mTitleMessageDialog.show();
    }

    public void removeListener(LastVersion listener) {
        if (listener != null && onLastVersionList.contains(listener)) {
            onLastVersionList.remove(listener);
        }
    }

    public void setOnLastVersion(LastVersion listener) {
        // A null listener or a duplicate is not added.
        if (listener != null && !onLastVersionList.contains(listener)) {
            onLastVersionList.add(listener);
        }
    }

    /**
     * Returns "1.0" when the package lookup throws NameNotFoundException.
     */
    private String getVersionName() {
        try {
            String pkName = mApp.getPackageName();
            String versionName = mApp.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0";
    }


    /**
     * 最新版本监听
     */
    public interface LastVersion {
        public void isLastVersion();

        public void notLastVersion(VersionResponse.VersionBean versionBean);

        public void versionNetworkFail(String message);
    }

    /**
     * 比较两个版本大小
     * version1 比 version2版本大， 返回1
     * version1 跟随 version2版本一样， 返回0
     * version1 没有 version2版本大， 返回-1
     */
    public static int compareVersion(String version1, String version2) {

        // An empty or null string on either side counts as equal and returns 0.
        if(TextUtils.isEmpty(version1)||TextUtils.isEmpty(version2)){

            return 0;
        }

        // Identical strings return 0 without parsing.
        if (version1.equals(version2)) {
            return 0;
        }

        // The strings are split on literal dots and each segment is read with Integer.parseInt, so
        // a non-numeric segment such as "0-beta" throws NumberFormatException.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;

        // Advances while the segments are equal, leaving the first nonzero difference in diff. For
        // "1.2.10" against "1.2.9", index 2 gives diff 1, so the method returns 1.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }

        // When the shared prefix is equal, any positive segment left in the longer version decides
        // the result. For example, "1.2.0" against "1.2" returns 0, while "1.2.1" against "1.2"
        // returns 1.
        if (diff == 0) {

            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {

                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
