/*
 * Wraps a recommendation entry as a guide video that can work out its own play URL when asked.
 * Each subclass's requestVideoPlayUrl sends an asynchronous auth request through OttDataManager
 * and blocks the calling thread on a CountDownLatch until the callback fires. It then returns the
 * first play URL from a successful result, or null. The companion factories for news and program
 * items block the same way while a listing request fills the returned list, so a caller on the
 * thread that delivers those callbacks would wait forever. ProgramItem falls back to its program's
 * first spotlight when the main auth gives no URL.
 */
package com.lanvezo.ott.launcher.presenter.guidevideo

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.callback.EpgDataCallBack
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.proxy.authen.AuthResult

import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

/**
 * 子类GuideVideoItem除了保存初始信息之外，包含生成可播放地址的能力
 */
abstract class GuideVideoItem(protected val item: RecommendItem) {
    var title: String? = item.title
    /**
     * Computed once at construction, so later changes to the item's poster fields are not
     * reflected.
     */
    val posterUrl = getPosterUrlFromRecommendItem(item)

    fun getRelativeRecommendItem() = item

    @Throws(InterruptedException::class)
    abstract fun requestVideoPlayUrl(): String?

    private fun getPosterUrlFromRecommendItem(item: RecommendItem): String? {
        // An empty poster string selects posterBak, which is returned as is and may be null.
        return if (item.poster.isNotEmpty()) item.poster else item.posterBak
    }

    /**
     * A null or unsuccessful result gives null. On success only the first play URL is used, and
     * the result is null when the list is missing or empty. A non-null resultObj of another type
     * makes the cast throw ClassCastException.
     */
    protected fun getPlayUrlFromBesTVResult(result: BesTVResult?): String? {
        return if (result?.isSuccessed == true) {
            (result.resultObj as AuthResult?)?.playURLs?.getOrNull(0)
        } else {
            null
        }
    }

