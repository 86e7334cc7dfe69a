package com.lanvezo.ott.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.env.OttContext;

import java.io.File;

/**
 * WebView of BesTV
 */

public class BesTVWebView extends WebView {
    private static final String TAG = "BesTVWebView";

    private static final String APP_CACAHE_DIRNAME = "/webcache"; // App's  cache directory name.
    
    private Point mViewSize;    // View size.
    private Point mPageSize;  //  Page size.
    private Context mContext; // Context
    
    // ---------------- Bestv WebViewClient ----------------
    private BesTVWebViewClient mBesTVWebViewClient;

    // ---------------- Bestv WebChromeClient ----------------
    private BesTVWebChromeClient mBesTVWebChromeClient;
    
    //----- JavaScript Interface -> Bestv java interface
    
    private BesTVJSSign mJSSign; // JavaScript interface  for Sign
    private BesTVJSSystem mJSSystem; // JavaScript interface : System.
    private BesTVJSMediaPlayer mJSMediaPlayer; // JavaScript interface : MediaPlayer
    private BesTVJSAuth mJSAuth; // JavaScript interface : Auth
    private BesTVJSLog mJSLog;  // JavaScript interface : Log
    
    // ---------------- PROGRESS LISTENER -----------------
    private BesTVWebChromeClient.BesTVWebChromeClientProgListener mProgListener; // Listener for progress events of BesTV-Loader

 // ---------------- Start URL ----------------
    String mStartUrl = "";
    String mLastStartUrl = "";
    public BesTVWebView(Context context) {
        this(context, null);
    }

    public BesTVWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BesTVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

