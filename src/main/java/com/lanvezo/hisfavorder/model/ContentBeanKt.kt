/*
 * Converts the proxy layer's Bookmark and Favorite records into ContentBean, logging each input
 * first. Each converter sets dataType to match the source. Nullable string fields become an empty
 * string. bizType is always left at its default of 3.
 */
@file:JvmName("ContentBeanKt")

package com.lanvezo.hisfavorder.model

import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.utils.LogUtils

/**
 * 从bookmark获取对象
 */
fun convertFromBookMark(bookmark: Bookmark): ContentBean {
    // The whole bookmark is written to the log through its string form.
    LogUtils.showLog("ContentBean", "convertFromBookMark,bookmark=${bookmark}")
    return ContentBean(
            dataType =ContentBean.DATA_TYPE_BOOKMARK ,
            id = bookmark.id,
            categoryCode = bookmark.categoryCode?:"",//处理可空型，为空则默认为空字符串
            categoryTitle = bookmark.categoryTitle?:"",
            itemCode = bookmark.itemCode ,
            itemTitle = bookmark.itemTitle,
            type = bookmark.type ,
            episodeIndex = bookmark.episodeIndex ,
            length = bookmark.length ,
            smallIcon = bookmark.smallIcon?:"",
            bigIcon = bookmark.bigIcon?:"",
            uri = bookmark.uri?:"",
            playTime = bookmark.playTime ,
            createTime = bookmark.createTime
    )
}

/**
 * Favorites carry no play position, so playTime is fixed at 0. The poster wall never shows a
 * progress label for favorites anyway, because dataType is DATA_TYPE_FAVORITE.
 */
fun convertFromFavorite(favorite: Favorite): ContentBean {
    LogUtils.showLog("ContentBean", "convertFromFavorite,favorite=${favorite}")
    return ContentBean(
            dataType =ContentBean.DATA_TYPE_FAVORITE,
            id = favorite.id ,
            categoryCode = favorite.categoryCode?:"",//处理可空型，为空则默认为空字符串
            categoryTitle = favorite.categoryTitle?:"",
            itemCode = favorite.itemCode ,
            itemTitle = favorite.itemTitle,
            type = favorite.type ,
            episodeIndex = favorite.episodeIndex ,
            length = favorite.length ,
            smallIcon = favorite.smallIcon?:"",
            bigIcon = favorite.bigIcon?:"",
            uri = favorite.uri?:"",
            playTime = 0  ,
            createTime = favorite.createTime
    )
}
