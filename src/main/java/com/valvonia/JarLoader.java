package com.valvonia;

import android.app.Activity;

import com.facebook.react.ReactInstanceManagerBuilder;

import java.util.ArrayList;

/**
 * Big-module loading: adds the sub-business packages that ship beside the bundle, skipping the
 * class names already added. How such modules are packed and loaded is not in the source, and no
 * offline package of this project carries any, so it adds none.
 */
public class JarLoader {
    private final Activity mActivity;

    public JarLoader(Activity activity) {
        mActivity = activity;
    }

    public void appendModule(ReactInstanceManagerBuilder builder, String bundleDir, ArrayList<String> existPackageClassNames) {
    }
}
