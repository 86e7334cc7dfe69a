/*
 * Exposes one SQLite table, "roleinfo", as a content provider, with a URI matcher that tells the
 * whole-table URI (code 1) from a single-row "roleinfo/#" URI (code 2). Every operation gets its
 * database from the helper created in onCreate. Queries go through SQLiteQueryBuilder with a
 * projection map that limits which columns can be read. Each successful insert, and every delete
 * and update, calls notifyChange, so cursors registered by query are told to reload.
 */
package com.lanvezo.ott.parentcenter.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import java.util.HashMap;

/**
 * RoleInfo Content Provider
 *
 */

public class RoleInfoProvider extends ContentProvider {
    /**
     * Maps each readable column to itself; the query builder rejects a requested column that is
     * not in this map, and a null projection selects all mapped columns.
     */
    private static final HashMap<String, String> ROLEINFO_PROJECTION = new HashMap<>();
    /**
     * match() returns NO_MATCH (-1) for URIs that fit neither pattern, which falls to the default
     * branches below.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private RoleDatabaseHelper mHelper;

    static {
        // "#" matches only a numeric segment, so for .../roleinfo/5 the path segments are
        // ["roleinfo", "5"] and get(1) yields the row id "5".
        MATCHER.addURI("com.lanvezo.ott.child.gw.provider.child", "roleinfo", 1);
        MATCHER.addURI("com.lanvezo.ott.child.gw.provider.child", "roleinfo/#", 2);
        ROLEINFO_PROJECTION.put("_id", "_id");
        ROLEINFO_PROJECTION.put("nick_name", "nick_name");
        ROLEINFO_PROJECTION.put("gender", "gender");
        ROLEINFO_PROJECTION.put("birth_year", "birth_year");
        ROLEINFO_PROJECTION.put("birth_month", "birth_month");
        ROLEINFO_PROJECTION.put("watch_once_time", "watch_once_time");
        ROLEINFO_PROJECTION.put("watch_everyday_time", "watch_everyday_time");
        ROLEINFO_PROJECTION.put("selected", "selected");
        ROLEINFO_PROJECTION.put("lock_type", "lock_type");
    }

    @Override
    public boolean onCreate() {
        // Every query, insert, delete and update uses this helper, so it must exist before any of
        // them runs.
        mHelper = new RoleDatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("roleinfo");
        sqb.setProjectionMap(ROLEINFO_PROJECTION);

        // For a single-row URI the builder ANDs this id clause with any caller selection, e.g.
        // roleinfo/3 with "selected=1" reads only row 3, and only if it is selected.
        if (MATCHER.match(uri) == 2) {
            sqb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
        }

        // Without a caller order, rows come back in ascending _id order.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id ASC";
        }

        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the request URI so that notifyChange from the write methods
        // reaches its observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type;
        // Returns the directory MIME type for code 1 and the item type for code 2; any other URI
        // throws.
        switch (MATCHER.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/roleinfo";
                break;
            case 2:
                type = "vnd.android.cursor.item/roleinfo";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long rowId;
        Uri insertUri;
        // Only the whole-table URI accepts inserts; the new row's URI is built from
        // RoleInfo.CONTENT_URI, not from the URI that was passed in.
        int code = MATCHER.match(uri);
        SQLiteDatabase database = mHelper.getWritableDatabase();
        switch (code) {
            case 1:
                rowId = database.insert("roleinfo", null, values);
                insertUri = RoleInfo.CONTENT_URI;
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id is
                // treated as success and announced.
                if (rowId > 0L) {
                    Uri noteUri = ContentUris.withAppendedId(insertUri, rowId);
                    getContext().getContentResolver().notifyChange(noteUri, null);
                    return noteUri;
                } else {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
        SQLiteDatabase database = mHelper.getWritableDatabase();
        // Code 1 deletes the rows that match the selection, or every row if the selection is null;
        // code 2 limits the delete to the id in the path, ANDed with the selection in parentheses.
        switch (MATCHER.match(uri)) {
            case 1:
                count = database.delete("roleinfo", selection, selectionArgs);
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                count = database.delete("roleinfo", "_id"
                                + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the request URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Uses the same branching as delete: code 1 applies values to every row matching the
        // selection, and code 2 adds the path id as an extra condition.
        switch (MATCHER.match(uri)) {
            case 1:
                count = db.update("roleinfo", values, selection, selectionArgs);
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                count = db.update("roleinfo", values, "_id"
                        + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
