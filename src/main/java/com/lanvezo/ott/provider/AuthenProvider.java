/*
 * Exposes the account operations of the DoAuthen singleton through ContentProvider.query: each
 * path under the authen authority maps to a code from 0 to 7, and query turns the code into one
 * DoAuthen call. The selection string is the request, the first selection argument is the timeout,
 * and the returned string is placed in an AuthenCursor. onCreate initialises the OttContext from
 * the authen package before any query. Insert, update, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthenProvider extends ContentProvider {
	//URI匹配,用丁识别不同的resouce
	private static final UriMatcher URI_MATCHER;
	static {
		// NO_MATCH is -1, so code 0 here stays distinct from an unmatched URI.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		//对AuthenUri进行匹配
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "operOpen", 0);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "operLogin", 1);
		
		// Both oss paths route to DoAuthen.open and DoAuthen.login in query, while the oper paths
		// route to operOpen and operLogin.
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "ossOpen", 2);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "ossLogin", 3);
		
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "changeDevice", 4);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "changeUserPwd", 5);
		
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "bindAccount", 6);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.child.provider.authen", "unBindAccount", 7);
	}

	@Override
	public boolean onCreate() {
	    LogUtils.debug("AuthenProvoider","enter onCreate");
		//初始化OttContext
		OttContext.getInstance().init(getContext().getApplicationContext());
		LogUtils.debug("AuthenProvoider","leave onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    LogUtils.debug("AuthenProvoider","enter query("+uri+", "+projection+", "+selection+", "+selectionArgs+", "+sortOrder+")");
		AuthenCursor cursor = new AuthenCursor();
		DoAuthen doAuthen = DoAuthen.getInstance();
		// The default result is kept so the cursor still carries it if the chosen DoAuthen call
		// throws.
		String result = doAuthen.getDefResult();
		try {
			cursor.setResult(result);
			// Without selection arguments the timeout stays 30000; selectionArgs {"8000"} makes it
			// 8000.
			int timeout = 30000;
			if(selectionArgs != null && selectionArgs.length > 0) {
				String str = selectionArgs[0];
				timeout = StringUtils.stringToInt(str);
			}
			//匹配Uri权限
			switch(AuthenProvider.URI_MATCHER.match(uri)) {
				case 0:
					result = doAuthen.operOpen(selection, timeout);
					break;
				case 1:
					result = doAuthen.operLogin(selection, timeout);
					break;
				case 2:
					result = doAuthen.open(selection, timeout);
					break;
				case 3:
					result = doAuthen.login(selection, timeout);
					break;
				case 4:
					result = doAuthen.changeDevice(selection, timeout);
					break;
				case 5:
					result = doAuthen.changeUserPwd(selection, timeout);
					break;
				case 6:
				    result = doAuthen.bindAccount(selection, timeout);
				    break;
				case 7:
				    result = doAuthen.unBindAccount(selection, timeout);
				    break;
				default:
					// A null cursor is returned for an unknown path, and the finally block skips
					// it.
					cursor = null;
					break;
			}
		} catch(Throwable t) {
			t.printStackTrace();
			// Every Throwable is caught and turned into the default result, so query never throws
			// to the caller.
			result = doAuthen.getDefResult();
		} finally {
			//设置查询结果
			if(cursor != null) {
				cursor.setResult(result);
			}
		}
		LogUtils.debug("AuthenProvoider","leave query");
		return cursor;
	}

	@Override
	public String getType(Uri arg0) {
		return null;
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		return null;
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2,
			String[] arg3) {
		return 0;
	}

}
