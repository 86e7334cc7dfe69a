package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.data.entity.module.Module;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Server addresses by service code, at content://com.lanvezo.ott.child.gw.provider.module/moduleservice.
 * The projection carries the request: [serviceCode, useLocalCache], where "1" answers from the
 * cached module table (or the config) only and "0" may ask the module server. The reply is one row
 * whose "Result" column holds the address.
 */
public class ModuleProvider extends ContentProvider {

	private static final String AUTHORITY = "com.lanvezo.ott.child.gw.provider.module";
	private static final UriMatcher URI_MATCHER;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "moduleservice", 0);
	}

	@Override
	public boolean onCreate() {
		//初始化OttContext
		OttContext.getInstance().init(getContext().getApplicationContext());
		return true;
	}

	/**
	 * An unknown path or a projection without a service code gives a null cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;
		if (URI_MATCHER.match(uri) == 0 && projection != null && projection.length > 0) {
			String serviceCode = projection[0];
			boolean useLocalCache = projection.length > 1 && "1".equals(projection[1]);
			Module module;
			if (useLocalCache) {
				module = ModuleManager.getInstance().getLocalModuleResult(serviceCode);
			} else {
				module = ModuleManager.getInstance().getModuleResult(serviceCode);
			}
			String address = module.getAppAddress();
			LogUtils.debug("ModuleProvider", "query(" + serviceCode + ", " + useLocalCache + ") return " + address);

			cursor = new MatrixCursor(new String[]{"Result"}, 1);
			cursor.addRow(new Object[]{address});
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
