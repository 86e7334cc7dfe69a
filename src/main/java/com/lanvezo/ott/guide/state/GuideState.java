/*
 * Shared base for guide steps, storing the step's constant, a link to the previous step and a busy
 * flag. doWork raises the flag and hands off to the subclass's doRealWork, which must later call
 * onWorkSuccess or onWorkFailed to clear it.
 */
package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

public abstract class GuideState<T, R> implements IGuideState<T, R> {
    private final GuideStateConstant guideStateConstant;
    /**
     * Set by the caller through setLastGuideState; this class never assigns it itself.
     */
    private IGuideState lastGuideState;
    protected Object besTVResult;
    private boolean isDoingWork = false;

    protected GuideState(GuideStateConstant constant) {
        this.guideStateConstant = constant;
    }

    @Override
    public final IGuideState getLastState() {
        return lastGuideState;
    }

    @Override
    public final void setLastGuideState(IGuideState lastGuideState) {
        this.lastGuideState = lastGuideState;
    }

    @Override
    public boolean needInternetConnected() {
        return false;
    }

    @Override
    public GuideStateConstant getGuideStateConstant() {
        return guideStateConstant;
    }

    @Override
    public R getResult() {
        // Casts whatever a subclass stored in besTVResult to R without a check, so a mismatched
        // type fails only where the caller uses the value.
        return (R) besTVResult;
    }

    @Override
    public synchronized void doWork(GuideStateCallback callback, T... params) {
        isDoingWork = true;
        doRealWork(callback, params);
    }

    @Override
    public boolean isDoingWork() {
        return isDoingWork;
    }

    protected void onWorkSuccess() {
        isDoingWork = false;
    }

    protected void onWorkFailed() {
        isDoingWork = false;
    }

    protected abstract void doRealWork(GuideStateCallback callback, T... params);
}
