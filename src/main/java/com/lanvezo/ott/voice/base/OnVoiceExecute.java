package com.lanvezo.ott.voice.base;

import android.content.Intent;

/**
 * Runs a recognised voice command. Returning null means the command was not handled here.
 */
public interface OnVoiceExecute {
    VoiceExecuteResult onVoice(String command, Intent voiceIntent);
}
