/*
 * Keeps one SQLite row per download, with the download fields and the track columns that
 * AudioInfoDB defines and converts side by side. Writers add a row when a download starts, then
 * update the size, the state and the server's Content-MD5 as it runs. Readers go through findRow
 * or finishedRows, which build Row objects that turn each record into a downloaded AudioInfo.
 * Every lookup that promises a usable file checks the file on disk again through
 * DownloadedAudioFiles, so a record alone never counts as a download. One instance, tied to the
 * application context, serves the whole process.
 */
package com.quavovo.latin100.tools.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The download records in SQLite: one row per task hash (the music id) with the track, the bytes
 * received, the state (1 running or paused, 0 finished) and the Content-MD5 the server sent.
 * A finished download counts only while its file is on disk with the number of bytes received.
 */
public class DownloadInfoDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "music_download_info.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_info";

    private static final String COL_DHASH = "dhash";
    private static final String COL_DOWNLOADED_SIZE = "downloaded_size";
    private static final String COL_DOWNLOAD_STATUS = "download_status";
    private static final String COL_CONTENT_MD5 = "content_md5";

    /**
     * Stored in download_status; the readers below treat any value other than 0 as not finished.
     */
    private static final int STATUS_FINISHED = 0;
    private static final int STATUS_RUNNING = 1;

    private static DownloadInfoDB sInstance;

    /**
     * Creates the single helper on first use; synchronized so two threads cannot open two helpers
     * over the same file, and the application context keeps the singleton from holding on to an
     * activity.
     */
    public static synchronized DownloadInfoDB getAudioInfoDB(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadInfoDB(context.getApplicationContext());
        }
        return sInstance;
    }

    private DownloadInfoDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // dhash is the primary key, so there is at most one record per music id, and the track
        // columns sit in the same row so one query returns everything Row needs.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_DHASH + " TEXT PRIMARY KEY, "
                + COL_DOWNLOADED_SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_DOWNLOAD_STATUS + " INTEGER NOT NULL DEFAULT " + STATUS_RUNNING + ", "
                + COL_CONTENT_MD5 + " TEXT, "
                + AudioInfoDB.AUDIO_COLUMNS_SQL + ")");
    }

    /**
     * The schema has only version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a new download record (running, nothing received yet unless set).
     */
    public void add(DownloadInfo downloadInfo) {
        AudioInfo audioInfo = downloadInfo.getAudioInfo();
        ContentValues values = AudioInfoDB.toValues(audioInfo);
        // A track without a create time gets the current time, so it still has a place in the
        // newest-first order of finishedRows.
        if (audioInfo.getCreateTime() == null) {
            values.put(AudioInfoDB.COL_CREATE_TIME, DateUtil.parseDateToString(new Date()));
        }
        values.put(COL_DHASH, downloadInfo.getDHash());
        values.put(COL_DOWNLOADED_SIZE, downloadInfo.getDownloadedSize());
        // The state is always set to running here, whatever the caller set, so a record that is
        // added again starts unfinished.
        values.put(COL_DOWNLOAD_STATUS, STATUS_RUNNING);
        // CONFLICT_REPLACE replaces an existing record with the same hash; content_md5 is not in
        // values, so the replacing row has no Content-MD5 until updateContentMd5 runs again.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True for finished and unfinished records alike; the file is not looked at.
     */
    public boolean isExists(String dHash) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                COL_DHASH + "=?", new String[]{dHash}) > 0;
    }

    /**
     * Records the bytes received and the state: 1 while running or paused, 0 once finished.
     */
    public void update(String dHash, int downloadedSize, int status) {
        ContentValues values = new ContentValues();
        values.put(COL_DOWNLOADED_SIZE, downloadedSize);
        values.put(COL_DOWNLOAD_STATUS, status);
        // When no row has this hash nothing changes; no row is inserted.
        getWritableDatabase().update(TABLE, values, COL_DHASH + "=?", new String[]{dHash});
    }

    /**
     * Stores the value as given; whether it is a valid digest is only checked when it is read back
     * in getVerifiedDownloadedAudio.
     */
    public void updateContentMd5(String dHash, String contentMd5) {
        ContentValues values = new ContentValues();
        values.put(COL_CONTENT_MD5, contentMd5);
        getWritableDatabase().update(TABLE, values, COL_DHASH + "=?", new String[]{dHash});
    }

    public void delete(String dHash) {
        getWritableDatabase().delete(TABLE, COL_DHASH + "=?", new String[]{dHash});
    }

    /**
     * Deletes the downloaded file and its record; false when the record could not be deleted.
     */
    public boolean deleteDownloadedAudio(String musicid) {
        // The row is read before the delete because its file path is still needed afterwards.
        Row row = findRow(musicid);
        try {
            // Only a SQLException from the delete gives false; once the row is gone the method
            // returns true whatever happens to the file.
            getWritableDatabase().delete(TABLE, COL_DHASH + "=?", new String[]{musicid});
        } catch (SQLException e) {
            return false;
        }
        // A missing row or an empty path leaves the disk untouched, and isFile keeps a directory
        // at that path from being deleted.
        if (row != null && !TextUtils.isEmpty(row.audioInfo.getFilePath())) {
            File file = new File(row.audioInfo.getFilePath());
            if (file.isFile()) {
                file.delete();
            }
        }
        return true;
    }

    /**
     * True when the download finished and its file is complete on disk.
     */
    public boolean isDownloadedAudio(String musicid) {
        // Runs the full file check on every call, so the answer turns false if the file is removed
        // or changes size after the record finished.
        return getDownloadedAudioForPlayback(musicid) != null;
    }

    /**
     * The finished download of the track with a complete file, as a downloaded track; else null.
     */
    public AudioInfo getDownloadedAudioForPlayback(String musicid) {
        Row row = findRow(musicid);
        // A record that is still running, or whose file is missing, unreadable or of another size,
        // gives null even though the row exists.
        return row != null && row.isCompleteOnDisk() ? row.audioInfo : null;
    }

    /**
     * Like getDownloadedAudioForPlayback, but the file must also match the Content-MD5 stored with
     * the download; null when no valid Content-MD5 was stored.
     */
    public AudioInfo getVerifiedDownloadedAudio(String musicid) {
        Row row = findRow(musicid);
        // The checks run cheapest first: state and file size, then whether the stored value
        // decodes to 16 bytes, and only then the full MD5 read of the file.
        if (row == null || !row.isCompleteOnDisk()
                || !DownloadedAudioFiles.hasValidContentMd5(row.contentMd5)
                || !DownloadedAudioFiles.matchesContentMd5(row.audioInfo.getFilePath(), row.contentMd5)) {
            return null;
        }
        return row.audioInfo;
    }

    /**
     * A finished download whose file is readable but not verified, for a check against the
     * server; null when there is none.
     */
    public AudioInfo getExportCandidate(String musicid) {
        // Unlike isCompleteOnDisk, the size is not compared with downloadedSize (the expected size
        // passed is 0), so a finished file of any non-empty length qualifies.
        Row row = findRow(musicid);
        if (row == null || row.status != STATUS_FINISHED
                || !DownloadedAudioFiles.isReadableCompleteFile(row.audioInfo.getFilePath(), 0L)) {
            return null;
        }
        return row.audioInfo;
    }

    /**
     * Finished downloads with complete files, newest first; only those of categoryId unless
     * categoryAll.
     */
    public List<AudioInfo> getSimpleDownloadedAudioInfoList(Context context, int categoryId, boolean categoryAll) {
        List<AudioInfo> list = new ArrayList<>();
        // Passing null drops the category filter in finishedRows; otherwise categoryId is boxed
        // and matched.
        for (Row row : finishedRows(categoryAll ? null : categoryId)) {
            if (row.isCompleteOnDisk()) {
                list.add(row.audioInfo);
            }
        }
        return list;
    }

    /**
     * Finished downloads with complete files as download records, newest first.
     */
    public List<DownloadInfo> getDownloadedAudioInfoList(Context context) {
        List<DownloadInfo> list = new ArrayList<>();
        // Same filter as above over all categories, keeping the record's hash and byte count
        // alongside the track.
        for (Row row : finishedRows(null)) {
            if (row.isCompleteOnDisk()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setDHash(row.dHash);
                downloadInfo.setDownloadedSize(row.downloadedSize);
                downloadInfo.setAudioInfo(row.audioInfo);
                list.add(downloadInfo);
            }
        }
        return list;
    }

    /**
     * Number of download records in any state.
     */
    public int getDownloadTaskCount() {
        // Counts running and finished records alike, with no file checks.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    private Row findRow(String dHash) {
        // All columns are selected because Row and AudioInfoDB.fromCursor read them by name; at
        // most one row matches since dhash is the primary key.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, COL_DHASH + "=?",
                new String[]{dHash}, null, null, null)) {
            return cursor.moveToFirst() ? new Row(cursor) : null;
        }
    }

    private List<Row> finishedRows(Integer categoryId) {
        String selection = COL_DOWNLOAD_STATUS + "=?";
        String[] args;
        // null means every category; otherwise the category becomes a second bound argument, e.g.
        // categoryId 3 gives the arguments {"0", "3"}.
        if (categoryId == null) {
            args = new String[]{String.valueOf(STATUS_FINISHED)};
        } else {
            selection += " AND " + AudioInfoDB.COL_CATEGORYID + "=?";
            args = new String[]{String.valueOf(STATUS_FINISHED), String.valueOf(categoryId)};
        }
        List<Row> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null,
                AudioInfoDB.COL_CREATE_TIME + " DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                rows.add(new Row(cursor));
            }
        }
        return rows;
    }

    /**
     * A snapshot of the record at the cursor's current position; audioInfo comes from the same
     * cursor, so the query must include the track columns.
     */
    private static final class Row {
        final String dHash;
        final int downloadedSize;
        final int status;
        final String contentMd5;
        final AudioInfo audioInfo;

        Row(Cursor cursor) {
            dHash = cursor.getString(cursor.getColumnIndexOrThrow(COL_DHASH));
            downloadedSize = cursor.getInt(cursor.getColumnIndexOrThrow(COL_DOWNLOADED_SIZE));
            status = cursor.getInt(cursor.getColumnIndexOrThrow(COL_DOWNLOAD_STATUS));
            contentMd5 = cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTENT_MD5));
            audioInfo = AudioInfoDB.fromCursor(cursor);
            // What the record describes is the downloaded copy.
            audioInfo.setType(AudioInfo.TYPE_DOWNLOAD);
            audioInfo.setStatus(status);
            // For a finished record the received byte count replaces the track's file size, e.g.
            // 4,000,000 bytes received gives a file size of 4,000,000; a count of 0 leaves the
            // stored size as it is.
            if (status == STATUS_FINISHED && downloadedSize > 0) {
                audioInfo.setFileSize(downloadedSize);
            }
        }

        boolean isCompleteOnDisk() {
            // All three must hold: finished state, a positive byte count, and a readable file of
            // exactly that many bytes; e.g. a file of 3,999,000 bytes against 4,000,000 received
            // fails.
            return status == STATUS_FINISHED
                    && downloadedSize > 0
                    && DownloadedAudioFiles.isReadableCompleteFile(audioInfo.getFilePath(), downloadedSize);
        }
    }
}
