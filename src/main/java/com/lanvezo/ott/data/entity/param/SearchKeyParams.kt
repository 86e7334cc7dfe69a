/*
 * Holds one keyword search request and derives a string key from its search fields.
 */
package com.lanvezo.ott.data.entity.param

/**
 * description: 实体类，不做复杂操作
 */

data class SearchKeyParams @JvmOverloads constructor(val keyWords: String, //二级搜索 关键字
                           val pageIndex: Int,   //页码
                           val pageSize: Int,
                           val searchType: String , //IndexSearchConstant 标识 哪个字段搜索
                           val searchMethod: String,  // IndexSearchConstant 模糊匹配还是中文包含 还是精确匹配
                           val serviceType: Int = 0
) {

    /**
     * Joins the fields with underscores, except serviceType, which is appended directly: keyWords
     * "ab", searchType "1", searchMethod "2" and serviceType 0 give "ab_1_20". Paging is left out.
     */
    val paramKey: String get() {
        return keyWords + "_" + searchType + "_" + searchMethod+serviceType
    }

    companion object
}
