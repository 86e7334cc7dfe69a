package com.lanvezo.ott.plugin.manager;

import android.text.TextUtils;

import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide plugin state: the last sync result (installed plugins, plugins to install or update,
 * plugins to remove), the install controller, and the listeners told after each sync.
 */
public class PluginManage {

    public interface PluginSyncListener {
        void onPluginSynced();
    }

    /**
     * Install progress of one plugin, called on the install thread.
     */
    public interface DownloadStateListener {
        void onPluginDownloadStart(String packageName);

        void onPluginDownloadProgress(String packageName, long downloaded, long total);

        void onPluginDownloadEnd(String packageName);

        void onPluginInstallStart(String packageName);

        void onPluginInstallEnd(String packageName, boolean success);
    }

    private static final PluginManage sInstance = new PluginManage();

    private final InstallController mInstallController = new InstallController();
    // Held weakly: launcher helpers register at construction and never unregister.
    private final List<WeakReference<PluginSyncListener>> mSyncListeners = new ArrayList<>();

    // Replaced as a whole after each sync; never null.
    private volatile Map<String, SyncInfo> mLocals = new HashMap<>();
    private volatile Map<String, SyncInfo> mNeedInstalls = new HashMap<>();
    private volatile Map<String, SyncInfo> mNeedRemoveds = new HashMap<>();

    public static PluginManage getInstance() {
        return sInstance;
    }

    private PluginManage() {
    }

    /**
     * Plugins are on when the plugin server address is configured.
     */
    public boolean isEnable() {
        return !TextUtils.isEmpty(AuthenProxy.getInstance().getLocalModuleService("PluginSrvAddress"));
    }

    public InstallController getInstallController() {
        return mInstallController;
    }

    public Map<String, SyncInfo> getLocalPlugins() {
        return mLocals;
    }

    public Map<String, SyncInfo> getNeedInstallMap() {
        return mNeedInstalls;
    }

    public Map<String, SyncInfo> getNeedRemovedMap() {
        return mNeedRemoveds;
    }

    public void addPluginSyncListener(PluginSyncListener listener) {
        synchronized (mSyncListeners) {
            mSyncListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Stores a sync result and tells the listeners, on the calling (sync) thread.
     */
    void setSyncResult(Map<String, SyncInfo> locals, Map<String, SyncInfo> needInstalls,
                       Map<String, SyncInfo> needRemoveds) {
        mLocals = locals;
        mNeedInstalls = needInstalls;
        mNeedRemoveds = needRemoveds;

        List<PluginSyncListener> listeners = new ArrayList<>();
        synchronized (mSyncListeners) {
            Iterator<WeakReference<PluginSyncListener>> it = mSyncListeners.iterator();
            while (it.hasNext()) {
                PluginSyncListener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                } else {
                    listeners.add(listener);
                }
            }
        }
        for (PluginSyncListener listener : listeners) {
            listener.onPluginSynced();
        }
    }
}
