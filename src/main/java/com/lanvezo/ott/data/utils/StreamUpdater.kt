/*
 * Refreshes the stream data cache from the network in the background. The two floor methods each
 * run one query on an RxJava I/O thread and store the result in StreamDataCache before emitting,
 * so the success log comes only after the cache write. The neighbor-page methods move to an I/O
 * thread and use getNeighborPages to choose the adjacent pack of page numbers. They skip pages the
 * cache already holds and fetch the rest in a single comma-joined request, whose result is stored
 * back in the cache.
 */
package com.lanvezo.ott.data.utils

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.StreamDataCache
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.network.EpgDataPuller
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object StreamUpdater {

    /**
     * One shared puller serves every query in this object.
     */
    private val dataPuller = EpgDataPuller()

    fun updateSmartFloor() {
        LogUtils.showLog("StreamUpdater", "updateSmartFloor")
        // An exception thrown inside this block, including a failed cast, goes to the error
        // callback below rather than to the caller.
        Observable.create<BesTVResult> {
            val result = dataPuller.querySmartFloor()
            // Caching comes before onNext, so the success log only appears once the cache holds
            // the new screen.
            StreamDataCache.cacheSmartFloor(result.resultObj as ScreenResponse)
            it.onNext(result)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .subscribe({
                    LogUtils.showLog("StreamUpdater", "updateSmartFloor,success!!")
                }, {
                    LogUtils.showLog("StreamUpdater", "updateSmartFloor,fail!!")
                    it.printStackTrace()
                })

    }

    fun updateHomeScreen() {
        LogUtils.showLog("StreamUpdater", "updateHomeScreen")
        Observable.create<BesTVResult> {
            val result = dataPuller.queryNormalFloors()
            StreamDataCache.cacheNormalFloors(result.resultObj as ScreenResponse)
            it.onNext(result)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .subscribe({
                    LogUtils.showLog("StreamUpdater", "updateHomeScreen,success!!")
                }, {
                    LogUtils.showLog("StreamUpdater", "updateHomeScreen,fail!!")
                    it.printStackTrace()
                })

    }

    /**
     * Returns right away, so the leave log can print before the background update has run.
     */
    fun updateNeighborChannelPage(channelPage: ChannelPage?) {
        LogUtils.showLog("StreamUpdater", "enter updateNeighborChannelPage")
        // A null page schedules nothing.
        if (channelPage != null)
            Observable.just(channelPage)
                    .observeOn(Schedulers.io())
                    .subscribe {
                        // observeOn moves this lambda, and the network call inside it, onto an I/O
                        // thread.
                        updateChannelPage(it.packageCode, it.pageIndex, it.hasNext)
                    }
        LogUtils.showLog("StreamUpdater", "leave updateNeighborChannelPage")
    }

    /**
     * Runs on the calling thread and blocks during the query. Pages already cached are filtered
     * out first, so a fully cached neighbor pack costs no request.
     */
    internal fun updateChannelPage(packageCode: String, pageIndex: Int, hasNext: Int) {
        LogUtils.showLog("StreamUpdater", "enter updateChannelPage")
        val neighbourPages = getNeighborPages(pageIndex, hasNext)
        val toUpdatePages = neighbourPages.filter {
            StreamDataCache.getChannelPage(packageCode, it) == null
        }
        LogUtils.showLog("StreamUpdater", "updateChannelPage,finally,toUpdatePages=$toUpdatePages")
        if (toUpdatePages.isNotEmpty()) {
            try {
                // Page numbers are sent as one list; for example, [7, 8] becomes "7,8".
                val result = dataPuller.queryChannelPages(packageCode, toUpdatePages.joinToString(","))
                val channelPackage = result.resultObj as DomainChannelPackage
                StreamDataCache.cacheChannelPageList(packageCode, channelPackage)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun updateNeighborProgramPage(programPage: ProgramPage?) {
        LogUtils.showLog("StreamUpdater", "enter updateNeighborProgramPage")
        if (programPage != null)
            Observable.just(programPage)
                    .observeOn(Schedulers.io())
                    .subscribe {
                        updateProgramPage(it.channelCode, it.pageIndex, it.hasNext)
                    }
        LogUtils.showLog("StreamUpdater", "leave updateNeighborChannelPage")
    }

    /**
     * Same flow as updateChannelPage, but keyed by channel code and stored through
     * cacheDomainProgramPage.
     */
    internal fun updateProgramPage(channelCode: String, pageIndex: Int, hasNext: Int) {
        LogUtils.showLog("StreamUpdater", "enter updateProgramPage," +
                "channelCode=$channelCode, pageIndex=$pageIndex,hasNext=$hasNext")
        val toUpdatePage = getNeighborPages(pageIndex, hasNext)
        LogUtils.showLog("StreamUpdater", "updateProgramPage,toUpdatePages=$toUpdatePage")
        val finallyUpdatePage = toUpdatePage.filter {
            StreamDataCache.getProgramPage(channelCode, it) == null
        }
        LogUtils.showLog("StreamUpdater", "updateProgramPage,finally,finallyUpdatePages=$finallyUpdatePage")
        if (finallyUpdatePage.isNotEmpty()) {
            try {
                val pageResult = dataPuller.queryProgramPages(channelCode, finallyUpdatePage.joinToString(","))
                val domainChannel = pageResult.resultObj as DomainChannel
                StreamDataCache.cacheDomainProgramPage(channelCode, domainChannel)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    // Pages are fetched in packs of packSize; at a pack boundary, returns the pages of the next (or previous) pack.
    fun getNeighborPages(pageIndex: Int, hasNext: Int): List<Int> {
        // With 5: page 1 with hasNext gives 2..5, page 10 with hasNext gives 11..15, page 11 gives
        // 10 down to 6, and page 6 gives 5 down to 1.
        val packSize = 5
        if (hasNext > 0) {
            // The first pack has no page 0, so only four pages follow page 1.
            if (pageIndex == 1) {
                return (2..packSize).toList()
            } else if (pageIndex % packSize == 0) {
                return (pageIndex + 1..pageIndex + packSize).toList()
            }
        }
        // Needs no hasNext, so it is reached whenever the forward checks did not return. Page 1
        // fails pageIndex > 5 and so yields nothing.
        if (pageIndex % packSize == 1 && pageIndex > packSize) {
            return (pageIndex - 1 downTo pageIndex - packSize).toList()
        }
        // A page in the middle of a pack, or a last page with no next page, triggers no fetch.
        return emptyList()
    }
}
