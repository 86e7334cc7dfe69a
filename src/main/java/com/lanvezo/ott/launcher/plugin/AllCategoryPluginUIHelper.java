/*
 * Turns a click on a plugin cell into a toast and, for states 1 and 2, an install request to the
 * plugin manager's install controller, then drives that cell's UI from the controller's callbacks.
 * Each request gets a DownloadListener, a Handler on the main looper, so callbacks from any thread
 * reach handleMessage on the main thread as messages 1 to 5. Each message carries UI state 3 in
 * arg1 and a progress in arg2. The helper's list keeps each listener strongly reachable until its
 * install-end message (what 5) is handled. The listener drops an update when the container now
 * holds a different package.
 */
package com.lanvezo.ott.launcher.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.launcher.allcategory.R;
import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.cell.plugin.PluginUIContainer;
import com.lanvezo.widget.cell.plugin.UiStateChangeable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllCategoryPluginUIHelper {

    /**
     * Guarded by its own monitor because listeners are added on the click path and removed in
     * handleMessage on the main thread.
     */
    private List<DownloadListener> mListeners;

    public AllCategoryPluginUIHelper() {
        mListeners = new ArrayList<>();
    }

    /**
     * Returns true for states 1, 2, 3, 4, 7 and 8, and false for a null container, a null plugin
     * or any other state such as 0, leaving that click to the caller. ctx must not be null, since
     * its application context supplies both the resources and the toast context.
     */
    public boolean handlePluginClick(Context ctx, PluginUIContainer pluginUI) {
        boolean handled = false;
        if (pluginUI == null) {
            return handled;
        }

        PluginState plugin = pluginUI.getPlugin();
        if (plugin == null) {
            return handled;
        }

        Context appCtx = ctx.getApplicationContext();
        Resources res = appCtx.getResources();

        boolean isNetworkAvaliable;
        // Only states 1 and 2 send a request; 7 and 8 repeat the queued message without a second
        // request, and every network-dependent case checks connectivity at click time.
        switch (plugin.getState()) {
            case 1:
                // 未安装插件
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_install));
                    // The toast comes before the request, and the request itself queues nothing if
                    // the package is missing from the need-install map.
                    appendInstallRequest(appCtx, pluginUI);
                } else {
                    makeToast(appCtx, res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 2:
                // 已安装，待更新插件
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_update));
                    appendInstallRequest(appCtx, pluginUI);
                } else {
                    makeToast(appCtx, res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 3:
                // 插件正在安装中
                makeToast(appCtx, res.getString(R.string.plugin_already_installing));
                handled = true;
                break;
            case 7:
                // 已加入更新队列
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_update));
                } else {
                    makeToast(appCtx, res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 8:
                // 已加入安装队列
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_install));
                } else {
                    makeToast(appCtx, res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 4:
                // 插件无效
                makeToast(appCtx, res.getString(R.string.plugin_invalid));
                handled = true;
                break;
        }

        return handled;
    }

    private void makeToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the package up in the manager's need-install map; a null map or a missing entry means
     * nothing is queued and no listener is created, though the click has already shown the queued
     * toast.
     */
    private void appendInstallRequest(Context ctx, PluginUIContainer pluginUI) {
        PluginState plugin = pluginUI.getPlugin();
        String pluginName = plugin.getPackageName();
        PluginSync.SyncInfo needUpdateInfo = null;

        PluginManage manage = PluginManage.getInstance();
        Map<String, PluginSync.SyncInfo> updateMap = manage.getNeedInstallMap();
        if (updateMap != null) {
            needUpdateInfo = updateMap.get(pluginName);
        }

        if (needUpdateInfo != null) {
            DownloadListener listener = new DownloadListener(this, pluginUI);

            // Held here until handleMessage removes it on the install-end message.
            synchronized (mListeners) {
                mListeners.add(listener);
            }

            InstallController controller = manage.getInstallController();
            controller.appendNewPackage(ctx, needUpdateInfo, listener);
        }
    }

    /**
     * Keeps a strong reference to the helper and only a weak one to the container, so this
     * listener does not keep a cell alive while an install runs.
     */
    private static class DownloadListener extends Handler implements PluginManage.DownloadStateListener {

        private AllCategoryPluginUIHelper mHelper;
        private WeakReference<PluginUIContainer> mContainerRef;

        public DownloadListener(AllCategoryPluginUIHelper helper, PluginUIContainer pluginUI) {
            // Bound to the main looper so UI updates run on the main thread no matter which thread
            // reports progress.
            super(Looper.getMainLooper());
            mHelper = helper;
            mContainerRef = new WeakReference<>(pluginUI);
        }

        @Override
        public void onPluginDownloadStart(String packageName) {
            Message msg = obtainMessage(1);
            msg.arg1 = 3;
            msg.arg2 = 0;
            msg.obj = packageName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginDownloadProgress(String packageName, long downloaded, long total) {
            // Scales download progress into 0..80, leaving 80..100 for the install phase; for
            // example, 50 of 200 bytes gives 80 * 0.25 = 20. With a total of 0 the float division
            // gives Infinity, clamped to 100, or NaN when downloaded is also 0, which casts to 0.
            int progress = Math.min((int)(80.0F * (float)downloaded / total), 100);
            progress = Math.max(0, progress);
            Message msg = obtainMessage(2);
            msg.arg1 = 3;
            msg.arg2 = progress;
            msg.obj = packageName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginDownloadEnd(String packageName) {
            Message msg = obtainMessage(3);
            msg.arg1 = 3;
            // Download end and install start both pin progress at 80, the top of the download
            // range.
            msg.arg2 = 80;
            msg.obj = packageName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginInstallStart(String packageName) {
            Message msg = obtainMessage(4);
            msg.arg1 = 3;
            msg.arg2 = 80;
            msg.obj = packageName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginInstallEnd(String packageName, boolean success) {
            // A failed install carries progress 0 so the UI returns to the state it had when clicked.
            Message msg = obtainMessage(5);
            msg.arg1 = 3;
            msg.arg2 = success ? 100 : 0;
            msg.obj = packageName;
            msg.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // install complete, release this object
            if (msg.what == 5) {
                // Removal happens before any other check, so the listener is released even if the
                // container was collected or now shows another package.
                synchronized (mHelper.mListeners) {
                    mHelper.mListeners.remove(this);
                }
            }

            String packageName = (String) msg.obj;
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // The cell may have been rebound to another plugin while the install ran; messages for
            // a package the container no longer shows are ignored.
            PluginUIContainer pluginUI = mContainerRef.get();
            PluginState plugin = pluginUI == null ? null : pluginUI.getPlugin();
            if (pluginUI == null || plugin == null || !packageName.equals(plugin.getPackageName())) {
                return;
            }

            UiStateChangeable changeable = pluginUI.getChangeable();
            if (changeable != null) {
                int state = msg.arg1;
                int progress = msg.arg2;
                // On success the UI state stays 3 with progress 100; only a failure reads the
                // state back from the PluginState, which this class never writes.
                if (msg.what == 5 && progress == 0) {
                    state = plugin.getState();
                }
                changeable.setUiState(state);
                changeable.setProgress(progress);
            }
        }
    }
}
