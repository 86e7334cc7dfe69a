package com.lanvezo.ott.adadapter.implement.bestvmobile

import com.lanvezo.ott.proxy.authen.AuthenProxy

/**
 * Switch of the BesTVMobile ads: the module service under MOBILE_AD_SWITCH_MODULE_KEY (config key
 * TM_BESTV_MOBILE_AD_SWITCH), "1" meaning on.
 */
object BesTVMobileSwitch {

    val MOBILE_AD_SWITCH_MODULE_KEY = "SERVICES_BESTV_MOBILE_AD_SWITCH"

    /**
     * Reads the cached module value only, so it never waits for the module server.
     */
    fun isAdOn(): Boolean {
        return "1" == AuthenProxy.getInstance().getLocalModuleService(MOBILE_AD_SWITCH_MODULE_KEY)
    }
}
