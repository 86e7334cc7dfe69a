/*
 * Holds in-memory lookups keyed by hash codes: the guide item list and current playback index for
 * each recommendation, and a resolved play URL for each guide item.
 */
package com.lanvezo.ott.launcher.presenter.guidevideo

import com.lanvezo.ott.data.entity.stream.Recommend

class GuideVideoPersistent {
    private val guideItems = mutableMapOf<Int, List<GuideVideoItem>>()
    private val guideIndex = mutableMapOf<Int, Int>()
    private val cachedAuthUrl = mutableMapOf<Int, String>()

    fun isRecommendItemsCached(recommend: Recommend): Boolean {
        // A missing entry and an empty list both count as not cached.
        return getCachedItems(recommend)?.isNotEmpty() ?: false
    }

    fun getCachedItems(recommend: Recommend): List<GuideVideoItem>? {
        return guideItems.get(recommend.getKey())
    }

    fun setCachedItems(recommend: Recommend, items: List<GuideVideoItem>) {
        guideItems[recommend.getKey()] = items
    }

    fun setCurrentIndex(recommend: Recommend, index: Int) {
        guideIndex[recommend.getKey()] = index
    }

    fun getCurrentIndex(recommend: Recommend) : Int {
        // A recommendation with no stored index starts at 0.
        return guideIndex[recommend.getKey()] ?: 0
    }

    fun getCachedAuthUrl(item: GuideVideoItem): String? {
        return cachedAuthUrl[item.getItemUrlKey()]
    }

    fun cacheAuthUrl(item: GuideVideoItem, url: String) {
        cachedAuthUrl[item.getItemUrlKey()] = url
    }

    private fun Recommend.getKey(): Int {
        // The key is only the hash code, so two recommendations with equal hash codes share one
        // entry.
        return this.hashCode()
    }

    private fun GuideVideoItem.getItemUrlKey(): Int {
        return this.hashCode()
    }

    companion object
}
