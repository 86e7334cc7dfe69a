/*
 * Wraps a launcher layout (LayoutInfo) together with the version number of its UI configuration,
 * and exposes the layout's tab list through getTabBeans.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

public class UiLayoutResult implements Serializable{
    private LayoutInfo info;
    private long uiUpdateTime;//界面配置版本号

    /**
     * Copy constructor.
     */
    public UiLayoutResult(UiLayoutResult c) {
        // A null source leaves info null and uiUpdateTime at 0. Otherwise info is rebuilt through
        // LayoutInfo's copy constructor instead of being shared.
        if (c != null) {
            this.info = new LayoutInfo(c.getInfo());
            this.uiUpdateTime = c.getUiUpdateTime();
        }
    }

    public LayoutInfo getInfo() {
        return info;
    }

    public void setInfo(LayoutInfo info) {
        this.info = info;
    }

    public long getUiUpdateTime() {
        return uiUpdateTime;
    }

    public void setUiUpdateTime(long uiUpdateTime) {
        this.uiUpdateTime = uiUpdateTime;
    }

    public List<TabBean> getTabBeans() {
        // Returns null when no layout info is set, so callers must null-check before iterating.
        return info == null ? null : info.getTabs();
    }

    @Override
    public String toString() {
        return "UiLayoutResult{" +
                "info=" + info +
                ", uiUpdateTime='" + uiUpdateTime + '\'' +
                '}';
    }
}
