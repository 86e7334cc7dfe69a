/*
 * Contract for one guide step: it runs through doWork with a callback, reports whether it is busy
 * and whether it needs network, exposes a result and links to its predecessor.
 */
package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

public interface IGuideState<T, R> {
    IGuideState getLastState();

    GuideStateConstant getGuideStateConstant();

    void setLastGuideState(IGuideState lastGuideState);

    void doWork(GuideStateCallback callback, T... params);

    boolean isDoingWork();

    boolean needInternetConnected();

    R getResult();
}
