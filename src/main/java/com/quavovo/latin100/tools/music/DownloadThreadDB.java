/*
 * Stores how many bytes each thread of a split download has written, so each part of an
 * interrupted download can resume from its stored offset. Callers save progress with add or
 * update, read one thread back with getDownloadThreadInfo, sum all threads with getDownloadedSize,
 * and drop a task's rows with delete. The thread count is part of the key, so progress recorded
 * for one split of a task is never read for a different split.
 */
package com.quavovo.latin100.tools.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Progress of each download thread in SQLite, keyed by task id, thread count and thread id, so
 * an interrupted download resumes each part where it stopped. Downloads use
 * DownloadAudioManager.threadNum threads; the online cache of the playing track uses one thread,
 * so getDownloadedSize(musicId, 1) is the number of bytes cached for it.
 */
public class DownloadThreadDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "music_download_thread.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_thread";

    private static final String COL_TASK_ID = "task_id";
    private static final String COL_THREAD_NUM = "thread_num";
    private static final String COL_THREAD_ID = "thread_id";
    private static final String COL_DOWNLOADED_SIZE = "downloaded_size";

    /**
     * Matches exactly one row, since these three columns form the primary key.
     */
    private static final String KEY_SELECTION =
            COL_TASK_ID + "=? AND " + COL_THREAD_NUM + "=? AND " + COL_THREAD_ID + "=?";

    private static DownloadThreadDB sInstance;

    /**
     * Creates the single helper on first use; synchronized so only one helper is ever made for the
     * file.
     */
    public static synchronized DownloadThreadDB getDownloadThreadDB(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadThreadDB(context.getApplicationContext());
        }
        return sInstance;
    }

    private DownloadThreadDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per thread of each split of each task.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_TASK_ID + " TEXT NOT NULL, "
                + COL_THREAD_NUM + " INTEGER NOT NULL, "
                + COL_THREAD_ID + " INTEGER NOT NULL, "
                + COL_DOWNLOADED_SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY(" + COL_TASK_ID + ", " + COL_THREAD_NUM + ", " + COL_THREAD_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(DownloadThreadInfo info) {
        ContentValues values = new ContentValues();
        values.put(COL_TASK_ID, info.getTaskId());
        values.put(COL_THREAD_NUM, info.getThreadNum());
        values.put(COL_THREAD_ID, info.getThreadId());
        values.put(COL_DOWNLOADED_SIZE, info.getDownloadedSize());
        // CONFLICT_REPLACE lets add also overwrite an existing row with the same key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(String taskId, int threadNum, int threadId, int downloadedSize) {
        ContentValues values = new ContentValues();
        values.put(COL_DOWNLOADED_SIZE, downloadedSize);
        // Changes nothing when no row matches; saveThreadProgress in OnLineAudioManager checks
        // isExists first and calls add otherwise.
        getWritableDatabase().update(TABLE, values, KEY_SELECTION, keyArgs(taskId, threadNum, threadId));
    }

    public boolean isExists(String taskId, int threadNum, int threadId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, KEY_SELECTION,
                keyArgs(taskId, threadNum, threadId)) > 0;
    }

    public DownloadThreadInfo getDownloadThreadInfo(String taskId, int threadNum, int threadId) {
        // Only the size column is read; the key fields of the result are copied from the
        // arguments.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COL_DOWNLOADED_SIZE},
                KEY_SELECTION, keyArgs(taskId, threadNum, threadId), null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadThreadInfo info = new DownloadThreadInfo();
            info.setTaskId(taskId);
            info.setThreadNum(threadNum);
            info.setThreadId(threadId);
            info.setDownloadedSize(cursor.getInt(0));
            return info;
        }
    }

    /**
     * Removes the progress of every thread of the task split into threadNum parts.
     */
    public void delete(String taskId, int threadNum) {
        // All thread rows of that split go at once; rows stored under another thread count for the
        // same task stay.
        getWritableDatabase().delete(TABLE, COL_TASK_ID + "=? AND " + COL_THREAD_NUM + "=?",
                new String[]{taskId, String.valueOf(threadNum)});
    }

    /**
     * Bytes received by all threads of the task split into threadNum parts; 0 when none stored.
     */
    public int getDownloadedSize(String taskId, int threadNum) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT SUM(" + COL_DOWNLOADED_SIZE + ") FROM " + TABLE
                        + " WHERE " + COL_TASK_ID + "=? AND " + COL_THREAD_NUM + "=?",
                new String[]{taskId, String.valueOf(threadNum)})) {
            // SUM over no rows returns one row holding NULL, which becomes 0; e.g. threads with
            // 100 and 250 bytes give 350.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        }
    }

    /**
     * The order matches KEY_SELECTION: task id, thread count, thread id.
     */
    private static String[] keyArgs(String taskId, int threadNum, int threadId) {
        return new String[]{taskId, String.valueOf(threadNum), String.valueOf(threadId)};
    }
}
