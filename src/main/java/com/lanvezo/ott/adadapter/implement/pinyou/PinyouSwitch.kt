package com.lanvezo.ott.adadapter.implement.pinyou

import com.lanvezo.ott.proxy.authen.AuthenProxy

/**
 * Switch of the Pinyou ads: the module service under PINYOU_SWITCH_MODULE_KEY (config key
 * TM_PINYOU_AD_SWITCH), "1" meaning on.
 */
object PinyouSwitch {

    val PINYOU_SWITCH_MODULE_KEY = "SERVICES_PINYOU_AD_SWITCH"

    /**
     * Reads the cached module value only, so it never waits for the module server.
     */
    fun isPinyouAdOn(): Boolean {
        return "1" == AuthenProxy.getInstance().getLocalModuleService(PINYOU_SWITCH_MODULE_KEY)
    }
}
