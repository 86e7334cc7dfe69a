/*
 * A lazily created singleton that parses the forward config file once in its constructor and then
 * answers lookups from the parsed JSON; getAppForwardInfo copies one entry into an AppForwardInfo,
 * and the named getter covers the media player key.
 */
package com.lanvezo.ott.proxy.appforward;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Reads AppForwardConfig.json from the config directory once, on first use: an object whose
 * entries ("AppForwardSetting", "AppForwardMyApp", "AppForwardMyMedia", ...) give ActionName,
 * PackageName, ClassName and ParamList [{key, value}]. A missing file or entry gives null, and the
 * caller then uses its own default.
 */
public class AppForwardUtils {
    private static final String TAG = "AppForwardUtils";

    private static AppForwardUtils mInstance = null;
    /**
     * Starts as an empty object and is replaced only when the whole file parses, so a missing or
     * malformed file leaves every lookup returning null instead of throwing.
     */
    private JSONObject mConfig = new JSONObject();

    private AppForwardUtils() {
        FileInputStream in = null;
        try {
            String file = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/AppForwardConfig.json";
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file and never 0 for this non-empty buffer, so the > 0
            // test reads the whole file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            mConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Throwable e) {
            LogUtils.error(TAG, "fail to read forward config, because of " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized so only one thread reads the file; mInstance is never reset, so later edits to
     * the file are not seen while the process lives.
     */
    public static synchronized AppForwardUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppForwardUtils();
        }
        return mInstance;
    }

    public AppForwardInfo getAppForwardInfo(String key) {
        JSONObject entry = mConfig.optJSONObject(key);
        if (entry == null) {
            return null;
        }
        AppForwardInfo info = new AppForwardInfo();
        info.ActionName = optString(entry, "ActionName");
        info.PackageName = optString(entry, "PackageName");
        info.ClassName = optString(entry, "ClassName");
        JSONArray params = entry.optJSONArray("ParamList");
        if (params != null) {
            for (int i = 0; i < params.length(); i++) {
                JSONObject p = params.optJSONObject(i);
                // Items of ParamList that are not objects are skipped, so
                // {"ParamList":[{"key":"k","value":"v"},3]} yields one param with key k and value
                // v.
                if (p != null) {
                    AppForwardParam param = new AppForwardParam();
                    param.key = optString(p, "key");
                    param.value = optString(p, "value");
                    info.ParamList.add(param);
                }
            }
        }
        LogUtils.debug(TAG, "getAppForwardInfo " + key + ": action=" + info.ActionName);
        return info;
    }

    /**
     * The local media player entry.
     */
    public AppForwardInfo getAppForwardInfo_MyMedia() {
        return getAppForwardInfo("AppForwardMyMedia");
    }

    private static String optString(JSONObject o, String name) {
        // Missing names and empty strings both become null, so callers test the fields against
        // null only.
        String s = o.optString(name, null);
        return TextUtils.isEmpty(s) ? null : s;
    }
}
