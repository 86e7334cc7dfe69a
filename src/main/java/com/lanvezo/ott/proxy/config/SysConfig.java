/*
 * Snapshot of device and system details read from one cursor row: identifiers, user and package
 * ids, network addresses, cache and media paths, and version strings. init copies each named
 * column into a field and must run before the getters give real values; until then strings are
 * empty and the SDK version is 1. Values are returned exactly as stored, and getConfigSwitch is
 * the only getter that interprets its text.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;

/**
 * 系统配置
 */
public class SysConfig {

    /**
     * Every string field starts empty, so before init the getters return empty text rather than
     * null.
     */
    String sn = "";// 序列号
    String gdSN = "";//gdSN
    String productModel = ""; //产品型号
    String stbID = "";// 设备ID
    String firmwareVersion = ""; // 固件版本
    String terminalType = ""; //设备入网类型
    String configSwitch = "";	//平台配置开关
    String tvID = "";// 用户ID
    String tvProfile = "";// 订购包profile
    String mac = "";// MAC地址
    String ipAddress = "";// IP地址
    String bipAddress = ""; // BIP地址
    String cachePath = "";// Cache路径
    String configPath = "";// Cache/config路径
    String epgCachePath = "";// Cache/epg路径
    String imgCachePath = "";// Cache/img路径
    String upgradeCachePath = "";// Cache/upgrade
    String poweronPath = "";// 开机视频路径
    String loadingPath = "";// 加载视频路径
    String epgPositionCachePath = "";// /cache/ epgposition
    String epgCategoryCachePath = "";// /cache/ epgcategory
    String epgItemCachePath = "";// /cache/ epgvideoitem
    String weatherCachePath = "";// /cache/weather
    String sysLoadingBgPath = "";// sys_loading_bg路径

    String offlineVideoPath = "";// 离线视频路径
    /**
     * Default that init replaces with the SDKVersion column converted to an int.
     */
    int ottSDKVersion = 1;// SDK版本号，默认1
    String osVersion = ""; // OS版本号
    String osProfile = ""; // OSProfile

    /**
     * Reads the cursor's current row without moving it, so the caller must position it first. Each
     * field takes exactly what DBUtils returns for its column, replacing the empty default.
     */
    public void init(Cursor cursor) {

        sn = DBUtils.getString(cursor, "SN");
        gdSN = DBUtils.getString(cursor, "GdSN");
        productModel = DBUtils.getString(cursor, "ProductModel");
        tvID = DBUtils.getString(cursor, "TVID");
        tvProfile = DBUtils.getString(cursor, "TVProfile");

        // Network addresses are stored as text; nothing here checks their format.
        mac = DBUtils.getString(cursor, "Mac");
        ipAddress = DBUtils.getString(cursor, "IPAddress");
        bipAddress = DBUtils.getString(cursor, "BIPAddress");

        // Cache and media locations come straight from the row; no joining, checking or creating
        // of directories happens here, so each path is used as stored.
        cachePath = DBUtils.getString(cursor, "CachePath");
        configPath = DBUtils.getString(cursor, "ConfigPath");
        epgCachePath = DBUtils.getString(cursor, "EpgCachePath");
        imgCachePath = DBUtils.getString(cursor, "ImgCachePath");
        upgradeCachePath = DBUtils.getString(cursor,
                "UpgradeCachePath");
        poweronPath = DBUtils.getString(cursor, "PowerOnPath");
        loadingPath = DBUtils.getString(cursor, "LoadingPath");
        epgPositionCachePath = DBUtils.getString(cursor,
                "EpgPositionCachePath");
        epgCategoryCachePath = DBUtils.getString(cursor,
                "EpgCategoryCachePath");
        epgItemCachePath = DBUtils.getString(cursor,
                "EpgItemCachePath");
        weatherCachePath = DBUtils.getString(cursor,
                "WeatherCachePath");
        sysLoadingBgPath = DBUtils.getString(cursor,
                "SysLoadingBg");
        offlineVideoPath = DBUtils.getString(cursor,
                "OfflineVideoPath");

        // The only numeric column; DBUtils turns its text into an int, so what a missing or
        // non-numeric value yields is decided there.
        ottSDKVersion = DBUtils.getStringToInt(cursor,
                "SDKVersion");
        firmwareVersion = DBUtils.getString(cursor, "FirmwareVersion");
        stbID = DBUtils.getString(cursor, "StbID");

        osVersion = DBUtils.getString(cursor, "OSVersion");
        osProfile = DBUtils.getString(cursor, "OSProfile");

        terminalType = DBUtils.getString(cursor, "TerminalType");
        // Kept as raw text; getConfigSwitch interprets it.
        configSwitch = DBUtils.getString(cursor, "ConfigSwitch");
    }
    
    public String getSn() {
        return sn;
    }

    public String getGdSN(){
    	return gdSN;
    }
    
    public String getStbID() {
        return stbID;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getTvID() {
        return tvID;
    }

    public String getTvProfile() {
        return tvProfile;
    }

    public String getMac() {
        return mac;
    }

    public String getBipAddress() {
        return bipAddress;
    }
    
    public String getCachePath() {
        return cachePath;
    }
    
    public String getConfigPath() {
        return configPath;
    }
    
    public String getWeatherCachePath() {
        return weatherCachePath;
    }

    public String getImgCachePath() {
        return imgCachePath;
    }
    
    public String getUpgradeCachePath() {
        return upgradeCachePath;
    }
    
    public String getPoweronPath() {
        return poweronPath;
    }
    
    public String getLoadingPath() {
        return loadingPath;
    }
    
    public String getSysLoadingBgPath() {
        return sysLoadingBgPath;
    }

    public String getOfflineVideoPath() {
        return offlineVideoPath;
    }
    
    /**
     * 获取OS版本号
     */
    public String getOSVersion() {
        return osVersion;
    }
    
    /**
     * 获取OS Profile
     */
    public String getOSProfile() {
        return osProfile;
    }
    
    /**
     * 获取设备入网类型
     */
    public String getTerminalType() {
    	return terminalType;
    }
    
    /***
     * 获取产品型号
     */
    public String getProductModel() {
        return productModel;
    }
    /**
     * 获取平台配置开关状态
     * @return false:关闭    true:打开
     */
    public boolean getConfigSwitch() {
    	// True only when the text is exactly 1; null, empty or any other value such as 0 or on
    	// gives false.
    	return configSwitch != null && configSwitch.equalsIgnoreCase("1") ? true : false;
    }
}
