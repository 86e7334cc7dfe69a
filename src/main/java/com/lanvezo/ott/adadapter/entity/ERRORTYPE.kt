package com.lanvezo.ott.adadapter.entity

/**
 * AD_CLOSED is the default errorType of ErrorInfo.
 */
enum class ERRORTYPE {
    AD_CLOSED, // 广告未开启
    SDK_LOAD_FAIL, //sdk加载失败
    ADAPTER_ERROR //适配器错误
}
