/*
 * Stand-in for Grantor (com.github.dfqin.grantor): the permission result callback this app
 * implements.
 */
package com.github.dfqin.grantor;

import androidx.annotation.NonNull;

public interface PermissionListener {

    void permissionGranted(@NonNull String[] permission);

    void permissionDenied(@NonNull String[] permission);
}
