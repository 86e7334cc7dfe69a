package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 * One floor of the home screen: a grid of row x col recommend cells. type 0 is a normal floor,
 * any other an AI floor. rowScaling lists the relative row heights.
 */
data class Floor(
        val code: String = "",
        val title: String = "",
        val blockCode: String = "",
        val type: Int = 0,
        val row: Int = 0,
        val col: Int = 0,
        val rowScaling: String = "",
        val recmds: List<Recommend> = emptyList()) : CacheUnit()
