/*
 * Maps service codes from authentication data to the TM_-prefixed config keys through a fixed
 * table. A code that is not in the table is returned unchanged, so callers can pass any code.
 */
package com.lanvezo.ott.proxy.authen

object ModuleKeyConverter {
    /**
     * Read-only map of 33 pairs, built when the object is first used. Keys are case-sensitive:
     * "nba" and "APP_NBA" are separate entries with different targets.
     */
    private val keyCodeMap = mapOf(
            "SERVICES_BESTV_MOBILE_AD_SWITCH" to "TM_BESTV_MOBILE_AD_SWITCH",
            "SERVICES_PINYOU_AD_SWITCH" to "TM_PINYOU_AD_SWITCH",
            "GRAY_FLAG" to "TM_GRAY_MODE",
            "CloudHisFav" to "TM_CLOUD_HIS_FAV",
            "SupportMultiScreen" to "TM_MULTI_SCREEN_SWITCH",
            "SERVICE_NETWORKTEST" to "TM_CDN_TEST_ADDR",
            "BestvPhoneAppAddress" to "TM_PHONE_CLIENT_DOWNLOAD_ADDR",
            "SERVICE_WEATHER" to "TM_WEATHER_SERVICE",
            "SERVICE_THIRDPARTY_INFO" to "TM_THIRD_SEARCH",
            "HisAndFavSrvAddress" to "TM_UDS_SRV_ADDR",
            "HisAndFasUdsMd5Key" to "TM_UDS_KEY",
            "XMPPSrvAddress" to "TM_XMPP_SRV_ADDR",
            "XMPPSrvName" to "TM_XMPP_SRV_DOMAIN_NAME",
            "XMPPConfig" to "TM_XMPP_CONFIG",
            "PluginSrvAddress" to "TM_PLUGIN_SRV",
            "SERVICE_HELP" to "TM_HELP_",
            "SERVICE_BRICK_MARKTET_SYSTEM" to "TM_MARKET_SRV",
            "IPAccessAddr" to "TM_ACCESS_IP_SRV",
            "SERVICE_OPERATOR" to "TM_OPERATOR_SRV",
            "INSIDUPGRADE_FAILED_LOGIN_TRY" to "TM_LOGIN_NUM_BEFORE_UPGRADE",
            "SERVICE_APP_INFO" to "TM_APP_INFO_SRV",
            "log_upload" to "TM_DIAGNOSIS_LOG_SRV",
            "SERVICE_JINGXUAN" to "TM_JINGXUAN_SRV",
            "SERVICE_AD" to "TM_BESTV_AD_SRV",
            "APP_PL10" to "TM_VIS_PL10",
            "SERVICE_LIVETV" to "TM_LIVETV_SRV",
            "APP_NBAzone" to "TM_VIS_NBA",
            "epl" to "TM_BAS_EPL",
            "APP_NBA" to "TM_APP_NBA",
            "applist" to "TM_APP_LIST",
            "nba" to "TM_BAS_NBA",
            "SCREEN_SAVER_WAIT_IN_SEC" to "TM_SCREEN_SAVER_WAIT_IN_SEC",
            "SCREEN_SAVER_SWITCH" to "TM_SCREEN_SAVER_SWITCH"
    )

    /**
     * 鉴权Key与接口Key映射
     */
    fun convert(serviceCode: String): String {
        // For example, "GRAY_FLAG" gives "TM_GRAY_MODE", while "FOO" comes back as "FOO".
        return keyCodeMap[serviceCode] ?: serviceCode
    }
}
