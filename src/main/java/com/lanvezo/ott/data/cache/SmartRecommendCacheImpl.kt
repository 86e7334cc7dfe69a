/*
 * Builds a per-content-type cache of recommended programs for a home screen and gives each
 * recommendation code one program that no other code already holds. initSmartRecommendCache clears
 * old state, then gathers AI content types, item codes and title-plus-poster keys from every
 * floor. It then requests recommendations for each type asynchronously, dropping programs already
 * shown on the home screen. Until a type's request completes, getSmartProgram finds no list for it
 * and returns null.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description: 智能推荐缓存接口实现
 *
 */
class SmartRecommendCacheImpl : SmartRecommendCache {

  private val TAG = "SmartRecommendCache"

  private var homeScreen: HomeScreen? = null

  private val cacheTypeMap: MutableMap<String, List<Program>> = ConcurrentHashMap()
  private val cacheRecommendMap = mutableMapOf<String, Program>()

  private var typeList = listOf<String>()
  private var codeList = listOf<String>()
  private var titleImageList = listOf<String>()

  override fun initSmartRecommendCache(homeScreen: HomeScreen) {
    LogUtils.showLog(TAG, "initSmartRecommendCache")
    clearCache()

    this.homeScreen = homeScreen

    val floors = homeScreen.floors
    // The `!!` throws if any floor has null recmds; the same holds for items below.
    val aiItem = floors.flatMap { it.recmds!! }

    typeList = aiItem.filter { it.isNeedAiRecmd && it.aiContentType.isNullOrBlank().not() }
        .mapNotNull { it.aiContentType }
        .distinct()

    val allItem = aiItem.flatMap { it.items!! }
    codeList = allItem.mapNotNull { getItemCodeFormUri(it.uri) }
        .filter { it.isNotEmpty() }

    // These keys pair with filterByHomeScreen, which builds the same concatenation from a
    // program's name and poster.
    titleImageList = allItem.map { it.title + it.poster }

    typeList.forEach {
      getRecommendProgramByTypeAndFilterWithHomeScreen(it)
    }

    LogUtils.showLog(TAG, "initSmartRecommendCache finish")
  }

  private fun getRecommendProgramByTypeAndFilterWithHomeScreen(type: String?) {
    android.util.Log.d("SmartRecommendCache", type.toString())
    if (type != null) {
      OttDataManager.INSTANCE.getRecommendProgram("", type, "7")
          .observeOn(Schedulers.io())
          .subscribe(Consumer {
            // A failed response or a resultObj of another type returns early, leaving this type
            // absent from cacheTypeMap.
            val data = (it?.takeIf { it != null && it.isSuccessed && it.resultObj is RecommendProgram } ?: return@Consumer).resultObj as RecommendProgram
            val list = data.programs?.filter {
              filterByHomeScreen(it).not()
            } ?: emptyList()
            // The write runs on an io thread, which is why cacheTypeMap is a ConcurrentHashMap.
            cacheTypeMap[type] = list
          }, Consumer<Throwable> {
            LogUtils.showLog(TAG, "getRecommendProgram error: ${it.message}")
          })
    }
  }


  /**
   * 智能推荐获取数据接口
   */
  override fun getSmartProgram(recommendCode: String, recommendType: String): Program? {
    // A code that already has an assignment always gets the same program back.
    var program: Program? = cacheRecommendMap[recommendCode]
    if (program == null) {
      val programs = cacheTypeMap[recommendType]
      if (programs != null && programs.isNotEmpty()) {
        for (candidate in programs) {
          // Each candidate is checked against every existing assignment, and equal programs are
          // skipped, so each program goes to at most one code.
          val assigned = cacheRecommendMap.entries
              .asSequence()
              .find {
                it.value == candidate
              }

          if (assigned == null) {
            program = candidate
            cacheRecommendMap[recommendCode] = candidate
            break
          }
        }
      }
    }

    LogUtils.showLog(TAG, "getSmartProgram final ${program?.name}")
    return program
  }

  /**
   * 清除缓存数据
   */
  fun clearCache() {
    LogUtils.showLog(TAG, "clearCache")
    cacheTypeMap.clear()
    cacheRecommendMap.clear()
  }

  private fun filterByHomeScreen(program: Program): Boolean {
    LogUtils.showLog(TAG, program.name + " " + program.code)
    return codeList.contains(program.code) || titleImageList.contains(program.name + program.poster)
  }

  /**
   * 将 uri 按 "|" 分割，取倒数第二段作为节目编码
   */
  private fun getItemCodeFormUri(uri: String?): String? {
    uri ?: return null
    val split = uri.split("|")
    if (split.size <= 2) {
      return null
    }
    // For example, "a|b|c" reversed is [c,b,a], so index 1 gives "b"; a uri with two or fewer
    // parts gives null.
    return split.reversed()[1]
  }


}
