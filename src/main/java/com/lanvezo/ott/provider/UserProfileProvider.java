/*
 * Answers one URI with a new UserProfileCursor per query; projection, selection and sort order are
 * ignored, and writes are refused by returning null or 0.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Serves the login state and the login result of DataCache as the one-row UserProfileCursor at
 * content://com.lanvezo.ott.child.gw.provider.user/userprofile. Read-only.
 */
public class UserProfileProvider extends ContentProvider {

	private static final String AUTHORITY = "com.lanvezo.ott.child.gw.provider.user";
	private static final UriMatcher URI_MATCHER;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 0 marks the userprofile path; UriMatcher.NO_MATCH is -1, so an unmatched URI never
		// equals 0.
		URI_MATCHER.addURI(AUTHORITY, "userprofile", 0);
	}

	@Override
	public boolean onCreate() {
		// OttContext is initialized here with the application context, which the framework runs
		// before the first query builds a cursor.
		LogUtils.debug("UserProfileProvider", "enter onCreate");
		//初始化OttContext
		OttContext.getInstance().init(getContext().getApplicationContext());
		LogUtils.debug("UserProfileProvider", "leave onCreate");
		return true;
	}

	/**
	 * An unknown path gives a null cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		if (URI_MATCHER.match(uri) == 0) {
			// Each query gets its own cursor instance; none is shared between callers.
			cursor = new UserProfileCursor();
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
