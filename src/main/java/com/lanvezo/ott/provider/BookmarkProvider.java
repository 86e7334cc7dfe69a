/*
 * Backs the userBookMark table under the bookmark authority, using the BaseProvider upsert flow.
 * Rows are matched by ItemCode, aged and trimmed by CreateTime, and capped at the bookmark limit
 * from the local config. beforeInsert stamps a missing CreateTime with the current time, and
 * needUpdate lets incoming values overwrite a stored bookmark only when their CreateTime is
 * numerically later.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookmarkProvider extends BaseProvider {

	@Override
	String getAuthorities() {
		return "com.lanvezo.ott.child.gw.provider.bookmark";
	}

	@Override
	String getTableName() {
		return "userBookMark";
	}

	@Override
	String getMainPath() {
		return "bookmark";
	}
	
	@Override
	public String getTAG() {
		return "BookmarkProvoider";
	}

	@Override
	public String getOrderField() {
		return "CreateTime";
	}

	@Override
	public int getMaxCount() {
		// Read on each insert, so a change in the local config takes effect on the next insert.
		return ConfigProxy.getInstance().getLocalConfig().getBookmarkMaxCount();
	}

	@Override
	public String getSelection(ContentValues values) {
        return "ItemCode=?";
	}

	@Override
	public String[] getSelectionArgs(ContentValues values) {
        String itemCode = StringUtils.safeString(values.getAsString("ItemCode"));
        // Matches the single ItemCode placeholder, so each item code identifies at most one
        // bookmark for updating.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = itemCode;
        return selectionArgs;
	}
	
	public ContentValues beforeInsert(ContentValues contentValues) {
		//插入先检查创建时间，如果为空，则用当前时间
		String createTime = StringUtils.safeString(contentValues.getAsString("CreateTime"));
		if(StringUtils.isNull(createTime)) {
			// The fixed-width yyyyMMddHHmmss form makes numeric order of the digits the same as
			// time order, which needUpdate relies on.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			contentValues.put("CreateTime", simpleDateFormat.format(new Date()));
	        LogUtils.debug(getTAG(), "new createTime : " + contentValues.getAsString("CreateTime"));
		}
		return contentValues;
	}
	
	public boolean needUpdate(ContentValues contentValues, Cursor cursor) {
		boolean updateFlag = true;
		//判断创建时间新旧
		String createTime = StringUtils.safeString(contentValues.getAsString("CreateTime"));
		//如果云端来的时间创建时间为空,则不修改
		if(StringUtils.isNull(createTime)) {
			// Values without CreateTime never overwrite an existing bookmark.
			updateFlag = false;
		}else {
			try {
				//如果本地已存在
				if(cursor != null && cursor.moveToFirst()) {
					// With a stored 100 and incoming 100 no update happens, while incoming 101
					// updates; a non-numeric time or a missing column throws into the catch and
					// leaves the flag true, as does an empty cursor.
					long localTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
					long cloudTime = Long.parseLong(createTime);
			        LogUtils.debug(getTAG(), "localTime: " + localTime + ", cloudTime: " + cloudTime);
					//如果云端的CreateTime不比本地的新，则说明本地已经有了更新的数据，故不更新
					if(localTime >= cloudTime) {
						updateFlag = false;
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return updateFlag;
	}
}
