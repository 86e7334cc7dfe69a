// Stand-in for React Native (com.facebook.react, the cxxbridge era), whose runtime is native code for
// Android devices that does not load on this machine: only the members the React Native screen
// (com.valvonia) calls; it runs no JavaScript.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
