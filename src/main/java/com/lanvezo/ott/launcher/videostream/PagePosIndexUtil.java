/*
 * Converts between a position in a whole paged list and a page number, counted from 1, plus a
 * position within that page, and finds an item's index by its code.
 */
package com.lanvezo.ott.launcher.videostream;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.Program;

import java.util.List;

public class PagePosIndexUtil {
    /**
     * 查找当前列表是否存在
     */
    public static <T> int findPosInList(List<T> list, final String code) {
        // Returns the first index whose code matches, compared with TextUtils.equals so two null
        // codes also match, or -1 when none does.
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            Object data = list.get(i);
            if (data instanceof ChannelPackage) {
                if (TextUtils.equals(((ChannelPackage) data).getCode(), code)) {
                    return i;
                }
            } else if (data instanceof Channel) {
                if (TextUtils.equals(((Channel) data).getCode(), code)) {
                    return i;
                }
            } else if (data instanceof Program) {
                if (TextUtils.equals(((Program) data).getCode(), code)) {
                    return i;
                }
            } else {
                // 遇到未知类型的元素即停止查找
                return pos;
            }
        }
        return pos;
    }

    /**
     * 获得当前焦点在整个list的位置
     *
     * @param pageNum 当前页码(1,2,3...)
     * @param pos     当前页面焦点(一页的位置)
     * @param perNum  每页数量
     */
    public static int findRealPosInAllList(int pageNum, int pos, int perNum) {
        // Example: page 3, position 2, 10 per page gives 2 * 10 + 2 = 22.
        return (pageNum - 1) * perNum + pos;
    }

    /**
     * 获得当前焦点在当前页的位置
     *
     * @param current 当前焦点在整个list的位置
     * @param perNum  每页数量
     */
    public static int findPosInInPageList(int current, int perNum) {
        // Example: 22 % 10 = 2. A perNum of 0 throws ArithmeticException here and in
        // findPageIndexInOneList.
        return current % perNum;
    }

    /**
     * 获得当前焦点所在的list的页码index(1,2,3...)
     */
    public static int findPageIndexInOneList(int current, int perNum) {
        // Example: 22 / 10 + 1 = 3, reversing findRealPosInAllList.
        return current / perNum + 1 ;
    }
}
