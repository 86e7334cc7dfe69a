/*
 * Declares what a recommend pool presenter offers a RecommendPoolView: loading floors, moving
 * between channels, auto-playing the next item, polling for messages and data updates, and listing
 * the channel items currently playing. It extends the program interface of
 * TypeChangeCellViewGroup.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.fragment.view.RecommendPoolView;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

import java.util.List;

public interface RecommendPoolPresenter extends TypeChangeCellViewGroup.ProgramInterface {
    void queryNormalFloor(RecommendPoolView recommendPoolView);
    void increaseChannelIndex(ChannelView channelView);
    void trySetChannelIndex(String commendChannelId , String commendProgramId);
    void switchToChannel(String channelId, RecommendPoolView recommendPoolView);

    void autoPlayNext(final ChannelView channelView, final RecommendPoolView recommendPoolView);

    void getMessage(RecommendPoolView recommendPoolView);
    void triggerUpdate(RecommendPoolView recommendPoolView);

    void tryCheckDataUpdate(RecommendPoolView recommendPoolView);
    void setUpdateTime(int updateTime);
    List<SmartPlayItemBean> getCurrentPlayChannelList();
}
