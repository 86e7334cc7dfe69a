/*
 * Looks up the schedule service address from AuthenProxy under a fixed module key.
 */
package com.lanvezo.ott.data.entity.jx

import com.lanvezo.ott.proxy.authen.AuthenProxy

object JxConfig {

    private var POSITION_H5_JX_SERVER = "TM_LIVE_DATA"

    /**
     * 节目单 栏目地址
     */
    @JvmStatic
    fun getJxServiceUrl(): String {
        return AuthenProxy.getInstance().getModuleService(POSITION_H5_JX_SERVER)
    }

}
