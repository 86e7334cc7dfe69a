// Stand-in for React Native (com.facebook.react, the cxxbridge era), whose runtime is native code for
// Android devices that does not load on this machine: only the members the React Native screen
// (com.valvonia) calls; it runs no JavaScript.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private String mJSBundleAssetUrl;
    private String mJSBundleFile;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mJSBundleAssetUrl = "assets://" + bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModuleName(String jsMainModuleName) {
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(UIImplementationProvider provider) {
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    /**
     * The bundle file when one is set, else the bundle asset.
     */
    public ReactInstanceManager build() {
        JSBundleLoader loader = mJSBundleFile != null ? JSBundleLoader.createFileLoader(mJSBundleFile)
                : JSBundleLoader.createAssetLoader(mJSBundleAssetUrl);
        return new ReactInstanceManager(mApplication, mJSBundleFile, loader, mPackages);
    }
}
