/*
 * Forwards cross-process call() requests to the QosManager singleton; the query, insert, update
 * and delete entry points do nothing and return null or 0.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.qos.QosManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Server side of QosManagerProxy at content://com.lanvezo.ott.child.gw.provider.qos: call "init"
 * starts QosManager, call "send" passes it the log stored under "qos" in the extras.
 */
public class QosProvider extends ContentProvider {

	private static final String TAG = "Qos:QosProvider";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		LogUtils.debug(TAG, "call, method: " + method);
		if ("init".equals(method)) {
			QosManager.getInstance().init();
		} else if ("send".equals(method)) {
			// A call without extras, or with no "qos" entry, passes null on to QosManager.send; an
			// entry of another type fails the cast with ClassCastException.
			BaseQosLog qosLog = null;
			if (extras != null) {
				qosLog = (BaseQosLog) extras.getSerializable("qos");
			}
			QosManager.getInstance().send(qosLog);
		} else {
			// Unknown methods are only logged; every branch returns null, so the caller never gets
			// a result Bundle.
			LogUtils.error(TAG, "call, unknown method: " + method);
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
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
