/*
 * Builds a position-click QoS log from the tab, the cell and the clicked item and sends it through
 * the QoS manager proxy obtained from AdapterManager. The nested class only supplies the TabType
 * values whose strings go into the log's tab type.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.qos.BuildLog;
import com.lanvezo.ott.qos.logs.PositionClickQosLog;
import com.lanvezo.ott.ui.utils.QOSConstants;
import com.lanvezo.ott.utils.LogUtils;

public class QosLogUtils {
    /**
     * 频道内位置点击日志
     * @param globalInfo
     * @param itemBean
     * @param tabType
     * @param showType 展示内容类型
     */
    public static void uploadPositionClickLog(Context context, TabBean globalInfo, CellBean cellBean, ItemBean itemBean, LauncherPositionClickLog.TabType tabType, int showType) {
        // If any of the three beans is null, an error is logged and nothing is sent.
        if (globalInfo == null || cellBean == null | itemBean == null) {
            LogUtils.error("Qos:QosLogUtils", "tabBean or cellBean or itemBean is null.");
            return;
        }

        PositionClickQosLog qosLog = new PositionClickQosLog();
        qosLog.setPositionCode(cellBean.getCode()); //位置编号
        qosLog.setItemIndex("0"); // 内容索引
        qosLog.setItemType(0); //点击内容类型
        qosLog.setItemName(itemBean.getTitle());//点击内容名称
        String itemUri = "";
        if(!TextUtils.isEmpty(itemBean.getUri())){
            // Every "|" becomes ";", so "a|b" is sent as "a;b"; a null or empty URI is sent as "".
            itemUri = itemBean.getUri().replace("|", ";");
        }
        qosLog.setItemUri(itemUri);//内容uri
        qosLog.setAppVersion(""); // 本版下载包版本
        qosLog.setEpgVersion("5.0"); // epg客户端版本
        qosLog.setGlobalNavigatorCode(globalInfo.getCode());
        qosLog.setTabType(tabType.getType());
        qosLog.setNavigationBarTitle(globalInfo.getTitle()); //频道名称 频道名称
        // Row and column counts joined by a comma, e.g. 4 rows and 6 columns give "4,6".
        String rowColCount = String.format("%1$d,%2$d", globalInfo.getRowCount(), globalInfo.getColCount());
        qosLog.setPageRowColCount(rowColCount);//频道行列数
        // Page code receives the cell code as well, the same value as the position code.
        qosLog.setPageCode(cellBean.getCode()); //页面编号
        // Left, top, width and height of the cell, e.g. "0,0,300,200".
        String pagePosition = String.format("%1$d,%2$d,%3$d,%4$d", cellBean.getLeft(), cellBean.getTop(), cellBean.getWidth(), cellBean.getHeight());
        qosLog.setPagePosition(pagePosition); //焦点位置
        qosLog.setShowType(String.valueOf(showType)); //展示内容类型

        qosLog.setGuideItemCode(itemBean.getGuideItemCode());
        qosLog.setGuideCategoryCode(itemBean.getGuideCategoryCode());
        qosLog.setGuideItemType(itemBean.getGuideItemType() + "");
        qosLog.setLinkValueCode(itemBean.getItemCode());
        qosLog.setLinkCategoryCode(itemBean.getCategoryCode());

        StringBuilder tempMarkImages = new StringBuilder();
        // Empty entries are skipped and a comma is only added once something has been written, so
        // ["", "x", "", "y"] yields "x,y" and ["x", ""] yields "x".
        for (int i = 0; i < itemBean.getMarkImage().size(); i++) {
            String markImage = itemBean.getMarkImage().get(i);
            if (!TextUtils.isEmpty(markImage)) {
                if (i != 0 && tempMarkImages.length() > 0) {
                    tempMarkImages.append(",");
                }
                tempMarkImages.append(markImage);
            }
        }
        String markImages = tempMarkImages.toString();
        qosLog.setMarkImages(markImages); //角标类型列表（以逗号分隔）

        qosLog.setRecId("");//推荐算法标识

        qosLog.setFloorCode("");//楼层编号
        // The scene code is always the desktop scene type as a string.
        qosLog.setSceneCode(String.valueOf(QOSConstants.SceneType.DESKTOP.getType()));//场景编号
        IQosManagerProxy proxy = AdapterManager.getInstance().getQosManagerProxy();
        proxy.send(qosLog);
    }

    /**
     * Holds only the TabType enum; getType returns the lower-case string written into the log.
     */
    public static class LauncherPositionClickLog extends BuildLog {
        public static enum TabType {
            NORMAL("normal"),
            CATEGORIES("categories");
            private final String type;

            TabType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }
        }
    }
}
