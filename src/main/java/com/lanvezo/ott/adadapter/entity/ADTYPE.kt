package com.lanvezo.ott.adadapter.entity

/**
 * 广告类型
 */
enum class ADTYPE {
    APP_OPEN, // 开机广告
    VIDEO_PRE, // 片头贴片广告
    VIDEO_PAUSE, // 暂停广告
    SCREEN_SAVER // 屏保广告
}
