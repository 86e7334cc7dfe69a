/*
 * Resolves a service code to a Module holding an app code and address, either from a config-center
 * value or from a map filled by a server query. getModuleResult and getLocalModuleResult choose
 * the source by the config switch; with it off they read the map and fall back to building a
 * Module from the config value. On a map miss, getModuleService calls updateModuleService. On the
 * main looper it only starts the query; on other threads it also blocks, under the instance lock,
 * until updateDataFinished is true again. The query callback stores every returned module and adds
 * empty-address placeholders for the codes in mAllowEmptyKey.
 */
package com.lanvezo.ott.manager.module;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanvezo.ott.adadapter.implement.pinyou.PinyouSwitch;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.module.Module;
import com.lanvezo.ott.data.entity.module.ModuleResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.ModuleKeyConverter;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleManager  {


    private static final String TAG = "ModuleManager";
    /**
     * Created lazily by getInstance on its first call and shared by every caller after that.
     */
    static ModuleManager mInstance = null;
    /**
     * False only while a module query is in flight: set false just before queryAPPAddress and back
     * to true in its callback. Volatile so the thread polling in waitDataUpdateFinish sees the
     * callback's write.
     */
    volatile Boolean updateDataFinished = true;
    /**
     * Filled only by onReceiveModuleResult; entries are added or replaced, never removed. The
     * synchronized wrapper makes each single get or put atomic.
     */
    private Map<String, Module> mServiceMap = Collections.synchronizedMap(new HashMap<String, Module>());
    // Codes that get an empty entry when the server result does not contain them
    private String[] mAllowEmptyKey = new String[]{
            "SupportMultiScreen",
            "HisAndFavSrvAddress",
            "HisAndFasUdsMd5Key",
            "XMPPSrvAddress",
            "XMPPSrvName",
            "BestvPhoneAppAddress",
            "XMPPConfig",
            "CloudHisFav",
            "IPAccessAddr",
            "SERVICE_BRICK_MARKTET_SYSTEM",
            PinyouSwitch.INSTANCE.getPINYOU_SWITCH_MODULE_KEY(),
    };

    private ModuleManager() {

    }

    public static ModuleManager getInstance() {
        if (mInstance == null) {
            mInstance = new ModuleManager();
        }
        return mInstance;
    }

    /**
     * Polls every 100 ms with no timeout and returns at once if no update is running. An interrupt
     * or other throwable is printed and ends the wait early.
     */
    private void waitDataUpdateFinish() {
        try {
            while (!updateDataFinished) {
                Thread.sleep(100);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks its source the same way as getModuleResult but never starts a server query: with the
     * switch off it uses only what mServiceMap already holds. Every path returns a non-null Module
     * because getModuleFromConfigCenter is non-null.
     */
    public Module getLocalModuleResult(String inServiceCode) {
        Module module;

        // With the switch on, the config value is always used and the map is ignored.
        if (ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
            LogUtils.showLog(TAG, "getLocalModuleResult, config is on");

            module = getModuleFromConfigCenter(inServiceCode);


        } else {
            LogUtils.showLog(TAG, "getLocalModuleResult, config is off");


            module = getLocalModuleService(inServiceCode);
            if (module == null) {
                LogUtils.showLog(TAG, "getLocalModuleResult, This item is not config in Module, load from default  config file!");
                module = getModuleFromConfigCenter(inServiceCode);
            }
        }

        return module;
    }

    public Module getModuleResult(String inServiceCode) {
        Module module;

        if (ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
            LogUtils.showLog(TAG, "getModuleResult, config is on");

            module = getModuleFromConfigCenter(inServiceCode);


        } else {
            LogUtils.showLog(TAG, "getModuleResult, config is off");


            // This may start a query and block; on the main thread a miss returns null, so the
            // config-center fallback below is used instead.
            module = getModuleService(inServiceCode);
            if (module == null) {
                LogUtils.showLog(TAG, "getModuleResult, This item is not config in Module, load from default  config file!");
                module = getModuleFromConfigCenter(inServiceCode);
            }
        }

        return module;
    }

    @NonNull
    private Module getModuleFromConfigCenter(String inServiceCode) {
        String address = ConfigProxy.getInstance().getConfigValue(ModuleKeyConverter.INSTANCE.convert(inServiceCode));

        Module module = new Module();
        module.setAppCode(inServiceCode);
        module.setAppAddress(address);
        return module;
    }

    /**
     * Plain map lookup, null on a miss; never triggers a query.
     */
    public Module getLocalModuleService(String serviceCode) {
        return mServiceMap.get(serviceCode);
    }

    /**
     * Returns null without touching the map when serviceCode fails StringUtils.isNotNull.
     */
    public Module getModuleService(String serviceCode) {

        Module module = null;
        String serviceAddress = "";
        String authAddress = "";
        try {
            if (StringUtils.isNotNull(serviceCode)) {
                module = mServiceMap.get(serviceCode);
                if (module == null) {
                    // On the main thread it starts the update without waiting and returns null, so
                    // the caller has to ask again later.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        updateModuleService();
                        return module;
                    } else {
                        // Re-reads the map under the lock because an earlier lock holder may
                        // already have loaded it; only one background thread at a time starts and
                        // waits for an update.
                        synchronized (this) {
                            module = mServiceMap.get(serviceCode);
                            if (module == null) {
                                updateModuleService();
                                // If no query was started (loader not loaded), the flag is still
                                // true, the wait returns at once and module stays null.
                                waitDataUpdateFinish();
                                module = mServiceMap.get(serviceCode);
                            }
                        }
                    }
                }
            }
            if (module != null) {
                serviceAddress = module.getAppAddress();
                authAddress = module.getAuthAddress();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getModuleService(" + serviceCode + "), serviceAddress is " + serviceAddress + ", authAddress is " + authAddress);

        return module;

    }

    /**
     * Starts at most one query at a time: while a query is in flight it only logs. If the loader
     * is not loaded, nothing is sent and the flag is unchanged.
     */
    public void updateModuleService() {

        if (!updateDataFinished) {
            LogUtils.showLog(TAG, "updateModuleService,is updating... ");
        } else {
            ILoader loader = AdapterManager.getInstance().getLoader();
            if (loader.isLoaded()) {
                // Cleared before the asynchronous call so concurrent callers and waiters already
                // see the query as in flight.
                updateDataFinished = false;
                String serverAddress = DataCache.getInstance().getTerminal().getModuleAddress();
                LogUtils.showLog(TAG, "updateModuleService,serverAddress=%s", serverAddress);
                OttDataManager.INSTANCE.queryAPPAddress(serverAddress, "", "", "", new EpgDataCallBack() {


                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        onReceiveModuleResult(result);
                        // Set only after the results are stored, so a waiting thread reads a
                        // filled map; a failed result also sets it, and waiters then get null.
                        updateDataFinished = true;
                    }
                });

            }
        }
    }


    /**
     * Only a successful result changes the map. A returned code replaces any earlier entry, and a
     * duplicate code in the list keeps its last module.
     */
    private void onReceiveModuleResult(BesTVResult result) {
        if (result != null && result.isSuccessed()) {
            LogUtils.error(TAG, "onReceiveModuleResult--");
            ModuleResult moduleResult = (ModuleResult) result.getResultObj();
            List<Module> modules = moduleResult.getApps();
            for (Module module : modules) {
                mServiceMap.put(module.getAppCode(), module);
            }

            // Adds a placeholder with an empty address for each listed code still missing.
            // Example: if the result lacks "XMPPSrvName", getModuleService("XMPPSrvName") then
            // returns a Module whose address is "" instead of null, and starts no new query.
            for (int i = 0; i < mAllowEmptyKey.length; i++) {
                String key = mAllowEmptyKey[i];
                if (mServiceMap.get(key) == null) {
                    Module module = new Module();
                    module.setAppCode(key);
                    module.setAppAddress("");
                    mServiceMap.put(key, module);
                }
            }

        }
    }
}
