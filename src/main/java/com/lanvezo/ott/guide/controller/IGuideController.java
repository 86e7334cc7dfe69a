package com.lanvezo.ott.guide.controller;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * Gives the state that follows a succeeded one, or null when the guide is over.
 */
public interface IGuideController {
    IGuideState getNextState(IGuideState currentGuideState);
}
