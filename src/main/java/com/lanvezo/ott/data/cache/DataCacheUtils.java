/*
 * Process-wide singleton cache that keeps loaded data so callers can reuse it instead of fetching
 * again. Paged results live in an LRU cache of at most 20 entries, keyed by code, page index and
 * page size. Categories and category items sit in hash maps, each locked on the map object itself.
 * Content units and the category entry list are held in a plain map and list. clearAllData empties
 * all of these at once.
 */
package com.lanvezo.ott.data.cache;

import android.util.LruCache;

import com.lanvezo.ott.data.entity.ContentUnit;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存统一从这里处理
 */
public class DataCacheUtils {
    private static final String TAG = "DataCacheUtils";

    /**
     * Private so that instances only come from getInstance; every store starts empty here.
     */
    private DataCacheUtils() {
        LogUtils.debug(TAG, "DataCacheUtils");
        mPageUnitDataCache = new LruCache<String, Object>(PAGE_UNIT_DATA_CACHE_SIZE);
        contentUnitMap = new HashMap<>();
        mCategoryCache = new HashMap<>();
        mCategoryItemMap = new HashMap<>();// 查询ITEM时需要
        mCategoryEntryList = new ArrayList<>();
    }

    private static DataCacheUtils mInstance = null;

    /**
     * Synchronized so that concurrent first calls still create just one instance, which then lives
     * for the rest of the process.
     */
    public static synchronized DataCacheUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DataCacheUtils();
        }
        return mInstance;
    }

    private final String KEY_STRING_CONNECTOR = "_";// 分页缓存键的连接符
    private final int PAGE_UNIT_DATA_CACHE_SIZE = 20;// 分页缓存最多保留的条目数
    /**
     * android.util.LruCache evicts the least recently used page once 20 entries are held, and it
     * rejects null keys or values.
     */
    private LruCache<String, Object> mPageUnitDataCache = null;
    private Map<String, ContentUnit> contentUnitMap = null;
    private Map<String, Category> mCategoryCache = null;
    private Map<String, CategoryItem> mCategoryItemMap = null;
    private List<CategoryEntry> mCategoryEntryList = null;

    /**
     * 清除所有缓存
     */
    public void clearAllData() {
        mPageUnitDataCache.evictAll();
        clearCategoryCache();
        contentUnitMap.clear();
        mCategoryEntryList.clear();
    }

    public List<CategoryEntry> getCategoryEntryList() {
        return mCategoryEntryList;
    }

    /**
     * Keeps the caller's list object itself rather than a copy. A null or empty argument is only
     * logged, and the previous list stays.
     */
    public void setCategoryEntryList(List<CategoryEntry> quickEntries) {
        LogUtils.showLog(TAG, "setCategoryEntryList,quickEntries=" + quickEntries);
        if (quickEntries != null && !quickEntries.isEmpty()) {
            this.mCategoryEntryList = quickEntries;
        } else {
            LogUtils.error(TAG, "setCategoryEntryList,quickEntries is empty");
        }
    }

    /**
     * 清除节目缓存
     */
    public void clearProgrammeCache() {
        mPageUnitDataCache.evictAll();
    }

    /**
     * 清除栏目缓存
     */
    public void clearCategoryCache() {
        // Each map is locked and cleared on its own, so a reader may briefly see items cleared
        // while categories remain.
        synchronized (mCategoryItemMap) {
            mCategoryItemMap.clear();
        }
        synchronized (mCategoryCache) {
            mCategoryCache.clear();
        }
    }

    /**
     * Clears the list currently held, which may be the very list passed to setCategoryEntryList.
     */
    public void clearPositionCache() {
        mCategoryEntryList.clear();
    }

    /**
     * 取栏目
     */
    public Category getCategoryFromCache(String keyCode) {
        LogUtils.debug(TAG, "getCategoryFromCache,keyCode=" + keyCode);
        synchronized (mCategoryCache) {
            return mCategoryCache.get(keyCode);
        }
    }

    /**
     * 放栏目
     */
    public void putCategoryToCache(String keyCode, Category value) {
        synchronized (mCategoryCache) {
            mCategoryCache.put(keyCode, value);
        }
    }

    /**
     * 取ITEM
     */
    public CategoryItem getCategoryItemFromCache(String keyCode) {
        LogUtils.debug(TAG, "getCategoryItemFromCache,keyCode=" + keyCode);
        synchronized (mCategoryItemMap) {
            return mCategoryItemMap.get(keyCode);
        }
    }

    /**
     * 放ITEM
     */
    public void putCategoryItemToCache(String keyCode, CategoryItem value) {
        LogUtils.debug(TAG, "putCategoryItemToCache,keyCode=" + keyCode);
        synchronized (mCategoryItemMap) {
            mCategoryItemMap.put(keyCode, value);
        }
    }

    /**
     * 初始化ITEM列表
     */
    public void initCategoryItemMap(Map<String, CategoryItem> cache) {
        // Clearing and refilling under one lock means a reader never sees a half-filled map.
        synchronized (mCategoryItemMap) {
            mCategoryItemMap.clear();
            mCategoryItemMap.putAll(cache);
        }
    }

    public void addPageUnitDataToCache(String keyCode, int pageIndex, int pageSize, Object value) {
        LogUtils.debug(TAG, "addPageUnitDataToCache with pageSize,key=" +
                keyCode + KEY_STRING_CONNECTOR + pageIndex + KEY_STRING_CONNECTOR + pageSize);
        // The key joins its parts with underscores: code "home", page 2, size 10 gives
        // "home_2_10". Equal codes with different page sizes are therefore cached separately.
        mPageUnitDataCache.put(keyCode + KEY_STRING_CONNECTOR + pageIndex + KEY_STRING_CONNECTOR + pageSize, value);
    }

    public Object getPageUnitDataFromCache(String keyCode, int pageIndex, int pageSize) {
        LogUtils.debug(TAG, "getPageUnitDataFromCache with pageSize,key=" +
                keyCode + KEY_STRING_CONNECTOR + pageIndex + KEY_STRING_CONNECTOR + pageSize);
        // Returns null on a miss or after eviction; a hit marks the entry as most recently used.
        return mPageUnitDataCache.get(keyCode + KEY_STRING_CONNECTOR + pageIndex + KEY_STRING_CONNECTOR + pageSize);
    }

    /**
     * 放节目单元内容
     */
    public void addUnitContentToCache(String key, ContentUnit value) {
        LogUtils.debug(TAG, "addUnitContentToCache,key=" + key);
        // A later value for the same key replaces the earlier one. Unlike the category maps, this
        // map is used without a lock.
        contentUnitMap.put(key, value);
    }

    public ContentUnit getUnitContentFromCache(String key) {
        LogUtils.debug(TAG, "getUnitContentFromCache,key=" + key);
        return contentUnitMap.get(key);
    }
}
