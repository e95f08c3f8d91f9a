/*
 * Stores the music player's track lists in one SQLite table, where a kind column tells recent,
 * liked and downloaded rows apart. Every write goes through update or through insertWithOnConflict
 * with REPLACE, and the unique pair of kind and music id keeps one row per track per list.
 * toValues and fromCursor map an AudioInfo to and from a row and are shared with DownloadInfoDB
 * through the column constants. updateRecentAudio only acts on tracks that are already recent or
 * liked, so a track is first stored with addRecentOrLikeAudio.
 */
package com.quavovo.latin100.tools.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * The player's own track lists in SQLite: recently played, liked and downloaded tracks, one row
 * per list and music id.
 */
public class AudioInfoDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "music_audio_info.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "audio_info";

    /**
     * Values of the kind column; each list is one kind.
     */
    private static final int KIND_RECENT = 0;
    private static final int KIND_LIKE = 1;
    private static final int KIND_DOWNLOAD = 2;

    // track columns, shared with DownloadInfoDB
    static final String COL_MUSICID = "musicid";
    static final String COL_ID = "id";
    static final String COL_SONG_NAME = "song_name";
    static final String COL_TITLE = "title";
    static final String COL_CATEGORYID = "categoryid";
    static final String COL_DANCETYPE = "dancetype";
    static final String COL_DURATION = "duration";
    static final String COL_FILE_SIZE = "file_size";
    static final String COL_FILE_PATH = "file_path";
    static final String COL_FILE_EXT = "file_ext";
    static final String COL_DOWNLOAD_URL = "download_url";
    static final String COL_TYPE = "type";
    static final String COL_STATUS = "status";
    static final String COL_CREATE_TIME = "create_time";

    /**
     * Shared column definitions, so DownloadInfoDB can use toValues and fromCursor on its own
     * table; musicid may not be null.
     */
    static final String AUDIO_COLUMNS_SQL = COL_MUSICID + " TEXT NOT NULL, "
            + COL_ID + " TEXT, "
            + COL_SONG_NAME + " TEXT, "
            + COL_TITLE + " TEXT, "
            + COL_CATEGORYID + " INTEGER, "
            + COL_DANCETYPE + " TEXT, "
            + COL_DURATION + " INTEGER, "
            + COL_FILE_SIZE + " INTEGER, "
            + COL_FILE_PATH + " TEXT, "
            + COL_FILE_EXT + " TEXT, "
            + COL_DOWNLOAD_URL + " TEXT, "
            + COL_TYPE + " INTEGER, "
            + COL_STATUS + " INTEGER, "
            + COL_CREATE_TIME + " TEXT";

    /**
     * Private: only this table has a list kind, and toValues leaves it out.
     */
    private static final String COL_KIND = "kind";

    /**
     * One helper per process, built on the application context so it holds no activity.
     */
    private static AudioInfoDB sInstance;

    /**
     * synchronized, so two threads cannot create two helpers on the same file.
     */
    public static synchronized AudioInfoDB getAudioInfoDB(Context context) {
        if (sInstance == null) {
            sInstance = new AudioInfoDB(context.getApplicationContext());
        }
        return sInstance;
    }

    private AudioInfoDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // REPLACE conflicts on the UNIQUE pair: a second row for the same track and list deletes
        // the first and gets a new _id, while one track can be recent, liked and downloaded at
        // once.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_KIND + " INTEGER NOT NULL, "
                + AUDIO_COLUMNS_SQL + ", "
                + "UNIQUE(" + COL_KIND + ", " + COL_MUSICID + "))");
    }

    /**
     * Never called while DB_VERSION stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when the track is in the recently played or the liked list.
     */
    public boolean isRecentOrLikeExists(String musicid) {
        // Counts rows; downloaded rows are not counted.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                COL_MUSICID + "=? AND " + COL_KIND + " IN (?, ?)",
                new String[]{musicid, String.valueOf(KIND_RECENT), String.valueOf(KIND_LIKE)}) > 0;
    }

    /**
     * Marks the track as played now. A track that is only liked gets its recent entry from the
     * liked one.
     */
    public void updateRecentAudio(String musicid) {
        SQLiteDatabase db = getWritableDatabase();
        String now = DateUtil.parseDateToString(new Date());
        ContentValues values = new ContentValues();
        values.put(COL_CREATE_TIME, now);
        // Touches only create_time; the other columns keep the values stored earlier.
        int updated = db.update(TABLE, values, COL_MUSICID + "=? AND " + COL_KIND + "=?",
                new String[]{musicid, String.valueOf(KIND_RECENT)});
        if (updated > 0) {
            return;
        }
        // A track that is neither recent nor liked gets no recent row here.
        AudioInfo liked = find(musicid, KIND_LIKE);
        if (liked != null) {
            // insert replaces the liked row's create_time with now in the new row; the liked row
            // itself stays unchanged.
            insert(db, liked, KIND_RECENT, now);
        }
    }

    /**
     * Adds the track to the recently played list (isRecent) or to the liked list, replacing an
     * earlier entry of the same track there.
     */
    public void addRecentOrLikeAudio(AudioInfo audioInfo, boolean isRecent) {
        // The time is always now, because insert overwrites any createTime set on the bean.
        insert(getWritableDatabase(), audioInfo, isRecent ? KIND_RECENT : KIND_LIKE,
                DateUtil.parseDateToString(new Date()));
    }

    /**
     * True when the track is stored as a network track in any list.
     */
    public boolean isNetAudioExists(String musicid) {
        // Rows written by addDonwloadAudio carry TYPE_DOWNLOAD and never match; recent and liked
        // rows match when their bean had TYPE_NET.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                COL_MUSICID + "=? AND " + COL_TYPE + "=?",
                new String[]{musicid, String.valueOf(AudioInfo.TYPE_NET)}) > 0;
    }

    /**
     * Records the real size of a track, for example once its download has finished.
     */
    public void updateFileSize(String musicid, long fileSize) {
        ContentValues values = new ContentValues();
        values.put(COL_FILE_SIZE, fileSize);
        // Updates every row of the track, in all three lists.
        getWritableDatabase().update(TABLE, values, COL_MUSICID + "=?", new String[]{musicid});
    }

    /**
     * Stores the track in the downloaded list with its download path.
     */
    public void addDonwloadAudio(AudioInfo audioInfo) {
        // A create time already on the bean is kept, unlike in insert.
        String createTime = audioInfo.getCreateTime() != null
                ? audioInfo.getCreateTime()
                : DateUtil.parseDateToString(new Date());
        ContentValues values = toValues(audioInfo);
        // Forces the type to downloaded whatever the bean says, overriding the value from
        // toValues.
        values.put(COL_TYPE, AudioInfo.TYPE_DOWNLOAD);
        values.put(COL_CREATE_TIME, createTime);
        values.put(COL_KIND, KIND_DOWNLOAD);
        // Replaces an earlier downloaded row of the same track.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insert(SQLiteDatabase db, AudioInfo audioInfo, int kind, String createTime) {
        ContentValues values = toValues(audioInfo);
        // Put after toValues, so it overrides the bean's own createTime.
        values.put(COL_CREATE_TIME, createTime);
        values.put(COL_KIND, kind);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private AudioInfo find(String musicid, int kind) {
        // try-with-resources closes the cursor; the unique pair allows at most one row, so
        // moveToFirst reads it.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null,
                COL_MUSICID + "=? AND " + COL_KIND + "=?",
                new String[]{musicid, String.valueOf(kind)}, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    /**
     * Leaves out kind and the screen flags select, click, click1 and isbj, so rows read back
     * through fromCursor have those flags false.
     */
    static ContentValues toValues(AudioInfo audioInfo) {
        ContentValues values = new ContentValues();
        values.put(COL_MUSICID, audioInfo.getMusicid());
        values.put(COL_ID, audioInfo.getId());
        values.put(COL_SONG_NAME, audioInfo.getSongName());
        values.put(COL_TITLE, audioInfo.getTitle());
        values.put(COL_CATEGORYID, audioInfo.getCategoryid());
        values.put(COL_DANCETYPE, audioInfo.getDancetype());
        values.put(COL_DURATION, audioInfo.getDuration());
        values.put(COL_FILE_SIZE, audioInfo.getFileSize());
        values.put(COL_FILE_PATH, audioInfo.getFilePath());
        values.put(COL_FILE_EXT, audioInfo.getFileExt());
        values.put(COL_DOWNLOAD_URL, audioInfo.getDownloadUrl());
        values.put(COL_TYPE, audioInfo.getType());
        values.put(COL_STATUS, audioInfo.getStatus());
        values.put(COL_CREATE_TIME, audioInfo.getCreateTime());
        return values;
    }

    /**
     * The cursor must include every track column, or getColumnIndexOrThrow throws
     * IllegalArgumentException; NULL numbers read as 0 and NULL text reads as null.
     */
    static AudioInfo fromCursor(Cursor cursor) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setMusicid(cursor.getString(cursor.getColumnIndexOrThrow(COL_MUSICID)));
        audioInfo.setId(cursor.getString(cursor.getColumnIndexOrThrow(COL_ID)));
        audioInfo.setSongName(cursor.getString(cursor.getColumnIndexOrThrow(COL_SONG_NAME)));
        audioInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE)));
        audioInfo.setCategoryid(cursor.getInt(cursor.getColumnIndexOrThrow(COL_CATEGORYID)));
        audioInfo.setDancetype(cursor.getString(cursor.getColumnIndexOrThrow(COL_DANCETYPE)));
        audioInfo.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(COL_DURATION)));
        audioInfo.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(COL_FILE_SIZE)));
        audioInfo.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_PATH)));
        audioInfo.setFileExt(cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_EXT)));
        audioInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_DOWNLOAD_URL)));
        audioInfo.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE)));
        audioInfo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATUS)));
        audioInfo.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow(COL_CREATE_TIME)));
        return audioInfo;
    }
}
