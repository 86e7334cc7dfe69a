/*
 * Handles clicks on plugin cells by showing a toast through the recommend pool view and, for
 * states 1 and 2, queuing the package on the plugin manager's install controller. Each queued
 * package gets a DownloadListener, a Handler on the main looper, that turns controller callbacks
 * into messages 1 to 5. It writes the resulting state and progress both into the cell's
 * PluginState and onto its UI. Because the PluginState is updated, a later click on the same cell
 * goes through handlePluginClick with the new state, for example 3 while downloading.
 */
package com.lanvezo.ott.launcher.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.contract.StreamContract;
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

public class PluginStateUIHelper {
    /**
     * Keeps each listener reachable until its install-end message is handled; guarded by its own
     * monitor because adds happen on the click path and removals on the main thread.
     */
    private List<DownloadListener> mListeners;

    public PluginStateUIHelper() {
        mListeners = new ArrayList<>();
    }

    /**
     * Returns false for a null container, a null plugin or a state outside 1, 2, 3, 4, 7 and 8,
     * such as 0 after a successful install. view must be non-null for every state that is handled.
     */
    public boolean handlePluginClick(Context ctx, StreamContract.RecommendPoolView view, PluginUIContainer pluginUI) {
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
        // States 7 and 8 only repeat the queued toast and never start a second request.
        switch (plugin.getState()) {
            case 1:
                // 未安装插件
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    view.makeToast(res.getString(R.string.plugin_already_enqueue_install));
                    // The queued toast is shown even if appendInstallRequest finds no need-install
                    // entry and queues nothing.
                    appendInstallRequest(appCtx, pluginUI);
                } else {
                    view.makeToast(res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 2:
                // 已安装，待更新插件
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    view.makeToast(res.getString(R.string.plugin_already_enqueue_update));
                    appendInstallRequest(appCtx, pluginUI);
                } else {
                    view.makeToast(res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 3:
                // 插件正在安装中
                view.makeToast(res.getString(R.string.plugin_already_installing));
                handled = true;
                break;
            case 7:
                // 已加入更新队列
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    view.makeToast(res.getString(R.string.plugin_already_enqueue_update));
                } else {
                    view.makeToast(res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 8:
                // 已加入安装队列
                isNetworkAvaliable = NetworkUtils.isNetworkConnected(appCtx);
                if (isNetworkAvaliable) {
                    view.makeToast(res.getString(R.string.plugin_already_enqueue_install));
                } else {
                    view.makeToast(res.getString(R.string.plugin_network_error));
                }
                handled = true;
                break;
            case 4:
                // 插件无效
                view.makeToast(res.getString(R.string.plugin_invalid));
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * Only a package present in the manager's need-install map is queued; a null map or a missing
     * entry creates no listener.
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

            synchronized (mListeners) {
                mListeners.add(listener);
            }

            InstallController controller = manage.getInstallController();
            controller.appendNewPackage(ctx, needUpdateInfo, listener);
        }
    }

    /**
     * Holds the helper weakly and the container strongly until the install-end message, after
     * which the container reference is cleared.
     */
    private static class DownloadListener extends Handler implements PluginManage.DownloadStateListener {

        final private WeakReference<PluginStateUIHelper> mHelperRef;
        private PluginUIContainer mContainer;
        /**
         * Captured at construction, so it is 1 or 2 when built from handlePluginClick; a failed
         * install restores it.
         */
        private final int mInitialState;

        DownloadListener(PluginStateUIHelper helper, PluginUIContainer pluginUI) {
            super(Looper.getMainLooper());
            mHelperRef = new WeakReference<>(helper);
            mContainer = pluginUI;
            // Requires the container's plugin to be non-null at construction.
            mInitialState = pluginUI.getPlugin().getState();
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
            // Download maps into 0..80 so the install can take 80..100; for example, 300 of 400
            // bytes gives 80 * 0.75 = 60. Clamped to 0..100, so a total of 0 yields 100, or 0 from
            // NaN when nothing was downloaded.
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
            // Progress holds at 80 from download end through install start.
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
            Message msg = obtainMessage(5);
            // A successful install end moves the plugin to state 0 with full progress; a failed one
            // restores the state it had when queued. A later click on state 0 is left to the caller.
            msg.arg1 = success ? 0 : mInitialState;
            msg.arg2 = success ? 100 : 0;
            msg.obj = packageName;
            msg.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            String packageName = (String) msg.obj;
            // Read into a local first, so the final message still updates the cell after the field
            // is cleared below.
            PluginUIContainer container = mContainer;
            // install complete, release this object, also when the cell now shows another package
            if (msg.what == 5) {
                mContainer = null;
                PluginStateUIHelper helper = mHelperRef.get();
                if (helper != null) {
                    synchronized (helper.mListeners) {
                        helper.mListeners.remove(this);
                    }
                }
            }
            // Messages after the install end find a null container and are dropped.
            if (TextUtils.isEmpty(packageName) || container == null) {
                return;
            }

            PluginState plugin = container.getPlugin();
            // Ignores messages for a package the container no longer shows, since the cell may
            // have been rebound during the install.
            if (plugin == null || !packageName.equals(plugin.getPackageName())) {
                return;
            }

            UiStateChangeable changeable = container.getChangeable();
            if (changeable != null) {
                int state = msg.arg1;
                int progress = msg.arg2;
                // Writing the PluginState makes the next click see this state, for example 3
                // during a download, so that click only shows the installing toast. Neither the
                // model nor the UI is touched when the container has no changeable.
                plugin.setState(state);
                plugin.setProgress(progress);
                changeable.setUiState(state);
                changeable.setProgress(progress);
            }

        }
    }
}
