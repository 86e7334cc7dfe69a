/*
 * Base activity that ties each lifecycle callback to shared services: a voice scene, a debug
 * overlay, a startup timer, QoS page-path logging, an optional screen saver and an optional
 * throttle obtained through ARouter. Subclasses opt in through allowScreenSaver and allowThrottle,
 * which both return false here. Throttle calls are made only while verify reports ARouter usable;
 * otherwise onCreate initializes ARouter on a background task and finishes the throttle setup
 * there. It also keeps a "next" URI from the launching intent and forwards to it on finish if Back
 * was pressed.
 */
package com.lanvezo.ott.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.intf.IThrottle;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.sw.debug.view.DebugViewManager;
import com.sw.debug.view.modules.TimerModule;

import java.lang.ref.WeakReference;

public class BesTVBaseActivity extends QosBaseActivity implements IThrottle.ThrottleCallback{

    private static String TAG = BesTVBaseActivity.class.getSimpleName();
    private VoiceScene mVoiceScene;
    public IThrottle mThrottle;
    public static final String INTENT_KEY_NEXT = "next";
    /**
     * Taken from the first intent that carries a non-empty "next" extra; later intents do not
     * replace it once it is set.
     */
    private String mNextUri = "";
    /**
     * Set by any Back key event, both down and up, and never cleared, so it stays true for the
     * rest of the activity's life.
     */
    private boolean mhasPressBack = false;

    /**
     * Set in onStart, with mLeaveCurPageTime set in onStop, for subclasses that report page
     * visits.
     */
    protected long mEnterCurPageTime;
    protected long mLeaveCurPageTime;
    private final DebugViewManager mDebugViewManager = new DebugViewManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Begins a timing that ends in onWindowFocusChanged when the window gains focus.
        TimerModule.Companion.getInstance().begin(this);
        super.onCreate(savedInstanceState);
        mDebugViewManager.showDebugView(this);
        disposeIntent(getIntent());
        LogUtils.debug(TAG,"onCreate!");
        initVoice();

