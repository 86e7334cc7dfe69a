/*
 * Converts ad SDK material objects into the app's Advertising entity. Each keeps its id, file path
 * and duration, and each source gets its own fixed provider label.
 */
package com.lanvezo.ott.adadapter.tools

import com.lanvezo.app.adsdk.AdMtr
import com.lanvezo.ott.adadapter.entity.Advertising
import com.ipinyou.ad.sdk.open.CreativeInfo

object ContentMapper {
    /**
     *
     * @param orig AdMtr
     * @return Advertising
     */
    fun mapFromAdMtr(orig:AdMtr):Advertising{
        return Advertising(orig.id, orig.storedPath, orig.displaySeconds,"BesTVMobile")
    }

    fun mapFromCreative(orig:CreativeInfo):Advertising{
        return Advertising(orig.creativeId, orig.path, orig.duration.toInt(),"pinyou")
    }
}
