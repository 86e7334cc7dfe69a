/*
 * Final guide step: running it reports the whole guide finished through the callback and clears
 * its own busy flag straight away.
 */
package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

public class GuideDoneState extends GuideState {

    public GuideDoneState() {
        super(GuideStateConstant.GUIDE_DONE);
    }

    @Override
    protected void doRealWork(GuideStateCallback callback, Object[] params) {
        callback.onGuideFinished();
        onWorkSuccess();
    }

}
