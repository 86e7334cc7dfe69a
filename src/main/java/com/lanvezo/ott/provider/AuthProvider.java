/*
 * Exposes the operations of the DoAuth singleton through ContentProvider.query: each path under
 * the auth authority is mapped to an integer code, and query turns that code into one DoAuth call.
 * The selection string is passed through as the request body, the first selection argument sets
 * the timeout, and the returned string is handed back inside an AuthCursor. onCreate must run
 * first so that OttContext is initialised before any DoAuth call. Insert, update, delete and
 * getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthProvider extends ContentProvider {
	//URI匹配,用丁识别不同的resouce
	private static final UriMatcher URI_MATCHER;
	static {
		// With NO_MATCH, any path not added below matches -1, which falls to the default branch of
		// query and yields a null cursor.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		//对AuthUri进行匹配
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "play", 10);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "getPlayList", 11);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "localAuth", 12);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "auth", 13);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "order", 14);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "getProducts", 15);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "getOrderRecord", 16);
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "getM3UPlayList", 17);
		// Code 18 is matched, but query makes no call for it, so such a query returns the default
		// result.
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "asyn_auth", 18);
		//积分支付
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "orderInt", 19);
		//获取可以获取某个节目播放地址的产品列表
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "getOrdersOfProducts", 20);
		
		//获取指定互动单元列表的播放地址(不进行鉴权)
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "operAuth", 30);
		//批量获取播放地址
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "operBatchAuth", 31);
		//直播节目的订购接口
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "subscribe", 50);
		// Callers must use this path exactly as spelled here; its code 51 routes to
		// DoAuth.unsubscribe.
		URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "unsubcribe", 51);
		
        //获取电视回看时移的地址
        URI_MATCHER.addURI("com.lanvezo.ott.child.gw.provider.auth", "getTimeshiftUrl", 60);
		
		
	}
	
	@Override
	public boolean onCreate() {
	    LogUtils.debug("AuthProvoider","enter onCreate");
		//初始化OttContext
		OttContext.getInstance().init(getContext().getApplicationContext());
		LogUtils.debug("AuthProvoider","leave onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    LogUtils.debug("AuthProvoider","enter query("+uri+", "+projection+", "+selection+", "+selectionArgs+", "+sortOrder+")");
		AuthCursor cursor = new AuthCursor();
		DoAuth doAuthen = DoAuth.getInstance();
		// The default result is loaded first, so it is what the cursor carries for code 18 or when
		// a DoAuth call throws.
		String result = doAuthen.getDefResult();
		int num = 0;
		try {
			cursor.setResult(result);
			// Without selection arguments the timeout stays 30000; with selectionArgs {"5000"} it
			// becomes 5000 through StringUtils.stringToInt.
			int timeout = 30000;
			if(selectionArgs != null && selectionArgs.length > 0) {
				String str = selectionArgs[0];
				timeout = StringUtils.stringToInt(str);
			}
			//匹配Uri权限
			num = AuthProvider.URI_MATCHER.match(uri);
			LogUtils.showLog("AuthProvoider", "num = "+num);
			switch(num) {
				case 10:
					result = doAuthen.play(selection, timeout);
					break;
				case 11:
					result = doAuthen.getPlayList(selection, timeout);
					break;
				case 12:
                    result = doAuthen.localAuth(selection, timeout);
                    break;
				case 13:
					result = doAuthen.auth(selection, timeout);
					break;
				case 14:
					result = doAuthen.order(selection, timeout);
					break;
				case 15:
					result = doAuthen.getProducts(selection, timeout);
					break;
				case 16:
					result = doAuthen.getOrderRecord(selection, timeout);
					break;
				case 17:
					result = doAuthen.getM3UPlayList(selection, timeout);
					break;
				case 18:
				    break;
				case 19:
					result = doAuthen.orderInt(selection, timeout);
					break;
				case 20:
					result = doAuthen.getOrdersOfProducts(selection, timeout);
					break;
				case 30:
					result = doAuthen.operAuth(selection, timeout);
					break;
				case 31:
					result = doAuthen.operBatchAuth(selection, timeout);
					break;
				case 50:
				    result = doAuthen.subscribe(selection, timeout);
				    break;
				case 51:
				    result = doAuthen.unsubscribe(selection, timeout);
                    break;
                case 60:
                    result = doAuthen.getTimeShiftUrl(selection, timeout);
                    break;
				default:
					// Clearing the cursor makes the finally block skip setResult and makes query
					// return null for an unknown URI.
					cursor = null;
					break;
			}
		} catch(Throwable t) {
			// Any Throwable, Errors included, is swallowed here and replaced by the default
			// result, so callers never see an exception from query.
			t.printStackTrace();
			result = doAuthen.getDefResult();
		} finally {
			//设置查询结果
			if(cursor != null) {
				// This runs after both normal completion and a caught failure, so the cursor
				// always holds the latest result.
				cursor.setResult(result);
			}
		}
		LogUtils.debug("AuthProvoider","leave query");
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
