/*
 * Singleton facade that routes history and favourite operations to either a cloud proxy or a local
 * proxy. Each public operation calls getHisAndFavProxy, which reads the CloudHisFav switch through
 * the non-blocking lookup and builds a fresh proxy every time. A change of the switch therefore
 * takes effect at the next operation, and results come back on the Handler the caller passes. The
 * online* methods build single-entry lists and entries from item details, and for contentType 4
 * they put the category code where the item code would go.
 */
package com.lanvezo.switcher.hisfav;

import android.os.Handler;
import android.util.Log;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.switcher.hisfav.proxy.CloudHisAndFavProxy;
import com.lanvezo.switcher.hisfav.proxy.HisAndFavProxy;
import com.lanvezo.switcher.hisfav.proxy.LocalHisAndFavProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 1.根据开关查询收藏列表和历史播放列表
 * 2.根据开关添加收藏和播放历史
 */
public class HisFavSwitchHelper {
    /**
     * Overwritten on every getHisAndFavProxy call, so no proxy instance is reused from one
     * operation to the next.
     */
    private HisAndFavProxy hisAndFavProxy;

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final HisFavSwitchHelper ourInstance = new HisFavSwitchHelper();

    public static HisFavSwitchHelper getInstance() {
        return ourInstance;
    }

    private HisFavSwitchHelper() {

    }

    /**
     * The module service CloudHisFav switches the cloud history and favourites on with "1", as
     * the other module switches (SupportMultiScreen) do; anything else keeps them on the TV.
     */
    public boolean isSupportCloudHisFav(String value) {
        // Null or any string other than "1" gives false, because equals is called on the literal
        // and not on value.
        return "1".equals(value);
    }

    /**
     * Reads the switch through getLocalModuleService. This variant is the only one
     * getHisAndFavProxy uses for routing.
     */
    public String getCloudHisFavNonBlock(){
        String value = AuthenProxy.getInstance().getLocalModuleService("CloudHisFav");
        Log.d("HisFavSwitchHelper", "isSupportCloudHisFav=" + value);
        return value;
    }

    public String getCloudHisFavBlock(){
        // Reads the same key through getModuleService; nothing in this class routes on this
        // result.
        String value = AuthenProxy.getInstance().getModuleService("CloudHisFav");
        Log.d("HisFavSwitchHelper", "isSupportCloudHisFav=" + value);
        return value;
    }

    /***
     *  获取收藏列表    根据开关来查询云端服务器或者电视端
     * */
    public void queryFavorites(int pageIndex,int pageSize, int type,int globalType,Handler feedbackHandler){
        // Paging and type arguments pass through unchanged, and the chosen proxy decides how to
        // use them.
        getHisAndFavProxy().queryFavorites(pageIndex,pageSize, type,globalType,feedbackHandler);
    }

