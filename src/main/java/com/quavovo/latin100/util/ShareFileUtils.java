/*
 * Shares one local file through the system chooser, guessing its MIME type from the extension and
 * passing a content URI with a read grant.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class ShareFileUtils {

    /**
     * Opens the system share sheet for a local file, handed over through the app's FileProvider.
     */
    public static void shareFile(Context context, String path) {
        // The extension is cut from the name directly: the exported names hold Chinese text, which
        // MimeTypeMap.getFileExtensionFromUrl rejects.
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtil.getUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(context instanceof Activity)) {
            // Started from a context that is not an Activity, the chooser needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
