/*
 * Keeps a semicolon-separated trail of page log codes in shared preferences and serves it to other
 * processes as a content provider. update() takes a page class and enter time, and
 * checkToSendPagePathLog either extends or resets the trail and sends a QoS log of the new trail.
 * The trail is written back only when it changed. query() returns the stored trail as a
 * single-row, single-column cursor. Both methods use the same preference file and key, and both
 * depend on onCreate having set mContext.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PagePathQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;

public class PagePathStrProvider extends ContentProvider {

    private final String TAG = PagePathStrProvider.class.getSimpleName();

    private Context mContext;

    @Override
    public boolean onCreate() {
        // query and update both read this context; while it is null they only log, and return a
        // null cursor or 0.
        mContext = getContext().getApplicationContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        LogUtils.debug(TAG, "[query] " + uri);

        MatrixCursor tCursor = null;
        if (mContext == null) {
            LogUtils.error(TAG, "[query] mContext == null");
        } else {

            SharedPreferences tSPF = mContext.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE);
            // The default of "" means a trail that was never written comes back as one row holding
            // an empty string.
            String tPagePathStr = tSPF.getString("PEFER_PAGE_PATH_STR", "");

            String[] tCursorKeyArr = new String[]{"KEY_PAGE_CLASS_STR"};
            // One column, named KEY_PAGE_CLASS_STR, with room for the single row.
            tCursor = new MatrixCursor(tCursorKeyArr, 1);
            if (!TextUtils.isEmpty("KEY_PAGE_CLASS_STR")) {
                tCursor.addRow(new Object[]{tPagePathStr});
            }
        }

        // Null when mContext is missing, so callers must handle a null cursor.
        return tCursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        LogUtils.debug(TAG, "[insert] " + uri);

        // Inserts and deletes change nothing; the trail is only written through update().
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {

        // Returns the number of supplied values only when the trail changed, and 0 otherwise,
        // including a repeated home page or a trail past the cap.
        int tTotal = 0;
        if (mContext == null) {
            LogUtils.error(TAG, "[update] mContext == null");
        } else if (contentValues != null && contentValues.size() > 0) {

            SharedPreferences tSPF = mContext.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE);
            String tNowPagePathStr = tSPF.getString("PEFER_PAGE_PATH_STR", "");

            // Both values are cast to String, so callers must put them as strings. An absent key
            // yields null.
            String tNewPageClassStr = (String) contentValues.get("KEY_PAGE_CLASS_STR");
            String tPageEnterTimeStampMsec = (String) contentValues.get("KEY_PAGE_ENTER_TIME_STR");
            String tNewPagePathStr = checkToSendPagePathLog(tNowPagePathStr, tNewPageClassStr, tPageEnterTimeStampMsec);

            // Comparing before writing leaves the preference untouched when checkToSendPagePathLog
            // returned the old trail.
            if (!TextUtils.equals(tNowPagePathStr, tNewPagePathStr)) {
                tSPF = mContext.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE);

                SharedPreferences.Editor tEditor = tSPF.edit();
                tEditor.putString("PEFER_PAGE_PATH_STR", tNewPagePathStr);
                // commit() writes synchronously, so a query that follows sees the new trail.
                tEditor.commit();
                tTotal = contentValues.size();
            }
        }

        return tTotal;
    }

    private String checkToSendPagePathLog(String pNowPagePathStr, String pNewPageClassStr, String pPageEnterTimeStampMsec) {
        // Stop growing the path once it holds more than 1000 entries
        if (!TextUtils.isEmpty(pNowPagePathStr)) {
            // For example, "3;7;12" splits into three entries. A trail of exactly 1000 entries
            // still gets one more, and from 1001 on the old trail is returned with no log sent.
            String[] tPageStrList = pNowPagePathStr.split(";");
            if (tPageStrList.length > 1000) {
                return pNowPagePathStr;
            }
        }

        String tNewPagePathStr = pNowPagePathStr;
        int tCrtPageLogCode = PagePathLogUtils.getPageLogCode(pNewPageClassStr);
        // A home page replaces the whole trail with its own code, so "5;8;12" becomes "1" if the
        // home code is 1. If the trail is already just that code, it is returned unchanged and no
        // log is sent.
        if (PagePathLogUtils.isHomePage(pNewPageClassStr)) {
            tNewPagePathStr = String.valueOf(tCrtPageLogCode);
            if (TextUtils.equals(pNowPagePathStr, tNewPagePathStr)) {
                return pNowPagePathStr;
            }
        } else {
            // Other pages are appended, so "" becomes "8" and "1" becomes "1;8". Repeated
            // consecutive pages are appended again.
            tNewPagePathStr = TextUtils.isEmpty(pNowPagePathStr) ? String.valueOf(tCrtPageLogCode) : pNowPagePathStr + ";" + tCrtPageLogCode;
        }

        // The log is sent before update() stores the trail, and every change produces exactly one
        // send.
        sendPagePathLogToQos(pPageEnterTimeStampMsec, tNewPagePathStr);

        return tNewPagePathStr;
    }

    private void sendPagePathLogToQos(String pEnterTimeStampMsec, String pNewPathStr) {
        LogUtils.debug(TAG, "[sendPagePathLogToQos] " + pEnterTimeStampMsec + " | " + pNewPathStr);
        // Prefers the manager registered with AdapterManager and falls back to the local
        // singleton; the null check below still guards both.
        IQosManagerProxy tQosMgr = AdapterManager.getInstance().getQosManagerProxy();
        if (tQosMgr == null) {
            LogUtils.error(TAG, "[sendPagePathLogToQos] qosManagerProxy == null");
            tQosMgr = QosManagerProxy.getInstance();
        }
        PagePathQosLog tPagePathLog = new PagePathQosLog();
        tPagePathLog.setEntryTime(pEnterTimeStampMsec);
        tPagePathLog.setVisitPath(pNewPathStr);
        if (tQosMgr != null) {
            tQosMgr.send(tPagePathLog);
        } else {
            LogUtils.error(TAG, "[sendPagePathLogToQos] qosManagerProxy is null");
        }
    }
}
