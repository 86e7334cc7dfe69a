/*
 * Holds local options parsed from the JSON text in the CONFIG_CONTENT_LIST column of a cursor row.
 * init must run first; until then every getter returns the field defaults below. init replaces
 * contentMap and copies chosen entries into fields. Timing and count values stay as strings, and
 * their getters convert them on each call. TARGET_OEM_FLAG is read as hexadecimal into one long,
 * and each boolean getter tests a single bit of it, while getConfigValue exposes any raw entry by
 * name.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地配置
 */
public class LocalConfig {

    String targetOEM = "B2C";// 默认B2C
    /**
     * Bit set tested by the is... getters; 0 means every feature bit is off until init reads
     * TARGET_OEM_FLAG.
     */
    long targetOEMFlag = 0; // 按位表示的OEM功能标记

    /**
     * Only the exact text 2 makes isOfflineMode true.
     */
    String mode = "1";// "1 online模式，2 offline模式

    int ottMode = 0;

    String insideUpgradeDelay = "60000"; // 内升级延时
    String insideupgradePeriod = "21600000"; // 内升级周期

    String weatherDelay = "7200000"; // 天气延时
    String weatherPeriod = "7200000"; // 天气周期

    String messageDelay = "1800000"; // 消息延时
    String messagePeriod = "1800000"; // 消息周期

    String messageMaxCount = "99"; // 消息最大缓存数量
   
    String bookmarkMaxCount = "50";// 播放记录的最大保留数
    String favoriteMaxCount = "50";// 收藏的最大保留数
    String apkActionBeforeLauncher = "";// 需提前启动的apk的action

    String offlineVideoSuffix = ".mp4";// 离线视频规定后缀
    
    String errCodePrefix = "";  //错误码前缀，默认为空
    
    int mediaproxyFlag = 0;  // MediaProxy开关

    /**
     * Raw entries from the last init; starts empty, so getConfigValue returns null for any name
     * before init runs.
     */
    Map<String, String> contentMap = new HashMap<String, String>();

    /**
     * Reads the cursor's current row; positioning it is the caller's job. Each plain string field
     * takes its map entry as is, so a key missing from the JSON leaves that field null instead of
     * its default, and the converting getters then receive null.
     */
    public void init(Cursor cursor) {
        String CONFIG_CONTENT_LIST = DBUtils.getString(cursor,
                "CONFIG_CONTENT_LIST");

        // The map is replaced, not merged, so entries from an earlier init are gone after this.
        contentMap = JsonUtils.ObjFromJson(CONFIG_CONTENT_LIST, Map.class);
        LogUtils.showLog("LocalConfig", "init,contentMap=" + contentMap);

        targetOEM = contentMap.get("TARGET_OEM");
        // Read as hexadecimal: text 10204 gives 0x10204, which sets bits 16, 9 and 2, so
        // isSingleGetShortVideoPlayUrl, isGetPlayUrlsOneByOne and isPlatformV2 report true while
        // isUseBestvAccount (bit 3) stays false.
        targetOEMFlag = StringUtils.getLongFromHex(contentMap.get("TARGET_OEM_FLAG"), targetOEMFlag);// 注意是16进制
        mode = contentMap.get("MODE");
        // The current value is passed to StringUtils together with the raw text, unlike the plain
        // string fields, which are simply overwritten.
        ottMode = StringUtils.getIntFromString(contentMap.get("OTT_MODE"), ottMode);
        insideUpgradeDelay = contentMap.get("TM_INSIDE_UPGRADE_DELAY");
        insideupgradePeriod = contentMap.get("TM_INSIDE_UPGRADE_PERIOD");

        // The delay is taken from the key named TM_WEATHER_PERIOD and the period copies it, so
        // after init both hold the same text.
        weatherDelay = contentMap.get("TM_WEATHER_PERIOD");
        weatherPeriod = weatherDelay; // 默认跟延时一样

        // Same pattern as weather: TM_MESSAGE_PERIOD feeds both delay and period.
        messageDelay = contentMap.get("TM_MESSAGE_PERIOD");
        messagePeriod = messageDelay; // 默认跟延时一样

        // Count limits stay as text here and become ints only in their getters.
        messageMaxCount = contentMap.get("TM_MSG_MAX_COUNT");
        bookmarkMaxCount = contentMap.get("TM_USER_BOOKMARK_COUNT");
        favoriteMaxCount = contentMap.get("TM_USER_FAVORITE_COUNT");
        apkActionBeforeLauncher = contentMap.get("TM_APK_ACTION_BEFORE_LAUNCHER");

        offlineVideoSuffix = contentMap.get("TM_OFFLINE_VIDEO_SUFFIX");
        
        errCodePrefix = contentMap.get("TM_ERR_CODE_PREFIX");
        
        mediaproxyFlag = StringUtils.getIntFromString(contentMap.get("TM_MEDIAPROXY_SWITCH"),mediaproxyFlag);
    }