  //Init WebView's UI
  // is a client callback that deliveries the JavaScript interface
  @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(final Context context, SurfaceView sv,
            BesTVWebViewClient.BesTVWebViewClientStatusListener statusLisener,
            BesTVWebChromeClient.BesTVWebChromeClientProgListener progListener,
            BesTVJSAuth.JsAuthCallback jsAuthCallback,
            BesTVJSSystem.SystemJSCallback systemJSCallback,
            BesTVJSMediaPlayer.JsMediaPlayerCallback jsMediaPlayerCallback) {
        
        // Init view size  from containing view.
        this.setInitialScale(getViewScale());   // Set initial scale
       
     // Set background color for transparent.
        this.setBackgroundColor(Color.TRANSPARENT);   
        
        WebSettings settings = this.getSettings();
        // use the app's internal cache directory first, falling back to the external one
        File cacheDirFile = context.getCacheDir();
        if (cacheDirFile == null || !cacheDirFile.exists()) {
            cacheDirFile = context.getExternalCacheDir();
        }

        // If the cache directory exists, let WebView's cache located on the cache directory.
        if (null != cacheDirFile && cacheDirFile.exists()) {
              String cacheDirPath = cacheDirFile.getAbsolutePath() + APP_CACAHE_DIRNAME; // Build WebView's cache-directory
              settings.setAppCachePath(cacheDirPath);   // Set WebView cache directory.  
        }

     // Set WebView attrs.
        settings.setJavaScriptEnabled(true);  // JAVA Script enabled
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);   // Enable WebView's WIDE ViewPort feature
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);      // Enable WebView data base
        settings.setAppCacheEnabled(true);    // Enable WebView Cache

     // Clear web view cache.
        this.clearCache(true);

     // Progress listener
        mProgListener = progListener;
        if (mProgListener == null) {
            mProgListener = new BesTVWebProgressDialog(this.getContext());
        }
    
     // Debugging enabled. Attention for debugging during development.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
                boolean debugable = (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)); // Judge if the APP is "Debugable"
                if (debugable) {
                  this.setWebContentsDebuggingEnabled(true); // Enable WebViwe debugging if only the APP is "Debugable"
                }
            }
    
     // Init WebViewClient & set its event's listener.
            mBesTVWebViewClient = new BesTVWebViewClient();  
            mBesTVWebViewClient.setStatusListener(statusLisener);
            this.setWebViewClient(mBesTVWebViewClient);
        
     // Set WebChromeClient.
            mBesTVWebChromeClient = new BesTVWebChromeClient();
            mBesTVWebChromeClient.setProgListener(mProgListener);
            this.setWebChromeClient(mBesTVWebChromeClient);
            
    // Set JavaScript interfaces
        mJSLog = new BesTVJSLog();
        
        mJSMediaPlayer = new BesTVJSMediaPlayer();
        mJSMediaPlayer.setJsMediaPlayerCallback(jsMediaPlayerCallback);
        
        mJSSystem = new BesTVJSSystem(mContext);
        mJSSystem.setSystemJSCallback(systemJSCallback);
        
        mJSAuth = new BesTVJSAuth(jsAuthCallback);
        mJSSign = new BesTVJSSign(mContext);
                
        // Reg JavaScript interface for Sign , keywords: BesTVSign
        this.addJavascriptInterface(mJSSign, "BesTVSign");

        // Reg JavaScript interface for system, keywords: App, BestvSystem,BesTVSystem
        this.addJavascriptInterface(mJSSystem, "App");    
        
        this.addJavascriptInterface(mJSSystem, "BestvSystem");
        this.addJavascriptInterface(mJSSystem, "BesTVSystem");

        // Reg JavaScript interface for log, keywords: Log , Logger
        this.addJavascriptInterface(mJSLog, "Log");
        this.addJavascriptInterface(mJSLog, "Logger");

        //Reg JavaScript interface for MediaPlayer,keywords: MediaPlayer, BesTVMediaPlayer
        mJSMediaPlayer.initMediaPlayer(mContext.getApplicationContext(),sv,mViewSize,mPageSize);
        this.addJavascriptInterface(mJSMediaPlayer, "MediaPlayer");
        this.addJavascriptInterface(mJSMediaPlayer, "BesTVMediaPlayer");
       
        // Reg JavaScript interface for authentication, keywords: BestvAuth , BesTVAuth
        this.addJavascriptInterface(mJSAuth, "BestvAuth");
        this.addJavascriptInterface(mJSAuth, "BesTVAuth");
         
        
     // Reg or deliver WebView instance to its JS callback interface.
        BesTVJSCallBack.setWebView(this);
        BesTVJSCallBack.setViewSize(mViewSize, mPageSize);
    }

    @Override
    protected void onAttachedToWindow() { //called when attached to window to react to the attaching
        super.onAttachedToWindow();
    }

    // Stop WebView's loading.
    public void stop() {
        // Run on the main thread.
    
        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {

            @Override
            public void run() {
                
                 // WebView's loading stopped now!
                BesTVWebView.this.stopLoading();
                if(mJSMediaPlayer != null){
                    mJSMediaPlayer.stop(); 
                }
            }

        });

    }
     // Destroy resources if the WebView be unused.
     //    Kill MediaPlayer;
     //    Stop WebView's loading;
     //    Cache;
    
    @Override
    public void destroy() {
        this.stopLoading();    // Stop loading 
        BesTVWebView.this.clearCache(true);    // Clear cache
        this.removeAllViews(); // Remove WebView's all sub-view, e.g., MediaPlayer's SurfaceView.
        super.destroy();
     
    // Destroy MediaPlayer
        if(mJSMediaPlayer != null){
            mJSMediaPlayer.destroy(); 
        }
         
        
        BesTVJSCallBack.setWebView(null);  // Unregistry WebView from BesTVJSCallBack
    }

 // Handle key events
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {

        boolean ret = false;
        int myKeyMode = OttContext.getInstance().getKeyMode();
        LogUtils.debug(TAG, ">> @ dispatchKeyEvent, keyMode = " + myKeyMode);
        
        if (1 == myKeyMode) {  /* 1: keys go to Android directly */
            ret = super.dispatchKeyEvent(e);
        } else {
            ret = this.webviewKeyEvent(e.getKeyCode(), e);
            if (false == ret) {
                ret = super.dispatchKeyEvent(e);
            }
        }

        return ret;
    }

    private boolean webviewKeyEvent(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event + ").");

        // Whether the key is consumed here; false lets Android handle it too.
        boolean ret = true;

        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_ESCAPE == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "return back key-down");
                return true;  // back key-down is consumed, handled on key-up
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            LogUtils.debug(TAG, "return key-up");
            return false;  // 采用keydown的消息处理方式,处理该消息
        }

        int translatedKeyCode = keyCode;  // JS方式中的键值
        String keyName = "";

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                translatedKeyCode = 194;
                keyName = "Menu";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:  // PLAY
                translatedKeyCode = 112;
                keyName = "Play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:  // PAUSE
                translatedKeyCode = 113;
                keyName = "Pause";
                break;
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK:
                translatedKeyCode = 18; // ESC, with CANCEL
                keyName = "Cancel";
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:  // Android中的中键,归为Enter键
                translatedKeyCode = 13;
                keyName = "Enter";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                translatedKeyCode = 38;
                keyName = "Up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                translatedKeyCode = 40;
                keyName = "Down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                translatedKeyCode = 37;
                keyName = "Left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                translatedKeyCode = 39;
                keyName = "Right";
                break;
             // Map Android key with alphabet or numbers.
            case KeyEvent.KEYCODE_SPACE:  // 空格键
                translatedKeyCode = 60;
                keyName = "Space";
                break;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
              // Android keycode value of 0-9: 7-16
                translatedKeyCode = 48 + (keyCode - KeyEvent.KEYCODE_0);  // JS的 0-9键值从 48-57
                keyName = "num " + (translatedKeyCode - 48);
                break;
            case KeyEvent.KEYCODE_DEL:
                translatedKeyCode = 46;
                keyName = "Del";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                translatedKeyCode = 111;
                keyName = "Play/Pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                translatedKeyCode = 116;
                keyName = "Stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case 250:
                translatedKeyCode = 78;
                keyName = "Next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                translatedKeyCode = 86;
                keyName = "Prev";
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                translatedKeyCode = 114;
                keyName = "FR";
                break;
            case KeyEvent.KEYCODE_HOME:
                translatedKeyCode = 27;
                keyName = "Home";
                break;
              // ------------------------- Bestv特殊遥控器按键  -------------------------
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PROG_RED:
                translatedKeyCode = 180;
                keyName = "Red";
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                translatedKeyCode = 181;
                keyName = "Green";
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                translatedKeyCode = 182;
                keyName = "Yellow";
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_PROG_BLUE:  // blue
                translatedKeyCode = 183;
                keyName = "Blue";
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:  // ff
                translatedKeyCode = 115;
                keyName = "FF";
                break;
            case 500:  // search
                translatedKeyCode = 90;
                keyName = "Search";
                break;
            case 501:  // favorite
                translatedKeyCode = 91;
                keyName = "Favorite";
                break;
            case 502:  // Bookmark
                translatedKeyCode = 92;
                keyName = "Bookmark";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:  // 音量键, JS无定义对应键值
            case KeyEvent.KEYCODE_VOLUME_DOWN:  // 音量键, JS无定义对应键值
            case KeyEvent.KEYCODE_MUTE:  // 静音键
            case KeyEvent.KEYCODE_VOLUME_MUTE:  // 静音键

                ret = false;  // 音量键／静音也交给Android处理
                break;
            default:
                LogUtils.debug(TAG, "Unknown key -- " + keyCode);
                break;
        }
        LogUtils.debug(TAG, "    translate key " + keyCode + " ----> " + translatedKeyCode + ", key = " + keyName);

        notifyKeyEvent(translatedKeyCode);
        LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret);
        return ret;
    }

 /**
 * Emulate JavaScript Key event :)
 *    Wrap webView's javascript to notify key to JS.
 * 
 * @param keyCode : 
 *              Key code of JS key.
 */
    private void notifyKeyEvent(int keyCode) {
        LogUtils.debug(TAG, "notifyKeyEvent,code = " + keyCode);

        String jsEvents = "javascript:(function(){" + 
                    "var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode="+keyCode+";e.which="+keyCode+";document.body.dispatchEvent(e);" +
                "})()";
               
        this.loadUrl(jsEvents);
    }

    

    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to load url : " + url + ", because of "+e.toString());
            mBesTVWebViewClient.reportError(url);
        }
    }

    @Override
    public BesTVWebViewClient getWebViewClient() {
        return mBesTVWebViewClient;
    }
    
    private int getViewScale() {
        mViewSize = getDisplaySize();
        mPageSize = getPageSize();
        int scale = mViewSize.x *100/ mPageSize.x;
        LogUtils.debug(TAG, "getScale : " + scale);
        return scale;
        
    }
    
    private Point getDisplaySize(){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LogUtils.debug(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels + ", density = " + dm.density
                + ", densityDpi=" + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density="+ dm.density);
        return new Point(dm.widthPixels, dm.heightPixels);
    }
    
    private Point getPageSize() {
       return new Point(1280, 720);
    }
    
    // Set start url
    public void setStartUrl(String url){
        mStartUrl = url;
    }
    
    // Get start url
    public String getStartUrl(){
        
        return mStartUrl;
    }
    
     //On start load its page.
    public void load(){
        LogUtils.debug(TAG, "load url : " + mStartUrl);
        try {
            this.loadUrl(mStartUrl);
            clearView();   
            mLastStartUrl = mStartUrl;
            show();
        } catch (Throwable e) {
            
            e.printStackTrace();
        }
    }
    // Show the WebView.
    public void show(){
        LogUtils.debug(TAG, "call show");
        if(this.getVisibility() != View.VISIBLE){
            this.setVisibility(View.VISIBLE);
        }

    }
    
    // Hide the WebView.
    public void hide(){
        LogUtils.debug(TAG, "call hide");
        this.setVisibility(View.INVISIBLE);
    }
    
}
