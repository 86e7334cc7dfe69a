/*
 * Keeps EPG home data in memory and on disk: the home screen, the first smart-floor tab and floor,
 * channel packages, and LRU maps of channel pages and program pages keyed by code plus page index.
 * ScreenResponse data comes in through cacheSmartFloor or cacheNormalFloors. Converting a channel
 * page also converts each of its channels, and that step stores their program pages, so one call
 * fills both page caches and writes each page to disk first. Getters test freshness with
 * cacheValid and return copies, and the page getters fall back to the disk files. initLocalStream
 * reloads both floor files on an io thread.
 */
package com.lanvezo.ott.data.cache

import android.util.LruCache

import com.lanvezo.ott.data.entity.stream.Channel
import com.lanvezo.ott.data.entity.stream.ChannelPackage
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPage
import com.lanvezo.ott.data.entity.stream.domain.DomainProgramPage
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.utils.EpgDataConstants
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * EpgHomeActivity显示数据的缓存：板块数据(HomeScreen、智能楼层Tab/Floor)及电视猫数据(频道包、频道列表页、节目列表页)，
 * 使用内存缓存与磁盘缓存。
 */
object StreamDataCache {
    //电视猫相关数据-缓存生存时间(频道包、频道列表及节目列表数据)
    private var streamCacheInSec = 2 * 60 * 60

    //板块数据缓存生存时间的下限(秒)
    private const val CACHE_THRESHOLD = 300

    //EPG板块相关数据-缓存生存时间
    private var homeScreenCacheInSec = CACHE_THRESHOLD

    fun setHomeScreenCacheInSec(value:Int) {
        // Values below the 300-second floor are raised to it, so 120 becomes 300 while 600 stays
        // 600.
        homeScreenCacheInSec = if(value<CACHE_THRESHOLD) CACHE_THRESHOLD else value
    }

    private var homeScreen : HomeScreen? = null

    /**
     * Uses the default cachePeriod, homeScreenCacheInSec; a stale or missing screen returns null,
     * and callers get a copy, not the stored instance.
     */
    fun getHomeScreen(): HomeScreen? =
            homeScreen?.takeIf { cacheValid(it) }?.copy()

    private var channelPackages: List<ChannelPackage>? = null

    /**
     * Freshness is judged only by the first package's cacheTime against streamCacheInSec (7200 s),
     * and an empty list is treated as a miss.
     */
    fun getChannelPackages(): List<ChannelPackage>? =
            channelPackages?.takeIf { it.isNotEmpty() && cacheValid(it[0], streamCacheInSec) }?.toList()

    private var normalTabs :List<Tab> = emptyList() //normalTabs：常规楼层Tab
    private var normalFloors :List<Floor> = emptyList()  //normalFloors：常规楼层Floor

    //智能楼层相关
    private var firstTab : Tab? = null  //板块信息-智能楼层第一个tab
    /**
     * These two are cleared by clearStreamCache, but normalTabs and normalFloors are not.
     */
    private var firstFloor : Floor? = null//板块信息-智能楼层第一个floor
    //频道包页  key:packageCode_pageIndex
    //保存的是由接口返回数据转换成的程序结构的Model
    private val channelPages = LruCache<String, ChannelPage>(6)

    //节目列表页 key:channelCode_pageIndex
    private val programPages = LruCache<String, ProgramPage>(6)

    //key：channelCode，value：含有节目的频道所在的频道列表页码
    val pageIndexForChannelInLauncher = HashMap<String,Int>()

    //key：channelCode，value：频道所在的频道列表页码
    val pageIndexForAllChannel = HashMap<String,Int>()

    /**
     * The smart floor file is read first, then the normal floor file, inside one emitter, so an
     * exception while parsing the first skips the second and lands in the error callback.
     * cacheSmartFloor and cacheNormalFloors also write each file back through saveScreenFile.
     */
    fun initLocalStream() {
        Observable.create<Any> {
            LogUtils.showLog("StreamCache", "initLocalStream")
            //1 本地读取
            val smartFloorJson = FileUtils.readFile(EpgDataConstants.SMART_FLOOR_LOCAL_FILE_PATH)
            cacheSmartFloor(JsonUtils.ObjFromJson(smartFloorJson, ScreenResponse::class.java))

            val normalFloorJson = FileUtils.readFile(EpgDataConstants.NORMAL_FLOOR_LOCAL_FILE_PATH)
            cacheNormalFloors(JsonUtils.ObjFromJson(normalFloorJson, ScreenResponse::class.java))

        }.subscribeOn(Schedulers.io())
                .subscribe({
                    //initLocalStream成功回调
                }, {
                    //initLocalStream失败回调
                    it.printStackTrace()
                })
    }

