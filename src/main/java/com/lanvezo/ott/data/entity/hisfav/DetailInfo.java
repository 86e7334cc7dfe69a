/*
 * Mutable holder for one history or favorite entry's display details: item and category codes and
 * titles, icon address, play duration, play status and a single-or-multi type flag. Codes and play
 * status can only be written here, while titles, icon, duration and type can also be read back.
 */
package com.lanvezo.ott.data.entity.hisfav;

public class DetailInfo {
    String itemCode;                //版本/剧集编码
    String categoryCode;            //剧编码
    String itemTitle;               //版本/剧集名称
    String categoryTitle;           //剧名称
    String icon;                    //图标地址
    long totalTime;                 //播放时长
    int playStatus;                 //播放状态
    /**
     * Unlike the other fields this one is private, so code elsewhere in the package reaches it
     * only through its accessors.
     */
    private int typeSingleOrMulti;  //单点或多点

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getTypeSingleOrMulti() {
        return typeSingleOrMulti;
    }

    public void setTypeSingleOrMulti(int typeSingleOrMulti) {
        this.typeSingleOrMulti = typeSingleOrMulti;
    }

}
