/*
 * Builds per-cell plugin states for a list of cells and passes plugin sync events on to one weakly
 * held callback. Each getCellStateMap call fetches the plugin manager's local, need-install and
 * need-remove maps and its install controller once. It then reads the first item of each cell,
 * takes a package name from that item's plugin URI, and derives a numeric state and a download
 * progress from what it fetched. The constructor registers with the plugin manager, so a callback
 * set later still gets every sync that arrives after it is set.
 */
package com.lanvezo.ott.launcher.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.widget.cell.plugin.PluginState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AllCategoryPlugin implements PluginManage.PluginSyncListener {

    private static final String TAG = AllCategoryPlugin.class.getSimpleName();

    public interface Callback {
        void onPackageChanged();
    }

    /**
     * Weak so this class does not keep the callback owner alive; once the callback is collected,
     * sync events are dropped.
     */
    private WeakReference<Callback> mCallbackRef;
    /**
     * Cell states keyed by the hashCode of the cell code, filled by getCellStateMap alongside the
     * array it returns.
     */
    private SparseArray<PluginState> mCached;

    public AllCategoryPlugin() {
        // 监听
        PluginManage manage = PluginManage.getInstance();
        // The manager holds this instance as a listener from construction on, and onPluginSynced
        // fires whatever callback is set at that moment.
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
     * Returns an empty array, never null, when beans is null or empty.
     */
    public SparseArray<PluginState> getCellStateMap(List<CellDataBean> beans) {
        SparseArray<PluginState> ret = new SparseArray<>();
        if (beans == null || beans.size() <= 0) {
            return ret;
        }

        // Fetch manage info
        PluginInfoHolder infoHolder = getPluginInfo();

        // Null beans, cells with an empty code and cells with no items are skipped and get no
        // entry.
        for(CellDataBean bean : beans) {
            if (bean == null) {
                continue;
            }

            String code = bean.getCellCode();
            List<ItemBean> items = bean.getItems();
            if (TextUtils.isEmpty(code) || (items == null || items.size() <= 0)) {
                continue;
            }

            // 只选第一个Item
            ItemBean item = items.get(0);
            // The key is the code's hashCode, so two codes with equal hashCode share one entry and
            // the later cell replaces the earlier one.
            int cellHashCode = code.hashCode();

            // read plugin
            PluginState state = readPluginFromItem(infoHolder, item);

            // put into map
            ret.put(cellHashCode, state);

            // put into cache
            mCached.put(cellHashCode, state);
        }

        return ret;
    }

    /**
     * Returns null unless the URI is a plugin position whose first parameter is a non-empty
     * package name; getCellStateMap still stores that null under the cell's key in both arrays.
     */
    private PluginState readPluginFromItem(PluginInfoHolder infoHolder, ItemBean item) {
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
     * The checks run in a fixed order and the first match wins: removal beats everything, an
     * install state of 1 or 2 from the controller beats need-install membership, and only then
     * does the local map decide. Example: a package in both the local and need-install maps with
     * install state 0 gives 2, while the same package with install state 1 gives 7.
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
     * Read from the install controller whatever state was computed for the package.
     */
    private int getProgressFromManage(PluginInfoHolder holder, String pluginName) {
        return holder.mController.getDownloadingProgress(pluginName);
    }

    /**
     * Fetched once per getCellStateMap call, so every cell in that call is judged against the same
     * manager references.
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
     * Does nothing when no callback was set or the weakly held one has been collected.
     */
    @Override
    public void onPluginSynced() {
        Callback cb = mCallbackRef == null ? null : mCallbackRef.get();
        if (cb != null) {
            cb.onPackageChanged();
        }
    }

    /**
     * Bundles the manager data that the state and progress lookups read.
     */
    private static class PluginInfoHolder {
        public Map<String, PluginSync.SyncInfo> mLocals;
        public Map<String, PluginSync.SyncInfo> mNeedInstalls;
        public Map<String, PluginSync.SyncInfo> mNeedRemoveds;
        public InstallController mController;
    }
}
