package com.lanvezo.ott.adadapter.implement.bestvmobile

/**
 - userGroup: 用户组,数据类型string,没有可以空字符串
 - userID:用户identify,数据类型string,没有可以空字符串.
 - categoryCode:programmeInfo的categoryCode
 - itemCode: programmeInfo的itemCode
 */
data class FilterParam(
    val userGroup: String = "",
    val userID: String = "",
    val categoryCode: String = "",
    val itemCode: String = ""
)
