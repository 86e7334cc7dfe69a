/*
 * Adds no native modules or view managers; the activity it stores is held only through a weak
 * reference.
 */
package com.valvonia.module;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class DialogPackage extends NoModulePackage {
    private final WeakReference<Activity> mActivity;

    public DialogPackage(WeakReference<Activity> activity) {
        mActivity = activity;
    }
}
