package com.lanvezo.ott.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Cursor and database helpers. Values travel as text; booleans as "1"/"0".
 */
public class DBUtils {

    /** The text of column name in the current row, or null when the cursor has no such column. */
    public static String getString(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            return null;
        }
        return cursor.getString(index);
    }

    /** The column as int (0 when empty or not a number). */
    public static int getStringToInt(Cursor cursor, String name) {
        return StringUtils.stringToInt(getString(cursor, name));
    }

    /** True for a positive number ("1"); defValue otherwise. */
    public static boolean getStringToBoolean(Cursor cursor, String name, boolean defValue) {
        return StringUtils.stringToBoolean(getString(cursor, name), defValue);
    }

    /** Runs one UPDATE/DELETE/INSERT statement; returns the number of rows it changed. */
    public static int exeSql(SQLiteDatabase db, String sql) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
