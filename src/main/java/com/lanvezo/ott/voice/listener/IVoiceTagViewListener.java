package com.lanvezo.ott.voice.listener;

/**
 * A child view whose text names the voice tag of the voice view that contains it.
 */
public interface IVoiceTagViewListener {
    boolean isEnable();

    String getVoiceTagText();
}
