package com.lanvezo.ott.data.entity.stream

/**
 * One item of a recommend cell; uri is where it jumps to, linkType its kind (15: a channel).
 */
data class RecommendItem(
        val code: String = "",
        val itemCode: String = "",
        val categoryCode: String = "",
        val title: String = "",
        val subTitle: String = "",
        val poster: String = "",
        val posterBak: String = "",
        val uri: String = "",
        val linkType: Int = 0,
        val guideItemType: Int = 0,
        val markImages: List<String>? = null)