    /**
     * 获取配置信息值
     */
    public String getConfigValue(String configName) {
        // Logs the lookup and returns the raw string, or null when the name is not in the map.
        LogUtils.showLog("LocalConfig", "getConfigValue,configName=" + configName
                + ",value=" + contentMap.get(configName));
        return contentMap.get(configName);
    }
    
    /**
     * 目标OEM厂家
     */
    public String getTargetOEM() {
        return targetOEM;
    }

    /**
     * 目标OEM厂家标记(长整型)
     */
    public long getTargetOEMFlag() {
        return targetOEMFlag;
    }

    /**
     * 是否设置为离线模式
     */
    public boolean isOfflineMode() {
        // A null mode or any text other than 2, including the default 1, gives false.
        return "2".equals(mode);
    }
    
    /**
     * 获取短视频是否通过单个鉴权获取播放url
     */
    public boolean isSingleGetShortVideoPlayUrl(){
        // Tests bit 16 (0x10000), the same bit that isGetSingleShortPlayUrlsByAuth checks.
        return (targetOEMFlag & 0x10000L) > 0 ;
    }

    // -------------以下函数是获取配置表中的配置项，从字符串形式转为具体的type类型

    public long getInsideUpgradeDelay() {
        // Parsing runs on every call, not once in init; what null or non-numeric text yields is
        // decided by StringUtils.
        return StringUtils.stringToLong(insideUpgradeDelay);
    }

    public long getInsideUpgradePeriod() {
        return StringUtils.stringToLong(insideupgradePeriod);
    }

    public long getWeatherDelay() {
        return StringUtils.stringToLong(weatherDelay);
    }

    public long getWeatherPeriod() {
        return StringUtils.stringToLong(weatherPeriod);
    }

    public long getMessageDelay() {
        return StringUtils.stringToLong(messageDelay);
    }

    public long getMessagePeriod() {
        return StringUtils.stringToLong(messagePeriod);
    }
  
    /**
     * Converted with stringToInt, unlike the timing getters, which use stringToLong.
     */
    public int getMessageMaxCount() {
        return StringUtils.stringToInt(messageMaxCount);
    }

    public int getBookmarkMaxCount() {
        return StringUtils.stringToInt(bookmarkMaxCount);
    }

    public int getFavoriteMaxCount() {
        return StringUtils.stringToInt(favoriteMaxCount);
    }
    
    public String getOfflineVideoSuffix(){
        return offlineVideoSuffix;
    }
    
    public int getOttMode() {
        return ottMode;
    }
    
    /**
     * 获取错误码前缀
     */
    public String getErrCodePrefix() {
    	return errCodePrefix;
    }
    
    public int getMediaproxyFlag() {
        return mediaproxyFlag;
    }
    
	/**
	 * 一次只能获取一个播放链接
	 */
	public boolean isGetPlayUrlsOneByOne() {
		// Tests bit 9 (0x200) of the flag; any nonzero result counts as set.
		return (targetOEMFlag & 0x200L) > 0 ;
	}
	
	/**
	 * 通过单个鉴权获取所有短视频播放链接
	 */
	public boolean isGetSingleShortPlayUrlsByAuth() {
		return (targetOEMFlag & 0x10000L) > 0;
	}
    
    /***
     * 是否是平台V2
     */
    public boolean isPlatformV2() {
    	// 平台V2：2 ^ 2
    	return (targetOEMFlag & 4L) > 0;
    }
    
	/**
	 * 是否采用BesTV账号授权
	 */
	public boolean isUseBestvAccount() {
		// 2 ^ 3
		return (targetOEMFlag & 8L) > 0;
	}
    
}
