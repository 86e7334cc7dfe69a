package com.lanvezo.ott.guide.callback;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * The screen that shows the guide. Every call comes on the main thread.
 */
public interface GuideUiListener {
    /**
     * A state failed; its getResult tells why (a BesTVResult for open and login).
     */
    void onGuideError(IGuideState currentGuideState);

    void onGuideFinished();

    /**
     * A state started its work.
     */
    void onGuideUiChanged(IGuideState currentGuideState);

    /**
     * false: the state needs the network and there is none, the guide waits. true: the network is
     * back; the listener calls doGuide again to go on.
     */
    void onGuideInternetStatusChanged(IGuideState currentGuideState, boolean isInternetConnected);
}