    /**
     * Authorizes with the recommendation item's own category code and item code.
     */
    class GuideLoopItem(item: RecommendItem) : GuideVideoItem(item) {
        val categoryCode = item.categoryCode
        val itemCode = item.itemCode

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            // The callback writes result before counting down, so the value read after await is
            // the one the callback set. If the callback never runs, await never returns.
            val lock = CountDownLatch(1)
            OttDataManager.INSTANCE.auth(item.categoryCode, item.itemCode, object : EpgDataCallBack {
                override fun onReceiveEpgData(response: BesTVResult?) {
                    result = getPlayUrlFromBesTVResult(response)
                    lock.countDown()
                }
            })
            lock.await()
            return result
        }
    }


    /**
     * Shares the recommendation item's poster and category code but carries its own title and item
     * code taken from one entry of the loop program list.
     */
    class NewsVideoItem(item: RecommendItem, _title: String, val itemCode: String) : GuideVideoItem(item) {
        init {
            this.title = _title
        }

        val categoryCode = item.categoryCode

        companion object {
            @Throws(InterruptedException::class)
            fun requestNewsVideoItem(recommend: Recommend): List<NewsVideoItem> {
                val ret = mutableListOf<NewsVideoItem>()
                // A recommendation with no items returns an empty list without sending any
                // request.
                val recommendItem = recommend.items.getOrNull(0) ?: return ret
                val lock = CountDownLatch(1)
                OttDataManager.INSTANCE.getLoopProgramsForLauncher(recommendItem.categoryCode, object : EpgDataCallBack {
                    override fun onReceiveEpgData(result: BesTVResult) {
                        try {
                            // A null or missing payload returns early, but the finally block still
                            // releases the latch, so the caller gets whatever was added so far.
                            val itemResult = result.resultObj as ItemResult? ?: return
                            val items = itemResult.items ?: return
                            for (item in items) {
                                // Every entry reuses the same recommendItem, so all news items
                                // show its poster.
                                ret.add(NewsVideoItem(recommendItem, item.title, item.code))
                            }
                        } finally {
                            lock.countDown()
                        }
                    }
                })

                lock.await()
                return ret
            }
        }

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            // Pairs the shared category code with this entry's own item code, not the
            // recommendation item's.
            OttDataManager.INSTANCE.auth(item.categoryCode, itemCode, object : EpgDataCallBack {
                override fun onReceiveEpgData(response: BesTVResult?) {
                    result = getPlayUrlFromBesTVResult(response)
                    lock.countDown()
                }
            })
            lock.await()
            return result
        }
    }


    /**
     * Treats the recommendation item's itemCode as a live channel code and authorizes it through
     * the longer auth overload with fixed arguments.
     */
    class NewsLiveItem (item: RecommendItem) : GuideVideoItem(item) {
        val channelCode = item.itemCode

        @Throws(InterruptedException::class)
        override  fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val categoryCode = ""
            val clipCode = ""
            val serviceCode = "1"
            val type = 2
            val episodeCode = ""
            val lock = CountDownLatch(1)
            OttDataManager.INSTANCE.auth(categoryCode, item.itemCode, clipCode, serviceCode, type, episodeCode, object : EpgDataCallBack {
                override fun onReceiveEpgData(response: BesTVResult?) {
                    result = getPlayUrlFromBesTVResult(response)
                    lock.countDown()
                }
            })
            lock.await()
            return result
        }
    }

    /**
     * The title and the codes come from the program, while the poster still comes from the
     * recommendation item.
     */
    class ProgramItem(item: RecommendItem, private val program: Program) : GuideVideoItem(item) {
        init {
            this.title = program.name
        }

        val categoryCode = program.categoryCode
        val itemCode = program.code

        /**
         * Becomes true once the main auth has produced no URL and the spotlight fallback has been
         * tried.
         */
        private var isSpotlightUrl = false

        companion object {
            @Throws(InterruptedException::class)
            fun requestProgramItems(recommend: Recommend): List<ProgramItem>  {
                val ret = mutableListOf<ProgramItem>()
                val recommendItem = recommend.items.getOrNull(0) ?: return ret
                // only link type 15 carries a channel code in its uri
                if (recommendItem.linkType != 15) {
                    return ret
                }

                val codes = RecommendViewJumpUtil.getChannelCode(recommendItem.uri)
                // The channel code is the second element. With fewer than two codes this is null,
                // and an empty list is returned without a request.
                val channelCode = codes.getOrNull(1)
                if (channelCode != null) {
                    // Only the first page of programs is requested.
                    val pageIndex = 1
                    val lock = CountDownLatch(1)
                    OttDataManager.INSTANCE.getProgramPage(channelCode, pageIndex)
                            .subscribe(object : Consumer<BesTVResult> {
                                override fun accept(it: BesTVResult) {
                                    run {
                                        try {
                                            val page = it.resultObj as ProgramPage?  ?: return

                                            // Keeps at most six programs, so a page of 10 yields
                                            // the first 6. subList is a view backed by the page's
                                            // list.
                                            val programs = (page.programs ?: return).let {
                                                if (it.size > 6) {
                                                    it.subList(0, 6)
                                                } else {
                                                    it
                                                }
                                            }
                                            for (program in programs) {
                                                ret.add(ProgramItem(recommendItem, program))
                                            }
                                        } finally {
                                            // Counting down in finally releases the caller even
                                            // when a null page or null program list returns early.
                                            lock.countDown()
                                        }
                                    }
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(it: Throwable) {
                                    // A failed request yields an empty result instead of blocking.
                                    lock.countDown()
                                }
                            })
                    // Waits until either the success consumer or the error consumer has counted
                    // down.
                    lock.await()
                }

                return ret
            }
        }

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            OttDataManager.INSTANCE.auth(program.categoryCode, program.code, object : EpgDataCallBack {
                override fun onReceiveEpgData(response: BesTVResult?) {
                    result = getPlayUrlFromBesTVResult(response)
                    lock.countDown()
                }
            })
            lock.await()

            // Both null and an empty string trigger the fallback, so a failed auth leads to a
            // second request for the spotlight.
            if (result.isNullOrEmpty()) {
                isSpotlightUrl = true
                result = requestSpotlightUrl()
            }
            return result
        }

        @Throws(InterruptedException::class)
        private fun requestSpotlightUrl(): String? {
            var result: String? = null
            // A program without spotlights returns null without sending a second request.
            val spotlight = program.spotlights.getOrNull(0) ?: return null
            val lock = CountDownLatch(1)
            // The spotlight's categoryPath is passed where the other auth calls pass a category
            // code.
            OttDataManager.INSTANCE.auth(spotlight.categoryPath, spotlight.code, object : EpgDataCallBack {
                override fun onReceiveEpgData(response: BesTVResult?) {
                    result = getPlayUrlFromBesTVResult(response)
                    lock.countDown()
                }
            })
            lock.await()
            return result
        }

    }
}