        // When ARouter.getInstance() throws, verify is false and InitAsyncTask initializes ARouter
        // off the main thread; otherwise injection and throttle creation happen here, but only if
        // the subclass allows the throttle.
        if (!verify()) {
            new InitAsyncTask(this).execute();
        } else if (allowThrottle()){
            ARouter.getInstance().inject(this);
            getThrottle().onActivityCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mEnterCurPageTime = System.currentTimeMillis();

        mVoiceScene.onStart();

        checkToSendPagePathLog();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (allowThrottle() && verify()) {
            getThrottle().onActivityRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Landscape orientation is forced again on every resume.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // When the stored preference insideUpgradeMode equals 1, a forced-upgrade service in this
        // package is started; the Throwable catch lets onResume continue if that start fails.
        if (uiutils.getPreferenceKeyIntValue(this, "insideUpgradeMode", 0)==1) {
            try{
                Intent upgradeintent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                upgradeintent.setPackage(getPackageName());
                startService(upgradeintent);
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityShow(BesTVBaseActivity.this);
        }
        if (allowThrottle() && verify()) {
            getThrottle().setCallback(this);
            getThrottle().onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        // The screen saver and throttle are told about the pause before super.onPause runs.
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityHide(BesTVBaseActivity.this);
        }
        if (allowThrottle() && verify()) {
            getThrottle().onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

         // The leave time is recorded before sendPageVisitedQosLog so an override can use both the
         // enter and leave times.
         mLeaveCurPageTime = System.currentTimeMillis();

        //Qos
        sendPageVisitedQosLog();

        super.onStop();
        mVoiceScene.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDebugViewManager.hideDebugView();
        if (allowThrottle() && verify()) {
            getThrottle().onActivityDestroy();
        }
    }

    public boolean allowScreenSaver() {
        return false;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onUserIntraction();
        }
        if (allowThrottle() && verify()) {
            getThrottle().onUserIntraction();
        }
    }

    /**
     * Empty hook called from onStop.
     */
    protected void sendPageVisitedQosLog() {

    }

    /**
     * The online pages override this for the fields of their page-visit log; they fill and send
     * it in sendPageVisitedQosLog, so nothing calls it here.
     */
    protected void setPageVisitedLogParam() {
    }

    private void initVoice() {
        mVoiceScene = VoiceSceneBuilder.INSTANCE.getVoiceScene();
        mVoiceScene.init(this);
    }

    public void setVoiceDialog(Dialog dialog) {
        if (mVoiceScene != null) {
            mVoiceScene.setVoiceDialog(dialog);
        }
    }

    /**
     * Prefers the proxy registered in AdapterManager and falls back to the QosManagerProxy
     * singleton when none is registered.
     */
    private IQosManagerProxy getQosManagerProxy() {
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();

        if (qosManagerProxy == null) {
            qosManagerProxy = QosManagerProxy.getInstance();
        }

        return qosManagerProxy;
    }

    protected void checkToSendPagePathLog() {
        String pageName = getClass().getCanonicalName();

        // Only pages whose canonical class name is in the key page list send the path log, with
        // their entry time.
        if (PagePathLogUtils.isInKeyPageList(pageName)) {
            getQosManagerProxy().sendPageVisitedPathStr(PagePathLogUtils.getFormatEnterTimeSec(mEnterCurScreenTime), pageName);
        }
    }

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        disposeIntent(it);
        if (allowThrottle() && verify()) {
            getThrottle().onActivityNewIntent();
        }
    }

    private void disposeIntent(Intent it) {
        try {
            if (TextUtils.isEmpty(mNextUri)) {
                mNextUri = it.getStringExtra(INTENT_KEY_NEXT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mhasPressBack = true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        try {
            // Forwarding needs both a stored URI and a Back press; finishing goes ahead even if
            // the forward throws.
            if (!TextUtils.isEmpty(mNextUri) && mhasPressBack) {
                uiutils.uriForward(BesTVBaseActivity.this, mNextUri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * use throttle flag
     * @return Default is false.
     */
    public boolean allowThrottle() {
        return false;
    }

    /**
     * Init
     * @return true when init is success ; otherwise false.
     */
    private boolean verify() {
        // Treats any exception from ARouter.getInstance() as ARouter not yet being initialized.
        boolean isInited = false;

        try {
            ARouter.getInstance();
            isInited = true;
        } catch (Exception ex) {

        }

        return isInited;
    }

    public IThrottle getThrottle() {
        // Built once through the "/service/throttle" route and cached; if navigation returns null,
        // the field stays null and the route is tried again on the next call.
        if (mThrottle == null) {
            mThrottle = (IThrottle) ARouter.getInstance().build("/service/throttle").navigation();
        }
        return mThrottle;
    }

    @Override
    public Activity getAttach() {
        return BesTVBaseActivity.this;
    }

    /**
     * Default ThrottleCallback answers, none of which block dialogs or playback, for subclasses to
     * override.
     */
    @Override
    public boolean canShowDialog() {
        return false;
    }

    @Override
    public void stopPlay() {

    }

    public void resumePlay() { }

    @Override
    public int getThrottleIntervalMin() {
        return 0;
    }

    /**
     * defaultValue must be a decimal integer string, because it is parsed before the lookup. With
     * "30", a stored value of " 45 " gives 45; an empty value or "0" gives 30; "abc" fails to
     * parse, is logged and gives 30.
     */
    public int getThrottleIntervalMinByKey(String key, String defaultValue) {
        int throttleInterval = Integer.valueOf(defaultValue);
        String module_video = AuthenProxy.getInstance().getLocalModuleService(key);
        if (!TextUtils.isEmpty(module_video)
            && !"0".equals(module_video)) {
            try {
                throttleInterval = Integer.parseInt(module_video.trim());
            } catch (Exception ex) {
                LogUtils.error(TAG, "getThrottleIntervalMinByKey,key="+key+",failed !!!");
                ex.printStackTrace();
            }
        }
        LogUtils.debug(TAG, "throttleInterval = "+throttleInterval);
        return throttleInterval;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            TimerModule.Companion.getInstance().end(this);
        }
    }

    /**
     * Holds the activity weakly so a slow ARouter init does not keep a finished activity alive.
     */
    private static class InitAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<BesTVBaseActivity> mActivity;

        public InitAsyncTask(BesTVBaseActivity activity) {
            mActivity = new WeakReference<BesTVBaseActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LogUtils.debug("MyApplication", "ARouter init.");
            if (mActivity.get() != null) {
                // Initialized with the Application, not the activity, so ARouter keeps no
                // reference to this screen.
                ARouter.init(mActivity.get().getApplication());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mActivity.get() == null) {
                return;
            }
            // Injection and throttle creation here are gated by verify and allowThrottle.
            if (mActivity.get().verify() && mActivity.get().allowThrottle()) {
                ARouter.getInstance().inject(mActivity.get());
                mActivity.get().getThrottle().onActivityCreate();
            }
        }
    }
}
