package com.lanvezo.ott.data.entity.stream

/**
 * One cell of a floor, placed by left/top/width/height in grid units, showing its items.
 * needAiRecmd is 1 when the cell is filled by the AI recommendation of aiContentType.
 */
data class Recommend(
        val code: String = "",
        val uniqueCode: String = "",
        val showType: Int = 0,
        val left: Int = 0,
        val top: Int = 0,
        val width: Int = 0,
        val height: Int = 0,
        val needAiRecmd: Int = 0,
        val aiContentType: String? = null,
        val items: List<RecommendItem> = emptyList()) {

    val isNeedAiRecmd: Boolean
        get() = needAiRecmd == 1
}
