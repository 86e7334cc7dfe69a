package com.lanvezo.ott.adadapter.entity

/**
 * 广告适配器的错误信息
 * @property errorType 错误类型
 * @property errorCode 错误码
 */
data class ErrorInfo(val errorType: ERRORTYPE = ERRORTYPE.AD_CLOSED,
                     val errorCode: String = "")
