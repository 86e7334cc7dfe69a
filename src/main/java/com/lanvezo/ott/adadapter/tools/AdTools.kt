/*
 * Builds the play list for a title with pre-roll ads. When authentication says a pre-roll ad is
 * due, each advertising creative whose file passes AdProxy.checkAdFile becomes a type 0 element,
 * placed in input order ahead of the feature. The feature is then appended last as a type 1
 * element.
 */
package com.lanvezo.ott.adadapter.tools

import com.lanvezo.ott.adadapter.AdProxy
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.mediaplayer.m3u.M3UElement
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils

object AdTools {
    /**
     * 生成带广告的 M3U 轨道列表
     * @param creativeInfos 广告素材
     * @param normalUrl 正片播放地址
     * @return M3U 轨道列表
     */
    fun buildM3UListWithAD(creativeInfos: List<Advertising>, normalUrl: String): java.util.ArrayList<M3UElement>  {
        var elements = java.util.ArrayList<M3UElement>()
        try {
            if(AuthenProxy.getInstance().needPlayPreAd()){//如果需要播放广告则，添加到播放列表。
                for(creative: Advertising in creativeInfos) {
                    // Creatives whose file check fails are skipped, so the list may hold fewer ads
                    // than creativeInfos.
                    if (AdProxy.checkAdFile(creative.uri)) {
                        var me = M3UElement()
                        // Durations from Advertising are in seconds and become milliseconds here:
                        // 15 becomes 15000.
                        me.duration = creative.duration * 1000
                        LogUtils.showLog("AdTools", "buildM3UListWithAD,duration=%d", creative.duration)
                        LogUtils.showLog("AdTools", "buildM3UListWithAD,storedPath=%s", creative.uri)
                        me.url = creative.uri
                        me.type = 0
                        me.extCode = creative.advertisingId
                        elements.add(me)
                    }
                }
            }
            var realVideo = M3UElement()
            realVideo.url = normalUrl
            realVideo.type = 1
            elements.add(realVideo)
        } catch (e: Exception) {
            // The exception is only logged. The caller gets whatever elements were added before
            // it, which may leave out the feature element.
            LogUtils.error(e)
        }
        return elements
    }
}
