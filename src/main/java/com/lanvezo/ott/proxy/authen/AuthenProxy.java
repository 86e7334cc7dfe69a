/*
 * Provides an authentication API in which every operation is a query on a content provider URI.
 * Login and open status flags, and the user profile, come from a user-profile provider. Every
 * other operation is one query on its own URI, and the first row's "Result" column carries the
 * JSON reply. The shared instance needs init before use, because every query goes through the
 * context stored there. While not logged in, a broadcast receiver waits for the logined action,
 * reloads the status and notifies all listeners. An optional content observer keeps the profile
 * refreshed afterwards.
 */
package com.lanvezo.ott.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.intf.IAuth;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthenProxy implements IAuth {
	
	private static final String TAG = "AuthenProxy";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static AuthenProxy mInstance = null;
	/**
	 * Application context stored by init; it is null until init runs, and every provider query
	 * goes through its content resolver.
	 */
	Context mCT = null;

	public static AuthenProxy getInstance() {
		if(mInstance == null){
			mInstance = new AuthenProxy();
		}
		return mInstance;
	}
	
	/**
	 * Listeners told about OSS login; init adds a listener only if it is non-null and not already
	 * in the list.
	 */
	List<IAuthenListener> mListeners = new ArrayList<>();
	/**
	 * The one profile object handed out by getUserProfile; it is re-filled through init(cursor) by
	 * refreshStatus and the observer and never reassigned here.
	 */
	UserProfile mUserProfile = new UserProfile();//默认的用户实例

	
	private AuthenProxy(){
		mReceiver = new AuthenStatusReceiver();
	}
	
	/**
	 * Cached from the IsOperOpened, IsOperLogined, IsOpened and IsLogined columns; once
	 * mbOssLogined becomes true, refreshStatus stops re-reading, so all four keep the values read
	 * at that moment.
	 */
	boolean mbOperOpened = false;
	boolean mbOperLogined = false;
	boolean mbOssOpened = false;
	boolean mbOssLogined = false;
	
	/**
	 * Does nothing unless mbOssLogined is set. A non-null listener alone is notified; null with
	 * all true notifies every non-null registered listener; null with all false notifies nobody.
	 * init passes its new listener with false so earlier listeners are not called twice.
	 */
	void doAfterLogined(IAuthenListener listener, boolean all){
		if(mbOssLogined){
			if(listener == null && all){
				for(IAuthenListener ls : mListeners){
					if(ls != null){
						ls.onOssLogined();
					}
				}
			}else if(listener != null){
				listener.onOssLogined();
			}
		}
	}

	AuthenStatusReceiver mReceiver = null;
	/**
	 * Waits for one logined broadcast: on receipt it reloads the status, notifies all listeners
	 * and unregisters itself. bReg stops a second registration, and regCT records the context to
	 * unregister from.
	 */
	class AuthenStatusReceiver extends BroadcastReceiver{

		boolean bReg = false;
		Context regCT = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug("enter AuthenStatusReceiver.onReceive action="+intent.getAction());
			try{
				// The action is compared case-insensitively; any other action is ignored.
				if("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())){
					refreshStatus();
					doAfterLogined(null, true);
					
					// After this the receiver stays off until init registers it again, which init
					// does only while mbOssLogined is still false.
					unregister();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			LogUtils.debug("leave AuthenStatusReceiver.onReceive");
		}
		
		public void register(Context ct){
			if(!bReg){
				IntentFilter filter = new IntentFilter();
				filter.addAction("bestv.ott.action.logined");
				ct.registerReceiver(this, filter);
				regCT = ct;
				bReg = true;
			}
		}
		
		public void unregister(){
			regCT.unregisterReceiver(this);
			bReg = false;
		}
	}
		
	boolean mbFirstRun = false;
	/**
	 * Synchronized because the receiver, init and the public getters all call it. It queries the
	 * provider only while not logged in. Example: a row with IsLogined false updates the four
	 * flags and leaves the profile alone, so the next call queries again. A row with IsLogined
	 * true also fills mUserProfile and mbFirstRun, and later calls return at once without
	 * querying. An exception is printed and ends the read, keeping any flags already set.
	 */
	private synchronized void refreshStatus(){
		Cursor cursor = null;
		if(!mbOssLogined){
			LogUtils.debug(TAG,"enter refreshStatus");
			try{
				cursor = getUserProfileCursor();
				if(cursor != null){
					cursor.moveToFirst();
					mbOperOpened = DBUtils.getStringToBoolean(cursor, "IsOperOpened", false);
					mbOperLogined = DBUtils.getStringToBoolean(cursor, "IsOperLogined", false);
					mbOssOpened = DBUtils.getStringToBoolean(cursor, "IsOpened", false);
					mbOssLogined = DBUtils.getStringToBoolean(cursor, "IsLogined", false);
					if(mbOssLogined){
						mUserProfile.init(cursor);
						mbFirstRun = DBUtils.getStringToBoolean(cursor, "IsFirstRun", false);
						cursor.close();
					}
				}
			} catch(Throwable e){
				e.printStackTrace();
			} finally{
				if(cursor != null){
					cursor.close();
				}			
			}
			LogUtils.debug(TAG, "leave refreshStatus");
		}
	}
	
	@Override
	public void init(Context ct){
		// Registers no listener and does watch profile changes.
		init(ct, null, true);
	}
	
	public void init(Context ct, IAuthenListener listener){
		init(ct, listener, true);
	}
	
	/**
	 * Keeps the application context rather than the given one. Then it adds the listener, reloads
	 * the status, and either calls back at once if logged in or registers the receiver to wait for
	 * login. The observer is registered at most once, guarded by mObserver being null. All errors
	 * are printed and swallowed.
	 */
	public void init(Context ct, IAuthenListener listener, boolean observe){
		try{
			mCT = ct.getApplicationContext();
			if(listener != null && !mListeners.contains(listener)){
				mListeners.add(listener);
			}
			refreshStatus();
			if(mbOssLogined){
				doAfterLogined(listener, false);//只调用新增监听器的回调。
			}else{
				mReceiver.register(mCT);
			}
			if(observe){
				if(mObserver == null){
					try{
						//监听用户信息的变化
						mObserver = new UserProfileObserver(new Handler());
						// notifyForDescendants is true, so changes to URIs below the profile URI
						// also trigger onChange.
						mCT.getContentResolver().registerContentObserver(mUserProfileUri, true, mObserver);
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
			}
		} catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	UserProfileObserver mObserver = null;
	/**
	 * Re-reads the profile row on every change, even after login when refreshStatus no longer
	 * queries, so mUserProfile keeps updating; the status flags are not touched here.
	 */
	class UserProfileObserver extends ContentObserver {
        public UserProfileObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
        	LogUtils.debug(TAG, "AuthenInfo Changed, update info.");
        	Cursor cursor = getUserProfileCursor();
        	try {
                 if(cursor != null){
                	if(cursor.moveToFirst()){
                        mUserProfile.init(cursor);
                	 }
                 }
        	} catch(Throwable e){
        		e.printStackTrace();
        	} finally{
        		if(cursor != null){
        			cursor.close();
        		}
        	}
        }
    };
	
    /**
     * Turns getObj into a BesTVHttpResult. A String is parsed as JSON directly; any other object
     * is first serialised to JSON and then parsed into the target class. A null obj is left alone,
     * and an exception leaves obj as it was.
     */
    private BesTVResult convertHttpResult(BesTVResult result){
    	try{
    		if(result.getObj() != null){
    			Object httpResultObj = result.getObj();
    			String httpJson;
    			if(result.getObj() instanceof String){
    				httpJson = (String)httpResultObj;
    			}else{
    				httpJson = JsonUtils.ObjToJson(httpResultObj);
    			}
    			BesTVHttpResult httpResult = JsonUtils.ObjFromJson(httpJson, BesTVHttpResult.class);
    			result.setObj(httpResult);
    		}
    	} catch(Throwable e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Performs the same JSON round trip on resultObj, turning it into an AuthResult; an exception
     * leaves resultObj as it was.
     */
    private BesTVResult convertAuthResult(BesTVResult result){
    	try{
    		Object resultObj = result.getResultObj();
    		String authenJson;
    		if(result.getResultObj() instanceof String){
    			authenJson = (String)resultObj;
    		} else {
    			authenJson = JsonUtils.ObjToJson(resultObj);
    		}
    		AuthResult authResult = JsonUtils.ObjFromJson(authenJson, AuthResult.class);
			result.setResultObj(authResult);
    	} catch(Throwable e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * 将返回结果解析成鉴权的结果
     */
    public AuthResult getAuthResult(BesTVResult result){
    	AuthResult authResult = null;
    	// Yields null for a null result, a null resultObj, or one that did not become an
    	// AuthResult, for example after a failed conversion; callers such as playEx rely on this
    	// null.
    	if(result != null && result.getResultObj() != null && result.getResultObj() instanceof AuthResult){
    		authResult = (AuthResult)result.getResultObj();
    	}
    	return authResult;
    }

	/**
	 * Sends param as JSON in the selection string and the timeout as the only selection argument,
	 * then parses the first row's "Result" column into a BesTVResult. The preset from
	 * setExceptionReturn is what callers get when no cursor comes back or a failure happens before
	 * ret is replaced.
	 */
	private BesTVResult doAuthen(Uri uri, Object param, long timeout){
		LogUtils.debug(TAG, "enter doAuthen");
		BesTVResult ret = new BesTVResult();
		Cursor cursor = null;
		ret.setExceptionReturn();
		try {
			String selection = null;
			if(param != null){
				selection = JsonUtils.ObjToJson(param);
			}
			// For example, a timeout of 5000 becomes the argument array {"5000"}.
			String[] args = new String[]{""+timeout};
			cursor = mCT.getContentResolver().query(uri,null,selection,args,null);
			if(cursor != null){
				cursor.moveToFirst();
				ret = JsonUtils.ObjFromJson(cursor.getString(cursor.getColumnIndex("Result")), BesTVResult.class);
				ret = convertHttpResult(ret);
			}
		} catch(Throwable e){
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		LogUtils.debug(TAG, "leave doAuthen");
		return ret;
	}
	
	/**
	 * Used by the play, order and auth group of calls, which also need resultObj converted to
	 * AuthResult; the account operations call doAuthen alone.
	 */
	private BesTVResult doPsAuthen(Uri uri, Object param, long timeout){
		BesTVResult ret = doAuthen(uri, param, timeout);
		return convertAuthResult(ret);
	}
	
	private Cursor getUserProfileCursor(){
		// Passes "1" as the sole selection argument with no selection string. The caller owns the
		// returned cursor, which may be null, and must close it.
		String[] argsStrings = new String[]{"1"};
		return mCT.getContentResolver().query(mUserProfileUri,null,null,argsStrings,null);
	}
	
	@Override
	public UserProfile getUserProfile(){
		// After login this refresh skips the query, so any newer profile data comes only through
		// the observer.
		refreshStatus();
		return mUserProfile;
	}
	
	public long getServerTime(){
		refreshStatus();
		return mUserProfile.getSvrTime();
	}

	public String getModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getModuleService ,serviceCode="+serviceCode);
		return loadModuleService(serviceCode, "0");
	}

	public String getLocalModuleService(String serviceCode){
		LogUtils.showLog(TAG, "getLocalModuleService ,serviceCode="+serviceCode);
		return loadModuleService(serviceCode, "1");
	}

	/**
	 * Uses the projection array to carry request data: slot 0 is the service code and slot 1 the
	 * cache flag, "0" from getModuleService and "1" from getLocalModuleService. Returns the
	 * "Result" string, or null when no cursor comes back or the query fails.
	 */
	private String loadModuleService(String serviceCode, String useLocalCache) {
		Cursor cursor = null;
		String ret = null;
		try {
			Uri uri = Uri.parse(MODULE_SERVICE_URI);
			String[] projection  = new String[]{serviceCode, useLocalCache};
			cursor = mCT.getContentResolver().query(uri,projection,null,null,null);
			if(cursor != null){
				cursor.moveToFirst();
				ret = cursor.getString(cursor.getColumnIndex("Result"));
			}
		} catch(Throwable e){
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return ret;
	}


	/**
	 * Each status getter calls refreshStatus first, so before login every call costs a provider
	 * query, while after login it returns the cached flag.
	 */
	public boolean isOssOpened(){
		LogUtils.debug(TAG,"call isOssOpened");
		refreshStatus();
		LogUtils.debug(TAG,"isOssOpened : " + mbOssOpened);
		return mbOssOpened;
	}
	
	public boolean isOssLogined(){
		refreshStatus();
		return mbOssLogined;
	}
	
	public boolean isOperOpened(){
		refreshStatus();
		return mbOperOpened;
	}
	
	public boolean isOperLogined(){
		refreshStatus();
		return mbOperLogined;
	}
	
	/**
	 * Each account operation parses its own URI and returns the BesTVResult with only the http
	 * conversion applied.
	 */
	public BesTVResult ossOpen(Object param, long timeout){
		Uri URI = Uri.parse(OSS_OPEN_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult ossLogin(Object param, long timeout){
		Uri URI = Uri.parse(OSS_LOGIN_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult operOpen(Object param, long timeout){
		Uri URI = Uri.parse(OPER_OPEN_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult operLogin(Object param, long timeout){
		Uri URI = Uri.parse(OPER_LOGIN_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult changeDevice(Object param, long timeout){
		Uri URI = Uri.parse(CHANGE_DEV_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult changeUserPwd(Object param, long timeout){
		Uri URI = Uri.parse(CHANGE_PWD_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult bindAccount(Object param, long timeout){
		Uri URI = Uri.parse(BIND_ACCOUNT_URI);
		return doAuthen(URI, param, timeout);
	}
	public BesTVResult unBindAccount(Object param, long timeout) {
		Uri URI = Uri.parse(UN_BIND_ACCOUNT_URI);
		return doAuthen(URI, param, timeout);
	}
	
	/**
	 * Returns null when the reply carries no AuthResult.
	 */
	public AuthResult play(AuthParam param, long timeout){
		Uri URI = Uri.parse(PLAY_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}
	
	/**
	 * Returns an empty string instead of null when play yields no AuthResult.
	 */
	public String playEx(AuthParam param, long timeout){
		String ret = "";
		AuthResult authResult = play(param, timeout);
		if(authResult != null){
			ret = authResult.getPlayURL();
		}
		return ret;
	}
	
	/**
	 * The Re variants return the whole converted BesTVResult; the matching plain-named methods
	 * unwrap it with getAuthResult.
	 */
	public BesTVResult getPlayListRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(GET_PLAY_LIST_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	
	public AuthResult getPlayList(AuthParam param, long timeout){
		return getAuthResult(getPlayListRe(param, timeout));
	}
	
	/**
	 * Returns null without an AuthResult; otherwise it returns getPlayURLs exactly as given.
	 */
	public List<String> getPlayListEx(AuthParam param, long timeout){
		List<String> ret = null;
		AuthResult authResult = getPlayList(param, timeout);
		if(authResult != null){
			ret = authResult.getPlayURLs();
		}
		return ret;
	}
	
	public BesTVResult getM3UPlayListRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(GET_M3U_PLAY_LIST_URI);
		return doPsAuthen(URI ,param, timeout);
	}
	
	public AuthResult getM3UPlayList(AuthParam param, long timeout){
		return getAuthResult(getM3UPlayListRe(param, timeout));
	}
	
	/**
	 * With an AuthResult, the list is never null. A null list becomes a new empty list, and an
	 * empty list receives the single play URL. Example: getPlayURLs null and getPlayURL "u" gives
	 * ["u"]. Without an AuthResult it returns null.
	 */
	public List<String> getM3UPlayListEx(AuthParam param, long timeout){
		List<String> ret = null;
		AuthResult authResult = getM3UPlayList(param, timeout);
		if(authResult != null){
			ret = authResult.getPlayURLs();
			if(ret == null){
				ret = new ArrayList<>();
			}
			if(ret.size() == 0){
				ret.add(authResult.getPlayURL());
			}
		}
		return ret;
	}
	
	public AuthResult localAuth(AuthParam param, long timeout){
		Uri URI = Uri.parse(LOCAL_AUTH_URI);
		return getAuthResult(doPsAuthen(URI ,param, timeout));
	}
	
	public BesTVResult authRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult auth(AuthParam param, long timeout){
		return getAuthResult(authRe(param, timeout));
	}
	
	public BesTVResult orderRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(ORDER_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult order(AuthParam param, long timeout){
		return getAuthResult(orderRe(param, timeout));
	}
	
	public AuthResult getProducts(AuthParam param, long timeout){
		Uri URI = Uri.parse(GET_PRODUCTS_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}
	
	public BesTVResult getOrderRecordRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(GET_ORDER_RECORD_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult getOrderRecord(AuthParam param, long timeout){
		return getAuthResult(getOrderRecordRe(param,timeout));
	}
	
	public AuthResult getOrdersOfProducts(AuthParam param, long timeout){
		Uri URI = Uri.parse(GET_ORDERS_OF_PRODUCTS_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}
	
	public BesTVResult operAuthRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(OPER_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult operAuth(AuthParam param, long timeout){
		return getAuthResult(operAuthRe(param, timeout));
	}
	
	public BesTVResult operBatchAuthRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(OPER_BATCH_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult operBatchAuth(AuthParam param, long timeout){
		return getAuthResult(operBatchAuthRe(param, timeout));
	}
	
	public BesTVResult orderIntRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(ORDER_INT_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult orderInt(AuthParam param, long timeout){
		return getAuthResult(orderIntRe(param, timeout));
	}
	
	public BesTVResult subcribeRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(SUBSCRIBE_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult subcribe(AuthParam param, long timeout){
		return getAuthResult(subcribeRe(param, timeout));
	}
	
	public BesTVResult unsubcribeRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(UNSUBSCRIBE_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public AuthResult unsubcribe(AuthParam param, long timeout){
		return getAuthResult(unsubcribeRe(param, timeout));
	}

	public boolean needPlayPreAd() {
		return true;
	}

	public void togglePreAdSwitch(boolean switchValue) {
		
	}

	public BesTVResult getTimeShiftUrlRe(AuthParam param, long timeout){
		Uri URI = Uri.parse(GET_TIMESHIFT_URI);
		return doPsAuthen(URI, param, timeout);
	}

	public AuthResult getTimeShiftUrl(AuthParam param, long timeout){
		return getAuthResult(getTimeShiftUrlRe(param, timeout));
	}
	
	/**
	 * Not refreshed here; it is set only when refreshStatus reads a logged-in row, so it stays
	 * false until then.
	 */
	public boolean isFirstRun(){
		return mbFirstRun;
	}

	/**
	 * URIs on the authen provider for account operations, all queried through doAuthen.
	 */
	private static final String OSS_OPEN_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/ossOpen";
	private static final String OSS_LOGIN_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/ossLogin";
	private static final String OPER_OPEN_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/operOpen";
	private static final String OPER_LOGIN_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/operLogin";
	private static final String CHANGE_DEV_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/changeDevice";
	private static final String CHANGE_PWD_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/changeUserPwd";
	private static final String BIND_ACCOUNT_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/bindAccount";
	private static final String UN_BIND_ACCOUNT_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen/unBindAccount";
	private static final String PLAY_URI = "content://com.lanvezo.ott.child.gw.provider.auth/play";//返回的字段的Result是AuthResult
	private static final String GET_PLAY_LIST_URI = "content://com.lanvezo.ott.child.gw.provider.auth/getPlayList";//返回的字段的Result是AuthResult
	private static final String GET_M3U_PLAY_LIST_URI = "content://com.lanvezo.ott.child.gw.provider.auth/getM3UPlayList";//返回的字段的Result是AuthResult
	private static final String GET_TIMESHIFT_URI = "content://com.lanvezo.ott.child.gw.provider.auth/getTimeshiftUrl";
	private static final String LOCAL_AUTH_URI = "content://com.lanvezo.ott.child.gw.provider.auth/localAuth";

	/**
	 * URIs on the auth provider, each queried through doPsAuthen so the reply is converted to
	 * AuthResult.
	 */
	private static final String AUTH_URI = "content://com.lanvezo.ott.child.gw.provider.auth/auth";
	private static final String ORDER_URI = "content://com.lanvezo.ott.child.gw.provider.auth/order";
	private static final String SUBSCRIBE_URI = "content://com.lanvezo.ott.child.gw.provider.auth/subscribe";
	private static final String UNSUBSCRIBE_URI = "content://com.lanvezo.ott.child.gw.provider.auth/unsubcribe";
	private static final String GET_ORDER_RECORD_URI = "content://com.lanvezo.ott.child.gw.provider.auth/getOrderRecord";
	private static final String GET_PRODUCTS_URI = "content://com.lanvezo.ott.child.gw.provider.auth/getProducts";
	private static final String GET_ORDERS_OF_PRODUCTS_URI = "content://com.lanvezo.ott.child.gw.provider.auth/getOrdersOfProducts";
	private static final String OPER_AUTH_URI = "content://com.lanvezo.ott.child.gw.provider.auth/operAuth";
	private static final String OPER_BATCH_AUTH_URI = "content://com.lanvezo.ott.child.gw.provider.auth/operBatchAuth";
	private static final String ORDER_INT_URI = "content://com.lanvezo.ott.child.gw.provider.auth/orderInt";



	private static final String KEY_RESULT = "Result";

	private static final String MODULE_URI = "content://com.lanvezo.ott.child.gw.provider.module";
	private static final String MODULE_SERVICE_URI = "content://com.lanvezo.ott.child.gw.provider.module/moduleservice";
	
	private static final String AUTH_BASE_URI = "content://com.lanvezo.ott.child.gw.provider.auth";
	private static final String AUTHEN_BASE_URI = "content://com.lanvezo.ott.child.gw.child.provider.authen";
	private static final String USER_URI = "content://com.lanvezo.ott.child.gw.provider.user";
	public  static final String USER_PROFILE_URI = "content://com.lanvezo.ott.child.gw.provider.user/userprofile";
	/**
	 * Parsed once per instance and shared by the profile query and the observer registration.
	 */
	final Uri mUserProfileUri = Uri.parse(USER_PROFILE_URI);
	
	public static final int AUTHEN_STATUS_NOT_OPEN = 1;//未开户
	public static final int AUTHEN_STATUS_OPENED = 2;//已开户，未登录
	public static final int AUTHEN_STATUS_LOGINED = 3;//已登陆

}
