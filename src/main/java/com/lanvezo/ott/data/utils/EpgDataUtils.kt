package com.lanvezo.ott.data.utils

import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.data.entity.EpgResult

object EpgDataUtils {

    /**
     * The HTTP-level part of an EPG result: status, result code and message, and the raw JSON
     * text as obj.
     */
    fun convertToHttpResult(epgResult: EpgResult<*>): BesTVHttpResult {
        val httpResult = BesTVHttpResult()
        httpResult.statusCode = epgResult.statusCode
        httpResult.resultCode = epgResult.resultCode
        httpResult.resultMsg = epgResult.resultMsg
        httpResult.obj = epgResult.rawJsonString
        return httpResult
    }
}
