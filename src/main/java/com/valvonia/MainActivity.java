/*
 * Hosts a React Native screen, or hands off to a web page when RNSupportsHelper's support type
 * selects it. onCreate and onNewIntent call startFromType. That either runs startWebActivity,
 * which shows a loading view, runs an upgrade, then shows an error view or passes a file URL to
 * another activity. Or it runs startReactNativeActivity, which calls init and then loadApp to
 * build a ReactInstanceManager from a fixed package list plus modules added by the jar loader,
 * mount the root view and mark React as running. mReactInstanceManager and mReactRootView are the
 * shared state: null means React is not running, and the lifecycle, back, activity-result and key
 * handlers forward to React only while the manager is set. Remote keys reach JS as keyEvent and
 * keyUpEvent, while the home key and the yellow, green and blue keys either reach JS as
 * HomeKeyEvent in launcher mode or close the activity.
 */
package com.valvonia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.BV.LinearGradient.LinearGradientPackage;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.reactproxy.upgrade.UpdateContext;
import com.lanvezo.ott.reactproxy.upgrade.UpgradeHelper;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;
import com.morgoo.helper.RNSupportsHelper;
import com.valvonia.module.BesTVFrameworkPackage;
import com.valvonia.module.CustomVideoViewPackage;
import com.valvonia.module.DialogPackage;
import com.valvonia.module.DirectionViewPagerPackage;
import com.valvonia.module.IntentPackage;
import com.valvonia.module.MarketPackage;
import com.valvonia.module.OrientationPackage;
import com.valvonia.module.ProgressBar.ProgressBarViewPackage;
import com.valvonia.module.RNTimerPackage;
import com.valvonia.module.ToastReactPackage;
import com.valvonia.module.WorkThreadUtil;
import com.valvonia.module.api.ReactAPIPackage;
import com.valvonia.module.customView.RNRecyclerViewPackage;
import com.valvonia.module.imageview.ImageVeiwPackage;
import com.valvonia.module.implementation.RNUIImplementationProvider;
import com.valvonia.module.jsc.RNJscPackage;
import com.valvonia.module.pinyou.PinyouPackage;
import com.valvonia.module.qos.QosProxyPackage;
import com.valvonia.module.textview.TextViewPackage;
import com.valvonia.module.update.UpdatePackage;
import com.valvonia.module.voice.RNVoicePackage;
import com.valvonia.module.voice.SceneHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the loader listener so init can pass itself to LoaderProxy.startLoader, the default
 * back handler so React Native can fall back to normal back behaviour, and the permission-aware
 * interface so React modules can request runtime permissions through this activity.
 */
