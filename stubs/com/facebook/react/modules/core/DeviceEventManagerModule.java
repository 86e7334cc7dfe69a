// Stand-in for React Native (com.facebook.react, the cxxbridge era), whose runtime is native code for
// Android devices that does not load on this machine: only the members the React Native screen
// (com.valvonia) calls; it runs no JavaScript.
package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventManagerModule {
    /**
     * Keeps each event sent to JavaScript, in order, as the name and its data.
     */
    public static class RCTDeviceEventEmitter {
        private final List<Object[]> mEmitted = new ArrayList<>();

        public void emit(String eventName, Object data) {
            mEmitted.add(new Object[]{eventName, data});
        }
    }
}
