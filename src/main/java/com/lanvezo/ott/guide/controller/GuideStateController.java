/*
 * Base for guide controllers, holding a target label that the no-argument constructor sets to
 * "B2C".
 */
package com.lanvezo.ott.guide.controller;

public abstract class GuideStateController implements IGuideController {
    protected final String targetOem;

    public GuideStateController() {
        this("B2C");
    }

    protected GuideStateController(String targetOem) {
        this.targetOem = targetOem;
    }
}
