/*
 * Plain data holder for one play-history record: the category and item it belongs to, play type,
 * episode, length, artwork addresses, play address, play position and creation time. BookmarkDao
 * copies every field to a column of the same name and back. The setters store values without any
 * checks, and toString prints all fields for logging.
 */
package com.lanvezo.ott.proxy.data;

/**
 * 播放记录实体类
 */
public class Bookmark {

    /**
     * Key assigned by the store; a newly built object holds 0 until it is filled from a query.
     */
    private int Id;// 数据库自增id
    private String CategoryCode;// 所属的栏目编码
    private String CategoryTitle;// 栏目的标题
    private String ItemCode;// 内容分集ID
    private String ItemTitle;// 内容分集标题
    /**
     * Together with ItemCode, forms the key that BookmarkDao uses to find, update and delete a
     * record.
     */
    private int Type;// 点播类型

    // 如果是电视剧类型，播放到第几集
    private int EpisodeIndex;
    private int Length;// 内容时长
    private String SmallIcon;// 视频缩略图url
    private String BigIcon;// 视频大图url
    private String Uri;// 播放地址
    /**
     * Play position as an int; its unit is whatever callers store.
     */
    private int PlayTime;// 记录播放时间
    /**
     * Kept as text; BookmarkDao.insert fills it when it is empty, and update always overwrites it.
     */
    private String CreateTime;// 创建时间
    /**
     * Starts at 3 for objects built directly; reading from the store overwrites it with the saved
     * column.
     */
    private int BizType = 3;// 业务类型

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getCategoryTitle() {
        return CategoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        CategoryTitle = categoryTitle;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getEpisodeIndex() {
        return EpisodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        EpisodeIndex = episodeIndex;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        SmallIcon = smallIcon;
    }

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public int getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(int playTime) {
        PlayTime = playTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getBizType() {
        return BizType;
    }

    public void setBizType(int bizType) {
        BizType = bizType;
    }

    @Override
    public String toString() {
        // Lists every field, with string values quoted, so logs show nulls and empty strings
        // apart.
        return "Bookmark{" +
                "Id=" + Id +
                ", CategoryCode='" + CategoryCode + '\'' +
                ", CategoryTitle='" + CategoryTitle + '\'' +
                ", ItemCode='" + ItemCode + '\'' +
                ", ItemTitle='" + ItemTitle + '\'' +
                ", Type=" + Type +
                ", EpisodeIndex=" + EpisodeIndex +
                ", Length=" + Length +
                ", SmallIcon='" + SmallIcon + '\'' +
                ", BigIcon='" + BigIcon + '\'' +
                ", Uri='" + Uri + '\'' +
                ", PlayTime=" + PlayTime +
                ", CreateTime='" + CreateTime + '\'' +
                ", BizType=" + BizType +
                '}';
    }
}
