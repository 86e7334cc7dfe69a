/*
 * Maps a finished guide step to the step that follows it, giving the chain INIT, OPEN, LOGIN,
 * UPGRADE, GUIDE_DONE, with a fresh state object created on each call.
 */
package com.lanvezo.ott.guide.controller;

import com.lanvezo.ott.guide.state.GuideDoneState;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.b2c.LoginState;
import com.lanvezo.ott.guide.state.b2c.OpenState;
import com.lanvezo.ott.guide.state.b2c.UpgradeState;

public class B2CGuideStateController extends GuideStateController {
    @Override
    public IGuideState getNextState(IGuideState currentGuideState) {
        // Any constant not handled below, including GUIDE_DONE itself, leaves this null, so
        // callers must treat null as meaning there is no further step.
        IGuideState nextState = null;
        switch (currentGuideState.getGuideStateConstant()) {
            case INIT:
                nextState = new OpenState();
                break;
            case OPEN:
                nextState = new LoginState();
                break;
            case LOGIN:
                nextState = new UpgradeState();
                break;
            case UPGRADE:
                nextState = new GuideDoneState();
                break;
            default:
                break;
        }
        return nextState;
    }
}
