package com.lanvezo.ott.voice;

import com.lanvezo.ott.voice.base.VoiceScene;

/**
 * Gives each screen its own voice scene. The scene registers the screen's voice commands with the
 * voice assistant while the screen is started.
 */
public enum VoiceSceneBuilder {
    INSTANCE;

    /**
     * A new scene on every call, since a scene belongs to the one activity it is initialised with.
     */
    public VoiceScene getVoiceScene() {
        return new XunfeiVoiceScene();
    }
}
