/*
 * Gives the app one shared instance through getInstance, which creates it lazily without any
 * locking. Every get and set looks the class and method up anew by reflection rather than caching
 * them.
 */
package com.lanvezo.ott.proxy.config;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads and writes Android system properties through the hidden android.os.SystemProperties
 * class. Failures (e.g. no permission to set) are swallowed; get then returns the default.
 */
public class SysPropertiesProxy {

    private static SysPropertiesProxy mInstance = null;
    private Context mCT = null;

    private SysPropertiesProxy() {
    }

    public static SysPropertiesProxy getInstance() {
        if (mInstance == null) {
            mInstance = new SysPropertiesProxy();
        }
        return mInstance;
    }

    /**
     * The context is only stored; neither property call uses it, so getProperty and setProperty
     * also work without init.
     */
    public void init(Context ct) {
        mCT = ct;
    }

    public String getProperty(String key, String defValue) {
        String ret = defValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The static method is invoked with a null receiver; the property layer itself returns
            // defValue when the key has no value.
            ret = (String) get.invoke(null, key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
