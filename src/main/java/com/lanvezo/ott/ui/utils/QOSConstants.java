/*
 * Groups QoS constants; SceneType gives each screen kind a fixed integer code from 1 to 7, which
 * getType returns.
 */
package com.lanvezo.ott.ui.utils;

public class QOSConstants {
    /**
     * 定义场景类型
     */
    public enum SceneType {
        DESKTOP(1),      // 桌面
        SEARCH(2),       // 搜索页面
        VIDEO(3),        // 点播详情播放页面
        LIVE(4),         // 直播详情播放页面
        CATEGORY(5),     // 分类列表页面
        DETAIL(6),       // 详情页面
        OTHER(7);        // 其它

        /**
         * Codes are assigned explicitly, so reordering the constants does not change them.
         */
        private final int type;

        private SceneType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
