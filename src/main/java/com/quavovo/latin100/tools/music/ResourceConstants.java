/*
 * Resolves one root folder when the class loads and derives the four music folder paths from it as
 * constants, so every path shares the same base. Nothing here creates the folders.
 */
package com.quavovo.latin100.tools.music;

import android.content.Context;

import com.quavovo.latin100.manager.ITopicApplication;

import java.io.File;

/**
 * Folders of the music player, all under the app's own external files folder (no storage
 * permission needed), or its internal files folder when there is no external storage:
 * <pre>
 *   haplayer/audio       downloaded tracks
 *   haplayer/audio_temp  downloads in progress
 *   haplayer/cache/audio tracks cached while played online
 *   haplayer/temp        temporary files (exports)
 * </pre>
 * The paths are absolute, so they can be used directly as well as through ResourceFileUtil.
 */
public class ResourceConstants {

    /**
     * Must stay above the paths: their initialisers read ROOT and static initialisers run in text
     * order.
     */
    private static final String ROOT = resolveRoot();

    public static final String PATH_AUDIO = ROOT + File.separator + "audio";
    public static final String PATH_AUDIO_TEMP = ROOT + File.separator + "audio_temp";
    public static final String PATH_CACHE_AUDIO = ROOT + File.separator + "cache" + File.separator + "audio";
    public static final String PATH_TEMP = ROOT + File.separator + "temp";

    private static String resolveRoot() {
        // The result is fixed for the life of the process, so if the class first loads before the
        // application instance exists, the temp-folder root stays in use.
        Context context = ITopicApplication.getInstance();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        // Before the application exists (plain JVM use) the temp folder stands in.
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "haplayer").getAbsolutePath();
    }
}
