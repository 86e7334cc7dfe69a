/*
 * Holds the app's configuration as one shared map of string keys to string values. init builds
 * hard-coded defaults, lays entries from the updated config file over them (or from the default
 * file when the updated one yields nothing), and copies the result into configContent, where
 * listed time keys become milliseconds. updateCloudConfig parses a JSON result and merges it over
 * the locally loaded values, except for protected keys. It writes the merged, minutes-based values
 * to the updated file, refreshes configContent and notifies a content provider. The getters read
 * configContent, so init must run before they return loaded values.
 */
package com.lanvezo.ott.manager.config;

import android.content.ContentValues;
import android.net.Uri;

import com.lanvezo.ott.data.entity.config.ConfigBean;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A single-constant enum gives one shared instance. Its constructor only creates the empty maps
 * and fills the two key sets; the defaults arrive later through init.
 */
public enum  BesTVConfig {

    INSTANCE;

    private static final String TAG = "BesTVConfig";

    /**
     * Content provider address that updateProvider notifies after a cloud update has changed the
     * configuration.
     */
    final Uri LOCAL_CONFIG_URI = Uri.parse("content://com.lanvezo.ott.child.gw.provider.config/local");

    /**
     * config name -> default value
     */
    private Map<String, String> configByCode;
    /**
     * After loadConfig this is the same map object as configByCode. It holds the defaults with
     * file values laid over them, still in minutes and never unit-converted.
     */
    private Map<String, String> localConfig;
    /**
     * The map all getters read: a copy of the last merged map, with the keys in
     * convertFromMinToMilliSec converted to milliseconds.
     */
    private Map<String, String> configContent;
    /**
     * Keys a cloud update may not change, so their values come only from the code defaults or the
     * config files.
     */
    private Set<String> disableOverWrite;
    /**
     * Keys whose values are minutes in localConfig and in the saved file, but milliseconds in
     * configContent.
     */
    private Set<String> convertFromMinToMilliSec;

    BesTVConfig() {
        configByCode = new HashMap<String, String>();
        localConfig = new HashMap<String, String>();
        configContent = new HashMap<String, String>();
        convertFromMinToMilliSec = new HashSet<String>();
        LogUtils.debug(TAG, "constructor");
        disableOverWrite = new HashSet<String>();
        disableOverWrite.add("OTT_MODE");
        disableOverWrite.add("TARGET_OEM");
        disableOverWrite.add("TARGET_OEM_FLAG");
        disableOverWrite.add("OEM_NAME");
        //Initialize this set,could convert the menu time from min to milliSecond;
        convertFromMinToMilliSec.add("TM_OS_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_OS_UPGRADE_PERIOD");
        convertFromMinToMilliSec.add("TM_INSIDE_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_INSIDE_UPGRADE_PERIOD");
        convertFromMinToMilliSec.add("TM_WEATHER_PERIOD");
        convertFromMinToMilliSec.add("TM_MESSAGE_PERIOD");
    }

    /**
     * Order matters: the defaults must be in configByCode before loadConfig lays file values over
     * them and builds configContent.
     */
    public void init() {
        LogUtils.debug(TAG, "init");
        initDefaultConfigByCode();
        loadConfig();
    }