    /***
     *   获取播放历史   根据开关来查询云端服务器或者电视端
     * */
    public void queryHistories(int pageIndex, int pageSize, int type, int globalType,Handler feedbackHandler) {
        getHisAndFavProxy().queryHistories( pageIndex,  pageSize,  type, globalType, feedbackHandler);
    }
    /***
     *  加入收藏      根据开关来选择加入到云端服务器或者电视端
     * */
    public void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> favList, Favorite favorite, Handler handler) {
        getHisAndFavProxy().addFavorites(favList,favorite,handler);
    }
    /**
     *    根据云端开关来决定是在云端删除还是在内存删除
     *    (这种方法可以用来删除电视端和云端的数据)
     */
    public void deleteFavorites(String itemCode, String categoryCode, String categoryName, int contentType , Handler handler){
        getHisAndFavProxy().deleteFavorites(itemCode, categoryCode, categoryName, contentType ,handler);
    }
    /**
     *    根据云端开关来决定是在云端增加还是在内存增加
     *    (这种方法可以用来增加电视端和云端的数据)
     */
    public void addHistories(List<History> bookmarkList, Bookmark bookmark, Handler handler){
        getHisAndFavProxy().addHistories(bookmarkList, bookmark, handler);
    }
    /***
     *   删除所有的播放历史   根据开关来删除云端服务器或者电视端
     * */
    public void deleteAllHistory(Handler feedbackHandler) {
        getHisAndFavProxy().deleteAllHistory( feedbackHandler);
    }
    /***
     *   删除所有的收藏     根据开关来删除云端服务器或者电视端
     * */
    public void deleteAllFavorites(Handler feedbackHandler) {
        getHisAndFavProxy().deleteAllFavorites(feedbackHandler);
    }
    /**
     *   根据云端开关 查询收藏内容或者播放  在线查询
     */
    public void queryStatus(int userId, String categoryCode, String itemCode, int contentType, Handler handler){
        getHisAndFavProxy().queryStatus(userId, categoryCode, itemCode, contentType, handler);
    }

    /**
     *   根据云端开关 查询单个详情  在线查询单个item的bookmark和favorite
     */
    public void queryItemDetail(String itemCode, String categoryCode, Handler handler){
        getHisAndFavProxy().queryItemDetail(itemCode, categoryCode, handler);
    }
    /***
     *   删除播放历史单个内容  根据开关来删除云端服务器或者电视端
     * */
    public void deleteHistoryAndRefreshPage(int pageIndex,int pageSize, String itemCode, int contentType, Handler feedbackHandler) {
        getHisAndFavProxy().deleteHistoryAndRefreshPage(pageIndex, pageSize, itemCode, contentType, feedbackHandler);
    }

    /**
     *    根据云端开关来决定是在云端删除还是在内存删除
     *    (这种方法多用来删除在线的单个收藏)
     */
    public void deleteFavoriteAndRefreshPage(int pageIndex,int pageSize, String itemCode, String categoryCode ,int contentType,Handler feedbackHandler){
        getHisAndFavProxy().deleteFavoriteAndRefreshPage(pageIndex, pageSize, itemCode, categoryCode,contentType,feedbackHandler);
    }

    private HisAndFavProxy getHisAndFavProxy(){
        // Example: a switch value "1" gives a new CloudHisAndFavProxy, while null or "0" gives a
        // new LocalHisAndFavProxy.
        if(isSupportCloudHisFav(getCloudHisFavNonBlock())){
            hisAndFavProxy = new CloudHisAndFavProxy();
        }else{
            hisAndFavProxy = new LocalHisAndFavProxy();
        }
        return hisAndFavProxy;
    }

    /****
     *    在线查询item收藏情况
     * */
    public void onlineQueryHisFav(int userId,String categoryCode,String itemCode,int contentType,Handler handler) {
       // For example, with categoryCode "C1" and itemCode "I9", type 4 queries "C1" as the item
       // and any other type queries "I9".
       queryStatus(userId, categoryCode, contentType==4?categoryCode:itemCode, contentType, handler);
    }

    /********** 在线添加播放历史 ***************/
    public void onlineAddHistory(String itemCode, String categoryCode ,String uri,String icon ,int itemIndex,
                         int offsetTime , int contentType ,int programLen, String itemTitle ,Handler handler)  {
        // For type 4 the history entry keeps itemCode but gets play type 1, and the bookmark uses
        // categoryCode for both codes. Other types use play type 0 and the real itemCode.
        if(contentType == 4){
            addHistories(getSingleHistoryList(itemCode, categoryCode,uri,itemIndex,offsetTime,1,itemTitle),
                    getSingleBookmark(categoryCode, categoryCode,uri,icon,itemIndex,offsetTime,contentType,programLen,itemTitle),handler);
        }else{
            addHistories(getSingleHistoryList(itemCode, categoryCode,uri,itemIndex,offsetTime,itemTitle),
                    getSingleBookmark(itemCode, categoryCode,uri,icon,itemIndex,offsetTime,contentType,programLen,itemTitle),handler);
        }
    }

    public void onlineAddFavorite(String itemCode,String categoryCode ,String uri,int contentType,String icon,String itemTitle,Handler handler){
        if(contentType == 4){
            // For type 4 only the proxy Favorite swaps in categoryCode as its item code; the
            // entity list entry keeps itemCode in both branches.
            addFavorites(getSingleFavList(itemCode, categoryCode ,uri , itemTitle),getSingleFav(categoryCode,categoryCode,uri,contentType,icon,itemTitle),handler);
        }else{
            addFavorites(getSingleFavList(itemCode, categoryCode ,uri , itemTitle),getSingleFav(itemCode,categoryCode,uri,contentType,icon,itemTitle),handler);
        }
    }

    public void onlineDeleteFavorite( String itemCode, String categoryCode, String categoryName, int contentType , Handler handler){
        // Goes through the singleton, which is this same instance. Type 4 deletes by category
        // code, the same key used when adding.
        HisFavSwitchHelper.getInstance().deleteFavorites(contentType==4?categoryCode:itemCode, categoryCode, categoryName, contentType, handler);
    }

    /********************** get bookmark /favorite list******************
     *
     * builds single bookmark / favorite entries from the given item info
     ****************/
    private Bookmark getSingleBookmark(String itemCode,String categoryCode,String uri,
                                       String icon,int item_index,int offset,int contentType,int programLen,String itemTitle){
        // offset becomes playTime, item_index becomes episodeIndex and contentType becomes the
        // bookmark type.
        Bookmark newBookmark = new Bookmark();
        newBookmark.setItemTitle(itemTitle);
        newBookmark.setBigIcon(icon);
        newBookmark.setCategoryCode(categoryCode);
        newBookmark.setItemCode(itemCode);
        newBookmark.setLength(programLen);
        // createTime is the current time in the default time zone as 14 digits, from year down to
        // second. A new formatter is made on each call.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        newBookmark.setCreateTime(sDateFormat.format(new Date()));
        newBookmark.setPlayTime(offset);
        newBookmark.setUri(uri);
        newBookmark.setType(contentType);
        newBookmark.setEpisodeIndex(item_index);
        return newBookmark;
    }

    private List<History> getSingleHistoryList(String itemCode, String categoryCode , String uri ,int item_index,
                                       int offsetTime , String itemTitle){
        // This overload fixes play type 0; only the type-4 path in onlineAddHistory passes 1.
        return getSingleHistoryList(itemCode, categoryCode, uri, item_index, offsetTime, 0,itemTitle);
    }

    private List<History> getSingleHistoryList(String itemCode, String categoryCode , String uri ,int item_index,
                                               int offsetTime , int playType , String itemTitle){
        // Despite its name, this variable is a History entity; playType goes into its type field
        // and uri, offset and title are copied as given.
        History bookmark = new History();
        bookmark.setItemCode(itemCode);
        bookmark.setCategoryCode(categoryCode);
        bookmark.setUri(uri);
        bookmark.setItem_index(item_index);
        bookmark.setOffset(offsetTime);
        bookmark.setTitle(itemTitle);
        bookmark.setType(playType);

        List<History> bookmarks=new ArrayList<>();
        bookmarks.add(bookmark);
        return bookmarks;
    }

    private Favorite getSingleFav(String itemCode, String categoryCode ,String uri , int contentType , String icon , String contentTitle){
        // A proxy-data Favorite that, unlike the entity entry built by getSingleFavList, also
        // carries type and icon.
        Favorite favorite = new Favorite();
        favorite.setCategoryCode(categoryCode);
        favorite.setItemCode(itemCode);
        favorite.setType(contentType);
        favorite.setItemTitle(contentTitle);
        favorite.setUri(uri);
        favorite.setBigIcon(icon);
        return favorite;
    }

    private List<com.lanvezo.ott.data.entity.hisfav.Favorite> getSingleFavList(String itemCode, String categoryCode ,String uri, String contentTitle){
        // The entity Favorite gets no type or icon, only codes, uri and title.
        com.lanvezo.ott.data.entity.hisfav.Favorite favorite = new com.lanvezo.ott.data.entity.hisfav.Favorite();
        favorite.setCategoryCode(categoryCode);
        favorite.setItemCode(itemCode);
        favorite.setUri(uri);
        favorite.setTitle(contentTitle);

        List<com.lanvezo.ott.data.entity.hisfav.Favorite> favorites = new ArrayList<>();
        favorites.add(favorite);
        return favorites;
    }

}
