package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.data.network.EpgDataParamConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common parameters of the V6 (stream) API, which names them in camel case; they are added as
 * CommonParamInterceptor does.
 */
public class CommonParamInterceptorV6 extends CommonParamInterceptor {

    public CommonParamInterceptorV6(Boolean replaceUserID) {
        super(replaceUserID);
    }

    @Override
    protected Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", EpgDataParamConstants.USER_ID);
        params.put("userGroup", EpgDataParamConstants.USER_GROUP);
        params.put("userToken", EpgDataParamConstants.USER_TOKEN);
        params.put("tvId", EpgDataParamConstants.TV_ID);
        params.put("tvProfile", EpgDataParamConstants.TV_PROFILE);
        params.put("stbId", EpgDataParamConstants.STBID);
        return params;
    }

    @Override
    protected String userIdParamName() {
        return "userId";
    }
}
