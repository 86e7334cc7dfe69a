/*
 * Collects catalogue retrieval criteria in mutable fields and flattens them into a string-keyed
 * request parameter map. Callers set the fields, optionally supply reqPara, and then call
 * toParamMap.
 */
package com.lanvezo.ott.data.entity.param

import com.lanvezo.ott.utils.StringUtils

import java.util.HashMap

class RetrieveRequest {
    var categoryCode = ""
    /**
     * 上一级级联标识的id.
     */
    var tag = ""
    /**
     * 二级标识的id
     */
    var area = ""
    var issueYear = ""
    val actorDisplay = ""
    val director = ""
    /**
     * 用com.media.android.bean.IndexSearchConstant，用哪个字段去搜索
     */
    var searchType = ""
    var AppCode = "BesTV"
    var Spliter = ""
    var pageIndex: Int = 0
    var pageSize: Int = 0
    var sort = "0"

    /**
     * Spliter is fixed to "|" here, but toParamMap never emits it or AppCode.
     */
    init {
        Spliter = "|"
    }

    var reqPara: Map<String, String>? = null //本接口有可能自己加新的参数进来,用户标识之类的
    // 所有参数都没有分割符
    fun toParamMap(): Map<String, String> {
        // Builds a new map on each call. Tag, area, year, actor and director pass through
        // StringUtils.safeString, and the other values go in as they are.
        val paramMap = HashMap<String, String>()
        paramMap.put("CategoryCode", categoryCode)
        paramMap.put("CategoryCode", categoryCode)
        paramMap.put("Tag", StringUtils.safeString(tag))
        paramMap.put("Area", StringUtils.safeString(area))
        paramMap.put("IssueYear", StringUtils.safeString(issueYear))
        paramMap.put("ActorDisplay", StringUtils.safeString(actorDisplay))
        paramMap.put("Director", StringUtils.safeString(director))
        paramMap.put("SearchType", searchType)
        paramMap.put("PageIndex", pageIndex.toString())
        paramMap.put("PageSize", pageSize.toString())

        paramMap.put("Sort", sort)
        // Extra entries are added last, so a reqPara key such as "Sort" replaces the built-in
        // value.
        reqPara?.let {
            paramMap.putAll(it)
        }
        val filteredMap = HashMap<String, String>()
        for ((key, value) in paramMap) {
            filteredMap.put(key, value ?: "")
        }
        return filteredMap
    }

    companion object
}
