/*
 * Requests and checks Android runtime permissions. Two methods call ActivityCompat directly with
 * fixed permission lists and request code 10101, so results arrive in the calling activity's
 * onRequestPermissionsResult. getPermissionsUtil goes through the grantor library and calls
 * showDialog when permissions are denied. haveReadAndWrite only checks and requests nothing.
 */
package com.quavovo.latin100.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

public class PermissionsMUtil {

    public static void permissionsUtil(Context context) {
        // The context is cast to Activity, so passing any other kind of context throws
        // ClassCastException.
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.READ_PHONE_STATE},
                10101);
    }

    public static void permissionsAudio(Context context) {
        // This uses the same request code 10101 as permissionsUtil, so a result handler cannot
        // tell the two requests apart by code.
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS},
                10101);
    }


    public static void getPermissionsUtil(final Context context) {
        PermissionsUtil.requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {

            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                // Runs on any denial reported by the library listener.
                showDialog(context);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.SYSTEM_ALERT_WINDOW
        );
    }

    public static boolean haveReadAndWrite(Context context) {
        int permission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // True only when both storage permissions are granted; if either is missing the result is
        // false.
        if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static void showDialog(final Context context) {
    }

    /**
     * Returns false for every input.
     */
    public static boolean getLocation(Activity context) {
        context.getPackageManager();
        return false;
    }

}
