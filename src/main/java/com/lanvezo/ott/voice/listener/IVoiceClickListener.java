package com.lanvezo.ott.voice.listener;

import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * Replaces a voice view's default handling of its command.
 */
public interface IVoiceClickListener {
    VoiceExecuteResult onClick(View view, String command, Intent voiceIntent);
}
