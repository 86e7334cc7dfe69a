/*
 * Declares the contract for a recommendation screen that shows two data sets, a split-screen tab
 * and floor pair and a regular home screen. The view binds each set, reports each set's errors
 * separately, plays a small-window program and sets its default focus. It also answers queries on
 * focus, emptiness, visibility and the data it holds.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;

import java.util.List;

import kotlin.Pair;

/**
 * Pair is Kotlin's pair type, so Java code reads the tab and the floor through getFirst and
 * getSecond.
 */
public interface RecommendPoolView {

    //刷新分屏数据和常规页面数据
    void tryRefreshScreen(Pair<Tab, Floor> smartScreen, HomeScreen normalScreen);

    //绑定常规页面数据
    void bindNormalScreen(HomeScreen normalScreen);

    //绑定分屏数据
    void bindSmartScreen(Pair<Tab, Floor> smartScreen);

    //绑定消息数据
    void bindMessage(List<String> msg);

    //播放小窗口节目
    void playProgram(SmartPlayItemBean item);

    //异常常规页面数据
    void onNormalError(Throwable t);

    //异常分屏数据
    void onSmartError(Throwable t);

    //是否第一楼层获焦
    boolean isFocusOnFirstFloor();

    //获取分屏数据
    Pair<Tab, Floor> getSmartScreen();

    //获取常规页面数据
    HomeScreen getNormalScreen();

    //空页面
    boolean isRecommendPoolEmpty();

    //检查年龄段是否改变
    public void tryCheckAgeChanged();

    //设置默认焦点
    void requestDefaultFocus();

    //是否可见
    boolean isVisible();

}
