// Stand-in for React Native (com.facebook.react, the cxxbridge era), whose runtime is native code for
// Android devices that does not load on this machine: only the members the React Native screen
// (com.valvonia) calls; it runs no JavaScript.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the React context from its packages (their native modules and view managers); the bundle
 * named by mJSBundleFile or mBundleLoader is not run. With no JavaScript to take Back, Back goes
 * to the screen's default handler.
 */
public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private String mJSBundleFile;
    private JSBundleLoader mBundleLoader;
    private ReactContext mCurrentReactContext;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(Context applicationContext, String jsBundleFile, JSBundleLoader bundleLoader, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mJSBundleFile = jsBundleFile;
        mBundleLoader = bundleLoader;
        mPackages = packages;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void createReactContextInBackground() {
        if (mCurrentReactContext == null) {
            recreateReactContextInBackground();
        }
    }

    public void recreateReactContextInBackground() {
        ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
        mViewManagers.clear();
        for (ReactPackage reactPackage : mPackages) {
            reactPackage.createNativeModules(context);
            mViewManagers.addAll(reactPackage.createViewManagers(context));
        }
        mCurrentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        mDefaultBackButtonImpl = null;
    }

    public void destroy() {
        mCurrentReactContext = null;
    }

    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
