/*
 * Works out how much of a track counts as buffered, as a value scaled to the caller's progress
 * maximum, and finds a fully downloaded cache file for a track. A process-wide concurrent set
 * holds music ids that callers flag through markFullyBuffered and clearFullyBuffered.
 * getBufferedProgress checks three things in order: a complete local file, a flagged id whose
 * cache file reads as complete, and the byte count DownloadThreadDB records against the track's
 * file size. The cache file is named from the music id plus ".temp" inside the audio cache
 * directory.
 */
package com.quavovo.latin100.tools.music;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MusicBufferState {
    /**
     * Shared by all callers in the process. Entries leave only through clearFullyBuffered.
     */
    private static final Set<String> COMPLETED_TASKS = ConcurrentHashMap.newKeySet();

    private MusicBufferState() {
    }

    /**
     * An empty or null id never counts as buffered, even if the set somehow held it.
     */
    private static boolean isMarkedFullyBuffered(String musicId) {
        return !TextUtils.isEmpty(musicId) && COMPLETED_TASKS.contains(musicId);
    }

    /**
     * Both paths are made absolute before comparing, so a relative and an absolute spelling of the
     * same file match. An empty path on either side gives false.
     */
    private static boolean isSamePath(String left, String right) {
        return !TextUtils.isEmpty(left)
                && !TextUtils.isEmpty(right)
                && new File(left).getAbsolutePath().equals(new File(right).getAbsolutePath());
    }

    private static boolean isCompletedLocalAudio(AudioInfo audioInfo, String completePath) {
        // For types 0 and 1 with status 0, the readable-complete check runs without the cache-path
        // exclusion below, so such an entry counts even when its path is the cache file.
        if ((audioInfo.getType() == 1 || audioInfo.getType() == 0) && audioInfo.getStatus() == 0) {
            return DownloadedAudioFiles.isReadableCompleteFile(audioInfo.getFilePath(), audioInfo.getFileSize());
        }
        // A file path that points at the cache file itself does not count as local audio
        if (isSamePath(audioInfo.getFilePath(), completePath)) {
            return false;
        }
        return DownloadedAudioFiles.isReadableCompleteFile(audioInfo.getFilePath(), audioInfo.getFileSize());
    }

    /**
     * Returns the cache path only when the file exists, the database reports a positive size for
     * it, that size equals the file length, and the readability check passes; in every other case
     * it returns null.
     */
    public static String completeCachePath(Context context, AudioInfo audioInfo) {
        if (context == null || audioInfo == null || TextUtils.isEmpty(audioInfo.getMusicid())) {
            return null;
        }
        String cachePath = ResourceFileUtil.getFilePath(
                context,
                ResourceConstants.PATH_CACHE_AUDIO,
                audioInfo.getMusicid() + ".temp"
        );
        File cache = new File(cachePath);
        if (!cache.isFile()) {
            return null;
        }
        // An exact match is required. For example, a database size of 5,000,000 against a file of
        // 4,999,000 bytes, still being written, yields null.
        long completeSize = DownloadThreadDB.getDownloadThreadDB(context)
                .getDownloadedSize(audioInfo.getMusicid(), 1);
        return completeSize > 0
                && completeSize == cache.length()
                && DownloadedAudioFiles.isReadableCompleteFile(cachePath, completeSize)
                ? cachePath
                : null;
    }

    /**
     * The result is always between 0 and totalProgress. A non-positive totalProgress or a null
     * audioInfo gives 0 before any file is touched.
     */
    public static int getBufferedProgress(Context context, AudioInfo audioInfo, int totalProgress) {
        if (totalProgress <= 0 || audioInfo == null) {
            return 0;
        }
        String musicId = audioInfo.getMusicid();
        long totalSize = audioInfo.getFileSize();
        String completePath = null;
        if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(ResourceConstants.PATH_CACHE_AUDIO)) {
            completePath = new File(ResourceConstants.PATH_CACHE_AUDIO, musicId + ".temp").getAbsolutePath();
        }
        if (isCompletedLocalAudio(audioInfo, completePath)) {
            return totalProgress;
        }
        // A flagged id alone is not enough, because the cache file must still read as complete. A
        // negative file size is passed on as 0.
        if (completePath != null && isMarkedFullyBuffered(musicId) && DownloadedAudioFiles.isReadableCompleteFile(completePath, Math.max(0L, totalSize))) {
            return totalProgress;
        }
        // The ratio path needs a known size to divide by and a context for the database lookup.
        if (totalSize <= 0 || context == null || TextUtils.isEmpty(musicId) || completePath == null) {
            return 0;
        }
        File cache = new File(completePath);
        if (!cache.isFile()) {
            return 0;
        }
        int downloaded = DownloadThreadDB.getDownloadThreadDB(context).getDownloadedSize(musicId, 1);
        if (downloaded <= 0) {
            return 0;
        }
        // At or past the expected size the answer is all or nothing: the full value only if the
        // file reads as complete, otherwise 0.
        if (downloaded >= totalSize) {
            return DownloadedAudioFiles.isReadableCompleteFile(cache.getAbsolutePath(), totalSize) ? totalProgress : 0;
        }
        // For example, 2,500,000 of 10,000,000 bytes with totalProgress 100 gives a ratio of 0.25
        // and a result of 25. The int cast truncates, so a ratio of 0.999 gives 99.
        double ratio = Math.min(1d, Math.max((double) downloaded / (double) totalSize, 0));
        return (int) ((totalProgress) * ratio);
    }

    /**
     * Flagging an id lets getBufferedProgress skip the byte ratio, but only while the cache file
     * also passes the readability check.
     */
    public static void markFullyBuffered(String musicId) {
        if (!TextUtils.isEmpty(musicId)) {
            COMPLETED_TASKS.add(musicId);
        }
    }

    public static void clearFullyBuffered(String musicId) {
        if (!TextUtils.isEmpty(musicId)) {
            COMPLETED_TASKS.remove(musicId);
        }
    }
}
