package com.lanvezo.ott.voice.base;

/**
 * Delayed registration: the keyword bag of a VoiceTag is asked for only when the voice assistant
 * queries the scene.
 */
public interface OnVoiceRegister {
    VoiceRegBag onVoiceQuery();
}
