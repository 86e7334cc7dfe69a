/*
 * One page of favorites: paging info in Page plus the list of Favorite entries on that page.
 */
package com.lanvezo.ott.data.entity.hisfav;

import java.util.List;

public class FavoriteResult {
    Page page;
    List<Favorite> data;

    public Page getPage() {
        return page;
    }

    public List<Favorite> getData() {
        return data;
    }
}
