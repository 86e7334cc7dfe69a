package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.Program

/**
 * Programmes recommended for the AI cells of the home screen.
 */
interface SmartRecommendCache {
    fun initSmartRecommendCache(homeScreen: HomeScreen)

    /**
     * The programme shown in the cell recommendCode, of content type recommendType; null when
     * there is none yet.
     */
    fun getSmartProgram(recommendCode: String, recommendType: String): Program?
}
