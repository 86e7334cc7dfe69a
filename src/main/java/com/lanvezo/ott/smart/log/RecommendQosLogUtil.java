/*
 * Builds position-click QoS log records for recommendation slots and hands each record to the QoS
 * manager proxy from AdapterManager. Two static methods copy fields from a floor, a tab, a slot
 * and either a Program or a RecommendItem straight into a new PositionClickQosLog. The third
 * method takes a prebuilt NormalPositionClickLog and lets its fill method write the fields. Fill
 * is chained: SimpleClickLog writes the shared fixed values, then NormalPositionClickLog calls
 * super and adds its own fields. Item indexes are 1-based, and the row/column and position values
 * are comma-joined integers.
 */
package com.lanvezo.ott.smart.log;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.qos.BuildLog;
import com.lanvezo.ott.qos.logs.PositionClickQosLog;
import com.lanvezo.ott.ui.utils.QOSConstants;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.List;

public class RecommendQosLogUtil {

    private static String TAG = "RecommendQosLogUtil";

    /**
     * Logs a click on a slot that shows a Program. Nothing is sent if the slot or the program is
     * null, and the item type is fixed at 1.
     */
    public static void sendAiRecommendClickLog(Floor floorBean, Tab tabBean, Recommend cellDataBean, Program program) {
        if (cellDataBean == null) {
            return;
        }

        if (program == null) {
            return;
        }

        PositionClickQosLog qosLog = new PositionClickQosLog();
        qosLog.setPositionCode(cellDataBean.getCode());

        List<Recommend> recommendList = floorBean.getRecmds();
        // indexOf searches the floor's slot list with equals. The first slot is logged as "1", and
        // a slot missing from the list gives -1, which is logged as "0".
        int index = recommendList.indexOf(cellDataBean);
        qosLog.setItemIndex(String.valueOf(index + 1));

        qosLog.setItemType(1);// 固定点播

        qosLog.setItemName(program.getName());

        String recommendURI = "";
        if (!TextUtils.isEmpty(program.onlineUri())) {
            // Each '|' in the URI becomes ';', so "a|b" is logged as "a;b". An empty or null URI
            // is logged as "".
            recommendURI = program.onlineUri().replace("|", ";");
        }
        qosLog.setItemUri(recommendURI);

        qosLog.setAppVersion("");
        qosLog.setEpgVersion("AlphaTV");
        qosLog.setGlobalNavigatorCode(floorBean.getBlockCode());

        qosLog.setTabType("normal");

        String navigationBarTitle = "";
        // The title stays "" when the tab is null or its title is empty.
        if (tabBean != null) {
            if (!TextUtils.isEmpty(tabBean.getTitle())) {
                navigationBarTitle = tabBean.getTitle();
            }
        }
        qosLog.setNavigationBarTitle(navigationBarTitle);

        // Row 2 and column 6 give "2,6".
        String rowColCount = String.format("%1$d,%2$d", floorBean.getRow(), floorBean.getCol());
        qosLog.setPageRowColCount(rowColCount);
        qosLog.setPageCode("");

        // Left 100, top 40, width 300 and height 200 give "100,40,300,200".
        String pagePosition = String.format("%1$d,%2$d,%3$d,%4$d", cellDataBean.getLeft(), cellDataBean.getTop(), cellDataBean.getWidth(), cellDataBean.getHeight());
        qosLog.setPagePosition(pagePosition);
        qosLog.setShowType(String.valueOf(cellDataBean.getShowType()));

        qosLog.setGuideItemCode(program.getCode());
        qosLog.setGuideCategoryCode(program.getCategoryCode());

        qosLog.setLinkValueCode(program.getCode());
        qosLog.setLinkCategoryCode(program.getCategoryCode());

        String markUrl = program.getMarkUrl();
        qosLog.setMarkImages(markUrl);
        qosLog.setRecId(String.valueOf(cellDataBean.getNeedAiRecmd()));
        qosLog.setFloorCode(floorBean.getCode());
        // Both click methods in this class log the desktop scene.
        qosLog.setSceneCode(String.valueOf(QOSConstants.SceneType.DESKTOP.getType()));

        IQosManagerProxy iQos = AdapterManager.getInstance().getQosManagerProxy();
        iQos.send(qosLog);

    }


