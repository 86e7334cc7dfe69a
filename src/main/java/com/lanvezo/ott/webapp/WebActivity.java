/*
 * Hosts a web app in a WebView layered over a SurfaceView used for playback, building the page URL
 * from the launching intent. onCreate initializes the proxies and OttContext, inflates the layout
 * and registers the surface callback and a screen-off receiver, then processIntent either handles
 * the intent at once or starts the loader, with onLoaded resuming the same path. IntentHandler
 * builds the URL on a worker thread and posts it to WebHandler, which waits for both the URL and
 * the surface-created message before init loads the page. Load errors show a lazily inflated error
 * view whose Enter key reloads, and JS auth, order and media callbacks are forwarded to
 * BesTVJsAuthHelper.
 */
package com.lanvezo.ott.webapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.marketing.BesTVJsAuthHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebLoading;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;

/**
 * The activity itself is the listener for the surface, the loader, the JS bridges and the web view
 * client; init passes it to initView in several of those roles.
 */
public class WebActivity extends BesTVBaseActivity implements
		SurfaceHolder.Callback, ILoader.ILoaderListener, BesTVJSAuth.JsAuthCallback,
		BesTVJSMediaPlayer.JsMediaPlayerCallback, BesTVJSSystem.SystemJSCallback,
		BesTVWebViewClient.BesTVWebViewClientStatusListener 
{
	private final static String TAG = "WebActivity";
	
	private FrameLayout mMainView;
	private BesTVWebView mWebView; // WebView
	private BesTVSurfaceView mSurfaceView; //SurfaceView for PlayerView;
	private BesTVWebLoading mWebLoading; // Loading View
	/**
	 * Shared by the main thread and the intent worker threads; the workers only post messages to
	 * it, so the page load itself always happens on the thread that built it in onCreate.
	 */
	protected WebHandler mWebHandler;
	private IntentHandler mIntentHandler;
	private BesTVJsAuthHelper mBesTVJsAuthHelper;
	/**
	 * Holds the URL of the last page whose load reported an error.
	 */
	private String mLoadErrPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "enter onCreate");
		
		super.onCreate(savedInstanceState);		
		Context appCT = getApplicationContext();
		// The proxies must be ready before processIntent asks LoaderProxy whether loading is
		// complete.
		ConfigProxy.getInstance().init(appCT);
		AuthenProxy.getInstance().init(appCT);
		LoaderProxy.getInstance().init(appCT);
		
		OttContext.getInstance().init(appCT);
		// Clearing the last URL makes callInit load the URL built from this intent instead of one
		// kept from an earlier session.
		OttContext.getInstance().setKeyMode(0);
		OttContext.getInstance().setLastUrl("");
		
		mWebHandler = new WebHandler();
		mIntentHandler = new IntentHandler();
		
		// Under isZtejc, a url extra containing "CARD" clears the fullscreen window flag;
		// isNotNull keeps contains from running on a null extra.
		if (OemUtils.isZtejc() 
				&& (StringUtils.isNotNull(getIntent().getStringExtra("url"))
						&& (getIntent().getStringExtra("url").contains("CARD")))){
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		mMainView = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.web_main, null);
		setContentView(mMainView);
		mWebView = (BesTVWebView) mMainView.findViewById(R.id.wv);
		mSurfaceView = (BesTVSurfaceView) mMainView.findViewById(R.id.sv);
		mWebLoading = (BesTVWebLoading) mMainView.findViewById(R.id.lWebLoading);

		mBesTVJsAuthHelper = new BesTVJsAuthHelper(mWebView);
		
		mWebView.setFocusable(true);
		mWebView.requestFocus(View.FOCUS_DOWN);

		// The surface callback posts MSG_SURFACEVIEW_CREATED, one of the two conditions WebHandler
		// needs before loading the page.
		SurfaceHolder sh = mSurfaceView.getHolder();
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sh.addCallback(this);
		// Turning the screen off finishes the activity; the receiver is unregistered in onDestroy.
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		this.registerReceiver(screenOffReceiver, screenOffFilter);
		processIntent(getIntent());
		LogUtils.debug(TAG, "leave onCreate.");
	}
	
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
			LogUtils.debug(TAG, "enter screenOffReceiver");
			
			finish();
    	}
    };		
	
	@Override
    public void onNewIntent(Intent it) {
		LogUtils.debug(TAG, "onNewIntent");
		
		// Re-enables the JS callbacks that onStop turns off.
		BesTVJSCallBack.setJsOn(true);
		super.onNewIntent(it);
		
		// A voice-control intent replaces the current intent only when processVoiceIntent falls
		// through to its last branch.
		boolean onVoiceControl = it.getBooleanExtra("onVoiceControl", false);
		if (onVoiceControl) {
			processVoiceIntent(it);
		}
		else {
			// setIntent is needed because, if the loader still has to run, onLoaded handles
			// getIntent() rather than the intent passed here; the page stays hidden until the web
			// view client reports LOADED.
			setIntent(it);
			
	    	OttContext.getInstance().setKeyMode(0);
	    	OttContext.getInstance().setLastUrl("");
	        mWebView.hide();
	    	
			processIntent(it);
		}
	}
	
	/**
	 * Chooses one of three paths: a non-null action goes to the page as voice event 3; when the
	 * last URL contains "the-flash" or "dsjx", a channel code goes to the page as voice event 1,
	 * and without one nothing happens; anything else reloads like a normal new intent but stops
	 * the web view first.
	 */
	private void processVoiceIntent(Intent it) {
		String action = it.getStringExtra("action");
		String url = it.getStringExtra("url");
		String channelCode = it.getStringExtra("channelCode");
		String lastUrl = OttContext.getInstance().getLastUrl();
		
		LogUtils.debug(TAG, "onVoiceControl url : " + url);
		LogUtils.debug(TAG, "onVoiceControl channelCode : " + channelCode);
		LogUtils.debug(TAG, "onVoiceControl lasturl : " + lastUrl);
		
		if (StringUtils.isNotNull(action)) {
			BesTVJSCallBack.notifyVoiceEvent(3, action, null);
		} 
		else if (StringUtils.isNotNull(lastUrl) 
				&& (lastUrl.contains("the-flash") || lastUrl.contains("dsjx"))) {
			
			if (StringUtils.isNotNull(channelCode)) {
				BesTVJSCallBack.notifyVoiceEvent(1, "1", channelCode);
			}
		}
		else {
			setIntent(it);
			
	    	OttContext.getInstance().setKeyMode(0);
	    	OttContext.getInstance().setLastUrl("");
	        mWebView.stop();
	        mWebView.hide();
	    	
			processIntent(it);
		}
	}
	
	/**
	 * If the loader is not ready, startLoader registers this activity, and onLoaded later calls
	 * afterLoaded(null); callers set the activity intent first, so both paths handle the same
	 * intent. Any throwable is printed and swallowed.
	 */
	public void processIntent(Intent it){
		try{
			if(LoaderProxy.getInstance().isLoaded()){
				afterLoaded(it);
			}
			else{
				LoaderProxy.getInstance().startLoader(this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected void afterLoaded(Intent it) {
		LogUtils.debug(TAG, "call afterLoaded");
		// A null intent means the activity's current intent, which is how onLoaded resumes.
		if (it == null) {
			mIntentHandler.handleIntent(getIntent());
		}
		else {
			mIntentHandler.handleIntent(it);
		}
	}

	@Override
	public void onLoaded(Object obj) {
		afterLoaded(null);
	}
	
	/**
	 * Loader info codes are ignored.
	 */
	@Override
	public void onInfo(int code, String msg) {

	}

	/**
	 * A loader failure posts MSG_EXIT, so the activity finishes through WebHandler.
	 */
	@Override
	public void onError(int code, String msg) {
		mWebHandler.sendEmptyMessage(WebHandler.MSG_EXIT);
	}

	@Override
	public void onStart() {
		LogUtils.debug(TAG, "onStart");
		super.onStart();
	}
	
	@Override 
	public void onRestart()  { 
		LogUtils.debug(TAG, "onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		BesTVJSCallBack.setJsOn(true);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		LogUtils.debug(TAG, "onStop");
		// Stops the page, sends info event "3" to it, then mutes the JS callbacks until onResume
		// or onNewIntent enables them again.
		if (mWebView != null)
			mWebView.stop();
		
		BesTVJSCallBack.notifyInfoEvent("3");
		BesTVJSCallBack.setJsOn(false);		
		super.onStop();
	}	

	@Override
    protected void onDestroy() {
		LogUtils.debug(TAG, "onDestroy");

		// The view is detached from its parent before destroy; clearing the field lets the null
		// checks in onStop, surfaceDestroyed and showErrView skip it afterwards.
		if (mWebView != null){
			LogUtils.debug(TAG, "release webview");
			((ViewGroup)mWebView.getParent()).removeView(mWebView);

			mWebView.destroy();
			mWebView = null;
		}
		// Without this the loader could still call onLoaded or onError on the destroyed activity.
		LoaderProxy.getInstance().removeILoaderListener(this);
		unregisterReceiver(screenOffReceiver);

		super.onDestroy();
    }	

	/**
	 * The activity's own instance only dispatches: handleIntent makes a fresh IntentHandler
	 * holding its own intent for each call, so URL building, which queries proxies and network
	 * addresses, runs off the main thread.
	 */
	class IntentHandler implements Runnable{
		Intent mIntent = null;
		
		/**
		 * The app code comes from the argument, then the AppCode extra, then "supersport"; the
		 * args come from AppArgs, then param. For example, appCode "kids" with no args gives
		 * serviceAddr + "/?FIRST_OPEN=false&userid=U&usergroup=G&token=T&AppCode=kids". It never
		 * returns null; on an exception it returns whatever url held, at first "".
		 */
		private String webvodHandler(String appCode){
			String url = "";
			try{
				if(StringUtils.isNull(appCode))
					appCode = StringUtils.safeString(mIntent.getStringExtra("AppCode"));
				
				String appArgs = StringUtils.safeString(mIntent.getStringExtra("AppArgs"));
				
				//应用参数，组合url
				UserProfile profile = AuthenProxy.getInstance().getUserProfile();

				String serviceAddr = AuthenProxy.getInstance().getUserProfile().getServiceAddress();

				if (StringUtils.isNull(serviceAddr)) {
					serviceAddr = "http://portal.example/webkit_std";
				}
				
				if(StringUtils.isNull(appCode))
					appCode = "supersport";

				if(StringUtils.isNull(appArgs)) {
					appArgs = StringUtils.safeString(mIntent.getStringExtra("param"));
				}

				url = serviceAddr + 
						"/?FIRST_OPEN=false&userid=" + profile.getUserID() +
						"&usergroup=" + profile.getUserGroup() + "&token="
						+ profile.getUserToken() + "&AppCode=" + appCode;
				
				if(StringUtils.isNotNull(appArgs))
					url += "&AppArgs=" + appArgs;
			
			}catch(Throwable e ){
				e.printStackTrace();
			}
			
			LogUtils.debug(TAG, "webvodHandler return " + url);
			
			return url;
		}
		
		/**
		 * A url extra wins, with the "extra" extra as a fallback under isAhdx; only when both are
		 * empty is the URL derived from param.
		 */
		private String webHandler(String serviceCode){
			String url = "";
			String appCode = serviceCode;
			
			try{
				url = StringUtils.safeString(mIntent.getStringExtra("url"));
				if (StringUtils.isNull(url) && OemUtils.isAhdx()) {
					url = StringUtils.safeString(mIntent.getStringExtra("extra"));
				}

				String param = StringUtils.safeString(mIntent.getStringExtra("param"));

				if(StringUtils.isNull(url)){
					// A param starting with "http" in any case is taken as the URL, with each
					// lowercase "%3a" turned back into ":".
					if(param.toLowerCase().startsWith("http")){
						url = param.replace("%3a", ":");
					}
					else if(OemUtils.isJsydCP() && StringUtils.isNotNull(param)){

						// Under isJsydCP the param is split on '*' and only a first token of
						// SERVICE_H5JINGXUAN is accepted; for example
						// "SERVICE_H5JINGXUAN*a=1*b=2*c=3*d=4" gives appService +
						// "/?a=1&b=2&c=3&d=4". A null return makes run finish the activity.
						String[] params = param.trim().split("\\*");
						if(params[0].equals("SERVICE_H5JINGXUAN")){
							String appService = AuthenProxy.getInstance().getModuleService(params[0]);
							
							if(StringUtils.isNull(appService)){
								LogUtils.debug(TAG, "JSYD app Service is null,return ");
								return null;
							}

							LogUtils.debug(TAG, "webHandler," + param);
							LogUtils.debug(TAG, "appService," + appService);	
							LogUtils.debug(TAG, "params.length," + params.length);
	
							if(params.length == 1){
								url = appService + "/";
							} else if(params.length == 5){
								url = appService + "/?" + params[1] + "&" + params[2] + "&" + params[3] + "&" + params[4];
							}
	
							LogUtils.debug(TAG, "JSYDCP,WebAPP Handler,send URL:" + url);
						}
						else {
							return null;
						}
					}else{

						// Under target OEM "ZJYD" an empty param becomes APP_CTZT; the module is
						// looked up by the text before the first '|', but the whole param is
						// appended, so "APP_X|foo" gives the service of APP_X plus
						// "&param=APP_X|foo".
						if(StringUtils.isNull(param) && "ZJYD".equals(ConfigProxy.getInstance().getTargetOEM()))
							param = "APP_CTZT";

						if(StringUtils.isNotNull(param))
							appCode = param.trim().split("\\|")[0];

						UserProfile profile = AuthenProxy.getInstance().getUserProfile();

						String appService = AuthenProxy.getInstance().getModuleService(appCode);

						url = appService + "/?userid=" + profile.getUserID() + 
								"&usergroup=" + profile.getUserGroup() + "&token="
								+ profile.getUserToken() + "&param=" + param;
					}
				}
			}catch(Throwable e ){
				e.printStackTrace();
			}
			
			LogUtils.debug(TAG, "webHandler return " + url);
			
			return url;
		}		
		
		/**
		 * Builds the SERVICE_HELP page URL with an about flag plus firmware version, Wi-Fi and
		 * Ethernet MACs, IP address and the upper-cased serial number.
		 */
		private String webAboutHandler(){
			String url = "";

			try{				
				String appService = AuthenProxy.getInstance().getModuleService("SERVICE_HELP");				
				url = appService + 
						"/?about" + 
						"&version=" + ConfigProxy.getInstance().getSysConfig().getFirmwareVersion() +
						"&wifimac=" + NetworkUtils.getWifiMacAddress(WebActivity.this) + 
						"&mac=" + NetworkUtils.getEthMacAddress() + 
						"&ip=" + NetworkUtils.getIPAddress("") + 
						"&sn=" + StringUtils.safeString(ConfigProxy.getInstance().getSN()).toUpperCase();
			
			} catch(Throwable e ){
				e.printStackTrace();
			}
			
			LogUtils.debug(TAG, "webAboutHandler return " + url);
			
			return url;
		}
		
		//拼接订单信息，调用BMS页面
		protected String webMyOrderHandler(){
			String url = "";
			try{
				String tvID = ConfigProxy.getInstance().getSysConfig().getTvID();
				String tvProfile = ConfigProxy.getInstance().getSysConfig().getTvProfile();
				String userAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
				
				UserProfile profile = AuthenProxy.getInstance().getUserProfile();
				
				url = profile.getPayAgentAddress() + "/OrderList/?UserID="
						+ profile.getUserID() + "&UserGroup="
						+ profile.getUserGroup() + "&UserAccount="
						+ StringUtils.safeString(userAccount) + "&UserToken="
						+ profile.getUserToken() + "&BmsUserToken="
						+ profile.getOperToken() + "&TVID="
						+ StringUtils.safeString(tvID) + "&TVProfile="
						+ StringUtils.safeString(tvProfile);			
			} catch(Throwable e ){
				e.printStackTrace();
			}
			
			LogUtils.debug(TAG, "webMyOrderHandler return " + url);
			
			return url;
		}
		
		public void handleIntent(Intent it){
			IntentHandler handler = new IntentHandler();
			handler.mIntent = it;
			
			new Thread(handler, "webapp-handleIntent").start();
		}
		
		/**
		 * Actions match case-insensitively; an unknown or null action falls to webHandler, since
		 * equalsIgnoreCase returns false for null.
		 */
		@Override
		public void run() {	
			try{
				String url = "";
				String action = mIntent.getAction();
				
				if ("bestv.ott.action.webvod".equalsIgnoreCase(action)) {
					url = webvodHandler(null);
				}else if ("bestv.ott.action.web".equalsIgnoreCase(action)) {
					url = webHandler(null);
				}else if ("bestv.ott.action.serviceshop".equalsIgnoreCase(action)) {
					url = webvodHandler("serviceshop");
				}else if ("bestv.ott.action.online.album".equalsIgnoreCase(action)) {
					url = webvodHandler("albumfull");
				}else if ("bestv.ott.action.online.kids".equalsIgnoreCase(action)) {
					url = webvodHandler("kids");
				}else if ("bestv.ott.action.online.nba".equalsIgnoreCase(action)) {
					url = webvodHandler("nba");
				}else if ("bestv.ott.action.online.spuersports".equalsIgnoreCase(action)) {
					url = webvodHandler("supersport");
				}else if ("bestv.ott.action.online.news".equalsIgnoreCase(action)) {
					url = webvodHandler("news");
					//关于
				} else if ("bestv.ott.action.help".equalsIgnoreCase(action)) {
					url = webAboutHandler();
				} else if ("bestv.ott.action.myorder".equalsIgnoreCase(action)) {
					url = webMyOrderHandler();
				}else {
					url = webHandler(null);
				}
				
				// Only webHandler returns null, in which case the activity is closed rather than
				// loading an empty page.
				if (url == null) {
					mWebHandler.sendEmptyMessage(WebHandler.MSG_EXIT);
					return;
				}
				
				// The goto extra is appended with "&" as gopage, which relies on the URL already
				// having a query string.
				String gotoParam = mIntent.getStringExtra("goto");
				if (StringUtils.isNotNull(gotoParam)) {
					url += "&gopage=" + gotoParam;
				}

				//WebActivity界面初始化
				mWebHandler.sendMessage(WebHandler.MSG_GET_URL, url);
				
			}catch(Throwable e){
				e.printStackTrace();
			}
		}		
	}

	/**
	 * The URL and the surface-created messages can arrive in either order; whichever comes second
	 * triggers callInit.
	 */
	public class WebHandler extends Handler {
		public final static int MSG_GET_URL = 0;		
		public final static int MSG_SURFACEVIEW_CREATED = 1;
		
		public final static int MSG_EXIT = 9;
				
		/**
		 * The flags are never reset, so after the first load a new URL, or a recreated surface,
		 * calls init again immediately.
		 */
		boolean mbGetUrl = false;
		boolean mbSurfaceCreated = false;
		String mUrl = "";
		
		protected WebHandler() {
		}
		
		/**
		 * A non-empty last URL in OttContext takes precedence over mUrl; onCreate and new intents
		 * clear it so their own URL is used.
		 */
		void callInit() {
			if (mbGetUrl && mbSurfaceCreated) {
				if (StringUtils.isNull(OttContext.getInstance().getLastUrl())) {
					init(mUrl);
				}
				else {
					init(OttContext.getInstance().getLastUrl());
				}
			}
		}
		
		/**
		 * Wraps obj in a Message and queues it on this same handler.
		 */
		public void sendMessage(int msgID, Object obj) {
			Message msg = mWebHandler.obtainMessage(msgID, obj);
			mWebHandler.sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {				
				case MSG_GET_URL: {
					mUrl = (String) msg.obj;
					mbGetUrl = true;
					callInit();
					break;
				}
				
				case MSG_SURFACEVIEW_CREATED: {
					mbSurfaceCreated = true;
					callInit();
					break;
				}
				case MSG_EXIT: {
					finish();
					break;
				}
			}
		}
	}

	/**
	 * Runs on the handler's thread; it sets the start URL, wires the surface view, the loading
	 * view and the activity's callbacks into the web view, then starts loading.
	 */
	public synchronized void init(String url) {
		mWebView.setStartUrl(url);

		mWebView.initView(this, mSurfaceView, this,
				mWebLoading, this, this, this);

		mWebView.load();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtils.debug(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.debug(TAG, "surfaceCreated!!!!");

		mWebHandler.sendMessage(WebHandler.MSG_SURFACEVIEW_CREATED, null);
	}

	/**
	 * Stopping the web view here halts playback once its surface is gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {		
		LogUtils.debug(TAG, "surfaceDestroyed");
		
		if (mWebView != null)
			mWebView.stop();
	}	
	
	@Override
	protected void setPageVisitedLogParam() {
		LogUtils.debug(TAG, "setPageVisitedLogParam");
	}
	
	/**
	 * The enter and leave times are the fields kept by the base activity; the content code and
	 * category are sent empty.
	 */
	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("WebAppPage");
		qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
		qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
		qosLog.setContentCode("");   //无内容子类型
		qosLog.setContentCategory("");   //空
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);
		
		QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
		qosManagerProxy.init();
		qosManagerProxy.send(qosLog);
	}	
	
	/**
	 * Hiding an error view that was never inflated does nothing, so the stub is not inflated just
	 * to hide it; otherwise visibility changes only when it differs, and focus moves to the error
	 * view or back to the web view.
	 */
	public void showErrView(boolean bShow){
		LogUtils.debug(TAG, "showErrView(" + bShow + ")");
		
		if ((!bShow) && (mErrView == null)) {
			;
		}
		else {
			View errView= getErrorView();
			
			int v = (bShow ? View.VISIBLE : View.GONE);
			if ((errView != null) && (v != errView.getVisibility())) {
				errView.setVisibility(v);
				
				if (v == View.VISIBLE) {
					errView.requestFocus();
				}
				else {
					if (mWebView != null) {
						mWebView.requestFocus();
					}
				}
			}
		}
	}
	
	/**
	 * Any event other than ERR, LOADED included, hides the error view; only LOADED shows the web
	 * view.
	 */
	@Override
	public void onWebViewClientStatus(String url, int eventParam, int errorCode) {
		LogUtils.debug(TAG, "onWebViewClientStatus(" + url + ", " + eventParam + ", " + errorCode + ").");
		boolean bError = false;
		
		switch (eventParam) {
		// page load finished
		case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED: {
			if (mWebView != null)
				mWebView.show();
			break;
		}
		// request error
		case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR: {
			mLoadErrPage = url;
			
			bError = true;
			break;
		}
		}
		
		showErrView(bError);
	}
	
	private View mErrView;
	/**
	 * A ViewStub inflates only once, so the result is cached in mErrView. On key-down, Center or
	 * Enter reloads the page and consumes the key, while other keys pass through.
	 */
	private View getErrorView() {
		if (mErrView == null) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.viewError);
			viewStub.inflate();
			mErrView = findViewById(R.id.err_layout);
			mErrView.setFocusable(true);
			mErrView.setFocusableInTouchMode(true);
			mErrView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean ret = false;
					
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
						{
							mWebView.reload();
							ret = true;
							break;
						}
						default:
							break;
						}
					}
					
					return ret;
				}
			});
		}
		
		return mErrView;
	}
	
	/**
	 * The auth, order and unsubscribe results are passed to the helper, which was built with the
	 * web view in onCreate.
	 */
	@Override 
	public void onAuthResult(AuthResult getResult, String data) {
		LogUtils.debug(TAG, ">> @ onAuthResult, " + "result = " + getResult.toString() + ", data = " + data);
		mBesTVJsAuthHelper.handleAuthResult(getResult, data);
	}
	
	@Override
	public void onExit() {
		LogUtils.debug(TAG, ">> onExit.");
		// Skips finish when the activity is already finishing.
		if (!isFinishing()) {
			finish();
		}
	}	
	
	@Override
	public void onOrderResult(AuthResult getResult, String data) {
		LogUtils.debug(TAG, ">> @ onOrderResult, " + "result = " + getResult.toString() + ", data = " + data);
		mBesTVJsAuthHelper.handleOrderResult(getResult, data);
	}	
	
	@Override
	public void onUnsubscribeResult(AuthResult getResult, String data) {
		LogUtils.debug(TAG, ">> @ onUnsubscribeResult, " + "result = " + getResult.toString() + ", data = " + data);
		mBesTVJsAuthHelper.handleUnsubscribeResult(getResult, data);
	}
	
	/**
	 * Media player events from the page's JS go to the same helper, unchanged.
	 */
	@Override
	public void onJsMediaPlayerEvent(int param3, int param4, int param5) {
		LogUtils.debug(TAG, ">> @ onJsMediaPlayerEvent, " + "param3 = " + param3 + ", param4 = " + param4 + ", param5 = " + param5);
		mBesTVJsAuthHelper.handleJsMediaPlayerEvent(param3, param4, param5);
	}
}
