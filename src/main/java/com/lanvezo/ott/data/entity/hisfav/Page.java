/*
 * Read-only paging position with the total record count and the current index, both set from
 * outside.
 */
package com.lanvezo.ott.data.entity.hisfav;

public final class Page {
    int total;         //总条数
    int index;          //当前位置

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }
}
