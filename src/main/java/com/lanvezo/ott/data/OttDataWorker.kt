package com.lanvezo.ott.data

import com.lanvezo.ott.beans.BesTVResult

/**
 * 使用拓展函数成功返回对象
 *
 * @param result 获取到的结果
 */
fun BesTVResult.successWithObj(result: Any?): BesTVResult {
    // Changes and returns the receiver itself, so the call can be chained.
    this.setSuccessReturn()
    this.resultObj = result
    return this
}
