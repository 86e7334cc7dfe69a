/*
 * Base for list items that carry a view type, which is used to pick each item's layout; the
 * constants are the type values for detail-page sections and rank-list entries.
 */
package com.lanvezo.ott.ui.model;

public class BaseViewBean {

    // 栏目详情页面相关顺序值
    public static final int DETAIL_VIEW_TYPE_MAIN = 0; // 第一屏信息
    public static final int DETAIL_VIEW_TYPE_POSTER = 1; // 海报展示
    public static final int DETAIL_VIEW_TYPE_DESCRIPTION = 2; // 描述信息
    public static final int DETAIL_VIEW_TYPE_OPER = 3; // 栏目运营位展示

    // 排行榜列表
    public static final int RANK_LIST_VIEW_TYPE_OPER = 10; // 栏目运营位展示


    // 当前View的Type
    protected int viewType;

    public void setViewType(int type) {
        viewType = type;
    }

    public int getViewType() {
        return this.viewType;
    }
}
