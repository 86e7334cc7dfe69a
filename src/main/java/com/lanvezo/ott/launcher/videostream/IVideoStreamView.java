/*
 * Declares what a video stream screen offers to code driving it: switching between channel and
 * program lists, refreshing its top area, showing a layer, taking package, channel and program
 * pages with a switchTo value, and reporting player data errors and whether it is active.
 */
package com.lanvezo.ott.launcher.videostream;

import android.app.Fragment;

import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

/**
 * 视频流 视图接口。<br/>
 */
public interface IVideoStreamView {
    /**
     * 切换 Channel RecyclerView 和 Program RecyclerView
     *
     * @param showLayer 要显示的ViewLayer
     */
    void switchRecycleView(VideoStreamUiLayer showLayer, VideoStreamUiLayer layerTag);

    /**
     * 更新顶部容器View
     */
    void refreshTopContainerView(VideoStreamUiLayer layerTag, String tip);

    /**
     * 显示指定的ViewLayer
     */
    void displayViewLayer(VideoStreamUiLayer layerTag);

    void updatePackages(List<ChannelPackage> packages, int switchTo);

    void updateChannels(ChannelPage channelPage, String templateCode, int switchTo);

    void updatePrograms(ProgramPage programPage, String templateCode, int switchTo);

    void onPlayerDataError(ErrorCodeUtils.ErrorType errorType, String errorMsg, String hintMsg);


    /**
     * Returns the Fragment type that DialogMediator's methods take to reach an activity.
     */
    Fragment getOriginView();

    /**
     * view 是否 active
     */
    boolean isViewActive();
}
