/*
 * Holds one SQLite helper for the whole process, made on the first getInstence call and returned
 * on every later one. onCreate builds the table the first time the database file is opened, and
 * deleteRemindHadRead opens a writable connection to drop every row of one type.
 */
package com.quavovo.latin100.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.latin100.manager.ITopicApplication;

/**
 * The local store of unread reminders (comment, praise, @), one row per reminder id and type.
 * Opening a reminder list drops the rows of that type, as they are then read.
 */
public class DBReq extends SQLiteOpenHelper {

    private static final String DB_NAME = "remind.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "remind";
    private static final String COL_REMIND_ID = "remind_id";
    private static final String COL_REMIND_TYPE = "remind_type";

    private static DBReq sInstance;

    /**
     * Synchronized so two threads calling at once cannot build two helpers; the argument of the
     * first call is kept, and later arguments are ignored.
     */
    public static synchronized DBReq getInstence(ITopicApplication application) {
        if (sInstance == null) {
            sInstance = new DBReq(application);
        }
        return sInstance;
    }

    private DBReq(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every row needs a remind_type, the column deleteRemindHadRead selects on; remind_id may
        // be null.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_REMIND_ID + " TEXT, "
                + COL_REMIND_TYPE + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every stored reminder of the type ("1" comment, "2" praise, "3" @).
     */
    public void deleteRemindHadRead(String remindType) {
        // The type is passed as a bound argument, and a type with no rows deletes nothing.
        getWritableDatabase().delete(TABLE, COL_REMIND_TYPE + "=?", new String[]{remindType});
    }
}
