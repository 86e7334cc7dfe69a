/*
 * Single access point that implements IDataCenter and forwards favorites, bookmarks and messages
 * calls to the matching DAO singleton. init must run first, because it gives the three DAOs the
 * Context they use for their content resolver calls. The methods add nothing beyond forwarding, so
 * return values, nulls and error handling all come from the DAOs.
 */
package com.lanvezo.ott.proxy.data;

import android.content.Context;

import com.lanvezo.ott.intf.IDataCenter;

import java.util.List;

/**
 * 数据操作代理类，用单例实现
 */
public class DataProxy implements IDataCenter {
    /**
     * Created lazily by getInstance and kept in a static field.
     */
    private static DataProxy mInstance = null;

    public static DataProxy getInstance() {
        if (mInstance == null) {
            mInstance = new DataProxy();
        }
        return mInstance;
    }

    private DataProxy() {
    }

    /**
     * 为各数据操作类设置应用Context
     */
    @Override
    public void init(Context ct) {
        // The application Context is passed on rather than the caller's, so a short-lived Activity
        // handed in here is not kept by the long-lived DAO singletons.
        Context appCT = ct.getApplicationContext();
        MessageDao.getInstance().setContext(appCT);
        BookmarkDao.getInstance().setContext(appCT);
        FavoriteDao.getInstance().setContext(appCT);
    }

    /**
     * 插入一条收藏
     */
    @Override
    public void insertFavorite(Favorite item) {
        // Forwards the item unchanged to FavoriteDao.
        FavoriteDao.getInstance().insert(item);
    }

    /**
     * 删除一条收藏
     */
    @Override
    public void deleteFavorite(String ItemCode, int Type) {
        FavoriteDao.getInstance().delete(ItemCode, Type);
    }

    /**
     * 查询一条收藏
     */
    @Override
    public Favorite queryFavorite(String ItemCode, int Type) {
        return FavoriteDao.getInstance().query(ItemCode, Type);
    }

    /**
     * 查询所有的收藏
     */
    @Override
    public List<Favorite> getAllFavorites() {
        return FavoriteDao.getInstance().queryAll();
    }

    /**
     * 插入一条播放记录
     */
    @Override
    public void insertBookmark(Bookmark item) {
        // Uses the one-argument insert, so no CloudFlag is written, and an empty CreateTime is
        // filled in by BookmarkDao.
        BookmarkDao.getInstance().insert(item);
    }

    /**
     * 删除一条播放记录
     */
    @Override
    public void deleteBookmark(String ItemCode, int Type) {
        // Deletes by item code plus type, matching every row with both values.
        BookmarkDao.getInstance().delete(ItemCode, Type);
    }

    /**
     * 查询一条播放记录
     */
    @Override
    public Bookmark queryBookmark(String ItemCode, int Type) {
        // Null when no record matches the item code and type, or when the query fails.
        return BookmarkDao.getInstance().query(ItemCode, Type);
    }

    /**
     * 更新一条播放记录
     */
    @Override
    public void updateBookmark(Bookmark item) {
        // BookmarkDao.update resets CreateTime on the passed object before writing, so the
        // caller's object changes too.
        BookmarkDao.getInstance().update(item);
    }

    /**
     * 查询所有的播放记录
     */
    @Override
    public List<Bookmark> getAllBookmarks() {
        // May return null when the provider gives no cursor or the query fails.
        return BookmarkDao.getInstance().queryAll();
    }
    /**
     * 获取未读消息数
     */
    public int getMsgUnreadCount() {
        return MessageDao.getInstance().queryUnreadCount();
    }
    
    /**
     * 获取消息总数
     */
    public int getMsgCount() {
        return MessageDao.getInstance().queryCount();
    }

    /**
     * 查询所有的消息
     */
    @Override
    public List<Message> getAllMessages() {
        return MessageDao.getInstance().queryAll();
    }
    
    /**
     * Deletes by the message's Id, unlike the bookmark and favorite deletes, which match by code
     * and type.
     */
    public void deleteMessage(int Id) {
        MessageDao.getInstance().deleteById(Id);
    }
    public void clearMessages() {
        MessageDao.getInstance().clear();
    }
    
    public Message getMessage(int Id) {
        return MessageDao.getInstance().query(Id);
    }
    
    /**
     * Clears messages of one type, while clearMessages clears without a type.
     */
    public void clearMessage(int Type){
    	MessageDao.getInstance().clear(Type);
    }
    
    public void updateMessageById(int id,int status){
    	// Changes only the status of the message with this id.
    	MessageDao.getInstance().updateMsgStatus(id, status);
    }

    public Message getBulletinMessage(){
        return MessageDao.getInstance().getBulletinMessage();
    }

    public Message getFirstUnreadMessage() {
        return MessageDao.getInstance().getFirstUnreadMessage();
    }

    /**
     * 清空播放记录
     */
    @Override
    public void clearBookmark() {
        // Clears through BookmarkDao's clear URI rather than deleting row by row.
        BookmarkDao.getInstance().clear();
    }

    /**
     * 清空收藏
     */
    @Override
    public void clearFavorite() {
        FavoriteDao.getInstance().clear();
    }
}
