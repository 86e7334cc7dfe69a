/*
 * Lists the guide's steps, each paired with a fixed int code running from 0 (INIT) to 9
 * (GUIDE_DONE).
 */
package com.lanvezo.ott.guide.constant;

public enum GuideStateConstant {
    INIT(0), START_TMC(1), CHECK_USER_STATE(2), OPER_OPEN(3), CHANGE_DEVICES(4), OPEN(5),
    OPER_LOGIN(6), LOGIN(7), UPGRADE(8), GUIDE_DONE(9);
    private final int state;

    GuideStateConstant(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
