package com.lanvezo.ott.guide.callback;

/**
 * How a guide state reports its run to GuideManager. startWork and endWork may come from a worker
 * thread; onSuccess, onFailed and onGuideFinished come on the main thread.
 */
public interface GuideStateCallback {
    void startWork();

    void endWork();

    void onSuccess();

    void onFailed();

    /**
     * Sent by the done state once every state before it has succeeded.
     */
    void onGuideFinished();
}
