/*
 * Gives React no modules or view managers; it keeps its activity only through the weak reference
 * passed in.
 */
package com.valvonia.module;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MarketPackage extends NoModulePackage {
    private final WeakReference<Activity> mActivity;

    public MarketPackage(WeakReference<Activity> activity) {
        mActivity = activity;
    }
}
