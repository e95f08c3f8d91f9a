package com.quavovo.latin100.tools.music;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;

final class MusicDurationRepository {
    /**
     * Up to two remote reads can run at the same time.
     */
    private static final DurationLookup REMOTE = new DurationLookup(
            Executors.newFixedThreadPool(2),
            SystemClock::elapsedRealtime,
            MusicDurationRepository::read
    );
    /**
     * Local reads run one after another on a single worker.
     */
    private static final DurationLookup LOCAL = new DurationLookup(
            Executors.newSingleThreadExecutor(),
            SystemClock::elapsedRealtime,
            MusicDurationRepository::read
    );

    /**
     * Only the empty-source and missing-file cases call the callback directly; every other case is
     * handed to a DurationLookup.
     */
    static void get(String source, DurationLookup.Callback callback) {
        if (source == null || source.isEmpty()) {
            callback.accept(0L);
            return;
        }
        if (isRemote(source)) {
            REMOTE.get(source, source, callback);
            return;
        }
        File file = new File(source);
        if (!file.isFile()) {
            callback.accept(0L);
            return;
        }
        // The key changes whenever the file is rewritten with a new length or modification time,
        // so an edited file is looked up again instead of reusing the old key.
        String key = file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
        LOCAL.get(key, source, callback);
    }

    private static boolean isRemote(String source) {
        return source.startsWith("http://") || source.startsWith("https://");
    }

    /**
     * Length and modification time are recorded before extraction and compared afterwards. A local
     * file that changed during the read yields 0 instead of a stale duration. Missing metadata
     * also gives 0, and a non-numeric value makes Long.parseLong throw out of this method.
     */
    private static long read(String source) throws Exception {
        File file = isRemote(source) ? null : new File(source);
        long size = file == null ? 0 : file.length();
        long modified = file == null ? 0 : file.lastModified();
        long start = SystemClock.elapsedRealtime();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (file == null) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (file != null && (size != file.length() || modified != file.lastModified())) {
                return 0;
            }
            long duration = value == null ? 0 : Long.parseLong(value);
            Log.d("MusicDuration", "read " + (file == null ? "remote" : "local")
                    + " duration=" + duration
                    + " elapsedMs=" + (SystemClock.elapsedRealtime() - start));
            return duration;
        } finally {
            // The retriever is released on every path, including the early return and exceptions.
            retriever.release();
        }
    }
}
