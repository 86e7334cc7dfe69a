package com.lanvezo.ott.kit.forwardUri;

/**
 * Hands out position jumpers. Each call gives a new RecommendViewJumpUtil on the global context,
 * so the context or callback one caller sets does not reach another.
 */
public enum RecommendViewJumpBuilder {
    INSTANCE;

    public RecommendViewJumpUtil getRecommendViewJumpInstancs() {
        return new RecommendViewJumpUtil();
    }
}
