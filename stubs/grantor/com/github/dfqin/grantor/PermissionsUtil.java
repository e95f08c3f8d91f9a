/*
 * Stand-in for Grantor (com.github.dfqin.grantor): permission checks with
 * ContextCompat.checkSelfPermission. A request does not open the system dialog; it reports the
 * current state: permissionGranted with all permissions when every one is held, else
 * permissionDenied with the ones not held. Only the members this app calls.
 */
package com.github.dfqin.grantor;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    private PermissionsUtil() {
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // The listener is called before requestPermission returns. In Grantor, a request for
        // permissions not yet held opens a separate Activity, so the answer arrives later.
        if (denied.isEmpty()) {
            listener.permissionGranted(permissions);
        } else {
            listener.permissionDenied(denied.toArray(new String[0]));
        }
    }
}