public class MainActivity extends BesTVBaseActivity implements ILoader.ILoaderListener, DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Null until CreateReactInstanceManager runs, and null again after destroyReact or onDestroy;
     * most handlers below treat null as React not running and fall back to plain activity
     * behaviour.
     */
    private ReactInstanceManager mReactInstanceManager;
    @Nullable
    private PermissionListener mPermissionListener;
    /**
     * Set by onRequestPermissionsResult and run once on the next onResume, so the listener sees
     * results only after the activity is back in the foreground.
     */
    @Nullable
    private Callback mPermissionsCallback;
    @Nullable
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    /**
     * Non-null exactly while a React application is mounted; loadApp refuses to run while it is
     * set.
     */
    private ReactRootView mReactRootView;
    /**
     * Tags the overlay-settings request so onActivityResult can recognise it and retry loadApp
     * when the user returns.
     */
    private final int REQUEST_OVERLAY_PERMISSION_CODE = 1111;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Decides what the home key does: true sends HomeKeyEvent to JS, false finishes the activity.
     */
    private Boolean mIsLauncher = false;//是否为launcher模式
    /**
     * Owns the looper handed to WorkThreadUtil; init replaces it on every React start and
     * onDestroy ends it.
     */
    private HandlerThread mHandlerThread = null;
    /**
     * Created in onCreate before startFromType, because CreateReactInstanceManager calls
     * appendModule on it.
     */
    private JarLoader mLoader = null;//大模块加载
    /**
     * Class names of the packages registered by addPackages, rebuilt for each new instance manager
     * and handed to mLoader so it can see which packages already exist.
     */
    private ArrayList<String> mExistPackages = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("MainReactActivity", "onCreate");
        super.onCreate(savedInstanceState);
        mLoader = new JarLoader(this);
        startFromType();
    }

    /**
     * Shared by the home-key watcher and by the yellow, green and blue remote keys in onKeyUp.
     */
    private void onHomeKeyPressed() {
        LogUtils.debug("MainReactActivity", "onHomeKeyPressed enter+curScreen:" + this.getLocalClassName());
        if (mIsLauncher) {
            sendHomeKeyToJS();
        } else {
            this.finish();
        }
    }

    /**
     * Each call makes a fresh watcher and stores it in mHomeKeyWatcher, and it is called each time
     * the content view changes (error, loading or React root); destroyReact and onDestroy stop
     * whichever watcher is current.
     */
    private void addHomeKeyListner() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                LogUtils.debug("MainReactActivity", "onHomePressed ");
                onHomeKeyPressed();

            }

            public void onHomeLongPressed() {
                LogUtils.debug("MainReactActivity", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /**
     * Does nothing for false. Reload starts the whole upgrade again through startWebActivity,
     * confirm closes the activity, and the title and message are set only if their views exist in
     * the layout.
     */
    private void showErrView(boolean isShow, String message) {
        if (isShow) {
            setContentView(R.layout.rn_error_dlg_layout);
            addHomeKeyListner();
            TextView txtTitle = (TextView) findViewById(R.id.launcher_title_text);
            TextView txtContext = (TextView) findViewById(R.id.launcher_content_text);
            Button btnReload = (Button) findViewById(R.id.rn_reload_button);
            Button btnConfirm = (Button) findViewById(R.id.rn_confirm_button);
            btnConfirm.requestFocus();
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (txtTitle != null) {
                txtTitle.setText("离线包升级提示");
            }
            if (txtContext != null) {
                txtContext.setText(message);
            }
        }
    }

    /**
     * Does nothing for false; for true it swaps in the loading layout and starts a new home-key
     * watcher so home still works while waiting.
     */
    private void showLoadingView(boolean isShow) {
        if (isShow) {
            setContentView(R.layout.rn_loading_layout);
            addHomeKeyListner();
        }
    }

    /**
     * Shows the loading view, then asks UpgradeHelper for the offline web package. Both callbacks
     * switch views through UiThreadUtil.runOnUiThread, so they work whichever thread the helper
     * calls them on. A failure replaces the loading view with the error view and the helper's
     * message for that code. On success the result must be a JSONObject holding pageUrl;
     * otherwise, or on a JSONException, the loading view simply stays. Exceptions thrown while
     * starting the upgrade are only printed.
     */
    private void startWebActivity() {
        try {
            showLoadingView(true);
            UpgradeHelper.getInstance().upgrade(getApplicationContext(), null, new UpgradeHelper.IUpgradeListener() {
                public void onFail(final UpgradeHelper.ErrorCode errorCode) {
                    LogUtils.debug("MainReactActivity", "UpgradePackage onFail code:" + errorCode);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrView(true, UpgradeHelper.getErrorCodeMsg(errorCode));
                        }
                    });
                }

                public void onSuccess(Object obj) {
                    LogUtils.debug("MainReactActivity", "UpgradePackage onSuccess ");
                    if (obj instanceof JSONObject) {
                        String url;
                        try {
                            url = (String) ((JSONObject) obj).get("pageUrl");
                            LogUtils.debug("MainReactActivity", "UpgradePackage onSuccess local url:" + url);
                            final String finalUrl = "file://" + url;
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showWebActivity(finalUrl);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the current intent's extras plus the url to the activity that handles the rnweb
     * action, then finishes so this screen does not stay underneath it.
     */
    private void showWebActivity(String url) {
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.rnweb");
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * init runs first, so the proxies and the work-thread handler exist before loadApp creates the
     * React modules.
     */
    private void startReactNativeActivity() {
        init();
        boolean needsOverlayPermission = false;
        // Loading waits for onActivityResult only with developer support on, Android 6.0 or later,
        // and no overlay permission; in every other case loadApp runs at once.
        if (this.getUseDeveloperSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            needsOverlayPermission = true;
            Intent serviceIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.getPackageName()));
            LogUtils.error("React", "Overlay permissions needs to be granted in order for react native apps to run in dev mode");
            Toast.makeText(this, "Overlay permissions needs to be granted in order for react native apps to run in dev mode", Toast.LENGTH_LONG).show();
            this.startActivityForResult(serviceIntent, this.REQUEST_OVERLAY_PERMISSION_CODE);
        }
        if (!needsOverlayPermission) {
            this.loadApp();
        }
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
    }

    /**
     * Callers must unmount first, since a second call while a root view exists throws. Without
     * extras, and outside the com.lanvezo.ott.baseservices package, a default bundle with hookMode,
     * a fixed action and a fixed param is passed as initial props. mIsLauncher changes only when
     * launcherMode is present.
     */
    private void loadApp() {
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        } else {
            CreateReactInstanceManager();
            mReactRootView = new ReactRootView(this);
            Bundle extra = getIntent().getExtras();
            String packageName = getApplicationContext().getPackageName();
            //验证是否为base模块由其他模块跳转进来
            if (null == extra && !"com.lanvezo.ott.baseservices".equals(packageName)) {
                extra = new Bundle();
                extra.putBoolean("hookMode", true);
                extra.putString("action", "bestv.ott.action.online.topic");
                extra.putString("param", "||||OTT_ZT_DY");
            }
            if (null != extra && extra.containsKey("launcherMode")) {
                mIsLauncher = extra.getBoolean("launcherMode");
            }
            // Mounts the JS component with extra as its initial props; the manager must already
            // exist, which is why CreateReactInstanceManager runs first.
            mReactRootView.startReactApplication(mReactInstanceManager, "ValvoNia", extra);
            setContentView(mReactRootView);
            addHomeKeyListner();
            // Once React is mounted, stops any pending upgrade task and records that React is
            // running; destroyReact and onDestroy set the flag back to false.
            UpgradeHelper.getInstance().stopTask();
            RNSupportsHelper.setRNRunning(true);
        }
    }

    private String getBundleDir(String bundleUrl) {
        String dir = "assets://";
        if (bundleUrl != null) {
            File bundleFile = new File(bundleUrl);
            if (bundleFile != null) {
                dir = bundleFile.getParent();
            }
        }
        return dir;
    }

    /**
     * Adds each non-null package to the builder in list order and records its class name in
     * mExistPackages when that list exists. A null list leaves the builder unchanged, and the same
     * class added twice is recorded twice. Returns the same builder for chaining.
     */
    private ReactInstanceManagerBuilder addPackages(ReactInstanceManagerBuilder builder, ArrayList<ReactPackage> packages) {
        if (null != packages) {
            for (int i = 0; i < packages.size(); i++) {
                ReactPackage reactPackage = packages.get(i);
                if (null != reactPackage) {
                    builder.addPackage(reactPackage);
                    if (null != mExistPackages) {//统计所有Package的类名
                        String packageName = reactPackage.getClass().getName();
                        mExistPackages.add(packageName);
                    }
                }
            }
        }
        return builder;
    }

    private void CreateReactInstanceManager() {
        // The dialog and market packages get only a weak reference, so they do not keep this
        // activity from being garbage-collected after it is destroyed.
        WeakReference<Activity> weakActivity = new WeakReference<Activity>(this);
        String bundleUrl = UpdateContext.getBundleUrl(this);
        // A fresh list each time, so names from an earlier manager are not carried over after
        // destroyReact and a restart.
        mExistPackages = new ArrayList<>();
        ArrayList<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new LinearGradientPackage());
        packages.add(new CustomVideoViewPackage());
        packages.add(new OrientationPackage());
        packages.add(new ToastReactPackage());
        packages.add(new BesTVFrameworkPackage());
        packages.add(new IntentPackage());
        packages.add(new UpdatePackage());
        packages.add(new DirectionViewPagerPackage());
        packages.add(new RNTimerPackage());
        packages.add(new RNRecyclerViewPackage());
        packages.add(new DialogPackage(weakActivity));
        packages.add(new MarketPackage(weakActivity));
        packages.add(new ImageVeiwPackage());
        packages.add(new QosProxyPackage());
        packages.add(new ReactAPIPackage());
        packages.add(new RNVoicePackage());
        packages.add(new PinyouPackage());
        packages.add(new ProgressBarViewPackage());
        packages.add(new RNJscPackage());
        packages.add(new TextViewPackage());
        // Loads JS from the file path returned by UpdateContext, with index.android.bundle named
        // as the bundle asset, and starts in BEFORE_CREATE; onResume later moves the manager
        // forward through onHostResume.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(this.getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index.android")
                .setJSBundleFile(bundleUrl)
                .setUIImplementationProvider(new RNUIImplementationProvider())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        builder = addPackages(builder, packages);
        // Runs after addPackages so the loader sees the complete list of registered class names,
        // and before build so any modules it adds become part of the instance.
        mLoader.appendModule(builder, getBundleDir(bundleUrl), mExistPackages);//添加子业务模块
        mReactInstanceManager = builder.build();
    }

    /**
     * Constant false: developer support stays off in the builder and the overlay-permission path
     * in startReactNativeActivity is skipped.
     */
    private boolean getUseDeveloperSupport() {
        return false;
    }

    /**
     * True from API 16 upward, since ICE_CREAM_SANDWICH_MR1 is API 15. It gates every JS event
     * sent from this class and picks web over React for support type 2 on older systems.
     */
    private boolean isHigherThanIcecream() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }

    /**
     * Points the running manager at the latest bundle from UpdateContext and rebuilds the React
     * context in the background. It first sets the private mJSBundleFile field; if that throws for
     * any reason, for example when the field does not exist, it sets mBundleLoader to a new file
     * loader instead. Reflection failures in the fallback or the recreate call are only printed.
     * The manager must be set: a null manager raises a NullPointerException that none of the
     * catches handle.
     */
    public void liveUpdate() {
        try {
            try {
                Field jsBundleField = mReactInstanceManager.getClass().getDeclaredField("mJSBundleFile");
                jsBundleField.setAccessible(true);
                jsBundleField.set(mReactInstanceManager, UpdateContext.getBundleUrl(this.getApplicationContext()));
            } catch (Throwable throwable) {
                JSBundleLoader bundleLoader = JSBundleLoader.createFileLoader(UpdateContext.getBundleUrl(this.getApplicationContext()));
                Field loaderField = mReactInstanceManager.getClass().getDeclaredField("mBundleLoader");
                loaderField.setAccessible(true);
                loaderField.set(mReactInstanceManager, bundleLoader);
            }

            // getMethod finds only public methods, so recreateReactContextInBackground must be
            // public on the manager's class; otherwise the NoSuchMethodException is printed and
            // nothing reloads.
            Method recreateMethod = mReactInstanceManager.getClass().getMethod("recreateReactContextInBackground");
            recreateMethod.invoke(mReactInstanceManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialises the config, authentication and loader proxies with the application context,
     * starting the loader only when LoaderProxy reports it is not yet loaded. This activity is the
     * loader's listener, but its onInfo, onError and onLoaded do nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void init() {
        Context appCT = this.getApplicationContext();
        ConfigProxy.getInstance().init(appCT);
        AuthenProxy.getInstance().init(appCT);
        LoaderProxy.getInstance().init(appCT);
        if (!LoaderProxy.getInstance().isLoaded()) {
            LoaderProxy.getInstance().startLoader(this);
        }
        // A restart through onNewIntent calls init again, so any previous work thread is ended
        // first. quit drops every pending message, while quitSafely still delivers messages that
        // are already due.
        if (mHandlerThread != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mHandlerThread.quit();
            } else {
                mHandlerThread.quitSafely();
            }
            mHandlerThread = null;
        }
        mHandlerThread = new HandlerThread("ReactWorkThread");
        mHandlerThread.start();
        // start must come before getLooper, because HandlerThread.getLooper returns null for a
        // thread that is not alive and otherwise waits until the looper exists.
        WorkThreadUtil.instance().initHandler(mHandlerThread.getLooper());
    }

    /**
     * Loader progress, errors and load completion are ignored here.
     */
    @Override
    public void onInfo(int what, String info) {

    }

    @Override
    public void onError(int what, String err) {

    }

    @Override
    public void onLoaded(Object info) {

    }

    /**
     * Called by React Native when JS does not consume a back press, giving the normal activity
     * back behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pauses the React host when one exists; SceneHelper is released on every pause, while
     * onResume registers it only when a manager exists.
     */
    @Override
    protected void onPause() {
        LogUtils.debug("MainReactActivity", "onPause");
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        SceneHelper.getInstance(this).release();
        LogUtils.debug("MainReactActivity", "leave onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        LogUtils.debug("MainReactActivity", "onResume");
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
            SceneHelper.getInstance(this).register();
        }
        // The stored permission callback runs here and is then cleared, so each stored result is
        // delivered once.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
        LogUtils.debug("MainReactActivity", "leave onResume");
    }

    /**
     * With a manager, every result goes to React. Without one, only the overlay request is
     * handled: if the permission is now granted loadApp runs, otherwise nothing loads and the
     * current screen stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("MainReactActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                this.loadApp();
                Toast.makeText(this, "Overlay permissions have been granted.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * While React runs, the back press goes to JS, which may hand it back through
     * invokeDefaultOnBackPressed.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug("MainReactActivity", "onBackPressed");
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Yellow, green and blue keys act as home: onHomeKeyPressed runs and they are not sent to JS
     * as key-up events. Other keys go to JS as keyUpEvent first. MENU is passed to the base class
     * as STAR, so a MENU release reaches super.onKeyUp as KEYCODE_STAR together with the original
     * event object.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //这几个遥控器按键按home键处理
        boolean isSuccess = false;
        if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW
                || keyCode == KeyEvent.KEYCODE_PROG_GREEN
                || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
            onHomeKeyPressed();
            isSuccess = super.onKeyUp(keyCode, event);
        } else {
            sendKeyUpToJS(keyCode);
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                isSuccess = super.onKeyUp(KeyEvent.KEYCODE_STAR, event);
            } else {
                isSuccess = super.onKeyUp(keyCode, event);
            }
        }
        return isSuccess;
    }

    /**
     * Every key-down, including the colour keys, is sent to JS as keyEvent first. MENU reaches the
     * base class as STAR. BACK is consumed here while a manager exists, so the base class does not
     * see that key-down.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        LogUtils.debug("MainReactActivity", "onKeyDown， keyCode=" + keyCode);
        sendKeyDownToJS(keyCode);
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(KeyEvent.KEYCODE_STAR, keyEvent);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mReactInstanceManager != null) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * These helpers send only when isHigherThanIcecream holds and a React context exists, so keys
     * pressed while the context is still loading are dropped.
     */
    private void sendKeyUpToJS(int keyCode) {
        if (isHigherThanIcecream() && mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putInt("keyCode", keyCode);
            sendTransMisson(mReactInstanceManager.getCurrentReactContext(), "keyUpEvent", writableMap);
        }
    }

    private void sendKeyDownToJS(int keyCode) {
        if (isHigherThanIcecream() && mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putInt("keyCode", keyCode);
            sendTransMisson(mReactInstanceManager.getCurrentReactContext(), "keyEvent", writableMap);
        }
    }

    /**
     * HomeKeyEvent carries no params; listeners receive a null payload.
     */
    private void sendHomeKeyToJS() {
        if (isHigherThanIcecream() && mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            sendTransMisson(mReactInstanceManager.getCurrentReactContext(), "HomeKeyEvent", null);
        }
    }

    /**
     * Emits through the device event emitter; reactContext must be non-null, which every caller
     * here checks first.
     */
    public void sendTransMisson(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * While React runs, the intent is passed to the manager and then the whole React side is torn
     * down and started again on the new intent's extras. destroyReact has to come first, because
     * loadApp throws while mReactRootView is still set.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so loadApp, reached again through startFromType, reads the new
        // intent's extras.
        setIntent(intent);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
            destroyReact();
            startFromType();
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Reads the support type: 1 always uses the web page, 2 uses the web page below API 16 and
     * React from API 16 up, and any other value uses React.
     */
    private void startFromType() {
        int type = RNSupportsHelper.getSupportType();
        if (type == 1) {
            startWebActivity();
        } else if (type == 2) {
            if (!isHigherThanIcecream()) {
                startWebActivity();
            } else {
                startReactNativeActivity();
            }
        } else {
            startReactNativeActivity();
        }
    }

    /**
     * Tears down in order: stop the watcher, unmount the root view, then tell the manager the host
     * is destroyed and destroy it. Clearing both fields lets loadApp run again. The work thread is
     * kept here; init replaces it on the next start.
     */
    private void destroyReact() {
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
        RNSupportsHelper.setRNRunning(false);
    }

    /**
     * The watcher stops before super.onDestroy. React is torn down as in destroyReact, and the work
     * thread quits too.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onDestroy() {
        LogUtils.debug("MainReactActivity", "onDestroy");
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
        RNSupportsHelper.setRNRunning(false);
        // Unlike destroyReact, this also ends the work thread, so its looper does not outlive the
        // activity.
        if (mHandlerThread != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mHandlerThread.quit();
            } else {
                mHandlerThread.quitSafely();
            }
            mHandlerThread = null;
        }
        LogUtils.debug("MainReactActivity", "leave onDestroy");
    }

    /**
     * Keeps only one listener, so a second request made before results arrive replaces the first.
     * It relies on the framework Activity.requestPermissions, available from Android 6.0.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions,
                                   int requestCode,
                                   PermissionListener listener) {
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Only stores a callback; the listener is called on the next onResume. If the listener returns
     * true it is cleared, otherwise it is kept for later results.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null &&
                        mPermissionListener.onRequestPermissionsResult(requestCode, permissions,
                                grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    //开启屏幕保护功能
    @Override
    public boolean allowScreenSaver() {
        return true;
    }
}
