/*
 * Holds a layout's tab list and can copy a whole layout tab by tab, so the copy owns its own list
 * and its own TabBean objects.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the launcher layout.
 */
public class LayoutInfo implements Serializable {
    private List<TabBean> tabs;

    /**
     * Copy constructor; every tab is copied too.
     */
    public LayoutInfo(LayoutInfo c) {
        // A null source or a null tab list leaves tabs null, not empty, so readers of the copy
        // must still check for null.
        if (c != null && c.getTabs() != null) {
            this.tabs = new ArrayList<TabBean>(c.getTabs().size());
            for (TabBean t : c.getTabs()) {
                tabs.add(new TabBean(t));
            }
        }
    }

    public List<TabBean> getTabs() {
        return tabs;
    }

    @Override
    public String toString() {
        return "LayoutInfo{" +
                "tabs=" + tabs +
                '}';
    }
}
