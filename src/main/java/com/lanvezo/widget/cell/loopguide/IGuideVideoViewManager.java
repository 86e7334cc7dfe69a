/*
 * Hooks that take a GuideVideoView for its visibility and surface changes, plus a lookup of the
 * RecommendItem it currently shows.
 */
package com.lanvezo.widget.cell.loopguide;

import com.lanvezo.ott.data.entity.stream.RecommendItem;

public interface IGuideVideoViewManager {
    void onVideoViewVisible(GuideVideoView itemView);

    void onVideoViewInvisible(GuideVideoView itemView);

    void onVideoSurfaceAvailable(GuideVideoView itemView, boolean available);

    RecommendItem getCurrentRecommendItem(GuideVideoView itemView);
}