    //检查并更新电视猫本地缓存
    fun checkLocalCacheSize() {
        try {
            // The folder size divided by 1024 is compared with 10*1024, so deletion starts once
            // that quotient passes 10240.
            val cacheFileSize = FileUtils.getFolderSize(EpgDataConstants.STREAM_LOCAL_FILE_PATH) / 1024
            LogUtils.showLog("StreamCache", "checkLocalCacheSize,cacheFileSize=$cacheFileSize KB")

            //以10M作为阈值，超出阈值时清理
            if(cacheFileSize > 10*1024) {
                //删除缓存
               deleteStreamCacheFile()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //从储存中删除电视猫数据缓存
    fun deleteStreamCacheFile() {
        // Only files on disk are removed here; the in-memory LruCaches and index maps keep their
        // entries.
        FileUtils.deleteDir(EpgDataConstants.STREAM_LOCAL_FILE_PATH, false)
    }

    //清空内存缓存
    fun clearStreamCache() {
        firstTab = null
        firstFloor = null
        channelPackages = null
        homeScreen = null
        // evictAll empties the LRU maps, and the next page lookup then reads from the disk files.
        channelPages.evictAll()
        programPages.evictAll()
    }

    //判断数据是否过时
    private fun cacheValid(cacheData: CacheUnit, cachePeriod: Int = homeScreenCacheInSec): Boolean {
        // cacheTime is compared with the wall clock in milliseconds, so the period in seconds is
        // scaled by 1000.
        val lifeTime = System.currentTimeMillis() - cacheData.cacheTime
        LogUtils.showLog("StreamCache", "cacheValid,cacheData.cacheTime=${cacheData.cacheTime} " +
                ",cachePeriod=$cachePeriod seconds, lifeTime=$lifeTime milliseconds")
        // Ten seconds are taken off the period: with 300 s an entry is valid while its age is
        // below 290000 ms, and with 7200 s while it is below 7190000 ms.
        return lifeTime < (cachePeriod - 10)*1000
    }


    //取得缓存中第一个板块的Tab和Floor,智能楼层返回
    fun getSmartFloorTab(): Pair<Tab?, Floor?> {
        // Tab and floor are checked separately, so the pair can hold one valid value and one null.
        val validTab = firstTab?.takeIf { cacheValid(it) }?.copy()
        val validFloor = firstFloor?.takeIf { cacheValid(it) }?.copy()
        return Pair(validTab,validFloor)
    }


    //取得缓存中对应频道包对应页的频道数据
    fun getChannelPage(packageCode: String, pageIndex: Int): ChannelPage?{
        LogUtils.showLog("StreamCache", "getChannelPage,key:$packageCode" + "_$pageIndex")
        // With packageCode "P1" and pageIndex 0 the key is "P1_0". A missing or stale memory entry
        // falls through to the disk file. A page read from disk is not put back into channelPages,
        // and either result is copied before it is returned.
        return (channelPages.get(packageCode+"_"+pageIndex)?.takeIf { cacheValid(it,streamCacheInSec) }
                ?:loadPageDataFromDisk(packageCode, pageIndex, "channelPage", ChannelPage::class.java))?.copy()
    }

    //取得缓存中对应频道列表对应页的节目列表数据
    fun getProgramPage(channelCode: String, pageIndex: Int): ProgramPage?{
        LogUtils.showLog("StreamCache", "getProgramPage,key:$channelCode" + "_$pageIndex")
        // Same lookup order as getChannelPage, with keys built from channelCode and stored under
        // the "programPage" file prefix.
        return (programPages.get(channelCode+"_"+pageIndex)?.takeIf { cacheValid(it, streamCacheInSec) }
                ?:loadPageDataFromDisk(channelCode, pageIndex, "programPage", ProgramPage::class.java))?.copy()
    }





    /********************************************Save BEGIN************************************************/
    //缓存智能楼层数据
    fun cacheSmartFloor(screen: ScreenResponse?) {
        LogUtils.showLog("StreamCache", "cacheSmartFloor")
        if(screen != null) {
            firstTab = screen.tabs?.firstOrNull()
            firstFloor = screen.floors?.firstOrNull()
            LogUtils.showLog("StreamCache", "firstTab=$firstTab")
            LogUtils.showLog("StreamCache", "firstFloor=$firstFloor")
            // The packages are converted first, so the log line below reads them through
            // getChannelPackages and its freshness check.
            channelPackages = screen.channelPackages?.map { convertChannelPackage(it) }
            LogUtils.showLog("StreamCache", "channelPackages=${getChannelPackages()}")
            //缓存频道列表页数据
            screen.channelPackages?.forEach { cacheChannelPageList(it.code,it.channelPages) }

            //记录含有节目的频道所在的页码
            screen.channelPackages?.let { cacheChannelPageInLauncher(it) }

            LogUtils.showLog("StreamCache", "channelPages=$channelPages")
            LogUtils.showLog("StreamCache", "programPages=$programPages")
            // The response is written to the smart floor file even when it has just been read from
            // that file by initLocalStream.
            saveScreenFile(screen,true)
        }
    }

    //缓存常规楼层数据
    fun cacheNormalFloors(screen: ScreenResponse?)  {
        LogUtils.showLog("StreamCache", "cacheNormalFloors")
        if(screen != null) {
            normalTabs = screen.tabs?:emptyList()
            normalFloors = screen.floors?:emptyList()
            // A missing background picture becomes an empty string and missing logos an empty
            // list, so HomeScreen always gets non-null arguments.
            screen.run { homeScreen = HomeScreen(bgPic?:"", logos?:emptyList(),normalTabs, normalFloors)}
            LogUtils.showLog("StreamCache", "homeScreen=${getHomeScreen()}")
            saveScreenFile(screen)
        }

        //记录含有节目的频道所在的页码
        screen?.channelPackages?.let { cacheChannelPageInLauncher(it) }
    }

    //楼层数据保存到磁盘
    private fun saveScreenFile(screen: ScreenResponse, smart:Boolean = false) {
        //1 转成json字符串
        val s = JsonUtils.ObjToJson(screen)
        val path = if (smart) EpgDataConstants.SMART_FLOOR_LOCAL_FILE_PATH else EpgDataConstants.NORMAL_FLOOR_LOCAL_FILE_PATH
        // Floor files get a 300000 ms period from CACHE_THRESHOLD, regardless of
        // homeScreenCacheInSec.
        saveFile(s, path,CACHE_THRESHOLD*1000)
    }

    //频道列表页和节目列表页数据转换之后，统一缓存到磁盘
    private fun storePageDataOnDisk(parentCode: String, pageIndex: Int, pageData: Any, filePrefix: String) {
        LogUtils.showLog("StreamCache", "storePageDataOnDisk")
        val s = JsonUtils.ObjToJson(pageData)
        // File names follow prefix_code_index.json, the same pattern loadPageDataFromDisk
        // rebuilds, so both must change together.
        val filePath = EpgDataConstants.STREAM_LOCAL_FILE_PATH+"${filePrefix}_${parentCode}_$pageIndex.json"
        saveFile(s, filePath)
    }

    //写入文件并记录其缓存时间(毫秒)
    private fun saveFile(jsonStr:String,filePath: String,cachePeriod :Int =  7200000) {
        try {
            FileUtils.writeFile(jsonStr, filePath, false)
            // The period is recorded only after writeFile returns; an exception in either call is
            // printed and swallowed.
            LocalFileTimeTool.addCacheInfo(filePath,cachePeriod)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //从磁盘缓存读取分页数据，文件过期时返回null
    private fun <T> loadPageDataFromDisk(parentCode: String, pageIndex: Int, filePrefix: String, classOfT: Class<T>): T? {
        LogUtils.showLog("StreamCache", "loadPageDataFromDisk,key: $parentCode" + ",$pageIndex")

        val filePath = EpgDataConstants.STREAM_LOCAL_FILE_PATH+"${filePrefix}_${parentCode}_$pageIndex.json"

        // Expiry is decided by LocalFileTimeTool from the period recorded in saveFile, not by the
        // page's own cacheTime.
        if (LocalFileTimeTool.isFileValid(filePath)) {
            LogUtils.showLog("StreamCache", "loadPageDataFromDisk, Local file is valid!")
            val result = FileUtils.readFile(filePath)
            return JsonUtils.ObjFromJson(result, classOfT)
        } else {
            LogUtils.showLog("StreamCache", "loadPageDataFromDisk, Local file is invalid!")
            return null
        }
    }


    //频道包接口返回数据之后数据转换之后，缓存频道包数据(程序结构与接口返回数据结构一致，简单转换转换)
    fun cacheChannelPackages(packagesResponse: DomainChannelPackageResponse) {
        LogUtils.showLog("StreamCache", "cacheChannelPackages")
        // A null package list in the response sets channelPackages to null, which
        // getChannelPackages reports as a miss.
        channelPackages = packagesResponse.channelPackages?.map { convertChannelPackage(it) }
        LogUtils.showLog("StreamCache", "cacheChannelPackages，channelPackages=${getChannelPackages()}")
    }

    //频道列表接口返回数据之后数据转换之后，缓存频道列表数据(程序结构与接口返回数据结构一致，简单转换)
    fun cacheChannelPageList(packageCode: String, channelPackage:DomainChannelPackage?) {
        LogUtils.showLog("StreamCache", "cacheChannelPageList from DomainChannelPackage,packageCode=$packageCode")
        channelPackage?.let {cacheChannelPageList(packageCode,channelPackage.channelPages)}
    }
    private fun cacheChannelPageList(packageCode: String, domainChannelPageList:List<DomainChannelPage?>?) {
        LogUtils.showLog("StreamCache", "cacheChannelPageList,packageCode=$packageCode")
        domainChannelPageList?.forEach {
            // Null pages are skipped without stopping the loop.
            if(it == null) return@forEach
            LogUtils.showLog("StreamCache", "cacheChannelPageList,key:$packageCode" + "_${it.pageIndex}")
            val pageData = convertChannelPage(packageCode, it)
            //磁盘缓存放在内存缓存之前
            storePageDataOnDisk(packageCode,it.pageIndex,pageData,"channelPage")
            channelPages.put(packageCode + "_"+it.pageIndex, pageData)
        }
    }

    //缓存频道对应的节目列表数据(程序结构与接口返回数据结构一致，简单转换)
    fun cacheDomainProgramPage(channelCode: String, domainChannel: DomainChannel?) {
        domainChannel?.let {
            it.programPages?.forEach {
                // The parent channel's name and template are copied into every program page,
                // because the response pages lack them.
                val programPage = convertProgramPage(channelCode,domainChannel.name,domainChannel.templCode,it)
                //磁盘缓存放在内存缓存之前
                storePageDataOnDisk(channelCode,it.pageIndex,programPage,"programPage")
                cacheProgramPage(channelCode,it.pageIndex,programPage)
            }

        }

    }

    //节目列表页(ProgramPage)存内存缓存
    private fun cacheProgramPage(channelCode: String, pageIndex: Int, programPage: ProgramPage) {
        LogUtils.showLog("StreamCache", "cacheProgramPage,key:$channelCode" + "_$pageIndex")
        // Only six program pages stay in memory; older keys are evicted and then come from disk.
        programPages.put(channelCode + "_$pageIndex", programPage)
    }




    //记录含有节目的频道所在的频道列表页码
    private fun  cacheChannelPageInLauncher(channelPackages: List<DomainChannelPackage>) {

        // Packages with null or empty page lists are dropped before flattening, which is what
        // makes the non-null assertion hold.
        val channelPages = channelPackages.filter { !it.channelPages.isNullOrEmpty() }
                .flatMap {it.channelPages!!}
        channelPages.forEach {page->page.channels.filter { channel ->
            !channel.programPages.isNullOrEmpty()
        }.forEach {channel->
            pageIndexForChannelInLauncher[channel.code] = page.pageIndex} }
        LogUtils.showLog("StreamCache", "after cacheChannelPageInLauncher,pageIndexForChannelInLauncher=$pageIndexForChannelInLauncher")
    }

    //缓存全部频道列表索引数据
    fun cacheChannelPageIndex(channelPackage: DomainChannelPackage?) {
        // Unlike the launcher map, every channel is indexed, with or without programs; a null
        // package or page list leaves the map unchanged.
        channelPackage?.channelPages?.forEach { page->page.channels.forEach {
            channel->pageIndexForAllChannel[channel.code] = page.pageIndex
        } }
        LogUtils.showLog("StreamCache", "after cacheChannelPageIndex,pageIndexForAllChannel=$pageIndexForAllChannel")
    }


    /********************************************Save END************************************************/

    /********************************************Convert BEGIN************************************************/
    //程序结构与接口返回数据结构一致，但是接口返回数据结构没有频道名称、频道模板，即用程序结构做了拼接转换
    private fun convertProgramPage(channelCode: String,channelName: String,channelTemplate: String,programPage: DomainProgramPage) =
            ProgramPage(channelCode,channelName,channelTemplate,programPage.pageIndex,programPage.hasNext,programPage.programs)

    //程序结构与接口返回数据结构一致，但是接口返回数据结构没有程序数据，即用程序结构做了拼接转换(期间通过ProgramPage缓存做一次间接持有得到节目数据)
    private fun convertChannel(data: DomainChannel): Channel {
        // Converting a channel stores its program pages, so the Channel model can drop them and
        // pages are looked up later by channel code.
        cacheDomainProgramPage(data.code,data)
        return   Channel(data.code,data.name,data.templCode,data.count)
    }
    private fun convertChannelPage(packageCode: String, data: DomainChannelPage): ChannelPage {
        // Channels are converted in page order, and each conversion writes the program files of
        // that channel.
        return ChannelPage(packageCode,data.pageIndex,data.hasNext,data.channels.map { convertChannel(it) })
    }

    /**
     * Only code, name and count are kept; the package's pages are cached separately by
     * cacheChannelPageList.
     */
    private fun convertChannelPackage(data: DomainChannelPackage) =
            ChannelPackage(data.code,data.name,data.count)
    /********************************************Convert END************************************************/
}
