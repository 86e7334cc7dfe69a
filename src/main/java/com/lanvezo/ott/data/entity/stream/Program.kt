package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem

/**
 * One programme of the stream (V6) API, as listed in programme pages and recommendations.
 */
data class Program(
        val code: String = "",
        val name: String = "",
        val categoryCode: String = "",
        val type: Int = 0,
        val contentType: Int = 0,
        val poster: String = "",
        val horizPoster: String = "",
        val desc: String = "",
        val genre: String = "",
        val actor: String = "",
        val director: String = "",
        val rating: String = "",
        val episodeNum: Int = 0,
        val updateEpisodeNum: Int = 0,
        val updateEpisodeTitle: String = "",
        val markPos: Int = 0,
        val markUrl: String = "",
        val spotlights: List<SpotLight> = emptyList()) {

    /**
     * A single programme; type 1 is a collection of episodes.
     */
    val isSingle: Boolean
        get() = type != 1

    /**
     * The detail page uri of this programme, e.g. "bestv.ott.action.online.main:|1||P1|C1" for
     * code P1 in category C1.
     */
    fun onlineUri(): String = "bestv.ott.action.online.main:|1||$code|$categoryCode"
}

/**
 * A programme known only by its code; no code (a stream opened without one) gives "".
 */
fun buildProgram(code: String?): Program = Program(code = code ?: "")

/**
 * The programme an EPG item stands for; the item's parent code is its category.
 */
fun convertFromProgramItem(item: Item): Program = Program(
        code = item.code ?: "",
        name = item.title ?: "",
        categoryCode = item.parentCode ?: "",
        type = item.type,
        poster = item.icon2 ?: "",
        rating = item.ratinglevel ?: "",
        markPos = item.markPosition?.toIntOrNull() ?: 0,
        markUrl = item.markImageUrl ?: "")

/**
 * The programme a position item links to.
 */
fun convertFromPositionItem(item: PositionItem): Program = Program(
        code = item.linkValueCode ?: "",
        name = item.title ?: "",
        categoryCode = item.linkCategoryCode ?: "",
        poster = item.bigImageUrl ?: "",
        desc = item.desc ?: "",
        markPos = item.markPosition?.toIntOrNull() ?: 0,
        markUrl = item.markImageUrl ?: "")
