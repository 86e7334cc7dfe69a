/*
 * Appends a code, padded with zeros to at least four digits, in parentheses to an error message.
 */
package com.lanvezo.ott.utils

object EpgErrorCode {

    fun convertErrorMsg(epgErrorCode: Int, epgErrorMsg: String): String {
        val epgErrorCodeStr = Math.abs(epgErrorCode).toString()
        // Example: -42 becomes "0042", giving "msg(0042)"; a code of 0 gives "msg()".
        val newEpgErrorCodeStr = when {
            epgErrorCodeStr.isNullOrBlank() -> ""
            epgErrorCodeStr == "0" -> ""
            epgErrorCodeStr.length == 1 -> "000" + epgErrorCodeStr
            epgErrorCodeStr.length == 2 -> "00" + epgErrorCodeStr
            epgErrorCodeStr.length == 3 -> "0" + epgErrorCodeStr
            else -> epgErrorCodeStr
        }
        return epgErrorMsg + "(" + newEpgErrorCodeStr + ")"
    }
}
