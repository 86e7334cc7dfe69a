/*
 * One page of history: paging info in Page plus the list of History entries on that page.
 */
package com.lanvezo.ott.data.entity.hisfav;

import java.util.List;

public class HistoryResult {
    Page page;
    List<History> data;

    public List<History> getData() {
        return data;
    }

    public Page getPage() {
        return page;
    }

}
