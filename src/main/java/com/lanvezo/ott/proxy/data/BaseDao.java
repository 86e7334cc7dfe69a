package com.lanvezo.ott.proxy.data;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared parts of the DAOs: the context whose content resolver reaches the providers, column
 * reads by name, and the time stamp format of the CreateTime column.
 */
public class BaseDao {

    private Context mContext = null;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A column missing from the cursor reads as 0.
     */
    protected int getInt(Cursor cs, String column) {
        int index = cs.getColumnIndex(column);
        return index < 0 ? 0 : cs.getInt(index);
    }

    /**
     * A column missing from the cursor reads as null.
     */
    protected String getString(Cursor cs, String column) {
        int index = cs.getColumnIndex(column);
        return index < 0 ? null : cs.getString(index);
    }

    /**
     * Current time as year to second, e.g. "20240131235959".
     */
    protected String yearEndSecond() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
