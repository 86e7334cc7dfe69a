package com.lanvezo.switcher.hisfav.proxy;

import android.os.Handler;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;

import java.util.List;

/**
 * Contract shared by the remote and local history and favourite backends. Results come back
 * asynchronously as a Message to the supplied handler, never as a return value. An implementation
 * may ignore arguments it cannot use, such as contentType or isOnResume.
 */
public interface HisAndFavProxy {

    void queryFavorites(int pageIndex, int pageSize, int contentType, int isOnResume, Handler feedbackHandler);

    void queryHistories(int pageIndex,int pageSize, int contentType, int isOnResume, Handler feedbackHandler);

    void addHistories(List<History> bookmarks, Bookmark bookmark, Handler feedbackHandler);

    void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> items, Favorite favorite, Handler feedbackHandler);

    void deleteHistoryAndRefreshPage(int pageIndex,int pageSize, String itemCode, int contentType, Handler feedbackHandler);

    void deleteFavorites(String itemCode, String categoryCode, String categoryName, int contentType, Handler handler);

    void deleteFavoriteAndRefreshPage(int pageIndex, int pageSize, String itemCode, String categoryCode, int contentType, Handler feedbackHandler);

    void queryStatus(int tag, String categoryCode, String itemCode, int contentType, Handler handler);

    void queryItemDetail(String itemCode, String categoryCode, Handler handler);

    void deleteAllHistory(Handler handler);

    void deleteAllFavorites(Handler handler);
}
