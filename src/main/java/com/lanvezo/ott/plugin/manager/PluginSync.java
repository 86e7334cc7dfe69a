package com.lanvezo.ott.plugin.manager;

import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.morgoo.droidplugin.pm.PluginManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the plugins installed in the plugin host with the plugin list of the plugin server
 * (module service "PluginSrvAddress") and hands the result to PluginManage.
 */
public class PluginSync {
    private static final String TAG = PluginSync.class.getSimpleName();
    private static final int HTTP_TIMEOUT = 30000;

    /**
     * One plugin: installed (name and version only) or offered by the server (with where to fetch
     * it and how to check it).
     */
    public static class SyncInfo {
        @SerializedName("PluginName")
        public String mPluginName;
        @SerializedName("PluginVerCode")
        public int mPluginVerCode;
        @SerializedName("FetchUrl")
        public String mFetchUrl;
        @SerializedName("FetchMd5")
        public String mFetchMd5;
        /** RSA-encrypted SHA-1 of the package, decrypted with the bundled plugin key. */
        @SerializedName("SecretKey")
        public String mSecretKey;
    }

    /** Body of the plugin server's answer. */
    private static class PluginList {
        @SerializedName("Plugins")
        List<SyncInfo> mPlugins;
    }

    /**
     * Blocking; runs on the upgrade thread. When the server cannot be asked, the last result is
     * kept.
     */
    public static void sync() {
        Map<String, SyncInfo> locals = readLocalPlugins();
        if (locals == null) {
            return;
        }
        List<SyncInfo> remotes = fetchServerPlugins();
        if (remotes == null) {
            return;
        }

        // A server plugin is to install when it is missing locally or newer; a local plugin the
        // server no longer lists is to remove.
        Map<String, SyncInfo> needInstalls = new HashMap<>();
        Map<String, SyncInfo> remoteNames = new HashMap<>();
        for (SyncInfo remote : remotes) {
            if (remote == null || TextUtils.isEmpty(remote.mPluginName)) {
                continue;
            }
            remoteNames.put(remote.mPluginName, remote);
            SyncInfo local = locals.get(remote.mPluginName);
            if (local == null || local.mPluginVerCode < remote.mPluginVerCode) {
                needInstalls.put(remote.mPluginName, remote);
            }
        }
        Map<String, SyncInfo> needRemoveds = new HashMap<>();
        for (SyncInfo local : locals.values()) {
            if (!remoteNames.containsKey(local.mPluginName)) {
                needRemoveds.put(local.mPluginName, local);
            }
        }

        LogUtils.debug(TAG, "[sync] locals=" + locals.size() + ", install=" + needInstalls.size()
                + ", remove=" + needRemoveds.size());
        PluginManage.getInstance().setSyncResult(locals, needInstalls, needRemoveds);
    }

    private static Map<String, SyncInfo> readLocalPlugins() {
        Map<String, SyncInfo> locals = new HashMap<>();
        List<PackageInfo> packages = null;
        try {
            packages = PluginManager.getInstance().getInstalledPackages(0);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "[readLocalPlugins] " + e);
            return null;
        }
        if (packages != null) {
            for (PackageInfo info : packages) {
                SyncInfo local = new SyncInfo();
                local.mPluginName = info.packageName;
                local.mPluginVerCode = info.versionCode;
                locals.put(local.mPluginName, local);
            }
        }
        return locals;
    }

    /**
     * @return the server's plugins, or null when the address is missing or the request failed.
     */
    private static List<SyncInfo> fetchServerPlugins() {
        String address = AuthenProxy.getInstance().getModuleService("PluginSrvAddress");
        if (TextUtils.isEmpty(address)) {
            LogUtils.error(TAG, "[fetchServerPlugins] PluginSrvAddress is empty");
            return null;
        }

        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserID", StringUtils.safeString(profile.getUserID())));
        params.add(new BasicNameValuePair("TVID", StringUtils.safeString(ConfigProxy.getInstance().getTVID())));
        params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())));

        BesTVResult result = new BesTVResult();
        try {
            BesTVHttpResult httpResult = HttpUtils.post(address, params, HTTP_TIMEOUT);
            result.convert(httpResult, new PluginList());
        } catch (Throwable e) {
            e.printStackTrace();
            result.setExceptionReturn();
        }
        if (!result.isSuccessed() || !(result.getResultObj() instanceof PluginList)) {
            LogUtils.error(TAG, "[fetchServerPlugins] failed: " + result);
            return null;
        }
        List<SyncInfo> plugins = ((PluginList) result.getResultObj()).mPlugins;
        return plugins == null ? new ArrayList<SyncInfo>() : plugins;
    }
}
