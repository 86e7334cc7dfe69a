/*
 * Provides a table-backed ContentProvider that subclasses complete by naming the table, its
 * ordering column, a row cap, the authority, the main path, and the selection that finds an
 * existing row from incoming values. Each instance builds its own UriMatcher for the main path
 * (0), count (1), delOldest (2) and clear (3). insert acts as an upsert: it strips Id, looks up a
 * matching row, and either updates it when needUpdate agrees or trims the oldest rows to respect
 * getMaxCount and then inserts. The online hooks are empty and are called around writes for
 * subclasses to override. All database access goes through the Dao singleton, and failures are
 * printed and leave default return values.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public abstract class BaseProvider extends ContentProvider {
	
	//子类重写
	public String getTAG() {
		return "BaseProvoider";
	}
	
	/**
	 * Builds SQL that deletes the first rows by the order field; the count is 1 unless defDelNum
	 * is above 1, and a first selection argument overrides both. For table userBookMark, field
	 * CreateTime and defDelNum 3, this gives a delete of rows whose CreateTime is in the first 3
	 * by CreateTime.
	 */
	String getDelOldestSql(String[] selectionArgs, int defDelNum) {
		String table = getTableName();
		String orderField = getOrderField();
		String num = "1";
		if(defDelNum > 1) {
			num = "" + defDelNum;
		}
		if(selectionArgs != null && selectionArgs.length > 0) {
			//只接受数字作为删除条数
			num = String.valueOf(Long.parseLong(selectionArgs[0]));
		}
		return "delete from " +table + " where "+orderField+" in (select "+orderField+" from "+table +" order by "+orderField+" limit "+num+" )";
	}
	
	private String getClearSql() {
		String table = getTableName();
		return "delete from " + table;
	}
	
	private SQLiteQueryBuilder newQueryBuilder() {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(getTableName());
		builder.setStrict(true);
		return builder;
	}
	
	private Cursor getCountCursor(String selection, String[]selectionArgs) {
		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
		// The resulting cursor has one row with one column holding the number of rows that match
		// the selection.
		return newQueryBuilder().query(db, new String[] {"count(*)"}, selection, selectionArgs, null, null, null);
	}
	
	private int getCount() {
	    int ret = 0;
	    Cursor cursor = null;
	    try {
	        // Counts the whole table; it returns 0 when the query fails or gives no row.
	        cursor = getCountCursor(null, null);
	        if(cursor != null && cursor.moveToFirst()) {
	            ret = cursor.getInt(0);
	        }
	    }catch(Throwable t) {
	        t.printStackTrace();
	    }finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	    }
        LogUtils.debug("BaseProvoider", "getCount() return " + ret);
        return ret;
	}
	
	protected Cursor getCursor(String selection, String[] selectionArgs) {
		Cursor ret = null;
		try {
			SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
			// Returns full rows matching the selection, or null when the query throws; the caller
			// owns and must close the cursor.
			Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
			if(cursor!= null) {
				ret = cursor;
			}
		}catch(Throwable t) {
			t.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "getCursor(" + selection + ", " + selectionArgs + ") return " + ret);
		return ret;
	}
	
	protected int getCount(Cursor cursor) {
		int ret = 0;
		if(cursor != null) {
			try {
				// Gives the number of rows in the cursor, or 0 for a null cursor or a failed
				// count.
				ret = cursor.getCount();
			}catch(Throwable t) {
				t.printStackTrace();
			}
		}
		LogUtils.debug("BaseProvoider", "getCount(" + cursor + ") return " + ret);
		return ret;
	}
	
	private int delOldestRow(String[] selectionArgs, int defDelNum) {
		// -1 stays as the result when the database call throws.
		int ret = -1;
		try {
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			ret = DBUtils.exeSql(db, this.getDelOldestSql(selectionArgs, defDelNum));
		}catch(Throwable t) {
			t.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call delOldestRow(" + selectionArgs + ") return " + ret);
		return ret;
	}
	
	private int clear() {
		// Deletes every row of the table; -1 is returned if that throws.
		int ret = -1;
		try {
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			ret = DBUtils.exeSql(db, this.getClearSql());
		}catch(Throwable t) {
			t.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call clear() return " + ret);
		return ret;
	}
	
	public void onlineInsert(ContentValues contentValues) {
	}
	
	public void onlineUpdate(ContentValues contentValues) {
	}
	
	public void onlineDelete(String[] whereArgs) {
	}
	
	public void onlineClear() {
	}

	abstract String getTableName();
	abstract String getOrderField();
	abstract int getMaxCount();
	abstract String getMainPath();
	abstract String getAuthorities();
	
	abstract String getSelection(ContentValues values);
	abstract String[] getSelectionArgs(ContentValues values);
	
	private final UriMatcher URI_MATCHER;
	
	{
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// These methods are called from this initializer before any subclass field is set, so
		// subclass overrides must return values without relying on their own instance fields.
		URI_MATCHER.addURI(getAuthorities(), getMainPath(), 0);
		URI_MATCHER.addURI(getAuthorities(), "count", 1);
		//删除最旧的记录
		URI_MATCHER.addURI(getAuthorities(), "delOldest", 2);
		//清空操作
		URI_MATCHER.addURI(getAuthorities(), "clear", 3);
	}
	
	@Override
	public boolean onCreate() {
		//初始化OttContext
		OttContext.getInstance().init(getContext().getApplicationContext());
		return true;
	}
	
	/**
	 * insert ignores the returned object, so an override must change the given values in place.
	 */
	public ContentValues beforeInsert(ContentValues contentValues) {
		return contentValues;
	}
	public boolean needUpdate(ContentValues contentValues, Cursor cursor) {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
	    LogUtils.debug("BaseProvoider","enter query("+uri+", "+projection+", "+selection+", "+selectionArgs+", "+sortOrder +")");
		Cursor cursor = null;
		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
		try {
			// Only code 1 is special; the main path, delOldest, clear and any unmatched URI all
			// run a normal table query with the given projection and sort order.
			switch(URI_MATCHER.match(uri)) {
				case 1:
					//count请求，只返回要获取的有效数，而非数据内容
					cursor = getCountCursor(selection, selectionArgs);
					break;
				default:
					//查询数据内容
		    		cursor = newQueryBuilder().query(db, projection, selection, selectionArgs, null, null, sortOrder);
			}
		}catch(Throwable t) {
			t.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "leave query, cursor = " + cursor);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues contentValues) {
		LogUtils.debug(getTAG(), "enter insert("+uri+", " + contentValues + ")");
		Uri ret = null;
		SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
		Cursor queryCursor = null;
		try {
		    this.beforeInsert(contentValues);
			//所有表均不支持外部指定，避免出现主键冲突
			typeCheck:
			if(contentValues != null) {
				contentValues.remove("Id");
			    try{
		                // getAsInteger returns null when Type is absent, and unboxing that throws
		                // into the empty catch, so CloudFlag handling still runs; Type 2 jumps
		                // past it and keeps CloudFlag.
		                int type = contentValues.getAsInteger("Type");
                                LogUtils.debug("BaseProvoider", "type : " + type);
		                if(type == 2) {
		                    break typeCheck;
		                }
			    }catch(Throwable t) {
			    }

                try{
                    //只有存在CloudFlag时才移除
                    contentValues.getAsBoolean("CloudFlag").booleanValue();
                    contentValues.remove("CloudFlag");
                }catch(Throwable t) {
                }
			}
    		//查询该记录是否存在
            String selection = this.getSelection(contentValues);
            String[] selectionArgs = this.getSelectionArgs(contentValues);
            queryCursor = this.getCursor(selection, selectionArgs);
            //如果已存
            if(this.getCount(queryCursor) > 0) {
            	//更新时不修改Status字段
            	if(contentValues != null) {
            		try {
            			contentValues.remove("Status");
            		}catch(Throwable t) {
            			t.printStackTrace();
            		}
            	}
            	int updateRet = 0;
            	// needUpdate sees the cursor of matching rows, so a subclass can compare incoming
            	// values with the stored row.
            	boolean updateFlag = this.needUpdate(contentValues, queryCursor);
                LogUtils.debug(getTAG(), "updateFlag: " + updateFlag);
            	//如果需要更新，执行更新方法
            	if(updateFlag) {
                	updateRet = db.update(getTableName(), contentValues, selection, selectionArgs);
            	}
				// Observers are notified even when needUpdate returned false and nothing was
				// written.
				getContext().getContentResolver().notifyChange(uri,null);

				LogUtils.debug(getTAG(), "update return " + updateRet);
            }else {//如果不存在记录
            	//判断是否需要删除开头的1至n条数据，以控制数据量
            	int count = getCount();
            	// Trims so the table ends at the cap after the insert: with a cap of 50 and 50
            	// rows, delNum is 0, one row is deleted and the insert brings it back to 50; with
            	// 52 rows, three are deleted.
            	int delNum = count - getMaxCount();
            	if(delNum >= 0) {
            		delOldestRow(null, delNum+1);
            	}
            	long rowId = Dao.getInstance().getWritableDatabase().insert(getTableName(), null, contentValues);
                //如果有正常Id,说明插入成功
                if(rowId > 0) {
	                ret = ContentUris.withAppendedId(uri, rowId);
	                LogUtils.debug("BaseProvoider", "ret : "+ ret);
					getContext().getContentResolver().notifyChange(ret,null);
                }
            }
            if(queryCursor != null) {
            	queryCursor.close();
            }
            
            // Runs for both the update and the insert path, including when no row was written.
            this.onlineInsert(contentValues);
            
		} catch(Throwable t) {
			t.printStackTrace();
		} finally {
			if(queryCursor != null) {
				queryCursor.close();
			}
		}
		LogUtils.debug(getTAG(), "leave insert, return = " + ret);
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
		LogUtils.debug(getTAG(), "enter delete (" + uri + ", " + selection + ", " + selectionArgs);
		try {
			switch(URI_MATCHER.match(uri)) {
				case 2:
					// delOldest removes one row unless a first selection argument gives another
					// count, and it sends no change notification.
					ret = delOldestRow(selectionArgs, 1);
					break;
				case 3:
					this.onlineClear();
					ret = clear();
					getContext().getContentResolver().notifyChange(uri,null);
					break;
				default:
					// The main path, count and unmatched URIs all delete by selection; the
					// notified URI carries the number of deleted rows, so 3 deleted rows notify
					// the URI ending in /3.
					this.onlineDelete(selectionArgs);
					ret = db.delete(getTableName(), selection, selectionArgs);
					Uri retUri = ContentUris.withAppendedId(uri, ret);
	                LogUtils.debug("BaseProvoider", "retUri: "+ retUri.toString());
					getContext().getContentResolver().notifyChange(retUri,null);
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
		LogUtils.debug(getTAG(), "leave delete, return " + ret);
		return ret;
	}
	
	

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		int ret = 0;
		LogUtils.debug("BaseProvoider", "enter update(" +uri+", "+ contentValues + ", " + selection + ", " + selectionArgs + ")");
		try {
			//所有表均不支持外部指定，避免出现主键冲突
			if(contentValues != null) {
				// Removing Id keeps callers from changing primary keys through an update.
				contentValues.remove("Id");
			}
			ret = Dao.getInstance().getWritableDatabase().update(getTableName(), contentValues, selection, selectionArgs);
			// Observers are notified whatever the number of updated rows, including 0.
			getContext().getContentResolver().notifyChange(uri, null);
			
			this.onlineUpdate(contentValues);
		}catch(Throwable t){
			t.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "leave upgrade, return " + ret);
		return ret;
	}
}
