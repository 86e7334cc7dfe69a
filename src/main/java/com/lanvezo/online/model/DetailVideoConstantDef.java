/*
 * Integer constants for video detail pages: order states, episode display flags, product order
 * units, recommendation grid limits, request codes and play types.
 */
package com.lanvezo.online.model;

/**
 * 描述 : 媒资条目属性
 */
public class DetailVideoConstantDef {


    /**
     * Order states use the values 0 to 2.
     */
    public static final int VIDEO_NO_NEED_ORDER = 0;
    public static final int VIDEO_NEED_ORDER = 1;
    public static final int VIDEO_HAS_ORDER = 2;


    public static final int EPISODE_DISPLAY_ASC = 1;
    public static final int EPISODE_DISPLAY_NUM = 1;
    public static final int EPISODE_DISPLAY_UPDATE_NUM = 1;

    /**
     * Product order unit: 0 for hourly, 1 for monthly.
     */
    public static final int PRODUCT_ORDER_HOUR = 0;
    public static final int PRODUCT_ORDER_MONTH = 1;

    public static final int DEFAULT_EPISODE = 1;

    //最小预播时间
    public static final int VIDEO_MIN_PRE_PLAY_UNIT = 10;


    /**
     * Lower bound on recommended videos; 6 columns by 2 rows gives 12 per page, the same as the
     * per-page maximum.
     */
    public static final int RECOMMEND_MIN_COUNT = 4;

    //最大推荐视频个数
    public static final int RECOMMEND_MAX_COUNT = 12;

    //最多显示的推荐视频个数
    public static final int RECOMMEND_MAX_COUNT_PER_PAG = 12;

    //一页能放的推荐视频的列数
    public static final int RECOMMEND_COL_NUM = 6;

    //能放的推荐视频行数
    public static final int RECOMMEND_ROW_NUM = 2;

    public static final int HOUR_PER_DAY = 24;


    /**
     * Request codes 2001 and 2002, named for whether an order is needed.
     */
    public static final int REQUEST_NEED_ORDER = 2001;
    public static final int REQUEST_NOT_NEED_ORDER = 2002;

    /**
     * Play types span 1001 to 1005; the trial-view type is 1001 even though it is declared second.
     */
    public static final int PLAY_TYPE_VIDEO = 1002;
    public static final int PLAY_TYPE_TRYSEE = 1001;
    public static final int PLAY_TYPE_UNCERTAIN = 1003;
    public static final int PLAY_TYPE_TRAILER_PLAY = 1004;
    public static final int PLAY_TYPE_SPOTLIGHT = 1005;


    public static final int DISPLAY_DIRECTOR_ACTOR = 1;
}
