package com.lanvezo.baseplayer.controller;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * The base player's state machine for a controller of the second framework: the controller
 * (PlayController) is the states' IBaseControl as well as an IPlayService.
 */
public class PlayerStateMachine extends com.lanvezo.baseplayer.manager.PlayerStateMachine {

    public PlayerStateMachine(IPlayService service) {
        super((IBaseControl) service);
    }

    /** Starts in the init state (mode 3), whose entry loads the data and plays. */
    public void init() {
        initStates();
        setState(getStatebyMode(3));
    }
}
