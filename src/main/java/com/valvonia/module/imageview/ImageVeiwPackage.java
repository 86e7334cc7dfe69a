/*
 * Replaces NoModulePackage's view managers with one image view manager and inherits everything
 * else unchanged.
 */
package com.valvonia.module.imageview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valvonia.module.NoModulePackage;

import java.util.Collections;
import java.util.List;

/**
 * Hands out the "BesTVImageView" component (ImageViewManager).
 */
public class ImageVeiwPackage extends NoModulePackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call builds a fresh manager, and the singleton list is immutable.
        return Collections.<ViewManager>singletonList(new ImageViewManager());
    }
}
