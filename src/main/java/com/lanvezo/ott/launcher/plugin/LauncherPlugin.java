/*
 * Builds plugin states for the recommends of one floor and passes plugin sync events on to a
 * weakly held callback. getFloorMap fetches the plugin manager's local, need-install and
 * need-remove maps and its install controller once. It then walks every item of every recommend,
 * reads a package name from each plugin URI, and derives a numeric state and a download progress.
 * Results are keyed by each recommend's unique code. The constructor registers this instance with
 * the plugin manager, so sync events reach onPackageChanged.
 */
package com.lanvezo.ott.launcher.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.widget.cell.plugin.PluginState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherPlugin implements PluginManage.PluginSyncListener{

    public interface Callback {
        void onPackageChanged();
    }

    /**
     * Weak so this class does not keep the callback owner alive; a collected callback silently
     * stops getting sync events.
     */
    private WeakReference<Callback> mCallbackRef;
    /**
     * Floor maps keyed by the hashCode of the floor code; only the first map built for a key is
     * stored.
     */
    private final SparseArray<Map<String, PluginState>> mCached;

    public LauncherPlugin() {
        // 监听
        PluginManage manage = PluginManage.getInstance();
        manage.addPluginSyncListener(this);

        mCached = new SparseArray<>();

    }

    public void setCallback(Callback callback) {
        mCallbackRef = new WeakReference<>(callback);
    }

    /**
     * Passes the application context, so no activity context goes to the fetch.
     */
    public void requestSync(Context ctx) {
        PluginService.startFetchUpgrade(ctx.getApplicationContext());
    }

    /**
     * Returns null for a null floor or an empty floor code, and otherwise a new map that may be
     * empty.
     */
    public Map<String, PluginState> getFloorMap(Floor floor) {
        if (floor == null) {
            return null;
        }

        String code = floor.getCode();
        if (TextUtils.isEmpty(code)) {
            // invalid
            return null;
        }

        int floorHashCode = code.hashCode();
        // The cached value only decides whether to store; the states are rebuilt from current
        // manager data on every call.
        Map<String, PluginState> data = mCached.get(floorHashCode);
        boolean hasCached = data != null;

        // Fetch manage info
        PluginInfoHolder infoHolder = getPluginInfo();

        // Read recommend
        List<Recommend> recmds = floor.getRecmds();
        data = readPluginState(infoHolder, recmds);

        // Later calls for a floor that is already cached return a fresh map without replacing the
        // stored one.
        if (!hasCached) {
            mCached.put(floorHashCode, data);
        }

        return data;
    }

    /**
     * Returns an empty map for a null or empty list; recommends with an empty unique code are
     * skipped.
     */
    private Map<String, PluginState> readPluginState(PluginInfoHolder infoHolder, List<Recommend> recmds) {
        Map<String, PluginState> ret = new HashMap<>();
        if (recmds == null || recmds.size() <= 0) {
            return ret;
        }

        for(Recommend recmd : recmds) {
            String uniqueCode = recmd.getUniqueCode();
            List<RecommendItem> items = recmd.getItems();
            if (TextUtils.isEmpty(uniqueCode)) {
                continue;
            }

            int size = items.size();
            for (int index = 0;index<size;index++) {
                RecommendItem item = items.get(index);
                if (item == null) {
                    continue;
                }

                PluginState state = readPluginFromItem(infoHolder, item);
                if (state == null) {
                    continue;
                }

                // Keyed by recommend, so when several items of one recommend are plugins the last
                // one read wins; items that yield no plugin state add no entry.
                ret.put(uniqueCode, state);
            }
        }

        return ret;
    }

    /**
     * Returns null unless the URI is a plugin position whose first parameter is a non-empty
     * package name.
     */
    private PluginState readPluginFromItem(PluginInfoHolder infoHolder, RecommendItem item) {
        PluginState state = null;

        String target = item.getUri();
        if (RecommendViewJumpUtil.isPluginPosition(target)) {
            String pluginName = null;
            String[] extra = RecommendViewJumpUtil.getUriParams(target);
            if (extra != null && extra.length > 0) {
                pluginName = extra[0];
            }
            if (!TextUtils.isEmpty(pluginName)) {
                state = new PluginState();
                state.setPackageName(pluginName);
                state.setState(getStateFromManage(infoHolder, pluginName));
                state.setProgress(getProgressFromManage(infoHolder, pluginName));
            }
        }

        return state;
    }

    /**
     * The first matching check decides: removal wins over an install in progress, which wins over
     * need-install membership, and the local map settles the rest. Example: a package not in the
     * local map gives 8 with install state 1; with install state 0 and a need-install entry it
     * gives 1; with neither it gives 4.
     */
    private int getStateFromManage(PluginInfoHolder holder, String pluginName) {
        // 状态判断：
        // 当插件在要删除列表中：4（不显示）
        // 安装状态为 1 时：本地已有为 7，否则为 8
        // 安装状态为 2 时：3
        // 在新插件安装列表中：本地已有为 2，否则为 1
        // 否则本地已有为 0，不在本地为 4

        if (holder.mNeedRemoveds.containsKey(pluginName)) {
            // 要删除插件，不能显示
            return 4;
        }

        boolean isInLocalList = holder.mLocals.containsKey(pluginName);
        int installing = holder.mController.getInstallState(pluginName);
        if (1 == installing) {
            return isInLocalList ? 7 : 8;
        }

        if (2 == installing) {
            return 3;
        }

        if (holder.mNeedInstalls.containsKey(pluginName)) {
            // 存在于新插件安装列表中
            return isInLocalList ? 2 : 1;
        }

        return isInLocalList ? 0 : 4;
    }

    /**
     * Read from the install controller whatever state was computed.
     */
    private int getProgressFromManage(PluginInfoHolder holder, String pluginName) {
        return holder.mController.getDownloadingProgress(pluginName);
    }

    /**
     * Called once per getFloorMap, so every item in the floor is checked against the same manager
     * references.
     */
    private PluginInfoHolder getPluginInfo() {
        PluginManage manage = PluginManage.getInstance();
        PluginInfoHolder holder = new PluginInfoHolder();
        holder.mController = manage.getInstallController();
        holder.mLocals = manage.getLocalPlugins();
        holder.mNeedInstalls = manage.getNeedInstallMap();
        holder.mNeedRemoveds = manage.getNeedRemovedMap();

        return holder;
    }

    /**
     * Does nothing when no callback was set or the callback has been collected.
     */
    @Override
    public void onPluginSynced() {
        Callback cb = mCallbackRef == null ? null : mCallbackRef.get();
        if (cb != null) {
            cb.onPackageChanged();
        }
    }

    private static class PluginInfoHolder {
        InstallController mController;
        Map<String, PluginSync.SyncInfo> mLocals;
        Map<String, PluginSync.SyncInfo> mNeedInstalls;
        Map<String, PluginSync.SyncInfo> mNeedRemoveds;
    }
}
