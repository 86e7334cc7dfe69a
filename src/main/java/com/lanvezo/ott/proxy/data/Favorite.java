/*
 * Plain data holder for one favorite record, with one private field plus a getter and setter for
 * each column that FavoriteDao reads and writes. FavoriteDao.convert copies every field into
 * ContentValues on insert and fills a fresh instance from a cursor row on query, so the fields
 * here, the DAO keys and the FIELDS projection must be kept in step when a column is added or
 * renamed.
 */
package com.lanvezo.ott.proxy.data;

public class Favorite {
    /**
     * Id is also written on insert, so a Favorite whose id was never set sends 0 for the Id
     * column.
     */
    private int Id;
    private String CategoryCode;
    private String CategoryTitle;
    private String ItemCode;
    private String ItemTitle;
    private int Type;
    private int EpisodeIndex;
    private int Length;
    private String SmallIcon;
    private String BigIcon;
    /**
     * Kept as a string; FavoriteDao.insert overwrites it with yearEndSecond() when
     * StringUtils.isNull reports it unset, which changes the caller's own object.
     */
    private String CreateTime;
    private String Uri;

    /**
     * Starts at 3 for every new instance, so a Favorite built without calling setBizType still
     * writes 3 to the BizType column; rows read back replace it with the stored value.
     */
    private int BizType = 3;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String CategoryCode) {
        this.CategoryCode = CategoryCode;
    }

    public String getCategoryTitle() {
        return CategoryTitle;
    }

    public void setCategoryTitle(String CategoryTitle) {
        this.CategoryTitle = CategoryTitle;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String ItemCode) {
        this.ItemCode = ItemCode;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String ItemTitle) {
        this.ItemTitle = ItemTitle;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getEpisodeIndex() {
        return EpisodeIndex;
    }

    public void setEpisodeIndex(int EpisodeIndex) {
        this.EpisodeIndex = EpisodeIndex;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int Length) {
        this.Length = Length;
    }

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String SmallIcon) {
        this.SmallIcon = SmallIcon;
    }

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String BigIcon) {
        this.BigIcon = BigIcon;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String Uri) {
        this.Uri = Uri;
    }

    public int getBizType() {
        return BizType;
    }

    public void setBizType(int bizType) {
        BizType = bizType;
    }

    @Override
    public String toString() {
        return "Favorite{" +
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
                ", CreateTime='" + CreateTime + '\'' +
                ", Uri='" + Uri + '\'' +
                ", BizType=" + BizType +
                '}';
    }
}