    /**
     * @param floorBean     栏目
     * @param tabBean       tab
     * @param cellDataBean  推荐位
     * @param recommendItem 推荐影片
     */
    public static void recommendClick(Floor floorBean, Tab tabBean, Recommend cellDataBean, RecommendItem recommendItem) {

        // A null tab is replaced by a placeholder with empty strings, so a click without a tab is
        // still logged. Any other null argument stops the method with a debug message.
        if (tabBean == null) {
            tabBean = new Tab("", "", "");
        }
        if (floorBean == null || tabBean == null || cellDataBean == null || recommendItem == null) {
            LogUtils.debug(TAG, "one item is null, return");
            return;
        }
        LogUtils.debug(TAG, "floor=" + floorBean.toString() + ",tab=" + tabBean.toString() + ",cell=" + cellDataBean + ",item=" + recommendItem);
        PositionClickQosLog qosLog = new PositionClickQosLog();

        qosLog.setPositionCode(cellDataBean.getCode());

        List<Recommend> recommendList = floorBean.getRecmds();
        int index = recommendList.indexOf(cellDataBean);
        qosLog.setItemIndex(String.valueOf(index + 1));

        // The item type comes from the item's link type here, not the fixed 1 used for programs.
        qosLog.setItemType(recommendItem.getLinkType());
        qosLog.setItemName(recommendItem.getTitle());

        String recommendURI = "";
        if (!TextUtils.isEmpty(recommendItem.getUri())) {
            recommendURI = recommendItem.getUri().replace("|", ";");
        }
        qosLog.setItemUri(recommendURI);

        qosLog.setAppVersion("");
        qosLog.setEpgVersion("AlphaTV");
        qosLog.setGlobalNavigatorCode(floorBean.getBlockCode());
        qosLog.setTabType("normal");

        // The tab title is passed as it is, with no empty check as in the program variant.
        qosLog.setNavigationBarTitle(tabBean.getTitle());

        String rowColCount = String.format("%1$d,%2$d", floorBean.getRow(), floorBean.getCol());
        qosLog.setPageRowColCount(rowColCount);

        qosLog.setPageCode("");

        String pagePosition = String.format("%1$d,%2$d,%3$d,%4$d", cellDataBean.getLeft(), cellDataBean.getTop(), cellDataBean.getWidth(), cellDataBean.getHeight());
        qosLog.setPagePosition(pagePosition);

        qosLog.setShowType(String.valueOf(cellDataBean.getShowType()));

        qosLog.setGuideItemCode(recommendItem.getItemCode());
        qosLog.setGuideCategoryCode(recommendItem.getCategoryCode());
        qosLog.setGuideItemType(recommendItem.getGuideItemType() + "");
        qosLog.setLinkValueCode(recommendItem.getItemCode());
        qosLog.setLinkCategoryCode(recommendItem.getCategoryCode());

        List<String> markImageList = recommendItem.getMarkImages();
        StringBuilder tempMarkImages = new StringBuilder();
        // Non-empty mark image paths are joined with commas, and a comma is added only once
        // something has already been appended. For example, ["", "a", null, "b"] gives "a,b".
        for (int i = 0; i < markImageList.size(); i++) {
            String path = markImageList.get(i);
            if (!TextUtils.isEmpty(path)) {
                if (i != 0 && tempMarkImages.length() > 0) {
                    tempMarkImages.append(",");
                }
                tempMarkImages.append(path);
            }
        }
        String markImages = tempMarkImages.toString();
        qosLog.setMarkImages(markImages);

        qosLog.setRecId(String.valueOf(cellDataBean.getNeedAiRecmd()));
        qosLog.setFloorCode(floorBean.getCode());
        qosLog.setSceneCode(String.valueOf(QOSConstants.SceneType.DESKTOP.getType()));

        IQosManagerProxy iQos = AdapterManager.getInstance().getQosManagerProxy();
        iQos.send(qosLog);

    }

    /**
     * Returns on null. Otherwise the log fills a new record, which is then sent.
     */
    public static void sendRecommendClickLog(NormalPositionClickLog clickLog) {
        if (clickLog == null) {
            return;
        }

        PositionClickQosLog positionClickQosLog = new PositionClickQosLog();
        clickLog.fill(positionClickQosLog);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(positionClickQosLog);
    }

    /**
     * Writes the values every simple click shares: an empty app version, epg version "AlphaTV",
     * tab type "normal", show type 11 and item type 1.
     */
    public static class SimpleClickLog extends BuildLog {
        private String appVersion = "AlphaTV";
        private String tabType = "normal";
        private int showType = 11;


        public void fill(PositionClickQosLog positionClickQosLog) {
            positionClickQosLog.setAppVersion("");
            positionClickQosLog.setEpgVersion(appVersion);
            positionClickQosLog.setTabType(tabType);
            positionClickQosLog.setShowType(String.valueOf(showType));
            positionClickQosLog.setItemType(1);
        }


    }

    /**
     * Copies the program's values when it is built, so a later fill writes these copies even if
     * the Program changes afterwards. Each string goes through StringUtils.safeString.
     */
    public static class NormalPositionClickLog extends SimpleClickLog {

        private final String recommendCode;
        private final String recommendName;
        private final String recommendURI;
        private final String scene;
        private final int index;
        private final String rowColCount;
        private final String linkValueCode;
        private final String linkCategoryCode;
        private final String markImages;
        private final String isRec;

        /**
         * index is 0-based from the caller, and totalSize is the number of items in the single
         * row.
         */
        public NormalPositionClickLog(Program recommend, QOSConstants.SceneType sceneType, int totalSize, int index, int isRec) {
            super();
            this.recommendCode = StringUtils.safeString(recommend.getCode());
            this.recommendName = StringUtils.safeString(recommend.getName());
            this.recommendURI = StringUtils.safeString(recommend.onlineUri());
            this.scene = String.valueOf(sceneType.getType());
            // Index 0 becomes 1, and a totalSize of 8 gives the row/column string "1,8".
            this.index = index + 1;//必须从1开始
            this.rowColCount = "1," + totalSize;//默认是只有一行的
            this.linkValueCode = StringUtils.safeString(recommend.getCode());
            this.linkCategoryCode = StringUtils.safeString(recommend.getCategoryCode());
            // Mark images are always logged as an empty string for this kind of click.
            this.markImages = "";
            this.isRec = String.valueOf(isRec);
        }

        @Override
        public void fill(PositionClickQosLog positionClickQosLog) {
            // super runs first so the shared fixed fields are set before this class adds its own.
            // Page position, guide codes, floor code and navigator code are not set by this fill.
            super.fill(positionClickQosLog);
            positionClickQosLog.setPositionCode(recommendCode);
            positionClickQosLog.setItemIndex(String.valueOf(this.index));
            positionClickQosLog.setSceneCode(scene);
            positionClickQosLog.setItemName(recommendName);
            positionClickQosLog.setItemUri(recommendURI);
            positionClickQosLog.setPageRowColCount(rowColCount);
            positionClickQosLog.setLinkValueCode(linkValueCode);
            positionClickQosLog.setLinkCategoryCode(linkCategoryCode);
            positionClickQosLog.setMarkImages(markImages);
            positionClickQosLog.setRecId(isRec);
        }
    }

}
