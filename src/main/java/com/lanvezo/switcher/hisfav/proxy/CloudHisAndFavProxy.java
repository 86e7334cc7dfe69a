package com.lanvezo.switcher.hisfav.proxy;

import android.os.Handler;

import com.lanvezo.ott.data.HisFavManager;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.onlinevideo.QueryKey;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote implementation. Every call forwards to the shared HisFavManager instance, which reports
 * back through the given handler. Arguments that have no matching manager parameter are dropped:
 * contentType, isOnResume, the single Favorite and the single Bookmark.
 */
public class CloudHisAndFavProxy implements HisAndFavProxy {

    @Override
    public void queryFavorites(int pageIndex, int pageSize, int contentType, int isOnResume, Handler handler) {
        HisFavManager.getInstance().queryFavorites(pageIndex, pageSize, false, handler);
    }

    @Override
    public void queryHistories(int pageIndex, int pageSize, int contentType, int isOnResume, Handler handler) {
        HisFavManager.getInstance().queryBookmarks(pageIndex, pageSize, false, handler);
    }

    @Override
    public void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> items, Favorite favorite, Handler feedbackHandler) {
        HisFavManager.getInstance().addFavorites(items, feedbackHandler);
    }

    @Override
    public void deleteFavorites(String itemCode, String categoryCode, String categoryName, int contentType, Handler handler) {
        // When contentType is 4, the item code is replaced by an empty string, so only the category
        // code and category name reach the manager.
        if (contentType == 4) {
            HisFavManager.getInstance().deleteFavorite("", categoryCode, categoryName, handler);
        } else {
            HisFavManager.getInstance().deleteFavorite(itemCode, categoryCode, categoryName, handler);
        }
    }

    @Override
    public void addHistories(List<History> items, Bookmark bookmark, Handler feedbackHandler) {
        HisFavManager.getInstance().addBookmarks(items, feedbackHandler);
    }

    @Override
    public void deleteAllHistory(Handler handler) {
        HisFavManager.getInstance().deleteBookmark("", handler);
    }

    @Override
    public void deleteAllFavorites(Handler handler) {
        HisFavManager.getInstance().deleteFavorite("", "", "", handler);
    }

    @Override
    public void queryStatus(int tag, String categoryCode, String itemCode, int contentType, Handler handler) {
        // Same contentType 4 rule as deleteFavorites: the status lookup goes out with an empty item
        // code. The tag argument is never used here.
        if (contentType == 4) {
            HisFavManager.getInstance().queryStatus(categoryCode, "", handler);
        } else {
            HisFavManager.getInstance().queryStatus(categoryCode, itemCode, handler);
        }
    }

    @Override
    public void queryItemDetail(String itemCode, String categoryCode, Handler handler) {
        // The manager takes a list of keys, so the single item and category pair is wrapped in a
        // one-element list.
        QueryKey key = new QueryKey(itemCode, categoryCode);
        List<QueryKey> keys = new ArrayList<>();
        keys.add(key);
        HisFavManager.getInstance().queryItemContent(keys, handler);
    }

    @Override
    public void deleteHistoryAndRefreshPage(int pageIndex, int pageSize, String itemCode, int contentType, Handler feedbackHandler) {
        HisFavManager.getInstance().deleteBookmarkAndRefreshPage(pageIndex, pageSize, itemCode, feedbackHandler);
    }

    @Override
    public void deleteFavoriteAndRefreshPage(int pageIndex, int pageSize, String itemCode, String categoryCode, int contentType, Handler feedbackHandler) {
        HisFavManager.getInstance().deleteFavoriteAndRefreshPage(pageIndex, pageSize, itemCode, categoryCode, feedbackHandler);
    }
}