    private void initDefaultConfigByCode() {
        LogUtils.showLog(TAG, "initDefaultConfigByCode");
        configByCode.put("MODE", "1");
        configByCode.put("OTT_MODE", "0");
        configByCode.put("TARGET_OEM", "B2C");
        configByCode.put("OEM_NAME", "BESTVOEM");
        // getTargetOEMFlag reads this value. An all-zero default sets no bit, so isPlatformV2
        // returns false unless a file overrides it.
        configByCode.put("TARGET_OEM_FLAG", "00000000");
        //提醒功能周期任务“配置拉取任务”的执行周期,单位为分钟
        configByCode.put("TM_CONFIG_UPDATE_PERIOD", "5");
        //错误码前缀，默认值为空
        configByCode.put("TM_ERR_CODE_PREFIX", "");
        //OTA升级任务启动后第一次check的延迟时间，默认1分钟
        configByCode.put("TM_INSIDE_UPGRADE_DELAY", "1");
        //OTA升级周期任务的执行周期，默认360分钟=6小时
        configByCode.put("TM_INSIDE_UPGRADE_PERIOD", "360");
        // Keys listed in convertFromMinToMilliSec, like this one, are written in minutes;
        // configContent holds 120 here as 7200000.
        configByCode.put("TM_WEATHER_PERIOD", "120");
        configByCode.put("TM_USER_FAVORITE_COUNT", "50");
        configByCode.put("TM_USER_BOOKMARK_COUNT", "50");
        configByCode.put("TM_MSG_MAX_COUNT", "99");
        configByCode.put("TM_MESSAGE_PERIOD", "30");
        // 渠道包类型：
        // 0：默认类型，走通过mediaproxy的播放
        // 1:走componentservice自己播放逻辑
        configByCode.put("TM_MEDIAPROXY_SWITCH", "0");
        configByCode.put("TM_APK_ACTION_BEFORE_LAUNCHER", "");
        configByCode.put("TM_OFFLINE_VIDEO_SUFFIX", ".mp4");
        //是否实时拉取广告，1表示拉取，0表示不拉取（默认为true）
        configByCode.put("TM_PINYOU_AD_SWITCH", "1");
        configByCode.put("TM_BESTV_MOBILE_AD_SWITCH", "1");
        configByCode.put("TM_GRAY_MODE", "0");
        configByCode.put("TM_CLOUD_HIS_FAV", "0");
        configByCode.put("TM_MULTI_SCREEN_SWITCH", "0");
        configByCode.put("TM_CDN_TEST_ADDR", "http://ott.vod.vendor-cdn.example/gslb/program/FDN/FDNB1551447/4000/6463958.mp4");
        configByCode.put("TM_PHONE_CLIENT_DOWNLOAD_ADDR", "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvezo.app");
        //天气页使用的服务
        configByCode.put("TM_WEATHER_SERVICE", "http://octest.vendor-tv.example/infoservice/index.php/weather/getOTTWeather/");
        configByCode.put("TM_THIRD_SEARCH", "");
        configByCode.put("TM_UDS_SRV_ADDR", "http://uds.vendor.example:8087/uds/");
        configByCode.put("TM_UDS_KEY", "YOUR_UDS_KEY");
        configByCode.put("TM_XMPP_SRV_ADDR", "http://alpha.box.mss.vendor.example");
        configByCode.put("TM_XMPP_SRV_DOMAIN_NAME", "mss.vendor.example");
        configByCode.put("TM_XMPP_CONFIG", "5222");
        //设置服务器地址
        configByCode.put("TM_PLUGIN_SRV", "http://10.201.16.76:9090");
        configByCode.put("TM_HELP_", "");
        configByCode.put("TM_MARKET_SRV", "");
        configByCode.put("TM_ACCESS_IP_SRV", "http://2017.ip138.com/ic.asp");
        configByCode.put("TM_OPERATOR_SRV", "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
        configByCode.put("TM_LOGIN_NUM_BEFORE_UPGRADE", "5");
        configByCode.put("TM_APP_INFO_SRV", "http://appmarket.vendor.example/pomme-service/bestv/appinfo/v1");
        configByCode.put("TM_DIAGNOSIS_LOG_SRV", "http://203.0.113.68/DiagnosisToolServer/DoUploadServlet");
        //精选服务地址
        configByCode.put("TM_JINGXUAN_SRV", "http://appservice.vendor-tv.example/APPService/index.php");
        //广告服务地址
        configByCode.put("TM_BESTV_AD_SRV", "http://appservice.vendor-tv.example");
        //用于乐见10个地址的配置
        configByCode.put("TM_VIS_PL10", "http://visvalue.vendor.example/vasroot/viscore/epg_proxy/APP_EPGPROXY_OTT/portal/biz_hq_11201900");
        configByCode.put("TM_LIVETV_SRV", "http://appservice.vendor-tv.example/APPService/index.php");
        configByCode.put("TM_VIS_NBA", "http://visvalue.vendor.example/vasroot/viscore/epg_proxy/APP_EPGPROXY_OTT/portal/biz_hq_11200615");
        //用于专区4个栏目
        configByCode.put("TM_BAS_EPL", "http://ottbas.vendor-tv.example/BAS/data/");
        configByCode.put("TM_APP_NBA", "http://appservice.vendor-tv.example");
        configByCode.put("TM_APP_LIST", "http://ottbas.vendor-tv.example/BAS/data/OttService/getValidAppList.do");
        configByCode.put("TM_BAS_NBA", "http://ottbas.vendor-tv.example/BAS/data/");
        configByCode.put("TM_SCREEN_SAVER_SWITCH", "1");
        configByCode.put("TM_SCREEN_SAVER_WAIT_IN_SEC", "180");
        configByCode.put("TM_OS_UPGRADE_DELAY", "15");
        configByCode.put("TM_OS_UPGRADE_PERIOD", "180");
        //设置菜单选择ui
        configByCode.put("TM_SETTING_UI_FLAG", "FFFFFFFF");
        // 管控开关默认打开
        configByCode.put("TM_THROTTLE_SWITCH", "1");
        // 管控策略默认值30分钟
        configByCode.put("TM_THROTTLE_WAIT_IN_MIN", "30");
        // 管控策略短视频时间，默认5分钟
        configByCode.put("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "5");
        // 管控策略长视频时间，默认10分钟
        configByCode.put("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "10");


    }

    /**
     * read config
     */
    private void loadConfig() {
        LogUtils.debug(TAG, "loadConfig");
        // This assigns the same map rather than a copy, so the file entries below also overwrite
        // the code defaults inside configByCode.
        localConfig = configByCode;
        Properties updatedProp = loadPropByFile(ConfigPath.getInstance().getUpdatedConfigFile());
        // loadPropByFile returns an empty Properties when the file is missing or unreadable, and
        // that empty result falls through to the default file.
        if (updatedProp.isEmpty()) {
            LogUtils.debug(TAG, "updated config content is empty");
            updatedProp = loadPropByFile(ConfigPath.getInstance().getDefaultConfigFile());
        }
        // put config from file to map
        if (!updatedProp.isEmpty()) {
            for (Map.Entry<Object, Object> objectObjectEntry : updatedProp.entrySet()) {
                // Properties loaded from a file hold String keys and values, so these casts hold.
                // A file entry replaces any default with the same key.
                localConfig.put((String) objectObjectEntry.getKey(), (String) objectObjectEntry.getValue());
            }
        } else {
            LogUtils.debug(TAG, "default config content is empty");
        }
        updateConfigContent(localConfig);
    }

    private void updateConfigContent(Map<String, String> content) {
        // Clearing first drops keys absent from the new content, so configContent matches content
        // exactly before conversion runs.
        configContent.clear();
        configContent.putAll(content);
        // Conversion runs only on this fresh copy, so content and the file written from it keep
        // minutes. A map that is already converted is never multiplied a second time.
        convertConfigUnit();
        for (Map.Entry<String, String> contentEntry : configContent.entrySet()) {
            LogUtils.showLog(TAG,contentEntry.getKey()+"="+contentEntry.getValue());
        }
    }

    public void updateCloudConfig(String configContent) {
        ConfigResult cloudConfig = JsonUtils.ObjFromJson(configContent, ConfigResult.class);
        // A parse that gives null or an empty configuration list returns here and leaves the maps,
        // the file and the provider untouched.
        if (cloudConfig == null || cloudConfig.getConfigurations().isEmpty()) {
            LogUtils.error(TAG, "updateCloudConfig,result is null or empty!");
            return;
        }
        disposeConfigResult(cloudConfig);
    }

    private void disposeConfigResult(ConfigResult cloudConfig) {
        LogUtils.debug(TAG, "disposeConfigResult");
        // The merged minutes-based map is saved first, then converted into configContent, so
        // configContent already holds the new values when the provider is notified.
        HashMap<String, String> updatedConfig = composeCloudAndLocalConfig(cloudConfig);
        saveConfigContent(updatedConfig);
        updateConfigContent(updatedConfig);
        updateProvider();
    }

    private HashMap<String, String> composeCloudAndLocalConfig(ConfigResult updatedResult) {
        HashMap<String, String> updatedConfig = new HashMap<String, String>();
        // Starts from localConfig, which a cloud update never changes. Each update therefore
        // merges onto the values loadConfig produced, not onto the previous cloud result.
        updatedConfig.putAll(localConfig);
        for (ConfigBean configBean : updatedResult.getConfigurations()) {
            LogUtils.showLog(TAG,"name="+configBean.getConfigName()+"value="+configBean.getConfigValue());
            // Protected keys such as OTT_MODE are skipped. If the list holds a name twice, the
            // later value overwrites the earlier one.
            if (!disableOverWrite.contains(configBean.getConfigName())) {
                updatedConfig.put(configBean.getConfigName(), configBean.getConfigValue());
            }
        }
        return updatedConfig;
    }
    /**
     * Convert menu  time from minute to milliSeconds
     */
    private void convertConfigUnit() {

        for (Map.Entry<String, String> stringStringEntry : configContent.entrySet()) {
            String configName = stringStringEntry.getKey();
            String configValue = stringStringEntry.getValue();
            // put on a key that already exists replaces its value without a structural change to
            // the map, so iterating entrySet here does not fail.
            if (convertFromMinToMilliSec.contains(configName)) {
                String convertedValue = String.valueOf(convertMinToMills(configValue));
                configContent.put(configName, convertedValue);
                LogUtils.debug(TAG, "convertConfigUnit,ConfigName=%s,convertedValue=%s",
                            configName, convertedValue);
            }
        }
    }

    /**
     * change Menu time from (String)minute to long time(millis seconds)
     * @param minute string of minute
     * @return result of milliseconds
     */
    private long convertMinToMills(String minute){
        long milSec = 0;
        try {
            // Example: "360" gives 360 * 60 * 1000 = 21600000. An empty or non-numeric string
            // throws, the exception is caught, and the result is 0. The 60L makes the product a
            // long, so large minute counts do not overflow int.
            int min = Integer.valueOf(minute);
            milSec = min * 60L * 1000;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return milSec;
    }

    private void saveConfigContent(Map<String, String> content) {
        LogUtils.debug(TAG, "saveConfigContent");
        final Properties updatedPro = new Properties();
        updatedPro.putAll(content);
        // This write runs on an io worker, and the finally block disposes that worker once it
        // finishes. Both this write and the one below lock on the instance, so the two writes to
        // the same file do not interleave.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (BesTVConfig.this) {
                        ConfigUtils.store(updatedPro, ConfigPath.getInstance().getUpdatedConfigFile());
                    }
                } finally {
                    worker.dispose();
                }
            }
        });
        LogUtils.debug(TAG, "saveConfigContent,updatedPro="+updatedPro.toString());
        synchronized (this) {
            ConfigUtils.store(updatedPro, ConfigPath.getInstance().getUpdatedConfigFile());
        }
    }

    private void updateProvider() {
        LogUtils.debug(TAG, "updateProvider");
        ContentValues value = new ContentValues();
        // Only this one flag is sent to the provider; no configuration values go with it.
        value.put("CONFIG_CONTENT_UPDATED", true);
        GlobalContext.getInstance().getContext().getContentResolver().update(LOCAL_CONFIG_URI, value, null, null);
    }

    private Properties loadPropByFile(String filePath) {
        LogUtils.debug(TAG, "loadPropByFile: %s", filePath);
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        try {
            // Any failure, including a missing file, is caught and leaves the empty Properties
            // created above, so callers never get null.
            fileInputStream = new FileInputStream(filePath);
            properties = ConfigUtils.getConfigProp(fileInputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fileInputStream);
        }
        return properties;
    }

    public Map<String, String> getConfigContent() {
        // An empty map triggers a reload from configByCode and the files. initDefaultConfigByCode
        // is not called here, so without an earlier init only file values are loaded.
        if (configContent.isEmpty()) {
            loadConfig();
        }
        return configContent;
    }

    public int getOttMode() {
        // A missing key falls back to 0 through the default argument.
        return StringUtils.getIntFromString(configContent.get("OTT_MODE"), 0);
    }

    public String getTargetOEM() {
        return configContent.get("TARGET_OEM");
    }

    public String getOEMName(){
        return configContent.get("OEM_NAME");
    }

    public String getConfigValue(String configName) {
        return configContent.get(configName);
    }

    public long getTargetOEMFlag() {
        return StringUtils.getLongFromHex(configContent.get("TARGET_OEM_FLAG"), 0L);
    }

    public boolean isPlatformV2() {
        // Tests bit value 4 of the parsed flag: a value of 4 or 6 gives true, and 0 or 8 gives
        // false.
        return (getTargetOEMFlag() & 4L) > 0;
    }
}
