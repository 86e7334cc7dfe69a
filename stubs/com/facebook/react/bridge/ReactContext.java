// Stand-in for React Native (com.facebook.react, the cxxbridge era), whose runtime is native code for
// Android devices that does not load on this machine: only the members the React Native screen
// (com.valvonia) calls; it runs no JavaScript.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * The JavaScript modules it hands out record what is sent to them (the device event emitter's
 * events), since no JavaScript runs here.
 */
public class ReactContext extends ContextWrapper {
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter = new DeviceEventManagerModule.RCTDeviceEventEmitter();

    public ReactContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) mEmitter;
    }
}
