/*
 * Creates and opens the SQLite file roleinfo.db at schema version 1 holding the single roleinfo
 * table.
 */
package com.lanvezo.ott.parentcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of RoleInfoProvider: one table "roleinfo" with the columns of RoleInfo's content
 * values and an _id key.
 */
public class RoleDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "roleinfo.db";
    /**
     * SQLiteOpenHelper calls onUpgrade on an existing database only when this number is raised
     * above the stored version.
     */
    private static final int DB_VERSION = 1;

    public RoleDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The defaults fill columns an insert leaves out: a row given only nick_name gets gender
        // 0, birth_month 1 and lock_type 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS roleinfo ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nick_name TEXT, "
                + "gender INTEGER DEFAULT 0, "
                + "birth_year INTEGER DEFAULT 0, "
                + "birth_month INTEGER DEFAULT 1, "
                + "watch_once_time INTEGER DEFAULT 0, "
                + "watch_everyday_time INTEGER DEFAULT 0, "
                + "selected INTEGER DEFAULT 0, "
                + "lock_type INTEGER DEFAULT 2)");
    }

    /**
     * With the version still 1 the framework never calls this, so an existing table keeps its
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
