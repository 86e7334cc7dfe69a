// Stand-in for React Native (com.facebook.react, the cxxbridge era), whose runtime is native code for
// Android devices that does not load on this machine: only the members the React Native screen
// (com.valvonia) calls; it runs no JavaScript.
package com.facebook.react.cxxbridge;

/**
 * Where the JavaScript bundle is read from: a file path or an asset name.
 */
public class JSBundleLoader {
    private final String mSourceUrl;

    private JSBundleLoader(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    public static JSBundleLoader createAssetLoader(String assetUrl) {
        return new JSBundleLoader(assetUrl);
    }
}
